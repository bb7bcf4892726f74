/*
 * Backs a list of game downloads, sorted by id from highest to lowest, with one ViewHolder per row
 * that the game download manager drives through switchViewHolder, update and onDownloadClickEvent.
 * The adapter has a normal mode, where a row click goes to the download manager, and a checkbox
 * mode, where clicks toggle selection. The selection lives in two parallel lists, positions and
 * GameDownloadInfo objects, which are always changed together and reported through mCallback.
 * removeCurrentChecked hands the selected files' paths to a deletion task, removes their records
 * from the manager, reloads the list and leaves checkbox mode.
 */
package com.lanvevio.splayer.modules.mycenter.downloadlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DeletionDownloadFileTask;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.InteractionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GameDownloadListAdapter extends BaseAdapter {

    /**
     * Receives the adapter's own mCheckedData list on every selection change. It must not be null,
     * because clearAllChecked and checkAll call it without a check, and so does
     * removeCurrentChecked by way of setCheckBoxVisible(false).
     */
    public InteractionCallback<GameDownloadInfo> mCallback;
    private Context mContext;
    private List<GameDownloadInfo> mGameDownloadInfos;
    private static final String TAG = "GameDownloadListAdapter";
    /**
     * Constant false. clearAllChecked returns it and checkAll returns its negation, so selectAll
     * reports false after clearing and true after checking everything.
     */
    private final boolean IS_SELECT_ALL_STATE = false;

    /**
     * Static, so a value set through setIsUpdateUI on any instance is seen by every adapter
     * instance.
     */
    private static boolean mIsUpdateUI = true;

    /**
     * Set by selectAll, set to true when manual checks reach the list size, and set back to false
     * on any single uncheck or full clear.
     */
    public boolean isSelectAll = false;
    /**
     * 是否显示checkBox
     */
    public boolean isCheckBoxVisible = false;
    /**
     * 用户选中的下载里存储的位置
     */
    private final List<Integer> mCheckPositionList = new ArrayList<Integer>();
    /**
     * 用户选中的下载列表
     */
    private final List<GameDownloadInfo> mCheckedData = new ArrayList<GameDownloadInfo>();

    /**
     * One comparator instance, reused by every sort in this adapter.
     */
    FileIdCompartor fileIdCompartor = new FileIdCompartor();


    /**
     * Raw Comparator that casts both arguments to GameDownloadInfo, so it may only sort lists of
     * that type.
     */
    class FileIdCompartor implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            GameDownloadInfo downloadInfo1 = (GameDownloadInfo) lhs;
            GameDownloadInfo downloadInfo2 = (GameDownloadInfo) rhs;
            // The operands are reversed (rhs compared to lhs), which gives descending order; for
            // example, ids 3, 7, 5 sort to 7, 5, 3.
            return new Long(downloadInfo2.getId()).compareTo(new Long(downloadInfo1
                    .getId()));
        }
    }

    public GameDownloadListAdapter(Context context, List<GameDownloadInfo> list, InteractionCallback<GameDownloadInfo> callback) {
        mContext = context;
        mCallback = callback;
        mGameDownloadInfos = list;
        // Collections.sort works in place, so the caller's list is reordered too; the adapter
        // keeps that same list rather than a copy.
        Collections.sort(mGameDownloadInfos, fileIdCompartor);
    }

    /**
     * Replaces and re-sorts the data, but leaves the selection lists as they are.
     */
    public void setGameDownLoadList(List<GameDownloadInfo> gameDownloadInfos) {
        mGameDownloadInfos = gameDownloadInfos;
        Collections.sort(mGameDownloadInfos, fileIdCompartor);
        notifyDataSetChanged();
    }

    public void setIsUpdateUI(boolean isImmediatelyUpdateUI){
        mIsUpdateUI = isImmediatelyUpdateUI;
    }

    @Override
    public int getCount() {
        return mGameDownloadInfos.size();
    }

    @Override
    public GameDownloadInfo getItem(int position) {
        return mGameDownloadInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever the list is re-sorted or
        // reloaded.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows cycle through three view types by position, so rows 0, 3 and 6 share type 0. A
        // recycled convertView therefore comes only from a row with the same remainder, although
        // every type inflates the same layout.
        return position % 3;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * 全选、反选操作。<br>
     * 点击“全选”，如果当前处于非“全选”状态，此时会进入到“全选”状态
     *
     * @return 返回值true/false，表示目前选择的状态
     */
    public boolean selectAll() {
        // Toggles between the two states. The helper's return value becomes the new isSelectAll,
        // and it was already assigned inside the helper as well.
        if (!isSelectAll) {
            isSelectAll = checkAll();
        } else {
            isSelectAll = clearAllChecked();
        }
        return isSelectAll;
    }

    /**
     * 清除选中状态
     *
     * @return false
     */
    private boolean clearAllChecked() {
        isSelectAll = false;
        mCheckPositionList.clear();
        mCheckedData.clear();
        // Reports the now-empty list, so the listener learns that nothing is selected.
        mCallback.onCheckedListener(mCheckedData);
        notifyDataSetChanged();
        return IS_SELECT_ALL_STATE;
    }

    /**
     * 选中所有的item选项
     *
     * @return true
     */
    private boolean checkAll() {
        // Both lists are cleared first so repeated calls do not duplicate entries. For three rows
        // the result is positions [0, 1, 2] and the three items in the same order.
        mCheckedData.clear();
        mCheckPositionList.clear();
        for (int i = 0; i < mGameDownloadInfos.size(); i++) {
            mCheckPositionList.add(i);
            mCheckedData.add(mGameDownloadInfos.get(i));
        }
        mCallback.onCheckedListener(mCheckedData);
        notifyDataSetChanged();
        return !IS_SELECT_ALL_STATE;
    }

    /**
     * 清除用户选中的项item<br>
     * 先从本地删除下载的文件，然后再移除下载记录
     */
    public void removeCurrentChecked() {
        // Paths are collected before any record is removed, because the loop below empties
        // mCheckedData.
        List<String> delCheckedFileList = new ArrayList<String>();
        try {
            for (GameDownloadInfo fileDownloadInfo : mCheckedData) {
                delCheckedFileList.add(fileDownloadInfo.getFileSavePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // File deletion is handed to the task with the collected paths, before the download
        // records are removed.
        new DeletionDownloadFileTask(mContext, delCheckedFileList).execute();
        try {
            // Each record is removed from the manager and then from mCheckedData through the
            // iterator. If removeDownload fails for one item, the error is logged and the item
            // still leaves the selection.
            Iterator<GameDownloadInfo> iterator=  mCheckedData.iterator();
            while (iterator.hasNext()){
                GameDownloadInfo cur=  iterator.next();
                try {
                    DownloadManager.getGameDownload().removeDownload(cur);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is reloaded from the manager instead of edited locally, then sorted again, so
        // the rows match what the manager still holds.
        mGameDownloadInfos = DownloadManager.getGameDownload().getDownloadInfoList();
        Collections.sort(mGameDownloadInfos, fileIdCompartor);
        // Hiding the checkboxes also clears the stored positions, which referred to the old list,
        // and refreshes the rows.
        setCheckBoxVisible(false);
    }


    /**
     * 设置checkBox是否可见，隐藏时清除选中状态
     *
     * @param isVisible 是否显示checkBox
     */
    public void setCheckBoxVisible(boolean isVisible) {
        isCheckBoxVisible = isVisible;
        if (!isVisible) {
            // clearAllChecked already notifies; the notify below covers the case where checkboxes
            // are being shown.
            clearAllChecked();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final GameDownloadInfo fileDownloadInfo = mGameDownloadInfos.get(position);
        ViewHolder viewHolder = null;
        // A new holder stores itself as its root view's tag. When a view is reused, that tag gives
        // back the holder built for it.
        if (convertView == null) {
            viewHolder = new ViewHolder(mContext);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebinds the data and re-registers the click listeners, so the listeners capture this
        // row's current position and item.
        viewHolder.setData(position, fileDownloadInfo);
        // Passes the holder and the item's current download state to the game download manager
        // after the views are bound.
        DownloadManager.getGameDownload().switchViewHolder(viewHolder, fileDownloadInfo.getDownloadState());
        LogUtil.d("", "++++++++ getView : "+fileDownloadInfo.getFileName()+ "   view:   "+viewHolder.toString());
        return viewHolder.getRootView();
    }

    /**
     * Connects one inflated row to the download framework. The framework reads its item through
     * getDownloadInfo and asks it to redraw through update().
     */
    class ViewHolder implements DownloadViewHolder<GameDownloadInfo> {
        TextView mTextViewDownloadGameName;
        TextView mTextViewDownloadGameSpeed;
        TextView mTextViewDownloadGameCurrentSize;
        ProgressBar mProgressBarDownloadGameProgress;
        CheckBox mCheckBox;
        ImageView mImageViewDownloadGameCover;
        TextView mButtonDownloadStart;
        GameDownloadInfo fileDownloadInfo;
        Context mContext;
        View rootView;
        public ViewHolder(Context context) {
            mContext = context;
            rootView = initView();
            // The tag lets getView find this holder again when the row view is recycled.
            rootView.setTag(this);
        }

        public View initView() {
            View view = View.inflate(mContext, R.layout.listitem_game_download, null);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_selection_indicator);
            mButtonDownloadStart = (TextView) view.findViewById(R.id.button_game_download_start);
            mProgressBarDownloadGameProgress = (ProgressBar) view.findViewById(R.id.progressbar_game_download_progress);
            mTextViewDownloadGameName = (TextView) view.findViewById(R.id.textview_download_game_name);
            mTextViewDownloadGameSpeed = (TextView) view.findViewById(R.id.textview_download_game_speed);
            mTextViewDownloadGameCurrentSize = (TextView) view.findViewById(R.id.textview_game_download_current_size);
            mImageViewDownloadGameCover = (ImageView) view.findViewById(R.id.imageview_download_game_cover);
            return view;
        }

        public View getRootView(){
            return rootView;
        }

        @Override
        public void update() {
            // Progress updates are skipped in checkbox mode, so a running download does not redraw
            // rows while the user is selecting. Position 0 is passed because the position only
            // matters for the checkbox tag, which is used only in checkbox mode.
            if(!isCheckBoxVisible){
                calculateDownloadSpeed(fileDownloadInfo);
                refreshView(0,fileDownloadInfo);
            }
        }

        @Override
        public GameDownloadInfo getDownloadInfo() {
            return fileDownloadInfo;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        /**
         * Works out bytes per second from the progress gained since the last sample and stores the
         * formatted speed on the info object. The return value is not used by update().
         */
        private long calculateDownloadSpeed(GameDownloadInfo fileDownloadInfo) {
            long lastTime = fileDownloadInfo.getLastTime(); // last update time
            long currentTime = System.currentTimeMillis();
            float space = (currentTime - lastTime) / 1000.0f; // 单位 s
            // Samples less than half a second apart return -1 and leave the last time and progress
            // unchanged, so the interval keeps growing until it is long enough.
            if (space < 0.5) {
                return -1;
            }
            long progress = fileDownloadInfo.getProgress();
            long progressChanged = progress - fileDownloadInfo.getLastDownloadProgress();
            String progressChangedStr = "";
            if (progressChanged > 0) {
                // Example: 2,000,000 bytes gained over 2.0 s gives 1,000,000 bytes per second,
                // which is then formatted. When no progress was gained, the previous speed string
                // is kept.
                progressChangedStr = FomatsUtils.formetFileSize((long) (progressChanged / space));
                if (StringUtil.isBlank(progressChangedStr)) {
                    fileDownloadInfo.setDownloadSpeed("0.0K");
                } else {
                    fileDownloadInfo.setDownloadSpeed(progressChangedStr);
                }
            }
            // The time and progress baseline is reset even when progress did not grow, so the next
            // sample measures from now.
            fileDownloadInfo.setLastTime(currentTime);
            fileDownloadInfo.setLastDownloadProgress(progress);
            return progress;
        }

        private void setData(int position, GameDownloadInfo fileDownloadInfo) {
            this.fileDownloadInfo = fileDownloadInfo;
            refreshView(position, fileDownloadInfo);
            onClickEvent(fileDownloadInfo, position);
        }

        private void refreshView(int position, GameDownloadInfo fileDownloadInfo) {
            mTextViewDownloadGameName.setText(fileDownloadInfo.getItemName());
            // Loads the cover image through the shared ImageLoader, using the module's default
            // image options.
            ImageLoader.getInstance().displayImage(fileDownloadInfo.getCoverUrl(), mImageViewDownloadGameCover ,ImageOptions.getDefaultImageOption(true, true));
            String downloadSpeed = fileDownloadInfo.getDownloadSpeed();
            // A blank or null speed shows a zero rate; otherwise "/S" is appended to the formatted
            // size.
            if (StringUtil.isBlank(downloadSpeed)) {
                mTextViewDownloadGameSpeed.setText("0.0K/S");
            } else {
                mTextViewDownloadGameSpeed.setText(downloadSpeed.concat("/S"));
            }
            if (isCheckBoxVisible) {
                mButtonDownloadStart.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.VISIBLE);
                // The position tag is what onCheckBoxChecked tests for membership in the
                // selection.
                mCheckBox.setTag(position); // Tag
                if (mCheckPositionList != null) { // 记录CheckBox的状态
                    // The checked state comes from the stored positions, not from the reused view,
                    // so a recycled row does not carry another row's check mark.
                    mCheckBox.setChecked(mCheckPositionList.contains(new Integer(
                            position)));
                } else {
                    mCheckBox.setChecked(false);
                }
            } else {
                mButtonDownloadStart.setVisibility(View.VISIBLE);
                mCheckBox.setVisibility(View.GONE);
            }
            // The state-specific styling runs last, so it can override the visibility and speed
            // text set above.
            refreshState(fileDownloadInfo);
        }

        public void onClickEvent(final GameDownloadInfo fileDownloadInfo, final int position) {
            // In normal mode a row click is handed to the manager. In checkbox mode it flips the
            // checkbox against the stored selection and then records the change.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCheckBoxVisible) { // 普通模式
                        DownloadManager.getGameDownload().onDownloadClickEvent(ViewHolder.this, mContext);
                    } else { // CheckBox模式
                        mCheckBox.setChecked(!mCheckPositionList
                                .contains(new Integer(position)));
                        onCheckBoxChecked(fileDownloadInfo, position);
                    }
                }
            });

            mCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The int is autoboxed to Integer, so this is a membership test on values.
                    boolean isPositionChecked = mCheckPositionList
                            .contains(position);
                    mCheckBox.setChecked(!isPositionChecked);
                    onCheckBoxChecked(fileDownloadInfo, position);
                }
            });
        }

        /**
         * Expects the caller to have already set the checkbox to its new state. Membership is
         * tested with the Integer tag set in refreshView, which equals this position.
         */
        private void onCheckBoxChecked(GameDownloadInfo fileDownloadInfo, int position) {
            if (mCheckBox.isChecked()) { // 选中并且不在选中列表中时，才添加数据
                if (!mCheckPositionList.contains(mCheckBox.getTag())) {
                    // The item and its position are added together, which keeps the two lists
                    // parallel.
                    mCheckedData.add(fileDownloadInfo);
                    mCheckPositionList.add(position);
                    mCallback.onCheckedListener(mCheckedData);
                    // 如果选中数量与列表数量一样，则自动把isSelectAll更新成true
                    if (mCheckedData.size() == mGameDownloadInfos.size()) {
                        isSelectAll = true;
                    }
                }
            } else { // 取消选中并且在选中列表中，才删除掉数据
                if (mCheckPositionList.contains(mCheckBox.getTag())) {
                    try {
                        Iterator<GameDownloadInfo> iterator = mCheckedData.iterator();
                        while (iterator.hasNext()) {
                            // Removes only the first selected entry with the same file id.
                            if (iterator.next().getFileId() == fileDownloadInfo.getFileId()) {
                                iterator.remove();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSelectAll = false;
                    // Integer.valueOf selects remove(Object), which removes this value. Passing
                    // the raw int would call remove(int) and remove whatever sits at that index
                    // instead.
                    mCheckPositionList.remove(Integer.valueOf(position));
                    mCallback.onCheckedListener(mCheckedData);
                }
            }
        }

        private void refreshState(GameDownloadInfo downloadInfo) {
            // A null state leaves the button and progress views as the previous binding left them.
            if (downloadInfo.getDownloadState() == null) {
                return;
            }
            // An installed package shows the success layout whatever its download state is.
            if (ApkUtil.isPkgInstalled(mContext, downloadInfo.getPackageName())){
                showSuccessUI(downloadInfo);
                return;
            }
            // Waiting and started share the waiting layout. Cancelled, canceling and failure share
            // the resumable layout. Any other state leaves the views unchanged.
            switch (downloadInfo.getDownloadState()) {
                case WAITING:
                case STARTED:
                    showWaiting();
                    break;
                case LOADING:
                    showLoadingUI();
                    break;
                case CANCELLED:
                case CANCELING:
                case FAILURE:
                    showCancelledUI(downloadInfo);
                    break;
                case SUCCESS:
                    showSuccessUI(downloadInfo);
                    break;
               default:
                    break;
            }
        }

        private void showWaiting() {
            mButtonDownloadStart.setText(mContext.getString(R.string.download_state_waiting));
            mButtonDownloadStart.setTextColor(mContext.getResources().getColor(R.color.black));
            mButtonDownloadStart.setBackgroundResource(R.color.v4_white);
            mTextViewDownloadGameCurrentSize.setVisibility(View.VISIBLE);
            // Shows the downloaded size and the total size, separated by a bar.
            mTextViewDownloadGameCurrentSize.setText(FomatsUtils.formetFileSize(fileDownloadInfo.getProgress())+" | "+FomatsUtils.formetFileSize(fileDownloadInfo.getFileLength()));
            // Both values are divided by 100 before the int cast, so the bar stays in int range
            // for files up to about 214 GB. For example, a 50,000,000-byte file gives a maximum of
            // 500,000.
            mProgressBarDownloadGameProgress.setMax((int) (fileDownloadInfo.getFileLength() / 100));
            mProgressBarDownloadGameProgress.setProgress((int) (fileDownloadInfo.getProgress() / 100));
            mProgressBarDownloadGameProgress.setVisibility(View.VISIBLE);
            mProgressBarDownloadGameProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_unfocused));
            mTextViewDownloadGameSpeed.setVisibility(View.VISIBLE);
            // Waiting shows a zero rate instead of the last measured speed.
            mTextViewDownloadGameSpeed.setText("0.0K/S");
            mTextViewDownloadGameSpeed.setTextColor(mContext.getResources().getColor(R.color.v4_color11));
        }

        private void showLoadingUI() {
            mButtonDownloadStart.setText("暂停");
            mButtonDownloadStart.setTextColor(mContext.getResources().getColor(R.color.v4_color11));
            mButtonDownloadStart.setBackgroundResource(R.color.v4_white);
            mTextViewDownloadGameCurrentSize.setVisibility(View.VISIBLE);
            mTextViewDownloadGameCurrentSize.setText(FomatsUtils.formetFileSize(fileDownloadInfo.getProgress())+" | "+FomatsUtils.formetFileSize(fileDownloadInfo.getFileLength()));
            mProgressBarDownloadGameProgress.setMax((int) (fileDownloadInfo.getFileLength() / 100));
            mProgressBarDownloadGameProgress.setProgress((int) (fileDownloadInfo.getProgress() / 100));
            mProgressBarDownloadGameProgress.setVisibility(View.VISIBLE);
            mProgressBarDownloadGameProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_focused));
            mTextViewDownloadGameSpeed.setVisibility(View.VISIBLE);
            // The speed text is left as refreshView set it, so a running download keeps showing
            // its last measured rate.
            mTextViewDownloadGameSpeed.setTextColor(mContext.getResources().getColor(R.color.color8));
        }


        private void showCancelledUI(GameDownloadInfo downloadInfo) {
            mButtonDownloadStart.setText("继续");
            mButtonDownloadStart.setTextColor(mContext.getResources().getColor(R.color.color8));
            mButtonDownloadStart.setBackgroundResource(R.color.v4_white);
            mTextViewDownloadGameCurrentSize.setVisibility(View.VISIBLE);
            mTextViewDownloadGameCurrentSize.setText(FomatsUtils.formetFileSize(downloadInfo.getProgress())+" | "+FomatsUtils.formetFileSize(downloadInfo.getFileLength()));
            mProgressBarDownloadGameProgress.setMax((int) (downloadInfo.getFileLength() / 100));
            mProgressBarDownloadGameProgress.setProgress((int) (downloadInfo.getProgress() / 100));
            mProgressBarDownloadGameProgress.setVisibility(View.VISIBLE);
            mProgressBarDownloadGameProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_unfocused));
            mTextViewDownloadGameSpeed.setVisibility(View.VISIBLE);
            mTextViewDownloadGameSpeed.setText("0.0K/S");
            mTextViewDownloadGameSpeed.setTextColor(mContext.getResources().getColor(R.color.v4_color11));
        }


        /**
         * Shows "打开" when the package is installed and "安装" otherwise, both with the same color
         * and background.
         */
        private void showSuccessUI(GameDownloadInfo downloadInfo) {
            if (ApkUtil.isPkgInstalled(mContext, downloadInfo.getPackageName())){
                mButtonDownloadStart.setText("打开");
                mButtonDownloadStart.setTextColor(mContext.getResources().getColor(R.color.color8));
                mButtonDownloadStart.setBackgroundResource(R.drawable.download_button_background);
            }else {
                mButtonDownloadStart.setText("安装");
                mButtonDownloadStart.setTextColor(mContext.getResources().getColor(R.color.color8));
                mButtonDownloadStart.setBackgroundResource(R.drawable.download_button_background);
            }
            mProgressBarDownloadGameProgress.setVisibility(View.INVISIBLE);
            mTextViewDownloadGameSpeed.setVisibility(View.INVISIBLE);
            // Only the total size is shown, because the progress bar and speed are hidden once the
            // download is complete.
            mTextViewDownloadGameCurrentSize.setText(FomatsUtils.formetFileSize(downloadInfo.getFileLength()));
        }


    }
}
