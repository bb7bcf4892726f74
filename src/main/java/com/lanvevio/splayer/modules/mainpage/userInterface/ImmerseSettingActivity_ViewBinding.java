/*
 * Connects ImmerseSettingActivity's annotated fields and click methods to the views in its layout.
 * The constructor finds each required view by id, casts it to the field's type and stores it on
 * the target. It also attaches click listeners that send the device row to startChooseDevice and
 * both control buttons to switchControlMode. Those three views are kept so unbind can detach their
 * listeners. unbind clears every field and listener, and it works only once per binding.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.CustomTitlebar;

public class ImmerseSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks this binding as already cleared.
     */
    private ImmerseSettingActivity target;

    /**
     * These three fields hold the views that got click listeners (the device row, the head button
     * and the remote button), so unbind can remove those listeners.
     */
    private View view7f0902c3;
    private View view7f090122;
    private View view7f090124;

    @UiThread
    public ImmerseSettingActivity_ViewBinding(ImmerseSettingActivity target) {
        // Uses the window's decor view as the lookup root, so the layout must already be set with
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImmerseSettingActivity_ViewBinding(final ImmerseSettingActivity target, View source) {
        this.target = target;

        View view;
        // The text argument names the field or method that needs the view; it appears in the error
        // raised when a required view is missing or has the wrong type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitlebar.class);
        view = Utils.findRequiredView(source, R.id.id_layout_device_choose, "field 'idLayoutDeviceChoose' and method 'startChooseDevice'");
        target.idLayoutDeviceChoose = Utils.castView(view, R.id.id_layout_device_choose, "field 'idLayoutDeviceChoose'", LinearLayout.class);
        view7f0902c3 = view;
        // The debouncing listener ignores clicks that come straight after one it has just handled,
        // so a quick double tap does not open the device screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startChooseDevice();
            }
        });
        view = Utils.findRequiredView(source, R.id.control_head, "field 'controlHead' and method 'switchControlMode'");
        target.controlHead = Utils.castView(view, R.id.control_head, "field 'controlHead'", TextView.class);
        view7f090122 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view along, because both buttons share switchControlMode and
                // it tells them apart by id.
                target.switchControlMode(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.control_remote, "field 'controlRemote' and method 'switchControlMode'");
        target.controlRemote = Utils.castView(view, R.id.control_remote, "field 'controlRemote'", TextView.class);
        view7f090124 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchControlMode(p0);
            }
        });
        target.idLayoutControlMode = Utils.findRequiredViewAsType(source, R.id.id_layout_control_mode, "field 'idLayoutControlMode'", LinearLayout.class);
        target.mCurDevice = Utils.findRequiredViewAsType(source, R.id.id_cur_device, "field 'mCurDevice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImmerseSettingActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.idLayoutDeviceChoose = null;
        target.controlHead = null;
        target.controlRemote = null;
        target.idLayoutControlMode = null;
        target.mCurDevice = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the
        // activity.
        view7f0902c3.setOnClickListener(null);
        view7f0902c3 = null;
        view7f090122.setOnClickListener(null);
        view7f090122 = null;
        view7f090124.setOnClickListener(null);
        view7f090124 = null;
    }
}
