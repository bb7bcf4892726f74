/*
 * Adapter that shows one row per video folder: its last folder name, a folder name derived from
 * its path by FileUtil, and a count of the videos it holds. It reads the caller's list directly,
 * so the caller changes that list and then notifies the adapter.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.FileUtil;
import com.lanvevio.splayer.R;

import java.util.List;

public class LocalMovieFolderAdapter extends BaseAdapter {

    private Context mContext;
    private List<VideoFolderInfo> mVideoFolderInfos;

    public LocalMovieFolderAdapter(Context context, List<VideoFolderInfo> localMovieEntityList) {
        mContext = context;
        mVideoFolderInfos = localMovieEntityList;
    }

    @Override
    public int getCount() {
        return mVideoFolderInfos.size();
    }

    @Override
    public VideoFolderInfo getItem(int position) {
        return mVideoFolderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All three types share one layout. Rows rotate through types 0, 1 and 2 by position, so a
     * recycled view only returns to a row with the same remainder, e.g. rows 1, 4 and 7.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position % 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row gets a ViewHolder, which stores itself as the view's tag; both new and
        // recycled rows then read it back from the tag on the next line.
        if (convertView == null) {
            convertView = View.inflate(mContext.getApplicationContext(), R.layout.listitem_local_movie_directory, null);
            viewHolder = new ViewHolder(convertView);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        VideoFolderInfo videoFolderInfo = getItem(position);
        String folderPath = videoFolderInfo.getPath();
        viewHolder.mTextViewMovieName.setText(videoFolderInfo.getLastFolderName());
        viewHolder.mTextViewMovieAbsolutePath.setText(FileUtil.getFolderName(folderPath));
        // The count is the size of the folder's VideoInfo list, formatted into the string
        // resource.
        viewHolder.mTextViewLocalMovieNumber.setText(mContext.getResources().getString(R.string.local_movie_file_number, videoFolderInfo.getVideoInfo().size()));
        return convertView;
    }

    class ViewHolder {

        ImageView mImageViewMovieCover;
        TextView mTextViewMovieAbsolutePath;
        TextView mTextViewLocalMovieNumber;
        TextView mTextViewMovieName;

        public ViewHolder(View view) {
            mImageViewMovieCover = (ImageView) view.findViewById(R.id.imageview_movie_cover);
            mTextViewMovieAbsolutePath = (TextView) view.findViewById(R.id.textview_movie_absolute_path);
            mTextViewLocalMovieNumber = (TextView) view.findViewById(R.id.textview_local_movie_number);
            mTextViewMovieName = (TextView) view.findViewById(R.id.textview_movie_directory_name);
            view.setTag(this);
        }
    }

}
