/*
 * Shows the VIP game list and lets the user copy a game's redeem code or open its details.
 * onCreate wires the back, download-list and retry controls, attaches the adapter and starts the
 * first load. requestData sends request 100004 when the network is up; onPostHandle ends the
 * loading state and replaces entityList with the reply's top item list before handing it to the
 * adapter. Adapter callbacks pass row positions that index into entityList, and loading and retry
 * visibility go through the LoadDataView methods.
 */
package com.lanvevio.splayer.viparea;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.userInterface.GameDetailsActivity;
import com.lanvevio.splayer.modules.mycenter.downloadlist.DownloadListActivity;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.view.PullToRefreshView;
import com.lanvevio.splayer.viparea.vipentity.ResponseVipRightEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP专区的VR游戏列表页面
 */
public class VipGameListActivity extends BaseActivity implements View.OnClickListener, LoadDataView {

    private PullToRefreshView mPullToRefreshView;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private VipGameListAdapter mAdapter;

    /**
     * Backing data for the adapter callbacks; positions from onItemButtonClick and onItemClick
     * index into it.
     */
    List<FeaturedEntity> entityList = new ArrayList<>();
    /**
     * False while request 100004 is outstanding; set true when the request cannot be sent or any
     * reply arrives.
     */
    boolean isLoadingComplete = true;
    private ImageView errorLoading;


    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_list);

        StatusBarUtil.setDefaultStateBar(this);

        findViewById(R.id.game_list_go_back).setOnClickListener(this);
        findViewById(R.id.game_list_download).setOnClickListener(this);
        ((TextView) findViewById(R.id.game_list_title)).setText("VIP游戏列表");
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);

        errorLoading = (ImageView) findViewById(R.id.error_retry);
        // Retry hides itself and reloads only when the network is up; otherwise it stays visible
        // and a toast is shown.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(VipGameListActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                } else {
                    showLoading();
                    hideRetry();
                    requestData();
                }
            }
        });
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.prv_vr_games);

        //这里只是移除了底部加载跟多，但实现没有屏蔽相关的计算，所以这里虽然设置了加载完毕后，上拉还是会有底部信息的刷新
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // No further page is requested, so the footer refresh is closed at once.
                view.onFooterRefreshComplete();
            }
        });

        mListView = (ListView) findViewById(R.id.listview_game_list);

        // mData is initialized with its field, before onCreate runs, so it is an empty list here;
        // loaded games reach the adapter through updateDownloadList.
        mAdapter = new VipGameListAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        mAdapter.setClickListener(new VipGameListAdapter.ItemOnClickListener() {
            @Override
            public void onItemButtonClick(int position) {
                // Both callbacks ignore taps when the list is empty or the entry is null.
                if (entityList != null && !entityList.isEmpty() && entityList.get(position) != null) {
                    showCodeDialog(entityList.get(position).getCode());
                }
            }

            @Override
            public void onItemClick(int position) {
                if (entityList != null && !entityList.isEmpty() && entityList.get(position) != null) {
                    Intent intent = new Intent(VipGameListActivity.this, GameDetailsActivity.class);
                    // GameDetailsActivity receives the game's id under "gameId".
                    intent.putExtra("gameId", entityList.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        // The first load starts with the spinner already showing.
        showLoading();
        requestData();
    }



    /**
     * With no network it shows a toast and the retry view, and sends nothing.
     */
    private void requestData() {

        if (!NetworkUtils.isNetworkAvailable(VipGameListActivity.this)) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
            hideLoading();
            showRetry();
            return;
        }
        isLoadingComplete = false;
        HttpManger httpMgr = new HttpManger(VipGameListActivity.this, bHandler, VipGameListActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessid", UserConstant.getSeesionId());
        params.put("userid", UserConstant.getUserId());
        // A false return means nothing was sent, so the loading flag is restored at once;
        // otherwise the reply arrives in onPostHandle.
        if (!httpMgr.httpRequest(100004, params, false, ResponseVipRightEntity.class, false, false, true, true)) {
            isLoadingComplete = true;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.game_list_download:

                /*给百度统计添加参数*/
                Map<String, String> map = new HashMap<>();
                // The same map goes to both Baidu and Umeng event tracking under the event id
                // download_list_entrance.
                map.put("title", "vip游戏列表");
                StatService.onEvent(this, "download_list_entrance", "label_public", 1, map);
                LogUtil.i("baidu", "title = " + map.get("title"));

                /*给友盟统计添加参数*/
                MobclickAgent.onEvent(this, "download_list_entrance", map);
                LogUtil.i("umeng", "title = " + map.get("title"));

                Intent intent = new Intent(this, DownloadListActivity.class);
                intent.putExtra("fragment_key", 1);
                startActivity(intent);
                break;

            case R.id.game_list_go_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPostHandle(int requestId, Object object, boolean isSuccess, int errorCode, Object param1, Object param2) {
        // Any reply, even a null one, ends the loading state.
        isLoadingComplete = true;
        // A null reply leaves the old list in place and offers retry.
        if (object == null) {
            hideLoading();
            showRetry();
            return;
        }

        hideLoading();
        hideRetry();
        if (requestId == 100004) {
            ResHeadAndBody mResponseBody = (ResHeadAndBody) object;
            ResponseVipRightEntity responseVipRightEntity = (ResponseVipRightEntity) mResponseBody.getBody();
            try {
                // Cleared before adding so a reload replaces rather than appends; if the body or
                // its top section is null, the exception is logged and entityList stays empty.
                entityList.clear();
                entityList.addAll(responseVipRightEntity.getTop().getItemList());
                mAdapter.updateDownloadList(entityList);
            } catch (Exception e) {
                LogUtil.e("crash","e = " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog can also be cancelled with back or an outside touch; only the "复制" button copies.
     */
    private void showCodeDialog(final String code) {

        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("游戏兑换码：\n" + code);
        builder.setMessageTextColor(R.color.v4_color10);
        builder.setCancelButtonTextColor(R.color.color8);


        builder.setPositiveButton("复制"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyToClipBoard(code);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /*复制到剪切板*/
    private void copyToClipBoard(String code) {
        LogUtil.e("sheng", "voucherNum = " + code);
        // The clipboard gets the result of StringUtil.replaceBlank2, not the raw code shown in the
        // dialog.
        String finalCode = StringUtil.replaceBlank2(code);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", finalCode);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.copy_success));
    }

    /**
     * Shows the progress bar and the window's indeterminate progress indicator; hideLoading
     * reverses both.
     */
    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * The retry image serves as both the error view and the retry button.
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
     * LoadDataView's context is this activity.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onVoiceCommand(int i) {

    }

    /**
     * Passed only to the adapter's constructor in onCreate; loaded games are kept in entityList.
     */
    private List<FeaturedEntity> mData = new ArrayList<>();
}
