/*
 * Shows each movie of a list as a row with its name and cover image. The list is the caller's own
 * LinkedList, held by reference, so the caller changes it in place and then calls
 * notifyDataSetChanged. Positions double as item ids. Rows are recycled through a ViewHolder kept
 * in the view's tag, and covers load asynchronously through the universal image loader.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class FlyScreenAdapter extends BaseAdapter {

    private static final String TAG = "FlyScreenAdapter";

    private Context mContext;

    private LinkedList<RecommendEntity> recommendEntities;

    /**
     * Logs every name and initializes the image loader before any row can request a cover.
     */
    public FlyScreenAdapter(Context mContext, LinkedList<RecommendEntity> recommendEntities) {
        this.mContext = mContext;
        this.recommendEntities = recommendEntities;
        for (int i = 0; i < recommendEntities.size(); i++) {
            LogUtil.i(TAG, recommendEntities.get(i).getChinesename());
        }
        BitmapUtil.initImageLoader(mContext);
    }

    @Override
    public int getCount() {
        return recommendEntities.size();
    }

    @Override
    public RecommendEntity getItem(int position) {
        return recommendEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they don't stay stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A freshly inflated row gets a holder, whose constructor stores itself as the view tag
        // read just below.
        if (convertView == null) {
            convertView = View.inflate(mContext.getApplicationContext(), R.layout.listitem_fly_screen, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        RecommendEntity entity = getItem(position);
        LogUtil.i(TAG, "getChinesename = " + entity.getChinesename());
        // The row text comes from FileUtil.getFileNameNoEx applied to the movie name, not the raw
        // name.
        holder.mTextViewMovieName.setText(FileUtil.getFileNameNoEx(entity.getChinesename()));

        // With no image URL, the pending load for this recycled view is cancelled and its drawable
        // cleared, so an earlier row's cover can't show or arrive late.
        if (!TextUtils.isEmpty(entity.getImages())) {
            ImageLoader.getInstance().displayImage(entity.getImages(), holder.mImageViewMovieCover, ImageOptions.getDefaultImageOption(false, true));
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.mImageViewMovieCover);
            holder.mImageViewMovieCover.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mImageViewMovieCover;
        TextView mTextViewMovieName;

        public ViewHolder(View view) {
            mImageViewMovieCover = (ImageView) view.findViewById(R.id.imageview_movie_cover);
            mTextViewMovieName = (TextView) view.findViewById(R.id.textview_movie_name);
            view.setTag(this);
        }
    }


}
