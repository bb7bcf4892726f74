/*
 * Shows a two-column staggered grid of panorama categories, fetched over the network, on top of a
 * blurred background image. onCreateView sets up the loading state, the blur view and the adapter,
 * and onActivityCreated then calls requestData. The requestData callback either fills the adapter
 * or shows the error view. The host activity must be VrPanoMainActvity, whose requestAllData backs
 * the retry button. The public loadBackgoundImage swaps the blurred cover and remembers the last
 * successful URI so repeated calls can skip. Tapping a tile sends analytics events and opens
 * VrPanoPagerActivity for that category.
 */
package com.lanvevio.splayer.modules.vrpano.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.response.ResponsePanoNav;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.vrpano.VrPanoMainActvity;
import com.lanvevio.splayer.modules.vrpano.VrPanoPagerActivity;
import com.lanvevio.splayer.view.BlurringView;
import com.lanvevio.splayer.view.CustomOutlineProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class VrPanoMainClassFragment extends BaseFragment {
    /**
     * Factory that attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static VrPanoMainClassFragment newInstance() {
        Bundle bundle = new Bundle();
        VrPanoMainClassFragment instance = new VrPanoMainClassFragment();
        instance.setArguments(bundle);
        return instance;
    }

    Activity mActivity;
    FragmentInteractionCallback mInteractionListener;
    BlurringView mBlurringView;
    ImageView mImgBlur;

    private StateLayout mStateLayout;
    MovieLabelAdapter movieLabelAdapter;
    /**
     * Set only when a cover load completes; together with isLoadingBgSuccess it decides whether
     * loadBackgoundImage can skip a request.
     */
    String mCurrShowingCoverImage;
    boolean isLoadingBgSuccess;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            // The host is cast to VrPanoMainActvity and stored as the callback type, so any other
            // host makes attach fail with the rethrown ClassCastException.
            mInteractionListener = (VrPanoMainActvity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + "must implement OnFragmentInteractionListener!");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the blur ImageView's image when the view hierarchy goes away; a later
        // onCreateView assigns a fresh mImgBlur.
        BitmapUtil.releaseImageViewResouce(mImgBlur);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.vr_pano_hfragment_content, container, false);

        mStateLayout = (StateLayout) contentView.findViewById(R.id.state_layout);
        // The loading view stays up until the requestData callback picks the content or error
        // view.
        mStateLayout.showLoadingView();

        // the blurring view renders a blurred copy of the background image
        mImgBlur = (ImageView) contentView.findViewById(R.id.id_blur_background);
        mBlurringView = (BlurringView) contentView.findViewById(R.id.blurring_view);
        // The blurring view draws from mImgBlur, so it has to be invalidated whenever that image
        // changes, as onLoadingComplete does.
        mBlurringView.setBlurredView(mImgBlur);
        mBlurringView.invalidate();

        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R.id.id_recycler_view);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.setNestedScrollingEnabled(false);
        movieLabelAdapter = new MovieLabelAdapter(mActivity);
        mRecyclerView.setAdapter(movieLabelAdapter);

        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // Retry goes through the host activity rather than calling requestData directly,
                // so the host decides what gets reloaded.
                mInteractionListener.requestAllData();
            }

            @Override
            public void loginClick() {

            }
        });
        return contentView;
    }

    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Converted once per decoration from 24dp to pixels using the application context.
         */
        int space = DensityUtil.dp2px(AppContext.mContext, 24);

        public SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            int position = parent.getChildLayoutPosition(view);
            // two columns: even positions on the left, odd on the right
            if (position % 2 == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space;
            }
            // Only positions 0 and 1 get the extra 25dp top inset; every item gets the bottom
            // inset.
            if (position == 0 || position == 1) {
                outRect.top = DensityUtil.dp2px(AppContext.mContext, 25);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private static class MovieLabelAdapter extends RecyclerView.Adapter<MovieLabelAdapter.ViewHolder> {
        Context mContext;
        List<FeaturedEntity> mData;
        CustomOutlineProvider mOutlineProvider;
        int[] mColors;

        public MovieLabelAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list reference and redraws the whole grid.
         */
        public void setData(List<FeaturedEntity> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vr_pano_tab_image_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.imgView.setRoundRadius(DensityUtil.dp2px(mContext, 4));
            // mData is non-null here, because getItemCount reports 0 items while it is null.
            final FeaturedEntity entity = mData.get(position);
            ImageLoader.getInstance().displayImage(entity.getImage(),
                    holder.imgView,
                    ImageOptions.getDefaultImageOption(true, true));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the entity and position from the time of binding,
                    // which are the values reported and passed on.
                    final int id = entity.getId();

                    // One attribute map, holding the title and the position as a string, is sent
                    // to both analytics services under the same event id.
                    Map<String, String> _supperAttrs = new HashMap<String, String>();
                    _supperAttrs.put("title", entity.getTitle());
                    _supperAttrs.put("position", position + "");
                    StatService.onEvent(mContext, "vr_pano_classify_entrance", "label_vr_pano", 1, _supperAttrs);
                    LogUtil.i("baidu", "title = "+_supperAttrs.get("title"));
                    MobclickAgent.onEvent(mContext, "vr_pano_classify_entrance",_supperAttrs);
                    LogUtil.i("umeng", "title = "+_supperAttrs.get("title"));

                    // mContext is the activity given to the adapter, so the pager can be started
                    // from it; it receives the category id and title as extras.
                    Intent intent = new Intent(mContext, VrPanoPagerActivity.class);
                    intent.putExtra("arg_class_id", id);
                    intent.putExtra("arg_class_title", entity.getTitle());
                    mContext.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            View layoutPoster;
            CustomShapeImageView imgView;

            public ViewHolder(View itemView) {
                super(itemView);
                layoutPoster = itemView.findViewById(R.id.id_layout_movie_class_tab);
                imgView = (CustomShapeImageView) itemView.findViewById(R.id.id_img_movie_type_item);

                // The press effect is attached to the poster layout, not to the whole item view
                // that handles the click.
                layoutPoster.setOnTouchListener(new ClickEffectTouchEvent());
            }
        }
    }


    public void requestData() {
        mStateLayout.showLoadingView();
        Map<String, String> querys = new HashMap<>();
        // A page size of 1000 asks for the categories in a single page; the fragment has no
        // paging.
        querys.put("pagesize", "1000");
        HttpRequest.instance().requestPanoMovieNav(querys, new Action1<RetrofitResponse<ResponsePanoNav>>() {
            @Override
            public void call(RetrofitResponse<ResponsePanoNav> mResponse) {
                // A reply that arrives after the user left the screen has no views to fill.
                if (!isAdded()) {
                    return;
                }
                // A missing response, body or list counts as an error. An empty list still shows
                // the content view, with zero tiles.
                if (mResponse == null || mResponse.getBody() == null || mResponse.getBody().getList() == null) {
                    mStateLayout.showErrorView();
                    // The error state uses a solid color26 background and hides the blur overlay.
                    mStateLayout.setBackgroundColor(getResources().getColor(R.color.color26));
                    mBlurringView.setVisibility(View.INVISIBLE);
                    return;
                }

                mStateLayout.showContentView();
                // Clears any background left by an earlier error reply, so the blur shows through
                // again.
                mStateLayout.setBackground(null);
                mBlurringView.setVisibility(View.VISIBLE);
                movieLabelAdapter.setData(mResponse.getBody().getList());
            }
        });
    }

    public void loadBackgoundImage(String coverImage) {
        if (coverImage == null) {
            return;
        }
        // skip if the same cover is already shown successfully
        if (mCurrShowingCoverImage != null && mCurrShowingCoverImage.equals(coverImage)
                && isLoadingBgSuccess) {
            return;
        }
        // The flag is reset before loading, so a second call with the same URI during a pending or
        // failed load does not skip. For example, if A fails and A is then requested again, the
        // load is retried.
        isLoadingBgSuccess = false;
        ImageLoader.getInstance().loadImage(coverImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                isLoadingBgSuccess = false;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The URI stored is the one the loader reports, so the skip check compares against
                // the image actually shown.
                mCurrShowingCoverImage = imageUri;
                isLoadingBgSuccess = true;
                mImgBlur.setImageBitmap(loadedImage);
                // The new bitmap is only visible in the blur after the blurring view redraws from
                // mImgBlur.
                mBlurringView.invalidate();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
