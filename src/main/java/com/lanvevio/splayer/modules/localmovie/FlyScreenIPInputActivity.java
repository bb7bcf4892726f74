/*
 * Lets the user type an IP address by hand and hands it back to the launching activity as a
 * result. The keyboard's Done action and a tap on the connect text both read the trimmed field and
 * run the same check. Blank input and input that fails the IP pattern each show a short toast and
 * leave the screen open. A valid address is stored under "resultIpAddress" with RESULT_OK, and the
 * activity finishes.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.RegexPattern;
import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.CustomTitlebar;

/**
 * 用户输入飞屏的ip地址。作为手动连接飞屏的入口
 */

public class FlyScreenIPInputActivity extends BaseActivity {

    private EditText mEditTextFlyScreenIp;
    private TextView mTextViewFlyScreenConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyscreen_ip_input);
        StatusBarUtil.setDefaultStateBar(this);
        // The title bar and input views are looked up only after setContentView, because
        // findViewById needs the inflated layout.
        setupToolbar();
        initViews();
    }

    private void setupToolbar() {
        CustomTitlebar titlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                // Only the left icon closes the screen; clicks on any other title bar view are
                // ignored.
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        titlebar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        mEditTextFlyScreenIp = (EditText) findViewById(R.id.edittext_fly_screen_ip);
        mEditTextFlyScreenIp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String ipAddress = mEditTextFlyScreenIp.getText().toString().trim();
                    connectionFlyScreen(ipAddress);
                }
                // Returning false leaves the Done key's default editor handling in place, even
                // when the address is accepted and the activity is finishing.
                return false;
            }
        });
        mTextViewFlyScreenConnection = (TextView) findViewById(R.id.textview_fly_screen_connection);
        mTextViewFlyScreenConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ipAddress = mEditTextFlyScreenIp.getText().toString().trim();
                connectionFlyScreen(ipAddress);
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    /**
     * 连接飞屏
     */
    private boolean connectionFlyScreen(String ipAddress) {
        // Returns true only when a result was set and finish was called; neither caller reads the
        // returned value.
        if (!StringUtil.isBlank(ipAddress)) {
            if (RegexPattern.isIp(ipAddress)) {
                Intent intent = new Intent();
                // 把返回数据存入Intent
                intent.putExtra("resultIpAddress", ipAddress);
                // 设置返回数据
                this.setResult(RESULT_OK, intent);
                // 关闭Activity
                this.finish();
                return true;
            } else {
                Toast.makeText(this, "请输入正确的IP地址", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "IP地址为空", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onVoiceCommand(int cmd) {

    }
}
