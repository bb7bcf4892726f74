/*
 * Shows the about screen: a title bar whose left icon closes the activity, and a text line with
 * the app's version name filled into a string resource.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.R;

/**
 * 功能说明：关于我们界面，显示应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_about_us);
        StatusBarUtil.setDefaultStateBar(this);
        // The toolbar and views are set only after setContentView, because both look up views from
        // that layout.
        setupToolbar();
        initViews();
    }

    private void setupToolbar() {
        CustomTitlebar titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View v) {
                // Only the left title-bar icon is handled; other actions on the bar do nothing
                // here.
                if (v.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
        // Shows the divider line under the title bar.
        titleBar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        TextView version = (TextView) findViewById(R.id.about_us_version);
        // The version name from DeviceUtil is the format argument of the scr_about_version string.
        version.setText(getString(R.string.scr_about_version, DeviceUtil.getVersionName(this)));
    }
}
