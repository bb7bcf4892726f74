/*
 * Modal prompt with two buttons: confirm opens the activity class returned by
 * ClassUtil.getRegisterActivityClass and then closes the dialog, and cancel only closes it.
 * Nothing is inflated when the dialog is constructed; the layout is built in onCreate, which runs
 * when the dialog is first shown.
 */
package com.lanvevio.livebase.modules.mainpage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.livebase.R;
import com.lanvevio.router.ClassUtil;

public class LiveRegisterDialog extends Dialog implements DialogInterface {

    /**
     * Stored separately because the confirm handler starts the activity from this context, not
     * from the dialog's own context.
     */
    private Context mContext;
    private FrameLayout parent;

    public LiveRegisterDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * Always applies the message_alert_dialog_split theme; callers that need another style must
     * use the constructor.
     */
    public static LiveRegisterDialog newInstance(Context context) {
        synchronized (LiveRegisterDialog.class) {
            LiveRegisterDialog dialog = new LiveRegisterDialog(context, R.style.message_alert_dialog_split);
            return dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(mContext);
    }

    private void init(final Context context) {
        parent = (FrameLayout) View.inflate(context, R.layout.live_register_dialog, null);
        setContentView(parent);
        // The root gets a fixed width and height from the dp270 and dp204 dimension resources,
        // converted to pixels by DensityUtil.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2pxDimen(context, R.dimen.dp270),DensityUtil.dp2pxDimen(context,R.dimen.dp204));
        parent.setLayoutParams(layoutParams);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started before dismiss runs, so the dialog is still open when
                // the intent is dispatched.
                mContext.startActivity(new Intent(mContext, ClassUtil.getRegisterActivityClass()));
                dismiss();
            }
        });
    }
}
