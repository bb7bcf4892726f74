/*
 * Fragment for the grip-monkey game, which turns taps into animation events and keeps the user's
 * seed balance in step with the server. initViews reads prices from the monkey config in
 * mGameStateEntity. After 600 ms it wires the grip, accelerate and decelerate taps to events
 * pushed into the AnimatorImageView. The animator calls back through GripMonkeyAnimatorListener to
 * check and spend seeds and to report each catch or miss. Those callbacks drive presenter
 * requests, and the replies update the balance and the supportid. While the fragment is resumed it
 * is registered with GameSubject and runs a repeating CREATE_MONKEY message on bHandler.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.util.countdowntimer.CountDownTimerUtils;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.activity.LiveUserRechargeCenterActivity;
import com.lanvevio.livebase.modules.mainpage.game.common.GameSubject;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.AnimatorImageView;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BabyCraneBean;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEvent;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.GripMonkeyAnimatorListener;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.fragment.AbstractGameFragment;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.entity.GripResultEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.presenter.GripMonkeyInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.presenter.GripMonkeyMvpView;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.presenter.GripMonkeyPresenter;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;

import java.util.List;

public class GripMonkeyFragment extends AbstractGameFragment<GripMonkeyPresenter> implements
    GripMonkeyInterface, GripMonkeyMvpView, GripMonkeyAnimatorListener {

    /**
     * The host activity, cast in onAttach. It is used for the login check, the balance query and
     * the shared LiveBundle.
     */
    private LiveGameCallBack mInteractionCallback;
    public static final String TAG_NAME = "grip_monkey_fragment";
    private Context mContext;
    private AnimatorImageView mAnimatorImageView;
    private CountDownTimerUtils mTimer;
    private BabyCraneBean mCraneBean = new BabyCraneBean(0);
    private boolean isStartDownable = true;
    private String mRoomId = "";
    private String mAnchorId = "";
    private TextView accelerateSeedView;
    private TextView decelerateSeedView;
    private TextView remainSeed;
    LiveBundle liveBundle;

    /**
     * Running total of seeds spent on accelerate and decelerate since the last catch outcome. It
     * is sent with the result report and reset after each success or fail. For example, two
     * accelerations at 10 seeds give 20.
     */
    private int accelerateExpendSeedCount = 0;

    private static final int CREATE_MONKEY = 1;

    GripMonkeyEntity monkeyEntity;

    /**
     * The default of 10 is replaced in initViews by the config's price per fall. accelerateSeed is
     * likewise replaced by the price per accelerate.
     */
    private int startSeed = 10;
    private int accelerateSeed = 10;

    private View monkeyParent;
    private View accelerateView;
    private View decelerateView;
    /**
     * Cleared when a grip starts and set again only by a start reply with status 200. While it is
     * false, catch outcomes are not reported. It is volatile, so a write on one thread is seen by
     * reads on another.
     */
    private volatile boolean isStartGameEnable = true;

    /**
     * The supportid from the last successful start reply, sent back with the matching result
     * report.
     */
    private String uuid = "";

    public static GripMonkeyFragment newInstance(Bundle bundle) {
        GripMonkeyFragment fragment = new GripMonkeyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        try {
            mInteractionCallback = (LiveGameCallBack) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()+" must implement LiveGameCallBack");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.live_fragment_grip_monkey, container, false);
        // initViews runs first and needs mGameStateEntity to be set already. initBundle then reads
        // the room and anchor ids, which requires the arguments set by newInstance.
        initViews(layout);
        initBundle();
        return layout;
    }

    @Override
    protected void initViews(View parentView) {

        mAnimatorImageView = (AnimatorImageView) parentView.findViewById(R.id.animator_imageview);
        monkeyParent = parentView.findViewById(R.id.monkey_parent);
        monkeyParent.setOnTouchListener(new ClickEffectTouchEvent(false));
        accelerateView = parentView.findViewById(R.id.accelerate_view);
        decelerateView = parentView.findViewById(R.id.decelerate_view);

        accelerateSeedView = (TextView) parentView.findViewById(R.id.accelerate_seed);
        decelerateSeedView = (TextView) parentView.findViewById(R.id.decelerate_seed);

        remainSeed = (TextView) parentView.findViewById(R.id.remain_seed);
        // The balance label doubles as the recharge button. It opens the recharge center only when
        // isRequestLogin() returns false.
        remainSeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mInteractionCallback.isRequestLogin()) {
                    mContext.startActivity(new Intent(mContext, LiveUserRechargeCenterActivity.class));
                }
            }
        });

        monkeyEntity = mGameStateEntity.getMonkey();

        startSeed = monkeyEntity.getPrice_per_fall();
        accelerateSeed = monkeyEntity.getPrice_per_accelerate();

        // Both labels show the accelerate price, because isSeedEnough and onExpendSeedChange
        // charge accelerateSeed for both hook directions. A price of 10 shows as "10)".
        accelerateSeedView.setText(accelerateSeed+")");
        decelerateSeedView.setText(accelerateSeed+")");

        // The game listeners are attached only inside this runnable, so taps in the first 600 ms
        // change nothing but the click effect. Each handler drops the tap when isRequestLogin()
        // returns true, and otherwise hands the matching event to the animator.
        bHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimatorImageView.setBeanPresenter(monkeyEntity.setEvent(GripMonkeyEvent.INIT));
                monkeyParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mInteractionCallback.isRequestLogin()) {
                            mAnimatorImageView.setBeanPresenter(monkeyEntity.setEvent(GripMonkeyEvent.GRIP_MONKEY));
                        }
                    }
                });
                accelerateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mInteractionCallback.isRequestLogin()) {
                            mAnimatorImageView.setBeanPresenter(monkeyEntity.setEvent(GripMonkeyEvent.HOOK_ACCELERATE));
                        }
                    }
                });

                decelerateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mInteractionCallback.isRequestLogin()) {
                            mAnimatorImageView.setBeanPresenter(monkeyEntity.setEvent(GripMonkeyEvent.HOOK_DECELERATE));
                        }
                    }
                });
                // The fragment registers as the animator's listener before the animation starts,
                // so seed checks and catch callbacks reach it from the first frame.
                mAnimatorImageView.addListener(GripMonkeyFragment.this);
                mAnimatorImageView.startAnimation();
            }
        }, 600);

    }

    private void initBundle() {
        mRoomId = this.getArguments().getString("room_id");
        mAnchorId = this.getArguments().getString("anchor_id");
        // liveBundle comes from the host rather than the arguments, so balance changes made here
        // act on the host's shared object.
        liveBundle = mInteractionCallback.getLiveBundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册Subject的
        GameSubject.getInstance().register(this);
        // 定时创建猴子
        bHandler.sendEmptyMessageDelayed(CREATE_MONKEY, 2000);

        mInteractionCallback.queryUserAccountBalance();
    }

    @Override
    public void onPause() {
        super.onPause();
        GameSubject.getInstance().unregister(this);
        // Removing the pending message breaks the self-reposting loop in messageHandle.
        bHandler.removeMessages(CREATE_MONKEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bHandler != null) bHandler.removeMessages(CREATE_MONKEY);
    }

    @Override
    public GripMonkeyPresenter initPresenter() {
        return new GripMonkeyPresenter(mInteractionCallback, mContext);
    }

    @Override
    protected void messageHandle(Message msg) {

        // The first CREATE_MONKEY arrives 2 s after resume. After that it reposts itself every 1 s
        // until onPause or onDestroy removes it.
        if (msg.what == CREATE_MONKEY) {
            // The repost below happens even when the view is null, so the loop keeps running until
            // it is removed.
            if (mAnimatorImageView != null) {
                mAnimatorImageView.setBeanPresenter(monkeyEntity.setEvent(GripMonkeyEvent.CREATE_MONKEY));
            }
            bHandler.sendEmptyMessageDelayed(CREATE_MONKEY, 1000);
        }
    }

    @Override
    public void gameStateChange(String kind) {
        super.gameStateChange(kind);
        // Waits 3 s after a state change, then asks for the room's current game info.
        bHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestGameInfo(mRoomId);
            }
        }, 3000);
    }

    @Override
    public void update(LiveBundle bundle) {
        // Reads the balance from the liveBundle field, not from the bundle argument. A balance of
        // 50 shows as "余额50  充值>".
        remainSeed.setText("余额"+liveBundle.userSeedNum+"  充值>");
    }

    @Override
    public void showRecordHistoryDialog() {

    }

    @Override
    public void onMonkeyShowDuringTimeChange(List<GripMonkeyEntity.MoneyListBean> moneyList) {
        LogUtil.i("chen", "onMonkeyShowDuringTimeChange");

        // Copies the minimum and maximum show times onto each monkey in the config with the same
        // id. Entries with no matching id are ignored.
        if (moneyList != null && moneyList.size() > 0) {
            for (int i = 0; i < moneyList.size(); i++) {
                for (GripMonkeyEntity.MoneyListBean bean: monkeyEntity.getMonkey_list()) {
                    if (bean.getId() == moneyList.get(i).getId()) {
                        bean.setMin_show_time(moneyList.get(i).getMin_show_time());
                        bean.setMax_show_time(moneyList.get(i).getMax_show_time());
                    }
                }
            }
        }

        // The change event is sent even when the list is null or empty, so the animator is always
        // told to refresh its timings.
        mAnimatorImageView.setBeanPresenter(monkeyEntity.setEvent(GripMonkeyEvent.CHANGE_DURING_TIME));
    }

    @Override
    public void requestGameInfoBack(@Nullable RetrofitResponse<GameStateEntity> response) {
        // Acts only when the reply's kind differs from the current one, and then passes the new
        // state to the presenter's updateGameKind.
        if (response != null && response.getBody() != null && mGameStateEntity.getKind() != response.getBody().getKind()) {
            presenter.updateGameKind(response.getBody());
        }
    }

    @Override
    public void setCoinKind(int coinKind) {

    }

    @Override
    public void requestInformGameResultBack(RetrofitResponse<GripResultEntity> response) {
        if (response != null && response.getHeader().getRetStatus() == 200) {
            // On status 200 the balance becomes the server's coin count, replacing the local
            // deductions made in onExpendSeedChange.
            liveBundle.userSeedNum = response.getBody().getCoin();
            remainSeed.setText("余额"+liveBundle.userSeedNum+"  充值>");
        }
    }

    @Override
    public void requestStartGameBack(RetrofitResponse<GripResultEntity> response) {
        if (response != null && response.getHeader().getRetStatus() == 200) {
           // A non-200 start reply leaves the flag false, so the catch outcome of that round is
           // not reported.
           isStartGameEnable = true;
            uuid = response.getBody().getSupportid();
        }
    }

    @Override
    public void onAnimationEnd() {

    }

    @Override
    public void onCatchSuccess(String coin, int valueId) {
        // The report and the toast both happen only after the start was confirmed. The accumulator
        // is reset in every case.
        if (isStartGameEnable) {
            presenter.requestInformGameResult(mRoomId, accelerateExpendSeedCount, coin, GripMonkeyFragment.this, uuid, valueId);
            ToastUtil.showToast(AppContext.mContext, "恭喜您获得了" + coin +"个种子");
        }
        accelerateExpendSeedCount = 0;
    }

    @Override
    public void onCatchFail() {
        if (isStartGameEnable) {
            // A miss is reported with "0" coins and value id 0. Unlike a success, the toast is
            // shown whether or not the report is sent.
            presenter.requestInformGameResult(mRoomId, accelerateExpendSeedCount, "0", GripMonkeyFragment.this, uuid, 0);
        }
        ToastUtil.showToast(AppContext.mContext, "很遗憾您没有抓到");
        accelerateExpendSeedCount = 0;
    }

    @Override
    public boolean isSeedEnough(int exchange) {
        boolean isEnough = false;
        // Exchange 0 is checked against the start price, 1 and 2 against the accelerate price, and
        // any other value returns false. For example, a balance of 15 passes case 0 with a start
        // price of 10, but fails case 1 with an accelerate price of 20.
        switch (exchange) {
            case 0:
                if (liveBundle.userSeedNum >= startSeed) {
                    isEnough = true;
                }
                break;
            case 1:
            case 2:
                if (liveBundle.userSeedNum >= accelerateSeed) {
                    isEnough = true;
                }
                break;
        }
        return isEnough;
    }

    @Override
    public void onExpendSeedChange(GripMonkeyEvent event) {
        switch (event) {
            // Deducts the start price locally, sends the start request and blocks reporting until
            // the reply arrives. With a balance of 100 and a price of 10, the label drops to 90.
            case GRIP_MONKEY:
                liveBundle.userSeedNum = liveBundle.userSeedNum - startSeed;
                presenter.requestStartGame(mRoomId, startSeed, GripMonkeyFragment.this);
                isStartGameEnable = false;
                break;
            case HOOK_ACCELERATE:
            // Both directions deduct the accelerate price and add it to the accumulator. Two hooks
            // at 5 seeds take 90 down to 80 and leave 10 to report.
            case HOOK_DECELERATE:
                accelerateExpendSeedCount = accelerateExpendSeedCount + accelerateSeed;
                liveBundle.userSeedNum = liveBundle.userSeedNum - accelerateSeed;
                break;
        }

        // Runs for every event, including ones with no case above, so the label always matches
        // liveBundle.
        remainSeed.setText("余额"+liveBundle.userSeedNum+"  充值>");
    }


}
