/*
 * Presenter for a movie detail fragment. It builds movie download records and queues them with the
 * movie download manager. It sends detail, comment, favorite, like and follow requests through the
 * HttpRequest singleton, and records analytics events through MobclickAgent. Each request method
 * packs string parameters into a map, usually with the current user id and session id, and passes
 * the response to a matching method on getCallBack(), which is also handed to the request as its
 * second argument. startMovieDownLoad fills the downloadInfo field, and the task-adding methods
 * read it later, possibly from a dialog click, so they act on the record from the most recent
 * start.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import android.content.Context;
import android.content.DialogInterface;

import com.lanvevio.base.mvp.BaseFragmentPresenter;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DownloadUtil;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.eventbus.NewCommentEvent;
import com.lanvevio.ientitybase.response.ResponseCommentList;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.ientitybase.response.ResponseMovieDetailInfo;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.splayer.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.DbException;

import rx.functions.Action1;

/**
 * Serves as the DownloadViewHolder handed to the download manager, so the manager reads the
 * pending record through getDownloadInfo and the context through getContext.
 */
public class MovieDetailFragmentUIPresenter extends BaseFragmentPresenter<IMovieDetailFragmentUIView> implements DownloadViewHolder<MovieDownloadInfo> {
    private Context mContext;
    /**
     * Record built by the latest startMovieDownLoad call; each call replaces it, and it is read
     * when the task is added, tagged or stopped.
     */
    private MovieDownloadInfo downloadInfo;

    public MovieDetailFragmentUIPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Empty body, so any update notification delivered to this holder has no effect.
     */
    @Override
    public void update() {

    }

    @Override
    public MovieDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public Context getContext() {
        return mContext;
    }


    /**
     * Builds a download record from the recommendation and picks a save path that does not clash
     * with files on disk or records already queued. It then checks whether downloading is allowed
     * and queues the task according to network type. The add-cache event is sent before any check,
     * so it is counted even when the download is refused.
     */
    public void startMovieDownLoad(RecommendEntity recommend, String downloadUrl, boolean hasDown) {
        // Without secondary storage, the storage setting is switched to main storage before the
        // download directory is resolved below.
        if (!StoragePathUtils.isExistenceSecondaryStorage()) {
            GlobalConstants.setSettinsMainStorage(mContext);
        }

        /**
         * 友盟统计 添加缓存统计
         */
        statAddCache(recommend.getTitle());

        // A fresh record is made on each call, so no earlier download's record is reused.
        downloadInfo = new MovieDownloadInfo();
        downloadInfo.setFileId(recommend.getId());
        // 替换名字中的单引号
        String titleTrim = recommend.getTitle().trim().replaceAll("'", "‘");
        // Three candidates in the download directory: the bare title, title.tmp and title.mp4. For
        // example, title Foo checks Foo, Foo.tmp and Foo.mp4.
        File f = new File(GlobalConstants.getMovieDownloadDir(mContext) + titleTrim);
        File ftemp = new File(GlobalConstants.getMovieDownloadDir(mContext) + titleTrim + ".tmp");
        File fmp4 = new File(GlobalConstants.getMovieDownloadDir(mContext) + titleTrim + ".mp4");
        // If the finished file (with or without ".mp4") or its partial ".tmp" file is already in
        // the download directory, a unique name is chosen instead of overwriting it.
        if ((ftemp != null && ftemp.exists()) || (f != null && f.exists()) || fmp4.exists()) {
            // The base is the .tmp path cut at its last dot. Because .tmp was appended, that dot
            // is always the one before tmp, so dots inside the title survive: for dir/A.B.tmp the
            // base is dir/A.B.
            String fileName = ftemp.getAbsolutePath();
            int nPos = fileName.lastIndexOf(".");
            // chooseUniqueFilename gets the base and an empty extension argument, and its result
            // becomes both the save path and, through FileUtil, the stored file name, so the two
            // stay in step.
            String finalFileName = DownloadUtil.chooseUniqueFilename(fileName.substring(0, nPos), "");
            downloadInfo.setFileName(FileUtil.getFileName(finalFileName));
            downloadInfo.setFileSavePath(finalFileName);
        } else {

            // Nothing is on disk yet, but the manager may already hold a record with this file
            // name. If it does, a unique path is derived from that record's save path so the two
            // downloads do not share a file.
            MovieDownloadInfo fileInfo = DownloadManager.getMovieDownload().getFileInfoByFileName(titleTrim);
            if (fileInfo != null) {
                // Appending .tmp and then cutting at the last dot gives back the save path
                // exactly. For example, dir/Foo.mp4 becomes dir/Foo.mp4.tmp and is cut back to
                // dir/Foo.mp4.
                String fileName = fileInfo.getFileSavePath() + ".tmp";
                int nPos = fileName.lastIndexOf(".");
                String finalFileName = DownloadUtil.chooseUniqueFilename(fileName.substring(0, nPos), "");
                downloadInfo.setFileName(FileUtil.getFileName(finalFileName));
                downloadInfo.setFileSavePath(finalFileName);
            } else {
                // No clash: the cleaned title is the name, and directory plus title plus .mp4 is
                // the path.
                downloadInfo.setFileName(recommend.getTitle().trim().replaceAll("'", "‘"));
                downloadInfo.setFileSavePath(GlobalConstants.getMovieDownloadDir(mContext) + titleTrim + ".mp4");
            }
        }

        downloadInfo.setCoverUrl(recommend.getCoverurl());
        downloadInfo.setDownloadUrl(downloadUrl);
        downloadInfo.setPptvmovieid(recommend.getPptvmovieid());
        // is180() returns a number, and any positive value counts as true.
        downloadInfo.setIs180(recommend.is180() > 0);
        downloadInfo.setIsover(recommend.getIsOver());
        downloadInfo.setVideoformat(recommend.getVideoformat());
        downloadInfo.setIshd(recommend.ishd());

        // When downloading is refused, the method returns after downloadInfo has been replaced and
        // the add-cache event sent, but no task is queued and no network event is recorded.
        if (!DownloadUtil.enableMovieDownload(
                this.mContext,
                StoragePathUtils.getSettinsDir(),
                hasDown,
                UserConstant.isLogin()
        )) {
            return;
        }

        // Connectivity is read here and again in the else-if. Status 1 is handled as Wi-Fi and 2
        // as mobile; any other value matches neither branch, so nothing is queued and no dialog is
        // shown.
        if (NetworkUtils.getConnectivityStatus(this.mContext) == 1) {  // wifi状态使用WiFi下载

            addNewMovieDownloadTask();
            statDownLoadType("wifi");

        } else if (NetworkUtils.getConnectivityStatus(this.mContext) == 2) { // 移动网络

            // With mobile downloading enabled, the user chooses. The positive button queues an
            // active task and the negative button queues it stopped until Wi-Fi.
            if (GlobalConstants.getSettingMobileNetworkDownload(this.mContext)) { // 移动网络下载开启，则提示

                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(this.mContext);
                builder.setMessage(R.string.message_tips_mobile_network_download);
                builder.setCancelButtonTextColor(R.color.v4_color10);

                builder.setPositiveButton(R.string.goon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network-type event is recorded before the task is added here, while
                        // the Wi-Fi button below adds the task first.
                        statDownLoadType("mobile");
                        addNewMovieDownloadTask();
                    }
                });
                builder.setNegativeButton(R.string.wifi_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addNewMovieStopDownloadTask();
                        statDownLoadType("wifi");
                    }
                });
                builder.create().show();
            } else { // 移动网络下载关闭

                // With mobile downloading disabled, the dialog's only button queues the task in
                // the stopped, Wi-Fi-only state.
                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(this.mContext);
                builder.setMessage(R.string.message_setting_mobile_network_download);
                builder.setPositiveButton(R.string.understand, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addNewMovieStopDownloadTask();
                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * Records the start event, asks the manager to add the download held by this presenter, and
     * returns whether that succeeded. A DbException is printed and leaves the result false.
     */
    private boolean addNewMovieDownloadTask() {
        statStartDownLoad();
        boolean has = false;
        try {
            has = DownloadManager.getMovieDownload().addNewDownload(this, true, false);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached after a caught DbException too, so the view hears false instead of nothing.
        getCallBack().addNewMovieDownloadTaskResult(has);
        return has;
    }

    /**
     * Only a task that was added is tagged onlyAllowWiFi and stopped; when adding fails, the
     * record is left as it was.
     */
    private void addNewMovieStopDownloadTask() {
        boolean has = addNewMovieDownloadTask();
        if (has) {
            downloadInfo.setTag("onlyAllowWiFi");
            DownloadManager.getMovieDownload().stopDownload(downloadInfo);
        }
    }

    /**
     * True when the download manager holds a record with this id, whatever its state.
     */
    public boolean isMovieInDownList(int id) {
        MovieDownloadInfo fileInfo = DownloadManager.getMovieDownload().getFileInfoById(id);
        return fileInfo != null;
    }

    /**
     * Sends a like or an unlike for a comment: cancel is 1 when isUnAdmire is true and 0
     * otherwise. The success listener has an empty body, so no success method on the callback is
     * called here.
     */
    public void addMovieCommentAdmire(String movieId, boolean isUnAdmire) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("id", movieId);
        maps.put("cancel", isUnAdmire ? "1" : "0");
        HttpRequest.instance().addMovieCommentAdmire(maps, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> o) {

            }
        }, getCallBack());
    }

    /**
     * The row position is captured by the listener and handed back unchanged with the response.
     */
    public void reportMovieComment(int movieId, String commentId, int position) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("movieid", movieId + "");
        maps.put("id", commentId);
        HttpRequest.instance().reportMovieComment(maps, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> objectRetrofitResponse) {
                getCallBack().reportMovieCommentBack(objectRetrofitResponse, position);
            }
        }, getCallBack());
    }

    /**
     * The page size is 8 * 1, which is 8. isbobovip is 1 only when the user is both logged in and
     * a VIP, and 0 otherwise.
     */
    public void requestData(int movieId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", movieId + "");
        maps.put("pagesize", String.valueOf(8 * 1));
        maps.put("isbobovip", UserConstant.isLogin() && UserConstant.isBoboVip() ? "1" : "0");
        HttpRequest.instance().requestMovieDetail(maps, new Action1<RetrofitResponse<ResponseMovieDetailInfo>>() {
            @Override
            public void call(RetrofitResponse<ResponseMovieDetailInfo> returnObject) {
                getCallBack().requestDataBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * The user id and session are added only when logged in, so an anonymous request carries just
     * the movie, paging and fixed fields. Each page asks for 20 comments with subsize 2, and id is
     * fixed at 0.
     */
    public void requestComments(int movieId, int pageindex) {
        Map<String, String> maps = new HashMap<>();

        if (UserConstant.isLogin()) {
            maps.put("userid", UserConstant.getUserId());
            maps.put("sessid", UserConstant.getSeesionId());
        }

        maps.put("movieid", movieId + "");
        maps.put("pageindex", pageindex + "");
        maps.put("pagesize", "20");
        maps.put("subsize", "2");
        maps.put("id", "0");
        HttpRequest.instance().requestMovieCommentList(maps, new Action1<RetrofitResponse<ResponseCommentList>>() {
            @Override
            public void call(RetrofitResponse<ResponseCommentList> returnObject) {
                getCallBack().requestCommentsBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * Unlike requestIsGood and the follow methods, which read the user id and session from
     * UserConstant, this method and the two favorite methods below take them as arguments.
     */
    public void queryIsUserFavorites(String userId, String sessionId, int movieId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", userId);
        maps.put("sessid", sessionId);
        maps.put("movieid", movieId + "");
        HttpRequest.instance().queryUserFavorite(maps, new Action1<RetrofitResponse<Object>>() {

            @Override
            public void call(RetrofitResponse<Object> returnObject) {
                // A null response or null header ends the listener without calling the view, so
                // the view receives no answer in that case; the same guard appears in the
                // favorite, like and follow listeners below.
                if (returnObject == null || returnObject.getHeader() == null) {
                    return;//用户未登陆或者错误
                }

                getCallBack().queryIsUserFavoritesBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * Adds the movie to the given user's favorites; the response goes to addUserFavoritesBack
     * unless the guard drops it.
     */
    public void addUserFavorites(String userId, String sessionId, int movieId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", userId);
        maps.put("sessid", sessionId);
        maps.put("movieid", movieId + "");
        HttpRequest.instance().addUserFavorites(maps, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> returnObject) {
                if (returnObject == null || returnObject.getHeader() == null) {
                    return;//用户未登陆或者错误
                }

                getCallBack().addUserFavoritesBack(returnObject);

            }
        }, getCallBack());
    }

    /**
     * Removes the movie from the given user's favorites, with the same null guard before the view
     * is told.
     */
    public void deleteUserFavorites(String userId, String sessionId, int movieId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", userId);
        maps.put("sessid", sessionId);
        maps.put("movieid", movieId + "");
        HttpRequest.instance().deleteUserFavorites(maps, new Action1<RetrofitResponse<Object>>() {

            @Override
            public void call(RetrofitResponse<Object> returnObject) {
                if (returnObject == null || returnObject.getHeader() == null) {
                    return;//用户未登陆或者错误
                }

                getCallBack().deleteUserFavoritesBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * Asks whether the current user has liked this movie; the result goes to requestIsGoodBack.
     */
    public void requestIsGood(int movieId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("movieid", movieId + "");
        HttpRequest.instance().requestIsGood(maps, new Action1<RetrofitResponse<Object>>() {

            @Override
            public void call(RetrofitResponse<Object> returnObject) {
                if (returnObject == null || returnObject.getHeader() == null) {
                    return;//用户未登陆或者错误
                }

                getCallBack().requestIsGoodBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * Sends the like through requestAddLike and reports it to requestSetGoodBack; no unlike is
     * sent from this method.
     */
    public void requestSetGood(int movieId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("movieid", movieId + "");
        HttpRequest.instance().requestAddLike(maps, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> returnObject) {
                if (returnObject == null || returnObject.getHeader() == null) {
                    return;//用户未登陆或者错误
                }

                getCallBack().requestSetGoodBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * follow_userid is the user being checked, and userid is the current user.
     */
    public void checkFollow(String followUserId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("follow_userid", followUserId);
        HttpRequest.instance().checkUgcFollow(maps, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> returnObject) {
                if (returnObject == null || returnObject.getHeader() == null) {
                    return;//用户未登陆或者错误
                }

                getCallBack().checkFollowBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * Follows the given user as the current user; the guarded response goes to addFollowBack.
     */
    public void addFollow(String followUserId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("follow_userid", followUserId);
        HttpRequest.instance().addUgcFollow(maps, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> returnObject) {
                if (returnObject == null || returnObject.getHeader() == null) {
                    return;//用户未登陆或者错误
                }

                getCallBack().addFollowBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * Unfollows the given user; the guarded response goes to delFollowBack.
     */
    public void delFollow(String followUserId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("follow_userid", followUserId);
        HttpRequest.instance().delUgcFollow(maps, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> returnObject) {
                if (returnObject == null || returnObject.getHeader() == null) {
                    return;//用户未登陆或者错误
                }

                getCallBack().delFollowBack(returnObject);
            }
        }, getCallBack());
    }

    /**
     * Posts a new comment with id 0, while requestAddReplyComment uses the same endpoint with the
     * replied-to id. origin is not sent and is only passed back to the view with the response.
     */
    public void requestAddComment(String content, final String origin, int movieId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("movieid", movieId + "");
        maps.put("content", content);
        maps.put("id", "0");
        HttpRequest.instance().addMovieComment(maps, new Action1<RetrofitResponse<ResponseCommentMessageInfo>>() {
            @Override
            public void call(RetrofitResponse<ResponseCommentMessageInfo> returnObject) {
                getCallBack().requestAddCommentBack(returnObject, origin);
            }
        }, getCallBack());


    }

    /**
     * The content is the params' encoded comment, and id is the reply id from the same params. The
     * whole params object is returned to the view with the response.
     */
    public void requestAddReplyComment(int movieId, final NewCommentEvent.ReplyCommentParams replyCommentParams) {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserConstant.getUserId());
        maps.put("sessid", UserConstant.getSeesionId());
        maps.put("movieid", movieId + "");
        maps.put("content", replyCommentParams.getEncodeComment());
        maps.put("id", replyCommentParams.getReplyId() + "");
        HttpRequest.instance().addMovieComment(maps, new Action1<RetrofitResponse<ResponseCommentMessageInfo>>() {
            @Override
            public void call(RetrofitResponse<ResponseCommentMessageInfo> returnObject) {
                getCallBack().requestAddReplyCommentBack(returnObject, replyCommentParams);
            }
        }, getCallBack());

    }

    /**
     * Only the movie id is sent, and the listener forwards the returned URL string to the view as
     * it is.
     */
    public void requestMp4DownLoadUrl(int movieId) {
        HttpRequest.instance().requestMovieDownloadUrl(movieId + "", new Action1<String>() {
            @Override
            public void call(String url) {
                getCallBack().requestMp4DownLoadUrlBack(url);
            }
        }, getCallBack());
    }


    /********************************************************************************************统计*****************************************************************************************************************/

    /**
     * 评论统计
     *
     * @param movieName
     */
    public void statScrollToComment(String movieName) {
        // Sends two events: one tagged with the movie name, and the shared detail-action event
        // with the comment operation.
        HashMap<String, String> param = new HashMap<>();
        param.put("name", movieName);
        MobclickAgent.onEvent(mContext, UMengConstants.DETAIL_MESSAGE, param);

        /**
         * 详情页操作
         */
        Map<String, String> param2 = new HashMap<>();
        param2.put("operation", "评论");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", param2);
    }

    /**
     * 广告点击
     *
     * @param title
     */
    public void statAdsClick(String title) {
        // Records an ad click keyed by the ad title.
        HashMap<String, String> param = new HashMap<>();
        param.put("title", title);
        MobclickAgent.onEvent(mContext, UMengConstants.DETAIL_ADRECOMMEND, param);
    }

    /**
     * 收藏统计
     */
    public void statAddCollect(String movieName) {
        // Records a favorite click keyed by the movie name; statRequestCollect sends the operation
        // event separately.
        HashMap<String, String> param = new HashMap<>();
        param.put("name", movieName);
        MobclickAgent.onEvent(mContext, UMengConstants.DETAIL_FAVORCLK, param);
    }

    /**
     * 点赞统计
     */
    public void statSetGood(String movieName) {
        // Records a like click keyed by the movie name; statRequestSetGood sends the operation
        // event separately.
        HashMap<String, String> param = new HashMap<>();
        param.put("name", movieName);
        MobclickAgent.onEvent(mContext, UMengConstants.DETAIL_LIKECLK, param);
    }

    /**
     * 点赞，操作统计
     */
    public void statRequestSetGood() {
        Map<String, String> param = new HashMap<>();
        param.put("operation", "点赞");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", param);
        // Also writes the sent operation value to the log under the umeng tag.
        LogUtil.i("umeng", "operation = " + param.get("operation"));
    }

    /**
     * 收藏，取消收藏统计
     *
     * @param isCancel
     */
    public void statRequestCollect(boolean isCancel) {
        Map<String, String> param = new HashMap<>();
        // isCancel chooses the remove-favorite label over the add-favorite label.
        param.put("operation", isCancel ? "删除收藏" : "收藏");

        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", param);
        LogUtil.i("umeng", "operation = " + param.get("operation"));
    }


    /**
     * 添加缓存统计
     *
     * @param name
     */
    public void statAddCache(String name) {
        // Called at the start of startMovieDownLoad with the raw, untrimmed title.
        HashMap<String, String> param = new HashMap<>();
        param.put("name", name);
        MobclickAgent.onEvent(mContext, UMengConstants.DETAIL_DOWNCLK, param);
    }

    /**
     * 下载所用网络类型统计
     *
     * @param type
     */
    public void statDownLoadType(String type) {
        HashMap<String, String> param = new HashMap<>();
        param.put("netType", type);
        // The callers in this presenter pass "wifi" or "mobile".
        MobclickAgent.onEvent(mContext, UMengConstants.DOWNLOAD_NET_TYPE, param);
    }

    /**
     * 立即下载
     */
    public void statStartDownLoad() {
        // Sent each time addNewMovieDownloadTask runs, before the add is tried, so failed adds are
        // counted too.
        Map<String, String> param = new HashMap<>();
        param.put("operation", "下载");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", param);
        LogUtil.i("umeng", "operation = " + param.get("operation"));
    }

    /**
     * 关注，取消关注
     *
     * @param isCancel
     */
    public void statFollowAction(boolean isCancel) {
        Map<String, String> param = new HashMap<>();
        // isCancel chooses the unfollow label over the follow label.
        param.put("operation", isCancel ? "取消关注" : "关注");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", param);
        LogUtil.i("umeng", "operation = " + param.get("operation"));
    }

    /**
     * 展开
     */
    public void statIntroOpen() {
        // Operation event for expanding the introduction.
        Map<String, String> param = new HashMap<>();
        param.put("operation", "展开");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", param);
    }

    /**
     * 播主
     */
    public void statUpMaster() {
        // Operation event for the uploader action.
        Map<String, String> param = new HashMap<>();
        param.put("operation", "播主");
        MobclickAgent.onEvent(mContext, "movie_3d_detail_action", param);
    }
}
