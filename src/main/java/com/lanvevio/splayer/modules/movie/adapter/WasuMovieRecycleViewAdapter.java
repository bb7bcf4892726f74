/*
 * Shows a RecommendEntity list as poster and name items, using a landscape layout when transverse
 * is 2 and a portrait one otherwise. The constructor works out poster sizes from the screen width
 * once. Binding then applies them only when they differ from the default dimension. Item taps
 * report the position to an optional listener.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * recyclerview adapter
 */
public class WasuMovieRecycleViewAdapter extends RecyclerView.Adapter<WasuMovieRecycleViewAdapter.ViewHolder>{
    /**
     * Kept by reference, not copied; the caller must notify the adapter after changing it.
     */
    private List<RecommendEntity> data;
    private Context context;
    /**
     * 2 selects the landscape layout and size; any other value uses portrait.
     */
    private int transverse;
    private int imageWidth;
    private int imageHeight;
    private boolean shouldResetSize;


    public interface OnItemClickListener {
        void onItemClick (int position);
    }

    private OnItemClickListener mListener;

    public void setItemClickListener (OnItemClickListener listener) {
        this.mListener = listener;
    }

    public WasuMovieRecycleViewAdapter(Context context, List<RecommendEntity> list, int transverse) {
        this.context = context;
        this.data = list;
        this.transverse = transverse;

        // When the default dimension already equals half the screen width, the posters keep their
        // XML size and no resize happens.
        int defaultMovieWidth = context.getResources ().getDimensionPixelOffset (R.dimen.recommend_movie_width);
        DisplayMetrics displayMetrics = context.getResources ().getDisplayMetrics ();
        int portraitScreenWidth = displayMetrics.widthPixels;
        int horizontalMovieWidth = portraitScreenWidth / 2;

        if (defaultMovieWidth != horizontalMovieWidth) {
            // For widthPixels 1080, landscape gives 540 x 255 (1080*85/360) and portrait 360 x 501
            // (1080*167/360); integer division drops any remainder.
            if (this.transverse == 2) {
                imageWidth = horizontalMovieWidth;
                imageHeight = portraitScreenWidth * 85 / 360;
            } else {
                imageWidth = portraitScreenWidth / 3;
                imageHeight = portraitScreenWidth * 167 / 360;
            }
            shouldResetSize = true;
        }
    }

    // 该方法创建一个返回view的ViewHolder
    @Override
    public WasuMovieRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 创建一个view
        View view;
        if (transverse == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.movie_list_item_landscape, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.movie_list_item, parent, false);
        }
        // 创建一个返回
        return new WasuMovieRecycleViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder (ViewHolder holder, final int position) {
        holder.itemView.setOnTouchListener (new ClickEffectTouchEvent(false));

        holder.itemView.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // The listener is checked at click time, so one set after binding still receives
                // taps.
                if (mListener != null) {
                    mListener.onItemClick (position);
                }
            }
        });

        // The new RelativeLayout.LayoutParams replace the poster's params entirely, including any
        // rules from the XML layout.
        if (shouldResetSize) {
            holder.moviePoster.setLayoutParams (new RelativeLayout.LayoutParams (imageWidth, imageHeight));
        }

        // Every "3D" in the name is removed, for example "Avatar 3D" becomes "Avatar " with its
        // trailing space kept.
        holder.movieName.setText(data.get(position).getWorkName ().replace ("3D", ""));

        ImageLoader.getInstance().displayImage(data.get(position).getImageLink(),
                new ImageViewAware(holder.moviePoster, false), ImageOptions.getDefaultImageOption(true, true));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The item id is just the position, so it changes when items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView moviePoster;
        public TextView movieName;

        public ViewHolder(View itemView) {
            super(itemView);
            // 获得控件对象
            moviePoster = (ImageView) itemView.findViewById(R.id.movie_poster);
            movieName = (TextView) itemView.findViewById(R.id.movie_name);
        }
    }
}
