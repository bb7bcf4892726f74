/*
 * Fills a grid of VIP movie tiles from RecommendEntity items. Each tile is a VerticalFeatureView
 * showing the poster, the getChinesename title, a VIP tag and format labels chosen from the item's
 * 3D, HD and panorama fields. A tap on a tile reports its position to the OnItemClickListener.
 */
package com.lanvevio.splayer.viparea;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.view.VerticalFeatureView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class VipMovieListAdapter extends RecyclerView.Adapter<VipMovieListAdapter.VipViewHolder> {
    Context mContext;
    OnItemClickListener listener;
    List<RecommendEntity> itemList=new ArrayList<>();

    public VipMovieListAdapter(Context context){
        mContext=context;

    }

    /**
     * 设置一个新的列表数据
     * @param data
     */
    public void setItemList(List<RecommendEntity> data){
        // A null or empty list is ignored and the current items stay. Otherwise the given list
        // object itself becomes the backing list.
        if( data==null || data.isEmpty()){
            return ;
        }
        itemList.clear();
        itemList=data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, final int position) {
        // The listener is replaced on each bind so that the captured position belongs to the item
        // now shown.
        holder.verticalFeatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        // The poster is loaded from the item's image URL into the feature view's poster ImageView,
        // wrapped in an ImageViewAware.
        ImageLoader.getInstance().
                displayImage(itemList.get(position).getImages(),
                        new ImageViewAware(holder.verticalFeatureView.getPoster(),false),
                        ImageOptions.getDefaultImageOption(true, true));
        holder.verticalFeatureView.setTitle(itemList.get(position).getChinesename());

        // Labels are cleared first because holders are recycled. After the VIP tag, only the
        // labels chosen below are shown.
        holder.verticalFeatureView.hideAllLabels();
        holder.verticalFeatureView.showVipTag();
        boolean showSplite2D = false;
        boolean showSplite3D = false;

        boolean showSplitePanorama = false;
        boolean showSplite4k = false;
        // 2D needs is3d 2, no HD flag and no panorama type 1. 3D takes is3d 1 or 3, panorama takes
        // panorama type 1, and 4K takes the HD flag. For example, is3d 3 with HD set shows 3D and
        // 4K and leaves 2D off.
        if(itemList.get(position).getIs3d()== 2 && !itemList.get(position).ishd() && itemList.get(position).getIsPanoType() != 1){
            holder.verticalFeatureView.show2DLabel();
            showSplite2D = true;
        }
        if(itemList.get(position).getIs3d() == 1 || itemList.get(position).getIs3d() == 3){
            holder.verticalFeatureView.show3DLabel();

            showSplite3D = true;
        }

        if(itemList.get(position).getIsPanoType() == 1){
            holder.verticalFeatureView.showPanoramaLabel();

            showSplitePanorama = true;
        }
        if(itemList.get(position).ishd() ){
            if(itemList.get(position).getIsPanoType() == 1) {
                holder.verticalFeatureView.show4KLabel();
            }else{
                holder.verticalFeatureView.show4KLabel();
            }
            showSplite4k = true;
        }
        // The four flags record which labels were shown, so the view can place dividers between
        // them.
        holder.verticalFeatureView.showDivider(showSplite2D,showSplite3D,showSplitePanorama,showSplite4k);


    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_movielist_item, parent, false);
        return new VipViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is the backing list's size; setItemList never stores a null list.
        return itemList.size();
    }
    class VipViewHolder extends RecyclerView.ViewHolder{

        VerticalFeatureView verticalFeatureView;


        public VipViewHolder(View itemView) {
            super(itemView);
            verticalFeatureView = (VerticalFeatureView)itemView.findViewById(R.id.vertical_feature_view);


        }
    }

    interface OnItemClickListener{
        public void onItemClick(int postion);
    }

}
