/*
 * Runs in the background, keeps gift-animation resource packages downloaded and reacts to
 * connectivity changes. onCreate builds the response handler and the download wrapper, then
 * registers a WifiReceiver with this service as its listener. queryAnimResource sends request 7031
 * through a lazily built HttpManger. The reply arrives on RequestHandler, which retries after 3
 * seconds on failure. On success it passes the source list to ResDownloadWrapper on a ThreadUtil
 * worker. The isNetchanged flag is shared by the three network callbacks: the first callback only
 * arms it, and later Wi-Fi or mobile callbacks resume, query or cancel downloads. Bound clients
 * reach the instance through LiveServiceBinder.
 */
package com.lanvevio.livebase.modules.mainpage;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.download.AnimResDownload;
import com.lanvevio.ientitybase.entity.live.LiveResponseAnimRes;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;

import org.xutils.ex.DbException;

public class BoboLiveService extends Service implements WifiReceiver.NetworkListener {
    private static final String TAG = "@live&Bobo";

    /**
     * When onStartCommand receives this action, it restores every stored animation download.
     */
    public static final String ACTION_RESTART_ANIM_RES_DOWNLAOD = "start_restart_anim_res_download";
    public static final String ACTION_TASK_DOWNLAOD_ANIM_RESOURCE = "bobo_live_task_download_anim_resource";

    /**
     * activity与server连接桥梁
     */
    LiveServiceBinder mServiceBinder = new LiveServiceBinder();

    /**
     * 网络请求回调
     */
    RequestHandler mRequestHandler;

    /**
     * http网络请求
     */
    HttpManger mHttpManger;

    /**
     * 动画资源下载管理器
     */
    ResDownloadWrapper mResDownloadWrapper;
	
	/**
     * Wifi接收器
     */
    private WifiReceiver mWifiReceiver;

    /**
     * Wifi广播过滤器
     */
    private IntentFilter mNetIntentFilter;

    /**
     * 网络状态是否改变
     */
    boolean isNetchanged = false;
	
	 public BoboLiveService() {
        LogUtil.i(TAG, "instantiate BoboLiveService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "service onCreate");
        // The no-argument Handler binds to the looper of the thread that creates it. onCreate runs
        // on the main thread, so responses and the 3-second retries run there. The handler must
        // exist before getHttpManager, which passes it into HttpManger.
        mRequestHandler = new RequestHandler();
        mResDownloadWrapper = new ResDownloadWrapper();
        // Registering here means network callbacks can arrive as soon as the service exists, even
        // if no client binds.
        startWifiReceiver(); //启动监测
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent or action that is null skips all handling and goes straight to the default
        // return value.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        LogUtil.d(TAG, "onBind action: " + action);
        if (action.equals(ACTION_RESTART_ANIM_RES_DOWNLAOD)) {
            try {
                // If restoring fails with a DbException, the trace is printed and the command
                // still returns normally.
                AnimResDownload.getAnimResDownload().restoreAllDownload();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onBind");
        return mServiceBinder;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "BoboLiveService onDestroy");
		// The receiver is unregistered before super.onDestroy so it does not outlive the service.
		stopWifiReceiver();
        super.onDestroy();
    }

    /**
     * 开始监测wifi广播
     */
    private void startWifiReceiver() {
        // The filter and the receiver are built once and then reused. The filter covers Wi-Fi
        // signal strength, Wi-Fi state and general connectivity changes.
        if (mNetIntentFilter == null) {  //添加需要监听的广播
            mNetIntentFilter = new IntentFilter();
            mNetIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);//wifi信号强度改变时
            mNetIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi状态改变时
            mNetIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态改变时
        }
        if (mWifiReceiver == null) { //设置监听
            mWifiReceiver = new WifiReceiver();
            mWifiReceiver.setNetworkListener(this);
        }

        // This registers again on every call. Only onCreate calls it here, so one registration is
        // made per service instance.
        registerReceiver(mWifiReceiver, mNetIntentFilter);
    }

    /**
     * 关闭监听器
     */
    private void stopWifiReceiver() {
        try{
            // unregisterReceiver throws if the receiver was never registered. That exception is
            // swallowed, so onDestroy cannot fail here.
            unregisterReceiver(mWifiReceiver);
        }catch (Exception e){
            // 未注册时忽略
        }

    }

    private class RequestHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 7031 is the same request code that queryAnimResource sends, so only the
            // animation-resource reply is handled.
            if (msg.what == 7031) {
                final ResHeadAndBody resp = (ResHeadAndBody) msg.obj;
                // A null response or any status other than 200 schedules queryAnimResource again
                // 3000 ms later on this handler. The loop repeats for as long as requests keep
                // failing.
                if (resp == null || resp.getHeader().getRetStatus() != 200) {// 如果请求失败，延迟3秒再请求
                    this.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.e(TAG,
                                    "response null,  query anim res again!");
                            queryAnimResource();
                        }
                    }, 3000);
                    return;
                }

                final LiveResponseAnimRes data = (LiveResponseAnimRes) resp
                        .getBody();
                // A response with a null body or null source list ends handling without a retry.
                if (data == null || data.getSource() == null) {
                    return;
                }
                // startDownloadAnimPackage creates directories and sleeps 100 ms per queued item,
                // so it runs on a worker thread instead of this main-thread handler.
                ThreadUtil.service().execute(new Runnable() {
                    @Override
                    public void run() {
                        mResDownloadWrapper.startDownloadAnimPackage(data.getSource());
                    }
                });
            }
        }
    }
	
	/**
     * 请求下载资源
     */
    public void queryAnimResource() {
        getHttpManager().httpRequest(7031, null,
                false, LiveResponseAnimRes.class, false, false, false);
    }
	
	private HttpManger getHttpManager() {
        // Created on first use with mRequestHandler, so it must not be called before onCreate has
        // set that handler.
        if (mHttpManger == null) {
            mHttpManger = new HttpManger(this, mRequestHandler);
            return mHttpManger;
        } else {
            return mHttpManger;
        }
    }

    /**
     * activity与server连接桥梁
     */
    public class LiveServiceBinder extends Binder {
        public BoboLiveService getService() {
            return BoboLiveService.this;
        }
    }

    @Override
    public void onNetworkInvalid() {
        // A lost network only arms the flag. Unlike the Wi-Fi and mobile callbacks, it never acts
        // on downloads.
        if (!isNetchanged) {
            isNetchanged = true;
        }
    }

    @Override
    public void onNetworkWifi() {
        // The first callback after creation only sets the flag, so the initial connectivity
        // broadcast does not trigger work.
        if (!isNetchanged) {
            isNetchanged = true;
        } else {
            // If any download is unfinished, all are restored. If there are no tasks at all, the
            // server is queried for the list. For example, with 0 unfinished tasks but 4 tasks
            // already complete, neither branch runs and nothing happens.
            if (AnimResDownload.getAnimResDownload().getUnfinishedDownloadSize() > 0) {
                try {
                    AnimResDownload.getAnimResDownload().restoreAllDownload();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else if(AnimResDownload.getAnimResDownload().getDownloadTaskSize()==0){
                queryAnimResource();
            }
        }
    }

    @Override
    public void onNetworkMobile() {
        if (!isNetchanged) {
            isNetchanged = true;
        } else {
            // When the setting does not allow downloads on mobile data, every task is cancelled,
            // but only if at least one is still unfinished. When the setting allows it, nothing
            // changes.
            if (!GlobalConstants.getSettingMobileNetworkDownload(AppContext.mContext)) {
                if (AnimResDownload.getAnimResDownload()
                        .getUnfinishedDownloadSize() > 0) {
                    AnimResDownload.getAnimResDownload().cancelAllDownloadTask();
                }
            }
        }
    }
    
}
