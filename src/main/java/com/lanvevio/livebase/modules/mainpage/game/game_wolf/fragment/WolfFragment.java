/*
 * Shows a wolf-themed game panel inside the live room. onCreateView inflates the layout, finds two
 * OverLapLayout card stacks, two images and a coin RadioGroup, then starts a 6000 ms countdown
 * with a 1000 ms interval. When the countdown finishes, it starts the wolf and human image
 * animations, gives both card stacks one shared five-item adapter, starts the card animations and
 * stops the timer. onAttach captures the host activity, which must implement LiveCallback. show
 * and remove add the fragment to a container or take it out through FragmentUtils, and
 * onDestroyView stops the timer.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_wolf.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.util.countdowntimer.CountDownTimerUtils;
import com.lanvevio.base.util.countdowntimer.OnCountDownTimerListener;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.AnimatorUtil;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.common.view.OverLapLayout;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObserver;

import java.util.ArrayList;
import java.util.List;

public class WolfFragment extends BaseFragment implements LiveObserver, FragmentInterface {
    public static final String TAG_NAME = "live_wolf_dialog";

    private static class ViewHolder {
        private TextView name;

        public ViewHolder(View view) {
        }
    }

    private static class OverLapAdapter extends BaseAdapter {

        private Context context;
        private List<String> data;

        public OverLapAdapter(Context context, List<String> data){
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the layout gets zero items instead of failing.
            return null == data ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it follows the row's place in the list rather
            // than the item.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context,R.layout.live_item_over_lap,null);
                holder = new ViewHolder(convertView);
                // Storing the holder as the view's tag lets a recycled convertView skip inflation
                // and get the holder back in the else branch.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    //1、创建 当前对象，并传递对应参数
    public static WolfFragment newInstance(Bundle arg) {
        WolfFragment frag = new WolfFragment();
        frag.setArguments(arg);
        return frag;
    }

    //2、如果当前 Fragment 与 Activity 发生交互，需要向上转型，如果不需要可忽略
    Activity mActivity;
    /**
     * This is the host activity seen as LiveCallback, assigned in onAttach.
     */
    LiveCallback mInteractionCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;

        try {
            // The cast makes attaching fail at once with a ClassCastException carrying the
            // activity's toString when the host does not implement LiveCallback.
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
        }
    }

    //3、创建 View
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through mActivity, which onAttach has already set by now. Passing attachToRoot
        // as false leaves adding the view to the fragment manager.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_fragment_wolf, container, false); // 加载布局文件
        mOverLapLayout1 = (OverLapLayout) view.findViewById(R.id.over_lap_layout1);
        mOverLapLayout2 = (OverLapLayout) view.findViewById(R.id.over_lap_layout2);

        wolfParent =  view.findViewById(R.id.wolf_parent_layout);

        imageWolf =  (ImageView) view.findViewById(R.id.image_wolf);
        imageHuman =  (ImageView) view.findViewById(R.id.image_human);

        // mCountTime is a field initializer, so it already holds 6000 when this runs even though
        // it is declared further down.
        mTimer = new CountDownTimerUtils(mCountTime, 1000);
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.i("chen", "millisUntilFinished = " + millisUntilFinished);
            }
            @Override
            public void onFinish() {
                LogUtil.i("chen", "finish");
                // The wolf and human animations share the same parent and differ only in the image
                // and the boolean flag.
                AnimatorUtil.getWolfAnimator(wolfParent, imageWolf, false).start();
                AnimatorUtil.getWolfAnimator(wolfParent, imageHuman, true).start();

                List<String> data = new ArrayList<>();
                data.add("chen0");
                data.add("chen1");
                data.add("chen2");
                data.add("chen3");
                data.add("chen4");

                // One adapter instance backs both card layouts, so both show the same five
                // entries.
                OverLapAdapter adapter = new OverLapAdapter(mActivity, data);
                mOverLapLayout1.setAdapter(adapter);
                mOverLapLayout2.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                AnimatorUtil.getCardAnimator(mOverLapLayout1).start();
                AnimatorUtil.getCardAnimator(mOverLapLayout2).start();

                LogUtil.i("chen", "height = " + DensityUtil.px2dip(mActivity, wolfParent.getHeight()));

                mTimer.stop();
            }
        });
        mTimer.start();

        mRadiogroup = (RadioGroup) view.findViewById(R.id.coin_group);

        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.coin_10) {
                } else if (checkedId == R.id.coin_100) {
                } else if (checkedId == R.id.coin_1000) {
                } else if (checkedId == R.id.coin_10000) {
                }
            }
        });

        return view;
    }
    /**
     * Total countdown length in milliseconds, read when onCreateView builds mTimer.
     */
    private long mCountTime = 6000;

    //4、所有控件都 setContentView 之后，最合理的 初始化数据 【耗时、耗资源】
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private View wolfParent;
    private ImageView imageWolf;
    private ImageView imageHuman;

    /**
     * Created in onCreateView and stopped both in onFinish and in onDestroyView. It stays null
     * until the first onCreateView, which is why onDestroyView checks it.
     */
    CountDownTimerUtils mTimer;

    @Override
    public void update(LiveBundle data) {

    }

    @Override
    public void show(FragmentManager manager, int containerId) {
        // Adds this fragment to containerId and then makes it visible, with both steps going
        // through FragmentUtils.
        FragmentUtils.addFragment(manager, this, containerId);
        FragmentUtils.showFragment(this);
    }

    @Override
    public void remove() {
        // The isAdded guard makes remove do nothing on a fragment that was never shown or was
        // already removed.
        if (isAdded()) {
            FragmentUtils.removeFragment(this);
        }
    }

    @Override
    public void setCoinKind(int coinKind) {
    }

    @Override
    public void setStateEntity(GameStateEntity gameStateEntity) {
    }

    @Override
    public void gameStateChange(String stateName) {
        // Uses the application context from AppContext rather than mActivity, so the toast does
        // not need the fragment's own activity reference.
        ToastUtil.showToast(AppContext.mContext, stateName);
    }

    @Override
    public void showRecordHistoryDialog() {
    }
    //⑥、恢复当前Fragment
    @Override
    public void onResume() {
        super.onResume();
    }

    //⑦、暂停当前Fragment
    @Override
    public void onPause() {
        super.onPause();
    }

    //⑨、 销毁当前View
    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before onCreateView created the timer. Otherwise
        // it stops the countdown whose onFinish works on this view's widgets before the view goes
        // away.
        if (mTimer != null) {
            mTimer.stop();
        }
        super.onDestroyView();
    }

    //⑩、销毁当前Fragment
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Card stack layouts found in onCreateView and given an adapter only when the countdown
     * finishes.
     */
    OverLapLayout mOverLapLayout1;
    OverLapLayout mOverLapLayout2;
    RadioGroup mRadiogroup;
}
