/*
 * A recommendation strip for the movie detail screen: up to three clickable tag labels above a
 * horizontal list of recommended titles, where the second and third items can be replaced by
 * native ads. Ad slots are decided once from shared preferences in the constructor and passed into
 * the adapter when notifyRecommendDataChange first creates it. Tag and item taps set a datatype on
 * the entity, hand it to ClickEventUtils for navigation and log an analytics event. Ad binds load
 * asynchronously and write into the holder only if it still sits at the requested position.
 */
package com.lanvevio.splayer.modules.movie.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ad4.quad.ad.QUAD;
import cn.com.ad4.quad.base.QuadNativeAd;
import cn.com.ad4.quad.listener.QuadNativeAdLoadListener;
import cn.com.ad4.quad.loader.QuadNativeAdLoader;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieDetailRecommendLayout extends LinearLayout {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter adapter;
    private List<FeaturedEntity> tag;
    /**
     * The three tag views in layout order. Their list index is the position reported in tag
     * analytics.
     */
    private List<TextView> tagList = new ArrayList<>();
    /**
     * Whether the second (index 1) and third (index 2) recommendation items try to show an ad.
     * Both stay false unless the preferences enable them.
     */
    private boolean item2ShowAd = false;
    private boolean item3ShowAd = false;

    public MovieDetailRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MovieDetailRecommendLayout(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        this.mContext = context;
        inflate(context, R.layout.movie_detail_recommend_layout, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recommend_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext,LinearLayoutManager.HORIZONTAL,false));
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.addItemDecoration(new ItemDecoration());
        tagList.add((TextView) findViewById(R.id.movie_tag1));
        tagList.add((TextView) findViewById(R.id.movie_tag2));
        tagList.add((TextView) findViewById(R.id.movie_tag3));
        // Ads are off unless "isShowAd" is stored as true. A missing key reads as false and
        // returns before the slot keys are looked at.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        boolean adBanner = sharedPreferences.getBoolean("isShowAd",false);
        if(!adBanner){
            item2ShowAd = false;
            item3ShowAd = false;
            return;
        }
        // Each slot is on only when its stored value is exactly 9. A missing key reads as -1, so
        // the slot stays off.
        int temp = sharedPreferences.getInt("movie_detail_ad_pos2", -1);
        item2ShowAd = (temp == 9);
        temp = sharedPreferences.getInt("movie_detail_ad_pos3", -1);
        item3ShowAd = (temp == 9);
    }

    /**
     * Null or empty input is ignored, leaving the tags as they were.
     */
    public void notifyTagData(List<FeaturedEntity> tag) {
        if (tag == null || tag.isEmpty()) {
            return;
        }
        this.tag = tag;
        // Only the first three entries are shown, since there are three tag views. With five tags,
        // indices 0 to 2 are bound and the rest are dropped.
        for (int i = 0; i < (tag.size() > 3 ? 3 : tag.size()); i++) {
            tagList.get(i).setVisibility(VISIBLE);
            tagList.get(i).setText(StringUtil.replaceBlank(this.tag.get(i).getLabel()));
            tagList.get(i).setTag(this.tag.get(i));
            tagList.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity is taken from the view's tag rather than the loop variable, so
                    // each label dispatches its own entry. Before navigation it is changed in
                    // place to datatype "tag", with its label and id copied into its data info,
                    // which must be non-null.
                    FeaturedEntity tag = (FeaturedEntity) v.getTag();
                    tag.setDatatype("tag");
                    tag.getDataInfo().setTitle(tag.getLabel());
                    tag.getDataInfo().setId(tag.getId());
                    ClickEventUtils.setCommonClickEvent(mContext, tag);
                    HashMap<String,String> map = new HashMap<>();
                    map.put("title",tag.getLabel());
                    map.put("position", "标签" + tagList.indexOf(v));
                    MobclickAgent.onEvent(mContext, "movie_3d_detail_action", map);
                }
            });
        }

    }

    /**
     * The adapter is created on the first call only, so it keeps the ad flags read at
     * construction, and later calls just swap the list. The hosting context must be a
     * MovieDetailActivity or the cast throws ClassCastException.
     */
    public void notifyRecommendDataChange(List<RecommendEntity> entity) {
        if (adapter == null) {
            adapter = new MyRecyclerAdapter((MovieDetailActivity) mContext,item2ShowAd,item3ShowAd);
            mRecyclerView.setAdapter(adapter);
        }
        adapter.setEntity(entity);
    }

    /**
     * Adapter for the horizontal list. It holds the activity through a WeakReference, and each
     * item click checks that reference before use.
     */
    private static class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {
        private WeakReference<MovieDetailActivity> mContext;
        private LayoutInflater mLayoutInflater;
        private List<RecommendEntity> mEntity;
        private boolean item2ShowAd = false;
        private boolean item3ShowAd = false;

        public MyRecyclerAdapter(MovieDetailActivity context,boolean item2ShowAd,boolean item3ShowAd) {
            this.mContext = new WeakReference<>(context);
            this.mLayoutInflater = LayoutInflater.from(context);
            this.item2ShowAd = item2ShowAd;
            this.item3ShowAd = item3ShowAd;
        }

        /**
         * Stores the list reference and rebinds every item. A null list shows nothing, through
         * getItemCount.
         */
        public void setEntity(List<RecommendEntity> entity) {
            this.mEntity = entity;
            notifyDataSetChanged();
        }

        @Override
        public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.movie_detail_recommend_layout_item, parent, false);
            return new MyRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyRecyclerViewHolder holder, final int position) {

            // Positions 1 and 2 are the second and third items. When showAd has started a request
            // it returns true and the normal binding below is skipped, so the holder keeps
            // whatever it last displayed until the ad arrives.
            if(position == 1 && item2ShowAd){
                if(showAd(holder,position))
                    return;
            }else if(position == 2 && item3ShowAd){
                if(showAd(holder,position))
                    return;
            }
            // Holders are reused, so the ad marker, ad logo and ad text left by an ad bind are
            // hidden again, and the ad poster listener is removed, for normal items.
            holder.adTxt.setVisibility(View.GONE);
            holder.adLogo.setVisibility(View.GONE);
            holder.ivAd.setVisibility(View.GONE);
            holder.poster.setOnClickListener(null);
            holder.poster.setClickable(false);
            final RecommendEntity entity = mEntity.get(position);
            ImageLoader.getInstance().displayImage(entity.getCoverurl(), holder.poster, ImageOptions.getDefaultImageOption(true, true));
            holder.title.setText(entity.getTitle());
            holder.type.setText(TagsUtil.getBottomTags(entity));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps after the activity has been released do nothing.
                    if (mContext.get() != null) {
                        // An isPanoType of 1 always gives "panodetail". Otherwise a datatype of
                        // "pano" also gives "panodetail", and a blank or any other datatype
                        // becomes "movie". For example, isPanoType 0 with datatype null opens as
                        // "movie".
                        if (entity.getIsPanoType() != 1 && (StringUtil.isBlank(entity.getDatatype()) || (!entity.getDatatype().equals("pano") ))) {
                            entity.setDatatype("movie");
                        } else {
                            entity.setDatatype("panodetail");
                        }
                        ClickEventUtils.setCommonClickEvent(mContext.get(), entity.convertToFeature());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", entity.getTitle());
                        // The reported position is the adapter index captured at bind time, so the
                        // third item reports 2.
                        map.put("position", "图-" + position);
                        MobclickAgent.onEvent(mContext.get(), "movie_3d_detail_action", map);
                    }
                }
            });
        }

        /**
         * Starts an asynchronous native ad request for this holder and returns true whenever the
         * activity is still referenced, even if no loader is returned or the ad later fails. It
         * returns false only when the activity is gone, which lets the caller bind the normal item
         * instead.
         */
        private boolean showAd(final MyRecyclerViewHolder holder,final int pos) {
            LogUtil.i("moguo","showAd pos : " + pos);
            final MovieDetailActivity ref = mContext.get();
            if(ref != null){
                HashMap<String ,String> map = new HashMap<>();
                map.put("param","request");
                // The reported slot number is pos + 1, so index 1 reports 2, matching the display
                // and click events below.
                map.put("position","影片详情-pos" + (pos + 1));
                MobclickAgent.onEvent(AppContext.mContext,"ad_moguo",map);
                QuadNativeAdLoader nativeAdLoader = QUAD.getNativeAdLoader(mContext.get(),"YOUR_QUAD_AD_SLOT_ID", new QuadNativeAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(QuadNativeAd quadNativeAd) {
                        JSONObject content = quadNativeAd.getContent();
                        // The holder may have been recycled to another item while the ad loaded.
                        // For example, a holder requested at position 1 and rebound at position 5
                        // drops this result.
                        if(content == null || holder.getLayoutPosition() != pos)
                            return;
                        LogUtil.i("moguo",content.toString());
                        try {
                            // The first element of "contentimg" is used as the poster image. A
                            // missing array or element throws, and the catch below abandons the
                            // rest of the ad binding.
                            JSONArray contentimgArray = content.optJSONArray("contentimg");
                            String imgUrl = contentimgArray.get(0).toString();
                            String logoUrl = content.optString("logo");
                            String adTextUrl = content.optString("adtext");
                            String title = content.optString("title");
                            ImageLoader.getInstance().displayImage(imgUrl, holder.poster, ImageOptions.getNoDefaultImgOptions(true, true));
                            LogUtil.i("moguo","pos = "+pos+"   imgUrl = " + imgUrl);
                            HashMap<String ,String> map = new HashMap<>();
                            map.put("param","display");
                            map.put("position",pos == 1 ? "影片详情-pos2" : "影片详情-pos3");
                            MobclickAgent.onEvent(AppContext.mContext,"ad_moguo",map);
                            if(!StringUtil.isBlank(logoUrl)){
                                holder.adLogo.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(logoUrl,holder.adLogo,ImageOptions.getNoDefaultImgOptions(true,true));
                            }
                            if(!StringUtil.isBlank(adTextUrl)){
                                holder.adTxt.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(adTextUrl,holder.adTxt,ImageOptions.getNoDefaultImgOptions(true,true));
                            }
                            holder.ivAd.setVisibility(View.VISIBLE);
                            // Reports the impression with the poster view once the ad image
                            // request has been issued.
                            quadNativeAd.onAdShowed(holder.poster);
                            // The ad click goes through the poster's listener, which binding a
                            // normal item removes again.
                            holder.poster.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String ,String> map = new HashMap<>();
                                    map.put("param","click");
                                    map.put("position",pos == 1 ? "影片详情-pos2" : "影片详情-pos3");
                                    MobclickAgent.onEvent(AppContext.mContext,"ad_moguo",map);
                                    quadNativeAd.onAdClick(ref, holder.poster, "0", "0","0", "0");
                                }
                            });
                            // An empty or missing ad title clears the item title.
                            holder.title.setText(TextUtils.isEmpty(title) ? "" : title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onAdLoadFailed(int i, String s) {

                    }
                });
                if (nativeAdLoader != null) {
                    nativeAdLoader.loadAds();
                }
                return true;
            }
            return false;
        }


        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mEntity == null ? 0 : mEntity.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every item has one view type, so ad and normal holders are interchangeable, which is
            // why normal binds reset the ad views.
            return 1;
        }
    }

    /**
     * Holds the item views. adTxt, adLogo and ivAd are made visible only by ad binds.
     */
    private static class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView title;
        TextView type;
        ImageView ivAd;
        ImageView adTxt,adLogo;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.recommend_poster);
            title = (TextView) itemView.findViewById(R.id.recommend_title);
            type = (TextView) itemView.findViewById(R.id.recommend_type);
            adTxt = (ImageView) itemView.findViewById(R.id.ad_txt);
            adLogo = (ImageView) itemView.findViewById(R.id.ad_logo);
            ivAd = (ImageView) itemView.findViewById(R.id.id_iv_ad);
        }
    }


    private static class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item gets dp11 on its left, the last gets dp7 on its left and dp11 on its
            // right, and all others get dp7 on the left. With a single item, position 0 is also
            // the last, so the last-item branch wins and it gets dp7 left and dp11 right.
            int pos = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            if (pos == count - 1) {
                outRect.left = DensityUtil.dp2pxDimen(parent.getContext(), R.dimen.dp7);
                outRect.right = DensityUtil.dp2pxDimen(parent.getContext(), R.dimen.dp11);
            } else if (pos == 0) {
                outRect.left = DensityUtil.dp2pxDimen(parent.getContext(), R.dimen.dp11);
            } else {
                outRect.left = DensityUtil.dp2pxDimen(parent.getContext(), R.dimen.dp7);
            }
        }
    }

}
