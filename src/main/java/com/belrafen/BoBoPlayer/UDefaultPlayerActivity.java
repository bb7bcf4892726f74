/*
 * Hosts the Unity player for one video and routes its launch intent into a Unity message chosen by
 * the extra_portal value. The first two portals send hand-panorama movies; the others fill the
 * movie fields and may send a play message. Unity calls back the Unity* methods, which run UI work
 * on the main thread. Those callbacks show the barrage input box, share or reward dialogs, hide
 * the keyboard, open an uploader page, and broadcast watch time. Each new intent in onNewIntent
 * repeats the routing. The share board exists only for the partal_vrpano portal and is created in
 * onStart, so sharing depends on that order.
 */
package com.belrafen.BoBoPlayer;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.UserInfoUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.TaskToast;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.iconstants.common.TaskTypeConstants;
import com.lanvevio.iconstants.immersion.ImmersionConstant;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.router.ClassUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.belrafen.BoBoPlayer.entity.MovieEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UDefaultPlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "Bobo===>unity<===";

    /**
     * Replaced on every routed intent; onStart and onActivityResult compare it with
     * "partal_vrpano" to decide whether the share board is used.
     */
    private volatile String mIntentPortal = "";
    private BBShareBoard mBBShareBoard;
    private volatile int isOnlineVideo = 1;
    private int mMovieType;
    private int mMovieMode;
    private int mRatio = 0;
    /**
     * Stored as 1 or 0 from the isOverall extra and sent to Unity as the isOver string.
     */
    int isPanorama;
    private boolean mIsBorder = false;
    private boolean mIsHd = false;
    private boolean mIs180 = false;

    //视频播放相关
    private String mMoviePath = "";
    private volatile int mMovieId;
    String mMovieName = "";

    //弹幕 键盘相关
    View mEditLayoutView;
    /**
     * Passed to StringUtil.checkBadWord when a barrage is sent; this class never adds entries to
     * it.
     */
    ArrayList<String> mBadWords = new ArrayList<>();
    private BBShareBoard.Builder mBBShareBoardBuilder;

    Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        // Must be created before setNormalPlayerInfo, which serializes the movie entity with it.
        mGson = new Gson();
        Intent intent = getIntent();
        setNormalPlayerInfo(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity routes the new intent again, so Unity receives a fresh play message
        // for it.
        if (intent != null) {
            setNormalPlayerInfo(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");
        // Creates the share board once for the partal_vrpano portal; later starts keep the
        // existing instance.
        if (mIntentPortal.equals("partal_vrpano")) {
            if (mBBShareBoard == null) {
                mBBShareBoard = new BBShareBoard(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        LogUtil.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share-board activities are forwarded only when the portal and board match
        // the case set up in onStart.
        if (mIntentPortal.equals("partal_vrpano")) {
            if (mBBShareBoard != null) {
                mBBShareBoard.setActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Chooses the Unity message by portal: each of the first two portals sends one hand-panorama
     * message, the last branch fills the shared movie fields and may send a play message.
     */
    private void setNormalPlayerInfo(Intent intent) {
        mIntentPortal = intent.getStringExtra("extra_portal");
        if (mIntentPortal.equals("partal_local_cached_vrpano")) {
            //缓存id
            int cachedMovieID = intent.getIntExtra("id", 0);
            //是否3D
            String is3D = intent.getStringExtra("is3d");
            //是否正视频
            String isOVER = intent.getStringExtra("isover");
            //视频名称
            String currentPlayMovieName = intent.getStringExtra("movieName");
            String path = intent.getStringExtra("video_path");
            //是否180外拍视频
            boolean is180 = intent.getBooleanExtra("is180", false);
            // The local cached panorama carries a url but stores nothing in the activity fields,
            // unlike the default branch.
            MovieEnity movieEnity = new MovieEnity();
            movieEnity.id = cachedMovieID + "";
            movieEnity.videoName = currentPlayMovieName;
            movieEnity.isOver = isOVER;
            movieEnity.is3D = is3D;
            movieEnity.url = path;
            movieEnity.is180 = is180 ? "1" : "0";
            // With one argument sendMsg2 adds no separator, so Unity receives the JSON text
            // unchanged.
            mTalkToUnity.sendMsg2("SendHandPanoLocalMovieMessage", mGson.toJson(movieEnity));

        } else if (mIntentPortal.equals("partal_vrpano")) {
            // The online panorama sends the same fields minus url, so Unity gets the video only by
            // id.
            int cachedMovieID = intent.getIntExtra("id", 0);
            String is3D = intent.getStringExtra("is3d");
            String isOVER = intent.getStringExtra("isover");
            String currentPlayMovieName = intent.getStringExtra("movieName");
            //是否180外拍视频
            boolean is180 = intent.getBooleanExtra("is180", false);
            MovieEnity movieEnity = new MovieEnity();
            movieEnity.id = cachedMovieID + "";
            movieEnity.videoName = currentPlayMovieName;
            movieEnity.isOver = isOVER;
            movieEnity.is3D = is3D;
            movieEnity.is180 = is180 ? "1" : "0";
            mTalkToUnity.sendMsg2("SendHandPanoMovieMessage", mGson.toJson(movieEnity));
        } else {
            // Defaults apply when extras are missing: ratio 1, mode 1, isOverall false, id 0. Portals
            // not matched below only update these fields and send nothing to Unity.
            mIsBorder = intent.getBooleanExtra(ImmersionConstant.KEY_MOVIE_IS_BORDER, false);
            mIsHd = intent.getBooleanExtra(ImmersionConstant.KEY_MOVIE_IS_HD, false);
            mRatio = intent.getIntExtra(ImmersionConstant.KEY_MOVIE_RATIO, 1);
            mIs180 = intent.getBooleanExtra(ImmersionConstant.KEY_MOVIE_IS_180, false);
            mMoviePath = intent.getStringExtra("video_path");
            mMovieId = intent.getIntExtra("id", 0);
            mMovieName = intent.getStringExtra("video_name");
            isPanorama = intent.getBooleanExtra("isOverall", false) ? 1 : 0;
            mMovieMode = intent.getIntExtra("video_mode", 1);
            intent.getStringExtra("current_time");
            int type = intent.getIntExtra("type", 0);
            LogUtil.d(TAG, "intentPortal: " + mIntentPortal + ", movieID: " + mMovieId + "\n" +
                    "type:" + type + "  isPanor: " + isPanorama + ", mode: " + mMovieMode + "\n" +
                    "path: " + mMoviePath + "    name :" + mMovieName);
            // Online playback sends the id, and mode and panorama flags become is3D and isOver
            // strings, e.g. mode 1 and isOverall true → is3D "1", isOver "1".
            if (mIntentPortal.equals("portal_movie_detail")
                    || mIntentPortal.equals("portal_player_activity")
                    ) {
                //后台的视频播放接口
                MovieEnity movieEnity = new MovieEnity();
                movieEnity.id = mMovieId + "";
                movieEnity.is3D = mMovieMode + "";
                movieEnity.isOver = isPanorama + "";
                movieEnity.videoName = mMovieName;
                mTalkToUnity.sendMsg2("SendMovieMessage", mGson.toJson(movieEnity));
            } else if (mIntentPortal.equals("portal_local_from_preimmersion") ||
                    mIntentPortal.equals("portal_fly_from_preimmersion")) {
                //本地视频播放接口
                MovieEnity movieEnity = new MovieEnity();
                // If the video_path extra is absent, mMoviePath is null and this concatenation
                // yields the text "null".
                movieEnity.url = mMoviePath + "";
                movieEnity.is3D = mMovieMode + "";
                movieEnity.isOver = isPanorama + "";
                movieEnity.videoName = mMovieName;
                movieEnity.is180 = mIs180 ? "1" : "0";
                movieEnity.source = PlayerConstants.SOURCE_LOCAL;
                // Uses the `*`-joined sendMsg3 channel; with one argument the JSON is sent as is.
                mTalkToUnity.sendMsg3("SendMoviePlayURL", mGson.toJson(movieEnity));
            } else if (mIntentPortal.equals("portal_download_from_preimmersion")) {
                //本地已缓存视频播放接口
                MovieEnity movieEnity = new MovieEnity();
                movieEnity.url = mMoviePath + "";
                movieEnity.is3D = mMovieMode + "";
                movieEnity.isOver = isPanorama + "";
                movieEnity.videoName = mMovieName;
                // Same message as local playback; only source tells Unity the file is a finished
                // download, and is180 is left unset here.
                movieEnity.source = PlayerConstants.SOURCE_CACHED_NORMAL;
                mTalkToUnity.sendMsg3("SendMoviePlayURL", mGson.toJson(movieEnity));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Posted to the UI thread so the soft keyboard is hidden before the default back handling
        // finishes the activity.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.hideSoftInputWindow(UDefaultPlayerActivity.this);
                UDefaultPlayerActivity.super.onBackPressed();
            }
        });
    }

    public void UnitySendWatchDuration(int duration) {
        Intent intent = new Intent("com.lanvevio.splayer.activity.watch.duration");
        // Widened to long so the broadcast extra has the long type; receivers reading an int would
        // not find it.
        intent.putExtra("play_duration", (long) duration);
        sendBroadcast(intent);
    }

    /**
     * 弹幕
     */
    void UnityWriteBarrage() {
        LogUtil.e(TAG, "UnityWriteBarrage");
        // Not logged in opens the login screen instead of the input box. Otherwise the edit view
        // is added over the player, and each text change, cancel and confirm is reported to Unity.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoUtil.isLogin()) {
                    startActivity(new Intent(UDefaultPlayerActivity.this, ClassUtil.getLoginActivityClass()));
                    return;
                }
                final FrameLayout layout = getGvrLayout();
                // Inflated without a parent, so a new view is created and added on every call, and
                // mEditLayoutView then points at the newest one.
                mEditLayoutView = LayoutInflater.from(UDefaultPlayerActivity.this).inflate(R.layout.fragment_vr_pano_edit_msg, null);
                layout.addView(mEditLayoutView);
                final EditText editText = (EditText) mEditLayoutView.findViewById(R.id.id_edit_send_msg);
                editText.setFocusable(true);
                editText.requestFocus();
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Sends the full current text on every edit, not just the change.
                        mTalkToUnity.sendMsg("KeyboardValueChange", s.toString());
                    }
                });

                TextView cancelView = (TextView) mEditLayoutView.findViewById(R.id.id_cancel);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceUtil.hideSoftInputWindow(UDefaultPlayerActivity.this);
                        // Removes the view from the layout captured when it was shown, then tells
                        // Unity with an empty message.
                        layout.removeView(mEditLayoutView);
                        mTalkToUnity.sendMsg("KeyboardCancel", "");
                    }
                });

                TextView sendMsgView = (TextView) mEditLayoutView.findViewById(R.id.id_send_msg);
                sendMsgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No network keeps the input box open and sends nothing.
                        if (!NetworkUtils.isNetworkAvailable(UDefaultPlayerActivity.this)) {
                            ToastUtil.show(UDefaultPlayerActivity.this, getResources().getString(R.string.network_disconnect));
                            return;
                        }
                        // Emptiness is tested after trimming, so whitespace-only input shows the
                        // empty-input toast.
                        if (!editText.getText().toString().trim().isEmpty()) {
                            //检测是否有敏感词
                            if (StringUtil.checkBadWord(editText.getText().toString(), mBadWords, UDefaultPlayerActivity.this)) {
                                return;
                            }
                            Map<String, String> params = new HashMap<>();
                            // Unity receives a JSON object with one key, e.g. {"text":"hello"}.
                            params.put("text", editText.getText().toString().trim());
                            String json = mGson.toJson(params);
                            mTalkToUnity.sendMsg("KeyboardConfirm", json);
                            DeviceUtil.hideSoftInputWindow(UDefaultPlayerActivity.this);
                            layout.removeView(mEditLayoutView);
                        } else {
                            ToastUtil.showToast(getResources().getString(R.string.input_msg_is_empty));
                        }
                    }
                });

            }
        });
    }

    /**
     * 弹幕统计
     *
     * @param isSucceed
     * @param text
     */
    public void UnitySendDanMuStatistics(boolean isSucceed, String text) {
        // Only a successful send shows the task toast of type 103; failures show nothing.
        if (isSucceed) {
            TaskToast.newToast(AppContext.mContext).makeText(TaskTypeConstants.getToastTextByType(103, text)).show();
        }
    }

    /**
     * 分享视频
     *
     * @param videoId
     * @param crossImgUrl
     * @param summary
     * @param videoName
     */
    public void UnityShareVideo(final String videoId, final String crossImgUrl, final String summary, final String videoName) {
        LogUtil.v(TAG, "UnityShareVideo: " + videoId + "   " + videoName + "   " + summary + "    " + crossImgUrl);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share link is built from videoId alone; the summary, image and name only
                // fill the share card.
                mBBShareBoardBuilder = new BBShareBoard.Builder()
                        .setTargetUrl("http://api.videohost.example/cli/shared/movie/id/" + videoId)
                        .setShareContent(summary)
                        .setShareImage(crossImgUrl)
                        .setSharedTitle(videoName);
                // Needs mBBShareBoard, which onStart creates only when the portal is
                // partal_vrpano.
                mBBShareBoard.showShareBoard(mBBShareBoardBuilder, new BBShareBoard.SharedListener() {

                    @Override
                    public void onSharedSuccess(String shareType) {
                        ToastUtil.show(UDefaultPlayerActivity.this, "分享成功！");
                    }

                    @Override
                    public void onError() {
                        ToastUtil.show(UDefaultPlayerActivity.this, "分享失败！");
                    }
                });
            }
        });
    }

    /**
     * 弹出打赏Dialog
     *
     * @param up_master_id
     * @param master_avatar
     * @param targetId
     */
    void UnityVideoReward(String up_master_id, String master_avatar, String targetId) {
        // Type "1" is passed with the video as reward_movie_id. The analytics event below is
        // recorded even when the dialog falls back to the login screen.
        showRewardDialog(up_master_id, master_avatar, targetId, "1");
        //友盟统计 BaiDu
        HashMap<String, String> map = new HashMap<>();
        map.put("title", "视频播放结束");
        LogUtil.i("baidu", "title = " + map.get("title"));
        MobclickAgent.onEvent(UDefaultPlayerActivity.this, "reward_button", map);
        LogUtil.i("umeng", "title = " + map.get("title"));
    }

    /**
     * 显示输入键盘
     */
    void UnityShowSoftKeyboard() {
        DeviceUtil.showSoftInputWindow(this);
    }

    /**
     * 隐藏输入键盘 是否移除弹幕输入框
     *
     * @param isRemoveView
     */
    void UnityHideKeyboard(boolean isRemoveView) {
        // Keyboard hiding runs on the caller's thread, while view removal is posted to the UI
        // thread.
        DeviceUtil.hideSoftInputWindow(this);
        if (isRemoveView) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getGvrLayout().removeView(mEditLayoutView);
                }
            });
        }
    }

    /**
     * 跳转到up主
     */
    void UnityNavToUpmaster(final String userId) {
        // The uploader's id reaches the center screen as the USER_ID extra.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent userintent = new Intent(UDefaultPlayerActivity.this, ClassUtil.getMyCenterActivityClass());
                userintent.putExtra("USER_ID", userId);
                startActivity(userintent);
            }
        });
    }

    private void showRewardDialog(final String up_master_id, final String master_avatar, final String targetId, final String type) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not logged in opens login and shows no dialog; the login check happens on the UI
                // thread at show time.
                if (!UserInfoUtil.isLogin()) {
                    startActivity(new Intent(UDefaultPlayerActivity.this, ClassUtil.getLoginActivityClass()));
                    return;
                }
                Bundle args = new Bundle();
                DialogFragment rewardDialogFragment;
                args.putString("up_master_id", up_master_id);
                args.putString("master_avatar", master_avatar);
                args.putString("type", type);
                args.putString("reward_movie_id", targetId);

                try {
                    // The fragment comes from ClassUtil; a null result is skipped and a wrong type
                    // is caught, so either case shows no dialog.
                    rewardDialogFragment = (DialogFragment) ClassUtil.getNotV4RewardDialogFragmentInstance(args);
                    if (rewardDialogFragment != null) {
                        rewardDialogFragment.show(getFragmentManager(), "BoBoGroupRewardDialogFragment");
                    }
                } catch (ClassCastException cce) {
                    cce.printStackTrace();
                }
            }
        });

    }
}
