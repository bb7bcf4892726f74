/*
 * Hosts the viewing-history fragment under a toolbar, using the same layout and mode handling as
 * the favorites screen. The right toolbar icon toggles between edit and delete modes. The back
 * arrow and back key leave delete mode before closing. Entering delete mode catches exceptions
 * from the fragment, so a failed switch leaves the screen in edit mode.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.fragment.HistoryFragment;
import com.lanvevio.splayer.modules.mycenter.view.fragment.OnFragmentInteractionListener;

public class HistoryActivity extends BaseActivity
        implements OnFragmentInteractionListener {

    private TextView mTextViewTitle;
    private Toolbar mToolbar;

    private HistoryFragment mFragment;

    private ImageView mImageViewTopRightBar;

    private static final int FLAG_EDITOR = 0;
    private static final int FLAG_DELETE = 1;
    /**
     * Mirrors the fragment's mode; changed only by startDeleteMode and exitDeleteMode, which also
     * swap the right icon.
     */
    private int mFlag = FLAG_EDITOR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the favorites layout; setupToolbar sets the history title.
        setContentView(R.layout.activity_mycenter_favorite);
        StatusBarUtil.setDefaultStateBar(this);

        initViews();

        // A fresh start creates and adds the fragment. After recreation, the restored instance is
        // looked up in the container, so no duplicate is added.
        if (savedInstanceState == null) {
            mFragment = HistoryFragment.newInstance(null);
            addFragment(R.id.framelayout_container, mFragment);
        } else {
            mFragment = (HistoryFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.framelayout_container);
        }
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ico_back_black_bold);

        mTextViewTitle = (TextView) mToolbar.findViewById(R.id.textview_toolbar_title);
        mTextViewTitle.setText(getString(R.string.history));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlag == FLAG_DELETE) {
                    exitDeleteMode();
                } else {
                    finish();
                }
            }
        });

        mImageViewTopRightBar = (ImageView) mToolbar.findViewById(R.id.imageview_toolbar_right);
        mImageViewTopRightBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlag == FLAG_EDITOR) {
                    startDeleteMode();
                } else if (mFlag == FLAG_DELETE) {
                    exitDeleteMode();
                }
            }
        });
    }

    @Override
    public void startDeleteMode() {
        // If the fragment call throws, the icon and mFlag lines are skipped, so the toolbar stays
        // in edit mode and the exception is only printed.
        try {
            mFragment.startDeleteMode();
            mImageViewTopRightBar.setImageResource(R.drawable.common_cancel);
            mFlag = FLAG_DELETE;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exitDeleteMode() {
        mFragment.exitDeleteMode();
        mImageViewTopRightBar.setImageResource(R.drawable.ico_edit);
        mFlag = FLAG_EDITOR;
    }

    @Override
    protected void initViews() {
        setupToolbar();
    }

    @Override
    public void setRightTopbarVisible(int visibility) {
        mImageViewTopRightBar.setVisibility(visibility);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is handled: delete mode is exited
        // instead of closing the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if (mFlag == FLAG_DELETE) {
                exitDeleteMode();
            } else {
                finish();
            }
            return false;
        }
        return false;
    }
}
