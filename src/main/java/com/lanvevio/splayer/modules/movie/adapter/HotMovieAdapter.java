/*
 * Lists hot movies as ranked rows, each pairing a rank icon picked by position with the title,
 * with blanks replaced. The constructor loads ten rank icons, which caps the list at ten rows.
 * setData refills the list and refreshes the view.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;

import java.util.ArrayList;
import java.util.List;

public class HotMovieAdapter extends BaseAdapter {

    private Context context;
    private List<FeaturedEntity> data = new ArrayList<>();
    /**
     * Holds ten drawables in rank order, so position 0 shows ico_1 and position 9 shows ico_10,
     * with no icon for position 10 or above.
     */
    private List<Integer> rankLogoList = new ArrayList<>();

    public HotMovieAdapter(Context context){
        this.context = context;
        setRankLogoImgRes();
    }

    public HotMovieAdapter(Context context, List<FeaturedEntity> data){
        this.context = context;
        // The caller's list is kept rather than copied, so setData clears and refills that same
        // list.
        this.data = data;
        setRankLogoImgRes();
    }

    /**
     * 设置排名图片
     */
    private void setRankLogoImgRes() {
        rankLogoList.clear();
        rankLogoList.add(R.drawable.ico_1);
        rankLogoList.add(R.drawable.ico_2);
        rankLogoList.add(R.drawable.ico_3);
        rankLogoList.add(R.drawable.ico_4);
        rankLogoList.add(R.drawable.ico_5);
        rankLogoList.add(R.drawable.ico_6);
        rankLogoList.add(R.drawable.ico_7);
        rankLogoList.add(R.drawable.ico_8);
        rankLogoList.add(R.drawable.ico_9);
        rankLogoList.add(R.drawable.ico_10);
    }

    public void setData(List<FeaturedEntity> result){
        // A null or empty result is ignored and the current rows stay.
        if(result != null && !result.isEmpty()){
            data.clear();
            data.addAll(result);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rootView = convertView;
        // Only newly inflated views look up their children. Reused views get their holder back
        // from the tag.
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.item_hot_movie, null);
            holder = new ViewHolder();
            holder.movieRank = (ImageView) rootView.findViewById(R.id.search_rank);
            holder.movieTitle = (TextView) rootView.findViewById(R.id.movie_title);
            rootView.setTag(holder);
        }else{
            holder = (ViewHolder) rootView.getTag();
        }
        holder.movieRank.setImageResource(rankLogoList.get(position));
        String title = data.get(position).getTitle();
        holder.movieTitle.setText(StringUtil.replaceBlank(title));
        return rootView;
    }

    class ViewHolder {
        private ImageView movieRank;
        private TextView movieTitle;
    }
}
