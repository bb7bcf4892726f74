/*
 * Hosts a vertical pager of child fragments built from paged home-page responses, and implements
 * HomeFragmentBack for those children. requestMainPageData is the one fetch path: the
 * isRequestData flag blocks overlapping calls, and on a usable response each list entry becomes a
 * child fragment chosen by its mode, appended to fragments, with the whole list handed to the
 * adapter. Pull-to-refresh and refreshLayout set isRefresh before requesting page 1, so the
 * response replaces all pages. Load-more and reaching the last pager position set isLoad and
 * request mCurrentPageIndex. Selecting a page toggles the refresh and load gestures and switches
 * the title bar between a transparent white-icon style for full-screen pages and a white
 * black-icon style for the rest.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseFragment;
import com.lanvevio.splayer.modules.mainpage.adapter.HomePagerAdapter;
import com.lanvevio.splayer.modules.mainpage.callback.HomeFragmentBack;
import com.lanvevio.splayer.modules.movie.userInterface.MovieSearchActivity;
import com.lanvevio.splayer.util.ViewPagerScroller;
import com.lanvevio.splayer.view.GuideView;
import com.lanvevio.splayer.view.verticalviewpager.HomeVerticalViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class HomeFragment extends BaseFragment implements HomeFragmentBack {
	/**
	 * Mode codes of response entries. requestMainPageData builds one child fragment class per
	 * code, and skips entries with any other mode; TOPIC_RECOMMEND and TWO_GAME_RECOMMEND share a
	 * class, as do FULL_SCREEN_AD and FULL_SCREEN.
	 */
	public static final int HOME = 10;
	public static final int TOPIC_RECOMMEND = 11;
	public static final int TWO_GAME_RECOMMEND = 12;
	public static final int TWO_MOVIE_RECOMMEND = 13;
	public static final int PANO_RECOMMEND = 14;
	public static final int FULL_SCREEN_AD = 15;
	public static final int FULL_SCREEN = 16;
	/**
	 * Added, after conversion to pixels, to the status bar height to give the refresh drawable's
	 * top offset.
	 */
	public static final int DP_CHILD_FROM_TOP = 42;
	/**
	 * Static, so every instance shares it, and it holds the value from the latest onCreateView:
	 * screen width minus 7dp in pixels. For example, if 7dp converts to 21 px, a 1080-pixel-wide
	 * screen gives 1059.
	 */
	public static int VIEW_WIDTH = 0;
	private HomeVerticalViewPager mVerticalViewPager;
	/**
	 * Pages in pager order, so a pager position indexes this list directly. Each successful
	 * response appends to it, and only a refresh response clears it first.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private HomePagerAdapter fragmentAdapter;
	private Activity mActivity;
	private GuideView mGuideView;
	private ImageView dividerLine;
	private ImageView search, last, boLogo;
	private View titleLayout, transStatus;
	/**
	 * Status strip color for pages that are not full-screen. onCreateView replaces it with the
	 * color StatusBarUtil returns.
	 */
	private int statusBgResId = R.color.white;
	/**
	 * 两次请求的最小间隔
	 */
	private long requestMinInterval = 0;
	/**
	 * Time in ms of the last successful response; failed responses leave it unchanged.
	 * refreshLayout compares it with requestMinInterval, which is 0, so any later millisecond
	 * passes that check.
	 */
	private long lastRequestTime = 0;

	/**
	 * Read and cleared by the response handler. isRefresh makes the handler reset the page index
	 * and clear fragments; isLoad makes it disable the load gesture.
	 */
	private boolean isRefresh = false;
	private boolean isLoad = false;
	private PullToLoadLayout refreshLayout;
	/**
	 * Sent as "pagesize" with every request.
	 */
	private int mPageSize = 12;
	/**
	 * Next page to fetch; it rises by one after each successful response. A refresh response first
	 * resets it to 1, so it ends at 2.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * Taken from the response's page count when present; otherwise the earlier value stays.
	 */
	private int mMaxPageCount = 1;
	private StateLayout mStateLayout;
	/**
	 * Set when a request is sent and cleared first thing in the callback, whatever the outcome.
	 * While it is set, requestMainPageData returns at once and pull-to-refresh just stops its
	 * indicator.
	 */
	private volatile boolean isRequestData = false;

	/**
	 * 创建实例对象
	 *
	 * @return Instance
	 */
	public static HomeFragment getInstance(Bundle bundle) {
		HomeFragment fragment = new HomeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.home_fragment, container, false);
		// Computed here, before any child page is built from a response.
		VIEW_WIDTH = DensityUtil.getScreenSize(mActivity)[0] - DensityUtil.dip2px(mActivity, 7);
		transStatus = root.findViewById(R.id.trans_status);
		// The status bar helper needs an attached activity. If the fragment is not added,
		// statusBgResId keeps white.
		if (isAdded()) {
			statusBgResId = StatusBarUtil.setMainActivityStateBar(getActivity(), transStatus);
		}
		mGuideView = (GuideView) root.findViewById(R.id.guide_view);
		titleLayout = root.findViewById(R.id.title_layout);
		boLogo = (ImageView) root.findViewById(R.id.bobo_logo);
		last = (ImageView) root.findViewById(R.id.last);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the title bar jumps back to the first page and logs a "back to top"
				// event.
				mVerticalViewPager.setCurrentItem(0);
				Map<String, String> m = new HashMap<String, String>();
				m.put("title", "返回顶部");
				StatService.onEvent(mActivity, "main_top_button", "label_home", 1, m);
				LogUtil.i("baidu", "title = " + m.get("title"));
			}
		});
		search = (ImageView) root.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(mActivity, MovieSearchActivity.class);
				startActivity(it);
				Map<String, String> m = new HashMap<String, String>();
				m.put("title", "搜索");
				StatService.onEvent(mActivity, "main_top_button", "label_home", 1, m);
				LogUtil.i("baidu", "title = " + m.get("title"));

				Map<String, String> m1 = new HashMap<String, String>();
				m1.put("title", "首页");
				StatService.onEvent(mActivity, "search_entrance", "label_public", 1, m1);
				LogUtil.i("baidu", "title = " + m1.get("title"));
				MobclickAgent.onEvent(mActivity, "search_entrance", m1);
				LogUtil.i("umeng", "title = " + m1.get("title"));
			}
		});
		dividerLine = (ImageView) root.findViewById(R.id.divider_line);
		mStateLayout = (StateLayout) root.findViewById(R.id.state_layout);
		mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
			@Override
			public void refreshClick() {
				// Retry asks for page 1 without isRefresh. The error view only appears while
				// fragments is empty, so the result simply fills the empty list.
				mStateLayout.showLoadingView();
				requestMainPageData(1);
			}

			@Override
			public void loginClick() {

			}
		});
		// The loading view stays until a successful response calls showContentView.
		mStateLayout.showLoadingView();
		refreshLayout = (PullToLoadLayout) root.findViewById(R.id.refresh_layout);
		refreshLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Unless a request is running, pull-to-refresh restarts at page 1, and isRefresh
				// makes the response clear the existing pages.
				if (isRequestData) {
					refreshLayout.refresh().setRefreshing(false);
					return;
				}
				isRefresh = true;
				requestMainPageData(1);
			}
		});
		refreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// The load gesture fetches mCurrentPageIndex. isRefresh is cleared so the response
				// appends rather than replaces.
				isRefresh = false;
				isLoad = true;
				requestMainPageData(mCurrentPageIndex);
			}
		});
		refreshLayout.refresh().setDrawableTopOffset(DensityUtil.dip2px(mActivity, DP_CHILD_FROM_TOP) + StatusBarUtil.getStatusBarHeight(mActivity));
		// Loading starts disabled; onPageSelected enables it only on the last page.
		refreshLayout.setCanLoad(false);
		mVerticalViewPager = (HomeVerticalViewPager) root.findViewById(R.id.vertical_viewpager);
		ViewPagerScroller scroller = new ViewPagerScroller(mActivity);
		scroller.initViewPagerScroll(mVerticalViewPager);
		scroller.setScrollDuration(800);
		// The child fragment manager makes the pages children of this fragment.
		fragmentAdapter = new HomePagerAdapter(getChildFragmentManager());
		mVerticalViewPager.setAdapter(fragmentAdapter);
		mVerticalViewPager.addOnPageChangeListener(new ViewPagerCopy.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Reaching the third page shows the first-run guide; showGuideView shows it at
				// most once.
				if (position == 2) {
					showGuideView();
				}
				// Pull-to-refresh works only on the first page. Loading is switched off for every
				// page, then switched back on below for the last one. The back arrow shows only
				// away from the first page.
				if (position == 0) {
					refreshLayout.refresh().setCanRefresh(true);
					refreshLayout.setCanLoad(false);
					last.setVisibility(View.GONE);
				} else {
					refreshLayout.refresh().setCanRefresh(false);
					refreshLayout.setCanLoad(false);
					last.setVisibility(View.VISIBLE);
				}
				// On the last page, loading is enabled and the next page is fetched automatically
				// while pages remain. With a page count of 3, mCurrentPageIndex 4 stops it.
				// isRequestData still blocks a duplicate fetch.
				if (position == fragments.size() - 1) {
					refreshLayout.setCanLoad(true);
					if (mCurrentPageIndex <= mMaxPageCount) {
						isRefresh = false;
						isLoad = true;
						requestMainPageData(mCurrentPageIndex);
					}
				}
				// Bounds check before indexing fragments with the pager position.
				if (position >= 0 && position < fragments.size()) {
					// Full-screen pages get a transparent status strip and title bar with white
					// icons; other pages restore statusBgResId, a white bar, the divider and black
					// icons.
					if (fragments.get(position) instanceof HomeFullScreenFragment) {
						transStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
						titleLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
						dividerLine.setVisibility(View.GONE);
						last.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.home_nav_back_white));
						search.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.public_nav_search_white));
						boLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.public_nav_logo_white));
					} else {
						transStatus.setBackgroundColor(mActivity.getResources().getColor(statusBgResId));
						titleLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.v4_white));
						dividerLine.setVisibility(View.VISIBLE);
						last.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.home_nav_back_black));
						search.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.public_nav_search_black));
						boLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.public_nav_logo_black));
					}
				}
				// Each page selection is logged with its position.
				Map<String, String> m = new HashMap<String, String>();
				m.put("position", "" + position);
				StatService.onEvent(mActivity, "main_page_index", "label_home", 1, m);
				LogUtil.i("baidu", "position = " + m.get("position"));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First fetch, once the activity exists. isRefresh is false, but fragments is still empty,
		// so appending gives the same result.
		requestMainPageData(1);
	}

	@Override
	public void nextPage() {
		// Moves to the next page only if one exists; on the last page it does nothing.
		if (mVerticalViewPager.getCurrentItem() + 1 < fragments.size()) {
			mVerticalViewPager.setCurrentItem(mVerticalViewPager.getCurrentItem() + 1);
		}
	}

	private void showGuideView() {
		// The flag defaults to true and is stored as false after the first showing, so the guide
		// appears once per install data.
		if (BoboSp.getSP("com_lanvevio_splayer").getBoolean("first_loading_6_0_home_fragment_top", true)) {
			mGuideView.show();
			BoboSp.getSP("com_lanvevio_splayer").put("first_loading_6_0_home_fragment_top", false);
		}
	}

	/**
	 * The pageIndex is sent with the user id, session id and mPageSize. All handling of the result
	 * happens in the callback.
	 */
	private void requestMainPageData(int pageIndex) {
		if (isRequestData) {
			return;
		}
		isRequestData = true;
		Map<String, String> mapParams = new HashMap<>();
		mapParams.put("userid", UserConstant.getUserId());
		mapParams.put("sessid", UserConstant.getSeesionId());
		mapParams.put("pageindex", "" + pageIndex);
		mapParams.put("pagesize", "" + mPageSize);
		HttpRequest.instance().requestMainPageData(mapParams, new Action1<RetrofitResponse<ResponseHomePage>>() {
			@Override
			public void call(RetrofitResponse<ResponseHomePage> response) {
				// Indicators and the busy flag are reset before checking the response, so a failed
				// request can be retried.
				refreshLayout.refresh().setRefreshing(false);
				refreshLayout.loadMoreComplete();
				isRequestData = false;
				// A response counts only if the response, its body and its list are all non-null.
				// Otherwise the error view appears only when nothing has loaded yet, so a failed
				// load-more keeps the pages already shown.
				if (response != null && response.getBody() != null && response.getBody().getList() != null) {
					if (isRefresh) {
						mCurrentPageIndex = 1;
						fragments.clear();
						isRefresh = false;
					}
					if (isLoad) {
						// After a load, the gesture stays off until the last page is selected
						// again.
						refreshLayout.setCanLoad(false);
						isLoad = false;
					}
					if (response.getPage() != null) {
						mMaxPageCount = response.getPage().getPageCount();
					}
					// Example: with a page count of 3, the response for page 3 finds 3 <= 3 and
					// ends loading, then the index moves to 4.
					if (mMaxPageCount <= mCurrentPageIndex) {
						refreshLayout.loadMoreEnd();
					}
					mCurrentPageIndex++;
					// Null entries are skipped. Every built child gets this fragment as its
					// callback plus its own entry.
					for (int i = 0; i < response.getBody().getList().size(); i++) {
						if (response.getBody().getList().get(i) != null) {
							switch (response.getBody().getList().get(i).getMode()) {
								case HOME:
									fragments.add(new HomeMainFragment().setCallBack(HomeFragment.this, response.getBody().getList().get(i)));
									break;
								case TOPIC_RECOMMEND:
									fragments.add(new HomeRecommend2DetailFragment().setCallBack(HomeFragment.this, response.getBody().getList().get(i)));
									break;
								case TWO_GAME_RECOMMEND:
									fragments.add(new HomeRecommend2DetailFragment().setCallBack(HomeFragment.this, response.getBody().getList().get(i)));
									break;
								case TWO_MOVIE_RECOMMEND:
									fragments.add(new HomeMovieRecommend2Fragment().setCallBack(HomeFragment.this, response.getBody().getList().get(i)));
									break;
								case PANO_RECOMMEND:
									fragments.add(new HomeRecommend1DetailFragment().setCallBack(HomeFragment.this, response.getBody().getList().get(i)));
									break;
								case FULL_SCREEN_AD:
									fragments.add(new HomeFullScreenFragment().setCallBack(HomeFragment.this, response.getBody().getList().get(i)));
									break;
								case FULL_SCREEN:
									fragments.add(new HomeFullScreenFragment().setCallBack(HomeFragment.this, response.getBody().getList().get(i)));
									break;
							}
						}
					}
					// The adapter receives the whole list each time, not just the new pages.
					fragmentAdapter.updateData(fragments);
					mStateLayout.showContentView();
					lastRequestTime = System.currentTimeMillis();
				} else {
					if (mCurrentPageIndex == 1 && fragments.isEmpty()) {
						mStateLayout.showErrorView();
					}
				}
			}
		});
	}

	@Override
	public void refreshLayout() {
		// Page 1 is requested only when more than requestMinInterval ms have passed since the last
		// success and no request is running. Otherwise the refresh indicator is simply stopped.
		if (System.currentTimeMillis() - lastRequestTime > requestMinInterval && !isRequestData) {
			isRefresh = true;
			requestMainPageData(1);
		} else {
			refreshLayout.refresh().setRefreshing(false);
		}
	}

	@Override
	public void toShare(String title, String content, String bitmapUrl, String url, int shareType) {
		// Sharing is passed to the host activity. Any exception, including a failed cast when the
		// host is not MainActivity, is only printed, so the share does nothing.
		try {
			((MainActivity) mActivity).toShare(title, content, bitmapUrl, url, shareType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
