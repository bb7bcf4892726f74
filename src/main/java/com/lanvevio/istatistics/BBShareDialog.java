/*
 * Bottom-anchored share dialog with its own layout, opened by BBShareBoard's report variant. Each
 * platform button and the copy button forwards its click to the registered ShareBoardlistener as
 * the matching SHARE_MEDIA and then dismisses. The do-not-like and report buttons only show a
 * feedback toast and dismiss.
 */
package com.lanvevio.istatistics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 这是一个自定义的分享dialog
 */

public class BBShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * Factory used with setShareboardclickCallback and show() in one chain; the theme id goes to
     * the Dialog constructor.
     */
    public static BBShareDialog newInstance(Context mContext, int themeResId) {
        BBShareDialog shareDialog = new BBShareDialog(mContext, themeResId);
        return shareDialog;
    }

    private ShareBoardlistener listener;

    /**
     * Returns this for chaining. Without a listener, the platform and copy buttons do nothing, not
     * even dismiss.
     */
    public BBShareDialog setShareboardclickCallback(ShareBoardlistener listener) {

        this.listener = listener;
        return this;

    }

    public BBShareDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public BBShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Gravity is set on the window before the content is set, and the size after, so the
        // dialog spans the full width at the bottom with wrap-content height.
        getWindow().setGravity(Gravity.BOTTOM);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbshare_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initEvents();
    }

    private void initEvents() {
        findViewById(R.id.umeng_socialize_qq).setOnClickListener(this);
        // Each share button gets a press effect that scales down to 0.94; do_not_like and report
        // get only a click listener.
        findViewById(R.id.umeng_socialize_qq).setOnTouchListener(new ClickEffectTouchEvent().minScale(0.94f));
        findViewById(R.id.umeng_socialize_wechat).setOnClickListener(this);
        findViewById(R.id.umeng_socialize_wechat).setOnTouchListener(new ClickEffectTouchEvent().minScale(0.94f));
        findViewById(R.id.umeng_socialize_sina).setOnClickListener(this);
        findViewById(R.id.umeng_socialize_sina).setOnTouchListener(new ClickEffectTouchEvent().minScale(0.94f));
        findViewById(R.id.umeng_socialize_wxcircle).setOnClickListener(this);
        findViewById(R.id.umeng_socialize_wxcircle).setOnTouchListener(new ClickEffectTouchEvent().minScale(0.94f));
        findViewById(R.id.btn_copy).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnTouchListener(new ClickEffectTouchEvent().minScale(0.94f));
        findViewById(R.id.do_not_like).setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LogUtil.e("chen","分享分享");
        if (listener != null) {
            if (view.getId() == R.id.umeng_socialize_qq) {
                // Each platform button passes its SHARE_MEDIA constant and that constant's
                // toSnsPlatform(); the listener then runs its client check and starts the share.
                listener.onclick((SHARE_MEDIA.QQ.toSnsPlatform()), SHARE_MEDIA.QQ);
                dismiss();
            } else if (view.getId() == R.id.umeng_socialize_wechat) {
                listener.onclick(SHARE_MEDIA.WEIXIN.toSnsPlatform(), SHARE_MEDIA.WEIXIN);
                dismiss();
            } else if (view.getId() == R.id.umeng_socialize_sina) {
                listener.onclick(SHARE_MEDIA.SINA.toSnsPlatform(), SHARE_MEDIA.SINA);
                dismiss();
            } else if (view.getId() == R.id.umeng_socialize_wxcircle) {
                listener.onclick(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform(), SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss();
            } else if (view.getId() == R.id.btn_copy) {
                // Copy sends a SnsPlatform built from COPY_ACTION, which BBShareBoard matches by
                // keyword; the MORE value is not read on that copy path.
                listener.onclick(new SnsPlatform(BBShareBoard.COPY_ACTION), SHARE_MEDIA.MORE);
                dismiss();
            }
        }
        // The feedback buttons are handled outside the listener check, so they work even with no
        // listener set; they do nothing besides the toast and dismiss.
        if (view.getId() == R.id.do_not_like) {
            ToastUtil.showToast(AppContext.mContext, "已反馈");
            dismiss();
        } else if (view.getId() == R.id.report) {
            ToastUtil.showToast(AppContext.mContext, "已反馈");
            dismiss();
        }
    }
}
