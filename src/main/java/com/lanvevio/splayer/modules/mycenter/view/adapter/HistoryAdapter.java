/*
 * Backs a ListView of watch-history entries with a checkbox selection model. Selected positions
 * and entities are kept in two lists, updated by selectAll, clearAllChecked, row taps and box
 * taps, and reported through InteractionCallback. Each row shows a cover, a title, a medal, how
 * far playback got and a day label. The progress reads "已看完" (finished) when the time equals the
 * total time; otherwise it reads "观看至" (watched to) followed by the time as HH:mm:ss. The static
 * helpers convertTime, daysOfTwo and friendlyDate turn the raw values into these labels and need
 * no adapter instance.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount and getItem read this list directly, so it must not be null while the ListView is
     * showing rows.
     */
    private List<RecommendEntity> mEntities;
    private InteractionCallback<RecommendEntity> mCallback;
    /**
     * Read on every bind to restore recycled checkboxes; it must stay in step with mCheckedData.
     */
    private List<Integer> mCheckPositionList;//选中CheckBox的position
    private static final boolean IS_SELECT_ALL_STATE = false;//是否选中全部
    /**
     * Set by selectAll, or when the checked count reaches the entity count; cleared by any
     * uncheck.
     */
    private boolean isSelectAll = IS_SELECT_ALL_STATE;//是否选中全部
    boolean isCheckBoxVisible = false;//CheckBox是否显示
    /**
     * The same list object is given to the callback each time and then cleared in place, so a
     * receiver that keeps it sees those later changes.
     */
    private List<RecommendEntity> mCheckedData = new ArrayList<>();

    public HistoryAdapter(Context context, List<RecommendEntity> entities,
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
     * @return  是否全部选中
     */
    public boolean selectAll() {
        // Outside selection mode, or with no list, the current flag is returned unchanged.
        if (!isCheckBoxVisible || mEntities == null) {
            return isSelectAll;
        }
        // Toggles the selection: with the flag false, every index and entity is added and true is
        // returned; otherwise the selection is cleared and false is returned.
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
     * No redraw happens here; selectAll and removeCurrentChecked call notifyDataSetChanged after
     * it.
     */
    public void clearAllChecked() {
        isSelectAll = IS_SELECT_ALL_STATE;
        mCheckPositionList.clear();
        mCheckedData.clear();
        mCallback.onCheckedListener(mCheckedData);
    }

    /**
     * Removal matches entities by equals. Positions are cleared afterwards instead of adjusted,
     * because the remaining rows have moved.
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
     * Existing checks survive hiding and showing the boxes again.
     */
    public void setCheckBoxVisible(boolean visible) {
        LogUtil.e("zhoulei", "checkBox visible== " + visible);
        isCheckBoxVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Stored as the row's tag by its constructor, so recycled rows skip findViewById.
     */
    class HistoryHolder {
        CheckBox mCheckBox;
        ImageView mImageViewHistoryMovieCover;
        TextView mTextViewHistoryMovieName;
        TextView mTextViewHistoryMovieDuration;
        TextView mTextViewHistoryMovieTime;
        ImageView mIvMedal;

        public HistoryHolder(View view) {
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_selection_indicator);
            mImageViewHistoryMovieCover = (ImageView) view.findViewById(R.id.imageview_history_movie_cover);
            mTextViewHistoryMovieName = (TextView) view.findViewById(R.id.textview_history_movie_name);
            mTextViewHistoryMovieDuration = (TextView) view.findViewById(R.id.textview_history_movie_duration);
            mTextViewHistoryMovieTime = (TextView) view.findViewById(R.id.textview_history_movie_time);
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

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Three view types by position modulo 3; for example, position 5 is type 2. Every type uses
     * the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext.getApplicationContext(), R.layout.listitem_mycenter_history, null);
            holder = new HistoryHolder(convertView);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        final RecommendEntity historyItem = getItem(position);
        //ListView Item CheckBox 是否显示  /是否隐藏
        if (isCheckBoxVisible) {
            LogUtil.i("zhoulei", "checkBox visible");
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The position tag is what setCheckBoxChecked looks up in the position list.
            holder.mCheckBox.setTag(position);
            if (mCheckPositionList != null) {
                // Recycled rows must have their checked state reset from the position list on
                // every bind.
                holder.mCheckBox.setChecked(mCheckPositionList.contains(position));//是否选中
            } else {
                holder.mCheckBox.setChecked(false);
            }
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
        }

        if (historyItem.getCrossimages() != null) {
            /**
             * 设置需要加载的图片
             */
            ImageLoader.getInstance().displayImage(historyItem.getCrossimages(),
                    holder.mImageViewHistoryMovieCover, ImageOptions.getDefaultImageOption(true, true));
        }

        holder.mTextViewHistoryMovieName.setText(historyItem.getTitle());
        holder.mIvMedal.setVisibility(historyItem.isIsbobovip() ? View.VISIBLE : View.GONE);
        //历史条目 观看时间 显示 是否观看完毕
        if (historyItem.getTime().equals(historyItem.getTotaltime())) {
            // Finished is decided by equals on the time and total time values.
            holder.mTextViewHistoryMovieDuration.setText("已看完");
        } else {
            // The time is parsed with Long.valueOf, which throws on a non-numeric value, and is
            // read by convertTime as milliseconds.
            long itemTime = Long.valueOf(historyItem.getTime());
            holder.mTextViewHistoryMovieDuration.setText("观看至 " + convertTime(itemTime));
        }

        // The parsed date is midnight of that day in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        Date dateItem = null;

        try {
            // A missing value, or one not in yyyy-MM-dd form, prints the trace and leaves dateItem
            // null.
            dateItem = dateFormat.parse(historyItem.getAddtime());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // A null date produces "更早" (earlier).
        String dateString = friendlyDate(dateItem);

        holder.mTextViewHistoryMovieTime.setText(dateString);

        // Re-set on each bind so that the listeners capture this row's position and holder.
        setOnClickListener(convertView, holder, position);
        return convertView;
    }

    private void setOnClickListener(View view, final HistoryHolder holder, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendEntity tempEntity = mEntities.get(position);

                if (isCheckBoxVisible) {
                    // CheckBox 是否显示
                    holder.mCheckBox.setChecked(!mCheckPositionList.contains(position));
                    setCheckBoxChecked(holder, tempEntity, position);
                } else {
                    mCallback.onItemClickListener(tempEntity);
                }
            }
        });
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself before this runs, so isChecked is the new
                // state.
                RecommendEntity tempEntity = mEntities.get(position);
                setCheckBoxChecked(holder, tempEntity, position);

            }
        });
    }

    /**
     * Checking adds the entity and position once, and sets isSelectAll when the counts match (3 of
     * 3). Unchecking removes the entity by equals and the position by value.
     */
    private void setCheckBoxChecked(HistoryHolder holder, RecommendEntity tempEntity, int position) {
        if (holder.mCheckBox.isChecked()) {//选中
            LogUtil.d("TAG", "Item Checked! tag== " + holder.mCheckBox.getTag() + "  name=" + tempEntity.getTitle());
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
                // The Integer cast picks remove(Object), removing the value rather than the
                // element at that index.
                mCheckPositionList.remove(((Integer) position));
            }

        }
        // Reports the checked list on every toggle, whether or not it changed.
        mCallback.onCheckedListener(mCheckedData);
    }


    /**
     * Formats milliseconds as an HH:mm:ss clock time. SimpleDateFormat applies the default zone,
     * and subtracting the raw offset cancels that, so 3,723,000 ms shows 01:02:03. Values of 24
     * hours or more wrap: 90,000,000 ms (25 h) shows 01:00:00.
     */
    public static String convertTime(long time) {
        TimeZone tz = TimeZone.getDefault();
        long gmtOffset = tz.getRawOffset();
        time = time - gmtOffset;
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String strDate = timeFormat.format(time);

        return strDate;
    }

    /*相隔几天*/
    public static int daysOfTwo(Date fDate, Date oDate) {
        // Calendar days between the two dates, year included. For example, 1 January against
        // 31 December of the prior year gives 1.
        Calendar aCalendar = Calendar.getInstance();
        // Both dates share one Calendar that startOfDay overwrites, so the first result is read
        // out as a long before the second call.
        long day1 = startOfDay(aCalendar, fDate);
        long day2 = startOfDay(aCalendar, oDate);

        // Rounding absorbs days that are not 24 hours long. For example, 82,800,000 ms gives
        // 0.958, which rounds to 1. The result is positive when fDate is the later date.
        return (int) Math.round((day1 - day2) / 86400000.0);
    }

    /**
     * Truncates to local midnight in the calendar's zone and leaves the passed calendar set to
     * that instant.
     */
    private static long startOfDay(Calendar aCalendar, Date date) {
        aCalendar.setTime(date);
        aCalendar.set(Calendar.HOUR_OF_DAY, 0);
        aCalendar.set(Calendar.MINUTE, 0);
        aCalendar.set(Calendar.SECOND, 0);
        aCalendar.set(Calendar.MILLISECOND, 0);
        return aCalendar.getTimeInMillis();
    }

    /**
     * 处理日期
     */
    public static String friendlyDate(Date date) {
        // Default label "更早" (earlier), also used for a null date.
        String result = "更早";
        if (date == null) {
            return result;
        }

        Date current_date = new Date();
        // Days from the added date to now; a date in the future gives a negative number.
        int peroid = daysOfTwo(current_date, date);
        // 0 gives "今天" (today), 1 gives "昨天" (yesterday) and 2 gives "前天" (the day before
        // yesterday).
        if (peroid == 0) {
            return "今天";
        }

        if (peroid == 1) {
            return "昨天";
        }

        if (peroid == 2) {
            return "前天";
        }

        // A negative value means the added date is after today.
        if (peroid < 0) {
            return "更早";
        }
        // Three or more days also falls back to "更早".
        return result + "";
    }

}
