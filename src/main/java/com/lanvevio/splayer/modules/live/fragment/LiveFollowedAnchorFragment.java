/*
 * Shows a paged list of the anchors the current user follows, and lets the user open an anchor's
 * live room or follow and unfollow it from the list. Pages are requested through HttpManger with
 * request code 7017, and each reply comes back through onPostHandle, which fills mDataList and
 * moves mCurrentPageIndex on. Pull-to-refresh and the error view's retry both restart from page 1,
 * while load-more asks for whatever page mCurrentPageIndex holds. Follow and unfollow taps record
 * the row in itemIndex, and their Retrofit callbacks write that row's status back into mDataList
 * and redraw the adapter when a request fails.
 */
package com.lanvevio.splayer.modules.live.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.view.pullrefresh.PullRefreshLayout;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseFollowedAnchors;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.live.adapter.FollowedAnchorAdapter;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.functions.Action1;

public class LiveFollowedAnchorFragment extends BaseFragment {
	Context mContext;
    FollowedAnchorAdapter mAdapter;
    RecyclerView mRecyclerView;
    StateLayout mStateLayout;

    /**
     * Set true when a follow or unfollow request starts and false when its callback finishes;
     * being static, it is one flag for every instance of this fragment.
     */
    public static boolean isRunning = false;
    private PullToLoadLayout mRefreshLayout;
    /**
     * Rows currently shown, in page order; this same list object is what gets handed to the
     * adapter on every redraw.
     */
    List<LiveFollowedEntity> mDataList = new ArrayList<LiveFollowedEntity>();

    /**
     * Position of the last follow or unfollow tap; the request callbacks update this row, so a
     * second tap before the first reply returns moves their target.
     */
    private int itemIndex = 0;
    /**
     * Page count from the last reply's pager; load-more stops once mCurrentPageIndex passes it.
     */
    private int mTotalPageCount;
    /**
     * One-based index of the next page to request; it advances only after a 7017 reply that
     * carries a pager.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Sent as the pagesize parameter of every list request.
     */
    private int mPageSize = 18;

    /**
     * Its write lock is held across the body of the 7017 reply handling and released on both the
     * error return and the normal end.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static LiveFollowedAnchorFragment newInstance() {
    	LiveFollowedAnchorFragment followedAnchorFragment = new LiveFollowedAnchorFragment();
        return followedAnchorFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here because the fragment's container adds the returned view itself.
        final View view = inflater.inflate(R.layout.live_fragment_followed_list, container, false);
        setupRecyclerView(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views were found in onCreateView, so the state layout exists here; the loading view
        // stays up until the first reply switches it.
        mStateLayout.showLoadingView();
        queryGiftHistory(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void setupRecyclerView(final View view) {
        mRefreshLayout = (PullToLoadLayout)view.findViewById(R.id.refresh_layout);
        mRefreshLayout.refresh().setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
                // A refresh drops the loaded rows and starts again from page 1.
                mDataList.clear();
                mCurrentPageIndex = 1;
                queryGiftHistory(mCurrentPageIndex);
			}
        });
        mStateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
			@Override
			public void loginClick() {
			}
			@Override
			public void refreshClick() {
				// Without a network the retry tap does nothing and the error view stays.
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					mStateLayout.showLoadingView();
					mCurrentPageIndex = 1;
					queryGiftHistory(1);
				}
			}
		});
        mAdapter = new FollowedAnchorAdapter(mContext);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_mycenter);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setBtnFollowClickListener(new FollowedAnchorAdapter.OnBtnFollowClickListener() {
			@Override
			public void onAddFollow(int position) {
                // Ignores a tap whose position lies beyond the loaded rows.
                if (mDataList.size() <= position) {
                    return;
                }
                itemIndex = position;
                LiveFollowedEntity followedEntity = mDataList.get(itemIndex);
                addFollow(followedEntity.getUserid());
			}

			@Override
			public void onDelFollow(int position) {
                if (mDataList.size() <= position) {
                    return;
                }
                itemIndex = position;
                LiveFollowedEntity followedEntity = mDataList.get(itemIndex);
                delFollow(followedEntity.getUserid());
			}
        });
        mAdapter.setClickListener(new FollowedAnchorAdapter.OnItemClickListener() {
			@Override
			public void itemClick(int position) {

				// Rejects empty lists and out-of-range positions before indexing.
				if (mDataList.size() < 1 || position >= mDataList.size() || position < 0) {
					return;
				}
				final LiveFollowedEntity followedEntity = mDataList.get(position);

				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
					return;
				}

				// An anchor whose live_stat is 1 only gets the sleep message and no player is
				// opened.
				if (followedEntity.getLive_stat() == 1) {
					ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.live_msg_state_sleep));
					return;
				}

				if (NetworkUtils.is3G(mContext)) {  // on mobile data, ask before playing
					final Dialog dialog = new Dialog(mContext, R.style.message_alert_dialog);
					dialog.setContentView(R.layout.dialog_3g_alert);
					Button mConfirmButton = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
					mConfirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Confirming on mobile data opens the player with permission to play
							// over mobile.
							startLiveNormalPlayerActivity(followedEntity, true);
						}
					});

					ImageView mCancelButton = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
					mCancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});

					dialog.show();
				} else {
					// Off mobile data the player opens at once, without the mobile-play
					// permission.
					startLiveNormalPlayerActivity(followedEntity, false);
				}
                // Logged once the tap passes the checks above, even while the mobile-data dialog
                // is still waiting for an answer.
                LogUtil.i("@live", "主播：" + followedEntity.getNickname());
			}
		});
        mRefreshLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
			@Override
			public void onLoadMore() {
				if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
					mRefreshLayout.loadMoreError();
					return;
				}

				// Example: with 3 pages in total, the reply to page 3 leaves the index at 4, so
				// the next pull ends loading instead of sending a request.
				if (mCurrentPageIndex > mTotalPageCount) {
					mRefreshLayout.loadMoreEnd();
					return;
				}

				queryGiftHistory(mCurrentPageIndex);
			}
		});
        mRecyclerView.setVisibility(View.GONE);
    }

    private void startLiveNormalPlayerActivity(LiveFollowedEntity room, boolean allowToPlayInMobile) {
        // A missing room or room id skips both the analytics event and the launch.
        if (room == null || room.getRoomid() == null) return;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("roomId", room.getRoomid());
        // Reports the room id to the analytics event before the player starts.
        MobclickAgent.onEvent(mContext, UMengConstants.BOBO_LIVE, map);
        Intent intent = new Intent(mContext, LiveNormalPlayerActivity.class);
        intent.putExtra("room_id",room.getRoomid());
        intent.putExtra("key_allow_to_play_in_mobile", allowToPlayInMobile);
        intent.putExtra("anchor_poster", room.getAvatar());
        startActivity(intent);
    }

    private void queryGiftHistory(int pageIndex) {
        // The reply is routed through bHandler back to onPostHandle under request code 7017, where
        // the page index is advanced.
        HttpManger httpManger =  new HttpManger(mContext,bHandler);
        Map<String,String> map = new HashMap<String,String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid",UserConstant.getSeesionId());
        map.put("anchorid", "1");
        map.put("pagesize","" + mPageSize);
        map.put("pageindex",String.valueOf(pageIndex));
        httpManger.httpRequest(7017,map,false,LiveResponseFollowedAnchors.class,false,false,true);
    }

    /**
     * Sets the tapped row's follow state, unless a refresh has shortened the list while the
     * request was running.
     */
    private void setRowStatus(int status) {
        if (itemIndex < mDataList.size()) {
            mDataList.get(itemIndex).setStatus(status);
        }
    }

    private void delFollow(String userId) {
        // Marks a request as running until the callback below clears the flag.
        isRunning = true;
        Map<String,String> map =new HashMap<String,String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid",UserConstant.getSeesionId());
        map.put("follow_userid",userId);

        HttpRequest.instance().delUgcFollow(map, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                // With no response at all, the row goes back to followed and is redrawn.
                if (response == null) {
                    setRowStatus(1);
                    mAdapter.setConsumptionList(mDataList);
                    mAdapter.notifyDataSetChanged();
                    isRunning = false;
                    return;
                }
                if (response.getHeader() != null
                        && response.getHeader().getRetStatus() == 200) {
                    try {
                        // The index is not bounds-checked here; an out-of-range row throws, the
                        // exception is printed, and the list is left as it was.
                        mDataList.get(itemIndex).setStatus(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.follow_cancle));
                } else {
                    // Any other reply puts the row back to followed and redraws it; on 202 the
                    // auto-login service is started first.
                    if (response.getHeader() != null && response.getHeader().getRetStatus() == 202) {
                        mContext.startService(new Intent(mContext, AutoLoginService.class));
                    }
                    ToastUtil.showToast(mContext.getApplicationContext(), "操作失败，请稍后尝试");
                    setRowStatus(1);
                    mAdapter.setConsumptionList(mDataList);
                    mAdapter.notifyDataSetChanged();
                }
                isRunning = false;
            }
        }, this);
    }

    private void addFollow(String userId){
        // Mirror of delFollow: only success sets the row to followed, while no response or any
        // failure puts it back to 0 and redraws it.
        isRunning = true;
        Map<String,String> map =new HashMap<String,String>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid",UserConstant.getSeesionId());
        map.put("follow_userid",""+userId);
        HttpRequest.instance().addUgcFollow(map, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                if (response == null) {
                    setRowStatus(0);
                    mAdapter.setConsumptionList(mDataList);
                    mAdapter.notifyDataSetChanged();
                    isRunning = false;
                    return;
                }
                if (response.getHeader() != null
                        && response.getHeader().getRetStatus() == 200) {
                    ToastUtil.showToast(mContext.getApplicationContext(), getResources().getString(R.string.follow_success));
                    // The success path changes the status without calling notifyDataSetChanged
                    // here.
                    setRowStatus(1);
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), "操作失败，请稍后尝试");
                    setRowStatus(0);
                    mAdapter.setConsumptionList(mDataList);
                    mAdapter.notifyDataSetChanged();
                }
                isRunning = false;
            }
        }, this);
    }

    private void renderFollowedAnchorList(List<LiveFollowedEntity> dataList) {
    	// Only passes the list to the adapter; callers trigger the redraw themselves.
    	mAdapter.setConsumptionList(dataList);
    }

    @Override
    protected void onPostHandle(int requestCode, Object oj, boolean isLocal,int key,Object objData1,Object objData2){
        // Replies to other request codes are ignored by this fragment.
        if(requestCode == 7017) {

            // Both the load-more and the refresh indicators are stopped before the reply is
            // inspected, so they end whatever the outcome.
            mRefreshLayout.loadMoreComplete();
            mRefreshLayout.refresh().setRefreshing(false);
            lock.writeLock().lock();
            ResHeadAndBody mResponse = (ResHeadAndBody)oj;

            // A reply is accepted with status 200 or 202; a null reply or any other status shows
            // the error view, and the lock is released before returning.
            if (oj == null || (mResponse.getHeader().getRetStatus() != 200 && mResponse.getHeader().getRetStatus() != 202)) {
                LogUtil.e("@live&Bobo", " response is null or other error");

                mStateLayout.showErrorView();
                lock.writeLock().unlock();
                return;
            }
            ResponsePager responsePager = mResponse.getPage();
            // Without a pager, neither the page count nor the page index changes, so the next
            // load-more asks for the same page again.
            if (responsePager  != null) {
                mTotalPageCount = responsePager.getPageCount();
                mStateLayout.showContentView();
                mRecyclerView.setVisibility(View.VISIBLE);
                LiveResponseFollowedAnchors response = (LiveResponseFollowedAnchors) mResponse.getBody();
                if (response != null && response.getUserlist() != null && !response.getUserlist().isEmpty()) {
                    // Page 1 replaces the loaded rows, while later pages are appended after them.
                    if (mCurrentPageIndex == 1) {
                        mDataList.clear();
                    }
                    // mark only the newly loaded anchors as followed
                    int start = mDataList.size();
                    mDataList.addAll(response.getUserlist());
                    for (int i = 0; i < response.getUserlist().size(); i++) {
                        // Example: with 18 rows held and an 18-row page arriving, start is 18 and
                        // statuses 18 through 35 are set to followed.
                        mDataList.get(start + i).setStatus(1);
                    }
                    renderFollowedAnchorList(mDataList);
                    mAdapter.notifyDataSetChanged();
                }
                // Advances even when the page's body held no anchors.
                mCurrentPageIndex++;
            }

            // Shown whenever no rows have been loaded, whether or not the reply had a pager.
            if (mDataList.isEmpty()) {
                mStateLayout.showEmptyView();
            }
            lock.writeLock().unlock();
        }
    }
}
