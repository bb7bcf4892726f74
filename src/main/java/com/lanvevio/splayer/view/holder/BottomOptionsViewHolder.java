/*
 * Binds the bottom action bar of a movie page and runs the requests behind its buttons. That bar
 * holds the comment, like, download, favorite and share icons plus the comment and like counts.
 * The favorite and like methods need a logged-in user: otherwise they open LoginActivity and
 * return without calling the given action. When logged in, they send the user id, session id and
 * movie id through HttpRequest. Downloading starts at requestDownload, which checks whether the
 * download is allowed and what the network type is, may ask the user in a dialog, and then calls
 * startDownload. startDownload fetches a URL and queues the movie in the movie DownloadManager,
 * with results returned through DownloadCallback.
 */
package com.lanvevio.splayer.view.holder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.downloadinfo.DownloadDataMapper;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DownloadUtil;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 底部按钮
 */
public class BottomOptionsViewHolder {
    /**
     * Used to start LoginActivity and to build dialogs. addFavorite and deleteUserFavorites also
     * cast it to BaseMvpView, so for them it must implement that interface, or a
     * ClassCastException is thrown once the user is logged in.
     */
    Activity mActivity;
    public View rootView;
    public ImageView imgComment, imgLike, imgDownload, imgFavorite, imgShare;
    public TextView txtCommentNum, txtLikeNum;

    /**
     * Each view is looked up once from rootView; an id missing from the layout leaves that field
     * null.
     */
    public BottomOptionsViewHolder(Activity ctx, View rootView) {
        this.mActivity = ctx;
        this.rootView = rootView;
        imgComment = (ImageView) rootView.findViewById(R.id.id_img_comment);
        imgLike = (ImageView) rootView.findViewById(R.id.id_img_like);
        imgDownload = (ImageView) rootView.findViewById(R.id.id_img_download);
        imgFavorite = (ImageView) rootView.findViewById(R.id.id_img_favorite);
        imgShare = (ImageView) rootView.findViewById(R.id.id_img_share);
        txtCommentNum = (TextView) rootView.findViewById(R.id.id_txt_comment_num);
        txtLikeNum = (TextView) rootView.findViewById(R.id.id_txt_like_num);

    }

    /**
     * 添加收藏
     *
     * @param movieId
     * @param action
     */
    public void addFavorite(int movieId, Action1<RetrofitResponse<Object>> action) {
        if (!UserConstant.isLogin()) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        // movieId + "" turns the int into its decimal text, for example 1024 becomes "1024". The
        // request's lifecycle is bound to the activity cast to BaseMvpView.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("movieid", movieId + "");
        HttpRequest.instance().addUserFavorites(
                map,
                action,
                (BaseMvpView) mActivity
        );
    }

    /**
     * 取消收藏
     *
     * @param movieId
     * @param action
     */
    public void deleteUserFavorites(int movieId, Action1<RetrofitResponse<Object>> action) {
        if (!UserConstant.isLogin()) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("movieid", movieId + "");
        HttpRequest.instance().deleteUserFavorites(
                map,
                action,
                (BaseMvpView) mActivity
        );
    }

    /**
     * 添加喜欢
     *
     * @param movieId
     * @param action
     * @param bindLifecycle
     */
    public void requestLike(int movieId, Action1<RetrofitResponse<Object>> action, BaseMvpView bindLifecycle) {
        // Unlike the favorite methods, the caller passes in the lifecycle owner instead of it
        // being taken from mActivity, so no cast is made.
        if (!UserConstant.isLogin()) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("movieid", movieId + "");
        HttpRequest.instance().requestAddLike(
                map,
                action,
                bindLifecycle
        );
    }

    /**
     * 是否在下载列表中
     *
     * @param movieId
     * @return
     */
    public boolean isInDownloadList(int movieId) {
        // True when the movie DownloadManager already holds file info for this id; requestDownload
        // passes the result to DownloadUtil.enableMovieDownload.
        return DownloadManager.getMovieDownload().getFileInfoById(movieId) != null;
    }

    /**
     * Result of requestDownload. onFailure gets an empty string when the request stops before a
     * URL is fetched, and a localized message from startDownload otherwise. When the user picks
     * the Wi-Fi path, onFailure("") comes first and onSuccess may still follow once the paused
     * task is queued.
     */
    public interface DownloadCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    /**
     * 请求下载
     *
     * @param movieInfo
     * @param downloadCallback
     */
    public void requestDownload(final RecommendEntity movieInfo, final DownloadCallback downloadCallback) {
        // The check receives the settings directory, whether the movie is already queued and the
        // login state. When it refuses, the caller gets onFailure with an empty message and
        // nothing is fetched.
        if (!DownloadUtil.enableMovieDownload(mActivity, StoragePathUtils.getSettinsDir(), isInDownloadList(movieInfo.getId()), UserConstant.isLogin())) {
            downloadCallback.onFailure("");
            return;
        }
        // Any status other than 1 or 2 (for example no connection) ends in onFailure with an
        // empty message.
        int connectStatus = NetworkUtils.getConnectivityStatus(AppContext.mContext);
        // 1: wifi, 2: mobile network
        if (connectStatus == 1) {
            // On Wi-Fi the download is queued and left running, with no dialog.
            startDownload(movieInfo, downloadCallback, true);
        } else if (connectStatus == 2) {
            // With the mobile-download setting on, the dialog offers to go on now or to wait for
            // Wi-Fi. With it off, a one-button dialog offers only the Wi-Fi path. Either way,
            // nothing is requested until a button is pressed.
            if (GlobalConstants.getSettingMobileNetworkDownload(AppContext.mContext)) {
                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(mActivity);
                builder.setMessage(R.string.message_tips_mobile_network_download);
                builder.setCancelButtonTextColor(R.color.v4_color10);
                builder.setPositiveButton(R.string.goon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Map<String, String> keys = new HashMap<>();
                        keys.put("netType", "mobile");
                        // Logs a UMeng event tagged netType=mobile before the download starts
                        // running over mobile data.
                        MobclickAgent.onEvent(mActivity, UMengConstants.DOWNLOAD_NET_TYPE, keys);
                        startDownload(movieInfo, downloadCallback, true);
                    }
                });
                builder.setNegativeButton(R.string.wifi_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing Wi-Fi reports failure to the caller at once, but still queues
                        // the movie with execute false, so it is added and then stopped.
                        downloadCallback.onFailure("");
                        startDownload(movieInfo, downloadCallback, false);
                    }
                });
                builder.create().show();
            } else {
                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(mActivity);
                builder.setMessage(R.string.message_setting_mobile_network_download);
                builder.setPositiveButton(R.string.understand, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadCallback.onFailure("");
                        startDownload(movieInfo, downloadCallback, false);
                    }
                });
                builder.create().show();
            }
        } else {
            downloadCallback.onFailure("");
        }
    }

    private void startDownload(final RecommendEntity movieInfo, final DownloadCallback downloadCallback, final boolean execute) {
        // Without secondary storage, the main storage is written as the storage setting before
        // anything is queued.
        if (!StoragePathUtils.isExistenceSecondaryStorage()) {
            GlobalConstants.setSettinsMainStorage(AppContext.mContext);
        }
        HttpRequest.instance().requestMovieDownloadUrl(movieInfo.getId() + "", new Action1<String>() {
            @Override
            public void call(String downloadUrl) {
                // A null or empty URL is reported with the cant_cache_this_movie text, and nothing
                // is queued.
                if (downloadUrl == null || downloadUrl.isEmpty()) {
                    downloadCallback.onFailure(AppContext.mContext.getResources().getString(R.string.cant_cache_this_movie));
                    return;
                }
                final MovieDownloadInfo downloadInfo = DownloadDataMapper.transformMovieDetails(movieInfo, downloadUrl);
                final DefaultDownloadViewHolder holder = new DefaultDownloadViewHolder(downloadInfo);
                try {
                    // A true result is reported as has_add_in_downloadlist; false is reported as
                    // downlaod_error.
                    if (DownloadManager.getMovieDownload().addNewDownload(holder, true, true)) {
                        downloadCallback.onSuccess(AppContext.mContext.getResources().getString(R.string.has_add_in_downloadlist));
                        // For the Wi-Fi path the task is added first and then stopped. It carries
                        // the "onlyAllowWiFi" tag, set on the same info object passed to
                        // stopDownload, and onSuccess has already been sent by then.
                        if (!execute) {
                            downloadInfo.setTag("onlyAllowWiFi");
                            DownloadManager.getMovieDownload().stopDownload(downloadInfo);
                        }
                    } else {
                        downloadCallback.onFailure(AppContext.mContext.getResources().getString(R.string.downlaod_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadCallback.onFailure(AppContext.mContext.getResources().getString(R.string.downlaod_error));
                }
            }
        });
    }
}
