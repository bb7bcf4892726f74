/*
 * Modal hint placed before an action that the caller supplies through IVrTips. The OK button
 * dismisses the dialog and then calls onConfirm. A styled, tappable line of text opens the
 * activity class from ClassUtil.getBoBoMallClass and leaves the dialog open. As in
 * LiveRegisterDialog, the layout is inflated in onCreate and the root is sized from two dimension
 * resources.
 */
package com.lanvevio.livebase.modules.mainpage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.livebase.R;
import com.lanvevio.router.ClassUtil;

public class VrTipsDialog extends Dialog implements DialogInterface{

    private Context mContext;
    /**
     * May be null, and in that case the OK button does nothing at all, not even dismiss.
     */
    private IVrTips listener;
    private FrameLayout parent;
    private TextView clickHere;

    public VrTipsDialog(Context context,IVrTips listener, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    public static VrTipsDialog newInstance(Context context,IVrTips listener) {
        synchronized (VrTipsDialog.class) {
            VrTipsDialog dialog = new VrTipsDialog(context,listener, R.style.message_alert_dialog_split);
            return dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(mContext);
    }

    private void init(final Context context) {
        parent = (FrameLayout) View.inflate(context, R.layout.live_vr_enter_tips_dialog, null);
        setContentView(parent);
        // The root is sized from the dp290 and dp298 dimension resources, converted to pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2pxDimen(context, R.dimen.dp290),DensityUtil.dp2pxDimen(context,R.dimen.dp298));
        parent.setLayoutParams(layoutParams);
        clickHere = (TextView)parent.findViewById(R.id.click_here);
        // Html.fromHtml builds one spanned string with two font-colored parts, so a single
        // TextView shows both colors.
        clickHere.setText(Html.fromHtml("<font color='#A3A3A3'>还没有眼镜？</font><font color='#F7392F'>点这里</font>"));
        clickHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no dismiss here, unlike the OK button, so the dialog stays behind the
                // started activity.
                mContext.startActivity(new Intent(mContext, ClassUtil.getBoBoMallClass()));
            }
        });

        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // Dismiss runs before the callback, so onConfirm is reached while the dialog
                    // is already closing.
                    dismiss();
                    listener.onConfirm();
                }
            }
        });
    }
}
