/*
 * Feeds an infinite pager of scenes, each page showing a poster, a name and the download state of
 * one SceneBgDownloadInfo. Views are cached in a number of slots fixed by the constructor and
 * reused by page position modulo that count. Data is picked by position modulo the current list
 * size. Each page's SceneViewHolder also serves as the download view holder: a tap starts a
 * download, state changes redraw the icon, progress ring and poster, and a finished download is
 * passed to the LoadNewSceneBgListener.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.view.viewpagercopy.infinite.InfinitePagerAdapter;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.downloadinfo.SceneBgDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.view.CustomCircleProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class ImmerseSceneAdapter extends InfinitePagerAdapter {

    /**
     * There is one slot per real item, each holding null until instantiateItem first inflates that
     * page.
     */
    List<View> mViews = new ArrayList<>();
    List<SceneBgDownloadInfo> downloadInfoList = new ArrayList<>();
    Context mContext;

    private static final String TAG = "ImmerseSceneAdapter";

    /**
     * realItemCount must be above zero, because every position is reduced modulo the slot count.
     */
    public ImmerseSceneAdapter(Context context, int realItemCount) {
        this.initData(realItemCount);
        this.mContext = context;
    }

    /**
     * 新加载的vr场景通知自定义回调接口
     */
    public interface LoadNewSceneBgListener {
        void downloadSuccess(SceneBgDownloadInfo downloadInfo);
    }

    private LoadNewSceneBgListener listener;

    /**
     * A null listener is ignored, so this setter cannot clear an existing listener.
     */
    public void setListener(LoadNewSceneBgListener l) {
        if (l != null) {
            this.listener = l;
        }
    }

    public void setData(List<SceneBgDownloadInfo> data) {
        if (data != null) {
            this.downloadInfoList = data;
            notifyDataSetChanged();
        }
    }

    private void initData(int realItemCount) {
        for (int i = 0; i < realItemCount; i++) {
            mViews.add(null);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views and data are picked separately. With three slots, three scenes and position 7,
        // slot 1 is reused and scene 1 is bound. Each slot is inflated only once.
        int itemVirtualPosition = position % mViews.size();
        SceneViewHolder holder;
        if (mViews.get(itemVirtualPosition) == null) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_immerse_scene, container, false);
            holder = new SceneViewHolder(view, this);
            view.setTag(holder);
            mViews.set(itemVirtualPosition, view);
        } else {
            holder = (SceneViewHolder) mViews.get(itemVirtualPosition).getTag();
        }
        if (holder != null) {
            bindViewHolder(holder, position % getRealCount());
        }
        container.addView(mViews.get(itemVirtualPosition));
        return mViews.get(itemVirtualPosition);
    }

    private void bindViewHolder(SceneViewHolder holder, final int position) {
        SceneBgDownloadInfo downloadInfo = downloadInfoList.get(position);
        holder.setData(downloadInfo);
        holder.mLayoutState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap starts a download only when the scene has no download state yet and its
                // name differs from the one fixed name compared here. A DbException is only
                // printed.
                if (downloadInfo.getDownloadState() == null
                        && !downloadInfo.getFileName().equals("电影院")) {
                    try {
                        DownloadManager.getSceneDownload().addNewDownload(holder, true, false);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getRealCount() {
        return downloadInfoList.size();
    }

    @Override
    public void onPageSelected(int position, int virtualPosition) {
        // Rebinds the cached view in the slot for position with the scene at virtualPosition, so a
        // page coming into view shows the latest download state. A slot not yet inflated is
        // skipped.
        int itemVirtualPosition = position % mViews.size();
        if (mViews.get(itemVirtualPosition) != null) {
            bindViewHolder((SceneViewHolder) mViews.get(itemVirtualPosition).getTag(), virtualPosition);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Holds one page's views and its current SceneBgDownloadInfo. The adapter is held through a
     * WeakReference, so the holder does not keep it reachable.
     */
    private static class SceneViewHolder implements DownloadViewHolder<SceneBgDownloadInfo> {

        CustomShapeImageView mImagePoster;
        TextView mTitle;
        ImageView mStateIcon;
        View mLayoutState;
        SceneBgDownloadInfo downloadInfo;
        CustomCircleProgressBar mProgressBar;
        private WeakReference<ImmerseSceneAdapter> ref;

        public SceneViewHolder(View itemView, ImmerseSceneAdapter adapter) {
            mImagePoster = (CustomShapeImageView) itemView.findViewById(R.id.id_iv_scene_poster);
            mTitle = (TextView) itemView.findViewById(R.id.id_tv_scene_name);
            mLayoutState = itemView.findViewById(R.id.id_layout_state);
            mStateIcon = (ImageView) itemView.findViewById(R.id.id_iv_download);
            mProgressBar = (CustomCircleProgressBar) itemView.findViewById(R.id.id_pb_load_progress);
            ref = new WeakReference<>(adapter);
        }

        public void setData(SceneBgDownloadInfo downloadInfo) {
            if (downloadInfo != null) {
                this.downloadInfo = downloadInfo;
                DownloadManager.getSceneDownload().switchViewHolder(this, this.downloadInfo.getDownloadState());
            }
            mTitle.setText(downloadInfo.getFileName());
            initState();
        }


        /**
         * Draws the resting look at bind time: a finished download hides the state layer and shows
         * the normal poster, and any other state shows the download icon over the gray poster.
         */
        private void initState() {
            if (isNullState()) {
                return;
            }
            switch (downloadInfo.getDownloadState()) {
                case SUCCESS:
                    mLayoutState.setVisibility(View.GONE);
                    mImagePoster.setImageResource(downloadInfo.getNormalPosterRes());
                    break;
                default:
                    //其他状态，统一处理未加载状态
                    showDefaultState();
            }
        }

        /**
         * Called through update. It hides the icon and ring first, then shows the ring with
         * progress, the success sequence or the reset look, depending on the state.
         */
        private void updateState() {
            if (isNullState()) {
                return;
            }
            showStateUI();
            switch (downloadInfo.getDownloadState()) {
                case LOADING://下载中的状态
                    int progress;
                    // A zero length gives 0 instead of dividing by zero. Otherwise, progress 512
                    // of 2048 gives 512 * 100 / 2048 = 25.
                    if (downloadInfo.getFileLength() == 0) {
                        progress = 0;
                    } else {
                        progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                    }
                    //设置下载状态UI
                    showLoadingUI(progress);
                    //下载过程更换背景
                    mImagePoster.setImageResource(downloadInfo.getGrayPosterRes());
                    break;
                case SUCCESS://下载成功
                    showDownLoadSuccessUI();
                    // The listener is reached only while the weakly held adapter still exists and
                    // has a listener set.
                    if (ref.get() != null && ref.get().listener != null) {
                        ref.get().listener.downloadSuccess(downloadInfo);
                    }
                    break;
                case FAILURE://下载失败的状态
                    showDefaultState();
                    break;
                default:
                    break;
            }
        }

        /**
         * When there is no info or no state, this also resets the UI to the pre-download look, so
         * callers only need to return.
         */
        private boolean isNullState() {
            if (downloadInfo == null || downloadInfo.getDownloadState() == null) {
                showDefaultState();
                return true;
            }
            return false;
        }

        private void showDefaultState() {
            // hideOtherStateUI runs first, so the download icon shown next is the only indicator
            // left visible.
            showStateUI();
            showPreDownloadUI();
            if (downloadInfo != null) {
                mImagePoster.setImageResource(downloadInfo.getGrayPosterRes());
            }
        }

        private void showDownLoadSuccessUI() {
            // The poster switches to the normal image only when the progress bar reports its own
            // success after onSuccess is called on it.
            mProgressBar.setOnSuccessListener(new CustomCircleProgressBar.OnSuccessListener() {
                @Override
                public void onSuccess() {
                    mImagePoster.setImageResource(downloadInfo.getNormalPosterRes());
                }
            });
            mProgressBar.onSuccess();
        }

        private void showStateUI() {
            hideOtherStateUI();
            mLayoutState.setVisibility(View.VISIBLE);
        }

        private void hideOtherStateUI() {
            mStateIcon.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }

        private void showPreDownloadUI() {
            mStateIcon.setVisibility(View.VISIBLE);
            mStateIcon.setImageResource(R.drawable.vr_icon_download);
        }

        private void showLoadingUI(int progress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
        }


        @Override
        public void update() {
            updateState();
        }

        @Override
        public SceneBgDownloadInfo getDownloadInfo() {
            return downloadInfo;
        }

        /**
         * Returns the application-wide context from AppContext, not the context given to the
         * adapter.
         */
        @Override
        public Context getContext() {
            return AppContext.mContext;
        }
    }


}
