/*
 * Shows featured entries as tappable tags, each drawn on a background chosen by a per-position
 * code that is fixed at construction. The constructor copies the list and draws one code per item,
 * redrawing until it differs from the previous item's code, so neighbouring tags never share one.
 * getView reuses rows through ViewHolder, attaches the click listener if one is set, applies
 * textSize when it is nonzero, and fills in the label. It then hands off to setTextViewBackground,
 * which maps the stored code to a drawable. setListener only affects rows bound after it is
 * called, because getView reads the listener at bind time.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.RandomUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;

import java.util.ArrayList;
import java.util.List;

public class MoviePagerTagAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * This is the adapter's own list, filled by addAll, so adding to or removing from the caller's
	 * list later has no effect here. The data argument must not be null, or addAll throws.
	 */
	private List<FeaturedEntity> data = new ArrayList<FeaturedEntity>();
	public MoviePagerTagAdapter(Context context, List<FeaturedEntity> data)
	{
		this.context = context;
		this.data.clear();
		this.data.addAll(data);
		if(!data.isEmpty())
		{
			colors = new String[data.size()];
			for(int i=0; i<data.size(); i++)
			{
				String string;
				// Retry until the new code differs from the one drawn for the previous position.
				// On the first pass mLastNumber is still null, so any draw is accepted.
				do {
					string =  RandomUtils.getRandomNumbers(1);
				} while(string.equals(mLastNumber));
				mLastNumber = string;
				colors[i] = mLastNumber;
			}

		}
	}
	/**
	 * Holds the code drawn for the previous position and is used only by the constructor's loop.
	 * Java runs field initializers before the constructor body, so declaring the fields after the
	 * constructor does not undo these assignments.
	 */
	String mLastNumber;
	/**
	 * Has one code per data position, indexed the same way. It stays null when data is empty,
	 * which is harmless because getCount is then 0 and getView is never called.
	 */
	String []colors;
	OnItemClickListener listener;
	/**
	 * A value of 0 keeps the text size from the layout, and any other value overrides it on every
	 * bind.
	 */
	int textSize=0;

	public void setListener(OnItemClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_movie_pager_tag, parent, false);
			holder = new ViewHolder();
			holder.itemView = (LinearLayout) convertView.findViewById( R.id.parent_layout);
			holder.movie_chinesename = (TextView) convertView.findViewById( R.id.tag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The handler is set again on every bind so that a recycled view reports its current
		// position. When listener is null, nothing is set and a recycled view keeps whatever
		// handler it already had.
		if(listener != null)
		{
			holder.movie_chinesename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0)
				{
					listener.onItemClick(position);
				}
			});
		}
		if(textSize!=0)
			holder.movie_chinesename.setTextSize(textSize);
		// The label uses the title, then the name if the title is blank, then the empty string.
		// For example, a blank title with the name "Alien" gives "Alien" before replaceBlank runs.
		String title = "";
		if(!StringUtil.isBlank(data.get(position).getTitle())){
			title = data.get(position).getTitle();
		}else if(!StringUtil.isBlank(data.get(position).getName())){
			title = data.get(position).getName();
		}
		title = StringUtil.replaceBlank(title);
		holder.movie_chinesename.setText( title );
		setTextViewBackground(holder, position);
		return convertView;
	}

	/**
	 * Codes "1" to "9" each select a matching home_tagN_bg drawable. Any other code leaves the
	 * background untouched, so a recycled row would keep the previous row's background. On API 23
	 * and above the theme-aware getDrawable overload is used, and below that the older
	 * single-argument form.
	 */
	private void setTextViewBackground(ViewHolder holder, int position) {
		if (colors[position].equals("1"))
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag1_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag1_bg));
			}
		}else if( colors[position].equals("2")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag2_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag2_bg));
			}
		}else if( colors[position].equals("3")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag3_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag3_bg));
			}
		}else if( colors[position].equals("4")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag4_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag4_bg));
			}
		}else if( colors[position].equals("5")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag5_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag5_bg));
			}
		}else if( colors[position].equals("6")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag6_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag6_bg));
			}
		}else if( colors[position].equals("7")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag7_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag7_bg));
			}
		}else if( colors[position].equals("8")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag8_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag8_bg));
			}
		}else if( colors[position].equals("9")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag9_bg, context.getTheme()));
			}else {
				holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.home_tag9_bg));
			}
		}
	}

	class ViewHolder{
		TextView movie_chinesename;
		LinearLayout itemView;
	}

	/**
	 * This interface is package-private, so only classes in this package can implement it and pass
	 * it to setListener.
	 */
	interface OnItemClickListener
	{
		void onItemClick(int position);
	}
}
