/*
 * Lists the device's local videos from MediaStore as a cover flow, with a single 2D view and a
 * side-by-side left/right 3D view, and opens PlayerActivity for the selected item. A worker thread
 * builds a new list, caches each thumbnail as a JPEG named by the MD5 of the video path, and sorts
 * by title. The list is then swapped in on the UI thread and MSG_LOAD_VIDEO_SUCCESS is sent to
 * VideoHandler, which rebuilds the cover flows. currentPosition is shared by key handling, handler
 * messages and the selection listener, and is taken modulo the list size to pick an entity.
 * Accelerometer readings switch the landscape side once a load has finished. A refresh walks
 * external storage, asks the media scanner to scan each video file, and reloads when the walk and
 * every scan have reported.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.livebase.modules.mainpage.adapter.GiftPagerAdatper;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.PlayerActivity;
import com.lanvevio.splayer.util.Logger;
import com.lanvevio.splayer.util.MultimediaTypeUtils;
import com.lanvevio.splayer.util.RotateAnimation;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 视频列表界面，包含视频列表显示，3D模式切换
 *
 */
public class SplitScreenLocalVideoActivity extends BaseActivity implements SensorEventListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a returning
     * player from a returning settings screen.
     */
    private final int REQUEST_CODE_FOR_SETTING = 1;
    private final int REQUEST_CODE_FOR_PLAY = 2;

    /**
     * The what codes handled by VideoHandler. The same handler is given to leftBall and to both 3D
     * cover flows.
     */
    private final static int MSG_LOAD_VIDEO_SUCCESS = 1000;
    private final static int SYSTEM_TIME_SHOW = 1001;
    private final static int COVERFLOW_RIGHT_SCROLL = 1002;
    private final static int COVERFLOW_LEFT_SCROLL = 1003;
    /**
     * Public, so code outside this class can refer to this code.
     */
    public final static int MSG_COVER_FLOW_SELECTE = 1004;
    private final static int MSG_DETECT_PROXIMITY_3D = 1006;
    private final static int MSG_IDLE_TIMEOUT = 1009;
    private final static int MSG_RECHECK_3D_MODE = 1010;
    private final static int MSG_REFRESH_TIME = 1008;
    public static final String TAG = "VideoListActivity";
    /**
     * Used both as the preferences file name and as the key inside it. The value is a comma-joined
     * list of display names hidden from the list, and a refresh clears it.
     */
    public static final String SP_DELETE_VIDEO_LIST = "sp_delete_video_list";
    private TextView tvSysteTime;

    private TextView mTextViewVideoBatteryLift, mTextViewVideoBatteryRight;

    private VideoHandler mHandler;

    // 设置邓控制
    private RadioGroup playMenu;
    // 本地影片界面
    private RadioButton localFilm;
    private LinearLayout noVideoLayout;

    // 2D模式界面
    private RelativeLayout bigRelativeLayout;
    private SplitScreenCoverFlow bigCoverFlow;

    // 3D模式界面
    private LinearLayout smallLinearLayout;
    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;
    private SplitScreenCoverFlow leftCoverFlow;
    private SplitScreenCoverFlow rightCoverFlow;

    // 控制球界面
    private LinearLayout controllerLayout;
    private CountdownView leftBall;
    private CountdownView rightBall;

    // 左右控制球的左右箭头
    private ImageView leftNextImg;
    private ImageView rightNextImg;
    private ImageView leftPrevImg;
    private ImageView rightPrevImg;

    // 左右控制球的文字提示
    private TextView leftRemindTv;
    private TextView rightRemindTv;

    private TextView leftTimeTv;
    private TextView rightTimeTv;

    // 刷新按钮
    private ImageView refurbishButton;

    // logo按钮
    private View goBackLogo;

    // 帮助界面
    private RadioButton playHelp;
    private LinearLayout playHelpCursorLayout;
    private ViewPager vpPlayHelp;

    private SensorManager sensorManager;

    private List<VideoEntity> videoEntities;
    /**
     * Virtual index into the cover flows, not into videoEntities. The entity index is
     * currentPosition % size, so with 4 videos a position of 41 shows the second video (41 % 4 =
     * 1).
     */
    private int currentPosition = 0;
    private boolean is2DMode = false;
    /**
     * Gates onSensorChanged. It is set only by the first load that finds videos and is not reset
     * in this class.
     */
    private boolean loadFinished = false;
    /**
     * Last orientation this class requested. It stays -1 until setPageMode sets it to landscape.
     */
    private int curScreenOrientation = -1;
    /**
     * Cleared by MSG_IDLE_TIMEOUT. MSG_RECHECK_3D_MODE switches to 3D only while it is false.
     */
    private boolean touchFlag = false;

    private BatteryReceiver batteryReceiver;
    private ModeReceiver modeReceiver;

    // 获取"分屏"自定义数据库对象

    private String SETTINGS_SP_NAME = "screenRevCheck";
    private String SETTINGS_SP_REVERSAL_CHECKED = "Reversalchecked";
    private String SETTINGS_SP_MIRROR_CHECKED = "Mirrorchecked";

    /**
     * Loaded in setPageMode and passed to the player as screenReverseCheck and screenMirrorCheck.
     */
    private Boolean mReversalChecked = false;
    private Boolean mMirrorChecked = false;

    /**
     * Remembers that the last load found nothing, so switching back to the local-film tab shows
     * the empty layout instead of the cover flow.
     */
    private boolean showNoVideos = false;

    // Counts a refresh's storage walk and its scan requests that have not reported completion
    // yet. The last scan to finish after the walk reloads the list.
    private final Object scanLock = new Object();
    private int pendingScans = 0;

    public enum BALL_STATE {BALL_MID, BALL_LEFT, BALL_RIGHT, BALL_MOVING};

    /**
     * initController puts this back to BALL_MID.
     */
    private BALL_STATE mState = BALL_STATE.BALL_MID;

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. When the "filefiltchecked" setting is on, files shorter
     * than this are left out of the list.
     */
    private final int FILTT_FILE_SIZE = 2 * 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler must exist before initWidget, which hands it to leftBall. initWidget must
        // run before setPageMode, which animates the containers it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splitscreen_local_video);

        mHandler = new VideoHandler();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        initWidget();

        batteryReceiver = new BatteryReceiver();
        modeReceiver = new ModeReceiver();

        setPageMode();

        IntentFilter intentFilter = new IntentFilter();
        // Registered for the activity's whole life and unregistered in onDestroy, so a player exit
        // broadcast is received even while this screen is paused.
        intentFilter.addAction("com.lanvevio.splayer.activity.EXITBROADCAST");
        registerReceiver(modeReceiver, intentFilter);

        // is2DMode still holds its initial false here, so the activity starts in 3D mode. That
        // also keeps the screen on through DeviceUtil.requireScreenOn.
        if (!is2DMode) {
            changeModeTo3D();
        }

        // Readings arrive from here on, but onSensorChanged ignores them until loadFinished is
        // set.
        initSensor();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both control balls start from their reset state each time the screen comes back, for
        // example after the player returns.
        leftBall.reset();
        rightBall.reset();

        // Loads only when there is no list yet. Returning from the player therefore keeps the
        // current list and position.
        if (videoEntities == null || videoEntities.isEmpty()) {

            // 开始加载视频数据
            loadVideoData();
        }

        // 注册电池监听器
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level is delivered right
        // after registering. It is paired with the unregister in onPause.
        registerReceiver(batteryReceiver, intentFilter);

        // SYSTEM_TIME_SHOW re-posts itself every 15 seconds, so this one message starts the clock
        // loop.
        mHandler.sendEmptyMessage(SYSTEM_TIME_SHOW);
        mHandler.sendEmptyMessage(MSG_REFRESH_TIME);
    }

    @Override
    public void onPause() {

        // 取消刷新
        bigCoverFlow.setReflash(false);
        if (leftBall.isCounting()) {
            leftBall.stopCountdown();
            rightBall.stopCountdown();
        }

        unregisterReceiver(batteryReceiver);
        // Removing these stops the clock loop and the self-repeating auto-scroll messages. A
        // queued load result is dropped as well.
        mHandler.removeMessages(SYSTEM_TIME_SHOW);
        mHandler.removeMessages(MSG_LOAD_VIDEO_SUCCESS);
        mHandler.removeMessages(COVERFLOW_LEFT_SCROLL);
        mHandler.removeMessages(COVERFLOW_RIGHT_SCROLL);
        mHandler.removeMessages(MSG_COVER_FLOW_SELECTE);
        mHandler.removeMessages(MSG_REFRESH_TIME);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the screen-on request made in changeModeTo3D.
        DeviceUtil.releaseScreenOn(this);

        unregisterReceiver(modeReceiver);

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        super.onDestroy();
    }

    // 处理 播放器返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player returns a "mode" extra. false means it left in 3D, so the list switches its
        // views back to 3D. resultCode is not checked.
        if (requestCode == REQUEST_CODE_FOR_PLAY && data != null) {
            if (!data.getBooleanExtra("mode", false)) {
                // 由独立播放器切换回3D
                changeModeTo3D();
                is2DMode = false;
            }
        } else if (requestCode == REQUEST_CODE_FOR_SETTING) {
            // Settings may have changed the reversal or mirror options, so they are read and
            // applied again.
            setPageMode();
        }
    }

    /**
     * Looks up every view and attaches listeners. It must run after mHandler is created, because
     * the handler is passed to leftBall here.
     */
    private void initWidget() {

        // 2D模式下控件初始化
        bigRelativeLayout = (RelativeLayout) findViewById(R.id.video_container_2d);
        noVideoLayout = (LinearLayout) findViewById(R.id.video_no_video_ll);
        bigCoverFlow = (SplitScreenCoverFlow) findViewById(R.id.video_coverflow);

        // 3D模式下控件初始化
        leftCoverFlow = (SplitScreenCoverFlow) findViewById(R.id.video_coverflow_left);
        rightCoverFlow = (SplitScreenCoverFlow) findViewById(R.id.video_coverflow_right);
        smallLinearLayout = (LinearLayout) findViewById(R.id.video_container_3d);
        leftContainer = (RelativeLayout) findViewById(R.id.video_container_left);
        rightContainer = (RelativeLayout) findViewById(R.id.video_container_right);
        leftTimeTv = (TextView) findViewById(R.id.video_time_left_tv);
        rightTimeTv = (TextView) findViewById(R.id.video_time_right_tv);

        tvSysteTime = (TextView) findViewById(R.id.tv_system_time);

        mTextViewVideoBatteryLift = (TextView) findViewById(R.id.textview_video_battery_left);
        mTextViewVideoBatteryRight = (TextView) findViewById(R.id.textview_video_battery_right);

        // 控制球控件初始化
        controllerLayout = (LinearLayout) findViewById(R.id.video_controller_ll);
        leftBall = (CountdownView) findViewById(R.id.video_controller_ball_left);
        rightBall = (CountdownView) findViewById(R.id.video_controller_ball_right);
        leftBall.setBackgroundResource(R.drawable.video_controller_ball);
        rightBall.setBackgroundResource(R.drawable.video_controller_ball);
        // Only the left ball receives the handler.
        leftBall.setHandlerUI(mHandler);
        leftNextImg = (ImageView) findViewById(R.id.video_controller_next_left);
        rightNextImg = (ImageView) findViewById(R.id.video_controller_next_right);
        leftPrevImg = (ImageView) findViewById(R.id.video_controller_prev_left);
        rightPrevImg = (ImageView) findViewById(R.id.video_controller_prev_right);

        leftRemindTv = (TextView) findViewById(R.id.video_controller_remind_left_tv);
        rightRemindTv = (TextView) findViewById(R.id.video_controller_remind_right_tv);

        //刷新按钮
        refurbishButton = (ImageView) findViewById(R.id.video_iv_refurbish);
        refurbishButton.setOnClickListener(this);

        //返回按钮
        goBackLogo = findViewById(R.id.iv_player_logo);
        // onTouch finishes the activity on ACTION_UP and returns false, so the click listener
        // still runs. onClick does nothing for this id.
        goBackLogo.setOnTouchListener(this);
        goBackLogo.setOnClickListener(this);

        // 本地影片与帮助界面切换控件初始化
        playMenu = (RadioGroup) findViewById(R.id.video_radiogroup_play_menu);
        localFilm = (RadioButton) findViewById(R.id.video_radiobutton_local_film);
        playHelp = (RadioButton) findViewById(R.id.video_radiobutton_play_help);
        playMenu.setOnCheckedChangeListener(new PlayMenuCheckedListener());

        // 帮助界面的图文部分初始化
        playHelpCursorLayout = (LinearLayout) findViewById(R.id.vp_play_help_cursor_container);
        vpPlayHelp = (ViewPager) findViewById(R.id.vp_play_help);
        // Builds the help pages and their cursor dots. This needs playHelpCursorLayout, which is
        // looked up just above.
        initVpPlayHelp(vpPlayHelp);

    }


    private void initSensor() {
        // Samples the accelerometer at SENSOR_DELAY_UI rate. onDestroy unregisters it.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @SuppressWarnings("deprecation")
    private void initCovorFlow(boolean is2D) {


        // Called only after a non-empty load. With more than one video the flows start near the
        // middle of a repeating range so both directions can scroll. For example, 3 videos give
        // size*10+1 = 31, and 31 % 3 = 1 shows the second title. A single video starts at 0 and
        // gets the remind3 hint.
        if (videoEntities.size() > 1) {
            currentPosition = videoEntities.size() * 10 + 1;

        } else {
            currentPosition = 0;
            //左右更改button提示
            leftRemindTv.setText(R.string.controller_remind3);
            rightRemindTv.setText(R.string.controller_remind3);
        }

        // 2D模式下的coverflow初始化
        ResourceImageAdapter adapter = new ResourceImageAdapter(this, videoEntities, 1);
        adapter.setHeight(DensityUtil.dip2px(this, 172));
        adapter.setWidth(DensityUtil.dip2px(this, 282));

        bigCoverFlow.setPadding(DensityUtil.dip2px(this, -16));
        bigCoverFlow.setMutiple(10);
        bigCoverFlow.setSpacing(DensityUtil.dip2px(this, -2));
        bigCoverFlow.setAdapter(adapter);
        bigCoverFlow.setSelection(currentPosition);
        bigCoverFlow.setOnItemSelectedListener(new CoverFlowSelectedListener());
        bigCoverFlow.setCallbackDuringFling(false);
        bigCoverFlow.setOnItemLongClickListener(new CoverFlowItemLongClickListener());

        // 3D模式下的coverflow初始化
        ResourceImageAdapter adapter2 = new ResourceImageAdapter(this, videoEntities, 0);
        adapter2.setHeight(DensityUtil.dip2px(this, 176));
        adapter2.setWidth(DensityUtil.dip2px(this, 272));

        leftCoverFlow.setBigCoverFlow(false);
        rightCoverFlow.setBigCoverFlow(false);

        leftCoverFlow.setPadding(DensityUtil.dip2px(this, 25));
        rightCoverFlow.setPadding(DensityUtil.dip2px(this, 25));
        leftCoverFlow.setMutiple(3);
        rightCoverFlow.setMutiple(3);
        // 把它的负值设置的和宽度非常的大,以保证出现中间后面一张图片完全被旁边的盖住的情况
        leftCoverFlow.setSpacing(DensityUtil.dip2px(this, -118));
        rightCoverFlow.setSpacing(DensityUtil.dip2px(this, -118));
        leftCoverFlow.setAdapter(adapter2);
        rightCoverFlow.setAdapter(adapter2);
        // Only the 3D flows get the handler.
        leftCoverFlow.setVideoHandler(mHandler);
        rightCoverFlow.setVideoHandler(mHandler);

        leftCoverFlow.setSelection(currentPosition);
        rightCoverFlow.setSelection(currentPosition);
        // The left flow uses the shared listener, which updates currentPosition and reselects both
        // 3D flows. The right flow only forwards its selection to the left one, so the left flow
        // drives the state.
        leftCoverFlow.setOnItemSelectedListener(new CoverFlowSelectedListener());
        rightCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leftCoverFlow.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // coverflow初始化完毕
        if (is2D) {
            smallLinearLayout.setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            bigRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            bigRelativeLayout.setVisibility(View.GONE);
            smallLinearLayout.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadVideoData() {
        // Without storage permission a toast is shown and the current list stays as it is.
        if (!PermissionUtil.hasPermission(this, Permission.STORAGE)) {
            ToastUtil.showToast(AppContext.mContext, "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u5141\u8bb8\u8bbf\u95ee\u672c\u5730\u7684\u6743\u9650");
            return;
        }
        // MediaStore query, file checks and thumbnail extraction run on a ThreadUtil pool thread
        // to keep the UI thread free.
        ThreadUtil.service().execute(new Runnable() {
            public void run() {

                ContentResolver resolver = getContentResolver();
                // Queries all columns in the provider's default order. sortVideo reorders the list
                // afterwards.
                Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    // A fresh list is filled on the worker thread. It replaces videoEntities on
                    // the UI thread just before MSG_LOAD_VIDEO_SUCCESS is sent.
                    final List<VideoEntity> list = new ArrayList<VideoEntity>();
                    final Message msg = new Message();
                    msg.what = MSG_LOAD_VIDEO_SUCCESS;
                    // arg1 counts thumbnails made in this pass, meaning videos not in the cache
                    // yet. obj holds the title of the last one. VideoHandler uses both for the
                    // new-video toast.
                    msg.arg1 = 0;
                    SharedPreferences sharedPreferences = getSharedPreferences(SP_DELETE_VIDEO_LIST, Context.MODE_PRIVATE);
                    String deleteList = sharedPreferences.getString(SP_DELETE_VIDEO_LIST, "");
                    SharedPreferences sp = getSharedPreferences("systemSettings", Context.MODE_PRIVATE);
                    // Reads the file-size filter switch from the "systemSettings" preferences.
                    boolean fileChecked = sp.getBoolean("filefiltchecked", false);
                    while (cursor.moveToNext()) {
                        VideoEntity video = new VideoEntity();
                        video.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        video.album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                        video.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                        video.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        video.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        video.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        video.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        video.resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));

                        // Rows whose file no longer exists on disk are skipped, as are rows with a
                        // recorded size of 0.
                        File file = new File(video.path);
                        if (!file.exists()) {
                            continue;
                        }
                        if (video.size == 0) {
                            continue;
                        }
                        // 文件大小过滤
                        if (fileChecked && (file.length() < FILTT_FILE_SIZE)) {
                            continue;
                        }
                        // The hidden list is one comma-joined string, such as ",a.mp4,b.mp4". Any
                        // display name stored as an entry in it is left out of the list.
                        if (video.displayName != null && (deleteList + ",").contains("," + video.displayName + ",")) {
                            continue;
                        }
                        // The cache file is named by the MD5 of the video path, so a moved or
                        // renamed video gets a new cache entry and counts as new again.
                        File bitmapCache = new File(GlobalConstants.APP_CACHE_DIRECTORY + File.separator + StringUtil.getMD5(video.path));
                        if (bitmapCache.exists()) {
                            video.bmp = BitmapUtil.getBitMapFromFilePath(bitmapCache.getAbsolutePath());
                        } else {
                            //截取视频缩略图
                            Bitmap bitmap = getBitmapFormVideo(video.path);
                            if(bitmap != null){
                                video.bmp = bitmap;
                                //截取缩略图成功
                                storageBitmap(video.bmp, bitmapCache.getAbsolutePath());
                                msg.arg1++;
                                msg.obj = video.title;
                            }else{
                                video.bmp = BitmapUtil.getBitMapFromResource(SplitScreenLocalVideoActivity.this,
                                        R.drawable.def_cover);
                                storageBitmap(video.bmp, bitmapCache.getAbsolutePath());
                                msg.arg1++;
                                msg.obj = video.title;
                            }
                        }
                        list.add(video);
                    }

                    // The cursor is closed once every row has been read.
                    cursor.close();

                    sortVideo(list);

                    // 2.通知主线程 数据加载完毕
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoEntities = list;
                            mHandler.sendMessage(msg);
                        }
                    });
                }
            }
        });

    }

    /**
     * bitmap写入本地文件
     *
     * @param bitmap
     * @param fpath
     */
    private void storageBitmap(Bitmap bitmap, String fpath) {

        // Replaces any old file, creates the cache directory if needed, and writes the bitmap as
        // JPEG at quality 100. An IOException is only printed, and the caller keeps the bitmap in
        // memory.
        File file = new File(fpath);
        if (file.exists()) {
            file.delete();
        }
        FileUtil.makeDirs(GlobalConstants.APP_CACHE_DIRECTORY);
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 按名称排序
     *
     * @param videos
     */
    private void sortVideo(List<VideoEntity> videos) {
        // Sorts in place with String.compareTo on titles. That compares UTF-16 code units, so
        // upper-case titles sort before lower-case ones: "B" comes before "a".
        Collections.sort(videos, new Comparator<VideoEntity>() {
            @Override
            public int compare(VideoEntity video1, VideoEntity video2) {
                return video1.title.compareTo(video2.title);
            }
        });
    }

    /**
     * 旋转界面
     */
    private void rotationScreen() {
        // The pivot x is a quarter of the screen width, the middle of the left half, and y is the
        // middle of the area below the status bar. For 1920x1080 with a 60 px status bar: centerX
        // = 1920/4 = 480 and centerY = 60 + (1080-60)/2 = 570. The width is divided as an integer.
        int statusBarHeight = DeviceUtil.getStatusBarHeight(this);
        float centerX = getResources().getDisplayMetrics().widthPixels / 4;
        float centerY = statusBarHeight + ((getResources().getDisplayMetrics().heightPixels - statusBarHeight) / 2);
        RotateAnimation animation = new RotateAnimation(centerX, centerY, false, false);
        // fillAfter keeps the containers in their rotated end state until clearAnimation is called
        // in setPageMode.
        animation.setFillAfter(true);
        leftContainer.startAnimation(animation);
        rightContainer.startAnimation(animation);
    }

    /**
     * 切换回控制球的初始状态
     */
    private void initController() {
        // Puts the control balls and arrows back to their idle state. Ball visibility is changed
        // only in 3D mode, where the balls are shown.
        mState = BALL_STATE.BALL_MID;
        if (!is2DMode) {
            leftBall.setVisibility(View.VISIBLE);
            rightBall.setVisibility(View.VISIBLE);
            leftBall.clearAnimation();
            rightBall.clearAnimation();
        }

        // Only the left arrows have their running animations cancelled. All four arrow images are
        // reset below.
        if (leftNextImg.getAnimation() != null) {
            leftNextImg.getAnimation().cancel();
        }
        if (leftPrevImg.getAnimation() != null) {
            leftPrevImg.getAnimation().cancel();
        }
        leftBall.stopCountdown();
        rightBall.stopCountdown();
        leftNextImg.setImageResource(R.drawable.video_controller_next);
        rightNextImg.setImageResource(R.drawable.video_controller_next);
        leftPrevImg.setImageResource(R.drawable.video_controller_prev);
        rightPrevImg.setImageResource(R.drawable.video_controller_prev);
        //左右更改button提示
        leftRemindTv.setText(R.string.controller_remind2);
        rightRemindTv.setText(R.string.controller_remind2);
    }

    /**
     * 切换到3D模式
     */
    private void changeModeTo3D() {
        is2DMode = false;
        // Both 3D flows jump to currentPosition, so the item chosen elsewhere stays selected.
        leftCoverFlow.setSelection(currentPosition);
        rightCoverFlow.setSelection(currentPosition);
        bigRelativeLayout.setVisibility(View.GONE);
        smallLinearLayout.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);
        initController();
        // Keeps the screen on while in 3D. The request is released in onDestroy.
        DeviceUtil.requireScreenOn(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back keeps the default behavior. Every key handled below returns true, which
            // consumes it.
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
            // Headset hook and play/pause open the selected video only in 3D mode. Enter and the
            // other confirm keys below do so in any mode.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (!is2DMode) {
                    mHandler.sendEmptyMessage(MSG_COVER_FLOW_SELECTE);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mHandler.sendEmptyMessage(MSG_COVER_FLOW_SELECTE);
                break;
            // Volume down and media previous step forward (currentPosition + 1) in 3D when there
            // is more than one video, stopping any ball countdown. At Integer.MAX_VALUE the
            // position wraps to 0.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (!is2DMode && videoEntities != null && videoEntities.size() > 1) {
                    leftBall.stopCountdown();
                    rightBall.stopCountdown();
                    if (currentPosition < Integer.MAX_VALUE) {
                        currentPosition++;
                        leftCoverFlow.setSelection(currentPosition);
                        rightCoverFlow.setSelection(currentPosition);
                    } else {
                        currentPosition = 0;
                        leftCoverFlow.setSelection(currentPosition);
                        rightCoverFlow.setSelection(currentPosition);
                    }
                }
                break;
            // Volume up and media next step backward. From 0 the position wraps to size*10-1; with
            // 4 videos that is 39, and 39 % 4 = 3, the last video.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if (!is2DMode && videoEntities != null && videoEntities.size() > 1) {
                    leftBall.stopCountdown();
                    rightBall.stopCountdown();
                    if (currentPosition > 0) {
                        currentPosition--;
                        leftCoverFlow.setSelection(currentPosition);
                        rightCoverFlow.setSelection(currentPosition);
                    } else {
                        currentPosition = videoEntities.size() * 10 - 1;
                        leftCoverFlow.setSelection(currentPosition);
                        rightCoverFlow.setSelection(currentPosition);
                    }
                }
                break;
            // Left and right step by one but do nothing with exactly one video or no list. Left
            // stops at 0 without wrapping.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (currentPosition > 0 && videoEntities != null && videoEntities.size() != 1) {
                    currentPosition--;
                    leftCoverFlow.setSelection(currentPosition);
                    rightCoverFlow.setSelection(currentPosition);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (currentPosition < Integer.MAX_VALUE && videoEntities != null && videoEntities.size() != 1) {
                    currentPosition++;
                    leftCoverFlow.setSelection(currentPosition);
                    rightCoverFlow.setSelection(currentPosition);
                }
                break;
            // Up jumps back 5 when above 5, otherwise back 1 down to 0. For example, 7 becomes 2,
            // then 1, then 0.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (currentPosition > 5) {
                    currentPosition -= 5;
                    leftCoverFlow.setSelection(currentPosition);
                    rightCoverFlow.setSelection(currentPosition);
                } else if (currentPosition > 0) {
                    currentPosition -= 1;
                    leftCoverFlow.setSelection(currentPosition);
                    rightCoverFlow.setSelection(currentPosition);
                }
                break;
            // Down jumps forward 5 and does not check the list.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (currentPosition < Integer.MAX_VALUE) {
                    currentPosition += 5;
                    leftCoverFlow.setSelection(currentPosition);
                    rightCoverFlow.setSelection(currentPosition);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored until the first non-empty load has built the cover flows.
        if (!loadFinished || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        // In 3D the x-axis gravity picks the landscape side. Below -5 m/s² it requests reverse
        // landscape, above +5 normal landscape, and a request is skipped when the display already
        // has that rotation. Readings between -5 and +5 change nothing, so small tilts do not flip
        // the screen.
        if (!is2DMode) {
            // 横竖屏切换
            if (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_270 && event.values[0] < -5) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                // The flag is kept in BoBoApplication and later passed to the player as
                // isTurnRight.
                BoBoApplication.getInstance().setScreenTurnRight(true);
                curScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90 && event.values[0] > 5) {
                BoBoApplication.getInstance().setScreenTurnRight(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                curScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

        // In 2D, a z reading below -3 flips the current orientation. With reversal on, only
        // reverse landscape turns into landscape. With it off, only landscape turns into reverse
        // landscape.
        if (event.values[2] < -3 && is2DMode) {
            if (mReversalChecked) {
                if (curScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    curScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    BoBoApplication.getInstance().setScreenTurnRight(false);
                }
            } else {
                if (curScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    curScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    BoBoApplication.getInstance().setScreenTurnRight(true);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class VideoHandler extends Handler {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_VIDEO_SUCCESS:
                    // An empty or missing list hides the 2D cover flow and shows the no-video
                    // layout. showNoVideos keeps that state for the tab listener.
                    if (videoEntities != null && !videoEntities.isEmpty()) {
                        initCovorFlow(is2DMode);
                        loadFinished = true;
                        showNoVideos = false;
                        noVideoLayout.setVisibility(LinearLayout.GONE);
                        bigCoverFlow.setVisibility(LinearLayout.VISIBLE);

                        // arg1 equal to 1 names the single new video from obj. Above 1 it shows
                        // the count, so 3 new thumbnails show the count 3.
                        if (msg.arg1 == 1) {
                            Toast.makeText(SplitScreenLocalVideoActivity.this,
                                    getString(R.string.video_increase_tips1, (String) msg.obj), Toast.LENGTH_LONG).show();
                        } else if (msg.arg1 > 1) { // 新增多个视频
                            Toast.makeText(SplitScreenLocalVideoActivity.this,
                                    getString(R.string.video_increase_tips2, msg.arg1), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        bigCoverFlow.setVisibility(LinearLayout.GONE);
                        noVideoLayout.setVisibility(LinearLayout.VISIBLE);
                        showNoVideos = true;
                    }
                    break;
                case SYSTEM_TIME_SHOW:
                    // Writes the HH:mm time to all three clock views and re-posts every 15
                    // seconds, so the shown minute can lag by up to 15 seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String time = sdf.format(new Date(System.currentTimeMillis()));
                    leftTimeTv.setText(time);
                    rightTimeTv.setText(time);
                    tvSysteTime.setText(time);
                    mHandler.sendEmptyMessageDelayed(SYSTEM_TIME_SHOW, 15000);
                    break;

                // Switches to 3D when this message arrives in 2D mode.
                case MSG_DETECT_PROXIMITY_3D:
                    if (is2DMode) {
                        changeModeTo3D();
                        is2DMode = false;
                    }
                    break;
                case MSG_COVER_FLOW_SELECTE:

                    if (videoEntities != null && !videoEntities.isEmpty()) {
                        // Records which landscape side is in use, from the current display
                        // rotation, so the player can match it.
                        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                            BoBoApplication.getInstance().setScreenTurnRight(true);
                        } else {
                            BoBoApplication.getInstance().setScreenTurnRight(false);
                        }
                        // The virtual position is mapped to a list index; for example, 41 % 4 = 1
                        // opens the second video. onActivityResult handles the player's result.
                        int pos = videoEntities.size() > 0 ? currentPosition % videoEntities.size() : 0;
                        VideoEntity video = videoEntities.get(pos);
                        Intent intent = new Intent(SplitScreenLocalVideoActivity.this, PlayerActivity.class);
                        intent.putExtra("video_path", video.path);
                        intent.putExtra("video_name", video.title);
                        intent.putExtra("isDoubleScreen", true);
                        intent.putExtra("2DMode", is2DMode);
                        intent.putExtra("isTurnRight", BoBoApplication.getInstance().isScreenTurnRight());
                        intent.putExtra("screenReverseCheck", mReversalChecked);
                        intent.putExtra("screenMirrorCheck", mMirrorChecked);
                        intent.putExtra("video_source", "0");
                        startActivityForResult(intent, REQUEST_CODE_FOR_PLAY);
                    }
                    break;

                // Steps backward and re-posts itself every 1.5 seconds until removed, which
                // onPause does, or until the list is empty. Sending DPAD_LEFT to the flows makes
                // them animate one step. From 0 they jump to size*10-1.
                case COVERFLOW_RIGHT_SCROLL: {
                    if (videoEntities != null && !videoEntities.isEmpty()) {
                        if (currentPosition > 0) {
                            currentPosition--;
                            leftCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                            rightCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                        } else {
                            currentPosition = videoEntities.size() * 10 - 1;
                            leftCoverFlow.setSelection(currentPosition);
                            rightCoverFlow.setSelection(currentPosition);
                        }
                        mHandler.sendEmptyMessageDelayed(COVERFLOW_RIGHT_SCROLL, 1500);
                    }
                }
                break;

                // Forward counterpart of COVERFLOW_RIGHT_SCROLL, with the same 1.5-second repeat.
                // It wraps to 0 only at Integer.MAX_VALUE.
                case COVERFLOW_LEFT_SCROLL: {
                    if (videoEntities != null && !videoEntities.isEmpty()) {
                        if (currentPosition < Integer.MAX_VALUE) {
                            currentPosition++;
                            leftCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            rightCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        } else {
                            currentPosition = 0;
                            leftCoverFlow.setSelection(currentPosition);
                            rightCoverFlow.setSelection(currentPosition);
                        }
                        mHandler.sendEmptyMessageDelayed(COVERFLOW_LEFT_SCROLL, 1500);
                    }
                }
                break;

                // Marks the user as idle, which lets a later MSG_RECHECK_3D_MODE switch to 3D.
                case MSG_IDLE_TIMEOUT:
                    touchFlag = false;
                    Log.e("hzt", "touchFlag = false");
                    break;
                case MSG_RECHECK_3D_MODE:
                    if (!touchFlag) {
                        changeModeTo3D();
                        is2DMode = false;
                    }
                    break;
            }

        }
    }

    private class CoverFlowSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Shows the selected title on all three flows and stores the raw virtual position. In
            // 3D it reselects both small flows so they stay aligned. For example, position 42 with
            // 4 videos picks index 2.
            if (videoEntities.size() > 0) {
                int curIndex = position % videoEntities.size();
                VideoEntity video = videoEntities.get(curIndex);
                bigCoverFlow.setSelectedItemName(video.title);
                leftCoverFlow.setSelectedItemName(video.title);
                rightCoverFlow.setSelectedItemName(video.title);

                currentPosition = position;
                if (is2DMode) {
                    bigCoverFlow.setReflash(false);
                } else {
                    leftCoverFlow.setSelection(position);
                    rightCoverFlow.setSelection(position);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Long-press handler for the 2D cover flow. It opens a dialog that hides the item, or deletes
     * the file when the checkbox is ticked. The fields carry the pressed position from the long
     * click to the button click.
     */
    private class CoverFlowItemLongClickListener implements AdapterView.OnItemLongClickListener, View.OnClickListener {
        private CheckBox cb;
        private int position;
        private int curIndex;
        private AlertDialog delDialog;

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press on any item other than the selected one is ignored.
            if (position != parent.getSelectedItemPosition()) {
                return false;
            }

            this.position = position;

            // With an empty list curIndex keeps its previous value. onClick checks it against the
            // size before use.
            if (videoEntities.size() > 0) {
                curIndex = position % videoEntities.size();
            }

            // The dialog is shown first and its window's content is replaced afterwards, so the
            // custom layout takes the place of the default one.
            delDialog = new AlertDialog.Builder(SplitScreenLocalVideoActivity.this).create();
            delDialog.show();
            Window dwindow = delDialog.getWindow();

            WindowManager.LayoutParams lp = dwindow.getAttributes();
            lp.dimAmount = 0.2f;
            Log.i(TAG, lp.width + "---" + lp.height);

            dwindow.setAttributes(lp);
            dwindow.setContentView(R.layout.activity_video_list_delete_dialog);
            cb = (CheckBox) dwindow.findViewById(R.id.delete_dialog_cb_check);
            Button deleteBt = (Button) dwindow.findViewById(R.id.delete_dialog_bt_delete);
            Button cancelBt = (Button) dwindow.findViewById(R.id.delete_dialog_bt_cancel);

            deleteBt.setOnClickListener(this);
            cancelBt.setOnClickListener(this);
            // Returning false leaves the long click unconsumed.
            return false;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_dialog_bt_cancel:
                    delDialog.dismiss();
                    break;
                case R.id.delete_dialog_bt_delete:
                    // Re-checks the index, because the list may have been replaced by a reload
                    // since the long press.
                    if (curIndex < videoEntities.size()) {
                        VideoEntity video = videoEntities.get(curIndex);
                        // When the checkbox is ticked the file itself is deleted. On failure a
                        // toast is shown and the dialog closes with the list unchanged.
                        if (cb.isChecked()) {
                            Logger.LOGW("delete file:" + video.path);
                            File file = new File(video.path);
                            file.setWritable(true);
                            if (!file.delete()) {
                                Toast.makeText(SplitScreenLocalVideoActivity.this, getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                                delDialog.dismiss();
                                return;
                            }
                            // Asks the media scanner to recheck the deleted path so MediaStore can
                            // drop its entry.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                            sendBroadcast(intent);
                        }
                        // The display name is appended to the hidden list whether or not the file
                        // was deleted. For example, "" becomes ",a.mp4", and loadVideoData then
                        // skips that name.
                        SharedPreferences prf = getSharedPreferences(SP_DELETE_VIDEO_LIST, Context.MODE_PRIVATE);
                        String temp = prf.getString(SP_DELETE_VIDEO_LIST, "");
                        String newTemp = temp + "," + video.displayName;
                        prf.edit().putString(SP_DELETE_VIDEO_LIST, newTemp).commit();
                        // The item is removed at once and a full reload is started, which rebuilds
                        // the list from MediaStore and applies the hidden list.
                        videoEntities.remove(curIndex);
                        loadVideoData();
                        if (videoEntities.size() > 0) {
                            bigCoverFlow.setSelection(position + 1);
                        }
                    }
                    delDialog.dismiss();
                    break;

                default:
                    break;
            }

        }

    }

    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The status is read twice with different defaults. A charging status shows only the
            // charging background with no number.
            int st = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING) {
                mTextViewVideoBatteryLift.setText("");
                mTextViewVideoBatteryRight.setText("");
                mTextViewVideoBatteryLift.setBackgroundResource(R.drawable.player_battery_charging);
                mTextViewVideoBatteryRight.setBackgroundResource(R.drawable.player_battery_charging);
                return;
            } else if (st == BatteryManager.BATTERY_STATUS_CHARGING || level != 0) {
                LogUtil.i(TAG, "charging battery level :" + level);
                mTextViewVideoBatteryLift.setText(level + "");
                mTextViewVideoBatteryRight.setText(level + "");
                if (level < 15) {
                    mTextViewVideoBatteryLift.setTextColor(0xFFEB3224);
                    mTextViewVideoBatteryRight.setTextColor(0xFFEB3224);

                    mTextViewVideoBatteryLift.setBackgroundResource(R.drawable.player_battery_depletion_3d);
                    mTextViewVideoBatteryRight.setBackgroundResource(R.drawable.player_battery_depletion_3d);
                } else {
                    mTextViewVideoBatteryLift.setTextColor(Color.WHITE);
                    mTextViewVideoBatteryRight.setTextColor(Color.WHITE);

                    mTextViewVideoBatteryLift.setBackgroundResource(R.drawable.player_battery_3d);
                    mTextViewVideoBatteryRight.setBackgroundResource(R.drawable.player_battery_3d);
                }
            }
        }
    }

    private class ModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches to 3D only when the exit broadcast carries extras whose "mode" is false. A
            // broadcast without extras is ignored.
            if ("com.lanvevio.splayer.activity.EXITBROADCAST".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && !bundle.getBoolean("mode")) {
                    changeModeTo3D();
                    is2DMode = false;
                }
            }
        }
    }

    private void setPageMode() {
        // Defaults to landscape, then reads the split-screen options. Mirror with reversal off
        // requests reverse landscape. Mirror on always rotates both 3D containers, while mirror
        // off clears that rotation.
        curScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // 获取"分屏"自定义数据库对象
        SharedPreferences sharedPreferences = getSharedPreferences(SETTINGS_SP_NAME, Context.MODE_PRIVATE);
        mReversalChecked = sharedPreferences.getBoolean(SETTINGS_SP_REVERSAL_CHECKED, false);
        mMirrorChecked = sharedPreferences.getBoolean(SETTINGS_SP_MIRROR_CHECKED, false);

        if (mMirrorChecked) {
            if (!mReversalChecked) {
                // 设置屏幕朝向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                curScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }

            rotationScreen();
        } else {
            // The containers are looked up again before clearAnimation removes the rotation that
            // fillAfter kept.
            leftContainer = (RelativeLayout) findViewById(R.id.video_container_left);
            rightContainer = (RelativeLayout) findViewById(R.id.video_container_right);

            leftContainer.clearAnimation();
            rightContainer.clearAnimation();
        }
    }

    /**
     * @function 刷新加号的弹框
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Only the refresh button is handled. The logo is handled in onTouch.
        if (v.getId() == R.id.video_iv_refurbish) {
            // A loading dialog sized to the full display covers the screen while storage is
            // walked.
            final ProgressDialog dialog = new ProgressDialog(this);

            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            dialog.show();
            Window window = dialog.getWindow();
            View view = View.inflate(this, R.layout.activity_vr_video_list_loading_single, null);

            ImageView mImageView = (ImageView) view.findViewById(R.id.progress);
            mImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.movie_loading_rotate));
            window.setContentView(view);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = point.x;
            layoutParams.height = point.y;
            layoutParams.dimAmount = 0.9f;
            window.setAttributes(layoutParams);
            // Clearing the hidden-name list means a refresh brings back every hidden video. The
            // value read on the next line is discarded.
            SharedPreferences deletedList = getSharedPreferences(SP_DELETE_VIDEO_LIST, Context.MODE_PRIVATE);
            deletedList.getString(SP_DELETE_VIDEO_LIST, "");
            deletedList.edit().clear().commit();
            new Thread() {
                @Override
                public void run() {
                    MultimediaTypeUtils multimediaTypeUtils = new MultimediaTypeUtils();
                    // The walk counts as one pending item. Scans that finish during the walk
                    // therefore cannot bring the count to 0 early. With three video files the
                    // count rises to 4, and the reload on zero comes from whichever of the walk's
                    // end or the last scan happens last.
                    synchronized (scanLock) {
                        pendingScans++;
                    }
                    refurbishLocalMedias(multimediaTypeUtils, Environment.getExternalStorageDirectory());
                    synchronized (scanLock) {
                        pendingScans--;
                    }

                    // After the walk the dialog is closed and the list reloads at once, whatever
                    // the state of the scans, and the local-film tab is selected.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), R.string.refurbish_Local_Media_finish, Toast.LENGTH_LONG).show();
                            // Reload after the walk. Scans still pending reload again when the
                            // last one completes, so new MediaStore entries and their thumbnails
                            // appear.
                            loadVideoData();// 刷新事件 重新加载缩略图
                            localFilm.setChecked(true);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * @param multimediaTypeUtils 视频文件 过滤器
     * @param rootFile            要扫描的目录
     */
    private void refurbishLocalMedias(MultimediaTypeUtils multimediaTypeUtils,File rootFile){

        // Walks the tree depth first. listFiles returns null for an unreadable directory, which is
        // then skipped.
        File[] fileChildren = rootFile.listFiles();

        if(fileChildren != null){
            int length = fileChildren.length;
            for(int i = 0;i < length;i++){
                if(fileChildren[i] == null)
                    continue;
                if(fileChildren[i].isDirectory()){
                    refurbishLocalMedias(multimediaTypeUtils,fileChildren[i]);
                }else{
                    // MultimediaTypeUtils classifies each file from its path. Only video types are
                    // scanned.
                    int fileType = multimediaTypeUtils.getMediaFileType(fileChildren[i].getAbsolutePath());
                    if(multimediaTypeUtils.isVideoFile(fileType)){
                        // Counting before scanFile ensures the completion callback cannot
                        // decrement first.
                        synchronized (scanLock) {
                            pendingScans++;
                        }
                        MediaScannerConnection.scanFile(getApplicationContext(),new String[]{fileChildren[i].getAbsolutePath()},null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        synchronized (scanLock) {
                                            // The scan that brings the count to 0 reloads on the
                                            // UI thread so its new MediaStore entry shows up.
                                            // Callbacks arrive on another thread, which is why the
                                            // count is guarded by scanLock.
                                            if (--pendingScans == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadVideoData();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }

    }

    /**
     * 初始化帮助页面的viewpage显示
     *
     * @param vpPlayHelp
     */
    private void initVpPlayHelp(ViewPager vpPlayHelp) {
        // Adds one help image per page and one cursor dot per page to the cursor layout, with a 30
        // px left margin in pixels, not dp.
        int[] playHelpResID = {R.drawable.video_list_vp_help1,
                R.drawable.video_list_vp_help2, R.drawable.video_list_vp_help3};
        List<View> views = new ArrayList<View>();

        for (int i = 0; i < playHelpResID.length; i++) {
            ImageView img = new ImageView(this);
            img.setImageBitmap(BitmapUtil.getBitMapFromResource(this, playHelpResID[i]));
            views.add(img);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置左margin
            params.leftMargin = 30;
            ImageView cursorImageView = new ImageView(getApplicationContext());
            cursorImageView.setLayoutParams(params);

            cursorImageView.setImageResource(R.drawable.video_list_vp_play_help_cursor_img_n);
            playHelpCursorLayout.addView(cursorImageView);
        }

        vpPlayHelp.setAdapter(new GiftPagerAdatper(views));
        // Zoom-out page transform. At position 0.1 the scale is max(0.85, 0.9) = 0.9 and alpha =
        // 0.5 + (0.05/0.15)*0.5 ≈ 0.67. From position 0.15 on the scale stays 0.85 and alpha 0.5.
        // The translation pulls shrunk pages back toward the centre.
        vpPlayHelp.setPageTransformer(true, new ViewPager.PageTransformer() {
            private static final float MIN_SCALE = 0.85f;
            private static final float MIN_ALPHA = 0.5f;

            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();

                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.setAlpha(0);

                } else if (position <= 1) { // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    if (position < 0) {
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                    // Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0);
                }
            }
        });

        vpPlayHelp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                setSelectPlayHelpCursor(index);
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {

            }

        });

        // Highlights the first dot to match the pager's initial page.
        setSelectPlayHelpCursor(0);
    }

    // 选中当前帮助页面
    private void setSelectPlayHelpCursor(int position) {
        // The layout's tag holds the currently highlighted dot, so only that dot needs resetting.
        // The position must be below the number of dots added in initVpPlayHelp.
        ImageView oldImageView = (ImageView) playHelpCursorLayout.getTag();
        if (oldImageView != null) {
            oldImageView.setImageResource(R.drawable.video_list_vp_play_help_cursor_img_n);
        }
        ImageView currentImageView = (ImageView) playHelpCursorLayout.getChildAt(position);
        currentImageView.setImageResource(R.drawable.video_list_vp_play_help_cursor_img_s);
        playHelpCursorLayout.setTag(currentImageView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Releasing a touch on the logo closes the activity. Returning false lets normal touch and
        // click handling go on.
        if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.iv_player_logo) {
            finish();
        }
        return false;


    }

    private Bitmap getBitmapFormVideo(String videoPath){

        // Takes a MINI_KIND frame and returns null if none can be made. The crop always comes from
        // the left half of the frame.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);

        Bitmap thunmbailBitmap;

        if(bitmap == null)
            return null;

        // Large frames get a 600x380 crop centred in the left half; for 1920x1080 it starts at
        // ((960-600)/2, (1080-380)/2) = (180, 350). Frames over 850x275 get 425x275; for 1000x500
        // it starts at (37, 112).
        if(bitmap.getWidth() >= 1200 && bitmap.getHeight() >= 380){
            thunmbailBitmap = Bitmap.createBitmap(bitmap,(bitmap.getWidth()/2-600)/2, (bitmap.getHeight()-380)/2,600,380);
        }else if(bitmap.getWidth() > 850 && bitmap.getHeight() > 275){
            thunmbailBitmap = Bitmap.createBitmap(bitmap,(bitmap.getWidth()/2-425)/2, (bitmap.getHeight()-275)/2,425,275);
        }else{
            // Smaller frames get the left half's middle band at half height. For 640x360 that is
            // 320x180 starting at (0, 90).
            int cropWidth = bitmap.getWidth()/2;
            int cropHeight = bitmap.getHeight()/2;

            thunmbailBitmap = Bitmap.createBitmap(bitmap,0,bitmap.getHeight()/4,cropWidth,cropHeight);
        }

        // The full frame is recycled once the crop is made, and only the crop is returned.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }

        return thunmbailBitmap;

    }

    class PlayMenuCheckedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The local-film tab hides the help pager and shows the cover flow or the empty
            // layout, depending on showNoVideos. The help tab does the reverse. The active tab is
            // drawn at full alpha and the other at 0.3.
            switch (checkedId) {

                case R.id.video_radiobutton_local_film:

                    vpPlayHelp.setVisibility(LinearLayout.INVISIBLE);
                    playHelpCursorLayout.setVisibility(LinearLayout.INVISIBLE);

                    localFilm.setAlpha(1f);
                    playHelp.setAlpha(0.3f);

                    if (showNoVideos) {
                        bigCoverFlow.setVisibility(LinearLayout.INVISIBLE);
                        noVideoLayout.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        bigCoverFlow.setVisibility(LinearLayout.VISIBLE);
                        noVideoLayout.setVisibility(LinearLayout.GONE);
                    }

                    break;

                case R.id.video_radiobutton_play_help:

                    vpPlayHelp.setVisibility(LinearLayout.VISIBLE);
                    playHelpCursorLayout.setVisibility(LinearLayout.VISIBLE);

                    bigCoverFlow.setVisibility(LinearLayout.INVISIBLE);

                    playHelp.setAlpha(1f);
                    localFilm.setAlpha(0.3f);

                    noVideoLayout.setVisibility(LinearLayout.GONE);
                    break;

            }
        }
    }

}
