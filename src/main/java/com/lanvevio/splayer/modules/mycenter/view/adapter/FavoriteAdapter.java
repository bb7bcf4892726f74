/*
 * Backs a ListView of favorite entries. Each row shows a cover image, a title, a medal icon and a
 * duration, plus a checkbox used for multi-selection. The selection is kept in two lists: row
 * positions in mCheckPositionList and entities in mCheckedData. selectAll, clearAllChecked, row
 * clicks and checkbox clicks update both lists and then pass the entity list to the
 * InteractionCallback. setCheckBoxVisible switches the rows between selection mode, where a row
 * tap toggles its checkbox, and normal mode, where a row tap is handed to the callback.
 * removeCurrentChecked deletes the checked entities from the backing list and resets the
 * selection.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.InteractionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class FavoriteAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount and getItem read this list directly, so it must be non-null whenever the ListView
     * asks for rows.
     */
    private List<RecommendEntity> mEntities;
    private InteractionCallback<RecommendEntity> mCallback;
    /**
     * getView reads this list on every bind to restore each recycled checkbox, so it must stay in
     * step with mCheckedData.
     */
    private List<Integer> mCheckPositionList;//选中CheckBox的position
    private static final boolean IS_SELECT_ALL_STATE = false;//是否选中全部
    /**
     * Becomes true through selectAll, or when single checks bring the checked count up to the
     * entity count; any uncheck resets it.
     */
    private boolean isSelectAll = IS_SELECT_ALL_STATE;//是否选中全部
    boolean isCheckBoxVisible = false;//CheckBox是否显示
    /**
     * The same list object is handed to the callback every time and later cleared in place, so a
     * receiver that keeps the reference sees those later changes.
     */
    private List<RecommendEntity> mCheckedData = new ArrayList<>();

    public FavoriteAdapter(Context context, List<RecommendEntity> entities,
                           InteractionCallback<RecommendEntity> callback) {
        this.mContext = context;
        this.mEntities = entities;
        mCallback = callback;
        mCheckPositionList = new ArrayList<>();
    }

    public void setEntityList(List<RecommendEntity> entities) {
        mEntities = entities;
        notifyDataSetChanged();
    }

    /**
     * 全选
     *
     * @return 是否全部选中
     */
    public boolean selectAll() {
        // Outside selection mode, or with no data, nothing changes and the current flag is
        // returned.
        if (!isCheckBoxVisible || mEntities == null) {
            return isSelectAll;
        }
        // Acts as a toggle. With 4 entities and the flag false, positions 0 to 3 and all four
        // entities are added, the flag becomes true and true is returned; a second call clears
        // everything and returns false.
        if (isSelectAll == IS_SELECT_ALL_STATE) {
            mCheckedData.clear();
            mCheckPositionList.clear();
            isSelectAll = !IS_SELECT_ALL_STATE;
            for (int i = 0; i < mEntities.size(); i++) {
                mCheckPositionList.add(i);
                mCheckedData.add(mEntities.get(i));
            }
            mCallback.onCheckedListener(mCheckedData);
            notifyDataSetChanged();
        } else {
            clearAllChecked();
            notifyDataSetChanged();
        }
        return isSelectAll;
    }

    /**
     * Does not refresh the list itself, so callers that need the checkboxes redrawn call
     * notifyDataSetChanged afterwards, as selectAll and removeCurrentChecked do. The callback
     * receives the now empty list.
     */
    public void clearAllChecked() {
        isSelectAll = IS_SELECT_ALL_STATE;
        mCheckPositionList.clear();
        mCheckedData.clear();
        mCallback.onCheckedListener(mCheckedData);
    }

    /**
     * Entities are removed with List.remove(Object), which matches by equals. The position list is
     * then cleared rather than adjusted, because the remaining rows have shifted to new positions.
     */
    public void removeCurrentChecked() {
        if (mCheckedData == null || mCheckedData.size() <= 0) {
            return;
        }
        for (int i = 0; i < mCheckedData.size(); i++) {
            mEntities.remove(mCheckedData.get(i));
        }
        clearAllChecked();
        notifyDataSetChanged();

    }

    /**
     * Checked state is not touched here, so hiding the boxes and showing them again brings back
     * the earlier checks.
     */
    public void setCheckBoxVisible(boolean visible) {
        LogUtil.e("zhoulei", "checkBox visible== " + visible);
        isCheckBoxVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Created once per inflated row; the constructor stores the holder as the row's tag, and
     * getView reads it back for recycled rows.
     */
    class ViewHolder {
        CheckBox mCheckBox;
        ImageView mImageViewFavoriteMovieCover;
        TextView mTextViewFavoriteMovieName;
        TextView mTextViewFavoriteMovieDuration;
        ImageView mIvMedal;

        public ViewHolder(View view) {
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_selection_indicator);
            mImageViewFavoriteMovieCover = (ImageView) view.findViewById(R.id.imageview_favorite_movie_cover);
            mTextViewFavoriteMovieName = (TextView) view.findViewById(R.id.textview_favorite_movie_name);
            mTextViewFavoriteMovieDuration = (TextView) view.findViewById(R.id.textview_favorite_movie_duration);
            mIvMedal = (ImageView) view.findViewById(R.id.id_iv_medal);
            view.setTag(this);
        }
    }

    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public RecommendEntity getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are split into three view types by position modulo 3 (position 7 is type 1), so a
     * recycled view is only offered to rows with the same remainder; getView inflates one layout
     * for all of them.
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
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext.getApplicationContext(), R.layout.listitem_mycenter_favorite, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RecommendEntity favoriteItem = getItem(position);

        if (isCheckBoxVisible) {//ListView Item CheckBox 是否显示  /是否隐藏
            LogUtil.i("zhoulei", "checkBox visible");
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The tag holds the bound position, which setCheckBoxChecked looks up in
            // mCheckPositionList.
            holder.mCheckBox.setTag(position);
            if (mCheckPositionList != null) {
                // Rows are recycled, so the checked state must be reset from the position list on
                // every bind.
                holder.mCheckBox.setChecked(mCheckPositionList.contains(position));//是否选中
            } else {
                holder.mCheckBox.setChecked(false);
            }
        } else {
            // The hidden box keeps whatever checked state it had; it is set again the next time
            // selection mode binds the row.
            holder.mCheckBox.setVisibility(View.GONE);
        }

        // With no cover URL any pending load is cancelled and the image view is cleared.
        if (favoriteItem.getCrossimages() != null) {
            /**
             * 设置需要加载的图片
             */

            ImageLoader.getInstance().displayImage(favoriteItem.getCrossimages(),
                    holder.mImageViewFavoriteMovieCover, ImageOptions.getDefaultImageOption(true, true));
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.mImageViewFavoriteMovieCover);
            holder.mImageViewFavoriteMovieCover.setImageDrawable(null);
        }

        holder.mTextViewFavoriteMovieName.setText(favoriteItem.getTitle());
        // The medal shows only when isIsbobovip is true.
        holder.mIvMedal.setVisibility(favoriteItem.isIsbobovip() ? View.VISIBLE : View.GONE);
        // The total time is converted with Integer.valueOf and filled into the video_duration
        // string resource.
        holder.mTextViewFavoriteMovieDuration.setText(
                mContext.getResources().getString(R.string.video_duration, Integer.valueOf(favoriteItem.getTotaltime())));

        // Listeners are set again on every bind so that they capture this row's current position
        // and holder.
        setOnClickListener(convertView, holder, position);
        return convertView;
    }

    private void setOnClickListener(View view, final ViewHolder holder, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is looked up at click time from the captured position.
                RecommendEntity tempEntity = mEntities.get(position);
                if (isCheckBoxVisible) {
                    // CheckBox 是否显示
                    holder.mCheckBox.setChecked(!mCheckPositionList.contains(position));
                    // A row tap flips the box in code first, then runs the same bookkeeping as a
                    // direct tap on the box.
                    setCheckBoxChecked(holder, tempEntity, position);
                } else {
                    // In normal mode the tap goes straight to the callback as an item click.
                    mCallback.onItemClickListener(tempEntity);
                }
            }
        });
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when this listener runs, so isChecked
                // gives the new state.
                RecommendEntity tempEntity = mEntities.get(position);
                setCheckBoxChecked(holder, tempEntity, position);
            }
        });
    }

    /**
     * Checking adds the entity and position once, guarded by the position list. With 3 rows and 2
     * already checked, checking the third makes 3 == 3 and sets isSelectAll. Unchecking removes
     * the entity by equals and the position by value.
     */
    private void setCheckBoxChecked(ViewHolder holder, RecommendEntity tempEntity, int position) {
        if (holder.mCheckBox.isChecked()) {//选中
            LogUtil.d("TAG", "Item Checked! tag== " + holder.mCheckBox.getTag() + "  name=" + tempEntity.getTitle());
            // getTag returns the Integer set in getView, and contains compares it with equals.
            if (!mCheckPositionList.contains(holder.mCheckBox.getTag())) {
                mCheckedData.add(tempEntity);
                mCheckPositionList.add(position);
                if (mCheckedData.size() == mEntities.size()) {
                    isSelectAll = true;
                }
            }
        } else {
            //未选中
            LogUtil.d("TAG", "Item Not Checked! tag== " + holder.mCheckBox.getTag() + "  name=" + tempEntity.getTitle());
            if (mCheckPositionList.contains(holder.mCheckBox.getTag())) {
                mCheckedData.remove(tempEntity);
                isSelectAll = IS_SELECT_ALL_STATE;
                // The cast selects List.remove(Object), so the value is removed rather than the
                // element at that index. For [5, 2], removing position 2 gives [5], whereas
                // remove(int) with index 2 would be out of range.
                mCheckPositionList.remove(((Integer) position));
            }

        }
        // The callback fires on every toggle, even when the guard above left both lists unchanged.
        mCallback.onCheckedListener(mCheckedData);
    }
}
