/*
 * Runs a round-based, three-column card betting screen. Server state snapshots come in through
 * updateStateEntity, from onCreateView or from the presenter callback requestGameInfoBack, and
 * checkGameState decides whether to accept each one. An accepted snapshot restarts the shared
 * countdown for the state's time plus one second, and the READY, DURING or RESULT handler installs
 * a new timer listener whose onFinish asks the presenter for the next state. During betting,
 * pending seed and sunshine amounts are drained from the three info layouts, serialized to JSON
 * and posted. In the result phase, delayed handler messages flip the columns one by one, highlight
 * the winner, and after the payout arrives show a tip and a burst of seed animations.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.countdowntimer.CountDownTimerUtils;
import com.lanvevio.base.util.countdowntimer.OnCountDownTimerListener;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.CardResIdUtil;
import com.lanvevio.livebase.modules.mainpage.game.common.GameSubject;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.AnimatorUtil;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.fragment.AbstractGameFragment;
import com.lanvevio.livebase.modules.mainpage.game.common.fragment.GameRecordFragmentDialog;
import com.lanvevio.livebase.modules.mainpage.game.common.view.CommonSeedValueLayout;
import com.lanvevio.livebase.modules.mainpage.game.common.view.CommonSunshineValueLayout;
import com.lanvevio.livebase.modules.mainpage.game.common.view.OverLapLayout;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingCardEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportResultEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportUpdateEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingTipsEnum;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter.KingInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter.KingMvpView;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter.KingPresenter;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.view.KingSupportInfoLayout;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.view.TipsViewLayout;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class KingFragment extends AbstractGameFragment<KingPresenter> implements KingInterface, KingMvpView {

    public static final String TAG_NAME = "live_three_kingdoms";

    /**
     * Face-down placeholder cards, three per column, rebuilt in onCreateView. During READY,
     * initOverLapAdapter rebinds the adapters to these lists, replacing the result lists bound in
     * the previous round.
     */
    private List<KingCardEntity> mLeftListCard = new ArrayList<>();
    private List<KingCardEntity> mMiddleListCard = new ArrayList<>();
    private List<KingCardEntity> mRightListCard = new ArrayList<>();

    /**
     * Left, middle and right adapters; each is also stored in mOverLapAdapterList at index 0, 1 or
     * 2.
     */
    private OverLapAdapter mLeftOverLapAdapter;
    private OverLapAdapter mMiddleOverLapAdapter;
    private OverLapAdapter mRightOverLapAdapter;

    /**
     * One countdown shared by every phase. It is created on the first accepted state and
     * afterwards reset and restarted with a new duration, and each phase handler replaces its
     * listener.
     */
    private CountDownTimerUtils mTimer;

    private View startParentLayout;
    private View leftParentLayout;
    private View middleParentLayout;
    private View rightParentLayout;
    private TextView mCountDownText;
    private FrameLayout mRootView;

    private OverLapLayout mOverLapLayoutLeft;
    private OverLapLayout mOverLapLayoutMiddle;
    private OverLapLayout mOverLapLayoutRight;

    private KingSupportInfoLayout mLeftCoinInfoLayout;
    private KingSupportInfoLayout mMiddleCoinInfoLayout;
    private KingSupportInfoLayout mRightCoinInfoLayout;

    private TextView mTextResultLeft;
    private TextView mTextResultMiddle;
    private TextView mTextResultRight;

    private ImageView imageLeft;
    private ImageView imageMiddle;
    private ImageView imageRight;

    private CommonSeedValueLayout seedValueLayout;
    private CommonSunshineValueLayout sunshineValueLayout;

    /**
     * These three lists run in parallel: index 0, 1 and 2 mean left, middle and right. That index
     * is also the target sent in bets and read back in updateTotalCoin.
     */
    private List<KingSupportInfoLayout> mCoinInfoList = new ArrayList<>();
    private List<View> parentLayoutList = new ArrayList<>();
    private List<OverLapAdapter> mOverLapAdapterList = new ArrayList<>();
    private String mRoomId = "";
    private String mAnchorId = "";
    /**
     * Time of the last submission from updateRequestMyCoin, which allows at most one post per 2
     * seconds. It starts at construction time, so calls within 2 seconds of creation post nothing.
     */
    private long updateCoinTime = System.currentTimeMillis();
    /**
     * Current coin kind, starting at 1; setCoinKind pushes a value to the info layouts only when
     * it differs from this one.
     */
    private int mCoinKind = 1;

    private TipsViewLayout mTipsViewLayout;

    // 显示结果提示
    private static final int MESSAGE_RESULT_TIPS_SHOW = 5;
    /**
     * Sent 3000 ms into the result phase, after all three columns have flipped; it highlights the
     * winning column.
     */
    private static final int MESSAGE_SHADE_SHOW = 4;
    // 显示结果
    private static final int MESSAGE_SHOW3 = 3;
    private static final int MESSAGE_SHOW2 = 2;
    /**
     * SHOW1, SHOW2 and SHOW3 reveal the left, middle and right columns at 0, 1000 and 2000 ms into
     * the result phase.
     */
    private static final int MESSAGE_SHOW1 = 1;
    // 获得种子动画
    private static final int MESSAGE_SHOW_RESULT_ANIMATOR = 6;

    /**
     * The hosting activity, cast in onAttach; it supplies the LiveBundle and the balance query.
     */
    private LiveGameCallBack mInteractionCallback;
    LiveBundle liveBundle;

    /**
     * Serializes the pending bet list in getCoin2String.
     */
    private Gson gson = new Gson();

    private Activity mActivity;

    /**
     * The bundle must hold room_id and anchor_id, which initBundle reads when the view is created.
     */
    public static KingFragment newInstance(Bundle bundle) {
        KingFragment fragment = new KingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The activity must implement LiveGameCallBack. If it does not, the ClassCastException is
     * rethrown with a message naming the activity, so the failure happens at attach time.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载页面
        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_fragment_three_kingdoms, container, false);
        // initView appends to the parallel lists, so they are cleared first. Without this, a
        // second view creation would leave the old views at indices 0 to 2.
        mLeftListCard.clear();
        mMiddleListCard.clear();
        mRightListCard.clear();
        mCoinInfoList.clear();
        parentLayoutList.clear();
        mOverLapAdapterList.clear();
        // 初始化卡（待翻开）
        for (int i = 0; i < 3; i++) {
            mLeftListCard.add(new KingCardEntity(false, R.drawable.live_pic_poker1_back));
            mMiddleListCard.add(new KingCardEntity(false, R.drawable.live_pic_poker2_back));
            mRightListCard.add(new KingCardEntity(false, R.drawable.live_pic_poker3_back));
        }
        // 初始化控件
        initView(view);
        // 初始化传参
        initBundle();
        // The order matters: views and arguments must be set up before the state is applied. The
        // base entity is passed in as both arguments, so checkGameState accepts it through its
        // same-object test, and the timer starts for the current phase.
        if (null != mGameStateEntity) {
            // 向初始化好的model中加载数据
            updateStateEntity(mGameStateEntity);
            // 更新总额
            if (null != mGameStateEntity.getThreeKingdoms()) {
                updateTotalCoin(mGameStateEntity.getThreeKingdoms().getSupport_sum());
            }
        }
        return view;
    }

    /**
     * Left empty; all view setup happens in initView, called from onCreateView.
     */
    @Override
    protected void initViews(View view) {

    }

    /**
     * 初始化组件
     *
     * @param view 布局
     */
    private void initView(View view) {
        // The root must be a FrameLayout, because doResultAnimator adds seed views to it with
        // FrameLayout params.
        mRootView = (FrameLayout) view.findViewById(R.id.root_view);
        startParentLayout = view.findViewById(R.id.start_parent_layout);

        leftParentLayout = view.findViewById(R.id.left_parent_layout);
        middleParentLayout = view.findViewById(R.id.middle_parent_layout);
        rightParentLayout = view.findViewById(R.id.right_parent_layout);
        parentLayoutList.add(leftParentLayout);
        parentLayoutList.add(middleParentLayout);
        parentLayoutList.add(rightParentLayout);

        mOverLapLayoutLeft = (OverLapLayout) view.findViewById(R.id.over_lap_layout_left);
        mOverLapLayoutMiddle = (OverLapLayout) view.findViewById(R.id.over_lap_layout_middle);
        mOverLapLayoutRight = (OverLapLayout) view.findViewById(R.id.over_lap_layout_right);
        mTextResultLeft = (TextView) view.findViewById(R.id.text_result_left);
        mTextResultMiddle = (TextView) view.findViewById(R.id.text_result_middle);
        mTextResultRight = (TextView) view.findViewById(R.id.text_result_right);
        imageLeft = (ImageView) view.findViewById(R.id.image_left);
        imageMiddle = (ImageView) view.findViewById(R.id.image_middle);
        imageRight = (ImageView) view.findViewById(R.id.image_right);
        sunshineValueLayout = (CommonSunshineValueLayout) view.findViewById(R.id.common_sunshine_value_layout);
        // The value layouts call back into this fragment; the sunshine display starts at 0 until a
        // real value arrives.
        sunshineValueLayout.setFragmentTopInterface(this);
        sunshineValueLayout.synMySunshine(0);

        seedValueLayout = (CommonSeedValueLayout) view.findViewById(R.id.common_seed_value_layout);
        seedValueLayout.setFragmentTopInterface(this);

        mCountDownText = (TextView) view.findViewById(R.id.count_down_text);

        mLeftCoinInfoLayout = (KingSupportInfoLayout) view.findViewById(R.id.coin_left_layout);
        mMiddleCoinInfoLayout = (KingSupportInfoLayout) view.findViewById(R.id.coin_middle_layout);
        mRightCoinInfoLayout = (KingSupportInfoLayout) view.findViewById(R.id.coin_right_layout);
        mCoinInfoList.add(mLeftCoinInfoLayout);
        mCoinInfoList.add(mMiddleCoinInfoLayout);
        mCoinInfoList.add(mRightCoinInfoLayout);
        for (KingSupportInfoLayout coinInfo : mCoinInfoList) {
            coinInfo.setKingInterface(this);
        }

        mLeftOverLapAdapter = new OverLapAdapter(mActivity);
        mMiddleOverLapAdapter = new OverLapAdapter(mActivity);
        mRightOverLapAdapter = new OverLapAdapter(mActivity);

        mOverLapAdapterList.add(mLeftOverLapAdapter);
        mOverLapAdapterList.add(mMiddleOverLapAdapter);
        mOverLapAdapterList.add(mRightOverLapAdapter);
        // Each adapter is attached to the OverLapLayout at its own column index.
        mOverLapLayoutLeft.setAdapter(mOverLapAdapterList.get(0));
        mOverLapLayoutMiddle.setAdapter(mOverLapAdapterList.get(1));
        mOverLapLayoutRight.setAdapter(mOverLapAdapterList.get(2));

        initOverLapAdapter();

        mTipsViewLayout = (TipsViewLayout)view.findViewById(R.id.tips_view);
    }

    /**
     * getArguments must be non-null here. liveBundle is a shared object whose userSeedNum is
     * overwritten by update and by requestSupportResultBack.
     */
    private void initBundle() {
        mRoomId = getArguments().getString("room_id");
        mAnchorId = getArguments().getString("anchor_id");
        liveBundle = mInteractionCallback.getLiveBundle();
    }

    /**
     * Points each adapter back at its face-down list and redraws it.
     */
    private void initOverLapAdapter() {
        mOverLapAdapterList.get(0).setData(mLeftListCard);
        mOverLapAdapterList.get(1).setData(mMiddleListCard);
        mOverLapAdapterList.get(2).setData(mRightListCard);
    }

    /**
     * Makes the deal animation play once per round: READY clears it, and DURING sets it, so
     * repeated DURING snapshots do not replay the animation.
     */
    private volatile boolean isShowedCardAnimator = false;

    /**
     * 准备状态
     */
    private void showReadyLayout(final KingStateEntity readyState) {
        LogUtil.e("chen", "showReadyLayout per = " + readyState.getPeriods());
        isShowedCardAnimator = false;
        // Pending result messages are cancelled here, so a delayed flip or payout from the last
        // round cannot fire into the new one.
        resetAllVariable();
        // 显示文字
        mTipsViewLayout.type(KingTipsEnum.HIDE_RESULT_TIPS).update();
        mTipsViewLayout.type(KingTipsEnum.NORMAL_TIPS).tips("等待开始").update();
        // The listener replaces the previous phase's listener, so only this phase's onFinish sends
        // the next request.
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 2000) {
                    mTipsViewLayout.type(KingTipsEnum.RESULT_TIPS).tips("开始押注").update();
                }
            }

            @Override
            public void onFinish() {
                LogUtil.e("chen", "showReadyLayout  onFinish");
                // 发送请求网络
                presenter.requestGameInfo(mRoomId);
            }
        });
        initOverLapAdapter();
    }

    /**
     * 押注状态
     */
    private void showDuringLayout(KingStateEntity duringState) {
        LogUtil.e("chen", "showDuringLayout isShowedCardAnimator = " + isShowedCardAnimator);
        mCountDownText.setVisibility(View.VISIBLE);
        // 结果不显示
        setResultLayoutBG(-1);
        // 隐藏文字
        mTipsViewLayout.hide();
        /**开始动画**/
        if (!isShowedCardAnimator) {
            AnimatorUtil.getCardAnimator(mOverLapLayoutLeft).start();
            AnimatorUtil.getCardAnimator(mOverLapLayoutMiddle).start();
            AnimatorUtil.getCardAnimator(mOverLapLayoutRight).start();
        }
        isShowedCardAnimator = true;
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // 更新倒计时并提交押注
                if (millisUntilFinished > 2000) {
                    // The shown count leaves out the final 2 seconds. For example, 7500 ms left
                    // gives (7500 - 2000) / 1000 = 5.
                    mCountDownText.setText("" + (millisUntilFinished - 2000) / 1000);
                    // Pending amounts are drained on every tick. An empty list serializes to "[]",
                    // which fails the length check, so nothing is posted when there are no bets.
                    String supportValue = getCoin2String();
                    if (supportValue.length() > 8) {
                        presenter.updateSupportInfo(mRoomId, mGameStateEntity.getThreeKingdoms().getPeriods(), mAnchorId, supportValue);
                    }
                }
                // 文字提示
                if (millisUntilFinished < 3000 && mTipsViewLayout.getVisibility() == View.GONE) {
                    mTipsViewLayout.type(KingTipsEnum.SHAPE3_NOTHING).update();
                }
            }

            @Override
            public void onFinish() {
                // 发送请求
                presenter.requestGameInfo(mRoomId);
                LogUtil.i("chen", "showDuringLayout finish");
            }
        });
    }

    /**
     * 开牌结果状态
     */
    private void showResultLayout(KingStateEntity resultState) {
        LogUtil.e("chen", "showResultLayout");
        // 这里会先发送一个空消息
        bHandler.sendEmptyMessage(MESSAGE_SHOW1);
        // 这里会先发送一个空消息
        bHandler.sendEmptyMessageDelayed(MESSAGE_SHOW2, 1000);
        // 这里会先发送一个空消息
        bHandler.sendEmptyMessageDelayed(MESSAGE_SHOW3, 2000);
        // 显示阴影
        bHandler.sendEmptyMessageDelayed(MESSAGE_SHADE_SHOW, 3000);
        // 请求结果
        presenter.requestSupportResult(mRoomId, mGameStateEntity.getThreeKingdoms().getPeriods());
        mCountDownText.setVisibility(View.GONE);
        // The result phase updates nothing per tick and only polls for the next state when it
        // ends.
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtil.e("chen", "showResultLayout  onFinish");
                // 发送请求网络
                presenter.requestGameInfo(mRoomId);
            }
        });
    }

    /**
     * MESSAGE_SHOW1 is not removed here because it is sent with no delay. The handler also hides
     * the result texts, clears each info layout and sets the countdown to 0.
     */
    private void resetAllVariable() {
        bHandler.removeMessages(MESSAGE_SHOW2);
        bHandler.removeMessages(MESSAGE_SHOW3);
        bHandler.removeMessages(MESSAGE_SHADE_SHOW);
        bHandler.removeMessages(MESSAGE_RESULT_TIPS_SHOW);
        bHandler.removeMessages(MESSAGE_SHOW_RESULT_ANIMATOR);

        mTextResultLeft.setVisibility(View.GONE);
        mTextResultMiddle.setVisibility(View.GONE);
        mTextResultRight.setVisibility(View.GONE);
        for (KingSupportInfoLayout coinInfoLayout : mCoinInfoList) {
            coinInfoLayout.resetAllView();
        }
        mCountDownText.setText("0");
    }

    /**
     * Any index outside 0 to 2 leaves all columns transparent. For example, a winner of 1 colors
     * the middle column with color38 and leaves left and right transparent.
     */
    private void setResultLayoutBG(int winResId) {
        if (winResId >= parentLayoutList.size() || winResId < 0) {
            for (int i = 0; i < parentLayoutList.size(); i++) {
                parentLayoutList.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        } else {
            for (int i = 0; i < parentLayoutList.size(); i++) {
                if (winResId == i) {
                    parentLayoutList.get(i).setBackgroundColor(getResources().getColor(R.color.color38));
                    continue;
                }
                parentLayoutList.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * 获得种子数动画
     *
     * @param resPoint 动画终点
     */
    public void doResultAnimator(final int[] resPoint) {
        // 起点
        int[] startPoint = new int[2];
        startParentLayout.getLocationInWindow(startPoint);
        // 创建种子
        final ImageView seed = new ImageView(mActivity);
        seed.setImageResource(R.drawable.ico_seed);
        seed.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(26), dp2px(26));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The vertical start is the window y of startParentLayout plus 30 dp.
        params.topMargin = startPoint[1] + dp2px(30);
        seed.setLayoutParams(params);
        mRootView.addView(seed);

        // The horizontal start is the center of startParentLayout minus half the seed width. For
        // example, left 0, right 1080 and 26 dp = 78 px give (0 + 1080 - 78) / 2 = 501.
        startPoint[0] = (startParentLayout.getLeft() + startParentLayout.getRight() - dp2px(26)) / 2;
        startPoint[1] = params.topMargin;
        // 创建动画
        AnimatorSet set = AnimatorUtil.getSeedSupportResultAnimator(seed, startPoint, resPoint);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 移除种子
                mRootView.removeView(seed);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // 移除种子
                mRootView.removeView(seed);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    protected void messageHandle(Message msg) {
        // Every message needs a result list; the column cases also need at least three entries,
        // one per column.
        if(mGameStateEntity.getThreeKingdoms()==null||mGameStateEntity.getThreeKingdoms().getResult()==null){
            return;
        }
        switch (msg.what) {
            case MESSAGE_SHOW1:
                // setShow() on a result entry gives a card list for the adapter; the column
                // redraws face-up, and its hand type appears in the text below.
                mOverLapAdapterList.get(0).setData(mGameStateEntity.getThreeKingdoms().getResult().get(0).setShow());
                mTextResultLeft.setVisibility(View.VISIBLE);
                mTextResultLeft.setText(mGameStateEntity.getThreeKingdoms().getResult().get(0).getType());
                break;
            case MESSAGE_SHOW2:
                mOverLapAdapterList.get(1).setData(mGameStateEntity.getThreeKingdoms().getResult().get(1).setShow());
                mTextResultMiddle.setVisibility(View.VISIBLE);
                mTextResultMiddle.setText(mGameStateEntity.getThreeKingdoms().getResult().get(1).getType());
                break;
            case MESSAGE_SHOW3:
                mOverLapAdapterList.get(2).setData(mGameStateEntity.getThreeKingdoms().getResult().get(2).setShow());
                mTextResultRight.setVisibility(View.VISIBLE);
                mTextResultRight.setText(mGameStateEntity.getThreeKingdoms().getResult().get(2).getType());
                break;
            case MESSAGE_SHADE_SHOW:
                // 结果
                int winResult = mGameStateEntity.getThreeKingdoms().getWinner();
                setResultLayoutBG(winResult);
                mTipsViewLayout.type(KingTipsEnum.SHAPE3).result(winResult).update();
                break;
            case MESSAGE_RESULT_TIPS_SHOW:
                // arg1 carries the win amount from requestSupportResultBack; zero or less shows
                // the loss tip.
                if (msg.arg1 <= 0) {
                    // 结果
                    mTipsViewLayout.type(KingTipsEnum.RESULT_TIPS).tips("很遗憾~\n本次竞猜失败").update();
                    break;
                }
                // There are twelve seed animations. The gap is 50 ms, becomes 100 ms at i=3 and
                // 150 ms at i=7, so the totals are 50, 100, 150, 250, 350, 450, 550, 700, 850,
                // 1000, 1150 and 1300 ms.
                int delay = 50;
                int totalDelay = 0;
                // 发送获得种子动画
                for (int i = 0; i < 12; i++) {
                    if (i == 3 || i == 7) {
                        delay += 50;
                    }
                    totalDelay += delay;
                    bHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_RESULT_ANIMATOR, totalDelay);
                }
                // 结果
                mTipsViewLayout.type(KingTipsEnum.RESULT_TIPS).tips("恭喜您\n获得" + msg.arg1 + "种子").update();
                break;
            case MESSAGE_SHOW_RESULT_ANIMATOR:
                // 显示获得种子动画
                doResultAnimator(seedValueLayout.getSeedPos());
                break;
        }
    }

    @Override
    public void updateStateEntity(GameStateEntity stateEntity) {
        // A change of game kind only records the new kind and hands the entity to the presenter;
        // no phase handler runs.
        if (!stateEntity.getKind().equals(mGameStateEntity.getKind())) {
            mGameStateEntity.setKind(stateEntity.getKind());
            presenter.updateGameKind(stateEntity);
        } else if (checkGameState(stateEntity)) {
            // 状态机刷新
            if (mTimer == null) {
                // Duration is the state time plus 1000 ms; for example, 10000 gives 11000 ms. The
                // timer is set up before the switch because every phase handler sets a listener on
                // mTimer.
                mTimer = new CountDownTimerUtils(stateEntity.getThreeKingdoms().getTime() + 1000, 1000);
                mTimer.start();
            } else {
                mTimer.setMillisInFuture(stateEntity.getThreeKingdoms().getTime() + 1000);
                mTimer.reset();
                mTimer.start();
            }
            LogUtil.i("chen", "state = " + stateEntity.getThreeKingdoms().getState());
            switch (stateEntity.getThreeKingdoms().getState()) {
                case READY:
                    showReadyLayout(stateEntity.getThreeKingdoms());
                    break;
                case DURING:
                    showDuringLayout(stateEntity.getThreeKingdoms());
                    break;
                case RESULT:
                    showResultLayout(stateEntity.getThreeKingdoms());
            }
        }
    }

    @Override
    public void setCoinKind(int coinKind) {
        if (mCoinKind != coinKind) {
            mCoinKind = coinKind;
            for (KingSupportInfoLayout coinInfoLayout : mCoinInfoList) {
                coinInfoLayout.updateCoinKind(coinKind);
            }
        }
    }

    /*****************************************************************************/
    // 回调函数
    @Override
    public void updateRequestMyCoin() {
        // Calls within 2 seconds of the last post are ignored. Unlike the tick path, this posts
        // whatever getCoin2String returns, with no length check.
        if (System.currentTimeMillis() - updateCoinTime > 2000) {
            // 获得需要提交的数据
            String supportValue = getCoin2String();
            presenter.updateSupportInfo(mRoomId, mGameStateEntity.getThreeKingdoms().getPeriods(), mAnchorId, supportValue);
            // 记录时间
            updateCoinTime = System.currentTimeMillis();
        }
    }

    @NonNull
    private String getCoin2String() {
        List<KingSupportUpdateEntity> supportUpdateList = new ArrayList<>();
        for (int i = 0; i < mCoinInfoList.size(); i++) {
            if (mCoinInfoList.get(i).getMyForUpdateSunshine() > 0) {
                supportUpdateList.add(new KingSupportUpdateEntity(2, i, mCoinInfoList.get(i).getMyForUpdateSunshine()));
            }
            if (mCoinInfoList.get(i).getMyForUpdateSeed() > 0) {
                supportUpdateList.add(new KingSupportUpdateEntity(1, i, mCoinInfoList.get(i).getMyForUpdateSeed()));
            }
            mCoinInfoList.get(i).resetUpdateSeedAndSunshine();
        }
        return gson.toJson(supportUpdateList);
    }

    @Override
    public void updateCoinUnit(int count) {
        // Sets the same stake unit on all three columns.
        for (KingSupportInfoLayout coinInfoLayout : mCoinInfoList) {
            coinInfoLayout.setCurrentCoinUnit(count);
        }
    }

    @Override
    public void showRecordHistoryDialog() {
        GameRecordFragmentDialog.newInstance().show(getFragmentManager(), "GameRecordFragmentDialog");
    }

    @Override
    public void update(LiveBundle bundle) {

        int seedGrow = 0;
        for (KingSupportInfoLayout item : mCoinInfoList) {
            seedGrow += item.getMyForUpdateSeed();
        }
        liveBundle.userSeedNum -= seedGrow;
        seedValueLayout.synMySeed(liveBundle.userSeedNum);
    }

    /**
     * 更新阳光数
     *
     * @param sunshineNumber 需要显示的数值
     */
    @Override
    public void updateSunshineRemain(int sunshineNumber) {
        sunshineValueLayout.updateMySunshine(sunshineNumber);
    }

    /**
     * 更新种子数
     *
     * @param seedNumber 需要显示的数值
     */
    @Override
    public void updateSeedRemain(int seedNumber) {
        seedValueLayout.updateMySeed(seedNumber);
    }

    /**
     * 判断种子数是否足够
     *
     * @param seedNumber 需要判断的数值
     */
    @Override
    public boolean isSeedEnough(int seedNumber) {
        return seedValueLayout.isSeedEnough(seedNumber);
    }

    @Override
    public void updateTotalCoin(List<KingSupportUpdateEntity> supportInfo) {
        // 更新卡牌上总额
        if (supportInfo == null || supportInfo.isEmpty()) {
            return;
        }
        for (int i = 0; i < supportInfo.size(); i++) {
            if (supportInfo.get(i).getTarget() < mCoinInfoList.size()) {
                if (supportInfo.get(i).getKind() == 1) {
                    mCoinInfoList.get(supportInfo.get(i).getTarget()).updateTotalSeed(supportInfo.get(i).getMoney());
                } else if (supportInfo.get(i).getKind() == 2) {
                    mCoinInfoList.get(supportInfo.get(i).getTarget()).updateTotalSunshine(supportInfo.get(i).getMoney());
                }
                LogUtil.i("chen", "target = " + supportInfo.get(i).getTarget() + " money = " + supportInfo.get(i).getMoney());
            }
        }
    }

    /**
     * 判断是否需要更新状态
     * 属性完整
     * 时间大于0
     * 状态合理
     */
    private boolean checkGameState(GameStateEntity stateEntity) {
        LogUtil.e("chen", "checkGameState");
        if (stateEntity.getThreeKingdoms() == null) {
            presenter.requestGameInfo(mRoomId);
            return false;
        }
        if (mGameStateEntity.getThreeKingdoms().getTime() <= 0) {
            mGameStateEntity.getThreeKingdoms().setTime(100);
        }
        // 1、判段状态是否正确（跳阶或者在前）
        // 2、判断是否是同一个实体类
        // 3、判断期数是否更新
        if (mGameStateEntity != null &&
                (mGameStateEntity.getThreeKingdoms().getState().getValue() < stateEntity.getThreeKingdoms().getState().getValue() ||
                stateEntity.getThreeKingdoms().getPeriods() > mGameStateEntity.getThreeKingdoms().getPeriods() ||
                mGameStateEntity == stateEntity)) {
            mGameStateEntity = stateEntity;
            return true;
        }
        // Otherwise the snapshot is rejected while the timer is still running, and accepted once
        // it has finished or if there is no timer yet.
        if (mTimer != null && !mTimer.isFinish()) {
            return false;
        }
        mGameStateEntity = stateEntity;
        return true;
    }

    /**
     * Unlike resetAllVariable, this also removes MESSAGE_SHOW1, clearing every message type this
     * fragment sends.
     */
    private void removeAllMessage() {
        bHandler.removeMessages(MESSAGE_SHOW1);
        bHandler.removeMessages(MESSAGE_SHOW2);
        bHandler.removeMessages(MESSAGE_SHOW3);
        bHandler.removeMessages(MESSAGE_SHADE_SHOW);
        bHandler.removeMessages(MESSAGE_RESULT_TIPS_SHOW);
        bHandler.removeMessages(MESSAGE_SHOW_RESULT_ANIMATOR);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with GameSubject only while resumed; each resume also asks the host to
        // refresh the account balance.
        GameSubject.getInstance().register(this);
        mInteractionCallback.queryUserAccountBalance();
    }

    @Override
    public void onPause() {
        super.onPause();
        GameSubject.getInstance().unregister(this);
    }


    @Override
    public void onDestroyView() {
        // The timer and queued messages are stopped before the presenter is torn down, so no
        // countdown or delayed result callback reaches the destroyed view.
        if(mTimer!=null)
        mTimer.stop();
        removeAllMessage();
        presenter.onDestroy();
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public KingPresenter initPresenter() {
        return new KingPresenter(mInteractionCallback, mActivity);
    }

    /**
     * 请求游戏状态（service）
     * @param response 响应数据
     */
    @Override
    public void requestGameInfoBack(RetrofitResponse<GameStateEntity> response) {
        // Success needs a response, a body and a header status of 200; anything else re-requests
        // at once, so polling continues until a valid state arrives.
        if (response != null && response.getBody() != null && response.getHeader().getRetStatus() == 200) {
            updateStateEntity(response.getBody());
        } else {
            // 发送请求网络
            presenter.requestGameInfo(mRoomId);
        }
    }

    /**
     * 押注结果回调
     * @param response 响应数据
     */
    @Override
    public void requestSupportResultBack(RetrofitResponse<KingSupportResultEntity> response) {
        // The seed balance is replaced by the coin value from the server. The tip fires at 3500
        // ms, after the 3000 ms winner highlight, with the win amount in arg1.
        liveBundle.userSeedNum = response.getBody().getCoin();
        seedValueLayout.synMySeed(liveBundle.userSeedNum);
        Message message = bHandler.obtainMessage(MESSAGE_RESULT_TIPS_SHOW, response.getBody().getWin_money(), 0);
        bHandler.sendMessageDelayed(message, 3500);
    }

    /**
     * Caches the background, suit image and number views of one recycled card item.
     */
    private static class ViewHolder {
        private View parent;
        private ImageView mImageCardColor;
        private TextView mCardNumber;

        public ViewHolder(View view) {
            parent = view.findViewById(R.id.parent_layout);
            mImageCardColor = (ImageView) view.findViewById(R.id.card_color);
            mCardNumber = (TextView) view.findViewById(R.id.text_card);
        }
    }

    /**
     * 卡牌适配器
     */
    private static class OverLapAdapter extends BaseAdapter {

        private Context context;
        private List<KingCardEntity> data;

        public OverLapAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<KingCardEntity> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // New item views are inflated and tagged with their holder; recycled ones reuse the
            // stored holder.
            if (view == null) {
                view = View.inflate(context, R.layout.live_item_over_lap, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // CardResIdUtil gives a text color at index 0 and a suit image at index 1. Face-down
            // cards only get their back drawable as background.
            if (data.get(position).is_show()) {
                int[] resId = CardResIdUtil.getCardColor(data.get(position).getColor(), data.get(position).getCardNumber());
                holder.mCardNumber.setVisibility(View.VISIBLE);
                holder.mCardNumber.setTextColor(resId[0]);
                holder.mCardNumber.setText(data.get(position).getCardNumber());
                holder.parent.setBackgroundResource(R.drawable.live_bg_poker);
                holder.mImageCardColor.setVisibility(View.VISIBLE);
                holder.mImageCardColor.setImageResource(resId[1]);
            } else {
                holder.parent.setBackgroundResource(data.get(position).getBgResId());
            }
            return view;
        }

    }

    /**
     * The result is truncated to int; for example, 26 dp at density 3 gives 78 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
