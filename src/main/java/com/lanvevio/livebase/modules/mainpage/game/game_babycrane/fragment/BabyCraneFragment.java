/*
 * Drives the doll-crane game screen. setStateEntity, which the factory calls before showing the
 * fragment, sorts the state's dolls into lists by level. The views bind the level-0 list to one
 * adapter shared by both scrolling columns, and onResume starts a handler loop that re-lays them
 * out. A tap starts the drop animation. The end of the drop picks the doll under the claw, asks
 * the presenter for the result and posts the climb. The end of the climb toasts on a win and
 * re-enables taps.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_babycrane.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.RandomUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.util.countdowntimer.CountDownTimerUtils;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.GameSubject;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.AnimatorImageView;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BabyCraneBean;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.BabyCraneAnimatorListener;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.fragment.AbstractGameFragment;
import com.lanvevio.livebase.modules.mainpage.game.common.view.ScrollableLayout;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity.BabyListEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity.BabyResultEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.presenter.BabyCraneInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.presenter.BabyCraneMvpView;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.presenter.BabyCranePresenter;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;

import java.util.ArrayList;
import java.util.List;

public class BabyCraneFragment extends AbstractGameFragment<BabyCranePresenter> implements BabyCraneInterface, BabyCraneMvpView {
    public static final String TAG_NAME = "baby_crane_fragment";

    /**
     * Message codes read by messageHandle: START_SCROLL reposts itself, while START_ANIMATOR_UP
     * fires once per drop.
     */
    public static final int START_SCROLL       = 1;//开始上下滚动
    public static final int START_ANIMATOR_UP  = 2;//开始动画，爬升

    private Activity mActivity;

    private LiveGameCallBack    mInteractionCallback;

    private CountDownTimerUtils mTimer;

    private AnimatorImageView mAnimatorImageView; //有关爬升，降落的动画的view

    private ScrollableAdapter         mAdapter;
    private ScrollableLayout mScrollableLayoutLeft,  //记录左滚动的view
                             mScrollableLayoutRight; //记录右滚动的view

    private boolean isScroll = false;//多次调用滚动的标志
    /**
     * Images are cycled by adapter position modulo the array length, so with twelve ids, position
     * 12 shows the first image again.
     */
    private int[] babyResId = new int[]{
            R.mipmap.doll_gg,
            R.mipmap.doll_jj,
            R.mipmap.doll_xl,
            R.mipmap.doll_xs,
            R.mipmap.doll_nn,
            R.mipmap.doll_zz,
            R.mipmap.doll_y,
            R.mipmap.doll_tz,
            R.mipmap.doll_m,
            R.mipmap.doll_ls,
            R.mipmap.doll_hz,
            R.mipmap.doll_lh
    };

    /**
     * One bean is reused for every grab. It is reset on each tap, its type switches from 0 to 1
     * when the drop ends, and requestResultBack fills in its win and ratio.
     */
    private BabyCraneBean mCraneBean = new BabyCraneBean(0);
    /**
     * Set false by the tap that starts a drop and true again only when the climb ends, so taps
     * during a grab only swap the adapter data.
     */
    private boolean isStartDownable = true;   //标志是否能开始下降动画，true则可以，false则动画进行中

    /**
     * 等级为0的娃娃
     */
    private List<BabyListEntity> babyEntity0 = new ArrayList<>();

    /**
     * 等级为1的娃娃
     */
    private List<BabyListEntity> babyEntity1 = new ArrayList<>();


    private List<BabyListEntity> babyEntity2 = new ArrayList<>();
    /**
     * Overwritten by initBundle, which yields null when a key is absent from the arguments.
     */
    private String mRoomId = "";
    private String mAnchorId = "";
    /**
     * A single adapter feeds both columns: the item count and prices come from the current doll
     * list, and the images come from the id array by position.
     */
    private static class ScrollableAdapter extends BaseAdapter {
        private Context context;
        private List<BabyListEntity> verticalEntity;
        private int[] data;

        public ScrollableAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces only the list; the image array set by the earlier two-argument call is kept.
         */
        public void setData(List<BabyListEntity> entities) {
            this.verticalEntity = entities;
            notifyDataSetChanged();
        }

        public void setData(List<BabyListEntity> entities, int[] data) {
            this.verticalEntity = entities;
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A list that was never set counts as empty, so the columns show no rows.
            return verticalEntity == null ? 0 : verticalEntity.size();
        }

        @Override
        public BabyListEntity getItem(int position) {

            return verticalEntity.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The image is set only when a new row is inflated, so a recycled row keeps its earlier
         * image while its price is refreshed. For example, a freshly inflated row at position 13
         * with twelve ids gets data[1].
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.live_item_scrollable, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

                holder.mImageKind.setImageResource(data[position % data.length]);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.price.setText("" + verticalEntity.get(position).getPrice());

            return convertView;
        }

    }

    /**
     * Holds one row's lookups, stored as the row view's tag so that recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        private ImageView mImageKind;
        private TextView price;

        public ViewHolder(View view) {
            mImageKind = (ImageView) view.findViewById(R.id.image_card);
            price = (TextView) view.findViewById(R.id.price);
        }

    }

    /**
     * The bundle becomes the arguments from which initBundle reads room_id and anchor_id.
     */
    public static BabyCraneFragment newInstance(Bundle bundle) {
        BabyCraneFragment fragment = new BabyCraneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host activity must implement LiveGameCallBack, or attaching fails with a
     * ClassCastException naming it. initPresenter reads both fields set here, so they are null if
     * it runs before onAttach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

        try {
            mInteractionCallback = (LiveGameCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LiveGameCallBack");
        }
    }

    @Override
    public BabyCranePresenter initPresenter() {
        return new BabyCranePresenter(mInteractionCallback, mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.live_fragment_baby_crane, container, false);

        initViews(rootView);

        initBundle();

        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        mAnimatorImageView = (AnimatorImageView) rootView.findViewById(R.id.animator_imageview);

        mScrollableLayoutLeft = (ScrollableLayout) rootView.findViewById(R.id.scrollable_layout_left);
        mScrollableLayoutRight = (ScrollableLayout) rootView.findViewById(R.id.scrollable_layout_right);
        mCraneBean.setViewGroup((FrameLayout) rootView.findViewById(R.id.root_view));

        mAdapter = new ScrollableAdapter(mActivity);

        mScrollableLayoutLeft.setAdapter(mAdapter);
        mScrollableLayoutRight.setAdapter(mAdapter);

        // Both columns start with level-0 dolls. The list object itself is shared, so later
        // additions appear only after a data change notification.
        mAdapter.setData(babyEntity0, babyResId);

        rootView.findViewById(R.id.scrollable_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap, even during a grab, switches both columns to the level-1 dolls.
                mAdapter.setData(babyEntity1);

                if (isStartDownable){
                    isStartDownable = false;

                    mCraneBean.reset();
                    mAnimatorImageView.setBeanPresenter(mCraneBean);
                    mAnimatorImageView.startAnimation();
                }
            }
        });

        mAnimatorImageView.addListener(new BabyCraneAnimatorListener() {
            @Override
            public void onAnimationEnd() {

                //类型0：下降结束；类型1：爬升结束
                if (mCraneBean.getType() == 0){
                    mCraneBean.setType(1);

                    // A negative position is treated as no doll under the claw.
                    int pos = mScrollableLayoutRight.calculateBitmap(mCraneBean);

                    // The climb is posted 50 ms later without waiting for the result;
                    // requestResultBack updates the same bean whenever the reply arrives.
                    bHandler.sendEmptyMessageDelayed(START_ANIMATOR_UP, 50);

                    if (pos >= 0){
                        presenter.requestResult(mAdapter.getItem(pos));

                    }else {
                        //相当于一个未知类型的娃娃
                        BabyListEntity babyListEntity = new BabyListEntity(-1, mAdapter.getItem(0).getMin_support_money(), mAdapter.getItem(0).getLevel());

                        presenter.requestResult(babyListEntity);

                    }

                }else if (mCraneBean.getType() == 1){
                    if (mCraneBean.isWin() == 1){

                        ToastUtil.showToast(AppContext.mContext, "恭喜你抓到了");
                    }

                    // Only the end of the climb allows the next drop.
                    isStartDownable = true;

                }

            }
        });

    }

    private void initBundle() {
        mRoomId = getArguments().getString("room_id");
        mAnchorId = getArguments().getString("anchor_id");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration lasts from resume to pause, so game updates reach this fragment only while
        // it is resumed.
        GameSubject.getInstance().register(this);

        //防止各种情况下，多次调用开始滚动的现象
        startScroll();
    }

    @Override
    public void onPause() {
        super.onPause();

        GameSubject.getInstance().unregister(this);
    }

    /**
     * Removing pending START_SCROLL messages ends the self-reposting scroll loop.
     */
    @Override
    public void onDestroy() {
        if (bHandler != null) {
            bHandler.removeMessages(START_SCROLL);
        }

        super.onDestroy();
    }


    @Override
    protected void messageHandle(Message msg) {
        switch (msg.what){
            // Re-lays out both columns and posts itself again after 30 ms, about 33 times a
            // second, until onDestroy removes it.
            case START_SCROLL:
                resetChildLayout();

                bHandler.sendEmptyMessageDelayed(START_SCROLL, 30);
                break;

            // Runs once per grab; the bean was already switched to type 1 when the drop ended.
            case START_ANIMATOR_UP:
                mAnimatorImageView.setBeanPresenter(mCraneBean);
                mAnimatorImageView.startAnimation();
                break;

        }

    }

    @Override
    public void update(LiveBundle bundle) {

    }

    /**
     * Entries are appended and never cleared, so a second call adds each doll again; levels other
     * than 0, 1 and 2 are only logged and left out of every list.
     */
    @Override
    public void setStateEntity(GameStateEntity gameStateEntity) {
        super.setStateEntity(gameStateEntity);

        //按照等级分组
        for (int i = 0; i < gameStateEntity.getBabyStateList().size(); i ++){
            switch (gameStateEntity.getBabyStateList().get(i).getLevel()){
                case 0:
                    babyEntity0.add(gameStateEntity.getBabyStateList().get(i));
                    break;

                case 1:
                    babyEntity1.add(gameStateEntity.getBabyStateList().get(i));
                    break;

                case 2:
                    babyEntity2.add(gameStateEntity.getBabyStateList().get(i));
                    break;

                default:
                    LogUtil.i(TAG_NAME, "抓娃娃未知类型");
                    break;
            }
        }
    }

    @Override
    public void updateGameState(RetrofitResponse<GameStateEntity> reply) {
        if (null != reply && null != reply.getBody()) {
            // Compares against the inherited mGameStateEntity; only a change of game kind reaches
            // the presenter, and an empty reply is ignored.
            if (mGameStateEntity.getKind() != reply.getBody().getKind()) {
                presenter.updateGameKind(reply.getBody());
            }
        }

    }

    @Override
    public void setCoinKind(int mCoinKind) {

    }

    @Override
    public void showRecordHistoryDialog() {

    }

    @Override
    public void requestResultBack(RetrofitResponse<BabyResultEntity> reply) {
        // A successful reply is a win with ratio 0. A failed one is a loss with a made-up ratio,
        // where getRandom returning 5 gives 0.5. A missing reply or body counts as a loss with
        // ratio 0.
        if (reply != null && reply.getBody() != null) {   //值有效
            if (reply.getBody().isSuccess()){ //中奖了
                mCraneBean.setWin(1);
                mCraneBean.setRatio(0.0f);

            }else { //没有抓中
                mCraneBean.setWin(0);

                /**
                 * 需要虚构进度比例
                 */
                mCraneBean.setRatio(RandomUtils.getRandom(2, 9) * 0.1f);
                LogUtil.i("chen", "ratio = " + mCraneBean.getRatio());

            }

        }else {
            mCraneBean.setWin(0);
            mCraneBean.setRatio(0.0f);

        }

        // Hands the updated bean to the animator view again; the climb posted at the end of the
        // drop uses this same object.
        mAnimatorImageView.setBeanPresenter(mCraneBean);

    }

    /**
     * isScroll is never set back to false in this class, so the loop starts at most once per
     * instance, even across pause and resume.
     */
    private void startScroll(){
        if (!isScroll) {
            isScroll = true;
            bHandler.sendEmptyMessage(START_SCROLL);
        }
    }

    private void resetChildLayout (){
        mScrollableLayoutLeft.resetChildLayout();
        mScrollableLayoutRight.resetChildLayout();

    }
}
