/*
 * A bound service that exposes a Messenger; clients send register and unregister requests, movie
 * download requests carrying a Bundle, and download-state queries carrying a file id in arg1.
 * Every reply goes to all registered clients, not only the sender. A new movie first needs its
 * download URL fetched over HTTP, and the download is added to the movie downloader in that
 * callback; a movie already known by id is resumed instead. onHandleIntent is empty, so started
 * intents do nothing.
 */
package com.lanvevio.idownload.filedownload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;
import com.lanvevio.inetwork.retrofit.HttpRequest;

import java.util.Vector;

import rx.functions.Action1;

public class DownloadService extends IntentService {
    /**
     * These message codes are shared with clients; a state-query reply reuses code 3, and failures
     * are reported with -1.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_START_MOVIE_DOWNLOAD = 2;
    public static final int MSG_CHECK_DOWNLOADED = 3;
    public static final int MSG_UNREGISTER_CLIENT = 0;
    public static final int MSG_UNKNOWN_ERROR = -1;

    /**
     * Reply Messengers of registered clients; duplicates are skipped when registering, and a
     * client whose send throws RemoteException is dropped.
     */
    Vector<Messenger> mClients = new Vector<>();
    /**
     * Handler() binds to the Looper of the thread that constructs the service, so handleMessage
     * runs there rather than on the IntentService worker thread.
     */
    InnerHandler mInHandler = new InnerHandler();
    Messenger mMessenger = new Messenger(mInHandler);

    public DownloadService() {
        super("BoBoDownloadService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d("@@@", "onBind");
        return mMessenger.getBinder();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("@@@", "onDestroy");
    }

    private class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    LogUtil.i("@@@", "register service replyTo:" + msg.replyTo);
                    if (!mClients.contains(msg.replyTo)) {
                        mClients.add(msg.replyTo);
                    }
                    break;
                case MSG_START_MOVIE_DOWNLOAD:
                    startMovieDownload(msg.getData());
                    break;
                case MSG_CHECK_DOWNLOADED:
                    isInDownloadQueue(msg.arg1);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    LogUtil.i("@@@", "unregister service replyTo:" + msg.replyTo);
                    mClients.remove(msg.replyTo);
                    break;
            }
        }
    }

    private void sendMsgToClient(Message msg) {
        LogUtil.d("@@@@TEST", "mClients: " + msg.what + ",  client size: " + mClients.size() + "   Clients: " + mClients);
        // Iterating from the end means removing a failed client at index i does not shift the
        // entries still to be visited; Message.obtain(msg) makes a fresh copy for each send
        // because one Message cannot be dispatched twice.
        for (int i = mClients.size() - 1; i > -1; i--) {
            try {
                mClients.get(i).send(Message.obtain(msg));
            } catch (RemoteException e) {
                mClients.remove(i);
                LogUtil.e("@@@", "remote exception: " + msg.what + "\n" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Replies with arg1 set to the stored state's value(), or -1 when the id is unknown or has no
     * state.
     */
    private void isInDownloadQueue(final int fileId) {
        MovieDownloadInfo movieDownloadInfo = DownloadManager.getMovieDownload().getFileInfoById(fileId);
        Message msg = new Message();
        if (movieDownloadInfo == null || movieDownloadInfo.getDownloadState() == null) {
            msg.arg1 = -1;
        } else {
            msg.arg1 = movieDownloadInfo.getDownloadState().value();
        }
        msg.what = MSG_CHECK_DOWNLOADED;
        sendMsgToClient(msg);
    }

    private void startMovieDownload(Bundle bundle) {
        // id defaults to "0"; a non-numeric or missing id, is3D or isOver makes Integer.valueOf
        // throw NumberFormatException out of handleMessage.
        String id = bundle.getString("id", "0");
        String actor = bundle.getString("name");
        String imgUrl = bundle.getString("imgUrl");
        String str3D = bundle.getString("is3D");
        String isOver = bundle.getString("isOver");
        MovieDownloadInfo existingInfo = DownloadManager.getMovieDownload().getFileInfoById(Integer.valueOf(id));
        if (existingInfo == null) {
            ImmersionDataMapper immersionDataMapper = new ImmersionDataMapper(this);
            // is3D is passed through as the video format argument.
            final MovieDownloadInfo newDownloadInfo = immersionDataMapper.dataTransform(Integer.valueOf(id), actor, imgUrl, Integer.valueOf(str3D), Integer.valueOf(isOver));
            final DefaultDownloadViewHolder<MovieDownloadInfo> holder = new DefaultDownloadViewHolder(newDownloadInfo);
            //get movie download url from net and then download;
            Action1<String> action1 = new Action1<String>() {
                @Override
                public void call(String downloadUrl) {

                    LogUtil.e("TEST", "downloadUrl: " + downloadUrl);
                    // A null or empty URL reports MSG_UNKNOWN_ERROR to every client, and nothing
                    // is added.
                    if (downloadUrl == null || downloadUrl.isEmpty()) {
                        sendMsgToClient(Message.obtain(null, MSG_UNKNOWN_ERROR));
                    } else {
                        newDownloadInfo.setDownloadUrl(downloadUrl);
                        try {
                            DownloadManager.getMovieDownload().addNewDownload(holder, true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendMsgToClient(Message.obtain(null, MSG_UNKNOWN_ERROR));
                        }
                    }
                }
            };

            // The request is asynchronous, so the new download is added only when the callback
            // receives a non-empty URL.
            HttpRequest.instance().requestMovieDownloadUrl(id, action1);

        } else {
            //resume old download movie
            try {
                DefaultDownloadViewHolder<MovieDownloadInfo> holder = new DefaultDownloadViewHolder<>(existingInfo);
                // A known movie is resumed with a fresh view holder, and any exception is reported
                // as MSG_UNKNOWN_ERROR.
                DownloadManager.getMovieDownload().resumeDownload(existingInfo, holder);
            } catch (Exception e) {
                e.printStackTrace();
                sendMsgToClient(Message.obtain(null, MSG_UNKNOWN_ERROR));
            }
        }
    }
}
