/*
 * Bound service that downloads the splash background image, records the splash settings, and
 * reacts to network changes for a shared image-download queue. downloadBackground fetches the URL
 * on OkHttp's thread and writes the image into the app files directory. It then passes the info to
 * a Handler made in onCreate, which stores the fields in the systemSettings preferences on the
 * main thread. A WifiReceiver registered in onCreate and removed in onDestroy reports network
 * state: on Wi-Fi, unfinished downloads resume, and on mobile data they are cancelled unless the
 * mobile-download setting allows them.
 */
package com.lanvevio.splayer.modules.mainpage;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.download.ImgeResDownload;
import com.lanvevio.ientitybase.entity.live.LiveResponseAnimRes;
import com.lanvevio.ientitybase.response.ResponseSplashDrawableInfo;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.ResHeadAndBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.xutils.ex.DbException;

public class DownloadSplashBackgroundService extends Service implements WifiReceiver.NetworkListener {

    protected static final String TAG = "DownloadSplashBackgroundService";
    /**
     * Message code sent once the splash image is written; its obj is the
     * ResponseSplashDrawableInfo of that download.
     */
    private static final int DOWNLOAD_SPLASH_SUCCESS = 1;
    RequestHandler mRequestHandler;
    ResDownloadWrapper mResDownloadWrapper;

    ServiceBinder mServiceBinder = new ServiceBinder();
    /**
     * Returned from onBind so that clients in the same process can get the service instance and
     * call its public methods directly.
     */
    public class ServiceBinder extends Binder {
        public DownloadSplashBackgroundService getService() {
            return DownloadSplashBackgroundService.this;
        }
    }

    //---------------------网络监听类---------------------
    private IntentFilter mNetIntentFilter;
    private WifiReceiver mWifiReceiver;
    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler built without a looper binds to the creating thread's looper; onCreate runs on
        // the main thread, so all messages are handled there.
        mRequestHandler = new RequestHandler();
        mResDownloadWrapper = new ResDownloadWrapper();

        // The first network callback after this registration is skipped through isNetchanged.
        startWifiReceiver();
    }

    @Override
    public void onDestroy() {
        stopWifiReceiver();
        LogUtil.e("++++","onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onBind");
        return mServiceBinder;
    }

    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtil.i("TAG", "onHandleIntent");
    }

    /**
     * Meant for callers bound through ServiceBinder; the request is enqueued and the method
     * returns at once.
     */
    public void downloadBackground(final ResponseSplashDrawableInfo info) {
        // A null info or an empty URL returns before any request, so nothing is written or saved.
        if (info == null) return;
        // Each download hands its own info to the handler when it finishes, so a newer call does
        // not change what an earlier one saves.
        String backgroundUrl = info.getUrl();
        LogUtil.d(TAG, "download splash: " + backgroundUrl);
        if (TextUtils.isEmpty(backgroundUrl)) return;
        OkHttpUtils.getOkHttpClient()
                .newCall(OkHttpUtils.getOkHttpRequest(backgroundUrl))
                .enqueue(new Callback() {
                    // Network failures are only logged; nothing is retried or saved.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("download splash", "onFailure" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A missing body or any status other than 200 leaves the stored image
                        // untouched; the body is closed so the connection can be released.
                        if (response == null || response.body() == null || response.code() != 200) {
                            if (response != null && response.body() != null) response.body().close();
                            return;
                        }
                        LogUtil.i("download splash", "onResponse");
                        FileOutputStream fos = null;
                        boolean written = false;
                        try {
                            // The whole body is read into memory before the old file is deleted,
                            // so a failed read leaves the previous image in place.
                            byte[] bytes = response.body().bytes();
                            // The fixed name means each successful download replaces the previous
                            // image.
                            File file = new File(getFilesDir(), "SplashActivityBackground.png");
                            if (file.exists())
                                file.delete();
                            fos = new FileOutputStream(file);
                            fos.write(bytes);
                            written = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                            // The message is sent from finally, but only once the bytes were
                            // read and written without an exception.
                            if (written && mRequestHandler != null)
                                mRequestHandler.obtainMessage(DOWNLOAD_SPLASH_SUCCESS, info).sendToTarget();
                        }
                    }
                });
    }

    /**
     * 判断图片是否下载完成，图片下载完成后，停止Service
     */
    public boolean isDownloadComplement (){
        // 如果，有要下载 的图片资源，则返回false
        if(ImgeResDownload.getImgeResDownload().getUnfinishedDownloadSize() > 0 ||
                ImgeResDownload.getImgeResDownload().getDownloadTaskSize() == 0){
            // Also false when the queue has no tasks at all, so true and the stopSelf call come
            // only when tasks exist and none is unfinished.
            return false;
        }else{
            // stopSelf does not destroy the service while clients are still bound; it ends once
            // all of them unbind.
            stopSelf();
            return true;
        }
    }

    //---------------------网络监听部分方法---------------------
    /**
     * 注册Wifi变化广播
     */
    private void startWifiReceiver() {
        if(mNetIntentFilter == null){
            mNetIntentFilter = new IntentFilter();
            mNetIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            mNetIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mNetIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        //注册广播
        if(mWifiReceiver == null){
            mWifiReceiver = new WifiReceiver();
            mWifiReceiver.setNetworkListener(this);
        }
        registerReceiver(mWifiReceiver,mNetIntentFilter);
    }

    private void stopWifiReceiver(){
        try {
            // An exception from unregistering, such as IllegalArgumentException for a receiver
            // that is not registered, is ignored so onDestroy still reaches super.onDestroy.
            unregisterReceiver(mWifiReceiver);
        }catch (Exception ex){

        }
    }

    /**
     * Shared by all three network callbacks: whichever fires first only sets it and returns, and
     * every later callback runs its body.
     */
    boolean isNetchanged = false;
    @Override
    public void onNetworkInvalid() {
        if(!isNetchanged){
            isNetchanged = true;
            return;
        }

    }

    @Override
    public void onNetworkWifi() {
        if(!isNetchanged){
            isNetchanged = true;
            return;
        }

        LogUtil.d("++++","onNetworkWifi");
        // Unfinished tasks are restored on Wi-Fi, and a DbException from that is only printed; the
        // resource query runs only when the queue has no tasks at all.
        if(ImgeResDownload.getImgeResDownload().getUnfinishedDownloadSize() > 0){
            try {
                ImgeResDownload.getImgeResDownload().restoreAllDownload();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else if(ImgeResDownload.getImgeResDownload().getDownloadTaskSize() == 0 ){
            queryImmersionResource();
        }
    }

    @Override
    public void onNetworkMobile() {
        if(!isNetchanged){
            isNetchanged = true;
            return;
        }

        LogUtil.d("++++","onNetworkMobile");
        // Unless the mobile-data download setting is on, switching to mobile cancels all
        // unfinished tasks, and only a later Wi-Fi callback restores them.
        if(!GlobalConstants.getSettingMobileNetworkDownload(AppContext.mContext)){
            if(ImgeResDownload.getImgeResDownload().getUnfinishedDownloadSize() > 0){
                ImgeResDownload.getImgeResDownload().cancelAllDownloadTask();
            }
        }
    }

    // 查询沉浸页背景
    public void queryImmersionResource() {
    }

    /**
     * Handles both the resource-query reply and the splash-success message on the main thread.
     */
    private  class RequestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // 沉浸页资源查询的返回
            if (what == 7042) {
                // For what 7042, obj is cast to ResHeadAndBody. A null reply or a header status
                // other than 200 calls queryImmersionResource again after 3 * 1000 = 3000 ms, and
                // this repeats for every failed reply.
                ResHeadAndBody resHeadAndBody = (ResHeadAndBody) msg.obj;
                // 返回异常
                if (resHeadAndBody == null || resHeadAndBody.getHeader().getRetStatus() != 200) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "response null,  query anim res again!");
                            queryImmersionResource();
                        }
                    }, 3 * 1000);
                    return;
                }

                final LiveResponseAnimRes data = (LiveResponseAnimRes) resHeadAndBody.getBody();
                if (data != null) {
                    //下载沉浸模式动画包
                    ThreadUtil.service().execute(new Runnable() {
                        @Override
                        public void run() {
                            if ( data.getLiveimage() != null ){
                                mResDownloadWrapper.startDownloadImmersionPackage(data.getLiveimage());
                            }
                        }
                    });
                }

            } else if (what == DOWNLOAD_SPLASH_SUCCESS) {
                //splash 存入配置文件中
                LogUtil.i(TAG, "save splash info");
                ResponseSplashDrawableInfo info = (ResponseSplashDrawableInfo) msg.obj;
                // MODE_MULTI_PROCESS makes a later getSharedPreferences call with that mode reload
                // the file from disk, so other processes can see these values.
                SharedPreferences.Editor cellular = DownloadSplashBackgroundService.this.
                        getSharedPreferences("systemSettings", MODE_MULTI_PROCESS).edit();
                // A null or empty data type sets the five boot fields to empty strings. The three
                // share fields are written only for the "webview" type and otherwise keep their
                // old values, even after a clear.
                if ( info.getDatatype() != null && !info.getDatatype().isEmpty() ){
                    cellular.putString("bootTitle", info.getTitle());
                    cellular.putString("bootWebUrl", info.getWeburl());
                    cellular.putString("bootId", info.getId());
                    cellular.putString("bootIsOver", info.getIsover());
                    cellular.putString("bootDataType", info.getDatatype());
                    if ( info.getDatatype().equals("webview")){
                        cellular.putBoolean("bootIsShare", info.isShared());
                        cellular.putString("bootShareContent", info.getSharedContent());
                        cellular.putString("bootShareImage", info.getSharedImage());
                    }
                }else{
                    cellular.putString("bootTitle", "");
                    cellular.putString("bootWebUrl", "");
                    cellular.putString("bootId", "");
                    cellular.putString("bootIsOver", "");
                    cellular.putString("bootDataType", "");
                }
                // apply updates the in-memory values at once and writes to disk in the background,
                // so readers in this process see the new fields immediately.
                cellular.apply();
            }
        }
    }



}
