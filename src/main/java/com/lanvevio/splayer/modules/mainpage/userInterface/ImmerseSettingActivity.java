/*
 * Lets the user choose head control or remote control for immersive viewing, and opens a screen
 * for choosing the device. The choice and the current device name are both kept in the
 * "systemSettings" preferences. onResume reads them again each time the screen comes back, so a
 * device picked in the launched screen appears on return. A click on either control button writes
 * the flag, restyles both buttons and reports an "immersion_event" to Baidu and Umeng analytics.
 * On a resume that finds no stored flag, initImmerseMode works out a default and stores it.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.ChannelUtil;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.CustomDeviceAdaptiveActivity;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImmerseSettingActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CustomTitlebar titleBar;
    @BindView(R.id.id_layout_device_choose)
    LinearLayout idLayoutDeviceChoose;
    @BindView(R.id.control_head)
    TextView controlHead;
    @BindView(R.id.control_remote)
    TextView controlRemote;
    @BindView(R.id.id_layout_control_mode)
    LinearLayout idLayoutControlMode;
    @BindView(R.id.id_cur_device)
    TextView mCurDevice;
    /**
     * Set only on the first-run path of initImmerseMode; on every other path it keeps its default
     * false.
     */
    private boolean havegyro;
    /**
     * Tracks whether head control is the shown choice and is kept in step with the stored
     * "controlHead" flag.
     */
    private boolean isImmerse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immerse_setting);
        StatusBarUtil.setDefaultStateBar(this);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        setupToolbar();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not once in onCreate, so values changed in another screen show up
        // when the user returns.
        refreshCurDevice();
        initImmerseMode();
    }

    private void refreshCurDevice() {
        // Falls back to a fixed default label when no device name has been stored yet.
        String curDevice = getSharedPreferences("systemSettings", MODE_MULTI_PROCESS).getString("devices_name", "3D观影神器");
        mCurDevice.setText(curDevice);
    }

    private void setupToolbar() {
        CustomTitlebar titlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        titlebar.setTitleTypeface(Typeface.BOLD);
        titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                // Only the left icon closes the screen; a click on any other title-bar view is
                // ignored.
                switch (view.getId()) {
                    case R.id.iv_left:
                        ImmerseSettingActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick({R.id.control_head, R.id.control_remote})
    public void switchControlMode(View view) {
        SharedPreferences sp = getSharedPreferences("systemSettings", Context.MODE_PRIVATE);
        switch (view.getId()) {
            case R.id.control_head: {
                // When head control is not supported, the stored flag stays as it was, a toast
                // explains why, and no analytics event is sent.
                if (!ImmersionUtil.checkEnable()){
                    isImmerse = false;
                    Toast.makeText(ImmerseSettingActivity.this, getString(R.string.nonsupport_control_head), Toast.LENGTH_SHORT).show();
                    return;
                }
                // commit() writes synchronously, so the flag is already stored when
                // initImmerseMode reads it on a later resume.
                sp.edit().putBoolean("controlHead", true).commit();
                controlHead();
                isImmerse = true;
                // Both modes send the same event id and label; only the "title" value tells the
                // two choices apart in the reports.
                Map<String, String> params = new HashMap<>();
                params.put("title", "头控");
                StatService.onEvent(this, "immersion_event", "label_immersion", 1, params);
                LogUtil.i("baidu", "title = " + params.get("title"));
                MobclickAgent.onEvent(this, "immersion_event", params);
                LogUtil.i("umeng", "title = " + params.get("title"));
            }
            break;
            case R.id.control_remote: {
                sp.edit().putBoolean("controlHead", false).commit();
                controlRemote();
                isImmerse = false;
                Map<String, String> params = new HashMap<>();
                params.put("title", "遥控器");
                StatService.onEvent(this, "immersion_event", "label_immersion", 1, params);
                LogUtil.i("baidu", "title = " + params.get("title"));
                MobclickAgent.onEvent(this, "immersion_event", params);
                LogUtil.i("umeng", "title = " + params.get("title"));
            }
            break;
        }

    }

    /**
     * Mirror of controlHead(): the selected button gets color8 text on the add_follow_background
     * drawable, and the other button gets v4_color3 text on a transparent background.
     */
    private void controlRemote() {
        controlRemote.setTextColor(getResources().getColor(R.color.color8));
        controlRemote.setBackgroundResource(R.drawable.add_follow_background);
        controlHead.setTextColor(getResources().getColor(R.color.v4_color3));
        controlHead.setBackgroundResource(R.color.transparent);
    }

    private void controlHead() {
        controlHead.setTextColor(getResources().getColor(R.color.color8));
        controlHead.setBackgroundResource(R.drawable.add_follow_background);
        controlRemote.setTextColor(getResources().getColor(R.color.v4_color3));
        controlRemote.setBackgroundResource(R.color.transparent);
    }

    /**
     * Walks the full sensor list and returns true at the first gyroscope. An empty list gives
     * false.
     */
    private boolean checkgyro() {
        SensorManager sensorManager =
                (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensors) {
            if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                return true;
            }
        }
        return false;
    }

    private void initImmerseMode() {
        SharedPreferences sp = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        // Once a flag exists it alone decides the mode. For example, a stored true still shows
        // head control even if checkEnable() now returns false.
        if (sp.contains("controlHead")) {
            isImmerse = sp.getBoolean("controlHead", ImmersionUtil.checkEnable());
        } else {
            // First run only: the stored flag needs both support and a gyroscope. The buttons
            // drawn below follow isImmerse, which here matches the stored flag.
            isImmerse = ImmersionUtil.checkEnable();
            havegyro = checkgyro();
            isImmerse = isImmerse && havegyro;
            sp.edit().putBoolean("controlHead", isImmerse).commit();
        }

        // A false value (no support, no gyroscope, or a stored remote choice) always draws the
        // remote button as selected.
        if (isImmerse) {
            controlHead();
        } else {
            if (ImmersionUtil.checkEnable()) {
                controlRemote();
            } else {
                controlRemote();
            }
        }
    }

    @OnClick(R.id.id_layout_device_choose)
    public void startChooseDevice() {
        Intent intent = null;
        // The channel value must not be null, because a switch on a null String throws
        // NullPointerException. "qianhuan" opens CustomDeviceAdaptiveActivity, and any other value
        // opens DeviceSelectionActivity.
        String fromChannel = ChannelUtil.getAppMetaData(this,"UMENG_CHANNEL");
        switch (fromChannel) {
            case "qianhuan":
                intent = new Intent(this,CustomDeviceAdaptiveActivity.class);
                break;
            default:
                intent = new Intent(this,DeviceSelectionActivity.class);
                break;
        }
        startActivity(intent);
    }
}
