/*
 * Shows movie downloads as list rows, each drawing one MovieDownloadInfo's title, cover, sizes,
 * speed and progress, and lets the user switch into a checkbox selection mode. getView binds a
 * reusable inner ViewHolder to a row and passes it to the movie download manager through
 * switchViewHolder; the holder's update() later recomputes speed and redraws the row. Selection
 * lives in two adapter lists, mCheckPositionList (row indices) and mCheckedData (infos). The
 * holders and the select-all and remove methods keep these lists in step and report them through
 * mCallback. Outside selection mode, tapping a row pauses, resumes or plays it depending on its
 * download state. Resuming may go through the static RequestHandler, which fetches a new download
 * URL over HTTP and resumes once the body arrives.
 */
package com.lanvevio.splayer.modules.mycenter.downloadlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.MyUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DeletionDownloadFileTask;
import com.lanvevio.idownload.filedownload.utils.DownloadUtil;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.InteractionCallback;
import com.lanvevio.splayer.player.PlayerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.ex.DbException;

public class MovieDownloadListAdapter extends BaseAdapter {

    /**
     * Passed as the "force_decoder_mode" extra when playback goes through PlayerActivity.
     */
    private static final int FORCE_DECODE_SOFT = 2;
    /**
     * The only message value handleMessage acts on; RequestHandler sends it to itself after a new
     * download URL has been received.
     */
    private static final int MSG_RESUME_DOWNLOAD = 1;
    private static final String TAG = "MovieDownloadListAdapter";

    private Context mContext;
    /**
     * Re-sorted by descending id after every assignment in this class. Positions in
     * mCheckPositionList index into this list, so they only match the list they were recorded
     * against.
     */
    public List<MovieDownloadInfo> mMovieDownloadInfos;

    private final boolean IS_SELECT_ALL_STATE = false;
    /**
     * Becomes true only through checkAll, or when individual ticks bring the selection up to the
     * row count. Any uncheck or clearAllChecked resets it.
     */
    public boolean isSelectAll = false;
    /**
     * Selection mode flag: when true, rows show checkboxes, taps toggle selection instead of
     * acting on downloads, and update() skips redraws.
     */
    public boolean isCheckBoxVisible = false;
    /**
     * Row indices of the selected items, kept parallel to mCheckedData; refreshView reads it to
     * restore the checkbox state of each recycled row.
     */
    private final List<Integer> mCheckPositionList = new ArrayList<>();
    /**
     * Selected infos in the order they were picked. This exact list object is what mCallback
     * receives, and removeCurrentChecked deletes these entries.
     */
    private final List<MovieDownloadInfo> mCheckedData = new ArrayList<>();
    /**
     * Receives the current selection every time it changes, including the empty list after a
     * clear.
     */
    public InteractionCallback<MovieDownloadInfo> mCallback;
    FileIdCompartor fileIdCompartor = new FileIdCompartor();


    /**
     * Collections.sort reorders the caller's list in place, because the adapter keeps that same
     * list object rather than a copy.
     */
    public MovieDownloadListAdapter(Context context, List<MovieDownloadInfo> movieDownloadInfos, InteractionCallback<MovieDownloadInfo> callback) {
        mContext = context;
        mCallback = callback;
        this.mMovieDownloadInfos = movieDownloadInfos;
        Collections.sort(mMovieDownloadInfos, fileIdCompartor);
    }

    /**
     * Same in-place sort as the constructor, followed by a refresh of all rows; the existing
     * selection lists are left untouched.
     */
    public void setMovieDownLoadList(List<MovieDownloadInfo> movieDownloadInfos) {
        this.mMovieDownloadInfos = movieDownloadInfos;
        Collections.sort(mMovieDownloadInfos, fileIdCompartor);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMovieDownloadInfos.size();
    }

    @Override
    public MovieDownloadInfo getItem(int position) {
        return mMovieDownloadInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * With three view types and type = position % 3, ListView only recycles a row into positions
     * with the same remainder. For example, the view from position 4 can be reused for position 1
     * or 7. All three types inflate the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 3;
    }

    public boolean mIsUpdateUI = true;

    public void setIsUpdateUI(boolean updateUI) {
        mIsUpdateUI = updateUI;
    }

    /**
     * Raw Comparator that casts both arguments, so the list must hold only MovieDownloadInfo. Ids
     * 5, 9, 2 come out as 9, 5, 2.
     */
    class FileIdCompartor implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            MovieDownloadInfo p1 = (MovieDownloadInfo) o1;
            MovieDownloadInfo p2 = (MovieDownloadInfo) o2;
            return new Long(p2.getId()).compareTo(new Long(p1.getId())); // descending by id
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty list or out-of-range position yields null instead of a row.
        if (mMovieDownloadInfos == null || mMovieDownloadInfos.isEmpty() || mMovieDownloadInfos.size() <= position) {
            return null;
        }

        MovieDownloadInfo movieDownloadInfo = mMovieDownloadInfos.get(position);
        ViewHolder viewHolder = null;
        // A new holder inflates its own layout and tags the root with itself, so a recycled
        // convertView hands the same holder back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder(mContext);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LogUtil.i("tuotuo","************movie getView *********"+ position +" getFileName = "+movieDownloadInfo.getFileName() +" getDownloadState= "+ movieDownloadInfo.getDownloadState());
        viewHolder.setData(position, movieDownloadInfo);

        // After binding, the holder and the info's current state go to the movie download
        // manager's switchViewHolder.
        DownloadManager.getMovieDownload().switchViewHolder(viewHolder, movieDownloadInfo.getDownloadState());

        return viewHolder.getRootView();
    }

    /**
     * Empties both selection lists and reports the empty list to mCallback. It always returns
     * false, so selectAll can assign the result directly.
     */
    private boolean clearAllChecked() {
        isSelectAll = false;
        mCheckPositionList.clear();
        mCheckedData.clear();
        mCallback.onCheckedListener(mCheckedData);
        notifyDataSetChanged();
        return isSelectAll;
    }

    /**
     * Selects every row: 3 rows give positions [0, 1, 2] plus the three matching infos. Always
     * returns true.
     */
    private boolean checkAll() {
        mCheckedData.clear();
        mCheckPositionList.clear();
        for (int i = 0; i < mMovieDownloadInfos.size(); i++) {
            mCheckPositionList.add(i);
            mCheckedData.add(mMovieDownloadInfos.get(i));
        }
        mCallback.onCheckedListener(mCheckedData);
        notifyDataSetChanged();
        return true;
    }
    /**
     * Toggles between checkAll and clearAllChecked based on isSelectAll and returns the new flag
     * value.
     */
    public boolean selectAll() {
        if (!isSelectAll) {
            isSelectAll = checkAll();
        } else {
            isSelectAll = clearAllChecked();
        }
        return isSelectAll;
    }

    /**
     * Deletes every selected download: files on disk through DeletionDownloadFileTask with the
     * collected save paths, then each record through removeDownload. A failure removing one record
     * is logged, the loop moves on, and the entry is dropped from mCheckedData either way.
     */
    public void removeCurrentChecked() {
        List<String> fullPathList = new ArrayList<>();
        try {
            for (MovieDownloadInfo info : mCheckedData) {
                fullPathList.add(info.getFileSavePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path list has to be built before the loop below, because that loop empties
        // mCheckedData.
        new DeletionDownloadFileTask(mContext, fullPathList).execute();
        try {
            Iterator<MovieDownloadInfo> iterator = mCheckedData.iterator();
            while (iterator.hasNext()) {
                MovieDownloadInfo info = iterator.next();
                try {
                    DownloadManager.getMovieDownload().removeDownload(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row list is replaced by the manager's current list and re-sorted. Leaving selection
        // mode then clears the stale positions and notifies both mCallback and the list.
        mMovieDownloadInfos = DownloadManager.getMovieDownload().getDownloadInfoList();
        Collections.sort(mMovieDownloadInfos, fileIdCompartor);
        setCheckBoxVisible(false);
    }

    /**
     * Leaving selection mode always drops the whole selection, while entering it keeps whatever
     * was already recorded.
     */
    public void setCheckBoxVisible(boolean isVisible) {
        isCheckBoxVisible = isVisible;
        if (!isVisible) {
            clearAllChecked();
        }
        notifyDataSetChanged();
    }

    /**
     * Binds one row to one MovieDownloadInfo and implements DownloadViewHolder, so the download
     * manager can call update() on it. Each holder owns its own RequestHandler for fetching a new
     * download address.
     */
    class ViewHolder implements DownloadViewHolder<MovieDownloadInfo> {
        private long currentDownloadSpeed;
        CheckBox mCheckBox;
        TextView mTextViewDownloadSpeed;
        TextView mTextViewMovieDownloadTitle;
        TextView mTextViewMovieDownloadCurrentSize;
        ImageView mImageViewMovieDownloadCover;
        TextView mTextViewMovieDownloadIcon;
        ProgressBar mProgressBarMovieDownloadProgress;


        public MovieDownloadInfo movieDownloadInfo;
        Context mContext;
        View rootView;

        public View getRootView() {
            return rootView;
        }

        /**
         * Built while the holder is constructed, so with the no-argument Handler constructor its
         * messages run on that thread's Looper. That is the UI thread when the holder comes from
         * getView.
         */
        RequestHandler mRequestHandler = new RequestHandler(this);

        public View initView() {
            View view = View.inflate(mContext, R.layout.listitem_movie_download, null);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_selection_indicator);
            mTextViewDownloadSpeed = (TextView) view.findViewById(R.id.textview_movie_download_speed);
            mTextViewMovieDownloadTitle = (TextView) view.findViewById(R.id.textview_movie_download_title);
            mTextViewMovieDownloadCurrentSize = (TextView) view.findViewById(R.id.textview_movie_download_current_size);
            mImageViewMovieDownloadCover = (ImageView) view.findViewById(R.id.imageview_movie_download_cover);
            mTextViewMovieDownloadIcon = (TextView) view.findViewById(R.id.textview_movie_download_icon);
            mProgressBarMovieDownloadProgress = (ProgressBar) view.findViewById(R.id.progressbar_movie_download_progress);
            return view;
        }

        /**
         * Inflates once and tags the root view with this holder, which getView relies on for
         * reuse.
         */
        public ViewHolder(Context context) {
            this.mContext = context;
            rootView = initView();
            rootView.setTag(this);
        }

        /**
         * Outside selection mode, recomputes the speed stored on the info and redraws the row.
         * Position 0 is passed because position only feeds the checkbox tag, which is only used in
         * selection mode, when this method does nothing.
         */
        @Override
        public void update() {
            if (!isCheckBoxVisible) {
                currentDownloadSpeed = calculateDownloadSpeed(movieDownloadInfo);
                LogUtil.i(TAG, "currentDownloadSpeed = " + currentDownloadSpeed);
                refreshView(0, movieDownloadInfo);
            }
        }

        @Override
        public MovieDownloadInfo getDownloadInfo() {
            return movieDownloadInfo;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        /**
         * Measures speed against the last sample stored on the info. If under 0.5 s have passed,
         * it returns -1 without touching the info. Otherwise, when bytes grew, it stores a
         * formatted speed: 2,000,000 new bytes over 2.0 s gives 1,000,000 bytes per second for
         * formetFileSize. The sample time and progress are then updated, and the current progress,
         * not the speed, is returned.
         */
        private long calculateDownloadSpeed(MovieDownloadInfo movieDownloadInfo) {
            long currentTime = movieDownloadInfo.getLastTime();
            long localTime = System.currentTimeMillis();
            float time = (localTime - currentTime) / 1000f;
            if (time < 0.5) return -1;

            long LastProgress = movieDownloadInfo.getLastDownloadProgress();
            long progress = movieDownloadInfo.getProgress();
            long load = progress - LastProgress;

            // When progress did not grow, the previously stored speed text stays on the info.
            if (load > 0) {
                long speed = (long) (load / time);
                String formetSpeed = FomatsUtils.formetFileSize(speed);

                if (StringUtil.isBlank(formetSpeed)) {
                    movieDownloadInfo.setDownloadSpeed("0.0K");
                } else {
                    movieDownloadInfo.setDownloadSpeed(formetSpeed);
                }


            }
            movieDownloadInfo.setLastTime(localTime);
            movieDownloadInfo.setLastDownloadProgress(progress);
            return progress;
        }

        /**
         * The info is stored first because the show methods reached through refreshView read the
         * field. Listeners are re-set on every bind so they capture this row's info and position,
         * not those of the row the view was recycled from.
         */
        private void setData(final int position, final MovieDownloadInfo downloadInfo) {
            this.movieDownloadInfo = downloadInfo;
            refreshView(position, movieDownloadInfo);
            onClickEvent(downloadInfo, position);
        }

        private void refreshView(final int position, MovieDownloadInfo downloadInfo) {
            LogUtil.i("tuotuo", "************refreshView *********" + position +" getFileName = " + downloadInfo.getFileName()+" getDownloadState= "+downloadInfo.getDownloadState());
            mTextViewMovieDownloadTitle.setText(downloadInfo.getFileName());
            ImageLoader.getInstance().displayImage(downloadInfo.getCoverUrl(), mImageViewMovieDownloadCover, ImageOptions.getDefaultImageOption(true, true));
            // A blank stored speed shows "0.0K/S"; otherwise "/S" is appended to the stored text.
            String downloadSpeed = downloadInfo.getDownloadSpeed();
            if (StringUtil.isBlank(downloadSpeed)) {
                mTextViewDownloadSpeed.setText("0.0K/S");
            } else {
                mTextViewDownloadSpeed.setText(downloadSpeed.concat("/S"));
            }

            if (isCheckBoxVisible) {//选择的状态
                LogUtil.i("jintuo","mTextViewMovieDownloadIcon.setVisibility(View.GONE)"+downloadInfo.getFileName());
                mTextViewMovieDownloadIcon.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.VISIBLE);
                // The position tag is the key onCheckBoxChecked looks up in mCheckPositionList.
                mCheckBox.setTag(position);

                if (mCheckPositionList != null) {
                    mCheckBox.setChecked(mCheckPositionList.contains(new Integer(position)));
                } else {
                    mCheckBox.setChecked(false);
                }
            } else {
                LogUtil.i("jintuo","mTextViewMovieDownloadIcon.setVisibility(View.VISIBLE)"+downloadInfo.getFileName());
                mTextViewMovieDownloadIcon.setVisibility(View.VISIBLE);
                mCheckBox.setVisibility(View.GONE);
            }

            refreshState(downloadInfo);//更新
        }

        /**
         * view的点击监听事件
         */
        private void onClickEvent(MovieDownloadInfo downloadInfo, final int position) {
            // In selection mode, a row tap sets the checkbox to the opposite of whether this
            // position is recorded, then applies that state to the lists.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCheckBoxVisible) {
                        onDownloadClickEvent(downloadInfo);
                    } else {
                        mCheckBox.setChecked(!mCheckPositionList.contains(new Integer(position)));
                        onCheckBoxChecked(downloadInfo, position);

                    }
                }
            });

            // A CheckBox toggles itself before its click listener runs. The state is therefore set
            // again from mCheckPositionList, so the box and the list agree whatever the view did.
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = mCheckPositionList.contains(position);
                    mCheckBox.setChecked(!isChecked);
                    onCheckBoxChecked(downloadInfo, position);
                }
            });
        }

        /**
         * Applies the checkbox's current state to the shared lists. When adding, a row whose tag
         * is already recorded is skipped, and reaching the row count (for example 4 of 4) sets
         * isSelectAll. When removing, the first mCheckedData entry with the same file id and the
         * position are dropped, isSelectAll is cleared, and the new list is reported.
         */
        private void onCheckBoxChecked(MovieDownloadInfo downloadInfo, int position) {
            if (mCheckBox.isChecked()) {
                if (!mCheckPositionList.contains(mCheckBox.getTag())) {
                    mCheckedData.add(downloadInfo);
                    mCheckPositionList.add(position);
                    mCallback.onCheckedListener(mCheckedData);
                    if (mCheckedData.size() == mMovieDownloadInfos.size()) {
                        isSelectAll = true;
                    }
                }
            } else {
                if (mCheckPositionList.contains(mCheckBox.getTag())) {
                    try {
                        Iterator<MovieDownloadInfo> iterator = mCheckedData.iterator();
                        while (iterator.hasNext()) {
                            MovieDownloadInfo info = iterator.next();
                            if (info.getFileId() == downloadInfo.getFileId()) {
                                iterator.remove();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSelectAll = false;

                    mCheckPositionList.remove(new Integer(position));
                    mCallback.onCheckedListener(mCheckedData);
                }
            }
        }

        /**
         * Acts on a tap by state: waiting, started and loading downloads are paused; failed or
         * cancelled ones are resumed after checks; finished ones are played if the file still
         * exists. A null info or state does nothing.
         */
        public void onDownloadClickEvent(MovieDownloadInfo movieDownloadInfo) {
            if (movieDownloadInfo == null || movieDownloadInfo.getDownloadState() == null) {
                return;
            }
            switch (movieDownloadInfo.getDownloadState()) {
                case WAITING:
                case STARTED:
                case LOADING:
                    //点击暂停,再次点击开始
                    try {
                        // The CANCELLED state is stored through updateDownloadInfo before
                        // stopDownload is called.
                        movieDownloadInfo.setDownloadState(DownloadState.CANCELLED);
                        DownloadManager.getMovieDownload().updateDownloadInfo(movieDownloadInfo);
                        DownloadManager.getMovieDownload().stopDownload(movieDownloadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case FAILURE:
                case CANCELLED:
                case CANCELING:
                    // DownloadUtil.enableMovieDownload is given the save folder; when it returns
                    // false, nothing is resumed.
                    boolean isEnableDownload = DownloadUtil.enableMovieDownload(mContext, FileUtil.getFolderName(movieDownloadInfo.getFileSavePath()), false, true);
                    if (!isEnableDownload) {
                        return;
                    }
                    // 1: Wi-Fi, 2: mobile network
                    if (NetworkUtils.getConnectivityStatus(mContext) == 1) {
                        resumeMovieDownload(movieDownloadInfo);

                    } else if (NetworkUtils.getConnectivityStatus(mContext) == 2) {
                        // On a mobile connection, the app setting chooses between a confirmation
                        // dialog and a notice. Connectivity values other than 1 and 2 lead to no
                        // action.
                        if (GlobalConstants.getSettingMobileNetworkDownload(mContext)) {
                            CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(mContext);
                            builder.setMessage(R.string.message_tips_mobile_network_download);
                            builder.setCancelButtonTextColor(R.color.v4_color10);
                            builder.setPositiveButton(R.string.goon,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            resumeMovieDownload(movieDownloadInfo);
                                        }
                                    });
                            builder.setNegativeButton(R.string.wifi_download,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The Wi-Fi choice starts nothing: it tags the info
                                            // "onlyAllowWiFi", marks it FAILURE and persists that.
                                            movieDownloadInfo.setTag("onlyAllowWiFi");
                                            movieDownloadInfo.setDownloadState(DownloadState.FAILURE);
                                            try {
                                                DownloadManager.getMovieDownload().updateDownloadInfo(movieDownloadInfo);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            builder.create().show();
                        } else {
                            // With mobile downloads disabled in settings, only a message dialog
                            // appears, and its button just closes it.
                            CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(mContext);
                            builder.setMessage(R.string.message_setting_mobile_network_download);
                            builder.setPositiveButton(R.string.understand, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        }
                    }
                    break;

                case SUCCESS:
                    // A completed record whose file is gone from storage shows a toast instead of
                    // launching a player.
                    if (FileUtil.isExsistsFile(movieDownloadInfo.getFileSavePath())) {
                        startPlayerActivity(movieDownloadInfo);
                    } else {
                        ToastUtil.showToast(AppContext.mContext, "文件不存在，请检查视频的存储路径，或手动删除视频列表，重新添加下载任务");
                    }
                    break;
            }
        }

        /**
         * If DownloadUtil.checkErrorCode accepts the stored code, the download resumes with its
         * current URL. If the code is rejected after that attempt, or was rejected from the start,
         * the code is reset to -1 and a new address is requested; RequestHandler then resumes
         * later. Exceptions are only logged.
         */
        private void resumeMovieDownload(MovieDownloadInfo downloadInfo) {
            LogUtil.i(TAG, "resumeMovieDownload called");
            try {
                LogUtil.i(TAG, "first time errorCode = " + DownloadUtil.checkErrorCode(downloadInfo.getErrorCode()));
                if (DownloadUtil.checkErrorCode(downloadInfo.getErrorCode())) {
                    DownloadManager.getMovieDownload().resumeDownload(downloadInfo, this);
                    if(!DownloadUtil.checkErrorCode(downloadInfo.getErrorCode())) {
                        downloadInfo.setErrorCode(-1);
                        mRequestHandler.retryRequestMp4Url(downloadInfo);
                    }
                } else {
                    LogUtil.i(TAG, "else 重新请求 MP4 地址");
                    downloadInfo.setErrorCode(-1);
                    mRequestHandler.retryRequestMp4Url(downloadInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Maps the state to one of four layouts. A null state leaves the views as they were, which
         * on a recycled holder is the previous row's look.
         */
        private void refreshState(MovieDownloadInfo movieDownloadInfo) {
            LogUtil.i("tuotuo", "************refreshState ********* getFileName = "+movieDownloadInfo.getFileName() +" getDownloadState= "+ movieDownloadInfo.getDownloadState());

            if (movieDownloadInfo.getDownloadState() == null) {
                return;
            }
            switch (movieDownloadInfo.getDownloadState()) {
                case WAITING:
                case STARTED:
                    showWaiting();
                    break;
                case LOADING:
                    showLoadingUI();
                    break;
                case FAILURE:
                case CANCELLED:
                case CANCELING:
                    showCancelledUI();
                    break;
                case SUCCESS:
                    showSuccessUI(movieDownloadInfo);
                    break;
            }
        }

        private void showWaiting() {
            mTextViewMovieDownloadIcon.setText(mContext.getString(R.string.download_state_waiting));
            mTextViewMovieDownloadIcon.setTextColor(mContext.getResources().getColor(R.color.black));
            mTextViewMovieDownloadIcon.setBackgroundResource(R.color.v4_white);
            mTextViewMovieDownloadCurrentSize.setVisibility(View.VISIBLE);
            String currentSize = FomatsUtils.formetFileSize(movieDownloadInfo.getProgress());
            String totalSize = FomatsUtils.formetFileSize(movieDownloadInfo.getFileLength());
            mTextViewMovieDownloadCurrentSize.setText(currentSize + " | " + totalSize);//textview_movie_download_current_size
            // Sizes are divided by 1000 before the int cast so large files fit: a
            // 3,000,000,000-byte file gets max 3,000,000, where the raw value would overflow int.
            mProgressBarMovieDownloadProgress.setMax((int) (movieDownloadInfo.getFileLength() / 1000));
            mProgressBarMovieDownloadProgress.setProgress((int) (movieDownloadInfo.getProgress() / 1000));
            mProgressBarMovieDownloadProgress.setVisibility(View.VISIBLE);
            mProgressBarMovieDownloadProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_unfocused));
            mTextViewDownloadSpeed.setVisibility(View.VISIBLE);
            mTextViewDownloadSpeed.setText("0.0K/S");
            mTextViewDownloadSpeed.setTextColor(mContext.getResources().getColor(R.color.v4_color11));
        }

        /**
         * Unlike the waiting and cancelled layouts, this one leaves the speed text as refreshView
         * set it from the info, and uses the focused progress drawable.
         */
        private void showLoadingUI() {
            mTextViewMovieDownloadIcon.setText("暂停");
            mTextViewMovieDownloadIcon.setTextColor(mContext.getResources().getColor(R.color.v4_color11));
            mTextViewMovieDownloadIcon.setBackgroundResource(R.color.v4_white);
            mTextViewMovieDownloadCurrentSize.setVisibility(View.VISIBLE);
            String currentSize = FomatsUtils.formetFileSize(movieDownloadInfo.getProgress());
            String totalSize = FomatsUtils.formetFileSize(movieDownloadInfo.getFileLength());
            mTextViewMovieDownloadCurrentSize.setText(currentSize + " | " + totalSize);//textview_movie_download_current_size
            mProgressBarMovieDownloadProgress.setMax((int) (movieDownloadInfo.getFileLength() / 1000));
            mProgressBarMovieDownloadProgress.setProgress((int) (movieDownloadInfo.getProgress() / 1000));
            mProgressBarMovieDownloadProgress.setVisibility(View.VISIBLE);
            mProgressBarMovieDownloadProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_focused));
            mTextViewDownloadSpeed.setVisibility(View.VISIBLE);
            mTextViewDownloadSpeed.setTextColor(mContext.getResources().getColor(R.color.color8));
        }

        private void showCancelledUI() {
            mTextViewMovieDownloadIcon.setText("继续");
            mTextViewMovieDownloadIcon.setTextColor(mContext.getResources().getColor(R.color.color8));
            mTextViewMovieDownloadIcon.setBackgroundResource(R.color.v4_white);
            mTextViewMovieDownloadCurrentSize.setVisibility(View.VISIBLE);
            String currentSize = FomatsUtils.formetFileSize(movieDownloadInfo.getProgress());
            String totalSize = FomatsUtils.formetFileSize(movieDownloadInfo.getFileLength());
            mTextViewMovieDownloadCurrentSize.setText(currentSize + " | " + totalSize);//textview_movie_download_current_size
            mProgressBarMovieDownloadProgress.setMax((int) (movieDownloadInfo.getFileLength() / 1000));
            mProgressBarMovieDownloadProgress.setProgress((int) (movieDownloadInfo.getProgress() / 1000));
            mProgressBarMovieDownloadProgress.setVisibility(View.VISIBLE);
            mProgressBarMovieDownloadProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_unfocused));
            mTextViewDownloadSpeed.setVisibility(View.VISIBLE);
            mTextViewDownloadSpeed.setText("0.0K/S");
            mTextViewDownloadSpeed.setTextColor(mContext.getResources().getColor(R.color.v4_color11));
        }

        /**
         * Finished rows hide progress and speed and show only the total size.
         */
        private void showSuccessUI(MovieDownloadInfo movieDownloadInfo) {
            mTextViewMovieDownloadIcon.setText("播放");
            mTextViewMovieDownloadIcon.setTextColor(mContext.getResources().getColor(R.color.color8));
            mTextViewMovieDownloadIcon.setBackgroundResource(R.drawable.download_button_background);
            mProgressBarMovieDownloadProgress.setVisibility(View.INVISIBLE);
            mTextViewDownloadSpeed.setVisibility(View.INVISIBLE);
            String totalSize = FomatsUtils.formetFileSize(movieDownloadInfo.getFileLength());
            mTextViewMovieDownloadCurrentSize.setText(totalSize);//textview_movie_download_current_size
        }

        /**
         * Records with getIsover() > 0 or is180() go to UDefaultPlayerActivity with the first
         * extra set. Otherwise, when the "immersionMode" and "controlHead" preferences are both
         * true, UDefaultPlayerActivity gets a second extra set. Every other case uses
         * PlayerActivity with FORCE_DECODE_SOFT.
         */
        private void startPlayerActivity(MovieDownloadInfo downloadInfo) {
            Intent intent = null;
            // Both flags are read from the "systemSettings" preferences with MODE_MULTI_PROCESS;
            // controlHead defaults to ImmersionUtil.checkEnable() when unset.
            boolean immersionModeDefault = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean("immersionMode", false);
            boolean isControlHead = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean("controlHead", ImmersionUtil.checkEnable());
            if (downloadInfo.getIsover() > 0 || downloadInfo.is180()) {
                // This branch sends "movieName", "isover" and "is3d" as strings and "id" as an
                // int. The next branch sends "video_name", "isOverall", "panorama_180",
                // "video_mode" and a string "id", so each receiving path reads different keys.
                intent = new Intent(mContext, UDefaultPlayerActivity.class);
                intent.putExtra("video_path", downloadInfo.getFileSavePath());
                intent.putExtra("movieName", downloadInfo.getFileName());
                intent.putExtra("isover", downloadInfo.getIsover() + "");
                intent.putExtra("is180", downloadInfo.is180());
                intent.putExtra("is3d", downloadInfo.getVideoformat() + "");
                intent.putExtra("id", downloadInfo.getFileId());
                intent.putExtra("extra_portal", "partal_local_cached_vrpano");
            } else {
                if (immersionModeDefault && isControlHead) {
                    intent = new Intent(mContext, UDefaultPlayerActivity.class);
                    intent.putExtra("video_path", downloadInfo.getFileSavePath());
                    intent.putExtra("video_name", downloadInfo.getFileName());
                    intent.putExtra("isOverall", downloadInfo.getIsover() > 0);
                    intent.putExtra("panorama_180", downloadInfo.is180());
                    intent.putExtra("video_mode", downloadInfo.getVideoformat());
                    intent.putExtra("id", "" + downloadInfo.getFileId());
                    intent.putExtra("extra_portal", "portal_download_from_preimmersion");
                } else {
                    intent = new Intent(mContext, PlayerActivity.class);
                    intent.putExtra("immersionMode", immersionModeDefault);
                    intent.putExtra("force_decoder_mode", FORCE_DECODE_SOFT);
                    intent.putExtra("video_path", downloadInfo.getFileSavePath());
                    intent.putExtra("video_name", downloadInfo.getFileName());
                    intent.putExtra("isPlayerDownloadMovie", true);
                    intent.putExtra("isOverall", downloadInfo.getIsover() > 0);
                    intent.putExtra("panorama_180", downloadInfo.is180());
                    intent.putExtra("video_mode", downloadInfo.getVideoformat());
                }
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Holds its holder only through a WeakReference, so a queued message or pending HTTP callback
     * does not keep the holder from being collected; if it is gone, the message is dropped. mp4Url
     * and mMovieDownloadInfo are written before the message is sent and read in handleMessage.
     */
    static final class RequestHandler extends Handler {
        WeakReference<ViewHolder> viewHolderRef;
        private String mp4Url;

        public RequestHandler(ViewHolder viewHolder) {
            viewHolderRef = new WeakReference<ViewHolder>(viewHolder);
        }

        private MovieDownloadInfo mMovieDownloadInfo;
        /**
         * Uses AppContext.mContext rather than the holder's context, for display metrics and the
         * version name.
         */
        private Context mContext = AppContext.mContext;

        @Override
        public void handleMessage(Message msg) {
            ViewHolder holder = viewHolderRef.get();
            if (holder == null) {
                return;
            }
            // The body stored by requestMp4Url becomes the new download URL. A blank body skips
            // the resume, and after resuming the error code is set to -1.
            if (MSG_RESUME_DOWNLOAD == msg.what) {
                try {
                    if (!StringUtil.isBlank(mp4Url)) {
                        mMovieDownloadInfo.setDownloadUrl(mp4Url);
                        DownloadManager.getMovieDownload().resumeDownload(mMovieDownloadInfo, holder);
                        mMovieDownloadInfo.setErrorCode(-1);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
            super.handleMessage(msg);
        }


        /**
         * Builds the request URL from these values: r is the smaller screen dimension, so 1080 for
         * a 1920x1080 display. t is a timestamp and s is the lowercase MD5 of t joined with
         * Md5Util.getKey3(). k comes from MyUtil.mySign1 over the version name and t. The file id,
         * TV flag, user id and session id are added too. Returns null if any step throws.
         */
        private String builderEcryptUrl(MovieDownloadInfo movieDownloadInfo) {
            int mId = movieDownloadInfo.getFileId();
            String mPptvmovieid = movieDownloadInfo.getPptvmovieid();

            String pptvurl = null;
            try {
                int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
                int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
                int r = heightPixels;
                if (heightPixels >= widthPixels)
                    r = widthPixels;

                String t = TimeUtil.getTimeStamp();
                String s = Md5Util.MD5(t + Md5Util.getKey3()).toLowerCase();

                StringBuffer strbuf = new StringBuffer();
                strbuf.append("https://api.player.example/");
                strbuf.append("system/getmp4url?");
                strbuf.append("pptvmovieid=").append(mPptvmovieid).append("&");
                strbuf.append("r=").append(r).append("&");
                strbuf.append("id=").append(mId).append("&");
                strbuf.append("isTV=").append("" + BoBoApplication.getInstance().isTVDevice()).append("&");
                strbuf.append("t=").append(t).append("&");
                strbuf.append("s=").append(s).append("&");
                strbuf.append("v=").append(DeviceUtil.getVersionName(mContext)).append("&");
                strbuf.append("k=").append(MyUtil.mySign1(DeviceUtil.getVersionName(mContext), t, mContext)).append("&");
                strbuf.append("userid="+ UserConstant.getUserId()).append("&");
                strbuf.append("sessid="+ UserConstant.getSeesionId());
                pptvurl = strbuf.toString();
                LogUtil.i(TAG, "pptvurl built for id:" + mId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pptvurl;
        }

        /**
         * Sends the GET asynchronously on a new OkHttpClient. The callbacks run on an OkHttp
         * thread, so the result travels through mp4Url and sendEmptyMessage to the handler's
         * thread. A failure or non-2xx response sets mp4Url to empty and sends no message.
         */
        private void requestMp4Url(String pptvurl) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(pptvurl).build();
            Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mp4Url = "";
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        mp4Url = response.body().string();
                        LogUtil.i(TAG, "mp4 URL = " + mp4Url);
                        sendEmptyMessage(MSG_RESUME_DOWNLOAD);
                    } else {
                        mp4Url = "";
                        response.close();
                    }
                }
            });
        }

        /**
         * Stores the info for handleMessage first, then sends the request only when a URL was
         * built. Exceptions are logged and nothing is retried.
         */
        private void retryRequestMp4Url(MovieDownloadInfo downloadInfo) {
            try {
                mMovieDownloadInfo = downloadInfo;
                String pptvurl = builderEcryptUrl(downloadInfo);
                if (!StringUtil.isBlank(pptvurl)) {
                    requestMp4Url(pptvurl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
