/*
 * Shows the list of downloaded movies with a storage usage bar and an ad slot, and switches
 * between viewing and editing modes driven by EventBus PageEvents. The host activity must
 * implement OnFragmentInteractionListener, which the fragment calls to toggle the top-right
 * control and the bottom bar and to report checked counts. onResume registers an observer with the
 * movie DownloadManager, starts its timer task and loads its info list into the adapter; onPause
 * undoes the observer and the timer. After the activity is created the fragment requests its own
 * ad, and if that yields nothing a handler message falls back to bindAdView, which picks a
 * third-party ad source from shared preferences.
 */
package com.lanvevio.splayer.modules.mycenter.downloadlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ad4.quad.ad.QUAD;
import cn.com.ad4.quad.listener.QuadBannerAdLoadListener;
import cn.com.ad4.quad.loader.QuadBannerAdLoader;
import cn.com.ad4.quad.view.QuadBannerAd;

import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.SdCardUtil;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.fragment.LazyFragment;
import com.lanvevio.idownload.DownloadCommon;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadObserver;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.eventbus.PageEvent;
import com.lanvevio.ientitybase.response.ResponseFeatureList;
import com.lanvevio.ientitybase.response.ResponseJugaoAd;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.InteractionCallback;
import com.lanvevio.splayer.util.AdinallUtil;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/***
 * 离线影片Fragment
 */
public class MovieDownloadListFragment extends LazyFragment {
    private static final String TAG = "MovieDownloadListFragment";

    private ListView mSwipeMenuListViewMovieDownload;
    private FrameLayout mFrameLayoutShowSdcardSpace;
    private ProgressBar mProgressBarShowSdcardSpace;
    private TextView mTextViewShowSdcardSpace;
    /**
     * Starts empty so the adapter has a list to bind in initView; onResume replaces this reference
     * with the DownloadManager's list, and setViewState and the VIEW event read the size of
     * whichever list is current.
     */
    private List<MovieDownloadInfo> mMovieDownloadInfos = new ArrayList<>();
    private MovieDownloadListAdapter mMovieDownloadListAdapter;
    private RelativeLayout mRelativeLayoutRetry;
    private ImageView mImageViewRetry;

    private Activity mActivity;
    private OnFragmentInteractionListener mListener;
    /**
     * Last selection reported by the adapter through mCallback; stays null until the first check
     * change, in which case setViewState skips the count update.
     */
    private List<MovieDownloadInfo> mCheckedEntities;
    private RelativeLayout mLayoutBoboAd;
    private RelativeLayout baiduAd;

    public static MovieDownloadListFragment newInstance() {
        MovieDownloadListFragment fragment = new MovieDownloadListFragment();
        return fragment;
    }

    public MovieDownloadListFragment() {
    }

    /**
     * True while the fragment's own ad is shown or still being requested; MyAdHandler only falls
     * back to a third-party ad when this is false at the moment the message is handled.
     */
    private boolean showBoboAd = true;
    private CustomShapeImageView mIvBoboAd;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        LogUtil.i(TAG, "onAttach onAttach");

        this.mActivity = activity;
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnFragmentInteractionListener!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_download_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mRelativeLayoutRetry = (RelativeLayout) view.findViewById(R.id.relaytivelayout_retry);
        mImageViewRetry = (ImageView) view.findViewById(R.id.imageview_retry);
        mImageViewRetry.setImageResource(R.drawable.public_pic_watch);

        mFrameLayoutShowSdcardSpace = (FrameLayout) view.findViewById(R.id.framelayout_show_sdcard_space);
        mProgressBarShowSdcardSpace = (ProgressBar) view.findViewById(R.id.progressbar_show_sdcard_space);
        mTextViewShowSdcardSpace = (TextView) view.findViewById(R.id.textview_show_sdcard_space);

        mSwipeMenuListViewMovieDownload = (ListView) view.findViewById(R.id.swipemenu_listView_movie_download);
        // mCallback is a field initializer, so it already exists when the adapter is built here
        // and check changes flow back into setViewState.
        mMovieDownloadListAdapter = new MovieDownloadListAdapter(getActivity(), mMovieDownloadInfos, mCallback);
        mSwipeMenuListViewMovieDownload.setAdapter(mMovieDownloadListAdapter);

        mLayoutBoboAd = (RelativeLayout) view.findViewById(R.id.id_layout_bobo_ad);
        mIvBoboAd = (CustomShapeImageView) view.findViewById(R.id.id_iv_ad);

        baiduAd = (RelativeLayout) view.findViewById(R.id.baidu_ad_layout);//百度广告

        // Created in onCreateView, which runs on the main thread, so the handler's messages are
        // handled there and can touch views.
        myAdHandler = new MyAdHandler(this, baiduAd);
    }

    private void bindAdView() {

        LogUtil.i("thirdad", "bindAdView");

        // Set before any preference check, so DELETE and VIEW events will reveal the third-party
        // container from now on even when no source is configured or the load fails.
        showThirdAd = true;
        baiduAd.removeAllViews();

        boolean isShowAd = mActivity.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).
                getBoolean("isShowAd", false);

        int cacheAd = mActivity.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS)
                .getInt("cacheAd", 0);

        // Both preferences default to "off" (false and 0), so nothing is requested unless isShowAd
        // is true and cacheAd is exactly 8 or 9; any other value leaves the container empty.
        if (isShowAd && (cacheAd == 8 || cacheAd == 9)) {
            switch (cacheAd) {
                case 9:   //墨果
                    Map<String, String> params = new HashMap<>();
                    params.put("param", "request");
                    params.put("position", "影视缓存");
                    MobclickAgent.onEvent(mActivity, "ad_moguo", params);
                    // The loader reports request, display and click to the analytics agent under
                    // the same event name with a different "param" value; onAdReady clears the
                    // container again before adding the banner so only one banner is ever inside
                    // it.
                    QuadBannerAdLoader bannerAdLoader = QUAD.getBannerAdLoader(mActivity, "YOUR_QUAD_BANNER_AD_ID",
                            new QuadBannerAdLoadListener() {
                                @Override
                                public void onAdReady(QuadBannerAd quadBannerAd) {
                                    baiduAd.removeAllViews();
                                    baiduAd.setVisibility(View.VISIBLE);
                                    baiduAd.addView(quadBannerAd);
                                }

                                @Override
                                public void onAdFailed(int code, String msg) {
                                }

                                @Override
                                public void onAdShowed() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("param", "display");
                                    params.put("position", "影视缓存");
                                    MobclickAgent.onEvent(mActivity, "ad_moguo", params);
                                }

                                @Override
                                public void onAdClick() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("param", "click");
                                    params.put("position", "影视缓存");
                                    MobclickAgent.onEvent(mActivity, "ad_moguo", params);
                                }
                            });
                    if (bannerAdLoader != null) {
                        bannerAdLoader.loadAds();
                    }
                    break;
                case 8:   //巨高广告
                    AdinallUtil.getInstance().requestAdInfo(1, 4, new AdinallUtil.AdRequestCallback() {
                        @Override
                        public void onAdRequestBack(ResponseJugaoAd response) {
                            // A null response, null list or empty list adds nothing; otherwise
                            // only the first ad in the list is used.
                            if (response == null || response.getAds() == null || response.getAds().isEmpty()) {
                                return;
                            }
                            LogUtil.i("jugao", "load ad info");
                            try {
                                // The image view is added before the image finishes loading, and
                                // the whole build is inside a try so a bad ad entry is logged
                                // instead of crashing the fragment.
                                ImageView jugaoAd = new ImageView(mActivity);
                                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                rlp.addRule(RelativeLayout.END_OF);
                                jugaoAd.setAdjustViewBounds(true);
                                jugaoAd.setLayoutParams(rlp);
                                baiduAd.addView(jugaoAd);


                                ResponseJugaoAd.AdsBean ad = response.getAds().get(0);
                                ImageLoader.getInstance().displayImage(ad.getImgurl(), jugaoAd, ImageOptions.getNoDefaultImgOptions(true, true));

                                // The eight coordinate strings are passed in this fixed order: raw
                                // down, raw up, then local down and up.
                                AdinallUtil.getInstance().jugaoReportToServer(ad, jugaoAd,
                                        new String[]{down_rawx, down_rawy, up_rawx, up_rawy, down_x, down_y, up_x, up_y},
                                        4, true);
                            } catch (Exception e) {
                                LogUtil.e("jugao", e.toString());
                            }
                        }

                        @Override
                        public void onAdRequestFailed(Exception e) {
                            LogUtil.e("jugao", e.toString());
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order here: storage bar first, then EventBus registration, then the ad request; the
        // isRegistered guard matters because registering the same subscriber twice makes EventBus
        // throw.
        lazyLoad();
        setSdcardSpace();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        requestAd();
    }

    private void requestAd() {

        HttpRequest.instance().queryCacheAd(null, new Action1<RetrofitResponse<ResponseFeatureList>>() {
            @Override
            public void call(RetrofitResponse<ResponseFeatureList> response) {
                // Any missing header, non-200 status, missing body, empty list or null first item
                // counts as "no own ad" and triggers the third-party fallback.
                if (response.getHeader() == null || response.getHeader().getRetStatus() != 200 ||
                        response.getBody() == null || response.getBody().getList() == null ||
                        response.getBody().getList().isEmpty() || response.getBody().getList().get(0) == null) {

                    mLayoutBoboAd.setVisibility(View.GONE);
                    showBoboAd = false;
                    if (myAdHandler != null) {
                        // The fallback goes through the handler instead of calling bindAdView
                        // directly, so it runs on the handler's thread and only while the fragment
                        // is still reachable.
                        myAdHandler.sendEmptyMessage(MSG_SHOW_THIRD_AD);
                    }
                    return;
                } else {
                    // Success shows the first list item in the own-ad slot and hides the
                    // third-party container; a click hands the entity to ClickEventUtils.
                    final FeaturedEntity boboAd = response.getBody().getList().get(0);
                    showBoboAd = true;
                    mLayoutBoboAd.setVisibility(View.VISIBLE);
                    baiduAd.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(boboAd.getImage(), mIvBoboAd, ImageOptions.getDefaultImageOption(true, true));
                    mLayoutBoboAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickEventUtils.setCommonClickEvent(mActivity, boboAd);
                        }
                    });
                }

            }
        });
    }

    private static final int MSG_SHOW_THIRD_AD = 4;
    private MyAdHandler myAdHandler;

    /**
     * Static and holding the fragment through a WeakReference, so a queued message does not keep a
     * destroyed fragment reachable; a collected fragment makes handleMessage return without doing
     * anything.
     */
    private static class MyAdHandler extends Handler {

        ViewGroup adParent;
        WeakReference<MovieDownloadListFragment> weakReference;

        public MyAdHandler(MovieDownloadListFragment fragment, ViewGroup adParent) {
            this.adParent = adParent;
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            MovieDownloadListFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }

            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_THIRD_AD:
                    // Re-checked at handling time, so if an own ad became visible after the
                    // message was sent, no third-party ad is bound.
                    if (!fragment.showBoboAd) {
                        fragment.bindAdView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, refreshing rows and the storage bar so they are current
        // whenever the tab becomes visible again.
        mMovieDownloadListAdapter.notifyDataSetChanged();
        setSdcardSpace();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Register and timer start are paired with removeObserver and stopTimerTask in onPause, so
        // the observer only refreshes the list while the fragment is resumed.
        DownloadManager.getMovieDownload().registerObserver(mObserver);
        DownloadManager.getMovieDownload().startTimerTask(10 * 1000, 5 * 1000);
        setSdcardSpace();

        try {
            // The adapter gets the new list reference through setMovieDownLoadList; only
            // ExceptionInInitializerError is caught here, and a null list leaves the previous list
            // and views as they were.
            mMovieDownloadInfos = DownloadManager.getMovieDownload().getDownloadInfoList();
            if (mMovieDownloadInfos != null) {
                if (mMovieDownloadInfos.size() == 0) {
                    showEmptyBackground();
                } else {
                    hideEmptyBackground();
                }
                mMovieDownloadListAdapter.setMovieDownLoadList(mMovieDownloadInfos);
                mMovieDownloadListAdapter.notifyDataSetChanged();
            }
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {

        // Runs before super.onPause so no observer callback reaches the views after pausing.
        DownloadManager.getMovieDownload().removeObserver(mObserver);
        DownloadManager.getMovieDownload().stopTimerTask();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 修改剩余空间展示
     */
    private void setSdcardSpace() {

        try {
            StoragePathUtils storagePathUtils = new StoragePathUtils();

            // The saved storage path falls back to the primary external storage path when no path
            // has been chosen.
            String savePath = mActivity.getSharedPreferences("storageSettings", Context.MODE_PRIVATE).
                    getString("storagePath", Environment.getExternalStorageDirectory().getPath());

            // A saved path other than the primary one is replaced by the primary path when both
            // StoragePathUtils checks on the external storage hold, so the totals below are read
            // from the primary path in that case.
            if (!savePath.equals(Environment.getExternalStorageDirectory().getPath()) &&
                    storagePathUtils.getExternalStorage() == "" &&
                    storagePathUtils.getAvailaleSize(storagePathUtils.getExternalStorage()).equals("0")) {
                savePath = Environment.getExternalStorageDirectory().getPath();
            }

            long sdcardAllSpace = SdCardUtil.getAllSize(savePath);
            long sdcardRemainSpace = SdCardUtil.getAvailaleSize(savePath);
            // 1024 * 1024 * 100 is 104,857,600 bytes (100 MiB); with, say, 50 MiB free the bar
            // switches to the red drawable.
            if (sdcardRemainSpace > 1024 * 1024 * 100) {
                mProgressBarShowSdcardSpace.setProgressDrawable(mActivity.getResources()
                        .getDrawable(R.drawable.progressbar_sdcard_space));
            } else {
                mProgressBarShowSdcardSpace.setProgressDrawable(mActivity.getResources()
                        .getDrawable(R.drawable.progressbar_sdcard_space_red));
            }

            // The byte counts are divided by 100 before the int cast so that max and progress fit
            // the ProgressBar's int range. For example, 64 GB is 68,719,476,736 bytes, which
            // scales to 687,194,767 and stays under 2,147,483,647. Larger totals use a bigger
            // divisor so that the scaled value still fits.
            long scale = Math.max(100, sdcardAllSpace / Integer.MAX_VALUE + 1);
            // Progress is the used space, total minus available, scaled by the same divisor as the
            // max so both stay in the same units.
            mProgressBarShowSdcardSpace.setMax((int) (sdcardAllSpace / scale));
            mProgressBarShowSdcardSpace.setProgress((int) ((sdcardAllSpace - sdcardRemainSpace) / scale));
            mTextViewShowSdcardSpace.setText(getResources().getString(R.string.show_sdcard_space,
                    FomatsUtils.formetFileSize(sdcardAllSpace), FomatsUtils.formetFileSize(sdcardRemainSpace)));
        } catch (Exception e) {
            // Any failure while reading sizes or resources is swallowed, leaving the bar and text
            // with their previous values.
            e.printStackTrace();
        }
    }

    private void showEmptyBackground() {
        mRelativeLayoutRetry.setVisibility(View.VISIBLE);
        mSwipeMenuListViewMovieDownload.setVisibility(View.GONE);
        mFrameLayoutShowSdcardSpace.setVisibility(View.GONE);
        // 隐藏的时候 按钮也需要隐藏
        if (DownloadListActivity.CURRENT_DOWNLOAD_LIST_PAGE == 0) {
            mListener.setRightTopbarVisible(View.INVISIBLE);
        }

        // The bottom bar is hidden here but never shown again by hideEmptyBackground.
        mListener.setRelativeLayoutBottomVisible(View.GONE);
    }

    private void hideEmptyBackground() {
        mRelativeLayoutRetry.setVisibility(View.GONE);
        mSwipeMenuListViewMovieDownload.setVisibility(View.VISIBLE);
        if (DownloadListActivity.CURRENT_DOWNLOAD_LIST_PAGE == 0) {
            mListener.setRightTopbarVisible(View.VISIBLE);
        }
        // In edit mode the storage bar stays hidden; the EDIT event hid it and VIEW shows it
        // again.
        if (!isEditState) {
            mFrameLayoutShowSdcardSpace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the register in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    private boolean isEditState = false;
    private InteractionCallback<MovieDownloadInfo> mCallback = new InteractionCallback<MovieDownloadInfo>() {
        @Override
        public void onCheckedListener(List<MovieDownloadInfo> checkedEntities) {
            // The stored list is reused by setViewState to report the checked count to the
            // activity.
            mCheckedEntities = checkedEntities;
            setViewState();
        }

        @Override
        public void onItemClickListener(MovieDownloadInfo movieDownloadInfo) {
        }
    };

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(PageEvent pageEvent) {
        // Events for other pages are ignored; with POSTING the handler runs on whatever thread
        // posted the event.
        if (pageEvent.getPage() != 0) {
            return;
        }

        LogUtil.e("TAG", "current page ==" + pageEvent.getPage() + "  event== " + pageEvent.name());
        switch (pageEvent) {
            case DELETE:
                // The third-party container is only brought back if bindAdView has run, so an own
                // ad shown by requestAd stays unobstructed.
                if (showThirdAd) {
                    baiduAd.setVisibility(View.VISIBLE);
                }

                isEditState = false;
                // Deleting ends edit mode: the activity is told to switch to VIEW, and the adapter
                // drops the checked rows.
                mListener.setPageEvent(PageEvent.VIEW);
                mMovieDownloadListAdapter.removeCurrentChecked();

                // A plain Handler binds to the posting thread's looper, and the storage bar is
                // recomputed 1000 ms later instead of right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSdcardSpace();
                    }
                }, 1000);

                break;

            case EDIT:
                // Hiding the storage bar here pairs with the isEditState check in
                // hideEmptyBackground, which keeps it hidden while editing.
                isEditState = true;
                mMovieDownloadListAdapter.setCheckBoxVisible(true);
                mFrameLayoutShowSdcardSpace.setVisibility(View.GONE);
                break;

            case VIEW:
                isEditState = false;
                if (showThirdAd) {
                    baiduAd.setVisibility(View.VISIBLE);
                }

                mMovieDownloadListAdapter.setCheckBoxVisible(false);
                // The storage bar reappears only for a non-empty list, matching
                // showEmptyBackground, which hides it when there are no downloads.
                if (mMovieDownloadInfos != null && mMovieDownloadInfos.size() > 0) {
                    mFrameLayoutShowSdcardSpace.setVisibility(View.VISIBLE);
                } else {
                    mFrameLayoutShowSdcardSpace.setVisibility(View.GONE);
                }
                break;
            case SELECT_ALL:
                // Select-all counts as edit mode, so a later hideEmptyBackground keeps the storage
                // bar hidden.
                isEditState = true;
                mMovieDownloadListAdapter.selectAll();
                break;
            default:
                break;
        }
    }

    private DownloadObserver mObserver = new DownloadObserver() {

        @Override
        public void onRefresh() {
            // The adapter null check guards callbacks that arrive before initView has run; each
            // refresh also recomputes the storage bar because progress changes used space.
            if (mMovieDownloadListAdapter != null) {
                mMovieDownloadListAdapter.notifyDataSetChanged();
                setSdcardSpace();
            }
        }
    };

    /**
     * Turned on by bindAdView and never reset, so from then on DELETE and VIEW make the
     * third-party container visible.
     */
    private boolean showThirdAd = false;
    private String down_x = "";
    private String down_y = "";
    private String up_x = "";
    private String up_y = "";

    private String down_rawx = "";
    private String down_rawy = "";
    private String up_rawx = "";
    private String up_rawy = "";

    /**
     * 监听进度变化
     */
    class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the file-download-changed action triggers a redraw; any other action delivered
            // to this receiver is ignored.
            if (DownloadCommon.ACTION_FILE_DOWNLOAD_CHANGED.equals(intent.getAction())) {
                if (mMovieDownloadListAdapter != null) {
                    mMovieDownloadListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows or hides the empty background from the current list size, then reports checked versus
     * total, e.g. 2 of 5 items gives setCheckedCount(2, 5); a null list changes nothing.
     */
    private void setViewState() {
        if (mMovieDownloadInfos == null) {
            return;
        }
        int totalCount = mMovieDownloadInfos.size();
        if (totalCount > 0) {
            hideEmptyBackground();
        } else {
            showEmptyBackground();
        }
        if (mCheckedEntities != null) {
            mListener.setCheckedCount(mCheckedEntities.size(), totalCount);
        }
    }

    @Override
    protected void lazyLoad() {}
}
