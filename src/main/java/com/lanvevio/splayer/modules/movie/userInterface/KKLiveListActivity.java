/*
 * Shows a paged two-column grid of live rooms and opens a player for a room that is live.
 * requestKKLiveList and requestKKLiveUrl run OkHttp calls off the main thread, parse the JSON with
 * Gson and post a what-code to mHandler. mHandler applies each result on the main thread. A list
 * page is appended to mData, which the adapter shares, and mStart moves to the new list size so
 * the next request continues from there. A tap on a live room stores it in mCurrentData and asks
 * for its stream address. A reply that still matches goes through startLive, which asks for
 * confirmation on a 3G connection, and then to startLivePlayer.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ientitybase.entity.KKLiveEntity;
import com.lanvevio.ientitybase.response.ResponseKKLiveList;
import com.lanvevio.ientitybase.response.ResponseKKLiveUrl;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseActivity;
import com.lanvevio.splayer.modules.movie.adapter.KKLiveListAdapter;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.player.LivePlayerActivity;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.view.haorefresh.HaoRecyclerView;
import com.lanvevio.splayer.view.haorefresh.LoadMoreListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class KKLiveListActivity extends BaseActivity implements LoadDataView {
    private ProgressBar mProgressBar;
    private TextView errorLoading;
    /**
     * Shared by reference with the adapter and appended to only in mHandler, on the main thread.
     */
    private List<KKLiveEntity> mData = new ArrayList<KKLiveEntity>();
    private KKLiveListAdapter mAdapter;
    private HaoRecyclerView mRecycleview;
    /**
     * Offset of the next page, always equal to the number of rooms loaded; it is 0 until the first
     * non-empty page arrives.
     */
    private int mStart = 0;
    /**
     * Written on the OkHttp worker thread just before the success message is posted, then read by
     * mHandler when that message runs.
     */
    private ResponseKKLiveList mResponseListInfo;
    /**
     * Set only when a stream reply for mCurrentData arrives; startLivePlayer reads its mobile
     * stream.
     */
    private ResponseKKLiveUrl mResponseUrlInfo;
    /**
     * Room total from the last successful page; it stays 0 until a non-empty page is received.
     */
    private int mRoomTotal;
    /**
     * The room at the last tapped position, whether resting or live; stream replies are compared
     * against it by reference.
     */
    private KKLiveEntity mCurrentData;
    static final String REQUEST_LIST_URL = "http://api.kktv1.com:8080/meShow/external/roomList?cataId=651&offset=20&channel=70464";
    static final String REQUEST_LIVE_URL = "http://api.kktv1.com:8080/meShow/external/liveAddress";
    /**
     * what-codes for mHandler: 1 and 2 end a list request, 3 and 4 end a stream-address request.
     */
    private static final int RESPONSE_LIST_SUCCESSFUL = 1;
    private static final int RESPONSE_LIST_FAILURE = 2;
    private static final int RESPONSE_LIVE_SUCCESSFUL = 3;
    private static final int RESPONSE_LIVE_FAILURE = 4;

    /**
     * Only the left title-bar icon acts, by finishing the activity; taps on other ids fall through
     * and do nothing.
     */
    private void setupToolbar() {
        CustomTitlebar titlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                }
            }
        });
        titlebar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kk_live_list);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (TextView)findViewById(R.id.error_retry);
        // The retry label is visible only when no page has loaded, so mStart is still 0 and the
        // retry asks for the first page again.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                requestKKLiveList();
            }
        });
        // init calls showLoading, so mProgressBar must be looked up above before init runs.
        init();
    }
    private  void init(){
        mRecycleview = (HaoRecyclerView) findViewById(R.id.movie_list_recycleview);
        // Two columns laid out top to bottom.
        GridLayoutManager manager = new GridLayoutManager(this,2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(manager);
        // The checks run in order, and the first that matches stops the load: offline, a short
        // first page, then everything loaded.
        mRecycleview.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
                    mRecycleview.loadMoreError();
                    mRecycleview.setIsLoadingData(false);
                    return;
                }
                // Pages hold up to 20 rooms, matching the offset of 20 in the list URL, so fewer
                // than 20 loaded means the first page already held them all. An empty list also
                // stops here, before mRoomTotal is compared.
                if (mData.size() < 20) {
                    mRecycleview.hideLoadMore();
                    return;
                }
                // Example: with a total of 45, pages of 20, 20 and 5 bring mStart to 20, 40 and
                // then 45, and at 45 the list reports its end.
                if (mStart >= mRoomTotal) {
                    mRecycleview.loadMoreEnd();
                    return;
                }
                requestKKLiveList();
            }
        });

        // The adapter gets the same mData list, so the appends in mHandler reach it directly.
        mAdapter = new KKLiveListAdapter(this,mData);
        mRecycleview.setAdapter(mAdapter);
        mRecycleview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mData.size() < 1){
                    return;
                }
                // Positions outside 0 to size minus 1 are ignored, so the get below cannot go out
                // of bounds.
                if(position>=mData.size()||position<0){
                    return;
                }
                mCurrentData = mData.get(position);
                // Only status 1 (shown as 直播中) asks for a stream. The reply arrives later and
                // opens the player only if its room is still the most recent tap.
                if(mCurrentData.getLiveStatus()==1) {
                    requestKKLiveUrl();
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("title", mData.get(position).getNickname());
                    MobclickAgent.onEvent(KKLiveListActivity.this, UMengConstants.KKLIVE,map);
                    // The analytics map carries the nickname under the title key; resting rooms
                    // send no event.
                    LogUtil.i("sheng","nickname = "+mData.get(position).getNickname());
                }else{
                    Snackbar.make(view, "主播休息中", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

            }
        });
        // The first page is requested here with the spinner showing; mHandler hides it on success,
        // or on failure while nothing is loaded.
        showLoading();
        requestKKLiveList();
    }
    /**
     * Needs mCurrentData and mResponseUrlInfo already set, which only the RESPONSE_LIVE_SUCCESSFUL
     * branch ensures.
     */
    private void startLive(){
        if(NetworkUtils.is3G(this)){
            // On a 3G connection the player opens only after the confirm button; the cancel icon
            // just closes the dialog.
            final Dialog dialog = new Dialog(this, R.style.message_alert_dialog);
            dialog.setContentView(R.layout.dialog_3g_alert);
            Button doConfirm = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
            doConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startLivePlayer();
                }
            });
            ImageView doCancel = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
            doCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }else {
            startLivePlayer();
        }
    }
    /**
     * The nickname fills both the owner-name and room-name extras; the viewer count comes from the
     * list entry, not the stream reply.
     */
    private void startLivePlayer(){
        Intent intent = new Intent(this, LivePlayerActivity.class);
        intent.putExtra("live_type", 1);
        intent.putExtra("onwer_name", mCurrentData.getNickname());
        intent.putExtra("url", mResponseUrlInfo.getMobileStream());
        intent.putExtra("room_name", mCurrentData.getNickname());
        intent.putExtra("vistor_number", mCurrentData.getOnlineCount());
        intent.putExtra("video_souce", 9000);
        startActivity(intent);
    }
    /**
     * Each call builds a fresh client and appends the current offset, e.g. mStart 40 adds
     * &start=40 to the list URL.
     */
    private void requestKKLiveList() {
        OkHttpClient client = new OkHttpClient();
        String listUrl = REQUEST_LIST_URL+"&start="+mStart;
        Request request = new Request.Builder().url(listUrl).build();
        Call call = client.newCall(request);
        // The callbacks run on an OkHttp worker thread, so they only post codes to mHandler and
        // never touch views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                mHandler.sendEmptyMessage(RESPONSE_LIST_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-successful HTTP status or a parsing exception posts a failure.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        mResponseListInfo = gson.fromJson(response.body().charStream(),
                                ResponseKKLiveList.class);
                        // A reply that parses to null, or whose rc is not 0, counts as a failure
                        // like a network or HTTP error.
                        if (mResponseListInfo == null || mResponseListInfo.getRc() != 0) {
                            mHandler.sendEmptyMessage(RESPONSE_LIST_FAILURE);
                        } else {
                            mHandler.sendEmptyMessage(RESPONSE_LIST_SUCCESSFUL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(RESPONSE_LIST_FAILURE);
                    } finally {
                        // The finally block closes the body after a good parse, a bad rc or an
                        // exception alike.
                        response.body().close();
                    }
                } else {
                    response.body().close();
                    mHandler.sendEmptyMessage(RESPONSE_LIST_FAILURE);
                }
            }
        });
    }
    private void requestKKLiveUrl() {
        OkHttpClient client = new OkHttpClient();
        // The tapped room is captured now, so the reply can be matched even if mCurrentData
        // changes while the call is in flight.
        final KKLiveEntity room = mCurrentData;
        String listUrl = REQUEST_LIVE_URL+"?roomId="+room.getRoomId();
        Request request = new Request.Builder().url(listUrl).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                mHandler.sendEmptyMessage(RESPONSE_LIVE_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        ResponseKKLiveUrl info = gson.fromJson(response.body().charStream(),
                                ResponseKKLiveUrl.class);
                        if (info == null || info.getRc() != 0) {
                            mHandler.sendEmptyMessage(RESPONSE_LIVE_FAILURE);
                        } else {
                            // Sends the captured room and the parsed reply together in a
                            // two-element array, room first, so the main thread can check which
                            // tap it answers.
                            mHandler.obtainMessage(RESPONSE_LIVE_SUCCESSFUL, new Object[]{room, info}).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(RESPONSE_LIVE_FAILURE);
                    } finally {
                        response.body().close();
                    }
                } else {
                    response.body().close();
                    mHandler.sendEmptyMessage(RESPONSE_LIVE_FAILURE);
                }
            }
        });
    }
    /**
     * Created during field initialization on the main thread, so it is bound to the main looper
     * and every case can update views.
     */
    private android.os.Handler mHandler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESPONSE_LIST_SUCCESSFUL:
                    // The refresh indicator stops and the spinner hides before the empty check, so
                    // an empty page still ends the loading state.
                    mRecycleview.refreshComplete();
                    hideLoading();
                    // An empty page ends the refresh and hides the loading view but appends
                    // nothing.
                    if (mResponseListInfo.getRoomList() == null || mResponseListInfo.getRoomList().isEmpty()) {
                        return;
                    }
                    mData.addAll(mResponseListInfo.getRoomList());
                    mAdapter.notifyDataSetChanged();
                    // Example: a first page of 20 rooms with a total of 45 leaves mData at 20
                    // rooms, mRoomTotal at 45 and mStart at 20.
                    mRoomTotal = mResponseListInfo.getRoomTotal();
                    mStart = mData.size();
                    break;
                case RESPONSE_LIST_FAILURE:
                    mRecycleview.refreshComplete();
                    // Once any page has loaded, a failed page keeps the list and only stops the
                    // refresh indicator; the retry label appears only when the list is empty.
                    if(mData.size()<1){
                        hideLoading();
                        showRetry();
                    }
                    break;
                case RESPONSE_LIVE_SUCCESSFUL:
                    Object[] reply = (Object[]) msg.obj;
                    // Reference comparison with the room captured in requestKKLiveUrl.
                    if (reply[0] == mCurrentData) {
                        mResponseUrlInfo = (ResponseKKLiveUrl) reply[1];
                        startLive();
                    }
                    break;
                case RESPONSE_LIVE_FAILURE:
                    // Every stream failure, whether network, HTTP status, rc or parse, shows the
                    // same toast; no message reaches the user for resting rooms, which are handled
                    // by the Snackbar on tap.
                    Toast.makeText(getApplicationContext(),getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                    break;
                default:
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared ImageLoader instance, which affects every screen
        // that uses it, not only this list.
        ImageLoader.getInstance().clearMemoryCache();
    }
    /**
     * Left empty; the views are set up in onCreate and init.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Part of LoadDataView; the retry label's click calls this before it starts a new list
     * request.
     */
    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        //show header spinning icon
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        //hide header spinning icon
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Called only by the list-failure branch when no rooms are loaded.
     */
    @Override
    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    /**
     * Voice commands are ignored on this screen.
     */
    @Override
    public void onVoiceCommand(int cmmond) {

    }

    /**
     * Returns the activity itself as the LoadDataView context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
