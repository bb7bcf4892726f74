/*
 * Shows a user's viewing history as a list of posters, titles and tag labels, and turns a tap into
 * navigation. setMovieList copies the caller's items into the adapter's own list and refreshes
 * every row. On a tap, an item that needs VIP while the current user is not VIP opens a confirm
 * dialog leading to ExchangeCenterActivity. Any other item opens either the panorama detail screen
 * or the movie detail screen, depending on its type fields.
 */
package com.lanvevio.splayer.modules.mycenter.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.ExchangeCenterActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.util.TagsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HistoryMovieListAdapter extends RecyclerView.Adapter<HistoryMovieListAdapter.ViewHolder> {

    /**
     * The adapter owns this list. setMovieList copies entries into it, so later changes to the
     * caller's list are not seen until the next setMovieList call.
     */
    List<RecommendEntity> movieList = new ArrayList<>();
    Context mContext;

    public HistoryMovieListAdapter(Context context){
        mContext = context;
    }

    /**
     * The list is cleared before the null check, so passing null empties the list rather than
     * keeping the old rows; both paths call notifyDataSetChanged.
     */
    public void setMovieList(List<RecommendEntity> recoverMovieList){
        movieList.clear();
        if(recoverMovieList == null){
            notifyDataSetChanged();
            return;
        }
        movieList.addAll(recoverMovieList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params of the row's root resolve against it.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.movie_cache_success_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The poster comes from the entity's cross image URL and is loaded asynchronously by the
        // shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(
                movieList.get(position).getCrossimages(),
                holder.mMoviePoster,
                ImageOptions.getDefaultImageOption(true, true));
        holder.mMovieTitle.setText(movieList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RecommendEntity entity = movieList.get(position);
                // Both conditions must hold for the dialog: a VIP-only item when the user is
                // already VIP, or any non-VIP item, falls through to the detail screens.
                if(entity.isIsbobovip() && !UserConstant.isBoboVip()){
                    CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(mContext);
                    // The dialog can be closed with back, by touching outside it, or with the
                    // negative button; only the positive button navigates.
                    builder.setCancelable(true);
                    builder.setCanceledOnTouchOutside(true);
                    builder.setMessage(R.string.vip_reactive_hint);
                    builder.setMessageTextColor(R.color.black);
                    builder.setCancelButtonTextColor(R.color.black);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.startActivity(new Intent(mContext, ExchangeCenterActivity.class));
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else{
                    Intent intent ;
                    // Either flag selects the panorama screen. For example, isPanoType 0 with
                    // datatype "pano" still opens VrPanoDetailActivity. The two screens take the
                    // id as a string under different extra keys, "id" and "movieId".
                    if(entity.getIsPanoType() == 1 || entity.getDatatype().equals("pano")){
                        intent= new Intent(mContext, VrPanoDetailActivity.class);
                        intent.putExtra("id", entity.getId() + "");
                    }else{
                        intent = new Intent(mContext, MovieDetailActivity.class);
                        intent.putExtra("movieId", entity.getId() + "");
                    }

                    mContext.startActivity(intent);
                }

            }
        });

        // Any exception while building tags leaves the label empty. Setting the empty text also
        // clears any text a recycled holder kept from its previous item.
        try{
            holder.mMovieLabel.setText(TagsUtil.getBottomTags(movieList.get(position)));
        }catch(Exception e){
            holder.mMovieLabel.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    /**
     * Caches the three views of the movie_cache_success_item row so binding avoids repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        CustomShapeImageView mMoviePoster;
        TextView mMovieTitle;
        TextView mMovieLabel;
        public ViewHolder(View itemView) {
            super(itemView);
            mMovieTitle = (TextView) itemView.findViewById(R.id.movie_title);
            mMoviePoster = (CustomShapeImageView) itemView.findViewById(R.id.movie_poster);
            mMovieLabel = (TextView) itemView.findViewById(R.id.label);
        }
    }

}
