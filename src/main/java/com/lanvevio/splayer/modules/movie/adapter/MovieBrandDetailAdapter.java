/*
 * Lists recommended movies, each with a poster, Chinese name, play count and format labels for 3D,
 * panorama, and HD or 4K. Because views are recycled, each getView first hides every label and
 * divider. It then shows the ones the entity's flags call for and sets the dividers and cover to
 * match.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 影视详情adapter
 */
public class MovieBrandDetailAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendEntity> data;

    public MovieBrandDetailAdapter(Context context, List<RecommendEntity> data) {
        this.context = context;
        this.data = data;
        // Runs in the constructor, so it happens before any getView calls
        // ImageLoader.getInstance().
        BitmapUtil.initImageLoader(this.context);
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rootView = convertView;
        if(rootView == null) {
            rootView = View.inflate(context, R.layout.movie_brand_detail_item, null);
            holder = new ViewHolder();
            holder.brandPoster = (ImageView) rootView.findViewById(R.id.movie_brand_detail_poster);
            holder.brandName = (TextView) rootView.findViewById(R.id.movie_brand_detail_name);
            holder.brandPlayNum = (TextView) rootView.findViewById(R.id.movie_brand_detail_playnum);
            holder.label3D = (TextView) rootView.findViewById(R.id.label_3D);
            holder.labelPanorama = (TextView) rootView.findViewById(R.id.label_panorama);
            holder.labelHD = (TextView) rootView.findViewById(R.id.label_hd);
            holder.label4K = (TextView) rootView.findViewById(R.id.label_4k);
            holder.divider3D = (TextView) rootView.findViewById(R.id.divider_3D);
            holder.divider4K = (TextView) rootView.findViewById(R.id.divider_4k);
            holder.dividerPano = (TextView) rootView.findViewById(R.id.divider_pano);
            holder.cover = rootView.findViewById(R.id.cover);
            rootView.setTag(holder);
        }else {
            holder = (ViewHolder) rootView.getTag();
        }
        String commentCount = data.get(position).getCmtcount();
        if (commentCount != null) {
            commentCount.equals("null");
        }
        holder.brandName.setText(data.get(position).getChinesename());

        holder.brandPlayNum.setText(data.get(position).getPlaynum()+"");
        String picUrl = data.get(position).getCrossimages();
        // An empty poster URL skips the image load.
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader.getInstance().displayImage(picUrl, holder.brandPoster, ImageOptions.getDefaultImageOption(true,true));
        }

        // Every label and divider is reset to hidden, because a reused view may still show the
        // previous movie's labels.
        holder.label3D.setVisibility(View.GONE);
        holder.labelHD.setVisibility(View.GONE);
        holder.labelPanorama.setVisibility(View.GONE);
        holder.label4K.setVisibility(View.GONE);
        holder.divider4K.setVisibility(View.GONE);
        holder.divider3D.setVisibility(View.GONE);
        holder.dividerPano.setVisibility(View.GONE);
        boolean isVR = false;
        boolean is3D = false;
        boolean isHD = false;

        // Video format 1 or 3 counts as 3D.
        if(data.get(position).getVideoformat() == 1 || data.get(position).getVideoformat() == 3){
            is3D = true;
            holder.label3D.setVisibility(View.VISIBLE);
        }

        if(data.get(position).getIsPanoType() == 1) {
            isVR = true;
            holder.labelPanorama.setVisibility(View.VISIBLE);
        }

        // The HD flag sets isHD whichever label it shows, and isHD feeds the divider and cover
        // choices below.
        if(data.get(position).ishd()){
            isHD = true;
            if(data.get(position).getIsPanoType() == 1) {//全景高清显示4k
                holder.label4K.setVisibility(View.VISIBLE);
            }else {
                holder.labelHD.setVisibility(View.VISIBLE);
            }
        }

        // divider4K shows when HD appears together with 3D or panorama, divider3D shows when both
        // 3D and panorama appear, and dividerPano never shows. Example: a 3D panorama HD movie
        // shows the 3D, panorama and 4K labels with both dividers, while an HD-only movie shows
        // the HD label and no divider.
        showDivider(holder, isHD && (is3D || isVR), is3D && isVR, false);

        // The cover is visible when at least one label is shown, and hidden otherwise.
        if (!is3D && !isVR && !isHD) {
            hideCover(holder);
        } else {
            holder.cover.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Sets each divider visible or hidden from its flag.
     */
    public void showDivider(ViewHolder holder, boolean divider4k, boolean divider3d, boolean dividerPano){
        holder.divider3D.setVisibility(divider3d ? View.VISIBLE : View.GONE);
        holder.dividerPano.setVisibility(dividerPano ? View.VISIBLE : View.GONE);
        holder.divider4K.setVisibility(divider4k ? View.VISIBLE : View.GONE);
    }

    public void hideCover(ViewHolder holder){
        holder.cover.setVisibility(View.GONE);
    }

    class ViewHolder {
        private ImageView brandPoster;
        private TextView brandPlayNum;
        private TextView brandName;
        private TextView label3D;
        private TextView labelPanorama;
        private TextView labelHD;
        private TextView label4K;
        private TextView divider3D;
        private TextView divider4K;
        private TextView dividerPano;
        private View cover;
    }
}
