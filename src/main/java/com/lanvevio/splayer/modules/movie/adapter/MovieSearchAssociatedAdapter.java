/*
 * Shows search suggestions as a list of movie titles, with the typed keyword colored inside each
 * title. setItemList replaces the adapter's own copy of the items and the keyword together, then
 * triggers a full rebind. Each bind picks the display name, locates the keyword and reports
 * clicks, with the view and position, to an optional listener.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.response.ResponseSearchMovieList1;
import com.lanvevio.splayer.R;

import java.util.ArrayList;
import java.util.List;

public class MovieSearchAssociatedAdapter extends RecyclerView.Adapter<MovieSearchAssociatedAdapter.AssociatedViewHolder> {
    private static final String TAG = "Associated";
    class AssociatedViewHolder extends RecyclerView.ViewHolder{
        private TextView mSearchResult;
        private View mParent;
        public AssociatedViewHolder(View itemView){
            super(itemView);
            mParent = itemView;
            mSearchResult = (TextView) itemView.findViewById(R.id.movieTitle);
        }
    }

    private Context mContext;
    /**
     * The adapter owns this list: setItemList copies entries in, so later changes to the caller's
     * list do not reach the adapter.
     */
    List<ResponseSearchMovieList1.MovieItem> data = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private String keyWords = "";

    public MovieSearchAssociatedAdapter(Context activity) {
        this.mContext = activity;
    }

    public void setItemList(List<ResponseSearchMovieList1.MovieItem> list, String keyWords){
        // A null list leaves both the current items and the keyword unchanged.
        if (list != null) {
            data.clear();
            data.addAll(list);
            this.keyWords = keyWords;
            notifyDataSetChanged();
        }
    }

    @Override
    public AssociatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.search_associated_item, parent, false);
        return new AssociatedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AssociatedViewHolder holder, final int position) {
        holder.mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });

        // The Chinese name is used unless it is blank, in which case the name field is shown.
        String movieName = StringUtil.isBlank(data.get(position).getChinesename())? data.get(position).getName():data.get(position).getChinesename();
        SpannableString spanStr = new SpannableString(movieName);
        // Matching ignores case by lowering both strings, and only the first occurrence is
        // colored. Example: title "Avatar 2" with keyword "TAR" gives index 2 and end 5, coloring
        // "tar".
        int index = movieName.toLowerCase().indexOf(keyWords.toLowerCase());
        int end = index + keyWords.length();
        if(index != -1) {
            spanStr.setSpan(new ForegroundColorSpan(0xfff7392f), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mSearchResult.setText(spanStr);
        }else{
            holder.mSearchResult.setText(movieName);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
