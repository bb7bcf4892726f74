/*
 * Feeds the found page's RecyclerView from a list of typed entries. Each entry's getType picks a
 * holder: type 1 gets a grid of icons built by FoundOverAllAdapter, and type 2 gets a single
 * picture card. When the "found_pos_ad_3" setting holds 10, the picture card at adapter position 3
 * shows an ad instead. That ad is fetched through MoguoAdUtil and kept in responseMoguoAd for
 * later binds of the row. A failed ad request clears the flag and redraws row 3 from its local
 * data. Taps on grid cells and cards go to ClickEventUtils and are logged as analytics events
 * carrying the entry title.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.entity.FeatureTypeFlagEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponseMoguoAd;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.MoguoAdUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values compared with FeatureTypeFlagEntity.getType(); OVERALL and HYBRID each map
     * to a holder class in onCreateViewHolder.
     */
    private static final int OVERALL = 1;
    private static final int HYBRID = 2;
    private static final int BAIDU_AD = 3;
    /**
     * This is an adapter position, not a view type, even though it shares the value 3 with
     * BAIDU_AD; bindHybridItem and hideAdItem compare positions against it.
     */
    private static final int MOGUO_NATIVE_AD_POSITION = 3;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<FeatureTypeFlagEntity> mData = new ArrayList<>();

    /**
     * Read once in the constructor and cleared by hideAdItem; while it is true, the hybrid row at
     * position 3 is drawn as an ad.
     */
    private boolean showAdPos3 = false;
    /**
     * Holds the ad after the first successful request, so rebinding the ad row redraws it without
     * a new request; it is null until then.
     */
    private ResponseMoguoAd responseMoguoAd;

    public FoundRecyclerAdapter(Context context, List<FeatureTypeFlagEntity> data){
        this.mContext = context;
        this.mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        // Only a stored value of exactly 10 turns the ad on; a missing key reads as 0, so with no
        // saved setting row 3 shows local data.
        SharedPreferences sp = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        showAdPos3 = sp.getInt("found_pos_ad_3", 0) == 10;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case OVERALL:
                OverAllItemHolder overAllItemHolder = new OverAllItemHolder(mLayoutInflater.inflate(R.layout.found_classify_item, parent, false));
                viewHolder = overAllItemHolder;
                break;

            case HYBRID:
                HybridItemHolder hybridItemHolder = new HybridItemHolder(mLayoutInflater.inflate(R.layout.found_bottom_item, parent, false));
                viewHolder = hybridItemHolder;
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(mData.size() < 1) {
            return;
        }
        // Dispatches by holder class; grid rows read the entry's list, while picture rows read its
        // single data item plus the position, which bindHybridItem needs to spot the ad row.
        if (holder instanceof OverAllItemHolder) {
            bindOverAllItem(mData.get(position).getList(), (OverAllItemHolder) holder);
        }else if(holder instanceof  HybridItemHolder){
            bindHybridItem(mData.get(position).getData(), (HybridItemHolder)holder, position);
        }
    }

    public class OverAllItemHolder extends RecyclerView.ViewHolder{
        GridView gridView;

        public OverAllItemHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.recycler_classify);
        }
    }

    public class HybridItemHolder extends RecyclerView.ViewHolder{
        RelativeLayout foundLayout;
        ImageView foundBgImage;
        ImageView foundBgIcon;
        TextView foundBgTitle;
        TextView foundBgLabel;
        ImageView ivAd;

        public HybridItemHolder(View itemView) {
            super(itemView);
            foundLayout = (RelativeLayout)itemView.findViewById(R.id.found_bg_layout);
            foundBgImage = (ImageView) itemView.findViewById(R.id.found_bg_image);
            foundBgIcon = (ImageView) itemView.findViewById(R.id.found_bg_icon);
            foundBgTitle = (TextView) itemView.findViewById(R.id.found_bg_title);
            foundBgLabel = (TextView) itemView.findViewById(R.id.found_bg_label);
            ivAd = (ImageView) itemView.findViewById(R.id.id_iv_ad);
        }
    }

    /**
     * A new FoundOverAllAdapter is set on every bind, so a recycled grid holder shows the current
     * entry's list; the click listener closes over that same list.
     */
    private void bindOverAllItem(final List<FeaturedEntity> data, OverAllItemHolder holder){

        FoundOverAllAdapter foundOverAllAdapter = new FoundOverAllAdapter(mContext, data);
        holder.gridView.setAdapter(foundOverAllAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks bounds against the list captured for this bind before indexing into it.
                if(data.size() < 1 || position >= data.size() || position < 0) {
                    return;
                }
                FeaturedEntity featuredEntity = data.get(position);
                ClickEventUtils.setCommonClickEvent(mContext,featuredEntity);

                //友盟统计
                Map<String, String> map=new HashMap<String, String>();
                map.put("iconName", featuredEntity.getTitle());
                MobclickAgent.onEvent(mContext, UMengConstants.RECOMMEND_V5_FOUND_ICON, map);
                LogUtil.e("umeng", "iconName = " + map.get("iconName"));

                //百度统计
                Map<String, String> recMap=new HashMap<String, String>();
                recMap.put("title", featuredEntity.getTitle());
                // Sends the grid index as text, so a tap on the third cell sends "2".
                recMap.put("position", position + "");
                StatService.onEvent(mContext, "find_nav", "label_home", 1, recMap);
                LogUtil.i("baidu", "title = " + recMap.get("title") + "      position = " + recMap.get("position"));
            }
        });
    }

    private void bindHybridItem(final FeaturedEntity data, final HybridItemHolder holder, final int position){
        // Routes to the ad only while the flag holds and this is row 3. Once hideAdItem clears the
        // flag, the same call draws row 3 from local data.
        if(showAdPos3 && position == MOGUO_NATIVE_AD_POSITION) {
           bindAdView(data, holder, position);
            return;
        }
        // Holders are recycled, so the ad badge shown by an earlier ad bind has to be hidden on a
        // normal card.
        holder.ivAd.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(data.getImage(), holder.foundBgImage, ImageOptions.getDefaultImageOption(true, false));
        ImageLoader.getInstance().displayImage(data.getIcon(), holder.foundBgIcon, ImageOptions.getNoDefaultImgOptions(true, true));
        holder.foundBgTitle.setText(data.getTitle());
        holder.foundBgLabel.setText(data.getLabel());
        holder.foundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEventUtils.setCommonClickEvent(mContext, data);

                //友盟统计
                Map<String, String> map=new HashMap<String, String>();
                map.put("pictureName", data.getTitle());
                MobclickAgent.onEvent(mContext, UMengConstants.RECOMMEND_V5_FOUND_PIC, map);
                LogUtil.e("umeng", "pictureName = " + map.get("pictureName"));

                //百度统计
                Map<String, String> recMap=new HashMap<String, String>();
                recMap.put("title",data.getTitle());
                StatService.onEvent(mContext, "find_recommend", "label_home", 1, recMap);
                LogUtil.i("baidu", "title = " + recMap.get("title"));
            }
        });
    }

    private void bindAdView(final FeaturedEntity data, final HybridItemHolder holder, final int position) {

        // The ad path sets only the background image and, when one is given, the title; the icon,
        // label and click listener are not touched here.
        holder.ivAd.setVisibility(View.VISIBLE);
        // If an ad is already kept, it is drawn at once and reported through requestToServer with
        // false, whereas the fresh-load path below passes true.
        if(responseMoguoAd != null) {

            String url = responseMoguoAd.getCreative().getMaterial();
            ImageLoader.getInstance().displayImage(url, holder.foundBgImage, ImageOptions.getNoDefaultImgOptions(true, true));

            if (!TextUtils.isEmpty(responseMoguoAd.getCreative().getTitle())) {
                holder.foundBgTitle.setText(responseMoguoAd.getCreative().getTitle());
            }

            MoguoAdUtil.getInstance().requestToServer(responseMoguoAd, holder.itemView, false);
            return;

        }
        // With no ad kept yet, one is requested; the callback stores it on the adapter before
        // checking which row the holder now shows.
        MoguoAdUtil.getInstance().RequestMoguoAd(new MoguoAdUtil.MoguoAdRequestCallback() {
            @Override
            public void onAdRequestSuccess(ResponseMoguoAd responseMoguoAd) {
                // A null result leaves the row as bound and keeps responseMoguoAd null, so the
                // next bind of row 3 requests again.
                if(responseMoguoAd == null) {
                    return;
                }
                FoundRecyclerAdapter.this.responseMoguoAd = responseMoguoAd;
                // The holder may show another row by now. The ad row then draws the kept ad when
                // it is bound next.
                if (holder.getAdapterPosition() != position) {
                    return;
                }

                String url = responseMoguoAd.getCreative().getMaterial();
                ImageLoader.getInstance().displayImage(url, holder.foundBgImage, ImageOptions.getNoDefaultImgOptions(true, true));

                if (!TextUtils.isEmpty(responseMoguoAd.getCreative().getTitle())) {
                    holder.foundBgTitle.setText(responseMoguoAd.getCreative().getTitle());
                }

                MoguoAdUtil.getInstance().requestToServer(responseMoguoAd, holder.itemView, true);

            }

            @Override
            public void onAdRequestFailed(String errMessage) {
                // On any failure, the row falls back to local data for this bind and for every
                // later one.
                hideAdItem(holder);
            }
        });
    }

    /**
     * 广告请求失败时，显示本地数据
     */
    private void hideAdItem(HybridItemHolder holder) {
        // Clearing the flag first means every later bind of row 3, including the one below, takes
        // the normal path, and no further ad request is made.
        showAdPos3 = false;
        // Rebinds with the local data at index 3 only while the holder still shows that row. A
        // holder that shows another row by now is left to it, and row 3 gets its own data when it
        // is bound next.
        if (holder.getAdapterPosition() != MOGUO_NATIVE_AD_POSITION) {
            return;
        }
        bindHybridItem(mData.get(MOGUO_NATIVE_AD_POSITION).getData(), holder, MOGUO_NATIVE_AD_POSITION);
    }

}
