/*
 * Shows a vertical list of short Youku movies, each as a poster with a title sized to the screen
 * width, and decides on a poster click whether the video may play. Binding reads the entity at the
 * bound position. A click checks the network, then either tells the ManualSwitchItemCallback to
 * switch to that holder or asks the user in a dialog before using mobile data. Playback runs in
 * the holder's YoukuVideoView, and showOrHidePoster swaps between poster and video, releasing the
 * video when the poster returns. setData replaces the whole list.
 */
package com.lanvevio.splayer.modules.shortmovie;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.ientitybase.entity.YoukuMovieEntity;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YoukuShortMovieListAdapter extends RecyclerView.Adapter
{
    private static final String TAG = "SSS";

    private static final int VIEW_TYPE_MOVIE = 0X1;

    private Context mContext;

    /**
     * Stays null if the constructor gets null, and getItemCount then reports zero until setData
     * supplies a list.
     */
    private List<YoukuMovieEntity> mData;

    private ManualSwitchItemCallback callback;

    /**
     * Poster box size in pixels, computed once from the screen width and reused for every bound
     * item.
     */
    private int itemWidth = 0;

    private int itemHeight = 0;


    public YoukuShortMovieListAdapter(Context context, List<YoukuMovieEntity> data, ManualSwitchItemCallback callback)
    {
        mContext = context;
        this.callback = callback;
        if (data != null)
        {
            mData = data;
        }
        // 减去左右间距
        itemWidth = BoBoApplication.getInstance().getScreenWidth() - 2 * DensityUtil.dip2px(mContext, 7);
        // Height is 56% of the width. For example, a 1080 px screen where 7 dp is 21 px gives a
        // width of 1080 - 42 = 1038 and a height of (int) 581.28 = 581.
        itemHeight = (int) (itemWidth * 0.56);
    }


    public void setData(List<YoukuMovieEntity> data)
    {
        // A null list is ignored and the old data stays on screen.
        if (data != null)
        {
            mData = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case VIEW_TYPE_MOVIE:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youku_short_movie_item, parent, false);
                return new YoukuViewHolder(view);
            }
        }
        // Not reached in practice, since getItemViewType returns VIEW_TYPE_MOVIE for every
        // position.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof YoukuViewHolder)
        {
            onBindYoukuViewHolder((YoukuViewHolder) holder, position);
        }
    }


    private void onBindYoukuViewHolder(final YoukuViewHolder holder, final int position)
    {
        // The cast to RelativeLayout.LayoutParams requires the poster parent to sit inside a
        // RelativeLayout in the item layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mPosterParent.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.mPosterParent.setLayoutParams(params);

        // Outline providers and clipToOutline exist only from API 21, so older devices skip the
        // outline clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CustomOutlineProvider provider = new CustomOutlineProvider(DensityUtil.dip2px(mContext, 10), itemWidth, itemHeight, 10, 10, 10, 0);
            holder.mPosterParent.setOutlineProvider(provider);
            holder.mPosterParent.setClipToOutline(true);
        }

        ImageLoader.getInstance().displayImage(mData.get(position).getThumbnail(), holder.mPoster, ImageOptions.getDefaultImageOption(true, true));
        holder.mTitle.setText(mData.get(position).getTitle());
        holder.mPosterParent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // There are three cases. With no network nothing happens. On Wi-Fi, or on mobile
                // data the activity already allows, the item switches at once. On mobile data not
                // yet allowed, a confirmation dialog is shown. The activity cast is reached only
                // off Wi-Fi, and then mContext must be a YoukuShortMovieListActivity.
                if (!NetworkUtils.isNetworkAvailable(AppContext.mContext))
                {
                    // 表示没有网络
                    return;
                } else if (NetworkUtils.isNetworkAvailable(AppContext.mContext) && (NetworkUtils.isWifi(AppContext.mContext)
                        || ((YoukuShortMovieListActivity) mContext).allowedPlayInMobile))
                {
                    // 有网络，并且是wifi，或者使用者已允许在移动网络下播放
                    if (callback != null)
                    {
                        callback.onItemSwitch(holder);
                    }
                } else if (NetworkUtils.isNetworkAvailable(AppContext.mContext) && !NetworkUtils.isWifi(AppContext.mContext)
                        && !((YoukuShortMovieListActivity) mContext).allowedPlayInMobile)
                {
                    // 有网络，但是是移动网络，且使用者没有允许在移动网络下播放
                    final Dialog mMobileNetHintDialog = new Dialog(mContext,
                            R.style.message_alert_dialog);

                    mMobileNetHintDialog.setContentView(R.layout.dialog_3g_alert);
                    Button button = (Button) mMobileNetHintDialog.findViewById(R.id.dialog_3g_confirm);
                    button.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // Confirming switches to this item and records the mobile-data
                            // permission through the callback. It then hides the poster and loads
                            // the video whose id belongs to the position captured at bind time.
                            mMobileNetHintDialog.dismiss();
                            if (callback != null)
                            {
                                callback.onItemSwitch(holder);

                                callback.setAllowMobileNet(true);
                                // 显示视频，隐藏封面
                                showOrHidePoster(holder, false);
                                // 开始播放视频
                                holder.mVideoView.setDataSource(mData.get(position).getId());
                            }
                        }
                    });

                    ImageView mCancel = (ImageView) mMobileNetHintDialog.findViewById(R.id.dialog_3g_cancel);
                    mCancel.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // Cancel only closes the dialog, so nothing plays and the permission
                            // stays unset.
                            if (mMobileNetHintDialog.isShowing())
                            {
                                mMobileNetHintDialog.dismiss();
                            }
                        }
                    });

                    mMobileNetHintDialog.show();
                }
            }
        });
    }

    /**
     * pTag为True = 显示封面
     * <p/>
     * pTag为False = 隐藏封面
     *
     * @param pTag
     * @param pHolder
     */
    public void showOrHidePoster(YoukuViewHolder pHolder, boolean pTag)
    {
        // Does nothing unless the holder, its poster and its video view are all present. For
        // example, pTag false leaves the poster GONE and the video VISIBLE. pTag true shows the
        // poster, makes the video INVISIBLE and releases it, which clears its page, cookies and
        // cache.
        if (pHolder != null && pHolder.mPoster != null)
        {
            if (pHolder != null && pHolder.mVideoView != null)
            {
                pHolder.mPoster.setVisibility(pTag ? View.VISIBLE : View.GONE);
                pHolder.mVideoView.setVisibility(pTag ? View.INVISIBLE : View.VISIBLE);
                if (pTag)
                {
                    pHolder.mVideoView.release();
                }
            }
        }
    }


    @Override
    public int getItemCount()
    {
        return mData == null ? 0 : mData.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        return VIEW_TYPE_MOVIE;
    }


    /**
     * Holds the views of one list item, which ButterKnife fills through the generated binding
     * class.
     */
    class YoukuViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.id_poster)
        ImageView mPoster;

        @BindView(R.id.id_title)
        TextView mTitle;

        @BindView(R.id.id_poster_parent)
        View mPosterParent;

        @BindView(R.id.id_video_view)
        YoukuVideoView mVideoView;

        public YoukuViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Marks the holder as not recyclable, so RecyclerView does not reuse it, or its video
            // view, for another position.
            setIsRecyclable(false);
        }
    }

    /**
     * 手动切换视频和是否允许在移动数据网络下播放视频回调接口
     */
    public interface ManualSwitchItemCallback
    {
        /**
         * 通知外层切换视频
         *
         * @param pHolder
         */
        void onItemSwitch(YoukuViewHolder pHolder);

        /**
         * 设置是否允许在移动网络下播放
         *
         * @param pTag
         */
        void setAllowMobileNet(boolean pTag);
    }
}
