/*
 * Shows the user's bag of owned gifts as pages of ten cells in a ViewPager with dot indicators,
 * and sends a chosen gift to the room's anchor through the host activity's LiveCallback. The shown
 * list comes from setGiftBatList, a JSON cache in SharedPreferences, or a server query answered
 * through updateGiftBagList. It is padded with placeholder cells to a whole number of pages, and
 * every page adapter shares it. Tapping a cell selects it, and each send tap lowers that item's
 * stock and adds to a running count. Combo-flagged gifts restart a countdown on each tap and send
 * the summed count when it ends; other gifts are sent at once and the parent dialog is dismissed.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.activity.LiveUserRechargeCenterActivity;
import com.lanvevio.livebase.modules.mainpage.adapter.GiftPagerAdatper;
import com.lanvevio.livebase.modules.mainpage.anim.AnimWrapper;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGiftBagListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.modules.mainpage.util.DoubleClickerManager;
import com.lanvevio.livebase.modules.mainpage.view.CountDownCirclePercentView;
import com.lanvevio.livebase.modules.mainpage.view.SimplePercentView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives balance and bag-list updates as a LiveGiftBagListener while registered with
 * LiveObservers, from onActivityCreated until onDestroyView.
 */
public class LiveGiftBagTabFragment extends BaseFragment implements LiveGiftBagListener {

    public static final String TAG_NAME = "LiveGiftBagTabFragment";
    /**
     * Cells per GridView page; the shown list is padded to a multiple of this so every page
     * adapter can index its slice as page * count + position.
     */
    static final int MAX_NUM_PER_PAGE = 10;
    private static final String TAG = "@live&Bobo";
    /**
     * Must be set before any send: sendGift throws NullPointerException while this is null, and
     * the countdown's onFinished also calls it.
     */
    LiveGiftFragmentDialog.OnGiftListener mGiftClickListener;
    /**
     * The host activity, cast in onAttach; it supplies balances, the server query for the bag and
     * the actual send requests.
     */
    LiveCallback mInteractionCallback;
    View rootView;
    private ViewPager viewPager; // 左右滑动的界面
    /**
     * Page views shared with giftPagerAdapter; cleared and refilled on every refreshGiftList.
     */
    private List<View> gridViews = new ArrayList<>();
    /**
     * One adapter per page, in page order; used to push list changes to all pages and to clear
     * highlights on all pages.
     */
    private List<GiftGridViewAdapter> mGiftAdapters = new ArrayList<>();
    GiftPagerAdatper giftPagerAdapter;
    /**
     * Number of pages in the padded list, at least 1 after a refresh; it bounds the dot loop in
     * onPageSelected.
     */
    int pageNum = 1;
    Activity mActivity;
    /**
     * List mapped from a server response, and the only list saveBagGiftList writes; it stays null
     * when the grids were filled from the cache.
     */
    List<AnimResDownloadInfo> mGiftEntities;
    /**
     * Working list the grids show; when copied from mGiftEntities it holds the same item objects,
     * so stock changes made in sendGift also reach the list that gets saved.
     */
    List<AnimResDownloadInfo> mCopyGiftList = new ArrayList<>();
    String mRoomId;
    String mAnchorId;
    /**
     * The item of the last tapped cell, taken from mCopyGiftList; sendGift lowers its stock in
     * place.
     */
    private AnimResDownloadInfo mCurrSelectedGift;
    DoubleClickerManager mDoubleClickerManger;
    //滑动指示的小圆点
    ImageView[] dots;
    /**
     * Rebuilt on every send tap; the countdown's onFinished reads it to send the combo total.
     */
    private LiveGiftEntity mResultGift;
    LinearLayout dotContainer;
    private String mAnchorNickname = "";
    private String mAnchorAvatar = "";
    private int mAnchorLevel = 1;
    TextView mTextSendGiftOnce;
    TextView mTextCurrSunshine;
    int mUserAuthority = 0;
    TextView mTextCurrSeed;
    /**
     * Units in the send being built; each tap adds to it and getAndSet(0) zeroes it when a request
     * goes out, so three one-unit combo taps send 3.
     */
    AtomicInteger mSendingGiftCount = new AtomicInteger();
    /**
     * True while a combo countdown runs; set by the first combo tap, cleared when the countdown
     * ends or another cell is tapped.
     */
    AtomicBoolean isDoubleHitState = new AtomicBoolean(false);
    /**
     * Set by any cell tap and cleared when a countdown ends; sendGift does nothing while it is
     * false.
     */
    AtomicBoolean isSelectedState = new AtomicBoolean(false);
    private static final String KEY_BAG_GIFT_LIST = "key_bag_gift_list";
    /**
     * Countdown view that also serves as the send button during a combo; shown only while a combo
     * runs.
     */
    CountDownCirclePercentView mViewDoubleSendingGift;

    /**
     * Arguments must carry room_id, anchor_user_id, liveAuthority, anchor_nickname, anchor_avatar
     * and anchor_level, which onActivityCreated reads.
     */
    public static LiveGiftBagTabFragment newInstance(Bundle bundle) {
        LiveGiftBagTabFragment fragment = new LiveGiftBagTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnGiftListener(LiveGiftFragmentDialog.OnGiftListener listener) {
        this.mGiftClickListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.mActivity = activity;
        try {
            // A host that does not implement LiveCallback fails here with a rethrown
            // ClassCastException, before any view is built.
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout
                .live_fragment_gfit_list_tab, container, false);
        // Created anew with each view, so a recreated view starts counting clicks from scratch.
        mDoubleClickerManger = new DoubleClickerManager();
        mTextCurrSeed = (TextView) this.rootView.findViewById(R.id.id_text_my_balance);
        mViewDoubleSendingGift = (CountDownCirclePercentView) this.rootView.findViewById(R.id.id_count_down_send_gift_view);
        mTextSendGiftOnce = (TextView) this.rootView.findViewById(R.id.id_text_send_gift_confirm);
        mTextCurrSunshine = (TextView) this.rootView.findViewById(R.id.id_text_sunshine_num);
        // Shows the balances known at creation; later changes arrive through update().
        LiveBundle data = mInteractionCallback.getLiveBundle();
        mTextCurrSeed.setText(data.userSeedNum + "");
        mTextCurrSunshine.setText(data.userSunshineNum + "");
        // Tapping the balance area opens the recharge center.
        this.rootView.findViewById(R.id.id_layout_to_send_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LiveUserRechargeCenterActivity.class);
                mActivity.startActivity(intent);
            }
        });
        // During a combo this view replaces the send button, so further taps on it go through
        // sendGift and extend the same combo.
        mViewDoubleSendingGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
        // 设置CountDownListener的监听回调
        mViewDoubleSendingGift.setCountdownListener(new CountDownCirclePercentView.CountDownListener() {

            @Override
            public void onFinished() {
                // 发送最终的礼物
                mDoubleClickerManger.resetClickCount();
                // Ends the combo: restores the single send button, clears highlights and selection
                // so a new cell tap is needed, then sends the summed count and zeroes it.
                mTextSendGiftOnce.setVisibility(View.VISIBLE);
                mViewDoubleSendingGift.setVisibility(View.GONE);
                resetAllItemView();
                isSelectedState.set(false);
                isDoubleHitState.set(false);
                LogUtil.d(TAG, "@@@send small gift");
                mInteractionCallback.requestSendBagGift(mRoomId, mAnchorId, mResultGift.getGift_id()
                        , mResultGift.getGift_name(), mResultGift.getGift_price(), mResultGift.getSend_type()
                        , mSendingGiftCount.getAndSet(0));
                mGiftClickListener.onGiftSendFinished(mResultGift);
                LogUtil.d(TAG, "countdown is finished:");
            }
        });
        mTextSendGiftOnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
        viewPager = (ViewPager) this.rootView.findViewById(R.id.id_view_pager_gift);
        giftPagerAdapter = new GiftPagerAdatper(gridViews);
        viewPager.setAdapter(giftPagerAdapter);
        // Dots exist only when there is more than one page; dots stays null otherwise, which the
        // null check below relies on.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // All dots are re-enabled and then the current one disabled, so the disabled dot
                // marks the visible page.
                if (dots != null) {
                    for (int x = 0; x < pageNum; x++) {
                        dots[x].setEnabled(true);
                    }
                    dots[index].setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LiveObservers.getInstance().register(this);
        Bundle bundle = getArguments();
        // getArguments must be non-null here, as newInstance supplies.
        mRoomId = bundle.getString("room_id");
        mAnchorId = bundle.getString("anchor_user_id");
        mUserAuthority = bundle.getInt("liveAuthority");
        mAnchorNickname = bundle.getString("anchor_nickname");
        mAnchorAvatar = bundle.getString("anchor_avatar");
        mAnchorLevel = bundle.getInt("anchor_level");
        // Arguments are read on every creation, and the list is loaded on restore as well.
        // Source order is as follows. A list set through setGiftBatList before this point comes
        // first, then the cached list, then a server query. While the query is pending,
        // refreshGiftList shows a single page of placeholders, and updateGiftBagList later
        // replaces them.
        ArrayList<AnimResDownloadInfo> bagGiftList = getBagGiftListFromSP();
        if (this.mGiftEntities != null) {
            mCopyGiftList.addAll(this.mGiftEntities);
        } else if (bagGiftList == null || bagGiftList.isEmpty()) {
            // no local data, query from server
            mInteractionCallback.queryGiftBagList();
        } else {
            // use local data
            mCopyGiftList.clear();
            mCopyGiftList.addAll(bagGiftList);
        }
        // Runs even while the server query is pending; an empty list becomes one page of ten
        // placeholders.
        refreshGiftList();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 连击倒计时中暂停时，停止倒计时
        if (isDoubleHitState.get()) {
            // Stops the countdown only while a combo is active.
            mViewDoubleSendingGift.stopCountDownTimer();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Saves on each stop, so stock lowered while the fragment was visible is written to the
        // cache.
        saveBagGiftList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated so no updates reach a fragment without
        // a view.
        LiveObservers.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only clears cell highlights; the selection flag and current gift are left as they are.
        if (hidden) {
            // release selected state
            resetAllItemView();
        }
    }

    /**
     * Stops the timer only when the current selection is a combo gift; does nothing when nothing
     * has been selected.
     */
    public void stopDoubleHitCountDown() {
        if (mCurrSelectedGift != null && mCurrSelectedGift.getDouble_hit().equals("1")) {
            mViewDoubleSendingGift.stopCountDownTimer();
        }
    }

    @Override
    public void update(LiveBundle data) {
        // Observer callback: shows the new seed and sunshine balances.
        this.mTextCurrSeed.setText(data.userSeedNum + "");
        this.mTextCurrSunshine.setText(data.userSunshineNum + "");
    }

    @Override
    public void updateGiftBagList(LiveResponseGiftList response) {
        List<LiveGiftEntity> product_list = response.getProduct_list();
        // Maps the server's product list together with the current download info list into
        // download-aware items.
        this.mGiftEntities = DownloadDataMapper.animDataTransform(AnimResDownload.getAnimResDownload().getDownloadInfoList(), product_list);
        // Replaces whatever was shown, including the placeholders used while the query was
        // pending, rebuilds all pages and writes the new list to the cache.
        mCopyGiftList.clear();
        mCopyGiftList.addAll(this.mGiftEntities);
        refreshGiftList();
        saveBagGiftList();
    }

    private void saveBagGiftList() {
        // Writes only a non-empty mapped list while an activity is attached; apply() stores the
        // value without waiting for the disk write.
        if (mGiftEntities != null && !mGiftEntities.isEmpty() && mActivity != null) {
            Gson gson = new Gson();
            String json = gson.toJson(mGiftEntities);
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("sp_name_live_gift_list", Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(KEY_BAG_GIFT_LIST, json).apply();
        }
    }

    private ArrayList<AnimResDownloadInfo> getBagGiftListFromSP() {
        // Uses mActivity, so it must run after onAttach; the result may be null when nothing is
        // stored, and onActivityCreated treats that like an empty list.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("sp_name_live_gift_list", Context.MODE_MULTI_PROCESS);
        String giftListJsonStr = sharedPreferences.getString(KEY_BAG_GIFT_LIST, "");
        Gson gson = new Gson();
        ArrayList<AnimResDownloadInfo> giftList = gson.fromJson(giftListJsonStr, new TypeToken<ArrayList<AnimResDownloadInfo>>() {
        }.getType());
        return giftList;
    }

    public void setGiftBatList(LiveResponseGiftList response) {
        // Only stores the mapped list without rebuilding pages; it is shown when onActivityCreated
        // runs after this call.
        this.mGiftEntities = DownloadDataMapper.animDataTransform(AnimResDownload.getAnimResDownload().getDownloadInfoList(), response.getProduct_list());
    }


    private void refreshGiftList() {
        // Pages, adapters and pager children are rebuilt from scratch, so any earlier highlight or
        // adapter is dropped.
        gridViews.clear();
        mGiftAdapters.clear();
        viewPager.removeAllViews();
        // Pads the list to whole pages: 23 gifts give remainder 3 and 7 placeholders (30 cells, 3
        // pages); 20 gifts get no padding (2 pages); an empty list gets 10 (1 page).
        int remainder = mCopyGiftList.size() % MAX_NUM_PER_PAGE;
        if (mCopyGiftList.size() == 0 || remainder > 0) {
            for (int i = 0; i < MAX_NUM_PER_PAGE - remainder; i++) {
                AnimResDownloadInfo info = new AnimResDownloadInfo();
                info.setPlaceholderImg(true);
                mCopyGiftList.add(info);
            }
        }
        // pageNum is reassigned on every refresh. The padded list always holds at least one page.
        pageNum = mCopyGiftList.size() / MAX_NUM_PER_PAGE;
        LogUtil.i(TAG, " gift page size:" + pageNum + "   remainder:" + remainder + "   default:" + (MAX_NUM_PER_PAGE - remainder));
        // Dot indicators are built only for two or more pages; the first dot starts disabled to
        // mark page 0.
        if (pageNum > 1) {
            dots = new ImageView[pageNum];
            dotContainer = (LinearLayout) rootView.findViewById(R.id.id_layout_dot_container);
            dotContainer.removeAllViews();
            for (int i = 0; i < pageNum; i++) {
                ImageView imageView = new ImageView(mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = getResources().getDimensionPixelOffset(R.dimen.dp6);
                params.width = getResources().getDimensionPixelOffset(R.dimen.dp6);
                params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp5);
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp5);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.white_dot_select);
                dotContainer.addView(imageView);
                dots[i] = imageView;
                dots[i].setEnabled(true);
            }
            dots[0].setEnabled(false);
        }

        int totalNum = mCopyGiftList.size();
        // With the list padded, every page gets count 10: for 30 cells the loop leaves totalNum at
        // 20, then 10, and the last page takes the remaining 10.
        for (int i = 0; i < pageNum; i++) {
            if (totalNum > MAX_NUM_PER_PAGE) {
                totalNum -= MAX_NUM_PER_PAGE;
                remainder = MAX_NUM_PER_PAGE;
            } else {
                remainder = totalNum;
            }
            LayoutInflater inflater = mActivity.getLayoutInflater();
            GridView gridView = (GridView) inflater.inflate(
                    R.layout.live_fragment_gift_item_container, null);
            // Each adapter shows the slice starting at its page index times its count of the
            // shared list.
            GiftGridViewAdapter adapter = new GiftGridViewAdapter(mActivity, i, remainder);
            gridView.setAdapter(adapter);
            gridViews.add(gridView);
            mGiftAdapters.add(adapter);
            adapter.setOnGridViewClickListener(new GiftGridViewAdapter.OnGridViewClickListener() {
                @Override
                public void onGiftItemClick(AnimResDownloadInfo info) {
                    // release current select state
                    resetAllItemView();
                    if (isDoubleHitState.getAndSet(false)) {
                        mViewDoubleSendingGift.stopCountDownTimer();
                    }
                    mCurrSelectedGift = info;
                    isSelectedState.set(true);
                }
            });
            LogUtil.i(TAG, "init gift gridView" + gridViews.size());
        }
        // Setting the adapter again makes the ViewPager build its pages from the new view list.
        giftPagerAdapter.setPageViews(gridViews);
        viewPager.setAdapter(giftPagerAdapter);
        // The new adapters show nothing until they receive the list here, since getCount is 0
        // while their list is null.
        notifyDataUpdate();
    }

    private void sendGift() {
        if (mGiftClickListener == null) {
            // Sending without a listener is a programming error, so it throws instead of
            // returning.
            throw new NullPointerException("listener can not be null!");
        }
        // Guard order: a cell must be selected, taps must pass the OnClickUtil throttle, and the
        // anchor cannot send to their own room.
        if (!isSelectedState.get()) {
            LogUtil.e(TAG, "nothing selected");
            return;
        } else if (OnClickUtil.isMostPost(300)) {
            LogUtil.e(TAG, "送礼频率太快了！！！土豪");
            return;
        } else if (UserConstant.getUserId().equals(mAnchorId)) {
            ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.anchor_cant_send_gift_to_others));
            return;
        }
        LogUtil.d(TAG, "======================start====================================");
        // Clamps the amount deducted per tap: with stock 5 and a next count of 4, 5 - 4 = 1 ≤ 1,
        // so only 1 is sent and stock becomes 4; the clamp also keeps stock from dropping below 0.
        int nextClickCount = mDoubleClickerManger.getNextClickCount();
        int num = mCurrSelectedGift.getNum();
        if (num > 0) {
            if (num - nextClickCount <= 1) {
                nextClickCount = 1;
            }
        } else {
            LogUtil.e(TAG, "此礼物已送完了");
            return;
        }
        num = num - nextClickCount;
        // Lowers stock on the shared item in place, then refreshes every page so the cell shows
        // the new "xN" label.
        mCurrSelectedGift.setNum(num);
        notifyDataUpdate();
        // Builds the outgoing gift from the selection and stamps it with the current user as
        // sender.
        mResultGift = DownloadDataMapper.giftDataTransform(mCurrSelectedGift);
        mResultGift.giftOwnerId = UserConstant.getUserId();
        mResultGift.giftOwner = UserConstant.getUserName();
        mResultGift.giftOwnerAvatar = UserConstant.getUserAvatarUrl();
        mResultGift.giftOwnerLevel = UserConstant.getUserLevel();
        // Adds this tap's amount to the running total, so the count reported to the listener is
        // the combo total so far.
        mResultGift.count = mSendingGiftCount.addAndGet(nextClickCount);
        if (mResultGift.getDouble_hit().equals("1")) {
            // INVISIBLE keeps the send button's space in the layout while the countdown view takes
            // its place.
            mTextSendGiftOnce.setVisibility(View.INVISIBLE);
            mViewDoubleSendingGift.setVisibility(View.VISIBLE);
            // The first combo tap starts the countdown with 8000; later taps restart it, which
            // keeps the combo open.
            if (!isDoubleHitState.getAndSet(true)) {
                mViewDoubleSendingGift.startCountDownTimer(8000);
            } else {
                mViewDoubleSendingGift.restartCountDownloadTimer();
                LogUtil.e(TAG, "restart timer, " + mSendingGiftCount.get());
            }
            // Stock is used up: stops the countdown, removes the item and adds a placeholder so
            // the list stays a whole number of pages, then rebuilds the grids.
            if (num == 0) {
                ToastUtil.show(mActivity, mCurrSelectedGift.getGift_name() + "库存已送完");
                mViewDoubleSendingGift.stopCountDownTimer();
                resetAllItemView();
                mCopyGiftList.remove(mCurrSelectedGift);
                AnimResDownloadInfo info = new AnimResDownloadInfo();
                info.setPlaceholderImg(true);
                mCopyGiftList.add(info);
                refreshGiftList();
            }
            LogUtil.d(TAG, "@@@sending double gift count: " + mSendingGiftCount.get());
        } else {
            // Non-combo gifts only clear highlights here; the request itself is sent below.
            resetAllItemView();
        }
        // Called on every tap, combo or not, with the gift and its running count.
        mGiftClickListener.onGiftSendClick(mResultGift);
        // Only a double_hit of "0" sends at once; any value other than "1" or "0" gets no request
        // in this method.
        if (mResultGift.getDouble_hit().equals("0")) {
            LogUtil.d(TAG, "send big gift");
            mInteractionCallback.requestSendBagGift(mRoomId, mAnchorId, mResultGift.getGift_id()
                    , mResultGift.getGift_name(), mResultGift.getGift_price(), mResultGift.getSend_type()
                    , mSendingGiftCount.getAndSet(0));
            mDoubleClickerManger.resetClickCount();
            mGiftClickListener.onGiftSendFinished(mResultGift);
            // Assumes this fragment is a child of a DialogFragment, which is closed after an
            // immediate send.
            DialogFragment dia = (DialogFragment)this.getParentFragment();
            dia.dismiss();
        }
    }

    private void resetAllItemView() {
        // Clears the highlighted cell of every page, since a selection may sit on a page other
        // than the visible one.
        for (GiftGridViewAdapter adapter : mGiftAdapters) {
            adapter.resetSelectedState();
        }
    }

    private void notifyDataUpdate() {
        // Every page adapter gets the same list object and reads only its own slice of it.
        for (GiftGridViewAdapter adapter : mGiftAdapters) {
            adapter.setGifts(mCopyGiftList);
        }
    }

    /**
     * Adapter for one page of the grid; it reads cells page * count to page * count + count - 1
     * from the shared list and tracks the cell it last highlighted.
     */
    public static class GiftGridViewAdapter extends BaseAdapter {

        /**
         * Views of the highlighted cell, kept so resetSelectedState can restore their default
         * look.
         */
        RelativeLayout mCurrSelectedLayout;
        RelativeLayout mLastSelectedLayout;
        TextView mTextCurrSelectedGiftName;
        TextView mTextLastSelectedGiftName;
        TextView mTextCurrSelectedGiftPrice;
        TextView mTextLastSelectedGiftPrice;

        public void setOnGridViewClickListener(OnGridViewClickListener listener) {
            this.onGridViewClickListener = listener;
        }

        public interface OnGridViewClickListener {
            void onGiftItemClick(AnimResDownloadInfo info);
        }

        OnGridViewClickListener onGridViewClickListener;
        private int page;
        private int count;
        private Context context;
        private List<AnimResDownloadInfo> gifts;

        public void setGifts(List<AnimResDownloadInfo> gifts) {
            this.gifts = gifts;
            notifyDataSetChanged();
        }

        public GiftGridViewAdapter(Context context, int page, int count) {
            this.page = page;
            this.count = count;
            this.context = context;
        }

        /**
         * Restores the background and text colors of the last highlighted cell; the reference is
         * kept, so later calls reset the same cell again.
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

        @Override
        public int getCount() {
            // Fixed at count once a list is set, not at the list's size; this works because the
            // list is padded to whole pages.
            return gifts == null ? 0 : count;
        }

        @Override
        public AnimResDownloadInfo getItem(int position) {
            // Index example: page 2 with count 10 and position 3 reads element 23.
            return gifts.get(page * count + position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; the grid relies on positions only.
            return 0;
        }


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AnimResDownloadInfo gift = gifts.get(page * count + position);
            ViewHolder holder;
            // A cell whose stock is 0 always gets a newly inflated view instead of reusing the
            // recycled one.
            if (convertView == null || gift.getNum() == 0) {
                holder = new ViewHolder(context);
                convertView = holder.initView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setData(gift);
            AnimResDownload.getAnimResDownload().switchViewHolder(holder, gift.getDownloadState());
            // Placeholder cells show the placeholder image, clear the stock badge and get no click
            // listener here.
            if (gift.isPlaceholderImg()) {
                holder.imgPlaceholder.setVisibility(View.VISIBLE);
                holder.textEnableToprightIco.setText("");
                holder.textEnableToprightIco.setBackground(null);
            } else {
                holder.giftName.setText(gift.getGift_name());
                ImageLoader.getInstance().displayImage(gift.getImageurl(), holder.giftIcon,
                        LiveImageOptions.getIconOptions(true, true));
                // Stock badge, such as "x3"; bag gifts are shown with the free label instead of a
                // price.
                holder.textEnableToprightIco.setText("x" + gift.getNum());
                holder.giftPrice.setText("免费");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The placeholder check comes first, so the special-effects value is
                        // parsed only for placeholders; such a cell is ignored until its download
                        // has succeeded.
                        if (gift.isPlaceholderImg() && Integer.valueOf(gift.getSpecial_effects()) > 0) {
                            if (gift.getDownloadState() != DownloadState.SUCCESS) {
                                return;
                            }
                        }
                        // Notifies the fragment first, because its handler clears every highlight;
                        // doing it after the styling below would undo the new highlight at once.
                        if (onGridViewClickListener != null) {
                            onGridViewClickListener.onGiftItemClick(gift);
                        }
                        LogUtil.e("TTTTT", "###########" + gift.getGift_name());
                        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.id_root_layout_gift_item);
                        root.setBackground(context.getResources().getDrawable(R.drawable.bg_react_strode_1));
                        mCurrSelectedLayout = root;
                        TextView textGiftName = (TextView) view.findViewById(R.id.id_text_gift_name);
                        textGiftName.setTextColor(context.getResources().getColor(R.color.white));
                        mTextCurrSelectedGiftName = textGiftName;
                        TextView textGiftPrice = (TextView) view.findViewById(R.id.id_text_gift_price);
                        textGiftPrice.setTextColor(context.getResources().getColor(R.color.gray));
                        mTextCurrSelectedGiftPrice = textGiftPrice;
                    }
                });
            }
            return convertView;
        }


        /**
         * 背包礼物格子对应的ViewHolder类
         */
        public static class ViewHolder implements DownloadViewHolder<AnimResDownloadInfo> {

            SimplePercentView progressView;
            ImageView imgPlaceholder;
            ImageView giftIcon;
            TextView textEnableToprightIco;
            TextView giftName;
            TextView giftPrice;
            RelativeLayout rootLayout;
            AnimResDownloadInfo downloadInfo;
            Context mContext;
            View convertView;

            public ViewHolder(Context context) {
                this.mContext = context;
            }

            /**
             * initView must have run before this, since the views are used directly.
             */
            public void setData(final AnimResDownloadInfo downloadInfo) {
                this.downloadInfo = downloadInfo;
                // Only gifts that need a downloaded resource are touched: until the download
                // succeeds the cell shows progress, a dimmed icon at 0.35 alpha and is disabled.
                if (AnimWrapper.isNeedDownloadRes(this.downloadInfo.getSpecial_effects())) {
                    if (this.downloadInfo.getDownloadState() == DownloadState.SUCCESS) {
                        progressView.setVisibility(View.GONE);
                        giftIcon.setAlpha(1.0f);
                        convertView.setEnabled(true);
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress(this.downloadInfo.getProgress(),
                                this.downloadInfo.getFileLength());
                        giftIcon.setAlpha(0.35f);
                        convertView.setEnabled(false);
                    }
                }
            }

            public View initView() {

                // Inflated without a parent, so the layout's root parameters are not applied at
                // inflate time.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.live_item_gift_bag, null);
                rootLayout = (RelativeLayout) convertView.findViewById(R.id.id_root_layout_gift_item);
                progressView = (SimplePercentView) convertView.findViewById(R.id.id_view_download_percent);
                giftIcon = (ImageView) convertView.findViewById(R.id.id_img_gift_icon);
                imgPlaceholder = (ImageView) convertView.findViewById(R.id.id_img_placeholder);
                textEnableToprightIco = (TextView) convertView.findViewById(R.id.id_img_enable_batter);
                giftName = (TextView) convertView.findViewById(R.id.id_text_gift_name);
                giftPrice = (TextView) convertView.findViewById(R.id.id_text_gift_price);
                return convertView;
            }

            @Override
            public void update() {
                // Unlike setData, applies to any gift and leaves the progress view's visibility as
                // it is while not yet done.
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
            public Context getContext() {
                return mContext;
            }

            @Override
            public AnimResDownloadInfo getDownloadInfo() {
                return downloadInfo;
            }
        }
    }

}
