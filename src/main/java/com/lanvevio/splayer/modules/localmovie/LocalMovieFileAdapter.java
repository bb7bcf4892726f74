/*
 * Supplies list rows that each show a video's cover bitmap, or a grey placeholder when there is
 * none, and its title, from a list given at construction. Rows are inflated once and reused
 * through a holder stored as the row's tag. getCount treats a null list as empty, but getItem and
 * getView index the list directly.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.ientitybase.entity.immesion.VideoInfo;
import com.lanvevio.splayer.R;

import java.util.List;

public class LocalMovieFileAdapter extends BaseAdapter {


    private List<VideoInfo> mVideoInfo;
    private Context mContext;

    public LocalMovieFileAdapter(Context context, List<VideoInfo> object) {
        mContext = context;
        mVideoInfo = object;
    }


    @Override
    public int getCount() {
        return mVideoInfo == null ? 0 : mVideoInfo.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return mVideoInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must be at least as large as the largest value from getItemViewType plus one; position % 3
     * gives 0, 1 or 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, but the adapter reuses views separately for each type,
        // e.g. position 4 gives type 1 and only receives views last used at positions 1, 7 and so
        // on.
        return position % 3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalMovieFileAdapter.ViewHolder holder;
        if (convertView == null) {
            // The application context is used to inflate, and the holder constructor tags the new
            // view so the else branch can get it back.
            convertView = View.inflate(mContext.getApplicationContext(), R.layout.listitem_local_movie_file, null);
            holder = new LocalMovieFileAdapter.ViewHolder(convertView);
        } else {
            holder = (LocalMovieFileAdapter.ViewHolder) convertView.getTag();
        }

        VideoInfo videoInfo = getItem(position);
        if (videoInfo.bmp != null) {
            holder.mImageViewMovieCover.setImageBitmap(videoInfo.bmp);
        } else {
            holder.mImageViewMovieCover.setImageResource(R.drawable.public_pic_gary);
        }
        holder.mTextViewMovieName.setText(videoInfo.title);

        return convertView;
    }

    class ViewHolder {

        TextView mTextViewMovieName;
        ImageView mImageViewMovieCover;

        /**
         * Looks up the two child views once and attaches this holder as the row's tag, so getView
         * finds it when the row is reused.
         */
        public ViewHolder(View convertView) {
            mImageViewMovieCover = (ImageView) convertView.findViewById(R.id.imageview_movie_cover);
            mTextViewMovieName = (TextView) convertView.findViewById(R.id.textview_movie_name);
            convertView.setTag(this);
        }
    }


}
