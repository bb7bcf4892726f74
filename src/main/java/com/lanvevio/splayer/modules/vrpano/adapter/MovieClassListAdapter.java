/*
 * Binds a list of RecommendEntity items to RecyclerView rows that show a 16:9 rounded poster, the
 * uploader's avatar and name, a title, duration, tags, and play, danmu and like counts. Callers
 * pass the list through setData, which redraws every row. onBindViewHolder then sizes the poster,
 * fills the row and wires three click targets: the uploader area opens MyCenterActivity, the like
 * area sends a like request, and the poster calls the registered OnItemClickListener. A like
 * response can arrive after the row was recycled, so isBoundTo decides whether the views may still
 * be touched, while the entity itself is updated either way.
 */
package com.lanvevio.splayer.modules.vrpano.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.util.TagsUtil;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class MovieClassListAdapter extends RecyclerView.Adapter<MovieClassListAdapter.ViewHolder> {

    /**
     * Holds the caller's own list reference, and binding writes back into its entities (summary,
     * like state and score), so those changes are visible to whoever owns the list.
     */
    List<RecommendEntity> mData;
    Context mContext;
    /**
     * Built on the first bind on API 21+ and then reused for every row, so its width and height
     * come from whichever item view was bound first.
     */
    CustomOutlineProvider mOutlineProvider;
    /**
     * Built once in the constructor and reused for every poster and avatar load.
     */
    DisplayImageOptions mPosterOptions,mAvatarOptions;
    OnItemClickListener mListener;
    /**
     * Passed to requestAddLike together with each like request.
     */
    BaseMvpView mMvpView;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    /**
     * Receives the adapter position captured when the row was bound, not the holder's current
     * position.
     */
    public interface OnItemClickListener {
        void onPosterClick(int pos);
    }

    public MovieClassListAdapter(Context context, BaseMvpView mvpView) {
        this.mContext = context;
        mAvatarOptions = ImageOptions.getImgHeadImageOptions(true,true);
        mPosterOptions = ImageOptions.getDefaultImageOption(true, true);
        mMvpView = mvpView;
    }

    /**
     * Replaces the list reference and redraws all rows; a null list shows no rows because
     * getItemCount then returns 0.
     */
    public void setData(List<RecommendEntity> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the root's layout_
        // attributes from the XML; resetImgSize adjusts the poster's own params at bind time.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vr_pano_movie_list_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Runs each time a holder is reused, so every listener is reassigned here. Each closure
     * captures this row's entity and position, and the final holder is captured so a late like
     * response can check that it still shows the same entity.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //16:9
        resetImgSize(holder);

        // On API 21+ the poster container is clipped to a rounded outline and given elevation;
        // older versions instead round the image view itself with the same 8dp radius.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (mOutlineProvider == null) {
                LogUtil.e("TTTT", "w: " + holder.itemView.getWidth());
                mOutlineProvider = new CustomOutlineProvider(DensityUtil.dp2px(mContext, 8), holder.itemView.getWidth(), holder.itemView.getHeight());
            }
            holder.layoutPoster.setOutlineProvider(mOutlineProvider);
            holder.layoutPoster.setClipToOutline(true);
            holder.layoutPoster.setElevation(10f);

        } else {
            holder.imgPoster.setRoundRadius(DensityUtil.dp2px(mContext, 8));
        }

        final RecommendEntity entity = mData.get(position);
        // Copies content into summary on the shared entity, so the change persists in the caller's
        // list.
        entity.setSummary(entity.getContent());
        ImageLoader.getInstance().displayImage(entity.getCrossimages(), holder.imgPoster,mPosterOptions);
        ImageLoader.getInstance().displayImage(entity.getAvatar(),holder.imgAvatar,mAvatarOptions);
        holder.tvTitle.setText(entity.getChinesename());
        // The concatenation turns the numeric count into a string; passing a bare int to setText
        // would be read as a resource id.
        holder.tvPlayNum.setText(""+entity.getPlaynum());
        holder.tvUsername.setText(entity.getNickname());
        holder.tvDuration.setText(StringUtil.getVideoLong(entity.getMovietime()));
        holder.tvMovieType.setText(TagsUtil.getBottomTags(entity));
        holder.tvDanmuNum.setText("" + entity.getDanmu());
        holder.tvLikedNum.setText("" + entity.getScore());

        // The icon follows the entity's current like state, so a like made earlier still shows as
        // liked when the row is bound again.
        holder.imgLike.setImageDrawable(mContext.getResources().getDrawable(entity.isGood() ? R.drawable.vr_nav_admire_s
                : R.drawable.bo_icon_admire));
        holder.layoutUpUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyCenterActivity.class);
                intent.putExtra("USER_ID", entity.getUserid());
                mContext.startActivity(intent);
            }
        });
        holder.layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an unliked entity sends a request; tapping an already liked row does
                // nothing, and this listener has no unlike path.
                if (!entity.isGood()) {

                    // When not logged in, LoginActivity opens and no request is sent, so the user
                    // must tap again after logging in.
                    if (!UserConstant.isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtil.show(mContext, mContext.getResources().getString(R.string.network_disconnect));
                        return;
                    }
                    // The request carries the current user id, the session id and the movie id,
                    // all as strings.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", UserConstant.getUserId());
                    params.put("sessid", UserConstant.getSeesionId());
                    params.put("movieid", "" + entity.getId());
                    HttpRequest.instance().requestAddLike(params, new Action1<RetrofitResponse<Object>>() {
                        @Override
                        public void call(RetrofitResponse<Object> retrofitResponse) {
                            ResponseHeader header = retrofitResponse.getHeader();
                            // Checked once per response. If the holder was recycled to another row
                            // in the meantime, only the entity changes, and the next bind shows
                            // the new state.
                            final boolean bound = isBoundTo(holder, entity);
                            if (header.getRetStatus() == 200) {
                                entity.setGood(true);
                                if (bound) {
                                    holder.imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vr_nav_admire_s));
                                }
                                // The score is incremented locally rather than read back from the
                                // server: a score of 41 becomes 42, and the row shows 42 if it is
                                // still bound.
                                entity.setScore(entity.getScore() + 1);
                                if (bound) {
                                    holder.tvLikedNum.setText("" + entity.getScore());
                                }
                                entity.setGood(true);
                                ToastUtil.show(mContext, mContext.getResources().getString(R.string.like_success));
                            } else {
                                // Any status other than 200 shows the failure toast, resets the
                                // like state and leaves the score unchanged.
                                LogUtil.e("TAG", "like error: " + header.getRetStatus());
                                ToastUtil.show(mContext, mContext.getResources().getString(R.string.like_failure));
                                entity.setGood(false);
                                if (bound) {
                                    holder.imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bo_icon_admire));
                                }
                            }
                        }
                    }, mMvpView);
                }
            }
        });

        holder.layoutPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time.
                mListener.onPosterClick(position);
            }
        });

    }

    /**
     * True only if the holder still has a valid adapter position and the list entry there is the
     * very same object as entity. The comparison is by reference, so an equal but different
     * instance counts as not bound.
     */
    private boolean isBoundTo(ViewHolder holder, RecommendEntity entity) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && mData != null && pos < mData.size() && mData.get(pos) == entity;
    }

    /**
     * Forces the poster container to 16:9 of the screen width and sets 7dp side margins and a 10dp
     * top margin. For a 1080 px screen, 16f/9 is about 1.7778, and 1080 divided by that truncates
     * to 607, so the height becomes 607.
     */
    private void resetImgSize(ViewHolder holder){

        if(holder == null || holder.layoutPoster == null){
            LogUtil.i("sheng","holder == null");
            return;
        }

        try{
            ViewGroup.LayoutParams params = holder.layoutPoster.getLayoutParams();
            // The cast expects LinearLayout params; any other type throws ClassCastException,
            // which the catch below swallows, leaving the poster's size as it was.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)params;

            int width = BoBoApplication.getInstance().getScreenWidth();
            int ori_height = linearLayoutParams.height;
            float ratio = 16f/9;

            // A layout height of 0 gives infinity, and a negative match_parent or wrap_content
            // value gives a negative ratio; neither equals 16:9, so the height is replaced.
            float value = (float) width/ori_height;
            // This is an exact float comparison. Because req_height is truncated, the ratio rarely
            // matches exactly, so the same params are usually written again on each bind.
            if(value == ratio){//已经是16:9则不做改变。
                return;
            }

            int req_height = (int)(width/ratio);
            LogUtil.i("sheng","ori_height = " + ori_height + "   req_height = " + req_height);
            linearLayoutParams.height = req_height;
            linearLayoutParams.leftMargin = DensityUtil.dp2px(mContext,7);
            linearLayoutParams.rightMargin = DensityUtil.dp2px(mContext,7);
            linearLayoutParams.topMargin = DensityUtil.dp2px(mContext,10);
            holder.layoutPoster.setLayoutParams(linearLayoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View layoutPoster, layoutUpUser, layoutLike;
        CustomShapeImageView imgPoster;
        TextView tvTitle, tvUsername, tvDuration, tvPlayNum, tvDanmuNum, tvLikedNum, tvMovieType;
        ImageView imgAvatar, imgLike;

        /**
         * Looks up every child view once per holder. The poster's touch effect listener is also
         * set only here, not on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            layoutPoster = itemView.findViewById(R.id.id_layout_poster);
            imgPoster = (CustomShapeImageView) itemView.findViewById(R.id.image_poster);
            tvDuration = (TextView) itemView.findViewById(R.id.movie_time);
            tvTitle = (TextView) itemView.findViewById(R.id.movie_title);
            imgAvatar = (ImageView) itemView.findViewById(R.id.image_head);
            tvUsername = (TextView) itemView.findViewById(R.id.id_anchor_username);
            tvPlayNum = (TextView) itemView.findViewById(R.id.play_count);
            tvDanmuNum = (TextView) itemView.findViewById(R.id.danmu_count);
            tvLikedNum = (TextView) itemView.findViewById(R.id.like_count);
            tvMovieType = (TextView) itemView.findViewById(R.id.movie_type);
            imgLike = (ImageView) itemView.findViewById(R.id.follow_icon);
            layoutLike = itemView.findViewById(R.id.layout_follow);
            layoutUpUser = itemView.findViewById(R.id.bo_group_layout);
            layoutPoster.setOnTouchListener(new ClickEffectTouchEvent());
        }
    }
}
