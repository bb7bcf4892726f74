/*
 * Shows a full-screen dialog with the result of one red packet: the sender's avatar, name, text,
 * total seeds and how many packets were claimed, followed by a list of who claimed how much. The
 * host activity must implement LiveCallback; arguments "packet_id" and "type" pick the packet.
 * After the views are built, onActivityCreated reads the arguments and fires a single HTTP
 * request. The response fills the header views and hands the claim list to ResultListAdapter,
 * while a StateLayout switches between loading, error and content. A retry on the error view
 * repeats the request.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.live.LiveRedPacketRecordEnity;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveDialogListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class LiveRedPacketResultFragmentDialog extends BaseFragmentDialog implements LiveDialogListener {
    private final static String TAG = "RedPacketResultDialog";
    public static final String TAG_NAME = "live_red_packet_result_dialog";

    /**
     * Host activity kept from onAttach; used for inflating, resources, the network check and the
     * host window.
     */
    Activity mActivity;
    LiveCallback mInteractionCallback;
    private ImageView userAvatar;
    private TextView userName;
    private TextView userText;
    private TextView seedCount;
    private TextView obtainedPer;
    private RecyclerView mRecyclerView;
    private ResultListAdapter mAdapter;
    private StateLayout mStateLayout;
    /**
     * Defaults match the fallbacks read from the arguments in onActivityCreated, so a missing
     * argument sends packetid "0" and type 2.
     */
    private String packetId = "0";
    private int type = 2 ;

    /**
     * Arguments may be null, but onActivityCreated calls getArguments() without a check, so
     * callers must pass a bundle.
     */
    public static LiveRedPacketResultFragmentDialog newInstance(@Nullable Bundle args) {
        LiveRedPacketResultFragmentDialog f = new LiveRedPacketResultFragmentDialog();
        f.setArguments(args);
        return f;
    }

    @Override
    public void applyShouHu(boolean showIconOnly, boolean showLiveTitle, boolean showVideo, int type) {

    }

    @Override
    public void update(LiveBundle data) {

    }

    /**
     * Casts the host to LiveCallback and fails fast with ClassCastException if it does not
     * implement it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
        }
    }

    /**
     * Runs after onCreateView, so mStateLayout already exists when the loading view is shown here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        packetId = getArguments().getString("packet_id", "0");
        type = getArguments().getInt("type", 2);
        requestResultList();
        mStateLayout.showLoadingView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fullscreen no-title theme, combined with setLayout, makes the dialog cover the whole
        // screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before any content is added to the dialog, so this
        // comes before inflation.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_red_packet_result_dialog, container);
        setupToolbar(view);
        setupView(view);
        return view;
    }

    /**
     * Clears the decor padding, uses a transparent background, stretches the window to
     * MATCH_PARENT both ways and sets dimAmount to 0, so nothing behind is dimmed; does nothing if
     * the dialog has no window.
     */
    private void setLayout() {
        Window window = this.getDialog().getWindow();
        if (window == null) {
            return;
        }

        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0;
        window.setAttributes(params);
    }

    private void setupToolbar(View view) {
        CustomTitlebar toolbar = (CustomTitlebar) view.findViewById(R.id.title_bar);
        toolbar.setAction(new CustomTitlebar.TitleBarOnClickListener() {

            @Override
            public void performAction(View view) {
                // Only the left icon is handled; other title bar clicks are ignored. The host
                // window's bars are reset through StatusBarUtil before the dialog closes.
                if (view.getId() == R.id.iv_left) {
                    StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());
                    dismiss();
                }
            }
        });
    }

    private void setupView(View view) {
        mStateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        // Retry handler for the error view: with no network it stays on the error view and shows a
        // toast, otherwise it requests again and shows loading. The login callback does nothing.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                //failed layout
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    mStateLayout.showErrorView();
                    ToastUtil.showToast(getActivity().getApplicationContext(),
                            mActivity.getResources().getString(R.string.Network_Diagnostics));
                } else {
                    requestResultList();
                    mStateLayout.showLoadingView();
                }
            }

            @Override
            public void loginClick() {
            }
        });

        userAvatar = (ImageView)view.findViewById(R.id.id_user_avatar);
        userName = (TextView)view.findViewById(R.id.id_user_name);
        userText = (TextView)view.findViewById(R.id.id_user_text);
        seedCount = (TextView)view.findViewById(R.id.id_seed_count);
        obtainedPer = (TextView)view.findViewById(R.id.obtained_per);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.red_packet_obtained_detail);
        LinearLayoutManagerWrapper llm = new LinearLayoutManagerWrapper(mActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mAdapter = new ResultListAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        // Nested scrolling is turned off, so the list scrolls together with its surrounding layout
        // and not on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with LiveObservers each time the dialog resumes; the matching unregister is in
        // onDestroyView, not onPause.
        LiveObservers.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveObservers.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //request data
    private void requestResultList() {
        // Every value is sent as a string; type is turned into text by concatenation, so 2 becomes
        // "2".
        HashMap params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("packetid", packetId);
        params.put("type", ""+type);

        // The callback updates views directly, and this dialog is passed as the last argument
        // alongside it.
        LiveHttpRequest.instance().requestPacketResultList(params, new Action1<RetrofitResponse<LiveRedPacketRecordEnity>>() {
            @Override
            public void call(RetrofitResponse<LiveRedPacketRecordEnity> dataRet) {
                // Only header status 200 or 202 counts as success; a null response or any other
                // status shows the error view.
                if (dataRet == null || (dataRet.getHeader().getRetStatus() != 200 && dataRet.getHeader().getRetStatus() != 202)) {
                    //failed layout
                    mStateLayout.showErrorView();
                } else {
                    LiveRedPacketRecordEnity record = dataRet.getBody();
                    // Both packet_list and anchor_list must be non-null to show content; if either
                    // is missing the error view appears, even when the status was a success.
                    if (record != null && record.getPacket_list() != null && record.getAnchor_list() != null) {
                        LiveRedPacketRecordEnity.AnchorBean anchor = record.getAnchor_list();
                        ImageLoader.getInstance().displayImage(anchor.getAvatar(),
                                userAvatar, LiveImageOptions.getCircleImageOptions(true, false));
                        userName.setText(anchor.getNick_name());
                        userText.setText(anchor.getText());
                        seedCount.setText(anchor.getTotal_send()+"");
                        // When every packet is claimed, e.g. 5 received of 5 sent, the text is
                        // "5个红包已抢完"; otherwise, e.g. 3 of 5, it reads "已领取3/5个".
                        if (anchor.getCount_receive() == anchor.getCount_send()) {
                            obtainedPer.setText(anchor.getCount_receive()+"个红包已抢完");
                        } else {
                            obtainedPer.setText("已领取"+anchor.getCount_receive()+"/"+anchor.getCount_send()+"个");
                        }

                        List<LiveRedPacketRecordEnity.PacketListBean> list = record.getPacket_list();
                        // The adapter keeps this list reference as is and redraws every row.
                        mAdapter.setResultList(list);
                        mStateLayout.showContentView();
                    } else {
                        //failed layout
                        mStateLayout.showErrorView();
                    }
                }
            }
        }, this);
    }

    /**
     * Caches the row views that onBindViewHolder fills, so each row looks them up only once.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        View parent;
        ImageView mImageAvatar;
        TextView mUserName;
        TextView mTime;
        TextView mSeedCount;
        View mLuckiest ;

        public ViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent_layout);
            mImageAvatar = (ImageView) view.findViewById(R.id.id_img_avatar);
            mUserName = (TextView) view.findViewById(R.id.id_user_name);
            mTime = (TextView) view.findViewById(R.id.id_time);
            mSeedCount = (TextView) view.findViewById(R.id.seed_count);
            mLuckiest = view.findViewById(R.id.id_luckiest);
        }
    }

    /**
     * Adapter for the claim list; mData stays null until setResultList is called, and until then
     * getItemCount reports 0 rows.
     */
    private static class ResultListAdapter extends RecyclerView.Adapter<ViewHolder> {
        Context mContext;
        List<LiveRedPacketRecordEnity.PacketListBean> mData;

        public ResultListAdapter(Context context) {
            mContext = context;
        }

        /**
         * Replaces the whole data set; passing null empties the list.
         */
        public void setResultList(List<LiveRedPacketRecordEnity.PacketListBean> list) {
            mData = list;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.live_red_packet_result_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            // The avatar is loaded asynchronously into the recycled ImageView with the same
            // circular options as the sender's avatar.
            ImageLoader.getInstance().displayImage(mData.get(pos).getAvatar(),
                    holder.mImageAvatar, LiveImageOptions.getCircleImageOptions(true, false));
            holder.mUserName.setText(mData.get(pos).getNick_name());
            holder.mTime.setText(mData.get(pos).getTime());
            // The amount is wrapped in a dark font tag and parsed as HTML, e.g. total value 12
            // becomes a dark "12" followed by "种子".
            String seedCount = "<font color='#0c0c0c'>"+mData.get(pos).getTotal_value()+"</font>"+"种子";
            holder.mSeedCount.setText(Html.fromHtml(seedCount));
            // The luckiest marker shows only when is_max is exactly 1; the else branch hides it
            // again, because recycled holders may still show it from an earlier row.
            if (mData.get(pos).getIs_max() == 1) {
                holder.mLuckiest.setVisibility(View.VISIBLE);
            } else {
                holder.mLuckiest.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }
    }

}
