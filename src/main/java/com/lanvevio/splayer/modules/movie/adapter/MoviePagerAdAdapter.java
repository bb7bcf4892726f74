/*
 * Fills a vlayout section with mCount items of one ad kind, which is fixed when the adapter is
 * built: an in-house featured entry or a third-party ad. The in-house kind binds an image and a
 * click handler from the entity passed to setBoboAdInfo. The third-party kind reads the ad source
 * from the "movie3dAd" preference and loads one ad asynchronously into the first holder bound. It
 * reports failures through AdResultCallback. A touch listener stores the last down and up
 * coordinates in shared fields, and the ad click and report calls pass those values on.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ad4.quad.ad.QUAD;
import cn.com.ad4.quad.base.QuadNativeAd;
import cn.com.ad4.quad.listener.QuadNativeAdLoadListener;
import cn.com.ad4.quad.loader.QuadNativeAdLoader;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseJugaoAd;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MoviePagerActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.AdinallUtil;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoviePagerAdAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutHelper mLayoutHelper;
    VirtualLayoutManager.LayoutParams mLayoutParams;
    /**
     * Fixed per instance; getItemViewType returns it for every position, so all mCount items use
     * the same holder type.
     */
    int viewType = VIEW_TYPE_BOBO_AD;
    /**
     * Number of items this section shows; set only in the constructor.
     */
    int mCount = 0;

    FeaturedEntity boboAdInfo;
    /**
     * The first third-party holder bound; once set it is never cleared, so later binds of any
     * holder return early and at most one ad request is made per adapter instance.
     */
    MoviePagerAdViewHolder adViewHolder;

    //bobo自己广告类型
    public static final int VIEW_TYPE_BOBO_AD = 2;
    //第三方广告类型
    public static final int VIEW_TYPE_THIRD_AD = 1;

    AdResultCallback mAdCallback;

    //点击位置坐标
    private String down_x = "";
    private String down_y = "";
    private String up_x = "";
    private String up_y = "";
    // 第三方监测需要的点击位置
    private String down_rawx = "";
    /**
     * Same events as the fields above, in screen coordinates from getRawX and getRawY.
     */
    private String down_rawy = "";
    private String up_rawx = "";
    private String up_rawy = "";

    /**
     * viewType should be VIEW_TYPE_BOBO_AD or VIEW_TYPE_THIRD_AD, since onCreateViewHolder builds
     * a holder only for those two values.
     */
    public MoviePagerAdAdapter(Context context, LayoutHelper helper, int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams, int viewType) {
        mContext = context;
        mLayoutHelper = helper;
        mCount = count;
        mLayoutParams = layoutParams;
        this.viewType = viewType;
    }

    public void setAdCallback(AdResultCallback adCallback) {
        mAdCallback = adCallback;
    }

    public void setBoboAdInfo(FeaturedEntity boboAdInfo) {
        // A null entity is ignored and the previous one stays; otherwise every item is rebound,
        // though only the in-house holder reads this field.
        if (boboAdInfo == null) return;
        this.boboAdInfo = boboAdInfo;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatches on the holder's class rather than on the view type; both holder classes are
        // inner classes of this adapter.
        if (viewHolder instanceof MoviePagerBoboAdViewHolder)
            bindBoboAdViewHolder((MoviePagerBoboAdViewHolder) viewHolder, position);
        else if (viewHolder instanceof MoviePagerAdAdapter.MoviePagerAdViewHolder)
            bindAdViewHolder((MoviePagerAdViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_BOBO_AD:
                viewHolder = new MoviePagerBoboAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_recommend_item_ad, parent, false));
                break;
            case VIEW_TYPE_THIRD_AD:
                viewHolder = new MoviePagerAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_pager_ad_layout, parent, false));
                break;
        }
        return viewHolder;
    }

    private void bindBoboAdViewHolder(MoviePagerBoboAdViewHolder viewHolder, final int position) {
        // Nothing is bound until setBoboAdInfo has supplied an entity; a blank image URL leaves
        // the poster as it was.
        if (boboAdInfo == null) return;
        if (!StringUtil.isBlank(boboAdInfo.getImage()))
            ImageLoader.getInstance().displayImage(boboAdInfo.getImage(), viewHolder.poster, ImageOptions.getDefaultImageOption(true, true));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the click happens, so a later setBoboAdInfo changes what
                // the click opens even without a rebind.
                ClickEventUtils.setCommonClickEvent(mContext, boboAdInfo);
            }
        });
    }

    private void bindAdViewHolder(final MoviePagerAdViewHolder viewHolder, final int position) {
        // Only the first holder passed here loads an ad; the async callbacks below write to this
        // field, not to whichever holder is bound later.
        if (adViewHolder != null) return;
        adViewHolder = viewHolder;

        // Logo and label images stay hidden unless the case 9 ad supplies them.
        adViewHolder.mIvAdText.setVisibility(View.GONE);
        adViewHolder.mIvAdLogo.setVisibility(View.GONE);

        // The ad source comes from the "systemSettings" preferences; a missing key yields 0, which
        // falls to the default case and hides the item.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        int adType = sharedPreferences.getInt("movie3dAd", 0);

        viewHolder.poster.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    down_x = String.valueOf(event.getX());
                    down_y = String.valueOf(event.getY());
                    down_rawx = String.valueOf(event.getRawX());
                    down_rawy = String.valueOf(event.getRawY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    up_x = String.valueOf(event.getX());
                    up_y = String.valueOf(event.getY());
                    up_rawx = String.valueOf(event.getRawX());
                    up_rawy = String.valueOf(event.getRawY());
                }
                // Returning false lets the poster's click listener still fire after the
                // coordinates are stored.
                return false;
            }
        });
        switch (adType) {
            case 8://巨告
                // Only the first ad in the response is used; a null response, null list or empty
                // list reports failure but, unlike the other failure paths, does not hide the
                // item.
                AdinallUtil.getInstance().requestAdInfo(3, 2, new AdinallUtil.AdRequestCallback() {
                    @Override
                    public void onAdRequestBack(ResponseJugaoAd ad) {
                        if (ad == null || ad.getAds() == null || ad.getAds().isEmpty()) {
                            if (mAdCallback != null) mAdCallback.requestFailed();
                            return;
                        }
                        LogUtil.i("jugao", "load ad info");
                        ResponseJugaoAd.AdsBean adsBean = ad.getAds().get(0);
                        ImageLoader.getInstance().displayImage(adsBean.getImgurl(), adViewHolder.poster, ImageOptions.getNoDefaultImgOptions(true, true));
                        adViewHolder.title.setText(adsBean.getDisplaytitle());
                        // The coordinate array is built when the response arrives, so it holds the
                        // values recorded by then, not those of a later click.
                        AdinallUtil.getInstance().jugaoReportToServer(adsBean, adViewHolder.poster, new String[]{down_rawx, down_rawy, up_rawx, up_rawy, down_x, down_y, up_x, up_y}, 2, true);
                    }

                    @Override
                    public void onAdRequestFailed(Exception e) {
                        if (mAdCallback != null) mAdCallback.requestFailed();
                    }
                });
                break;
            case 9://磨果广告
                // Three analytics events share one event id and differ in "param": request here,
                // display once the ad is shown, and click on each click.
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("param", "request");
                eventMap.put("position", "影视分类列表");
                MobclickAgent.onEvent(mContext, "ad_moguo", eventMap);
                // The cast requires mContext to be a MoviePagerActivity; any other context throws
                // ClassCastException here.
                final QuadNativeAdLoader adLoader = QUAD.getNativeAdLoader((MoviePagerActivity) mContext, "YOUR_MOGUO_AD_ID", new QuadNativeAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(final QuadNativeAd ad) {
                        JSONObject object = ad.getContent();
                        try {
                            // Uses the first entry of "contentimg". A missing or empty array
                            // throws and is caught below; in that case no impression, display
                            // event or click handler is set up; the slot is hidden and failure
                            // is reported.
                            String imageURL = object.optJSONArray("contentimg").get(0).toString();
                            String adLogo = object.optString("logo");
                            String adText = object.optString("adtext");
                            ImageLoader.getInstance().displayImage(imageURL, adViewHolder.poster, ImageOptions.getNoDefaultImgOptions(true, true));
                            if (!StringUtil.isBlank(adLogo)) {
                                adViewHolder.mIvAdLogo.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(adLogo, adViewHolder.mIvAdLogo, ImageOptions.getNoDefaultImgOptions(true, true));
                            }
                            if (!StringUtil.isBlank(adText)) {
                                adViewHolder.mIvAdText.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(adText, adViewHolder.mIvAdText, ImageOptions.getNoDefaultImgOptions(true, true));
                            }
                            // Reports the impression against the poster view once the image loads
                            // have been started.
                            ad.onAdShowed(adViewHolder.poster);
                            Map<String, String> eventMap = new HashMap<>();
                            eventMap.put("param", "display");
                            eventMap.put("position", "影视分类列表");
                            MobclickAgent.onEvent(mContext, "ad_moguo", eventMap);

                            adViewHolder.poster.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The touch listener sees ACTION_UP before the click is
                                    // delivered, so these coordinates belong to this click.
                                    ad.onAdClick((MoviePagerActivity) mContext, adViewHolder.poster, down_x, down_y, up_x, up_y);
                                    Map<String, String> eventMap = new HashMap<>();
                                    eventMap.put("param", "click");
                                    eventMap.put("position", "影视分类列表");
                                    MobclickAgent.onEvent(mContext, "ad_moguo", eventMap);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Hides the holder passed to this call, which is the same object as
                            // adViewHolder.
                            viewHolder.itemView.setVisibility(View.GONE);
                            if (mAdCallback != null) mAdCallback.requestFailed();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(int code, String s) {
                        LogUtil.e("moguo", "s = " + s);
                        viewHolder.itemView.setVisibility(View.GONE);
                        if (mAdCallback != null) mAdCallback.requestFailed();
                    }
                });
                // If the SDK returns no loader, nothing loads and no callback fires.
                if (adLoader != null) adLoader.loadAds();
                break;
            default:
                // Any other stored value: the slot is hidden and failure is reported at once.
                viewHolder.itemView.setVisibility(View.GONE);
                if (mAdCallback != null) mAdCallback.requestFailed();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    /**
     * Holder for the third-party layout; the logo and text views show images, not text.
     */
    class MoviePagerAdViewHolder extends RecyclerView.ViewHolder {
        CustomShapeImageView poster;
        TextView title;
        ImageView mIvAdLogo;
        ImageView mIvAdText;

        public MoviePagerAdViewHolder(View view) {
            super(view);
            poster = (CustomShapeImageView) view.findViewById(R.id.movie_poster);
            title = (TextView) view.findViewById(R.id.movie_title);
            mIvAdLogo = (ImageView) view.findViewById(R.id.ad_logo);
            mIvAdText = (ImageView) view.findViewById(R.id.ad_txt);
        }
    }

    /**
     * Holder for the in-house ad layout; only poster is bound.
     */
    class MoviePagerBoboAdViewHolder extends RecyclerView.ViewHolder {
        CustomShapeImageView poster;
        View mAdIcon;

        public MoviePagerBoboAdViewHolder(View view) {
            super(view);
            poster = (CustomShapeImageView) view.findViewById(R.id.id_iv_ad);
            mAdIcon = view.findViewById(R.id.id_iv_icon);
        }
    }


    /**
     * Failure is reported from the empty-response, load-error, parse-error and unknown-type paths
     * of bindAdViewHolder.
     */
    public interface AdResultCallback {
        void requestSuccess();

        void requestFailed();
    }
}
