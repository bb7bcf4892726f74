/*
 * Shows search results as one RecyclerView built from stacked vlayout sub-adapters: an ordering
 * bar (movie page only), an empty-result placeholder, and a movie or brand list. The "viewType"
 * argument, read in onCreateView, picks the page. onActivityCreated builds the adapters, so
 * earlier calls to setData only store the list, keyword and empty flag, and the create methods
 * pick these up later. Afterwards, setData and setMovieList copy results into mResultList and the
 * active list adapter, and updateAdapters swaps the placeholder and ordering bar in the shared
 * adapters list before handing it back to delegateAdapter. Row taps open a detail activity chosen
 * from the item's fields. Ordering taps go to the MovieSearchListener.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.common.imageloader.GlideLoadImageUtil;
import com.lanvevio.ientitybase.response.ResponseSearchMovieList1;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.view.FeaturedView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索结果
 */

public class MovieSearchResultFragment extends BaseFragment {
    //搜索结果类型，电影和品牌
    public static final int PAGE_MOVIE = 0;
    /**
     * Values of the "viewType" argument; onCreateView reads it to decide which list and which
     * placeholder layout the fragment builds.
     */
    public static final int PAGE_ANCHOR = 1;
    //排序标志，热门和最新
    private static final int ORDER_BY_POPULAR = 1;
    /**
     * Passed to MovieSearchListener.currentChooseOrderBy from the ordering bar: ORDER_BY_DATE when
     * the newest option is tapped, ORDER_BY_POPULAR for the popular option.
     */
    private static final int ORDER_BY_DATE = 2;
    private static final String TAG = "movieFragment";
    RecyclerView mResultRecyclerView;
    Context mContext;
    /**
     * Ordered sub-adapters shown by delegateAdapter, created in onActivityCreated; edits to it
     * take effect only once the list is passed to setAdapters again.
     */
    List<DelegateAdapter.Adapter> adapters;
    DelegateAdapter delegateAdapter;
    SearchMovieListAdapter searchMovieListAdapter;
    SearchBrandListAdapter searchBrandListAdapter;
    TopCheckBoxAdapter topCheckBoxAdapter;
    EmptyListAdapter emptyListAdapter;
    /**
     * Stays PAGE_MOVIE until onCreateView reads the argument, so setData calls made before the
     * view exists test against the movie page.
     */
    int viewType = PAGE_MOVIE;
    String lastKeyword = "";
    String keyword = "";
    MovieSearchListener mSearchListener;
    /**
     * Last empty flag given to setData; kept so createEmptyView can apply a state that arrived
     * before the adapters existed.
     */
    boolean isEmpty = false;
    /**
     * Fragment-owned copy of the current results. The list adapters get their own copy of it in
     * setData, and the click handlers index into this one, so both are replaced together to keep
     * positions matching.
     */
    List<ResponseSearchMovieList1.MovieItem> mResultList = new ArrayList<>();

    public void setListener(MovieSearchListener listener) {
        mSearchListener = listener;
    }


    /**
     * Arguments are attached only when non-null; onCreateView reads "viewType" from them.
     */
    public static MovieSearchResultFragment newInstance(Bundle args) {
        MovieSearchResultFragment fragment = new MovieSearchResultFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating rows, building the layout manager and starting detail activities.
        mContext = activity;
    }

    /**
     * A null or empty list is ignored, so this method cannot clear earlier results. Once the movie
     * adapter exists it updates that adapter directly, leaving the placeholder, bar and scroll
     * position as they are. Otherwise (view not built yet, or brand page) it goes through setData
     * with the empty view off, since the list is known to be non-empty here.
     */
    public void setMovieList(List<ResponseSearchMovieList1.MovieItem> list, String keyword) {
        if (list == null ||list.isEmpty()) {
            return;
        }
        mResultList.clear();
        mResultList.addAll(list);
        if (searchMovieListAdapter == null) {
            setData(list, keyword, (list.size() == 0) ? true : false);
        } else {
            searchMovieListAdapter.setData(list, keyword);
        }
    }


    /**
     * 设置界面数据
     */
    public void setData(List<ResponseSearchMovieList1.MovieItem> list, final String keyword, final boolean showEmptyView) {
        // A null list leaves every field unchanged; an empty list is still stored, and only
        // showEmptyView decides whether the placeholder appears.
        if (list == null) {
            return;
        }
        // Stored even when no adapter exists yet; createEmptyView reads it during
        // onActivityCreated.
        isEmpty = showEmptyView;
        mResultList.clear();
        mResultList.addAll(list);
        this.keyword = keyword;
        // Only the adapter matching viewType is ever created, so at most one of these two blocks
        // runs; before onActivityCreated neither runs and the data waits in mResultList and
        // keyword.
        if (viewType == PAGE_ANCHOR && searchBrandListAdapter != null) {
            searchBrandListAdapter.setData(mResultList, keyword);
            updateAdapters(showEmptyView);
        }
        if (viewType == PAGE_MOVIE && searchMovieListAdapter != null) {
            searchMovieListAdapter.setData(mResultList, keyword);
            updateAdapters(showEmptyView);
        }
        // Reassigns the list so the delegate recomputes sub-adapter ranges even when neither block
        // above ran.
        if (delegateAdapter != null && adapters != null) {
            delegateAdapter.setAdapters(adapters);
        }
        if (mResultRecyclerView != null){
            // Scrolls back to the first row so a new result set is shown from its top.
            mResultRecyclerView.smoothScrollToPosition(0);
        }
        lastKeyword = keyword;
    }

    /**
     * 刷新适配器
     * @param showEmptyView 是否为暂无搜索结果页面
     */
    private void updateAdapters(boolean showEmptyView) {
        LogUtil.i(TAG, "updateAdapter  showEmptyView = " + showEmptyView);
        // Empty state takes the ordering bar out and puts the placeholder first, e.g. [bar,
        // movies] becomes [empty, movies]. Otherwise the bar goes back in first on the movie page
        // and the placeholder is removed, e.g. [empty, movies] becomes [bar, movies]; on the brand
        // page [empty, brands] becomes [brands]. The contains checks keep each adapter in the list
        // at most once.
        if (showEmptyView) {
            for(int  i = 0;i < adapters.size();i++){
                if(adapters.get(i)instanceof TopCheckBoxAdapter) {
                    adapters.remove(i);
                }
            }
            if(!adapters.contains(emptyListAdapter)) {
                adapters.add(0, emptyListAdapter);
            }
        } else {
            if(viewType == PAGE_MOVIE ) {
                if(!adapters.contains(topCheckBoxAdapter)) {
                    adapters.add(0, topCheckBoxAdapter);
                }
            }
            for(int i = 0;i < adapters.size();i++) {
                if(adapters.get(i) instanceof EmptyListAdapter) {
                    adapters.remove(i);
                }
            }
        }
        // Pushes the edited list so the delegate rebuilds its layout helpers and item offsets.
        delegateAdapter.setAdapters(adapters);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.movie_search_result_fragment, container, false);
        // Must be read before onActivityCreated, which branches on it to build the adapters.
        viewType = getArguments().getInt("viewType");
        LogUtil.i(TAG, "oncreateView");
        mResultRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_search_result);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(TAG, "onActivityCreated");
        // VirtualLayoutManager lays out each sub-adapter with the LayoutHelper that adapter
        // returns from onCreateLayoutHelper.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        mResultRecyclerView.setLayoutManager(layoutManager);

        // Pool used only by this list, keeping up to 10 spare holders of item type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mResultRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        // With hasConsistItemType false, the delegate keys view types by each sub-adapter's place
        // in the list, which shifts when the empty view comes or goes; the empty view's own item
        // type keeps its holders from the adapter that takes its place.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mResultRecyclerView.setAdapter(delegateAdapter);
        // Creation order sets display order. createEmptyView needs adapters and, on the movie
        // page, the bar to exist already, because its updateAdapters call edits this list.
        adapters = new LinkedList<>();
        if (viewType == PAGE_MOVIE) {
            //电影列表
            createCheckBoxView();
            createEmptyView();
            createMovieListView();
        } else if (viewType == PAGE_ANCHOR) {
            //品牌列表
            createEmptyView();
            createBrandListView();
        }
    }

    /**
     * 顶部更新checkBox
     */
    private void createCheckBoxView() {
        // Each sub-adapter gets its own LinearLayoutHelper with zero margins, stacking its rows in
        // a single column.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(0, 0, 0, 0);
        topCheckBoxAdapter = new TopCheckBoxAdapter(mContext, helper, 1, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapters.add(topCheckBoxAdapter);
        // Forwards the chosen order to the host; nothing happens when no listener has been set.
        topCheckBoxAdapter.setmItemCheckedListener(new TopCheckBoxAdapter.OnItemCheckedListener() {
            @Override
            public void itemChecked(int orderBy) {
                if (mSearchListener != null) {
                    mSearchListener.currentChooseOrderBy(orderBy);
                    LogUtil.e("sheng", "itemChecked = " + orderBy);
                }
            }
        });
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 空列表
     */
    private void createEmptyView() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(0, 0, 0, 0);
        // Built with the page type so it binds the movie or brand placeholder, and with a count of
        // 1 so it is a single row.
        emptyListAdapter = new EmptyListAdapter(mContext, helper, 1, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), viewType);
        // Applies the empty flag saved by earlier setData calls, putting the placeholder first or
        // leaving it out.
        updateAdapters(isEmpty);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 电影列表
     */
    private void createMovieListView() {
        LogUtil.i(TAG, "createMovieListView  list.size = " + mResultList.size());
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(0, 0, 0, 0);
        searchMovieListAdapter = new SearchMovieListAdapter(mContext, helper, 1, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapters.add(searchMovieListAdapter);
        // Seeds the adapter with results and keyword that arrived before the view was built.
        searchMovieListAdapter.setData(mResultList, keyword);
        searchMovieListAdapter.setmItemClickListener(new SearchMovieListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Ignores taps on positions beyond the current results.
                if(mResultList.size() > position) {
                    gotoMovieDetail(mResultList.get(position));
                }
            }
        });
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 品牌列表
     */
    private void createBrandListView() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(0, 0, 0, 0);
        searchBrandListAdapter = new SearchBrandListAdapter(mContext, helper, 1, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapters.add(searchBrandListAdapter);
        searchBrandListAdapter.setData(mResultList, keyword);
        searchBrandListAdapter.setmItemClickListener(new SearchBrandListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The position indexes mResultList, which setData copies into this adapter at the
                // same time.
                gotoBrandDetail(mResultList.get(position));
            }
        });
        delegateAdapter.setAdapters(adapters);
    }

    private void gotoMovieDetail(ResponseSearchMovieList1.MovieItem movieItem) {
        Intent intent = null;
        // A blank data type, or "movie" without panorama type 1, opens the regular movie detail
        // with the "movieId" extra; every other combination opens the VR panorama detail with the
        // "id" extra. For example, data type "movie" with isPanoType 1 goes to
        // VrPanoDetailActivity.
        if (StringUtil.isBlank(movieItem.getDatatype()) ||
                (movieItem.getDatatype().equals("movie") && movieItem.getIsPanoType() != 1)) {
            intent = new Intent(mContext, MovieDetailActivity.class);
            intent.putExtra("movieId", movieItem.getId());
        } else {
            intent = new Intent(mContext, VrPanoDetailActivity.class);
            intent.putExtra("id", movieItem.getId());
        }
        mContext.startActivity(intent);
    }

    private void gotoBrandDetail(ResponseSearchMovieList1.MovieItem movieItem) {
        Intent intent = null;
        // Brand rows open the brand detail keyed by the channel id, other rows open the user
        // center keyed by the item id; a blank key returns without starting anything.
        if (movieItem.isBrand()) {
            if (StringUtil.isBlank(movieItem.getWf_chl_id())) {
                return;
            }
            intent = new Intent(mContext, MovieBrandDetailActivity.class);
            intent.putExtra("id", movieItem.getWf_chl_id());
        } else {
            if (!StringUtil.isBlank(movieItem.getId())) {
                intent = new Intent(mContext, MyCenterActivity.class);
                intent.putExtra("USER_ID", movieItem.getId());
            } else {
                return;
            }
        }
        mContext.startActivity(intent);
    }


    /**
     * 品牌列表ViewHolder
     */
    static class BrandListViewHolder extends RecyclerView.ViewHolder {
        ImageView brandLogo;
        TextView brandName;
        TextView brandTag;
        TextView brandNum;

        public BrandListViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every rebind.
            brandLogo = (ImageView) itemView.findViewById(R.id.brand_logo);
            brandName = (TextView) itemView.findViewById(R.id.brand_name);
            brandTag = (TextView) itemView.findViewById(R.id.brand_tag);
            brandNum = (TextView) itemView.findViewById(R.id.brand_num);
        }
    }

    /**
     * 品牌列表Adapter
     */
    static class SearchBrandListAdapter extends DelegateAdapter.Adapter<BrandListViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        private OnItemClickListener mItemClickListener;
        /**
         * The adapter's own copy, replaced wholesale in setData; item count and binding read only
         * this list.
         */
        private List<ResponseSearchMovieList1.MovieItem> mBrandList = new ArrayList<>();
        private String keyword = "";

        public void setmItemClickListener(OnItemClickListener mItemClickListener) {
            this.mItemClickListener = mItemClickListener;
        }

        public void setData(List<ResponseSearchMovieList1.MovieItem> list, String keyword) {
            if (list == null) {
                return;
            }
            mBrandList.clear();
            mBrandList.addAll(list);
            this.keyword = keyword;
            // Full refresh, since both the rows and the highlight keyword may have changed.
            notifyDataSetChanged();
        }

        public SearchBrandListAdapter(Context context, LayoutHelper layoutHelper,
                                      int count) {
            // Default layout params: full width, 300 pixels high.
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    300));
        }

        public SearchBrandListAdapter(Context context, LayoutHelper layoutHelper,
                                      int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mCount = count;
            this.mLayoutHelper = layoutHelper;
            mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public BrandListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrandListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.find_brand_item
                    , parent, false));
        }

        @Override
        public void onBindViewHolder(BrandListViewHolder holder, final int position) {
            ImageLoader.getInstance().displayImage(mBrandList.get(position).getLogo(), holder.brandLogo,
                    ImageOptions.getImgHeadImageOptions(true, true));
            // Total count followed by a fixed text suffix.
            holder.brandNum.setText(mBrandList.get(position).getTotal() + "\u4e2a\u89c6\u9891");
            try {
                // Tag badge is visible only for brand rows; any exception here hides it as well.
                // INVISIBLE keeps the badge's space in the row.
                if (mBrandList.get(position).isBrand()) {
                    holder.brandTag.setVisibility(View.VISIBLE);
                } else {
                    holder.brandTag.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                holder.brandTag.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }

            String realName = mBrandList.get(position).getName();

            SpannableString spanString = new SpannableString(realName);
            // Finds the first case-insensitive match of the keyword; e.g. name "Apple TV" with
            // keyword "tv" gives start 6 and end 8, so only those two characters get the colour
            // span. No match (-1) shows the plain name.
            int startIndex = realName.toLowerCase().indexOf(keyword.toLowerCase());
            int endIndex = startIndex + keyword.length();
            if (startIndex != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFF7392F);
                spanString.setSpan(span, startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.brandName.setText(spanString);
            } else {
                holder.brandName.setText(realName);
            }

            // A new listener on each bind captures this row's position for the click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.itemClick(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mBrandList.size();
        }

        private interface OnItemClickListener {
            void itemClick(int position);
        }
    }


    /**
     * 电影列表ViewHolder
     */
    static class MovieListViewHolder extends RecyclerView.ViewHolder {
        FeaturedView imagePoster;
        TextView title;
        ImageView iconStar;
        TextView playCountOrScore;

        public MovieListViewHolder(View itemView) {
            super(itemView);
            imagePoster = (FeaturedView) itemView.findViewById(R.id.clips_item_icon);
            // The poster's own title overlay is hidden; the row's separate title TextView shows
            // the name.
            imagePoster.hideTitleView();
            title = (TextView) itemView.findViewById(R.id.clips_item_title);
            iconStar = (ImageView) itemView.findViewById(R.id.ico_star);
            playCountOrScore = (TextView) itemView.findViewById(R.id.clips_item_num);
        }
    }

    /**
     * 电影列表Adapter
     */
    static class SearchMovieListAdapter extends DelegateAdapter.Adapter<MovieListViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        private OnItemClickListener mItemClickListener;
        /**
         * The adapter's own copy, replaced in setData; item count and binding read only this list.
         */
        private List<ResponseSearchMovieList1.MovieItem> mMovieList = new ArrayList<>();
        private String keyword = "";

        public void setmItemClickListener(OnItemClickListener mItemClickListener) {
            this.mItemClickListener = mItemClickListener;
        }

        public void setData(List<ResponseSearchMovieList1.MovieItem> list, String keyword) {
            if (list == null) {
                return;
            }
            mMovieList.clear();
            mMovieList.addAll(list);
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        public SearchMovieListAdapter(Context context, LayoutHelper layoutHelper,
                                      int count) {
            // Default layout params: full width, 300 pixels high.
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    300));
        }

        public SearchMovieListAdapter(Context context, LayoutHelper layoutHelper,
                                      int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mCount = count;
            this.mLayoutHelper = layoutHelper;
            mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public MovieListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MovieListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.clips_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MovieListViewHolder holder, final int position) {
            holder.imagePoster.hideTitleView();
            // 设置电影横板封面
            String coverUrl = mMovieList.get(position).getCrossimages();
            if (StringUtil.isBlank(coverUrl)) {
                coverUrl = mMovieList.get(position).getIcon();
            }
            GlideLoadImageUtil.GlideLoadAsBitmap(R.drawable.public_pic_gary, mContext,
                    coverUrl, holder.imagePoster.getPoster());
            // 需要显示评分时显示分数
            if (mMovieList.get(position).isShowScore()) {
                // The score is cut to its first three characters, e.g. "8.75" shows as "8.7".
                // Blank, "0" or "0.0" (which also catches "0.00" after cutting) clears the text
                // and hides the star.
                String scoreStr = mMovieList.get(position).getScore();
                if(scoreStr != null && scoreStr.length() > 3){
                    scoreStr = mMovieList.get(position).getScore().substring(0,3);
                }
                if (StringUtil.isBlank(scoreStr) || scoreStr.equals("0.0") || scoreStr.equals("0")) {
                    holder.playCountOrScore.setText("");
                    holder.iconStar.setVisibility(View.GONE);
                } else {
                    // A shown score gets a fixed text suffix and the star icon.
                    holder.playCountOrScore.setText(scoreStr + "\u5206");
                    holder.iconStar.setVisibility(View.VISIBLE);
                }


            } else {
                // 否则显示播放次数，播放次数<= 0则不显示
                String playNum = mMovieList.get(position).getPlaynum();
                // A null or non-numeric play count fails to parse and counts as 0, e.g. "12a"
                // clears the text; the star stays hidden in both branches, and a positive count
                // shows the original string with a fixed suffix.
                int playCount = 0;
                try {
                    playCount = Integer.valueOf(playNum);
                } catch (NumberFormatException e) {
                    playCount = 0;
                }
                if (playCount > 0) {
                    holder.iconStar.setVisibility(View.GONE);
                    holder.playCountOrScore.setText(playNum + "\u6b21\u64ad\u653e");
                } else {
                    holder.iconStar.setVisibility(View.GONE);
                    holder.playCountOrScore.setText("");
                }
            }

            // Chinese name first, plain name when that is blank; the keyword is then highlighted
            // the same way as brand names.
            String realName = mMovieList.get(position).getChinesename();
            if (StringUtil.isBlank(realName)) {
                realName = mMovieList.get(position).getName();
            }
            SpannableString spanString = new SpannableString(realName);
            int startIndex = realName.toLowerCase().indexOf(keyword.toLowerCase());
            int endIndex = startIndex + keyword.length();
            if (startIndex != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFF7392F);
                spanString.setSpan(span, startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(spanString);
            } else {
                holder.title.setText(realName);
            }


            // All labels are cleared first so that a reused holder shows only the labels chosen
            // below for this row.
            holder.imagePoster.hideAllLabels();
            if (mMovieList.get(position).getIsbobovip() == 1) {
                holder.imagePoster.showVipMedal();
            } else {
                holder.imagePoster.hideVipMedal();
            }
            // The four flags record which labels were shown, so showDivider and the cover choice
            // below match them. 2D needs is3d "2" with no HD flag and no panorama. Panorama needs
            // isPanoType 1. 3D needs is3d "1" or "3". The HD flag shows a 4K label on panoramic
            // items and an HD label otherwise, and sets isShow4K either way; e.g. is3d "2" with HD
            // set shows only the HD label.
            boolean isShow2D = false, isShow3D = false, isPanorama = false, isShow4K = false;
            try {
                if (!StringUtil.isBlank(mMovieList.get(position).getIs3d()) && mMovieList.get(position).getIs3d().equals("2")
                        && !mMovieList.get(position).isIshd() && mMovieList.get(position).getIsPanoType() != 1) {
                    holder.imagePoster.show2DLabel();
                    isShow2D = true;
                }
                if (mMovieList.get(position).getIsPanoType() == 1) {
                    holder.imagePoster.showPanoramaLabel();
                    isPanorama = true;
                }
                if (!StringUtil.isBlank(mMovieList.get(position).getIs3d()) && (mMovieList.get(position).getIs3d().equals("1") || mMovieList.get(position).getIs3d().equals("3"))) {
                    holder.imagePoster.show3DLabel();
                    isShow3D = true;
                }
                if (mMovieList.get(position).isIshd()) {
                    //  视频清晰度判断
                    if (mMovieList.get(position).getIsPanoType() == 1) {
                        holder.imagePoster.show4KLabel();
                    } else {
                        holder.imagePoster.showHDLabel();
                    }
                    isShow4K = true;
                }
            } catch (Exception e) {
                // An exception from an item getter stops the remaining checks; labels and flags
                // set before it stay, so the divider and cover still follow what was shown.
                LogUtil.e(TAG, "e = " + e.toString());
            }
            holder.imagePoster.showDivider(isShow2D, isShow3D, isPanorama, isShow4K);
            // 没有任何标签时隐藏封面遮罩
            if (!isShow3D && !isShow2D && !isPanorama && !isShow4K) {
                holder.imagePoster.hideCover();
            } else {
                holder.imagePoster.showCover();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.itemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMovieList.size();
        }

        private interface OnItemClickListener {
            void itemClick(int position);
        }

    }

    /**
     * 空列表ViewHolder
     */
    static class EmptyListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout movieEmptyLayout;
        ImageView imageEmpty;
        TextView guessULike;
        RelativeLayout brandEmptyLayout;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            movieEmptyLayout = (LinearLayout) itemView.findViewById(R.id.movie_empty_layout);
            imageEmpty = (ImageView) itemView.findViewById(R.id.empty_list);
            guessULike = (TextView) itemView.findViewById(R.id.guess_u_like);
            brandEmptyLayout = (RelativeLayout) itemView.findViewById(R.id.brand_empty_layout);
        }
    }

    /**
     * Single placeholder row; its layout depends on the page type given at construction.
     */
    static class EmptyListAdapter extends DelegateAdapter.Adapter<EmptyListViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        /**
         * The -1 from the three-argument constructor matches neither page, so binding then leaves
         * both placeholder layouts as inflated.
         */
        private int viewType = -1;

        public EmptyListAdapter(Context mContext, LayoutHelper mLayoutHelper, int mCount,
                                @NonNull VirtualLayoutManager.LayoutParams layoutParams, int viewType) {
            this.mContext = mContext;
            this.mCount = mCount;
            this.mLayoutHelper = mLayoutHelper;
            this.mLayoutParams = layoutParams;
            this.viewType = viewType;
        }

        public EmptyListAdapter(Context context, LayoutHelper layoutHelper,
                                int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    300), -1);
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public EmptyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.empty_list_layout, parent, false);
            return new EmptyListViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Every placeholder row reports type 1, while the bar and list adapters keep the
            // default type 0.
            return 1;
        }

        @Override
        public void onBindViewHolder(EmptyListViewHolder holder, int position) {
            // Shows the movie or brand placeholder by switching the visibility of the two layouts.
            if (viewType == PAGE_MOVIE) {
                holder.movieEmptyLayout.setVisibility(View.VISIBLE);
                holder.brandEmptyLayout.setVisibility(View.GONE);
            } else if (viewType == PAGE_ANCHOR) {
                holder.movieEmptyLayout.setVisibility(View.GONE);
                holder.brandEmptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at construction; createEmptyView passes 1, giving one placeholder row.
            return mCount;
        }


    }

    /**
     * 顶部checkBoxViewHolder
     */
    static class TopCheckBoxViewHolder extends RecyclerView.ViewHolder {
        LinearLayout movieTobBar;
        LinearLayout resultPopular;
        LinearLayout resultNewest;
        ImageView checkBoxNewest;
        ImageView checkBoxPopular;

        public TopCheckBoxViewHolder(View itemView) {
            super(itemView);
            movieTobBar = (LinearLayout) itemView.findViewById(R.id.movie_topbar);
            resultPopular = (LinearLayout) itemView.findViewById(R.id.popular);
            resultNewest = (LinearLayout) itemView.findViewById(R.id.newest);
            checkBoxNewest = (ImageView) itemView.findViewById(R.id.newest_check_box);
            checkBoxPopular = (ImageView) itemView.findViewById(R.id.popular_check_box);
        }
    }

    /**
     * 顶部checkBoxAdapter
     */
    static class TopCheckBoxAdapter extends DelegateAdapter.Adapter<TopCheckBoxViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private VirtualLayoutManager.LayoutParams mLayoutParams;
        private int mCount = 0;
        private OnItemCheckedListener mItemCheckedListener;

        public void setmItemCheckedListener(OnItemCheckedListener mItemCheckedListener) {
            this.mItemCheckedListener = mItemCheckedListener;
        }

        public TopCheckBoxAdapter(Context context, LayoutHelper layoutHelper,
                                  int count) {
            this(context, layoutHelper, count, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    300));
        }

        public TopCheckBoxAdapter(Context context, LayoutHelper layoutHelper,
                                  int count, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mCount = count;
            this.mLayoutHelper = layoutHelper;
            mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public TopCheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_movie_top_bar, parent, false);
            return new TopCheckBoxViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TopCheckBoxViewHolder holder, final int position) {
            // Binding only wires click listeners and does not set the indicator images, so they
            // start from the layout and change only through resetCheckBox.
            holder.resultNewest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap is ignored and the indicators stay as they were.
                    if (mItemCheckedListener == null) {
                        return;
                    }
                    // Newest notifies the listener before updating the indicators, while popular
                    // updates them first; both end with the tapped option marked pressed.
                    mItemCheckedListener.itemChecked(ORDER_BY_DATE);
                    resetCheckBox(holder, false);
                }
            });

            holder.resultPopular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemCheckedListener == null) {
                        return;
                    }
                    resetCheckBox(holder, true);
                    mItemCheckedListener.itemChecked(ORDER_BY_POPULAR);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Set to 1 by createCheckBoxView, giving a single bar row.
            return mCount;
        }

        private void resetCheckBox(TopCheckBoxViewHolder holder, boolean isCheckPopular) {
            // Marks exactly one option pressed and the other default, so the two indicators never
            // show the same state after a tap.
            if (isCheckPopular) {
                holder.checkBoxPopular.setImageResource(R.drawable.ico_pressed);
                holder.checkBoxNewest.setImageResource(R.drawable.ico_default);
            } else {
                holder.checkBoxPopular.setImageResource(R.drawable.ico_default);
                holder.checkBoxNewest.setImageResource(R.drawable.ico_pressed);
            }
        }

        private interface OnItemCheckedListener {
            void itemChecked(int orderBy);
        }
    }
}
