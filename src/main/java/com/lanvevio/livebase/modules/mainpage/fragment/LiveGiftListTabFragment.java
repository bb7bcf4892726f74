/*
 * Shows the gifts supplied by the hosting activity as pages of ten in a swipeable grid, tracks
 * which gift is selected, and sends it to the anchor while charging the user's sunshine or seed
 * balance. Item clicks in GiftGridViewAdapter feed onGiftItemClick, which records the selection;
 * the send button or countdown view then calls sendGift, which deducts the cost from the shared
 * LiveBundle and either requests the send at once or, for combo gifts, keeps adding to
 * mSendingGiftCount until the countdown ends and onFinished sends the total. Balances are
 * refreshed through LiveObservers while the fragment is resumed.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.OnClickUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.idownload.filedownload.download.AnimResDownload;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.AnimResDownloadInfo;
import com.lanvevio.idownload.filedownload.downloadinfo.DownloadDataMapper;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.activity.LiveUserRechargeCenterActivity;
import com.lanvevio.livebase.modules.mainpage.adapter.GiftPagerAdatper;
import com.lanvevio.livebase.modules.mainpage.anim.AnimWrapper;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObserver;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.modules.mainpage.util.DoubleClickerManager;
import com.lanvevio.livebase.modules.mainpage.util.UserAuthority;
import com.lanvevio.livebase.modules.mainpage.view.CountDownCirclePercentView;
import com.lanvevio.livebase.modules.mainpage.view.SimplePercentView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveGiftListTabFragment extends BaseFragment implements LiveObserver {
    public static final String TAG_NAME = "LiveGiftListTabFragment";
    private static final String TAG = "@live&Bobo";

    /**
     * One GridView per page, in page order; handed to GiftPagerAdatper at the end of onCreateView.
     */
    private List<View> gridViews = new ArrayList<>();
    /**
     * Adapters of every page, kept so resetAllItemView can clear the highlight on all pages, not
     * only the visible one.
     */
    private List<GiftGridViewAdapter> mGiftAdapters = new ArrayList<>();

    /**
     * Page size; when there is more than one page, padding makes every page hold exactly this many
     * cells.
     */
    static final int MAX_NUM_PER_PAGE = 10;
    private ViewPager vp;
    /**
     * Page indicator dots, created only when there is more than one page; null otherwise, which
     * onPageSelected checks.
     */
    ImageView[] dots;

    TextView mTextCurrSeed;

    TextView mTextSendGiftOnce;
    TextView mTextCurrSunshine;
    CountDownCirclePercentView mViewDoubleSendingGift;
    DoubleClickerManager mDoubleClickerManger;
    /**
     * Gift chosen by the last accepted item click; sendGift reads it and assumes it is non-null
     * once isSelectedState is true.
     */
    private AnimResDownloadInfo mCurrSelectedGift;
    /**
     * Entity built by the last sendGift; the countdown's onFinished reuses it, so a combo send
     * reports the gift of the most recent click.
     */
    private LiveGiftEntity mResultGift;

    /**
     * Gifts mapped from the activity's list plus placeholder cells added in onCreateView; every
     * page adapter shares this one list.
     */
    List<AnimResDownloadInfo> mGiftEntities;

    Activity mActivity;
    LiveGiftFragmentDialog.OnGiftListener mGiftClickListener;
    LiveCallback mInteractionCallback;
    /**
     * Number of pages, recomputed in onCreateView; 1 when there are ten gifts or fewer.
     */
    int pageNum = 1;
    String mRoomId;
    String mAnchorId;
    private String mAnchorNickname = "";
    private String mAnchorAvatar = "";
    private int mAnchorLevel = 1;
    int mUserAuthority = 0;


    /**
     * Gifts counted for the current send; grows with each combo click and is read and zeroed by
     * getAndSet(0) when the request goes out.
     */
    AtomicInteger mSendingGiftCount = new AtomicInteger();
    /**
     * True while the combo countdown is running; getAndSet lets one call both test and clear or
     * set it.
     */
    AtomicBoolean isDoubleHitState = new AtomicBoolean(false);
    /**
     * True when a gift is selected and sendGift may proceed.
     */
    AtomicBoolean isSelectedState = new AtomicBoolean(false);

    public static LiveGiftListTabFragment newInstance(Bundle args) {
        LiveGiftListTabFragment fragment = new LiveGiftListTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public void setOnGiftListener(LiveGiftFragmentDialog.OnGiftListener listener) {
        mGiftClickListener = listener;
    }

    /**
     * Keeps the activity for inflating views and starting screens, and requires it to implement
     * LiveCallback; any other activity fails here with a ClassCastException instead of later at
     * first use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        try {
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ChatFragmentCallback");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.live_fragment_gfit_list_tab, container, false);

        mDoubleClickerManger = new DoubleClickerManager();
        mTextCurrSeed = (TextView) rootView.findViewById(R.id.id_text_my_balance);
        mViewDoubleSendingGift = (CountDownCirclePercentView) rootView.findViewById(R.id.id_count_down_send_gift_view);
        mTextSendGiftOnce = (TextView) rootView.findViewById(R.id.id_text_send_gift_confirm);
        mTextCurrSunshine = (TextView) rootView.findViewById(R.id.id_text_sunshine_num);

        // Shows the balance cached in the LiveBundle right away; onResume then asks for a fresh
        // one, which arrives through update.
        LiveBundle liveBundle = mInteractionCallback.getLiveBundle();
        mTextCurrSeed.setText(liveBundle.userSeedNum + "");
        mTextCurrSunshine.setText(liveBundle.userSunshineNum + "");

        // The balance area opens the recharge screen.
        rootView.findViewById(R.id.id_layout_to_send_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, LiveUserRechargeCenterActivity.class);
                mActivity.startActivity(intent);
            }
        });
        mViewDoubleSendingGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGift();
            }
        });
        // Runs when a combo countdown ends without another click: restores the single-send button,
        // clears selection and combo state, and sends the accumulated count in one request.
        mViewDoubleSendingGift.setCountdownListener(new CountDownCirclePercentView.CountDownListener() {
            @Override
            public void onFinished() {
                mDoubleClickerManger.resetClickCount();

                mTextSendGiftOnce.setVisibility(View.VISIBLE);
                mViewDoubleSendingGift.setVisibility(View.GONE);
                resetAllItemView();
                isSelectedState.set(false);
                isDoubleHitState.set(false);
                LogUtil.d(TAG, "@@@send small gift");
                // getAndSet(0) sends the total and zeroes the counter in one step, so the next
                // combo starts from zero. mResultGift was set by the sendGift call that started or
                // restarted this countdown.
                mInteractionCallback.requestSendGift(
                        mRoomId,
                        mAnchorId,
                        mResultGift.getGift_id(),
                        mResultGift.getGift_name(),
                        mResultGift.getGift_price(),
                        mResultGift.getSend_type(),
                        mResultGift.getIs_prize(),
                        mSendingGiftCount.getAndSet(0));

                mGiftClickListener.onGiftSendFinished(mResultGift);
                LogUtil.d(TAG, "countdown is finished:");
            }
        });
        mTextSendGiftOnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGift();
            }
        });

        // Gifts are only mapped when the activity returns a list; with null, mGiftEntities stays
        // null and no pages are built.
        List<LiveGiftEntity> originGift = mInteractionCallback.getGiftList();
        if (originGift != null) {
            mGiftEntities = DownloadDataMapper.animDataTransform(AnimResDownload.getAnimResDownload().getDownloadInfoList(), originGift);
        }
        vp = (ViewPager) rootView.findViewById(R.id.id_view_pager_gift);

        // Clears leftovers and resets the page count before rebuilding the pages.
        gridViews.clear();
        vp.removeAllViews();
        pageNum = 1;
        if (mGiftEntities != null && !mGiftEntities.isEmpty()) {
            int giftCount = mGiftEntities.size();
            int placeHolderNeeded = 0;
            int lastPageSize = 0;
            // Padding only applies when there is more than one page. Example: 23 gifts give
            // remainder 3, placeHolderNeeded 7 and pageNum 2, then 3 after the increment, and the
            // list grows to 30 items. With 20 gifts the remainder is 0, no placeholders are added
            // and pageNum stays 2. With 7 gifts this block is skipped and pageNum stays 1.
            if (giftCount > LiveGiftListTabFragment.MAX_NUM_PER_PAGE) {
                int remainder = giftCount % LiveGiftListTabFragment.MAX_NUM_PER_PAGE;
                placeHolderNeeded = LiveGiftListTabFragment.MAX_NUM_PER_PAGE - remainder;
                pageNum = giftCount / LiveGiftListTabFragment.MAX_NUM_PER_PAGE;
                //如果商品份数不满最后一页，则加占位符,让最后一页的商品数与前面的数量保持一致
                if (remainder > 0) {
                    pageNum++;
                    AnimResDownloadInfo placeHolder;
                    for (int i = 0; i < placeHolderNeeded; i++) {
                        placeHolder = new AnimResDownloadInfo();
                        placeHolder.setPlaceholderImg(true);
                        mGiftEntities.add(placeHolder);
                    }
                }
                LogUtil.i(TAG, " gift page size:" + pageNum + "   remainder:" + remainder + "   default:" + placeHolderNeeded);
            }
            // Recounted after padding, so it is now a multiple of ten whenever pageNum is above 1.
            giftCount = mGiftEntities.size();
            lastPageSize = giftCount;
            if (pageNum > 1) {
                dots = new ImageView[pageNum];
                LinearLayout dotContainer = (LinearLayout) rootView.findViewById(R.id.id_layout_dot_container);

                for (int i = 0; i < pageNum; i++) {
                    ImageView dot = new ImageView(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = getResources().getDimensionPixelOffset(R.dimen.dp6);
                    params.width = getResources().getDimensionPixelOffset(R.dimen.dp6);
                    params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp5);
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp5);
                    dot.setLayoutParams(params);
                    dot.setImageResource(R.drawable.white_dot_select);
                    dotContainer.addView(dot);
                    dots[i] = dot;
                    dots[i].setEnabled(true);
                }
                // The disabled dot marks the current page; page 0 is shown first.
                dots[0].setEnabled(false);
            }

            // Splits the count into this page's size and what is left. Tracing 30 items: page 0
            // gets 10 and 20 remain, page 1 gets 10 and 10 remain, page 2 sees 10, which is not
            // above the limit, so it keeps 10. A single page of 7 keeps count 7.
            for (int i = 0; i < pageNum; i++) {
                if (giftCount > LiveGiftListTabFragment.MAX_NUM_PER_PAGE) {
                    lastPageSize = giftCount - LiveGiftListTabFragment.MAX_NUM_PER_PAGE;
                    giftCount = LiveGiftListTabFragment.MAX_NUM_PER_PAGE;
                }
                GridView gridView = (GridView) mActivity.getLayoutInflater().inflate(R.layout.live_fragment_gift_item_container, null);

                // The adapter indexes the shared list at page * count + position, which lands
                // correctly because every page of a multi-page list has count 10.
                GiftGridViewAdapter adapter = new GiftGridViewAdapter(mActivity, i, giftCount);
                gridView.setAdapter(adapter);

                adapter.setGifts(mGiftEntities);
                adapter.setOnGridViewClickListener(new GiftGridViewAdapter.OnGridViewClickListener() {
                    @Override
                    public void onGiftItemClick(AnimResDownloadInfo item) {

                        // Special effect "13" is the red-packet entry: it is never selected for
                        // sending, but opens the red-packet dialog after the login and member-list
                        // checks and closes the gift dialog.
                        if (item.getSpecial_effects().equals("13")) {
                            isSelectedState.set(false);
                            // Returns when isRequestLogin reports true, leaving nothing selected.
                            if (mInteractionCallback.isRequestLogin()) {
                                return;
                            }
                            // Without a member list the red packet does not open; the click also
                            // clears any highlight and stops a running combo countdown.
                            if (mInteractionCallback.getBoboChatMemberList() == null || mInteractionCallback.getBoboChatMemberList().isEmpty()) {
                                ToastUtil.showToast(AppContext.mContext, "网络异常，请稍后重试");
                                resetAllItemView();
                                if (isDoubleHitState.getAndSet(false)) {
                                    mViewDoubleSendingGift.stopCountDownTimer();
                                }
                                return;
                            }
                            LiveRedPacketFragmentDialog.newInstance(new Bundle()).show(getParentFragment().getFragmentManager(), "live_red_packet_dialog");
                            ((LiveGiftFragmentDialog) getParentFragment()).dismiss();
                            return;
                        }

                        // Guard gifts with value "2" are selectable only after isAppliedShouhu
                        // reports true; otherwise the gift dialog closes and nothing is selected.
                        if (item.getGuard() != null && item.getGuard().equals("2")) {
                            LogUtil.i("chen", "守护礼物");
                            boolean isAuthority = mInteractionCallback.isAppliedShouhu(false);//是否已经申请守护
                            if (!isAuthority) {
                                ((LiveGiftFragmentDialog) getParentFragment()).dismiss();
                                return;
                            }
                        }

                        // Clears highlights on every page before the adapter highlights the
                        // clicked cell, since the adapter calls this listener first. Choosing a
                        // new gift also ends a running combo countdown early.
                        resetAllItemView();
                        if (isDoubleHitState.getAndSet(false)) {
                            mViewDoubleSendingGift.stopCountDownTimer();
                        }
                        mCurrSelectedGift = item;
                        isSelectedState.set(true);
                    }
                });

                gridViews.add(gridView);
                mGiftAdapters.add(adapter);
                LogUtil.i(TAG, "init gift gridView" + gridViews.size());
                giftCount = lastPageSize;
            }
        }

        // Runs even with no gifts, giving the pager an empty list of pages.
        GiftPagerAdatper adatper = new GiftPagerAdatper(gridViews);
        vp.setAdapter(adatper);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {


                // Enables every dot, then disables the one for the new page.
                if (dots != null) {
                    for (int i = 0; i < pageNum; i++) {
                        dots[i].setEnabled(true);
                    }
                    dots[position].setEnabled(false);
                }
            }
        });

        return rootView;
    }

    /**
     * Arguments are read here, after onCreateView, so the room and anchor fields are only relied
     * on in click handlers that run later.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle data = getArguments();
        mRoomId = data.getString("room_id");
        mAnchorId = data.getString("anchor_user_id");
        mUserAuthority = data.getInt("liveAuthority");
        mAnchorNickname = data.getString("anchor_nickname");
        mAnchorAvatar = data.getString("anchor_avatar");
        mAnchorLevel = data.getInt("anchor_level");
    }

    /**
     * Hiding the tab drops the visible highlight; the selection flags are left as they are.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            resetAllItemView();
        }
    }

    /**
     * Registered only while resumed so update does not reach a paused fragment; the balance
     * query's result is expected back through update.
     */
    @Override
    public void onResume() {
        super.onResume();
        LiveObservers.getInstance().register(this);
        mInteractionCallback.queryUserAccountBalance();
    }

    /**
     * A running combo countdown is stopped when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        LiveObservers.getInstance().unregister(this);
        if (isDoubleHitState.get()) {
            mViewDoubleSendingGift.stopCountDownTimer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Observer callback: shows the seed and sunshine balances carried by the bundle.
     */
    @Override
    public void update(LiveBundle liveBundle) {
        mTextCurrSeed.setText(liveBundle.userSeedNum + "");
        mTextCurrSunshine.setText(liveBundle.userSunshineNum + "");
    }

    /**
     * Stops the countdown only when a gift is selected and its double_hit is "1".
     */
    public void stopDoubleHitCountDown() {
        if (mCurrSelectedGift != null && mCurrSelectedGift.getDouble_hit().equals("1")) {
            mViewDoubleSendingGift.stopCountDownTimer();
        }
    }

    /**
     * Sends the selected gift once or as part of a combo. It returns early, charging nothing, when
     * nothing is selected, clicks come too fast, the user is the anchor, guard authority is
     * missing or the balance is too low. Otherwise it deducts the cost locally, builds
     * mResultGift, notifies the listener, and for gifts whose double_hit is "0" requests the send
     * and closes the dialog at once.
     */
    private void sendGift() {
        // The listener is required; a missing one fails at the first send attempt.
        if (mGiftClickListener == null) {
            throw new NullPointerException("listener can not be null!");
        }
        if (!isSelectedState.get()) {
            LogUtil.e(TAG, "nothing selected");
            return;
        }
        //判断送礼频率
        if (OnClickUtil.isMostPost(300L)) {
            LogUtil.e(TAG, "送礼频率太快了！！！土豪");
            return;
        }

        // The anchor cannot send gifts in their own room.
        if (UserConstant.getUserId().equals(mAnchorId)) {
            ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.anchor_cant_send_gift_to_others));
            return;
        }
        //判断礼物权限
        if (mCurrSelectedGift.getGuard() != null && mCurrSelectedGift.getGuard().equals("2")) {//判断用户权限
            boolean auth = UserAuthority.checkGiftAuthority(mInteractionCallback.getAuthority());//是否有资格送守护礼物
            if (!auth) {
                LogUtil.i("chen", "守护礼物");
                return;
            }
        }
        LiveBundle liveBundle = mInteractionCallback.getLiveBundle();

        LogUtil.d(TAG, "======================start====================================");
        // Multiplier for this click, supplied by DoubleClickerManager; each path below charges
        // price times this value.
        int currClickCount = mDoubleClickerManger.getNextClickCount();
        // Send type "2" is paid in sunshine, all others in seeds. If the multiplied cost is too
        // high, the click counter resets and a count above 1 is retried as 1. Example: 50
        // sunshine, price 20, count 3 gives 50 - 60 = -10, so the count drops to 1 and 30 is left.
        if (mCurrSelectedGift.getSend_type().equals("2")) {//阳光
            // The price string is parsed as a float and the float result is truncated toward zero
            // when cast to int.
            int sun = (int) (liveBundle.userSunshineNum - currClickCount * Float.valueOf(mCurrSelectedGift.getGift_price()));
            if (sun < 0) {
                mDoubleClickerManger.resetClickCount();
                if (currClickCount > 1) {
                    currClickCount = 1;
                    sun = (int) (liveBundle.userSunshineNum - currClickCount * Float.valueOf(mCurrSelectedGift.getGift_price()));
                }
            }
            if (sun < 0) {
                ToastUtil.show(mActivity, mActivity.getString(R.string.insufficient_sunshine));
                return;
            }

            // Deducted from the shared LiveBundle before any server reply, so the displayed
            // balance changes immediately.
            liveBundle.userSunshineNum = sun;
        } else {//种子
            int seeds = liveBundle.userSeedNum;
            // Seed prices are parsed as integers; a non-integer price string throws
            // NumberFormatException here. Example: 100 seeds, price 30, count 4 gives -20, retried
            // as 1 leaving 70.
            int left = seeds - Integer.valueOf(mCurrSelectedGift.getGift_price()) * currClickCount;
            if (left < 0) {
                mDoubleClickerManger.resetClickCount();
                if (currClickCount > 1) {
                    currClickCount = 1;
                    left = seeds - Integer.valueOf(mCurrSelectedGift.getGift_price()) * currClickCount;
                }
            }
            if (left < 0) {
                ToastUtil.show(mActivity, mActivity.getString(R.string.insufficient_seed));
                return;
            }
            liveBundle.userSeedNum = left;
        }

        // A new entity is built for each click and stamped with the current user as sender.
        mResultGift = DownloadDataMapper.giftDataTransform(mCurrSelectedGift);
        mResultGift.giftOwnerId = UserConstant.getUserId();
        mResultGift.giftOwner = UserConstant.getUserName();
        mResultGift.giftOwnerAvatar = UserConstant.getUserAvatarUrl();
        mResultGift.giftOwnerLevel = UserConstant.getUserLevel();

        // Adds this click's count to the running total; the entity carries the total so far, not
        // just this click.
        mResultGift.count = mSendingGiftCount.addAndGet(currClickCount);//设置数量
        // Combo gifts swap the single-send button for the countdown view; the first click starts
        // it with 8000 and later clicks restart it, which delays the batched request in
        // onFinished.
        if (mResultGift.getDouble_hit().equals("1")) {
            mTextSendGiftOnce.setVisibility(View.INVISIBLE);
            mViewDoubleSendingGift.setVisibility(View.VISIBLE);
            if (!isDoubleHitState.getAndSet(true)) {
                mViewDoubleSendingGift.startCountDownTimer(8000);
            } else {
                mViewDoubleSendingGift.restartCountDownloadTimer();
                LogUtil.e(TAG, "restart timer, " + mSendingGiftCount.get());
            }
            LogUtil.d(TAG, "@@@sending double gift count: " + mSendingGiftCount.get());
        } else {
            resetAllItemView();
        }
        // The listener hears about every accepted click, combo or not; onGiftSendFinished follows
        // only when a request is actually made.
        mGiftClickListener.onGiftSendClick(mResultGift);

        // Shows the balance just deducted above.
        mTextCurrSeed.setText(liveBundle.userSeedNum + "");
        mTextCurrSunshine.setText(liveBundle.userSunshineNum + "");

        LogUtil.i(TAG, "result gift: " + mResultGift);

        // Only "0" sends here; combo gifts wait for the countdown's onFinished to send their
        // total.
        if (mResultGift.getDouble_hit().equals("0")) {//不支持连击的礼物
            LogUtil.d(TAG, "send big gift");
            mInteractionCallback.requestSendGift(
                    mRoomId,
                    mAnchorId,
                    mResultGift.getGift_id(),
                    mResultGift.getGift_name(),
                    mResultGift.getGift_price(),
                    mResultGift.getSend_type(),
                    mResultGift.getIs_prize(),
                    mSendingGiftCount.getAndSet(0)
            );

            // After the request the click counter resets and the dialog closes, so the next send
            // starts fresh.
            mDoubleClickerManger.resetClickCount();
            mGiftClickListener.onGiftSendFinished(mResultGift);
            ((DialogFragment) getParentFragment()).dismiss();
        }
    }


    /**
     * Clears the highlight on every page's adapter.
     */
    private void resetAllItemView() {
        for (GiftGridViewAdapter adapter : mGiftAdapters) {
            adapter.resetSelectedState();
        }
    }

    /**
     * Adapter for one page of the grid. It reads cells from a list shared by all pages, starting
     * at page * count, and remembers the highlighted cell so resetSelectedState can restore it.
     */
    public static class GiftGridViewAdapter extends BaseAdapter {
        private Context context;
        private int page;
        private List<AnimResDownloadInfo> gifts;
        private int count;
        RelativeLayout mLastSelectedLayout;
        RelativeLayout mCurrSelectedLayout;

        TextView mTextLastSelectedGiftName;
        TextView mTextCurrSelectedGiftName;
        TextView mTextLastSelectedGiftPrice;
        TextView mTextCurrSelectedGiftPrice;
        OnGridViewClickListener onGridViewClickListener;

        @Override
        public int getCount() {
            // Reports no cells until setGifts supplies a list.
            return gifts == null ? 0 : count;
        }

        @Override
        public AnimResDownloadInfo getItem(int position) {
            // Example: page 2 with count 10 maps position 3 to index 23 of the shared list.
            return gifts.get(page * count + position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AnimResDownloadInfo gift = gifts.get(page * count + position);
            LiveGiftListTabFragment.GiftGridViewAdapter.ViewHolder holder;
            // Reuses a recycled cell's holder from its tag; new cells get a holder whose initView
            // inflates the layout.
            if (convertView == null) {
                holder = new ViewHolder(context);
                convertView = holder.initView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // setData must follow initView, as it touches the views initView finds.
            holder.setData(gift);
            // Hands the holder and the gift's download state to AnimResDownload.
            AnimResDownload.getAnimResDownload().switchViewHolder(holder, gift.getDownloadState());

            // Placeholder cells only show the placeholder image and get no click listener, so they
            // cannot be selected.
            if (gift.isPlaceholderImg()) {
                holder.imgPlaceholder.setVisibility(View.VISIBLE);
            } else {
                holder.giftName.setText(gift.getGift_name());

                ImageLoader.getInstance().displayImage(gift.getImageurl(), holder.giftIcon, LiveImageOptions.getIconOptions(true, true));
                if (gift.getIcon() != null && !gift.getIcon().isEmpty()) {
                    holder.textEnableToprightIco.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(gift.getIcon(), holder.textEnableToprightIco, LiveImageOptions.getNoDefaultImgOptions(true, true));
                }

                // Price label: send type "2" shows the price in sunshine; otherwise special effect
                // "13" shows the red-packet label and the rest show the price in seeds.
                if (gift.getSend_type() != null && gift.getSend_type().equals("2")) {
                    holder.giftPrice.setText(gift.getGift_price() + "阳光");
                } else {
                    if (gift.getSpecial_effects().equals("13")) {
                        holder.giftPrice.setText("人气红包");
                    } else {
                        holder.giftPrice.setText(gift.getGift_price() + "种子");
                    }

                }

                // The click handler notifies the fragment first, which clears every highlight, and
                // then highlights this cell and records its views for resetSelectedState.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gift.isPlaceholderImg() && Integer.valueOf(gift.getSpecial_effects()) > 0 && gift.getDownloadState() != DownloadState.SUCCESS) {
                            return;
                        }
                        if (onGridViewClickListener != null) {
                            onGridViewClickListener.onGiftItemClick(gift);
                        }

                        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.id_root_layout_gift_item);
                        rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_react_strode_1));
                        mCurrSelectedLayout = rootLayout;

                        TextView giftName = (TextView) view.findViewById(R.id.id_text_gift_name);
                        giftName.setTextColor(context.getResources().getColor(R.color.white));
                        mTextCurrSelectedGiftName = giftName;

                        TextView giftPrice = (TextView) view.findViewById(R.id.id_text_gift_price);
                        giftPrice.setTextColor(context.getResources().getColor(R.color.gray));
                        mTextCurrSelectedGiftPrice = giftPrice;
                    }
                });
            }

            return convertView;
        }

        public void setOnGridViewClickListener(OnGridViewClickListener onGridViewClickListener) {
            this.onGridViewClickListener = onGridViewClickListener;
        }


        /**
         * Replaces the shared list and redraws the page.
         */
        public void setGifts(List<AnimResDownloadInfo> gifts) {
            this.gifts = gifts;
            notifyDataSetChanged();
        }

        public interface OnGridViewClickListener {
            void onGiftItemClick(AnimResDownloadInfo item);
        }

        /**
         * page is the zero-based page index and count the number of cells on the page.
         */
        public GiftGridViewAdapter(Context context, int page, int count) {
            this.page = page;
            this.count = count;
            this.context = context;
        }


        /**
         * Clears the recorded cell's background and restores its name and price colours. The name
         * and price views are recorded together with the layout in the click handler, so they are
         * non-null whenever it is. The recorded cell stays set, so repeated calls repaint the same
         * cell.
         */
        public void resetSelectedState() {
            if (mCurrSelectedLayout != null) {
                mCurrSelectedLayout.setBackground(null);
            }
            if (mCurrSelectedLayout != null) {
                mLastSelectedLayout = mCurrSelectedLayout;
                mLastSelectedLayout.setBackground(null);
                mTextLastSelectedGiftName = mTextCurrSelectedGiftName;
                mTextLastSelectedGiftName.setTextColor(context.getResources().getColor(R.color.color35));
                mTextLastSelectedGiftPrice = mTextCurrSelectedGiftPrice;
                mTextLastSelectedGiftPrice.setTextColor(context.getResources().getColor(R.color.gray));
            }

        }

        /**
         * Holds the views of one grid cell and the gift bound to it, and reflects that gift's
         * download state by showing progress, dimming the icon and disabling the cell until the
         * state is SUCCESS.
         */
        public static class ViewHolder implements DownloadViewHolder<AnimResDownloadInfo> {
            Context context;
            View convertView;
            RelativeLayout rootLayout;
            ImageView giftIcon;
            ImageView textEnableToprightIco;
            ImageView imgPlaceholder;
            TextView giftName;
            TextView giftPrice;
            SimplePercentView progressView;

            AnimResDownloadInfo downloadInfo;


            public ViewHolder(Context context) {
                this.context = context;
            }

            public void setData(AnimResDownloadInfo downloadInfo) {
                this.downloadInfo = downloadInfo;
                // Cells whose special effect needs no downloaded resource are left unchanged here.
                if (AnimWrapper.isNeedDownloadRes(downloadInfo.getSpecial_effects())) {
                    if (downloadInfo.getDownloadState() == DownloadState.SUCCESS) {
                        progressView.setVisibility(View.GONE);
                        giftIcon.setAlpha(1.0f);
                        convertView.setEnabled(true);
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress(downloadInfo.getProgress(), downloadInfo.getFileLength());
                        giftIcon.setAlpha(0.35f);
                        convertView.setEnabled(false);
                    }
                }
            }

            public View initView() {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_item_gift, null);
                rootLayout = (RelativeLayout) convertView.findViewById(R.id.id_root_layout_gift_item);
                progressView = (SimplePercentView) convertView.findViewById(R.id.id_view_download_percent);
                giftIcon = (ImageView) convertView.findViewById(R.id.id_img_gift_icon);
                imgPlaceholder = (ImageView) convertView.findViewById(R.id.id_img_placeholder);
                textEnableToprightIco = (ImageView) convertView.findViewById(R.id.id_img_enable_batter);
                giftName = (TextView) convertView.findViewById(R.id.id_text_gift_name);
                giftPrice = (TextView) convertView.findViewById(R.id.id_text_gift_price);

                return convertView;
            }

            /**
             * Re-applies the download state for the bound gift; unlike setData it skips the
             * isNeedDownloadRes check and leaves the progress view's visibility unchanged while
             * not finished.
             */
            @Override
            public void update() {
                if (downloadInfo.getDownloadState() == DownloadState.SUCCESS) {
                    progressView.setVisibility(View.GONE);
                    giftIcon.setAlpha(1.0f);
                    convertView.setEnabled(true);
                } else {
                    giftIcon.setAlpha(0.35f);
                    convertView.setEnabled(false);
                    progressView.setProgress(downloadInfo.getProgress(), downloadInfo.getFileLength());
                }

            }

            @Override
            public AnimResDownloadInfo getDownloadInfo() {
                return this.downloadInfo;
            }

            @Override
            public Context getContext() {
                return this.context;
            }
        }

    }

}
