/*
 * Lets the user pick a device from a list fetched with request 222 and stores the chosen name and
 * param in the "systemSettings" preferences when the title bar's right action is tapped. Every
 * successful response is saved as JSON in the "device_list" preferences. That copy is shown when
 * there is no network or when the request fails. Entries are laid out in rows of up to three
 * cells: a single-model entry becomes a tappable text cell and a multi-model entry becomes a
 * dropdown spinner. mDevName and mDevParam hold the current choice, and mLastLayout and
 * mLastTextView track which cell is highlighted. setSpinnerCount must fill mSpinnerItemCount
 * before setData builds the spinners, so that their initial selection callbacks are skipped.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.util.UiUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.ObservableScrollView;
import com.lanvevio.ientitybase.entity.DeviceInfoEntity;
import com.lanvevio.ientitybase.entity.DevicesLabelEntity;
import com.lanvevio.ientitybase.response.ResponseCustomDeviceList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSelectionActivity extends BaseActivity {
    private static final String TAG = "DeviceSelectionActivity";
    /**
     * Number of cells per full row; addItem splits the list into rows of this size and gives any
     * remainder its own shorter row.
     */
    private static final int COLUMN = 3;//每行显示个数
    /**
     * Cell size in dp, turned into pixels with DensityUtil.dip2px; HEIGHT is also the dropdown's
     * vertical offset, so the list opens just below the cell.
     */
    private static final int WIDTH = 90;//item宽 dp
    private static final int HEIGHT = 32;//item高 dp
    private static final int TEXTSISE = 12;//item字体大小

    private TextView currentChosenDevice;
    private ProgressBar mProgressBar;
    private ImageView errorRetry;
    private ObservableScrollView mScrollView;
    LinearLayout mAutoLinearLayout;
    /**
     * Name of the current choice, seeded from the saved "devices_name". When cells are built it is
     * compared with each brand (text cells) and each model name (spinners) to pre-highlight the
     * saved device.
     */
    String mDevName = "";
    /**
     * Stays empty until the user picks something in this session; the save action then falls back
     * to the stored "devices_param".
     */
    String mDevParam = "";
    /**
     * The previously highlighted cell and its text; setItemSelectedBackground uses them to restore
     * the old cell's normal look.
     */
    RelativeLayout mLastLayout;//上次选中的item
    TextView mLastTextView;//上次选中的item文字
    /**
     * Screen size in pixels, used by calculateRealWidth and calculateRealHeight to scale the
     * margins.
     */
    private int screenW,screenH;//屏幕的宽高
    /**
     * The spinner listeners ignore this many onItemSelected calls in total, one per spinner built.
     * As a result, the callback each spinner fires for its initial position does not overwrite the
     * current choice.
     */
    private int mSpinnerItemCount = 0;//用于作为计数器，保存ResponseCustomDeviceList中，有多少个Spinner对象，最为cache的一个计数器
    /**
     * Starts true and turns false only in onResume, so spinner selections that arrive before the
     * page is first resumed are ignored.
     */
    private boolean isPaused = true;//该页面是否处于Pause状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_selection);
        StatusBarUtil.setDefaultStateBar(this);

        setupToolbar();

        this.mProgressBar = ((ProgressBar) findViewById(R.id.common_progress_view));
        this.errorRetry = ((ImageView) findViewById(R.id.error_retry));
        this.mScrollView = ((ObservableScrollView) findViewById(R.id.movie_detail_ScrollView));
        this.mAutoLinearLayout = ((LinearLayout) findViewById(R.id.id_linearlayout_device_selection));


        // Retry re-checks the network and reruns requestData. Unlike requestData, it only shows a
        // toast when offline and does not load the cached list.
        this.errorRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(DeviceSelectionActivity.this)) {
                    ToastUtil.showToast(DeviceSelectionActivity.this.getApplicationContext(), DeviceSelectionActivity.this.getString(R.string.Network_Diagnostics));
                    return;
                }
                DeviceSelectionActivity.this.requestData();
            }
        });
        currentChosenDevice = (TextView) findViewById(R.id.current_chosen_device);
        // The saved name is read before requestData so that setData can highlight the matching
        // cell when it builds the grid.
        SharedPreferences sp = getSharedPreferences("systemSettings", Context.MODE_PRIVATE);

        String deviceName = sp.getString("devices_name", "");
        if (!deviceName.isEmpty()) {
            mDevName = deviceName;
            showText(deviceName);
        }

        // Index 0 is the screen width and index 1 is the height.
        int[] params = UiUtil.getHasVirtualKey(this);
        screenW=params[0];
        screenH=params[1];
        LogUtil.i("chen","w="+screenW+" h="+screenH);
        requestData();//-------数据接口调用
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    private void setupToolbar() {
        CustomTitlebar mTitlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        mTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                // The left icon closes without saving; the right text saves the choice and closes.
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        // mDevName is empty only when nothing was saved before and nothing has
                        // been picked on this page.
                        if (mDevName.isEmpty()) {
                            ToastUtil.show(DeviceSelectionActivity.this, "您还未选中任何设备");
                            return;
                        }
                        //父Spinner选中第一项时，mDevParam为空
                        if (StringUtil.isBlank(mDevParam)) {
                            // Happens when the name came from the saved setting and the user made
                            // no new pick, so the saved name/param pair is written back unchanged.
                            SharedPreferences shared = DeviceSelectionActivity.this.getSharedPreferences("systemSettings", Context.MODE_PRIVATE);
                            mDevParam = shared.getString("devices_param", "");
                        }
                        SharedPreferences sp = DeviceSelectionActivity.this.getSharedPreferences("systemSettings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("devices_name", mDevName);
                        editor.putString("devices_param", mDevParam);
                        // apply writes in the background, so finish right after does not wait for
                        // the disk.
                        editor.apply();

                        // 百度统计——沉浸设备保存统计
                        Map<String, String> map = new HashMap<>();
                        map.put("title", mDevName);
                        StatService.onEvent(DeviceSelectionActivity.this, "immersion_device", "label_immersion", 1, map);
                        LogUtil.i("baidu", "title = " + map.get("title"));

                        // 友盟统计——沉浸设备保存统计
                        MobclickAgent.onEvent(DeviceSelectionActivity.this, "immersion_device", map);
                        LogUtil.i("umeng", "title = " + map.get("title"));

                        ToastUtil.show(DeviceSelectionActivity.this, "保存成功");
                        finish();
                        break;
                }
            }
        });
        mTitlebar.setLineIsVisible(View.VISIBLE);

    }

    /**
     * Also used with full messages, such as the "no devices" text in setData, so the label can
     * show more than a device name.
     */
    private void showText(String text) {
        String currDevice = "已选设备： " + text;
        this.currentChosenDevice.setText(currDevice);
    }


    /**
     * When online, it shows the spinner, hides retry and sends request 222, whose result arrives
     * in onPostHandle. When offline, it shows a toast and loads the cached list straight away.
     */
    private void requestData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            LogUtil.i(TAG, "request new data");
            showLoading();
            hideRetry();
            HttpManger httpManger = new HttpManger(this, this.bHandler, this);
            httpManger.httpRequest(222, null, false, ResponseCustomDeviceList.class, false, false, true);
        } else {
            Toast.makeText(this, R.string.Network_Diagnostics, Toast.LENGTH_SHORT).show();
            setSavedData();
        }
    }

    @Override
    protected void onPostHandle(int requestId, Object result, boolean success, int errType, Object param1, Object param2) {
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) result;
        // result is checked for null before getHeader, so a failed request with no payload
        // falls back to the cache instead of throwing.
        if (requestId == 222) {
            //下载失败，调取本地备份数据
            if (result == null || resHeadAndBody.getHeader().getRetStatus() != 200) {
                setSavedData();
                return;
            }
            // Success path: the spinner counter is set before setData creates any spinner, so the
            // first callbacks are already covered.
            hideLoading();
            ResponseCustomDeviceList cdl = (ResponseCustomDeviceList) resHeadAndBody.getBody();
            setSpinnerCount(cdl);
            setData(cdl);

            //保存或者更新最新数据
            saveDeviceData(cdl);
        }
    }

    /**
     * 读取保存的备份数据
     */
    private void setSavedData() {
        LogUtil.i(TAG, "setSavedData called");
        // Null when nothing has been cached, because Gson returns null for an empty string.
        ResponseCustomDeviceList list = getSavedDeviceData();
        if (list != null) {
            hideLoading();
            setSpinnerCount(list);
            setData(list);
        } else {
            hideLoading();
            // With neither a response nor a cache, only the retry icon is left to show.
            showRetry();
        }
    }

    private void setData(ResponseCustomDeviceList deviceList) {
        if (this.mScrollView.getVisibility() == View.GONE) {
            this.mScrollView.setVisibility(View.VISIBLE);
        }
        hideLoading();
        hideRetry();
        // Clears the old rows so that a second load, such as online data after cached data, does
        // not add duplicate rows.
        mAutoLinearLayout.removeAllViews();

        // With no entries, the chosen-device label shows the apology text instead.
        if (deviceList == null || deviceList.getList().size() <= 0) {
            showText("抱歉，当前无设备可供选择");
            return;
        }

        addItem(deviceList.getList());

    }

    /**
     * Builds the grid row by row and returns the number of cells added. Example: 7 entries give
     * rows=2 and remainder=1, so rows 0 and 1 get 3 cells and i=2 builds a 1-cell row, returning
     * 7. With 6 entries, remainder=0, so i=2 returns 6 before building an empty row.
     */
    private int addItem(List<DevicesLabelEntity> list) {
        int length = list.size();
        int rows = length / COLUMN;
        int remainder = length % COLUMN;

        int index = 0;

        int columns = COLUMN;
        //遍历多行
        for (int i = 0; i <= rows; i++) {
            // Only the last pass can lower columns, so every earlier row keeps the full COLUMN
            // count.
            if (i == rows && remainder > 0) {
                columns = remainder;
            } else if (i == rows && remainder == 0) {
                return index;
            }

            LinearLayout row = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(rowParams);
            //添加多列
            for (int j = 0; j < columns; j++) {
                // index runs across rows, so it is the entry's position in the whole list.
                final int currentPos = index;
                final DevicesLabelEntity entity = list.get(currentPos);
                final List<DeviceInfoEntity> info = entity.getModel();
                final RelativeLayout layout = new RelativeLayout(this);
                layout.setGravity(Gravity.CENTER);
                // The tag lets setItemSelectedBackground tell whether a newly selected cell is the
                // one already highlighted.
                layout.setTag(index);
                layout.setBackgroundResource(R.drawable.choose_device_item_bg);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, WIDTH), DensityUtil.dip2px(this, HEIGHT));
                // Full rows use weight 1 so their three cells share the spare row width. A shorter
                // last row instead uses a fixed width of WIDTH+6 dp.
                if (columns >= COLUMN) {
                    itemParams.weight = 1;
                } else {
                    itemParams.width = DensityUtil.dip2px(this, WIDTH + 6);
                }
                // Margins are scaled from a 1440x2560 reference. For example, on a 1080x1920
                // screen the side margins are 32*1080/1440=24 px and the bottom margin is
                // 60*1920/2560=45 px.
                itemParams.setMargins(calculateRealWidth(32),0,calculateRealWidth(32),calculateRealHeight(60));
                layout.setLayoutParams(itemParams);

                // Exactly one model gives a plain text cell; any other count gives a spinner.
                if (info.size() == 1) {
                    final TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXTSISE);
                    textView.setTextColor(getResources().getColor(R.color.v4_color4));
                    textView.setPadding(12, 0, 12, 0);
                    textView.setText(entity.getBrand());

                    // Pre-highlights the cell whose brand matches the saved or current name.
                    if (mDevName.equals(entity.getBrand())) {
                        setItemSelectedBackground(layout, textView);
                    }
                    layout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            setItemSelectedBackground(layout, textView);
                            mDevName = entity.getBrand();
                            // A text cell's param always comes from its only model, at index 0.
                            mDevParam = entity.getModel().get(0).getParam();
                            showText(mDevName);
                        }
                    });
                    layout.addView(textView);
                } else {
                    // The spinner sits inside the cell and covers it, so the cell's background
                    // shows through its transparent background.
                    final AppCompatSpinner spinner = new AppCompatSpinner(this, Spinner.MODE_DROPDOWN);
                    spinner.setDropDownVerticalOffset(DensityUtil.dip2px(this, HEIGHT));//下拉列表y轴偏移
                    spinner.setDropDownWidth(DensityUtil.dip2px(this, WIDTH + 6));
                    // Uses the brand as the prompt; when the brand is empty, the first model's
                    // name is used instead.
                    spinner.setPrompt(entity.getBrand().equals("") ? info.get(0).getName() : entity.getBrand());

                    final List<String> deviceNames = new ArrayList<>();//设备名称集
                    final List<String> deviceParams = new ArrayList<>();//设备param集
                    // Spinner中的数据适配器
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_prompt);
                    adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
                    // 填充Spinner数据，已选设备排在首位
                    for (int k = 0; k < info.size(); k++) {
                        String name = info.get(k).getName();
                        String param = info.get(k).getParam();
                        if (name != null && mDevName.equals(name)) {
                            deviceNames.add(0, name);
                            deviceParams.add(0, param);
                        } else {
                            deviceNames.add(name);
                            deviceParams.add(param);
                        }
                    }
                    adapter.addAll(deviceNames); // 添加设备名称到适配器

                    spinner.setBackgroundColor(getResources().getColor(R.color.transparent));
                    // the plain background draws no arrow: the name takes the room the arrow had
                    spinner.setPadding(0, 0, 0, 0);
                    spinner.setAdapter(adapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String selectedName = adapter.getItem(position);
                            //选中项为已选设备时将其高亮
                            if (selectedName.equals(mDevName)) {
                                setItemSelectedBackground(layout, (TextView) view);
                                showText(mDevName);
                            }

                            //初始化时各Spinner自动回调的选中事件不处理
                            if (mSpinnerItemCount > 0) {
                                mSpinnerItemCount--;
                                return;
                            }

                            //页面处于Pause状态时不处理
                            if (isPaused) {
                                return;
                            }

                            // The choice for a spinner is the model name, not the brand.
                            mDevName = selectedName;
                            // Same position as in deviceNames, because the adapter holds exactly
                            // deviceNames.
                            mDevParam = deviceParams.get(position);
                            // view is the row view the adapter inflated from spinner_item_prompt,
                            // cast to TextView to recolour it.
                            setItemSelectedBackground(layout, (TextView) view);
                            showText(mDevName);
                            LogUtil.v("TAG", "itemSelected pos: " + position + "  id:" + id + "  item: " + mDevName + ", param: " + mDevParam);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            LogUtil.i("TAG", "nothing selected");
                        }
                    });

                    spinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // On touch down, the stored last-selected row is reset so that picking
                            // the already shown item still fires onItemSelected. Returning false
                            // lets the spinner handle the touch and open its list.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                resetSpinnerPosition(spinner);
                            }
                            return false;
                        }
                    });
                    layout.addView(spinner);
                }
                row.addView(layout);
                index++;
            }
            mAutoLinearLayout.addView(row);
        }

        return index;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setItemSelectedBackground(RelativeLayout layout, TextView content) {
        // The new cell is highlighted first. If a previous cell exists and its tag differs, that
        // cell gets its normal background and text colour back; if it is the same cell, it simply
        // stays highlighted.
        layout.setBackground(getResources().getDrawable(R.drawable.choose_device_item_bg_selected));
        content.setTextColor(getResources().getColor(R.color.v4_white));
        if (mLastLayout != null && mLastTextView != null) {
            LogUtil.v("TTT", "l:" + layout.getTag() + "   r: " + mLastLayout.getTag());
            if (layout.getTag() == mLastLayout.getTag()) {
                layout.setBackground(getResources().getDrawable(R.drawable.choose_device_item_bg_selected));
                content.setTextColor(getResources().getColor(R.color.v4_white));
            } else {
                mLastLayout.setBackground(getResources().getDrawable(R.drawable.choose_device_item_bg));
                mLastTextView.setTextColor(getResources().getColor(R.color.v4_color4));
            }

        }
        // The just-selected cell becomes the one to clear on the next selection.
        mLastLayout = layout;
        mLastTextView = content;
    }


    private void resetSpinnerPosition(Spinner spinner) {
        try {
            //重置上次选中行id，使再次选中同一项时也会回调onItemSelected
            Field f = AdapterView.class.getDeclaredField("mOldSelectedRowId");
            f.setAccessible(true);
            f.setInt(spinner, Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one per entry with more than one model to the current counter; it adds to whatever
     * value is already there instead of starting from zero.
     */
    private synchronized void setSpinnerCount(ResponseCustomDeviceList systemInfo) {
        for (int i = 0; i < systemInfo.getList().size(); i++) {
            if (systemInfo.getList().get(i).getModel().size() > 1) {
                mSpinnerItemCount++;
            }
        }
    }


    private void saveDeviceData(ResponseCustomDeviceList customDeviceList) {
        SharedPreferences sp = getSharedPreferences("device_list", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The whole response is stored as one JSON string under the "device_list" key, replacing
        // any earlier copy.
        String deviceList = gson.toJson(customDeviceList);
        sp.edit().putString("device_list", deviceList).apply();
    }

    private ResponseCustomDeviceList getSavedDeviceData() {
        SharedPreferences sp = getSharedPreferences("device_list", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String oldJson = sp.getString("device_list", "");
        // Returns null for the empty default, which makes setSavedData show retry.
        return gson.fromJson(sp.getString("device_list", ""), ResponseCustomDeviceList.class);
    }

    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The window's indeterminate progress indicator is toggled along with the page's own
        // ProgressBar.
        this.setProgressBarIndeterminateVisibility(true);
    }

    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        this.setProgressBarIndeterminateVisibility(false);
    }

    public void hideRetry() {
        this.errorRetry.setVisibility(View.GONE);
    }

    public void showRetry() {
        this.errorRetry.setVisibility(View.VISIBLE);
    }

    private int calculateRealHeight(int height){
        // Scales a length given for a 2560 px tall reference to the real screen height, truncated
        // to int. Example: 60 with screenH=1920 gives 45.
        height=(int)(screenH*height/2560.0);
        return height;

    }

    private int calculateRealWidth(int width){
        // Same as calculateRealHeight, but against a 1440 px wide reference. Example: 32 with
        // screenW=1080 gives 24.
        width=(int)(screenW*width/1440.0);
        return width;
    }

}
