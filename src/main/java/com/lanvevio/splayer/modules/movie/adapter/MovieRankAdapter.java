/*
 * Shows a ranked movie list in which each row has a rank number, a poster, either a play count or
 * a popularity figure, and format labels joined by dividers. getView reuses rows through
 * ViewHolder, and the showPlayNum flag chooses which of the two count layouts is visible. Because
 * rows are recycled, every bind first hides all labels and dividers and then turns them back on
 * from the entity's video format, HD flag and panorama type. showDivider then decides which
 * separators to show, and the cover appears only when at least one label does.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieRankAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * When true, rows show the play count layout, and when false they show the popularity layout
	 * instead; this is fixed for the adapter's lifetime.
	 */
	private boolean showPlayNum;
	private List<RecommendEntity> data;
	public MovieRankAdapter(Context context , List<RecommendEntity> data , boolean showPlayNum)
	{
		this.context = context;
		// The list is kept by reference rather than copied, so the adapter sees whatever the
		// caller's list holds at bind time.
		this.data = data;
		this.showPlayNum = showPlayNum;
		BitmapUtil.initImageLoader( this.context );
	}
	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get( position );
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position , View convertView , ViewGroup parent)
	{
		ViewHolder holder;
		if( convertView == null ){
			// Inflating with a null root means the layout_ attributes on the item layout's root
			// are not resolved against the parent.
			convertView = View.inflate( context , R.layout.movie_rank_item , null );
			holder = new ViewHolder();
			holder.rankPoster = (ImageView) convertView.findViewById( R.id.imageview_rank_poster);
			holder.rankNum = (TextView) convertView.findViewById( R.id.rank_num );					//序号
			holder.rankMovieName = (TextView) convertView.findViewById( R.id.rank_movie_name );		//电影名字
			holder.rankMoviePlaynum = (TextView) convertView.findViewById( R.id.rank_movie_playnum );//观看次数
			holder.rankPlayNumLayout = (LinearLayout) convertView.findViewById( R.id.rank_playNum_layout );
			holder.rankUserLayout = (LinearLayout) convertView.findViewById( R.id.rank_user_layout );
			holder.rankMovieHot = (TextView) convertView.findViewById( R.id.rank_movie_hot );		//热度
			holder.labelHD = (TextView) convertView.findViewById(R.id.label_hd);					//hd
			holder.label4K = (TextView) convertView.findViewById(R.id.label_4k);
			holder.label3D = (TextView) convertView.findViewById(R.id.label_3D);					//3D
			holder.labelPanorama = (TextView) convertView.findViewById(R.id.label_panorama);		//全景
			holder.label2D = (TextView) convertView.findViewById(R.id.label_2D);					//2D
			holder.divider3D = (TextView) convertView.findViewById(R.id.divider_3D);				//3d分割线
			holder.divider4K = (TextView) convertView.findViewById(R.id.divider_4k);
			holder.dividerPano = (TextView) convertView.findViewById(R.id.divider_pano);			//全景分割线
			holder.cover = convertView.findViewById(R.id.cover);
			convertView.setTag( holder );
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (showPlayNum) {//显示播放数
			holder.rankUserLayout.setVisibility(View.GONE);
			holder.rankPlayNumLayout.setVisibility(View.VISIBLE);
			// The play count is passed into the movie_hot_play_count string resource as a format
			// argument.
			String format = String.format(context.getResources().getString(R.string.movie_hot_play_count), data.get(position).getPlaynum());
			holder.rankMoviePlaynum.setText(format);
		} else {
			holder.rankPlayNumLayout.setVisibility(View.GONE);
			holder.rankUserLayout.setVisibility(View.VISIBLE);
			//显示热度
			holder.rankMovieHot.setText(FomatsUtils.formatCount( context , data.get( position ).getPopnum() ));
		}


		//为电影序号设置不同的颜色
		holder.rankNum.setText( (position + 1)+"." );
		// Rank is position plus one. For example, position 0 shows "1." in v4_color15 and position
		// 3 shows "4." in the default v4_color3; only the top three ranks get their own colours.
		switch(position + 1) {
			case 1:
				holder.rankNum.setTextColor(context.getResources().getColor(R.color.v4_color15));
				break;
			case 2:
				holder.rankNum.setTextColor(context.getResources().getColor(R.color.v4_color18));
				break;
			case 3:
				holder.rankNum.setTextColor(context.getResources().getColor(R.color.v4_color19));
				break;
			default:
				holder.rankNum.setTextColor(context.getResources().getColor(R.color.v4_color3));
				break;
		}

		String movieName;
        movieName = data.get(position).getChinesename();
		holder.rankMovieName.setText( movieName);
		String url = data.get( position ).getImage();
		// An empty URL skips loading, so a recycled row keeps the poster from its previous
		// binding.
		if( !TextUtils.isEmpty( url ) ){
			ImageLoader.getInstance().displayImage( url , holder.rankPoster
					, ImageOptions.getDefaultImageOption( true , true ) );
		}
		//******************************************标签
		holder.label3D.setVisibility(View.GONE);
		// All labels and dividers, together with label3D's reset just above, are hidden before the
		// flags below turn the matching ones back on; otherwise a reused row would keep the
		// previous movie's labels.
		holder.labelPanorama.setVisibility(View.GONE);
		holder.label4K.setVisibility(View.GONE);
		holder.labelHD.setVisibility(View.GONE);
		holder.label2D.setVisibility(View.GONE);
		holder.divider4K.setVisibility(View.GONE);
		holder.divider3D.setVisibility(View.GONE);
		holder.dividerPano.setVisibility(View.GONE);

		// The 2D label needs video format 2 with the entity neither HD nor panoramic. Formats 1
		// and 3 show 3D, and format 3 is the combined 2D/3D case.
		boolean have3D = false;
		boolean haveIsPano = false;
		boolean have2D = false;
		boolean haveHD = false;
		//存在2D的标志且不存在hd和全景
		if (data.get(position).getVideoformat() == 2 && !data.get(position).ishd() && data.get(position).getIsPanoType() != 1) {
			have2D = true;
			holder.label2D.setVisibility(View.VISIBLE);
		}

		//存在3D的标志
		if (data.get(position).getVideoformat() == 1
				|| data.get(position).getVideoformat() == 3) {//2d3d
			have3D = true;
			holder.label3D.setVisibility(View.VISIBLE);
		}

		//全景
		if (data.get(position).getIsPanoType() == 1) {
			haveIsPano = true;
			holder.labelPanorama.setVisibility(View.VISIBLE);
		}

		//hd
		if (data.get(position).ishd()){//hd
			haveHD = true;
			// An HD panoramic entry shows the 4K label in place of HD, but haveHD is still set, so
			// the divider logic treats both cases the same.
			if (data.get(position).getIsPanoType() == 1) {//全景的hd
				holder.label4K.setVisibility(View.VISIBLE);
			} else {
				holder.labelHD.setVisibility(View.VISIBLE);
			}
		}

		// Each divider sits between a pair of visible labels. For example, an HD, non-panoramic
		// entry in format 3 sets haveHD and have3D, which shows only the 4K divider. A panoramic
		// format 2 entry sets haveIsPano but not have2D, so it shows no divider.
		showDivider(holder,
				haveHD && (have3D || have2D || haveIsPano),
				have3D && (haveIsPano || have2D),
				haveIsPano && have2D);

		if (!have3D && !have2D && !haveIsPano && !haveHD) {
			hideCover(holder);
		} else {
			holder.cover.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * The parameters map by position to divider4K, divider3D and dividerPano in that order,
	 * whatever their names suggest.
	 */
	public void showDivider(ViewHolder holder, boolean have4K, boolean have3D, boolean haveIsPano) {
		holder.divider3D.setVisibility(have3D ? View.VISIBLE : View.GONE);
		holder.dividerPano.setVisibility(haveIsPano ? View.VISIBLE : View.GONE);
		holder.divider4K.setVisibility(have4K ? View.VISIBLE : View.GONE);
	}
	public void hideCover(ViewHolder holder) {
		holder.cover.setVisibility(View.GONE);
	}
	class ViewHolder{
		private ImageView rankPoster; 			 //排行榜海报
		private TextView rankNum; 				 //排名
		private TextView rankMovieName; 		 //电影名称
		private TextView rankMovieHot; 		     //电影热度
		private TextView rankMoviePlaynum; 	     //播放数量
		private LinearLayout rankUserLayout; 	 //显示热度
		private LinearLayout rankPlayNumLayout;  //显示播放次数
		private TextView label3D;
		private TextView labelHD;
		private TextView label4K;
		private TextView labelPanorama;
		private TextView label2D;
		private TextView divider3D;
		private TextView divider4K;
		private TextView dividerPano;
		private View cover;
	}
}
