/*
 * Bridges the Android side and the Unity player: Unity calls these public methods to read the
 * request address, the signature, the version, login data and video lists, and Android pushes
 * results back through UnityUitl message calls. The local list is sent once from a background scan
 * and then reused from mLocalMovieJson. The download list is rebuilt from DownloadManager on each
 * call. The sendMsg1/2/3 variants join their arguments with a different separator (`[*]`, `_`,
 * `*`) before forwarding, so Unity must split on the matching one.
 */
package com.belrafen.BoBoPlayer;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.sp.UserInfoUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.idownload.filedownload.DownloadManager;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.local.LocalVideoScanner;
import com.lanvevio.ientitybase.entity.immesion.VideoInfo;
import com.lanvevio.inetwork.BoboRequestApi;
import com.google.gson.Gson;
import com.google.unity.UnityUitl;
import com.belrafen.BoBoPlayer.entity.CachedMovie;
import com.belrafen.BoBoPlayer.entity.LocalMovie;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class TalkToUnity {

    static final String UNITY_OBJ = "BOBOManager";
    static final String TAG = "Bobo===>unity<===";

    Gson mGson;
    String mLocalMovieJson;
    /**
     * Set only by the Activity constructor; the no-arg constructor leaves it null, and none of the
     * methods here read it.
     */
    Activity mContext;

    public TalkToUnity() {
        mGson = new Gson();
    }

    public TalkToUnity(Activity context) {
        mContext = context;
        mGson = new Gson();
    }

    public static String UnityGetRequestAPI() {
        LogUtil.d(TAG,"UnityGetRequestAPI");
        return "http://api.videohost.example/";
    }

    public String getAndroidRequestSign() {
        LogUtil.d(TAG,"getAndroidRequestSign");
        return BoboRequestApi.getSign();
    }

    public String getAndroidVersionName() {
        LogUtil.d(TAG,"getAndroidVersionName");
        return BoboRequestApi.getVersionName();
    }

    /**
     * Result arrives asynchronously through the scanner callback, not as a return value, so Unity
     * must wait for the SendLocalData message.
     */
    public void getLocalList() {
        // A previous result is resent without rescanning. This includes the empty no-permission
        // result cached below, so a permission granted later takes effect only with a new
        // TalkToUnity instance.
        if (mLocalMovieJson != null){
            UnityUitl.sendMsg("SendLocalData", mLocalMovieJson);
            return;
        }
        boolean hasPermission = PermissionUtil.hasPermission(AppContext.mContext, Permission.STORAGE);
        if (!hasPermission) {//无读写权限
            // The assignment inside the argument caches the empty LocalMovie JSON in the same step
            // as sending it.
            UnityUitl.sendMsg("SendLocalData", mLocalMovieJson = mGson.toJson(new LocalMovie()));
            return;
        }

        //有读写权限本地获取
        LocalVideoScanner localVideoScanner = new LocalVideoScanner(new LocalVideoScanner.ScannerCallback() {
            @Override
            public void onScannerComplete(List<VideoInfo> videoInfos) {
                LocalMovie localMovieRootMsg = new LocalMovie();
                for (VideoInfo info : videoInfos) {
                    LocalMovie.LocalMovieEntity entity = new LocalMovie.LocalMovieEntity();
                    entity.setName(info.title);
                    entity.setUrl(info.path);
                    entity.setThumbnailFile("file://" + info.image_url);
                    localMovieRootMsg.body.add(entity);
                    LogUtil.e(TAG,"local: img: "+info.image_url+"\n"+ info.toString());
                }
                String localMovieJson = mGson.toJson(localMovieRootMsg);
                UnityUitl.sendMsg("SendLocalData", localMovieJson);
                // Cached only after the send, so a second getLocalList call during a running scan
                // starts another scan.
                mLocalMovieJson = localMovieJson;
            }

            @Override
            public void onUpdateItem(int index) {
                //do nothing;
            }
        });
        localVideoScanner.execute();
    }

    /**
     * 获取缓存的视频信息
     */
    public void getDownloadList() {
        List<MovieDownloadInfo> downloadInfoList = DownloadManager.getMovieDownload().getDownloadInfoList();
        CachedMovie cachedMovie = new CachedMovie();
        // A null list sends nothing at all, while an empty list still sends a CachedMovie with an
        // empty body.
        if (downloadInfoList != null) {
            for (MovieDownloadInfo info : downloadInfoList) {
                // Only finished downloads are listed; paused, failed or running ones are skipped.
                if (info.getDownloadState() == DownloadState.SUCCESS) {
                    CachedMovie.MovieItem movieItem = new CachedMovie.MovieItem();
                    movieItem.localURL = info.getFileSavePath();
                    movieItem.name = info.getFileName();
                    movieItem.imageStr = info.getCoverUrl();
                    // Format and over flags are passed to Unity as their string forms, e.g. 1
                    // becomes "1".
                    movieItem.is3d = info.getVideoformat() + "";
                    movieItem.isover = info.getIsover() + "";
                    cachedMovie.body.add(movieItem);
                }
            }

            String jsonStr = mGson.toJson(cachedMovie);
            LogUtil.d(TAG,""+jsonStr);
            UnityUitl.sendMsg("SendDownloadData", jsonStr);
        }
    }

    /**
     * 未登录时返回游客的 sessid 和 userid，无游客信息则返回空字段
     */
    public String isLogin() {
        // Returns JSON in one of three shapes: full user data when logged in, the tourist id and
        // session when a tourist id is stored, or all-empty fields with isBoboVip false.
        boolean isLogin = UserInfoUtil.isLogin();
        UserInfo userInfo;
        // Read before the login check even though only the not-logged-in branch uses it; an empty
        // stored id selects the all-empty case.
        String touristId = BoboSp.getSP("sp_bobo_user_info").getString("live_sp_tourist_id", "");
        if (isLogin) {
            userInfo = new UserInfo(UserInfoUtil.getUserAvatarUrl(), UserInfoUtil.getRawUserName(), UserInfoUtil.getUserId(), UserInfoUtil
                    .getSeesionId(), UserInfoUtil.isBoboVip());
        } else if (!TextUtils.isEmpty(touristId)) {
            String sessId = BoboSp.getSP("sp_bobo_user_info").getString("live_sp_tourist_sessid", "");
            userInfo = new UserInfo("", "", touristId, sessId, false);
        } else {
            userInfo = new UserInfo("", "", "", "", false);
        }
        return new Gson().toJson(userInfo);
    }

    public void sendMsg(String methodName, String msg) {
        UnityUitl.sendMsg(methodName, msg);
    }

    public void sendMsg1(String methodName, String... args) {
        UnityUitl.sendMsg1(methodName, getString("[*]", args));
    }

    public void sendMsg2(String methodName, String... args) {
        UnityUitl.sendMsg2(methodName, getString("_", args));
    }

    public void sendMsg3(String methodName, String... args) {
        UnityUitl.sendMsg3(methodName, getString("*", args));
    }

    public void sendCMDMsg(Object msg) {
        UnityUitl.sendCMDMsg(mGson.toJson(msg));
    }

    /**
     * Appends the separator after every argument and then cuts from the last separator to the end.
     * Example with "_" and ("a","b"): "a_b_" → "a_b". A single argument is returned unchanged, and
     * null or no arguments give "".
     */
    private String getString(String jointStr, String... args) {
        String joined = "";
        if (args != null && args.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String arg : args) {
                stringBuilder.append(arg).append(jointStr);
            }
            int lastIndex = stringBuilder.lastIndexOf(jointStr);
            stringBuilder.delete(lastIndex, stringBuilder.length());
            joined = stringBuilder.toString();
        }
        return joined;
    }

    /**
     * Serialized by Gson under these exact field names, so Avatar, NickName, UserId, SessId and
     * isBoboVip are the JSON keys Unity reads; renaming a field changes the message.
     */
    class UserInfo {
        String Avatar = "";
        String NickName = "";
        String UserId = "";
        String SessId = "";
        boolean isBoboVip = false;

        public UserInfo() {
        }

        public UserInfo(String avatar, String nickName, String userId, String sessId, boolean boboVip) {
            Avatar = avatar;
            NickName = nickName;
            UserId = userId;
            SessId = sessId;
            isBoboVip = boboVip;
        }

        public String getAvatar() {
            return Avatar;
        }

        public void setAvatar(String avatar) {
            Avatar = avatar;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getSessId() {
            return SessId;
        }

        public void setSessId(String sessId) {
            SessId = sessId;
        }

        public boolean isBoboVip() {
            return isBoboVip;
        }

        public void setBoboVip(boolean boboVip) {
            isBoboVip = boboVip;
        }
    }

    public void mobClickOnlineWithMovieName() {

    }

}
