/*
 * Renders tag labels from FeaturedEntity items, each on a coloured background, and reports taps by
 * position to an optional listener. The constructor copies the given items into its own list and
 * asks ViewBackGroundUtil.getUnRepeatRandom for one colour per item, so the colour array is
 * indexed by the same position as the data. The type string chooses the row layout and, for
 * "game", shortens labels to two characters. setTextSize and setListener only affect rows bound
 * after they are called.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.util.ViewBackGroundUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieCommonTagAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the adapter's own copy, so later changes to the caller's list are not seen, and
	 * colors stays matched to it.
	 */
	private List<FeaturedEntity> data = new ArrayList<FeaturedEntity>();
	OnItemClickListener listener;
	/**
	 * A value of 0 means the layout's own text size is kept.
	 */
	int textSize = 0;
	int[] colors;

	String type = "";

	public MovieCommonTagAdapter(Context context,
			List<FeaturedEntity> movieTag, String type) {
		super();
		this.context = context;
		data.clear();
		data.addAll(movieTag);
		this.type = type;
		// colors is sized once here; nothing in this class changes data afterwards, so
		// colors[position] in getView stays in range.
		colors = ViewBackGroundUtil.getUnRepeatRandom(movieTag.size());
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setTextSize(int size) {
		this.textSize = size;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The type is fixed for the whole adapter, so a recycled view always already has the
			// layout this branch would pick.
			if (!StringUtil.isBlank(type) && type.equals("game")) {
				view = View.inflate(context, R.layout.game_tag_item, null);
			} else {
				view = View.inflate(context, R.layout.item_movie_common_tag,
						null);
			}
			viewHolder.tagName = (TextView) view.findViewById(R.id.movieTag);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		if (this.listener != null) {
			// A fresh click listener is set on every bind so that a recycled row reports its
			// current position, not the one it was first built for.
			viewHolder.tagName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(position);
				}
			});
		}
		if (textSize != 0) {
			viewHolder.tagName.setTextSize(textSize);
		}
		// The title takes priority over the name; if both are blank the label is empty.
		String title = "";
		if (!StringUtil.isBlank(data.get(position).getTitle())) {
			title = data.get(position).getTitle();
		} else if (!StringUtil.isBlank(data.get(position).getName())) {
			title = data.get(position).getName();
		}
		String titleText = title;
		// Game tags show at most their first two characters; for example "Action" becomes "Ac".
		if (!StringUtil.isBlank(type) && type.equals("game") && title.length() > 2) {
			titleText = title.substring(0, 2);
		}
		viewHolder.tagName.setText(StringUtil.replaceBlank(titleText));
		ViewBackGroundUtil.setTextTabBackGround(viewHolder.tagName, colors[position]);
		return view;
	}

	class ViewHolder {
		private TextView tagName;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}
}
