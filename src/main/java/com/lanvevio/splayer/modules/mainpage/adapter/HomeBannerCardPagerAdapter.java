/*
 * Supplies the pages of the home banner gallery, one per FeaturedEntity, building each page's view
 * once and caching it by position in mViews. Entries whose datatype is "adconf" become ad pages.
 * On those pages a touch listener records press and release coordinates into adapter fields shared
 * by all pages, and the entry id selects the ad source: AdinallUtil for id 8, with the loaded ad
 * kept in mAdJugaoList, or a QUAD native ad for id 9. Other entries show their image and forward
 * taps to the listener set through setOnItemClickListener. The recorded coordinates are passed as
 * strings to the ad reporting and click calls.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.ad4.quad.ad.QUAD;
import cn.com.ad4.quad.base.QuadNativeAd;
import cn.com.ad4.quad.listener.QuadNativeAdLoadListener;
import cn.com.ad4.quad.loader.QuadNativeAdLoader;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseJugaoAd;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.AdinallUtil;
import com.lanvevio.splayer.util.gallerypager.GalleryPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeBannerCardPagerAdapter extends GalleryPagerAdapter {
    private Context mContext;

    /**
     * Holds one slot per entry, filled with the card view on first instantiation; getViewAt and
     * instantiateItem read it back, and destroyItem never clears it.
     */
    private List<View> mViews = new ArrayList<>();

    private List<FeaturedEntity> mDataList = new ArrayList<>();
    OnItemClickListener mOnItemClickListener;

    /**
     * Coordinates of the last press and release on any ad page, as text: view-relative from
     * getX/getY and screen-relative from getRawX/getRawY. They stay empty strings until the first
     * touch, and each later touch overwrites them.
     */
    private String down_x = "";
    private String down_y = "";
    private String up_x = "";
    private String up_y = "";
    private String down_rawx = "";
    private String down_rawy = "";
    private String up_rawx = "";
    private String up_rawy = "";

    /**
     * Holds the ad fetched for each position of an id 8 page; a null slot means no ad has loaded
     * there yet.
     */
    private List<ResponseJugaoAd.AdsBean> mAdJugaoList = new ArrayList<>();

    public HomeBannerCardPagerAdapter(Context context, List<FeaturedEntity> dataList) {
        this.mContext = context;
        // With no entries, both lists stay empty and getCount returns 0, so no page is
        // instantiated.
        if (dataList == null || dataList.isEmpty())
            return;

        // Pre-filling both lists with nulls sizes them to the data, so set(position, ...) in
        // instantiateItem and in the ad callback stays in range.
        for (int i = 0; i < dataList.size(); i++) {
            mViews.add(null);
            mAdJugaoList.add(null);
        }

        this.mDataList = dataList;
    }

    @Override
    public View getViewAt(int position) {
        // Returns null for positions past the cache and for positions not yet instantiated.
        if (mViews.isEmpty() || mViews.size() <= position)
            return null;

        return mViews.get(position);
    }


    public interface OnItemClickListener {
        void onClick(int position);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by the identity of the view object that instantiateItem returned.
        return view == object;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A page built before is added again from the cache instead of being inflated and loaded
        // again.
        if (mViews.size() > position) {
            if (mViews.get(position) != null) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_gallery_item_layout, container, false);
        container.addView(view);

        final View cardView = view.findViewById(R.id.card_view);
        final CustomShapeImageView mIcon = (CustomShapeImageView) view.findViewById(R.id.gallery_item);
        final View mIvAdIcon = view.findViewById(R.id.id_iv_ad);
        // Fresh pages start with the ad badge, logo and text hidden; only a loaded ad turns them
        // on.
        mIvAdIcon.setVisibility(View.GONE);
        final View mIvShader = view.findViewById(R.id.id_shader);
        mIvShader.setVisibility(View.VISIBLE);
        final ImageView mIvAdLogo = (ImageView) view.findViewById(R.id.ad_logo);
        final ImageView mIvAdText = (ImageView) view.findViewById(R.id.ad_txt);
        mIvAdLogo.setVisibility(View.GONE);
        mIvAdText.setVisibility(View.GONE);


        // Caches the card_view child, not the inflated root that this method returns.
        mViews.set(position, cardView);

        // Only entries marked "adconf" take the ad path; a null entry or any other datatype is
        // built as a normal banner.
        if (mDataList.get(position) != null && !StringUtil.isBlank(mDataList.get(position).getDatatype())
                && mDataList.get(position).getDatatype().equals("adconf")) {
            int id = mDataList.get(position).getId();
            // Records coordinates on down and on up; returning false leaves the event unconsumed,
            // so a click listener on the same view still fires.
            mIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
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


                    return false;
                }
            });

            // Ids other than 8 and 9 get only the touch listener and no image.
            switch (id) {
                case 8:
                    // A previously loaded ad with an image URL is redrawn and reported with false;
                    // otherwise a new request is made, and its result is reported with true.
                    if (mAdJugaoList != null && !mAdJugaoList.isEmpty() && mAdJugaoList.get(position) != null
                            && !StringUtil.isBlank(mAdJugaoList.get(position).getImgurl())) {
                        ImageLoader.getInstance().displayImage(mAdJugaoList.get(position).getImgurl(), mIcon, ImageOptions.getNoDefaultImgOptions(true, true));
                        AdinallUtil.getInstance().jugaoReportToServer(mAdJugaoList.get(position), mIcon, new String[]{down_rawx, down_rawy, up_rawx, up_rawy, down_x, down_y, up_x, up_y}, 1, false);
                    } else {
                        AdinallUtil.getInstance().requestAdInfo(3, 1, new AdinallUtil.AdRequestCallback() {
                            @Override
                            public void onAdRequestBack(ResponseJugaoAd responseJugaoAd) {
                                // A null or empty response leaves the page without an image, and
                                // onAdRequestFailed below does nothing either.
                                if (responseJugaoAd == null || responseJugaoAd.getAds() == null || responseJugaoAd.getAds().isEmpty())
                                    return;
                                LogUtil.i("jugao", "load ad info");
                                // Only the first returned ad is used, and it is kept in
                                // mAdJugaoList at this page's position.
                                ResponseJugaoAd.AdsBean adsBean = responseJugaoAd.getAds().get(0);
                                mAdJugaoList.set(position, adsBean);
                                ImageLoader.getInstance().displayImage(adsBean.getImgurl(), mIcon, ImageOptions.getNoDefaultImgOptions(true, true));
                                // The coordinate array is built when the report is made, so it
                                // holds the last touch on any ad page, or empty strings if there
                                // has been none.
                                AdinallUtil.getInstance().jugaoReportToServer(adsBean, mIcon, new String[]{down_rawx, down_rawy, up_rawx, up_rawy, down_x, down_y, up_x, up_y}, 1, true);
                                mIvAdIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdRequestFailed(Exception exception) {

                            }
                        });
                    }
                    break;
                case 9:
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("param", "request");
                    map.put("position", "首页banner");
                    MobclickAgent.onEvent(mContext, "ad_moguo", map);
                    // The context is cast to MainActivity, so id 9 pages need this adapter to be
                    // created with that activity; loading starts only when the loader is non-null.
                    final QuadNativeAdLoader adLoader = QUAD.getNativeAdLoader((MainActivity) mContext, "1887301", new QuadNativeAdLoadListener() {
                        @Override
                        public void onAdLoadSuccess(final QuadNativeAd quadNativeAd) {
                            JSONObject content = quadNativeAd.getContent();
                            try {
                                // Takes the first element of the content's "contentimg" array; if
                                // the array or element is missing, the exception lands in the
                                // catch and the page stays without an ad image.
                                String imgUrl = content.optJSONArray("contentimg").get(0).toString();
                                String logo = content.optString("logo");
                                String adText = content.optString("adtext");
                                ImageLoader.getInstance().displayImage(imgUrl, mIcon, ImageOptions.getNoDefaultImgOptions(true, true));
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("param", "display");
                                map.put("position", "首页banner");
                                MobclickAgent.onEvent(mContext, "ad_moguo", map);
                                // Logo and ad text are optional image URLs and are shown only when
                                // non-blank.
                                if (!StringUtil.isBlank(logo)) {
                                    mIvAdLogo.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(logo, mIvAdLogo, ImageOptions.getNoDefaultImgOptions(true, true));
                                }

                                if (!StringUtil.isBlank(adText)) {
                                    mIvAdText.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(adText, mIvAdText, ImageOptions.getNoDefaultImgOptions(true, true));
                                }

                                mIvAdIcon.setVisibility(View.VISIBLE);
                                // Reports the impression against mIcon before the click handler is
                                // attached.
                                quadNativeAd.onAdShowed(mIcon);

                                mIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtil.i("moguo", "down_x = " + down_x + "   down_y = " + down_y + "   up_x = " + up_x + "    up_y = " + up_y);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("param", "click");
                                        map.put("position", "首页banner");
                                        MobclickAgent.onEvent(mContext, "ad_moguo", map);
                                        // Passes the view-relative coordinates of the latest
                                        // touch; the touch listener runs before the click is
                                        // dispatched, so the up values are already set from this
                                        // tap.
                                        quadNativeAd.onAdClick((MainActivity) mContext, mIcon, down_x, down_y, up_x, up_y);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoadFailed(int i, String s) {
                            // Load failures are only logged, and the page keeps no ad image.
                            LogUtil.e("moguo", "s = " + s);
                        }
                    });
                    if (adLoader != null) {
                        adLoader.loadAds();
                    }
                    break;
            }

        } else {
            // Normal banners get a press effect and pass the position, not the entity, to the
            // listener; if no listener is set, taps do nothing.
            cardView.setOnTouchListener(new ClickEffectTouchEvent(false));
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position);
                    }
                }
            });


            // 给ImageView设置图片资源
            if (mDataList.get(position) != null && !StringUtil.isBlank(mDataList.get(position).getImage())) {
                // A blank image URL leaves the card without a picture.
                ImageLoader.getInstance().displayImage(mDataList.get(position).getImage(), mIcon, ImageOptions.getDefaultImageOption(true, true));
            }

        }


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached copy in mViews stays for reuse.
        container.removeView((View) object);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
