/*
 * Lists downloaded videos with their cover, file name and tag label, and plays a local file when a
 * row is tapped. A tap first makes sure storage permission is held on Android 6.0 and above, then
 * checks that the saved file exists, and only then calls startPlayerActivity. startPlayerActivity
 * chooses between two player activities and two sets of intent extras. The choice depends on the
 * video's panorama and 180-degree flags and on the immersion and control-head settings stored in
 * the "systemSettings" preferences.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.idownload.filedownload.downloadinfo.DownloadDataMapper;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.player.PlayerActivity;
import com.lanvevio.splayer.util.TagsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.List;

public class MovieCacheSuccessListAdapter extends RecyclerView.Adapter<MovieCacheSuccessListAdapter.ViewHolder> {

    List<MovieDownloadInfo> movieList = new ArrayList<>();
    Context mContext;

    public MovieCacheSuccessListAdapter(Context context){
        mContext = context;
    }

    /**
     * A null argument is ignored and the current rows stay; otherwise the contents are replaced
     * and every row is refreshed.
     */
    public void setMovieList(List<MovieDownloadInfo> recoverMovieList){
        if(recoverMovieList != null){
            movieList.clear();
            movieList.addAll(recoverMovieList);
            notifyDataSetChanged();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.movie_cache_success_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ImageLoader.getInstance().displayImage(
                movieList.get(position).getCoverUrl(),
                holder.mMoviePoster,
                ImageOptions.getDefaultImageOption(true, true));
        holder.mMovieTitle.setText(movieList.get(position).getFileName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and above, the storage permission must be present before the file
                // is read. If it is missing, the click only requests it and returns, so the user
                // has to tap again after granting it.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                        !PermissionUtil.hasPermission(AppContext.mContext, Permission.STORAGE)){
                    PermissionUtil.instance().checkPermission(
                            AppContext.mContext,
                            10001,
                            Permission.STORAGE);
                    return ;
                }

                // The file on disk is checked on each tap, because a downloaded file can be
                // removed outside the app; a missing file only shows a toast.
                if(FileUtil.isExsistsFile(movieList.get(position).getFileSavePath())){
                    startPlayerActivity(movieList.get(position));
                }else{
                    ToastUtil.showToast(AppContext.mContext, "文件不存在，请检查视频的存储路径，或手动删除视频列表，重新添加下载任务");
                }

            }
        });

        try{
            // TagsUtil works on the entity type, so the download record is first converted by
            // DownloadDataMapper. Any failure prints the stack trace and blanks the label, which
            // also clears stale text in a recycled holder.
            holder.mMovieLabel.setText(TagsUtil.getBottomTags(DownloadDataMapper.transformMovieDownload(movieList.get(position))));
        }catch(Exception e){
            holder.mMovieLabel.setText("");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        CustomShapeImageView mMoviePoster;
        TextView mMovieTitle;
        TextView mMovieLabel;
        public ViewHolder(View itemView) {
            super(itemView);
            mMovieTitle = (TextView) itemView.findViewById(R.id.movie_title);
            mMoviePoster = (CustomShapeImageView) itemView.findViewById(R.id.movie_poster);
            mMovieLabel = (TextView) itemView.findViewById(R.id.label);
        }
    }

    /**
     * Builds exactly one of three intents and starts it from mContext; a null record starts
     * nothing.
     */
    private void startPlayerActivity(MovieDownloadInfo downloadInfo) {
        if (downloadInfo == null)
            return ;

        // Both settings are read from the same preference file in multi-process mode. Immersion
        // defaults to false, and the control-head setting defaults to whatever
        // ImmersionUtil.checkEnable() returns.
        boolean isImmersionOn = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS)
                .getBoolean("immersionMode", false);

        boolean isControlHeadOn = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS)
                .getBoolean("controlHead", ImmersionUtil.checkEnable());
        Intent intent;

        // Panoramic (isover above 0) or 180-degree videos always use UDefaultPlayerActivity,
        // whatever the settings. This branch sends isover and the video format as strings, for
        // example isover 1 becomes "1", and it also passes the file id.
        if(downloadInfo.getIsover() > 0 || downloadInfo.is180()){
            intent = new Intent(mContext, UDefaultPlayerActivity.class);
            intent.putExtra("video_path", downloadInfo.getFileSavePath());
            intent.putExtra("movieName", downloadInfo.getFileName());
            intent.putExtra("isover", downloadInfo.getIsover() + "");
            intent.putExtra("is180", downloadInfo.is180());
            intent.putExtra("is3d", downloadInfo.getVideoformat() + "");
            intent.putExtra("id", downloadInfo.getFileId());
            //extra_portal 参数为播放视频的入口标识
            intent.putExtra("extra_portal", "partal_local_cached_vrpano");
        }else{
            // Flat videos use UDefaultPlayerActivity only when both settings are on. The extras
            // then use different keys and types from the branch above: video_name, a boolean
            // isOverall and an int video_mode, so the receiving side must read whichever set
            // matches the chosen branch.
            if(isImmersionOn && isControlHeadOn){
                intent = new Intent(mContext, UDefaultPlayerActivity.class);
                intent.putExtra("video_path", downloadInfo.getFileSavePath());
                intent.putExtra("video_name", downloadInfo.getFileName());
                intent.putExtra("isOverall", downloadInfo.getIsover() > 0 ? true : false);
                intent.putExtra("panorama_180", downloadInfo.is180());
                intent.putExtra("video_mode", downloadInfo.getVideoformat());
                //extra_portal 参数为播放视频的入口标识
                intent.putExtra("extra_portal", "portal_download_from_preimmersion");
            }else{
                // This branch is reached only when isover is 0 or less and is180 is false, so
                // isOverall and panorama_180 are always false here. For example, a flat video with
                // immersion off gets isOverall false, panorama_180 false and isPlayerDownloadMovie
                // true.
                intent = new Intent(mContext, PlayerActivity.class);
                intent.putExtra("immersionMode", isImmersionOn);
                intent.putExtra("force_decoder_mode", 2);
                intent.putExtra("video_path", downloadInfo.getFileSavePath());
                intent.putExtra("video_name", downloadInfo.getFileName());
                intent.putExtra("isPlayerDownloadMovie", true);
                intent.putExtra("isOverall", downloadInfo.getIsover() > 0 ? true : false);
                intent.putExtra("panorama_180", downloadInfo.is180());
                intent.putExtra("video_mode", downloadInfo.getVideoformat());
            }

        }

        mContext.startActivity(intent);
    }

}
