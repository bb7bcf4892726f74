/*
 * Shows the uploader's works from the list given at construction or through setEntityList. Each
 * row has a cover loaded by ImageLoader, the title, the upload time, the play count and a delete
 * button. Tapping delete opens a confirmation dialog. On confirm, the entity is looked up again,
 * removed from the shared list with notifyItemRemoved, and only then passed to DelWorkListener
 * with its type and its id as a string.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 播主“我的上传”列表：每行封面、标题、上传时间和播放数，以及删除按钮。
 * 删除确认后先从列表里移除该行，再通过 DelWorkListener 通知调用方向服务器删除。
 * 持有 setEntityList 传入的列表本身。
 */
public class UpMasterUpLoadMovieAdapter extends RecyclerView.Adapter<UpMasterUpLoadMovieAdapter.WorkViewHolder> {

    private Activity mActivity;
    /**
     * The caller's own list object, so removals here change it for the caller too. It may be null,
     * in which case getItemCount reports 0.
     */
    private List<RecommendEntity> mEntityList;
    private DelWorkListener mListener;

    public UpMasterUpLoadMovieAdapter(Activity activity, List<RecommendEntity> entityList) {
        mActivity = activity;
        mEntityList = entityList;
    }

    /**
     * Optional; without a listener, a confirmed delete only removes the row on screen.
     */
    public void setListener(DelWorkListener listener) {
        mListener = listener;
    }

    /**
     * Swaps the list reference and redraws every row; null gives an empty list.
     */
    public void setEntityList(List<RecommendEntity> entityList) {
        mEntityList = entityList;
        notifyDataSetChanged();
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkViewHolder(LayoutInflater.from(mActivity)
                .inflate(R.layout.scr_item_up_master_upload_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(final WorkViewHolder holder, int position) {
        RecommendEntity entity = mEntityList.get(position);
        ImageLoader.getInstance().displayImage(entity.getCrossimages(), holder.cover,
                ImageOptions.getDefaultImageOption(true, true));
        holder.title.setText(entity.getTitle());
        holder.time.setText(entity.getAddtime());
        // The play count is formatted into a string resource instead of being shown raw.
        holder.playCount.setText(mActivity.getString(R.string.scr_upload_play_count, entity.getPlaynum()));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the one from bind time goes stale
                // once rows above it are removed.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    confirmDelete(mEntityList.get(pos));
                }
            }
        });
    }

    private void confirmDelete(final RecommendEntity entity) {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.scr_upload_delete_confirm)
                .setNegativeButton(R.string.scr_cancel, null)
                .setPositiveButton(R.string.scr_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looked up again: the list may have changed while the dialog was open.
                        int pos = mEntityList.indexOf(entity);
                        if (pos < 0) {
                            return;
                        }
                        // notifyItemRemoved updates only this row and shifts the later positions,
                        // which is why clicks read getAdapterPosition.
                        mEntityList.remove(pos);
                        notifyItemRemoved(pos);
                        if (mListener != null) {
                            // The numeric id is sent as a string built with "" +, next to the
                            // entity's type.
                            mListener.delWork(entity.getType(), "" + entity.getId());
                        }
                    }
                })
                .show();
    }

    @Override
    public int getItemCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    static class WorkViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView time;
        TextView playCount;
        TextView delete;

        WorkViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.upload_work_cover);
            title = (TextView) itemView.findViewById(R.id.upload_work_title);
            time = (TextView) itemView.findViewById(R.id.upload_work_time);
            playCount = (TextView) itemView.findViewById(R.id.upload_work_play_count);
            delete = (TextView) itemView.findViewById(R.id.upload_work_delete);
        }
    }

    /**
     * videoType 是作品的 type，id 是作品 id，对应删除接口的 type 和 id 参数
     */
    public interface DelWorkListener {
        void delWork(String videoType, String id);
    }
}
