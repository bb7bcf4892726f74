/*
 * Hosts the local-video screen, switching one content container among a file list, a folder list,
 * a lazily created folder-detail view and a lazily created fly-screen view by hiding all fragments
 * and showing one. The static page index records whether the file or folder list is current; the
 * action-bar title, back arrow, switch icon and tab highlight are updated to match before each
 * switch. Picking a file through the system chooser plays it if it is a video, and the file and
 * switch buttons first require storage permission.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.AndroidUtils;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.ientitybase.entity.immesion.VideoInfo;
import com.lanvevio.ientitybase.eventbus.PermissionEvent;
import com.lanvevio.splayer.R;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LocalMovieActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "LocalFragment";
    /**
     * Request code for the file chooser; onActivityResult matches it to handle the picked file.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Static, so every instance of this activity shares the value and it outlives a single
     * activity. Only 0 (file list) or 1 (folder list) are assigned; the detail view also sets 1 so
     * returning leads to the folder list.
     */
    public static int CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = 0;
    private static final int LOCAL_MOVIE_FILE_FRAGMENT_PAGE = 0;
    private static final int LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE = 1;
    private LocalMovieFileFragment mLocalMovieFileFragment;
    private LocalMovieFolderFragment mLocalMovieFolderFragment;
    private Activity mActivity;
    private LocalMovieFolderDetailFragment mLocalMovieDirectoryDetailFragment;
    private FlyScreenFragment flyScreenFragment;
    private TextView mTextviewLocalMovieTitle;
    private ImageView mImageViewLocalMovieSetting;
    private RelativeLayout mRelativeLayoutLocalMovieActionBar;
    private ImageView mImageViewLocalMovieEditor;
    private ImageView mImageViewLocalMovieAddMovie;
    private ImageView mImageViewLocalMovieSwitchVideo;
    private TextView mTextViewLocalMovieActionBarTitle;
    private ImageView mImageViewLocalMovieActionBarBack;
    /**
     * Title shown in detail mode (case 2 of setLocalMovieActionBarUI); overwritten with the list
     * title whenever a list page is set up.
     */
    private String lastFolderName = "";
    private TextView mTextviewFlyScreenTitle;
    private ImageView mImageViewLocalMovieDeleteHint;
    private LinearLayout mLinearLayoutLocalMovieFlyScreenParent;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_fragment);
        // Must be set before initEvents, because initDefaultFragment reads preferences through
        // mActivity.
        mActivity = this;
        StatusBarUtil.setDefaultStateBar(this);
        // Views are looked up before initEvents attaches listeners to them, so this order is
        // required.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mLinearLayoutLocalMovieFlyScreenParent = (LinearLayout) findViewById(R.id.linearlayout_local_movie_fly_screen_parent);
        mImageViewLocalMovieDeleteHint = findViewById(R.id.imageview_local_movie_delete_hint);
        mTextviewLocalMovieTitle = findViewById(R.id.textview_loacal_movie_title);
        mTextviewFlyScreenTitle = findViewById(R.id.textview_fly_screen_title);
        mImageViewLocalMovieSetting = findViewById(R.id.imageview_local_movie_setting);
        mRelativeLayoutLocalMovieActionBar = findViewById(R.id.relativelayout_local_movie_action_bar);
        mImageViewLocalMovieEditor = findViewById(R.id.imageview_local_movie_editor);
        mImageViewLocalMovieAddMovie = findViewById(R.id.imageview_local_movie_add_movie);
        mImageViewLocalMovieSwitchVideo = findViewById(R.id.imageview_local_movie_switch_video);
        mTextViewLocalMovieActionBarTitle = (TextView) findViewById(R.id.textview_local_movie_action_bar_title);
        mImageViewLocalMovieActionBarBack = findViewById(R.id.imageview_local_movie_action_bar_back);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        mImageViewLocalMovieDeleteHint.setOnClickListener(this);
        mTextviewLocalMovieTitle.setOnClickListener(this);
        mTextviewFlyScreenTitle.setOnClickListener(this);
        mImageViewLocalMovieEditor.setOnClickListener(this);
        mImageViewLocalMovieSetting.setOnClickListener(this);
        mImageViewLocalMovieAddMovie.setOnClickListener(this);
        mImageViewLocalMovieSwitchVideo.setOnClickListener(this);
        mImageViewLocalMovieActionBarBack.setOnClickListener(this);

        // Both list fragments are added to the same container up front; initDefaultFragment then
        // decides which one is shown.
        mFragmentManager = getSupportFragmentManager();
        mLocalMovieFileFragment = new LocalMovieFileFragment();
        mLocalMovieFolderFragment = new LocalMovieFolderFragment();

        FragmentUtils.addFragment(mFragmentManager, mLocalMovieFileFragment, R.id.local_content, true);
        FragmentUtils.addFragment(mFragmentManager, mLocalMovieFolderFragment, R.id.local_content, true);
        initDefaultFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initDefaultFragment() {
        // Reads the saved page, defaulting to the file list; a stored value other than 0 or 1
        // matches neither branch, so no page is shown.
        CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = PreferencesUtils.getInt(mActivity,
                "CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE", LOCAL_MOVIE_FILE_FRAGMENT_PAGE);
        if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_FILE_FRAGMENT_PAGE) {
            showLocalMovieFileFragment();
        } else if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE) {
            showLocalMovieDirectoryFragment();
        }
    }


    /**
     * Sets the page index first so later title-tab clicks return to this list, then updates the
     * bar and tabs before showing the fragment.
     */
    private void showLocalMovieFileFragment() {
        CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = LOCAL_MOVIE_FILE_FRAGMENT_PAGE;
        setLocalMovieActionBarUI(LOCAL_MOVIE_FILE_FRAGMENT_PAGE);
        setTitleState(false);
        FragmentUtils.hideAllShowFragment(mLocalMovieFileFragment);
    }

    /**
     * 显示 文件夹 UI状态
     */
    public void showLocalMovieDirectoryFragment() {
        CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE;
        setLocalMovieActionBarUI(LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE);
        setTitleState(false);
        FragmentUtils.hideAllShowFragment(mLocalMovieFolderFragment);
    }

    /**
     * The action bar is hidden here and only made visible again by setLocalMovieActionBarUI. The
     * fragment is created and added once, then reused on later clicks.
     */
    private void showFlyScreenFragment() {
        setLocalMovieActionBarVisible(View.GONE);
        setTitleState(true);
        if (flyScreenFragment == null) {
            flyScreenFragment = new FlyScreenFragment();
            FragmentUtils.addFragment(mFragmentManager, flyScreenFragment, R.id.local_content, true);
        }
        FragmentUtils.hideAllShowFragment(flyScreenFragment);
    }

    /**
     * Highlights one of the two tab titles: true gives the fly-screen tab the white text and
     * right-tab background, false gives them to the local-movie tab; the other tab gets the grey
     * text and a transparent background.
     */
    private void setTitleState(boolean isFlyScreen) {
        if (isFlyScreen) {
            mTextviewFlyScreenTitle.setTextColor(getResources().getColor(R.color.white));
            mTextviewFlyScreenTitle.setBackgroundResource(R.drawable.local_tab_right_enable);

            mTextviewLocalMovieTitle.setBackgroundResource(R.drawable.transparent_bg);
            mTextviewLocalMovieTitle.setTextColor(getResources().getColor(R.color.v4_color4));
        } else {
            mTextviewLocalMovieTitle.setTextColor(getResources().getColor(R.color.white));
            mTextviewLocalMovieTitle.setBackgroundResource(R.drawable.local_tab_left_enable);

            mTextviewFlyScreenTitle.setTextColor(getResources().getColor(R.color.v4_color4));
            mTextviewFlyScreenTitle.setBackgroundResource(R.drawable.transparent_bg);
        }
    }

    private void setLocalMovieActionBarVisible(int visible) {
        mRelativeLayoutLocalMovieActionBar.setVisibility(visible);
    }

    /**
     * Mode 0 and 1 are the list pages and 2 is folder detail, which shows the back arrow and
     * reuses lastFolderName. Any other value leaves the views unchanged but still adjusts the
     * margin.
     */
    private void setLocalMovieActionBarUI(int currentMode) {
        switch (currentMode) {
            case LOCAL_MOVIE_FILE_FRAGMENT_PAGE:
                setLocalMovieActionBarVisible(View.VISIBLE);
                mImageViewLocalMovieActionBarBack.setVisibility(View.GONE);
                mTextViewLocalMovieActionBarTitle.setText("视频");
                lastFolderName = "视频";
                mImageViewLocalMovieSwitchVideo.setImageResource(R.drawable.local_movie_switch_directory);
                break;
            case LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE:
                setLocalMovieActionBarVisible(View.VISIBLE);
                mImageViewLocalMovieActionBarBack.setVisibility(View.GONE);
                mTextViewLocalMovieActionBarTitle.setText("文件夹");
                lastFolderName = "文件夹";
                mImageViewLocalMovieSwitchVideo.setImageResource(R.drawable.local_movie_switch_file);
                break;
            case 2:
                setLocalMovieActionBarVisible(View.VISIBLE);
                mImageViewLocalMovieActionBarBack.setVisibility(View.VISIBLE);
                mTextViewLocalMovieActionBarTitle.setText(lastFolderName);
                break;
            default:
                break;
        }

        // The title is indented by 25 pixels when the back arrow is not shown and flush left when
        // it is. For example, on the file page the arrow is GONE, so isShown() is false and the
        // left margin becomes 25. isShown() also needs every ancestor to be visible.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTextViewLocalMovieActionBarTitle.getLayoutParams();
        if (mImageViewLocalMovieActionBarBack.isShown()) {
            titleParams.setMargins(0, 0, 0, 0);
            mTextViewLocalMovieActionBarTitle.setLayoutParams(titleParams);
        } else {
            titleParams.setMargins(25, 0, 0, 0);
            mTextViewLocalMovieActionBarTitle.setLayoutParams(titleParams);
        }
    }

    private void showFileChooser() {
        // Any openable content of any MIME type can be picked; the video check happens after
        // selection in onActivityResult.
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("*/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(target, "请选择一个要打开的视频"), REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mActivity, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //添加视频
        if (requestCode == REQUEST_CODE) {
            // A cancelled chooser can return no intent, so the method stops here.
            if (data == null) {
                LogUtil.i(TAG, "onActivityResult == null");
                return;
            }
            Uri uri = data.getData();
            try {
                // The path lookup can throw for some URIs. Any exception in this block is printed
                // and the user is told the file could not be opened.
                String filePath = AndroidUtils.getPath(mActivity, uri);
                LogUtil.i(TAG, "onActivityResult filePath = " + filePath);
                // A URI that resolves to no file path is ignored without a message.
                if (StringUtil.isBlank(filePath)) {
                    return;
                }
                boolean isVideo = MediaFile.isVideoFileType(filePath);
                if (isVideo) {
                    // Takes the text after the last slash, e.g. "/sdcard/Movies/a.mp4" gives
                    // "a.mp4"; a path with no slash gives lastIndexOf -1 + 1 = 0, so the whole
                    // path is used.
                    String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                    LogUtil.i(TAG, "onActivityResult fileName = " + filename);
                    LocalMovieUtils.startPlayerActivity(mActivity, filePath, filename, null, 0);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请选择视频文件");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(getApplicationContext(), "无法打开该文件");
            }
            //更新飞屏 IP 地址
        } else if (requestCode == 100) {
            if (flyScreenFragment != null) {
                try {
                    // The IP is stored in a global constant, then the fragment shows loading and
                    // queries again.
                    GlobalConstants.FlyScreenFragment_IP = data.getStringExtra("resultIpAddress");
                    flyScreenFragment.showLoading();
                    flyScreenFragment.queryMovieFlyScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //权限获取
        } else if (requestCode == 10001) {
            // 10001 is the same code checkPermission passes when requesting storage; the result is
            // broadcast on EventBus instead of being handled here.
            EventBus.getDefault().post(PermissionEvent.STORAGE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.textview_loacal_movie_title:
                // Re-shows whichever list was current. If the detail view was open, the index is
                // 1, so the folder list is shown.
                if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_FILE_FRAGMENT_PAGE) {
                    showLocalMovieFileFragment();
                } else if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE) {
                    showLocalMovieDirectoryFragment();
                }
                break;

            case R.id.textview_fly_screen_title:
                showFlyScreenFragment();
                break;

            case R.id.imageview_local_movie_setting:
                startActivity(new Intent(mActivity, LocalMovieSettingsActivity.class));
                break;

            case R.id.imageview_local_movie_add_movie:
                // Without storage permission, a request is started and this click does nothing;
                // the user must tap again after granting.
                if (!checkPermission()) {
                    return;
                }
                showFileChooser();
                break;

            case R.id.imageview_local_movie_switch_video:
                if (!checkPermission()) {
                    return;
                }
                // Toggles between the two lists; the icon set by setLocalMovieActionBarUI shows
                // the target of the next toggle.
                if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE) {
                    showLocalMovieFileFragment();
                } else if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_FILE_FRAGMENT_PAGE) {
                    showLocalMovieDirectoryFragment();
                }
                break;

            case R.id.imageview_local_movie_action_bar_back:
                // The arrow only returns to the folder list while the detail fragment exists and
                // is visible.
                if (mLocalMovieDirectoryDetailFragment != null && mLocalMovieDirectoryDetailFragment.isVisible()) {
                    showLocalMovieDirectoryFragment();
                }
                break;

            case R.id.imageview_local_movie_delete_hint:
                mImageViewLocalMovieDeleteHint.setVisibility(View.GONE);
                mLinearLayoutLocalMovieFlyScreenParent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes the activity, even from folder detail or fly screen, rather
        // than returning to a previous fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only if storage permission is already held; otherwise it starts a request with
     * code 10001 and returns false, so callers abort the current action.
     */
    private boolean checkPermission() {
        //已经有读写权限
        if (PermissionUtil.hasPermission(mActivity, Permission.STORAGE)) {
            return true;
        }
        PermissionUtil.instance().checkPermission(mActivity, 10001, Permission.STORAGE);
        return false;
    }

    /**
     * Opened with a folder title and its videos; setting the index to the folder page makes the
     * title tab and back arrow return to the folder list. The fragment is created once and its
     * list is replaced on every call, after it is shown.
     */
    public void showLocalMovieDirectoryDetailFragment(String title, ArrayList<VideoInfo> videoList) {
        CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE;
        lastFolderName = title;
        setLocalMovieActionBarUI(2);
        setTitleState(false);
        if (mLocalMovieDirectoryDetailFragment == null) {
            mLocalMovieDirectoryDetailFragment = LocalMovieFolderDetailFragment.newInstance();
            FragmentUtils.addFragment(mFragmentManager, mLocalMovieDirectoryDetailFragment, R.id.local_content, true, true);
        }
        FragmentUtils.hideAllShowFragment(mLocalMovieDirectoryDetailFragment);
        mLocalMovieDirectoryDetailFragment.setVideoList(videoList);
    }


}
