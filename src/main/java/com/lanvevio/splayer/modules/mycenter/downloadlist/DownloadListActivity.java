/*
 * Hosts movie and game download-list fragments under a two-tab header, with an edit/cancel toggle
 * and a bottom bar for select-all and delete. The shown page lives in the static
 * CURRENT_DOWNLOAD_LIST_PAGE, set from the intent extra and by tab clicks; the mode lives in
 * mPageEvent. Each change goes through getPageEvent(page, event), which stamps the page onto the
 * event, and then through setPageState, which updates the editor icon and bottom bar and posts the
 * event on the default EventBus for the fragments. The fragments report back through the
 * OnFragmentInteractionListener overrides with checked counts, mode and bar visibility.
 */
package com.lanvevio.splayer.modules.mycenter.downloadlist;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.ientitybase.eventbus.PageEvent;
import com.lanvevio.splayer.R;
import com.yanzhenjie.permission.Permission;

import org.greenrobot.eventbus.EventBus;

public class DownloadListActivity extends BaseActivity implements OnFragmentInteractionListener{
    private static final String TAG = "DownloadListActivity";
    private ImageView mImageViewBack = null;
    private ImageView mImageViewEditor = null;
    private RelativeLayout mRelativeLayoutBottom = null;
    private Button mButtonCheckAll;
    private Button mButtonDeleteChecked;
    /**
     * Written only by setCheckedCount; the delete button ignores taps while it is 0.
     */
    int currSelectCount = 0;
    private LinearLayout mLinearLayoutDownloadListParent;
    private ImageView mImageViewDownloadListDeleteHint;
    private ImageView mImageviewDownloadListBack;


    private TextView mTextviewDownloadListMovieTitle,
            mTextviewDownloadListGameTitle;
    private FragmentManager mFragmentManager;
    private MovieDownloadListFragment mMovieDownloadListFragment;
    private GameDownloadListFragment mGameDownloadListFragment;
    private PageEvent mPageEvent;
    private boolean isGameDownloadPage = false;
    public static final String FRAGMENT_KEY = "fragment_key";
    public static final int MOVIE_DOWNLOAD_LIST_PAGE = 0;
    public static final int GAME_DOWNLOAD_LIST_PAGE = 1;
    /**
     * Because it is static, it is shared by every instance of the activity and outlives finish().
     * onCreate resets it from the intent extra, which defaults to 0, the movie page.
     */
    public static int CURRENT_DOWNLOAD_LIST_PAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        StatusBarUtil.setDefaultStateBar(this);
        CURRENT_DOWNLOAD_LIST_PAGE = getIntent().getIntExtra(FRAGMENT_KEY, 0);
        //必须放在前面
        mPageEvent = PageEvent.VIEW;
        mPageEvent.setPage(CURRENT_DOWNLOAD_LIST_PAGE);
        // initViews must run before firstOpen and initFragments, because both use views it looks
        // up.
        initViews();
        firstOpen();
        initFragments();
        initEvents();
        // On Android 6.0 and later, missing storage permission is requested on open, using the same
        // request code as the QR dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!PermissionUtil.hasPermission(AppContext.mContext, Permission.STORAGE)) {
                PermissionUtil.instance().checkPermission(AppContext.mContext, 10001, Permission.STORAGE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // This looks up the same view id as mImageviewDownloadListBack below. setupTopBar runs
        // later from initEvents and replaces that field's finish() listener with the mode-aware
        // one.
        mImageViewBack = (ImageView) findViewById(R.id.imageview_download_list_back);
        mImageViewEditor = (ImageView) findViewById(R.id.imageview_download_list_editor);
        mRelativeLayoutBottom = (RelativeLayout) findViewById(R.id.relativelayout_mycenter_bottom_bar);
        mButtonCheckAll = (Button) findViewById(R.id.button_mycenter_check_all);
        mButtonDeleteChecked = (Button) findViewById(R.id.button_mycenter_delete_checked);
        mLinearLayoutDownloadListParent = (LinearLayout) findViewById(R.id.linearlayout_download_list_parent);

        mImageViewDownloadListDeleteHint = (ImageView) findViewById(R.id.imageview_download_list_delete_hint);
        // Tapping the delete hint overlay hides it and reveals the list container.
        mImageViewDownloadListDeleteHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageViewDownloadListDeleteHint.setVisibility(View.GONE);
                mLinearLayoutDownloadListParent.setVisibility(View.VISIBLE);
            }
        });
        mImageviewDownloadListBack = (ImageView) findViewById(R.id.imageview_download_list_back);
        mImageviewDownloadListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTextviewDownloadListMovieTitle = (TextView) findViewById(R.id.textview_download_list_movie_title);
        mTextviewDownloadListMovieTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击电影
                setTitleState(false);
                // Switching tabs shows only the chosen fragment. It also posts VIEW for the new
                // page, so any edit mode is left behind.
                FragmentUtils.hideAllShowFragment(mMovieDownloadListFragment);
                CURRENT_DOWNLOAD_LIST_PAGE = MOVIE_DOWNLOAD_LIST_PAGE;
                setPageState(getPageEvent(CURRENT_DOWNLOAD_LIST_PAGE, PageEvent.VIEW));
            }
        });
        mTextviewDownloadListGameTitle = (TextView) findViewById(R.id.textview_download_list_game_title);
        mTextviewDownloadListGameTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击游戏
                setTitleState(true);
                FragmentUtils.hideAllShowFragment(mGameDownloadListFragment);
                CURRENT_DOWNLOAD_LIST_PAGE = GAME_DOWNLOAD_LIST_PAGE;
                setPageState(getPageEvent(CURRENT_DOWNLOAD_LIST_PAGE, PageEvent.VIEW));
            }
        });
    }

    /**
     * Both fragments go into the same container and are both hidden. Only the one matching
     * CURRENT_DOWNLOAD_LIST_PAGE is shown, and a VIEW event carrying that page is posted for it.
     */
    private void initFragments() {
        mFragmentManager = getSupportFragmentManager();
        mMovieDownloadListFragment = new MovieDownloadListFragment();
        mGameDownloadListFragment = new GameDownloadListFragment();
        FragmentUtils.addFragment(mFragmentManager, mGameDownloadListFragment, R.id.id_content);
        FragmentUtils.addFragment(mFragmentManager, mMovieDownloadListFragment, R.id.id_content);

        FragmentUtils.hideFragment(mMovieDownloadListFragment);
        FragmentUtils.hideFragment(mGameDownloadListFragment);
        if (CURRENT_DOWNLOAD_LIST_PAGE == GAME_DOWNLOAD_LIST_PAGE) {//游戏
            setTitleState(true);
            if (mGameDownloadListFragment != null) {
                FragmentUtils.showFragment(mGameDownloadListFragment);
                setPageState(getPageEvent(CURRENT_DOWNLOAD_LIST_PAGE, PageEvent.VIEW));
                LogUtil.i(TAG, "initFragments game");
            }
        } else {//电影
            setTitleState(false);
            if (mMovieDownloadListFragment != null) {
                FragmentUtils.showFragment(mMovieDownloadListFragment);
                setPageState(getPageEvent(CURRENT_DOWNLOAD_LIST_PAGE, PageEvent.VIEW));
                LogUtil.i(TAG, "initFragments movie");
            }
        }
    }

    /**
     * 是否第一次启动
     */
    private void firstOpen() {
        // The preference defaults to true, so the first run writes false. Both branches currently
        // leave the hint hidden and the list visible.
        Boolean isFirstOpen = PreferencesUtils.getBoolean(this, "DOWNLOAD_LIST_FIRST", true);
        if (isFirstOpen) {
            PreferencesUtils.putBoolean(this, "DOWNLOAD_LIST_FIRST", false);
            mImageViewDownloadListDeleteHint.setVisibility(View.GONE);
            mLinearLayoutDownloadListParent.setVisibility(View.VISIBLE);
        } else {
            mImageViewDownloadListDeleteHint.setVisibility(View.GONE);
            mLinearLayoutDownloadListParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题游戏电影颜色等
     */
    private void setTitleState(boolean isGamePage) {
        // Records the tab for onDestroy to persist. The selected tab gets white text and an
        // enabled background, and the other gets a transparent background and v4_color4 text.
        isGameDownloadPage = isGamePage;
        if (isGamePage) {
            mTextviewDownloadListGameTitle.setTextColor(getResources().getColor(R.color.white));
            mTextviewDownloadListGameTitle.setBackgroundResource(R.drawable.local_tab_right_enable);
            mTextviewDownloadListGameTitle.setAlpha(1f);

            mTextviewDownloadListMovieTitle.setBackgroundResource(R.drawable.transparent_bg);
            mTextviewDownloadListMovieTitle.setTextColor(getResources().getColor(R.color.v4_color4));

        } else {
            mTextviewDownloadListMovieTitle.setTextColor(getResources().getColor(R.color.white));
            mTextviewDownloadListMovieTitle.setBackgroundResource(R.drawable.local_tab_left_enable);
            mTextviewDownloadListMovieTitle.setAlpha(1f);

            mTextviewDownloadListGameTitle.setTextColor(getResources().getColor(R.color.v4_color4));
            mTextviewDownloadListGameTitle.setBackgroundResource(R.drawable.transparent_bg);
        }
    }


    @Override
    protected void initEvents() {
        setupBottomBar();
        setupTopBar();
    }

    private void setupBottomBar() {
        mButtonCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPageState has no branch for SELECT_ALL. It leaves the icon and bottom bar as
                // they are and only posts the event.
                setPageState(getPageEvent(getCurrentPage(), PageEvent.SELECT_ALL));
            }
        });
        // Shows a count of 0 until the first setCheckedCount call.
        mButtonDeleteChecked.setText(getResources().getString(R.string.delete_checked,0));
        mButtonDeleteChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (currSelectCount > 0) {
                        setPageState(getPageEvent(getCurrentPage(), PageEvent.DELETE));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupTopBar() {
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置点击事件
                if (getPageEvent() == PageEvent.VIEW) {
                    finish();
                } else {
                    setPageState(getPageEvent(getCurrentPage(), PageEvent.VIEW));
                }
            }
        });
        
        mImageViewEditor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles between VIEW and EDIT. Any mode other than VIEW, such as SELECT_ALL,
                // also counts as editing and goes back to VIEW.
                if (getPageEvent() == PageEvent.VIEW) {
                    setPageState(getPageEvent(getCurrentPage(), PageEvent.EDIT));
                } else {
                    setPageState(getPageEvent(getCurrentPage(), PageEvent.VIEW));
                }
            }
        });
    }

    private int getCurrentPage() {
        return CURRENT_DOWNLOAD_LIST_PAGE;
    }

    /**
     * Stores the given constant as the current mode and sets its page before returning it. Because
     * the same constant object is reused, the page set here is seen by every holder of that
     * constant. Example: getPageEvent(1, PageEvent.EDIT) makes mPageEvent EDIT carrying page 1.
     */
    public PageEvent getPageEvent(int page, PageEvent mPageEvent) {
        this.mPageEvent = mPageEvent;
        this.mPageEvent.setPage(page);
        return this.mPageEvent;
    }

    private PageEvent getPageEvent() {
        return this.mPageEvent;
    }

    public void setPageState(PageEvent event) {
        // VIEW and DELETE show the edit icon and hide the bottom bar, and EDIT shows the cancel
        // icon and the bar. Every event is posted either way.
        if (event == PageEvent.VIEW || event == PageEvent.DELETE) {
            mImageViewEditor.setImageResource(R.drawable.ico_edit);
            mRelativeLayoutBottom.setVisibility(View.GONE);
        } else if (event == PageEvent.EDIT) {
            mImageViewEditor.setImageResource(R.drawable.common_cancel);
            mRelativeLayoutBottom.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void setPageEvent(PageEvent pageEvent) {
        this.mPageEvent = pageEvent;
    }

    @Override
    public void setCheckedCount(int checkCount, int totalCount) {
        // The delete label turns grey at zero checked items and v4_color14 otherwise.
        if(checkCount==0){
            mButtonDeleteChecked.setTextColor(getResources().getColor(R.color.v4_grey_dark));
        }else {
            mButtonDeleteChecked.setTextColor(getResources().getColor(R.color.v4_color14));
        }
        mButtonDeleteChecked.setText(getResources().getString(R.string.delete_checked,checkCount));
        // Shows "uncheck all" only when every item is checked and the list is not empty. Example:
        // 3 of 3 gives uncheck all, while 2 of 3 and 0 of 0 give check all.
        if(checkCount>=totalCount&&(checkCount!=0||totalCount!=0)){
            mButtonCheckAll.setText(getString(R.string.uncheck_all));
        }else{
            mButtonCheckAll.setText(getString(R.string.check_all));
        }
        currSelectCount = checkCount;
    }

    @Override
    public void setRightTopbarVisible(int visibility) {
        mImageViewEditor.setVisibility(visibility);
    }

    @Override
    public void setRelativeLayoutBottomVisible(int visibility) {
        mRelativeLayoutBottom.setVisibility(visibility);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, so auto-repeats of a held key do not close the screen.
        // The handling mirrors the top-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //绑定返回事件
            if (getPageEvent() != PageEvent.VIEW) {
                setPageState(getPageEvent(getCurrentPage(), PageEvent.VIEW));
            } else {
                finish();
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists which tab was last selected under the "isGameDownloadPage" preference key.
        PreferencesUtils.putBoolean(this, "isGameDownloadPage", isGameDownloadPage);
        System.gc();
    }
}
