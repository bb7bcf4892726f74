/*
 * Binds recommendation entries to landscape poster cards by filling BaseRecyclerAdapter's onCreate
 * and onBind hooks. onCreate inflates movie_landscape_item and wraps it in a ViewHolder that looks
 * up the poster and name views once. onBind then sets the Chinese name and starts an asynchronous
 * image load into the poster. The constructor calls BitmapUtil.initImageLoader with the context
 * before any binding, ahead of the ImageLoader.getInstance() calls in onBind.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.view.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MoviePosterRecycleViewAdapter extends BaseRecyclerAdapter<RecommendEntity> {

    private Context context;

    public MoviePosterRecycleViewAdapter(Context context){
        this.context = context;
        BitmapUtil.initImageLoader(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_landscape_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int realPosition, final RecommendEntity recommendEntity) {

        // Holders that are not this class's ViewHolder are left untouched.
        if (viewHolder instanceof ViewHolder){
            ((ViewHolder) viewHolder).movieName.setText(recommendEntity.getChinesename());

            // getImages is passed to the loader as is, without the blank check that the other
            // adapters make before loading.
            ImageLoader.getInstance().displayImage(recommendEntity.getImages() , ((ViewHolder) viewHolder).poster ,
                    ImageOptions.getDefaultImageOption( true , true ));
        }
    }

    public class ViewHolder extends BaseRecyclerAdapter.Holder{

        public ImageView poster;
        public TextView movieName;

        public ViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.imageview_poster);
            movieName = (TextView) itemView.findViewById(R.id.movie_name);
        }
    }
}
