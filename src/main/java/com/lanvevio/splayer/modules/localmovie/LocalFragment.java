/*
 * Hosts a two-tab screen that swaps child fragments in R.id.local_content. One tab is fly screen;
 * the other is local video, whose content is a file list, a folder list or one folder's detail
 * list. Each show method builds a single transaction that first hides every known child, then adds
 * the wanted child on first use or shows the existing one. It also updates the tab colours and
 * action bar to match. The last tab and local page are kept in isFlyScreen and the static
 * CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE, saved to preferences in onDestroy and read back in
 * onActivityCreated. The add button opens a system content picker and plays the chosen file when
 * its path is a video.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvevio.ibobobase.util.AndroidUtils;
import com.lanvevio.ientitybase.entity.immesion.VideoInfo;
import com.lanvevio.splayer.R;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;

@Deprecated
public class LocalFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LocalFragment";
    /**
     * Static, so the value is shared by every instance. It holds 0 for the file list or 1 for the
     * folder list, and it is also 1 while a folder's detail list is shown.
     */
    public static int CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = 0;
    private static final int LOCAL_MOVIE_FILE_FRAGMENT_PAGE = 0;
    private static final int LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE = 1;
    /**
     * Changed only through setTitleState: true while the fly-screen tab is selected. It is
     * persisted in onDestroy.
     */
    private boolean isFlyScreen = false;
    private LinearLayout mLinearLayoutLocalMovieFlyScreenParent;
    private ImageView mImageViewLocalMovieDeleteHint;
    private TextView mTextviewLocalMovieTitle;
    private TextView mTextviewFlyScreenTitle;
    private ImageView mImageViewLocalMovieSetting;
    private RelativeLayout mRelativeLayoutLocalMovieActionBar;
    private ImageView mImageViewLocalMovieEditor;
    private ImageView mImageViewLocalMovieAddMovie;
    private ImageView mImageViewLocalMovieSwitchVideo;
    private TextView mTextViewLocalMovieActionBarTitle;
    private ImageView mImageViewLocalMovieActionBarBack;
    private FragmentManager mFragmentManager;
    @SuppressWarnings("FieldCanBeLocal")
    private Activity mActivity;
    private View transStatus;
    /**
     * Passed to the file chooser; onActivityResult acts only on results that carry this code.
     */
    private static final int REQUEST_CODE = 0;
    // FlyScreenFragment
    private FlyScreenFragment flyScreenFragment;
    // LocalMovieDirectoryFragment
    @SuppressWarnings("FieldCanBeLocal")
    private LocalMovieFolderFragment mLocalMovieFolderFragment;
    // LocalMovieDirectoryDetailFragment
    @SuppressWarnings("FieldCanBeLocal")
    private LocalMovieFolderDetailFragment mLocalMovieDirectoryDetailFragment;
    /**
     * Children are created on first show and then reused, so null means that child has never been
     * added.
     */
    private LocalMovieFileFragment mLocalMovieFileFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_fragment, container, false);
        transStatus = view.findViewById(R.id.trans_status);
        // 状态栏设置
        if (isAdded()) {
            // The status bar helper is given the host activity, which is only available while the
            // fragment is added.
            StatusBarUtil.setMainActivityStateBar(getActivity(), transStatus);
        }
        mLinearLayoutLocalMovieFlyScreenParent = (LinearLayout) view.findViewById(R.id.linearlayout_local_movie_fly_screen_parent);
        mImageViewLocalMovieDeleteHint = (ImageView) view.findViewById(R.id.imageview_local_movie_delete_hint);
        mTextviewLocalMovieTitle = (TextView) view.findViewById(R.id.textview_loacal_movie_title);
        mTextviewFlyScreenTitle = (TextView) view.findViewById(R.id.textview_fly_screen_title);
        mImageViewLocalMovieSetting = (ImageView) view.findViewById(R.id.imageview_local_movie_setting);
        mRelativeLayoutLocalMovieActionBar = (RelativeLayout) view.findViewById(R.id.relativelayout_local_movie_action_bar);
        mImageViewLocalMovieEditor = (ImageView) view.findViewById(R.id.imageview_local_movie_editor);
        mImageViewLocalMovieAddMovie = (ImageView) view.findViewById(R.id.imageview_local_movie_add_movie);
        mImageViewLocalMovieSwitchVideo = (ImageView) view.findViewById(R.id.imageview_local_movie_switch_video);
        mTextViewLocalMovieActionBarTitle = (TextView) view.findViewById(R.id.textview_local_movie_action_bar_title);
        mImageViewLocalMovieActionBarBack = (ImageView) view.findViewById(R.id.imageview_local_movie_action_bar_back);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached before initDefaultFragment runs, because that method and the later preference,
        // analytics and toast calls use it as their context.
        mActivity = getActivity();
        mImageViewLocalMovieDeleteHint.setOnClickListener(this);
        mTextviewLocalMovieTitle.setOnClickListener(this);
        mTextviewFlyScreenTitle.setOnClickListener(this);
        mImageViewLocalMovieEditor.setOnClickListener(this);
        mImageViewLocalMovieSetting.setOnClickListener(this);
        mImageViewLocalMovieAddMovie.setOnClickListener(this);
        mImageViewLocalMovieSwitchVideo.setOnClickListener(this);
        mImageViewLocalMovieActionBarBack.setOnClickListener(this);
        // Transactions go through the activity's support fragment manager, so the back stack
        // entries pushed by the folder pages belong to the activity.
        mFragmentManager = getActivity().getSupportFragmentManager();
        // 初始化Fragment
        initDefaultFragment();
    }

    @SuppressWarnings("unused")
    private void firstOpen() {
        // Defaults to true when the key was never stored. The first call therefore shows the hint
        // and hides the tab row; every later call shows the tab row.
        Boolean isFirstOpen = Boolean.valueOf(PreferencesUtils.getBoolean(mActivity, "LOCAL_MOVIE_FIRST", true));
        if (isFirstOpen) {
            PreferencesUtils.putBoolean(mActivity, "LOCAL_MOVIE_FIRST", false);
            mImageViewLocalMovieDeleteHint.setVisibility(View.VISIBLE);
            mLinearLayoutLocalMovieFlyScreenParent.setVisibility(View.GONE);
        } else {
            mImageViewLocalMovieDeleteHint.setVisibility(View.GONE);
            mLinearLayoutLocalMovieFlyScreenParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initDefaultFragment() {
        // Both keys default to off and page 0, so a first launch opens the file list. A saved
        // fly-screen flag wins over the saved page. Otherwise page 0 shows the file list and 1 the
        // folder list, while any other stored value shows no child.
        boolean isFlyScreenTemp = PreferencesUtils.getBoolean(mActivity, "isFlyScreen", false);
        CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = PreferencesUtils.getInt(mActivity, "CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE", LOCAL_MOVIE_FILE_FRAGMENT_PAGE);
        if (isFlyScreenTemp) {
            showFlyScreenFragment();
        } else {
            if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_FILE_FRAGMENT_PAGE) {
                showLocalMovieFileFragment();
            } else if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE) {
                showLocalMovieDirectoryFragment();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // umeng统计
        MobclickAgent.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // umeng统计
        MobclickAgent.onPause(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 保存值
        PreferencesUtils.putBoolean(mActivity, "isFlyScreen", isFlyScreen);
        PreferencesUtils.putInt(mActivity, "CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE", CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 删除提示
            case R.id.imageview_local_movie_delete_hint:
                mImageViewLocalMovieDeleteHint.setVisibility(View.GONE);
                mLinearLayoutLocalMovieFlyScreenParent.setVisibility(View.VISIBLE);
                break;
            // 飞屏
            case R.id.textview_fly_screen_title:
                showFlyScreenFragment();
                break;
            // 本地视频
            case R.id.textview_loacal_movie_title:
                // Reopens whichever local page was last recorded. The detail page also records 1,
                // so coming back from fly screen after viewing a folder's detail shows the folder
                // list instead.
                if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_FILE_FRAGMENT_PAGE) {
                    showLocalMovieFileFragment();
                } else if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE) {
                    showLocalMovieDirectoryFragment();
                }
                break;
            // 设置
            case R.id.imageview_local_movie_setting:
                startActivity(new Intent(mActivity, LocalMovieSettingsActivity.class));
                break;
            // 文件添加
            case R.id.imageview_local_movie_add_movie:
                // When storage permission is missing, checkPermission starts a request and returns
                // false, so the picker opens only on a tap made after permission is granted.
                if (checkPermission()) {
                    showFileChooser();
                }
                break;
            // 视频文件目录切换
            case R.id.imageview_local_movie_switch_video:
                if (checkPermission()) {
                    switchLocalMovieFragment();
                }
                break;
            // 返回——LocalMovieDirectoryDetailFragment界面
            case R.id.imageview_local_movie_action_bar_back:
                // Back acts only while the detail list is visible; showing the folder list then
                // hides the detail list through hideFragments.
                if (mLocalMovieDirectoryDetailFragment != null && mLocalMovieDirectoryDetailFragment.isVisible()) {
                    showLocalMovieDirectoryFragment();
                }
                break;
        }
    }

    /**
     * 飞屏
     */
    private void showFlyScreenFragment() {
        // The action bar is hidden and the tab highlighted before the transaction. This also sets
        // isFlyScreen, which onDestroy saves.
        setLocalMovieActionBarVisible(View.GONE);
        setTitleState(true);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        if (flyScreenFragment == null) {
            flyScreenFragment = new FlyScreenFragment();
            fragmentTransaction.add(R.id.local_content, flyScreenFragment);
        } else {
            fragmentTransaction.show(flyScreenFragment);
        }
        // Unlike the folder pages, this transaction is not pushed on the back stack and uses a
        // plain commit.
        fragmentTransaction.commit();
    }

    /**
     * 检测权限
     *
     * @return true:有权限
     */
    private boolean checkPermission() {
        // The request is sent with code 10001, and this method returns false right away without
        // waiting for the user's answer.
        if (!PermissionUtil.hasPermission(mActivity, Permission.STORAGE)) {
            PermissionUtil.instance().checkPermission(mActivity, 10001, Permission.STORAGE);
            return false;
        }
        return true;
    }

    /**
     * 显示Action Bar
     *
     * @param visibility GONE, VISIBLE, or INVISIBLE
     */
    private void setLocalMovieActionBarVisible(int visibility) {
        mRelativeLayoutLocalMovieActionBar.setVisibility(visibility);
    }

    /**
     * 显示List Fragment
     */
    private void showLocalMovieFileFragment() {
        // Recorded first, so the switch button and a later tap on the local tab both reopen the
        // file list.
        CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = LOCAL_MOVIE_FILE_FRAGMENT_PAGE;
        setLocalMovieActionBarUI(LOCAL_MOVIE_FILE_FRAGMENT_PAGE);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        setTitleState(false);
        // 先判断是否存在
        if (mLocalMovieFileFragment == null) {
            mLocalMovieFileFragment = new LocalMovieFileFragment();
            fragmentTransaction.add(R.id.local_content, mLocalMovieFileFragment, "LocalMovieFileFragment");
        } else {
            fragmentTransaction.show(mLocalMovieFileFragment);
        }
        // commitAllowingStateLoss lets this run after the activity's state is saved, at the cost
        // that the change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示Directory Fragment
     */
    public void showLocalMovieDirectoryFragment() {
        CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE;
        setLocalMovieActionBarUI(LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        setTitleState(false);
        if (mLocalMovieFolderFragment == null) {
            mLocalMovieFolderFragment = new LocalMovieFolderFragment();
            fragmentTransaction.add(R.id.local_content, mLocalMovieFolderFragment, "LocalMovieFileFragment");
        } else {
            fragmentTransaction.show(mLocalMovieFolderFragment);
        }
        // Put on the back stack, so the system back key reverses this transaction, hiding the
        // folder list and re-showing what it hid.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private String lastFolderName;
    private ArrayList<VideoInfo> videoInfos = new ArrayList<>();

    // 显示DirectoryDetail Fragment
    public void showLocalMovieDirectoryDetailFragment(String lastFolderName, ArrayList<VideoInfo> videoInfos) {
        // The detail page counts as the folder page for saving and switching, so the switch button
        // on the detail page goes to the file list.
        CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE = LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE;
        // Stored before setLocalMovieActionBarUI, which reads it as the action bar title for the
        // detail case.
        this.lastFolderName = lastFolderName;
        setLocalMovieActionBarUI(LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE + 1);
        // Copied into the field by clear and addAll. The bundle below receives the caller's list,
        // not this copy.
        this.videoInfos.clear();
        this.videoInfos.addAll(videoInfos);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        // A fresh detail fragment is created and added on every call. It gets the list as a
        // serializable argument under "videoInfos".
        mLocalMovieDirectoryDetailFragment = new LocalMovieFolderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfos", videoInfos);
        mLocalMovieDirectoryDetailFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.local_content, mLocalMovieDirectoryDetailFragment, "LocalMovieFolderDetailFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 切换FileDirectory Fragment
     */
    private void switchLocalMovieFragment() {
        // Toggles between the two local pages. Because the detail page also records 1, the toggle
        // from there goes to the file list.
        if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE) {
            showLocalMovieFileFragment();
        } else if (CURRENT_LOCAL_MOVIE_FRAGMENT_PAGE == LOCAL_MOVIE_FILE_FRAGMENT_PAGE) {
            showLocalMovieDirectoryFragment();
        }
    }

    /**
     * 隐藏Fragment
     *
     * @param fragmentTransaction FragmentTransaction
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Every child that exists is hidden in the caller's transaction, so the caller only has to
        // show or add the one child it wants visible.
        if (mLocalMovieFileFragment != null) {
            fragmentTransaction.hide(mLocalMovieFileFragment);
        }
        if (mLocalMovieFolderFragment != null) {
            fragmentTransaction.hide(mLocalMovieFolderFragment);
        }
        if (mLocalMovieDirectoryDetailFragment != null) {
            fragmentTransaction.hide(mLocalMovieDirectoryDetailFragment);
        }
        if (flyScreenFragment != null) {
            fragmentTransaction.hide(flyScreenFragment);
        }
    }

    /**
     * 所选标题状态
     *
     * @param isFlyScreen 是否飞屏状态
     */
    private void setTitleState(boolean isFlyScreen) {
        // The field tracks the selected tab so onDestroy can persist it.
        this.isFlyScreen = isFlyScreen;
        // The selected tab gets white text and its highlighted background; the other tab gets a
        // transparent background and v4_color4 text.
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

    /**
     * 设置Action Bar显示UI
     *
     * @param LOCAL_MOVIE_FRAGMENT_PAGE 表示显示UI类型
     */
    private void setLocalMovieActionBarUI(int LOCAL_MOVIE_FRAGMENT_PAGE) {
        // Case 2 (folder page plus one) is the detail page. It shows the back button and the
        // folder name, and leaves the switch icon as it was.
        switch (LOCAL_MOVIE_FRAGMENT_PAGE) {
            // FileFragment
            case LOCAL_MOVIE_FILE_FRAGMENT_PAGE:
                setLocalMovieActionBarVisible(View.VISIBLE);
                mImageViewLocalMovieActionBarBack.setVisibility(View.GONE);
                mTextViewLocalMovieActionBarTitle.setText("视频");
                mImageViewLocalMovieSwitchVideo.setImageResource(R.drawable.local_movie_switch_directory);
                break;
            // DirectoryFragment
            case LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE:
                setLocalMovieActionBarVisible(View.VISIBLE);
                mImageViewLocalMovieActionBarBack.setVisibility(View.GONE);
                mTextViewLocalMovieActionBarTitle.setText("文件夹");
                mImageViewLocalMovieSwitchVideo.setImageResource(R.drawable.local_movie_switch_file);
                break;
            // DirectoryDetailFragment
            case LOCAL_MOVIE_DIRECTORY_FRAGMENT_PAGE + 1:
                setLocalMovieActionBarVisible(View.VISIBLE);
                mImageViewLocalMovieActionBarBack.setVisibility(View.VISIBLE);
                mTextViewLocalMovieActionBarTitle.setText(lastFolderName);
                break;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextViewLocalMovieActionBarTitle.getLayoutParams();
        // isShown is true only if the back button and all its ancestors are visible. On the file
        // page the button is GONE, so the title gets a 25 px left margin; on the detail page it
        // gets 0.
        if (mImageViewLocalMovieActionBarBack.isShown()) {
            params.setMargins(0, 0, 0, 0);
            mTextViewLocalMovieActionBarTitle.setLayoutParams(params);
        } else {
            params.setMargins(25, 0, 0, 0);
            mTextViewLocalMovieActionBarTitle.setLayoutParams(params);
        }
    }

    /**
     * 显示选择文件窗口
     */
    private void showFileChooser() {
        // Any MIME type is accepted, with the openable category; whether the choice is a video is
        // checked only after a result returns.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // createChooser shows a picker dialog each time. If no app can handle the intent,
            // ActivityNotFoundException is caught and a toast asks for a file manager.
            startActivityForResult(Intent.createChooser(intent, "请选择一个要打开的视频"), REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mActivity, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a cancelled pick normally arrives with null data and returns
        // here.
        if (requestCode == REQUEST_CODE) {
            // No result data returned
            if (data == null) {
                LogUtil.i(TAG, "onActivityResult == null");
                return;
            }
            // Get the URI of the selected file
            final Uri uri = data.getData();
            try {
                // Get the file path from the URI
                final String path = AndroidUtils.getPath(mActivity, uri);
                LogUtil.i(TAG, "onActivityResult filePath = " + path);
                if (!StringUtil.isBlank(path)) {
                    if (MediaFile.isVideoFileType(path)) {
                        // Takes the text after the last '/', e.g. "/sdcard/Movies/a.mp4" gives
                        // "a.mp4". A path without '/' makes lastIndexOf return -1, so the whole
                        // path is used.
                        String videoName = path.substring(path.lastIndexOf("/") + 1);
                        LogUtil.i(TAG, "onActivityResult fileName = " + videoName);
                        LocalMovieUtils.startPlayerActivity(mActivity, path, videoName, null, 0);
                    } else {
                        Toast.makeText(mActivity, "请选择视频文件", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "视频打开失败", Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass is called for every request code, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
