/*
 * Lets the user pick a viewing device from a grid and saves the choice in the "systemSettings"
 * preferences. onCreate builds the list, always starting with a default entry at position 0, and
 * adds three more entries for one distribution channel. It then restores the saved position and
 * copies that entry into mPosition, mDeviceName and mDistortionParam. Taps in the grid update
 * those three fields and the adapter's highlighted index, but nothing is written until the save
 * button stores all three and closes the screen; the back button closes without saving.
 */
package com.lanvevio.splayer.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.ChannelUtil;
import com.lanvevio.ientitybase.BaseEntity;
import com.lanvevio.splayer.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDeviceAdaptiveActivity extends BaseActivity implements View.OnClickListener {

    private GridView mGridView;
    private TextView saveChange;
    private TextView currentDevice;

    private DeviceListAdapter mAdapter;
    private List<CustomDeviceEntity> mData = new ArrayList<>();

    /**
     * Distortion parameter codes written under "distortion_param"; each list entry carries one of
     * them.
     */
    private static final int V3_PARAM = 0;
    private static final int V2_PARAM = 1;
    /**
     * These three fields stay in step with the highlighted grid cell and are exactly what the save
     * button writes; their initial values match the default entry at position 0.
     */
    private int mDistortionParam = V3_PARAM;
    private int mPosition = 0;
    private String mDeviceName = "默认";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_device_adaptive);
        StatusBarUtil.setDefaultStateBar(this);
        findViewById(R.id.go_back).setOnClickListener(this);
        saveChange = (TextView) findViewById(R.id.save_change);
        saveChange.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.device_list);
        currentDevice = (TextView) findViewById(R.id.current_device);
        // The default entry is always added first, so position 0 is valid for every channel and
        // agrees with the field defaults above.
        mData.add(new CustomDeviceEntity(R.drawable.device_default, "默认", V3_PARAM));
        String channel = ChannelUtil.getAppMetaData(this, "UMENG_CHANNEL");
        // Extra devices are only offered for this distribution channel
        switch (channel) {
            // For any other channel value no case matches, and the list holds only the default
            // entry.
            case "qianhuan":
                mData.add(new CustomDeviceEntity(R.drawable.qianhuan_v1, "千幻魔镜1代", V2_PARAM));
                mData.add(new CustomDeviceEntity(R.drawable.qianhuan_v2, "千幻魔镜2代", V2_PARAM));
                mData.add(new CustomDeviceEntity(R.drawable.qianhuan_v3, "千幻魔镜3代", V2_PARAM));
                break;
        }
        mAdapter = new DeviceListAdapter(this, mData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moving the highlight and then calling notifyDataSetChanged makes getView repaint
                // every visible cell, so the old cell loses its selected style and the new one
                // gains it.
                mAdapter.setIndex(position);
                mAdapter.notifyDataSetChanged();
                // Copy the tapped entry into the fields that save will write; for example, tapping
                // position 2 on the extra channel selects V2_PARAM (1) and that entry's name.
                mDistortionParam = mData.get(position).getParameters();
                mDeviceName = mData.get(position).getDeviceName();
                mPosition = position;
                currentDevice.setText(mDeviceName);
            }
        });
        // Restores the position stored by the save button, falling back to 0 (the default entry)
        // when nothing has been saved yet.
        SharedPreferences sp = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        int position = sp.getInt("devices_position", 0);
        mAdapter.setIndex(position);
        mAdapter.notifyDataSetChanged();
        mPosition = position;
        // The saved index is used directly as an index into mData, so it has to fall within the
        // current list's size.
        if (mData != null && mData.size() > 0) {
            mDeviceName = mData.get(position).getDeviceName();
            mDistortionParam = mData.get(position).getParameters();
            currentDevice.setText(mData.get(position).getDeviceName());
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onVoiceCommand(int action) {

    }

    @Override
    public void onClick(View v) {
        // Handles both buttons that onCreate registered with this listener.
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.save_change:
                SharedPreferences sp = getSharedPreferences("systemSettings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Each put is followed by commit, which writes synchronously. devices_position is
                // the key onCreate reads back to preselect the cell; the other two keys record the
                // chosen code and name.
                editor.putInt("distortion_param", mDistortionParam).commit();
                editor.putInt("devices_position", mPosition).commit();
                editor.putString("devices_name", mDeviceName).commit();
                Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * Holds the same list reference as the activity's mData, so entries added there appear after
     * notifyDataSetChanged; index marks the single highlighted cell.
     */
    class DeviceListAdapter extends BaseAdapter {

        private Context mContext;
        private List<CustomDeviceEntity> mList;
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public DeviceListAdapter(Context context, List<CustomDeviceEntity> data) {
            this.mContext = context;
            this.mList = data;
            BitmapUtil.initImageLoader(this.mContext);
        }

        @Override
        public int getCount() {
            // A null list shows up as an empty grid rather than failing.
            if (mList == null) {
                return 0;
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            if (mList == null) {
                return null;
            }
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder in its tag, so findViewById only runs when a
            // cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_device_adaptive_item, null, false);
                holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.deviceIcon.setImageResource(mList.get(position).getIconId());
            holder.deviceName.setText(mList.get(position).getDeviceName());
            // Background and text colour are set in both branches because a recycled cell may
            // still carry the selected style from a previous position.
            if (index == position) {
                convertView.setBackgroundResource(R.drawable.select_stroke_bg);
                holder.deviceName.setTextColor(getResources().getColor(R.color.color8));
            } else {
                convertView.setBackgroundResource(R.drawable.gray_stroke_bg);
                holder.deviceName.setTextColor(getResources().getColor(R.color.v4_color4));
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView deviceIcon;
            private TextView deviceName;
        }
    }


    /**
     * Data holder for one grid entry: the drawable resource id for its icon, the display name, and
     * the distortion code that is saved when the entry is chosen.
     */
    class CustomDeviceEntity extends BaseEntity {

        private int iconId;
        private String deviceName;
        private int parameters;

        public CustomDeviceEntity(int iconId, String deviceName, int parameters) {
            this.iconId = iconId;
            this.deviceName = deviceName;
            this.parameters = parameters;
        }

        public CustomDeviceEntity() {
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public int getParameters() {
            return parameters;
        }

        public void setParameters(int parameters) {
            this.parameters = parameters;
        }
    }

}
