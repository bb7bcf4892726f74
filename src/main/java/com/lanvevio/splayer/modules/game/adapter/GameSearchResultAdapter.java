/*
 * Lists game search results with an icon, a class name and a name, coloring the part of the name
 * that matches the search keyword. setData stores the keyword together with the results, so each
 * bind highlights against the search that produced the current list. Tapping a row starts
 * GameDetailsActivity with that row's id under the "gameId" extra.
 */
package com.lanvevio.splayer.modules.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.GameNewDetailEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.userInterface.GameDetailsActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameSearchResultAdapter extends RecyclerView.Adapter<GameSearchResultAdapter.GameSearchResultViewHolder> {

    List<GameNewDetailEntity> mData = new ArrayList<>();
    /**
     * The search term last given to setData; it starts empty and is read on every bind.
     */
    String keyword = "";
    Context mContext;

    public GameSearchResultAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GameNewDetailEntity> data, String searchKey) {
        // Only null is rejected; an empty list is accepted and clears the results, unlike in the
        // recommend adapters.
        if (data == null) {
            return;
        }
        keyword = searchKey;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public GameSearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_search_result_item, parent, false);
        return new GameSearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameSearchResultViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(mData.get(position).getIcon(), holder.gameIcon, ImageOptions.getDefaultImageOption(true, true));
        if (!StringUtil.isBlank(mData.get(position).getClassname())) {
            holder.gameClassify.setText(mData.get(position).getClassname());
        } else {
            // Clears the class name left by a recycled row when this item has none.
            holder.gameClassify.setText("");
        }

        String name = mData.get(position).getName();
        SpannableString spannableString = new SpannableString(name);

        // Case-insensitive search for the first match: the name "Super Mario" with the keyword
        // "mario" gives beginIndex 6 and endIndex 11, so "Mario" is colored. Only the first
        // occurrence is highlighted.
        int beginIndex = name.toLowerCase().indexOf(keyword.toLowerCase());
        int endIndex = beginIndex + keyword.length();

        // highlight the matched keyword in the game name
        if (beginIndex != -1) {
            // The span covers beginIndex up to but not including endIndex, and it is exclusive at
            // both ends, so it does not grow if text is inserted at its edges.
            spannableString.setSpan(new ForegroundColorSpan(0xFFF7392F), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.gameTitle.setText(spannableString);
        } else {
            // With no match, the plain name is set, which also drops any span left from a recycled
            // row.
            holder.gameTitle.setText(name);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GameDetailsActivity.class);
                // Uses the id of the item at the position captured when this row was bound, under
                // the "gameId" key.
                intent.putExtra("gameId", Integer.valueOf(mData.get(position).getId()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class GameSearchResultViewHolder extends RecyclerView.ViewHolder {
        CustomShapeImageView gameIcon;
        TextView gameTitle;
        TextView gameClassify;

        public GameSearchResultViewHolder(View itemView) {
            super(itemView);
            gameIcon = (CustomShapeImageView) itemView.findViewById(R.id.img_game);
            gameTitle = (TextView) itemView.findViewById(R.id.game_name);
            gameClassify = (TextView) itemView.findViewById(R.id.game_classify);
        }
    }
}
