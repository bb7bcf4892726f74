/*
 * Activity presenter for the movie detail screen. It uploads play progress for logged-in users and
 * finds other open instances of the same activity class whose player is ready, posting each one to
 * the UI handler to be released. It also broadcasts the watch duration divided by 1000.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lanvevio.base.mvp.BaseActivityPresenter;
import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.inetwork.retrofit.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieDetailPresenter extends BaseActivityPresenter<IMovieDetailView> {
    /**
     * Message code posted to the UI handler, with the activity whose player should be released as
     * the message object.
     */
    public static final int RELEASE_PLAYER_LIKE_THIS = 10;

    /**
     * Does nothing when logged out. Both times are sent as the raw long values passed in.
     */
    public void requestUploadUserPlayNote(int movieId, long totalDuration, long playTime) {
        if (UserConstant.isLogin()) {
            Map<String, String> maps = new HashMap<>();
            maps.put("userid", UserConstant.getUserId());
            maps.put("movieid", movieId + "");
            maps.put("sessid", UserConstant.getSeesionId());
            maps.put("time", playTime + "");
            maps.put("totaltime", totalDuration + "");
            HttpRequest.instance().requestUploadUserPlayNote(maps);
        }
    }

    /**
     * 通知停止与当前页面同类型的其他页面中已准备好的播放器
     *
     * @param activity
     */
    public void releasePlayerLikeThis(Activity activity, Handler uiHandler) {
        List<Activity> actList = ApkUtil.getActivitiesByApplication(activity.getApplication());

        for (int m = 0; m < actList.size(); m++) {
            // Matching on class name and skipping the caller by identity leaves only the other
            // instances of this screen. Each one is cast to IMovieDetailActivityCallBack, so that
            // class must implement it.
            if (actList.get(m).getClass().getName().equals(activity.getClass().getName())) { //类型一致
                if (activity != actList.get(m)) {   //不是本身
                    IMovieDetailActivityCallBack activityCallBack = (IMovieDetailActivityCallBack) actList.get(m);
                    if (activityCallBack.isPlayerReady()) {  // 只处理播放器已准备好的页面
                        uiHandler.obtainMessage(RELEASE_PLAYER_LIKE_THIS, actList.get(m)).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * 发送观看时长的通知
     */
    public void sendWatchDurationBroadcast(long duration) {
        Intent intent = new Intent("com.lanvevio.splayer.activity.watch.duration");
        // Integer division rounds down, for example 61500 gives 61.
        intent.putExtra("play_duration", duration / 1000);
        getActivity().sendBroadcast(intent);
    }

}
