/*
 * Shows recommended paid movies with poster, title, recommendation text and two actions, on top of
 * BaseRecyclerAdapter. Each action button carries its RecommendEntity as a view tag, and the click
 * handler reads it back. The try-play action builds a new entity from the item's preview fields
 * and sends it through playMovie. playMovie checks the network, may ask for confirmation on 3G,
 * then calls VirPlayer.CreatePlayer. The play action opens a VR pano detail or a movie detail
 * screen, chosen by datatype and the pano flag.
 */
package com.lanvevio.splayer.modules.movie.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.player.VirPlayer;
import com.lanvevio.splayer.view.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 电影推荐adapter
 */
public class PayMovie360Adapter extends BaseRecyclerAdapter<RecommendEntity> {
    /**
     * Used for network checks, toasts, dialogs, starting activities and the player; inflation uses
     * the parent's context instead.
     */
    private Context context;

    /**
     * The image loader is set up here so ImageLoader.getInstance() is ready when onBind displays
     * posters.
     */
    public PayMovie360Adapter(Context context) {
        this.context = context;
        BitmapUtil.initImageLoader(context);

    }

    // 该方法创建一个返回view的ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // 创建一个view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_movie_360_item, parent, false);
        // 创建一个返回
        return new ViewHolder(view);
    }

    // 该方法绑定数据到ViewHolder上
    @Override
    public void onBind(final RecyclerView.ViewHolder rholder, int position,
            RecommendEntity data) {
        // Only holders of this class's ViewHolder type are filled; any other holder is left
        // untouched.
        if (rholder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) rholder;
            // 设置数据到UI上
            holder.movieName.setText(data.getTitle());// 加入电影标题
            holder.movieRecommend.setText(data.getRecommend());// 加入推荐语
            // The bound entity rides on the button as a tag, and the click reads it back from the
            // view that was tapped.
            holder.movieTryPlay.setTag(data);
            holder.movieTryPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RecommendEntity movieInfo = (RecommendEntity) v.getTag();
                    // The preview plays as its own entity: the preview id and preview title become
                    // id and title; type, format and HD flag are copied; and the pano type becomes
                    // isover.
                    RecommendEntity tem = new RecommendEntity();
                    tem.setId(movieInfo.getPreview());
                    tem.setTitle(movieInfo.getPreviewTitle());
                    tem.setType(movieInfo.getType());
                    tem.setVideoformat(movieInfo.getVideoformat());
                    tem.setIshd(movieInfo.ishd());
                    tem.setIsover(movieInfo.getIsPanoType());
                    playMovie(tem);
                }
            });

            holder.moviePlay.setTag(data);
            holder.moviePlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    RecommendEntity movieInfo = (RecommendEntity) v.getTag();
                    // Datatype "pano", or "movie" with isPanoType 1, opens the VR pano detail with
                    // an "id" extra. Any other "movie" opens the movie detail with a "movieId"
                    // extra. For any other datatype intent stays null and nothing starts.
                    if (movieInfo.getDatatype().equals("pano")
                            || (movieInfo.getDatatype().equals("movie") && movieInfo
                            .getIsPanoType() == 1)) {
                        intent = new Intent(context,
                                VrPanoDetailActivity.class);
                        intent.putExtra("id", "" + movieInfo.getId());
                    } else if (movieInfo.getDatatype().equals("movie")) {
                        intent = new Intent(context,
                                MovieDetailActivity.class);
                        intent.putExtra("movieId", "" + movieInfo.getId());
                        // 弹出电影详情AV
                    }
                    // Guards the case where no branch matched the datatype.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });

            // The poster uses the shared default display options.
            ImageLoader.getInstance().displayImage(data.getImage(),
                    holder.poster, ImageOptions.getDefaultImageOption(true, true));

        }
    }

    @SuppressWarnings("deprecation")
    private void playMovie(final RecommendEntity movieInfo) {
        // Without a network the user sees a toast and nothing is played.
        boolean isConnected = NetworkUtils.isNetworkAvailable(context);

        if (!isConnected) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // On 3G the player only starts when the confirm button in the alert is tapped; the cancel
        // icon just closes the alert.
        boolean is3G = NetworkUtils.is3G(context);

        if (is3G) {
            // 显示3G提示框...
            final Dialog dialog = new Dialog(context, R.style.message_alert_dialog);
            dialog.setContentView(R.layout.dialog_3g_alert);
            Button bt = (Button) dialog.getWindow().getDecorView()
                    .findViewById(R.id.dialog_3g_confirm);
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Same player call as the non-3G path, made after the alert is closed.
                    VirPlayer
                            .CreatePlayer(context, movieInfo, false,
                                    PlayerConstants.ForceDecoderMode.NONE, false);
                }
            });
            ImageView iv = (ImageView) dialog.getWindow().getDecorView()
                    .findViewById(R.id.dialog_3g_cancel);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            // On a non-3G connection playback starts at once, with no prompt.
            VirPlayer.CreatePlayer(context, movieInfo, false,
                    PlayerConstants.ForceDecoderMode.NONE, false);
        }
    }

    /**
     * Extends the base adapter's inner Holder and looks up the five item views once.
     */
    public class ViewHolder extends BaseRecyclerAdapter<RecommendEntity>.Holder {
        public ImageView poster;
        public TextView movieName;
        public TextView movieRecommend;
        public TextView movieTryPlay;
        public LinearLayout moviePlay;


        public ViewHolder(View itemView) {
            super(itemView);
            // 获得控件对象
            poster = (ImageView) itemView
                    .findViewById(R.id.movie_poster);

            movieName = (TextView) itemView.findViewById(R.id.movie_name);
            movieRecommend = (TextView) itemView
                    .findViewById(R.id.movie_recommend);
            movieTryPlay = (TextView) itemView
                    .findViewById(R.id.movie_try_play);
            moviePlay = (LinearLayout) itemView.findViewById(R.id.movie_play);
        }

    }

}
