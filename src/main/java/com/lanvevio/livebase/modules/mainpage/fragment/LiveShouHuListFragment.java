/*
 * Shows a full-screen dialog fragment that loads an anchor's guard list for a room and renders it
 * in a RecyclerView. onCreateView reads the arguments supplied through newInstance, then builds
 * the title bar, the state layout, the list and the action button. onActivityCreated then sends
 * the first network request and shows the loading view. The response callback does one of three
 * things: it fills ShouHuListAdapter and shows content, it shows the error view, or, on an empty
 * list, it tells the host activity through LiveCallback and schedules a close through InnerHandler
 * 300 ms later. The fragment registers itself with LiveObservers in onResume and unregisters in
 * onDestroyView, and applyShouHu can close it while it is registered.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.live.LiveShouHuListEnity;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveDialogListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.util.UserLevelIcon;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Description：
 * <p> 守护列表界面
 */
public class LiveShouHuListFragment extends BaseFragmentDialog implements LiveDialogListener {
    public static final String TAG_NAME = "live_shouhu_list_dialog";
    /**
     * Message code that InnerHandler handles by closing the dialog after the delay set in
     * requestShouHuList.
     */
    private final static int CLOSE_DIALOG = 100;
    Activity mActivity;
    RecyclerView mRecyclerView;
    ShouHuListAdapter mShouHuAdapter;
    Button mGo2ShouHu;
    StateLayout mStateLayout;
    /**
     * These defaults hold only until onCreateView overwrites them from the arguments bundle, if
     * one is set.
     */
    String mAnchorId = "";
    String mAnchorNickname = "";
    String mAnchorAvatar = "";
    int mAnchorLevel = 1;
    String roomId = "";
    /**
     * Host activity, cast in onAttach; it receives whether the user chose to apply (true) or the
     * list came back empty (false).
     */
    LiveCallback mInteractionCallback;
    String guardName = "";
    /**
     * Authority flags from the arguments; UserAuthority.checkShouhuAuthority uses them to choose
     * the button label.
     */
    int mUserAuthority = 0;
    /**
     * Holds the fragment only weakly, so a pending delayed close does not keep a dismissed
     * fragment alive.
     */
    private Handler mHandler = new InnerHandler(this);

    /**
     * Keys read from these arguments are anchor_user_id, liveAuthority, anchor_nickname,
     * anchor_avatar, anchor_level, room_id and anchor_guard_name.
     */
    public static LiveShouHuListFragment newInstance(Bundle arguments) {
        LiveShouHuListFragment fragment = new LiveShouHuListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host activity must implement LiveCallback; otherwise attaching fails with a
        // ClassCastException carrying the activity's description.
        try {
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A full-screen theme without a title bar makes the dialog cover the whole screen rather
        // than float.
        setStyle(STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_shou_hu_list_fragment, container, false);

        Bundle args = getArguments();
        // Arguments are read here, so every view creation reloads them; anchor id and room id feed
        // requestShouHuList, and nickname and guard name feed the title.
        if (args != null) {
            mAnchorId = args.getString("anchor_user_id");
            mUserAuthority = args.getInt("liveAuthority");
            mAnchorNickname = args.getString("anchor_nickname");
            mAnchorAvatar = args.getString("anchor_avatar");
            mAnchorLevel = args.getInt("anchor_level");
            roomId = args.getString("room_id");
            guardName = args.getString("anchor_guard_name");
        }

        // Must run after the arguments are read, because the title comes from guardName or
        // mAnchorNickname.
        setupToolbar(view);

        mStateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Without a network the error view stays and a toast is shown; no request is sent.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    mStateLayout.showErrorView();
                    ToastUtil.showToast(getActivity().getApplicationContext(),
                            mActivity.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // A blank anchor id leaves nothing to load, so retrying closes the dialog instead.
                if (!StringUtil.isBlank(mAnchorId)) {
                    requestShouHuList(mAnchorId);
                    mStateLayout.showLoadingView();
                } else {
                    dismiss();
                }

            }

            @Override
            public void loginClick() {

            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.shou_hu_recycler);
        LinearLayoutManagerWrapper wrapper = new LinearLayoutManagerWrapper(mActivity);
        mRecyclerView.setLayoutManager(wrapper);
        mShouHuAdapter = new ShouHuListAdapter(mActivity);
        mRecyclerView.setAdapter(mShouHuAdapter);


        mGo2ShouHu = (Button) view.findViewById(R.id.apply_shou_hu);
        // Users whose authority already passes the check get one label; all others get the other
        // label.
        if (UserAuthority.checkShouhuAuthority(mUserAuthority)) {
            mGo2ShouHu.setText("续时");
        } else {
            mGo2ShouHu.setText("成为守护");
        }
        mGo2ShouHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports true to the host; the dialog is not dismissed here.
                mInteractionCallback.isAppliedShouhu(true);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is requested every time the view is created, including when the fragment is
        // recreated from saved state, because the adapter starts out empty.
        requestShouHuList(mAnchorId);
        mStateLayout.showLoadingView();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registration starts in onResume but ends in onDestroyView, so a pause alone leaves the
        // fragment registered.
        LiveObservers.getInstance().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveObservers.getInstance().unregister(this);
    }

    private void setupToolbar(View view) {
        CustomTitlebar titleBar = (CustomTitlebar) view.findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View v) {
                // Only the left icon acts: it resets the host window's system bars to hidden with
                // a transparent status bar, then closes the dialog.
                if (v.getId() == R.id.iv_left) {
                    StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());
                    dismiss();
                }
            }
        });
        titleBar.setLineIsVisible(0);
        // A non-blank guard name wins. Otherwise the nickname is cut to at most three characters:
        // a five-character nickname shows its first three, and a two-character one shows whole.
        if (!StringUtil.isBlank(guardName)) {
            titleBar.setTilte(guardName);
        } else {
            if (mAnchorNickname.length() <= 3) {
                titleBar.setTilte(mAnchorNickname);
            } else {
                titleBar.setTilte(mAnchorNickname.substring(0, 3));
            }
        }
        titleBar.setTitleIcon(R.drawable.live_shouhu_ico_guard);
    }

    private void requestShouHuList(String anchorid) {
        // Sends anchorid and roomid; the initial capacity of 1 only sizes the map, which grows to
        // hold both entries.
        HashMap paramsLogin = new HashMap<>(1);
        paramsLogin.put("anchorid", anchorid);
        paramsLogin.put("roomid", roomId);
        LiveHttpRequest.instance().requestShouHuList(paramsLogin, new Action1<RetrofitResponse<LiveShouHuListEnity>>() {
            @Override
            public void call(RetrofitResponse<LiveShouHuListEnity> liveShouHuListEnityRetrofitResponse) {
                // Only a non-null response whose header status is 200 counts as success; anything
                // else shows the error view, whose refresh action retries.
                if (liveShouHuListEnityRetrofitResponse != null && liveShouHuListEnityRetrofitResponse.getHeader().getRetStatus() == 200) {
                    LiveShouHuListEnity liveShouHuListInfo = liveShouHuListEnityRetrofitResponse.getBody();
                    // A list with at least one guard replaces the adapter data and switches to the
                    // content view.
                    if (liveShouHuListInfo != null && liveShouHuListInfo.getGuard_list().size() > 0) {
                        LogUtil.i("@live", "" + liveShouHuListInfo);
                        mShouHuAdapter.setShouHuList(liveShouHuListInfo.getGuard_list());
                        mStateLayout.showContentView();
                    } else {
                        // An empty list hides the whole state layout and reports false to the
                        // host. It closes the dialog 300 ms later through mHandler rather than
                        // immediately.
                        mStateLayout.setVisibility(View.GONE);

                        mInteractionCallback.isAppliedShouhu(false);
                        mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 300);
                    }
                } else {
                    LogUtil.e("@live&Bobo", " response is null or other error");
                    mStateLayout.showErrorView();
                }
            }
        }, this);
    }

    @Override
    public void applyShouHu(boolean flag, boolean result, boolean success, int errCode) {
        // Callbacks reporting success are ignored; for others, flag alone decides whether the
        // dialog closes.
        if (success) return;//回调不处理
        if (flag) {
            dismiss();
        }
    }

    @Override
    public void update(LiveBundle liveBundle) {

    }


    /**
     * Caches one row's views: avatar, name, level badge, medal, remaining time, and the root
     * layout whose bottom padding marks the last row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageAvatar;
        TextView mTextName;
        TextView mTextLevel;
        ImageView mImageMedal;
        TextView mRemainTime;
        LinearLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);

            parent = (LinearLayout) itemView.findViewById(R.id.parent_layout);
            mImageAvatar = (ImageView) itemView.findViewById(R.id.id_img_avatar);
            mTextName = (TextView) itemView.findViewById(R.id.id_user_name);
            mTextLevel = (TextView) itemView.findViewById(R.id.id_text_user_level);
            mImageMedal = (ImageView) itemView.findViewById(R.id.id_user_medal);
            mRemainTime = (TextView) itemView.findViewById(R.id.id_remain_time);
        }
    }

    /**
     * Keeps the list reference exactly as handed over and draws one row per entry; it is replaced
     * only through setShouHuList.
     */
    private static class ShouHuListAdapter extends RecyclerView.Adapter<ViewHolder> {
        Context mContext;
        List<LiveShouHuListEnity> mMemberList;

        public ShouHuListAdapter(Context context) {
            mContext = context;
        }

        /**
         * Replaces the backing list and redraws every row at once.
         */
        public void setShouHuList(List<LiveShouHuListEnity> lists) {
            mMemberList = lists;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.live_shou_hu_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LiveShouHuListEnity shouHuListEnity = mMemberList.get(position);
            ImageLoader.getInstance().displayImage(shouHuListEnity.getAvatar(), holder.mImageAvatar,
                    LiveImageOptions.getCircleImageOptions(true, false));
            holder.mTextName.setText("" + shouHuListEnity.getNick_name());

            // The level arrives as a string and is parsed to an int, which drives the badge icon,
            // the padding and the visitor case.
            int level = Integer.parseInt(shouHuListEnity.getLevel());

            int backId = UserLevelIcon.getUserLevelIcon(level);
            // The badge's end padding is half of dp10 for levels below 10 and half of dp6 for 10
            // and above; for example, level 12 gets dp6 / 2.
            int endHolder = mContext.getResources().getDimensionPixelOffset(R.dimen.dp10);
            if (level >= 10) {
                endHolder = mContext.getResources().getDimensionPixelOffset(R.dimen.dp6);
            }
            holder.mTextLevel.setPadding(0, 0, endHolder / 2, 0);
            holder.mTextLevel.setBackground(mContext.getResources().getDrawable(backId));
            // Levels of 1 and up show their number on the icon from UserLevelIcon; 0 or below
            // shows the visitor icon with no text.
            if (level >= 1) {
                holder.mTextLevel.setText("" + shouHuListEnity.getLevel());
            } else {
                // 游客不显示等级数字
                holder.mTextLevel.setText("");
                holder.mTextLevel.setBackground(mContext.getResources().getDrawable(R.drawable.live_ico_lv_tourist));
            }

            // The medal is hidden on every row of this list.
            holder.mImageMedal.setVisibility(View.GONE);
            // Prefixes the server's remaining-time value as given, without formatting it.
            holder.mRemainTime.setText("守护剩余" + shouHuListEnity.getLeave_time());

            // Only the last row gets 80 px of bottom padding. Other rows reset it to 0 because
            // holders are recycled and may still carry the padding from an earlier bind.
            if (position == mMemberList.size() - 1) {
                holder.parent.setPadding(0, 0, 0, 80);
            } else {
                holder.parent.setPadding(0, 0, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first successful response supplies a list.
            return mMemberList != null ? mMemberList.size() : 0;
        }
    }

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * fragment; it runs the delayed close posted by requestShouHuList.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<LiveShouHuListFragment> mWeakReference;

        public InnerHandler(LiveShouHuListFragment loginFragment) {
            mWeakReference = new WeakReference<LiveShouHuListFragment>(loginFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected or is no longer added, the delayed close
            // is dropped silently.
            LiveShouHuListFragment fragment = mWeakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case CLOSE_DIALOG:
                    // The state-loss variant is used because the delayed message may arrive after
                    // the host has saved its state.
                    fragment.dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }
    }
}
