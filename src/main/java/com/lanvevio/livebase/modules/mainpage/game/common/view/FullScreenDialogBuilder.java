/*
 * A Dialog that fills the screen with a FrameLayout container and places a caller-supplied child
 * view inside it, using chainable setters. A click that reaches the container dismisses the dialog
 * when it is cancelable, and on show the OnViewInitListener receives the child. When an out
 * animator is set, dismiss first starts the animator and posts a delayed message. InnerHandler
 * then calls dismiss again, and this time the dialog really closes. The View form of setCustomView
 * must be called before onCreate, because init adds the child there.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.view;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.livebase.R;

import java.lang.ref.WeakReference;

public class FullScreenDialogBuilder extends Dialog implements DialogInterface {

    /**
     * Message code InnerHandler reacts to in order to finish an animated dismiss.
     */
    private static final int CLOSE_DIALOG = 0x101;
    private FrameLayout mFrameLayoutCustomView;
    private Context mContext;
    /**
     * Gates both the container click and setCanceledOnTouchOutside through
     * isCancelableOnTouchOutside.
     */
    private boolean isCancelable = true;
    private OnViewInitListener mOnViewInitListener;
    private View child;
    private Animator mOutAnimator;
    /**
     * Set on the first animated dismiss and never reset, so every later dismiss call closes the
     * dialog at once.
     */
    private boolean isAnimatorStarted = false;
    private Handler mHandler;

    /**
     * Content is built here, after the no-title feature it needs first, and built again in
     * onCreate, which replaces it. The themed constructor builds it only in onCreate.
     */
    public FullScreenDialogBuilder(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    public FullScreenDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Each call returns a new dialog; the lock covers only the construction.
     */
    public static FullScreenDialogBuilder getInstance(Context context, int themeResId) {
        synchronized (FullScreenDialogBuilder.class) {
            return new FullScreenDialogBuilder(context, themeResId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which init calls below. Content
        // built by the single-argument constructor has had it already.
        if (mFrameLayoutCustomView == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Width and height are set to MATCH_PARENT and the fullscreen flag is added so the window
        // covers the whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        init(mContext);
    }

    private void init(Context context) {
        // Each call inflates a fresh container and makes it the content view.
        mFrameLayoutCustomView = (FrameLayout) View.inflate(context, R.layout.live_full_screen_dialog_layout, null);
        setContentView(mFrameLayoutCustomView);
        int[] screenSize = DensityUtil.getScreenSize(mContext);
        // Sized to the screen size in pixels reported by DensityUtil, not to the window's size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenSize[0], screenSize[1]);
        mFrameLayoutCustomView.setLayoutParams(params);
        if (child != null) {
            // Index 0 places the child beneath any views added to the container later.
            mFrameLayoutCustomView.addView(child, 0);
        }
        mFrameLayoutCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable) {
                    dismiss();
                }
            }
        });
        // Replaces any OnShowListener set before init ran, so listeners set earlier are lost.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mOnViewInitListener != null) {
                    mOnViewInitListener.OnViewInit(child);
                }
            }
        });
    }

    public FullScreenDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        this.isCancelable = cancelable;
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Needs the container to exist, which the themed constructor creates only in onCreate. This
     * form replaces the container's views but leaves child unset, so OnViewInit does not receive
     * this view.
     */
    public FullScreenDialogBuilder setCustomView(int resId) {
        View view = View.inflate(mContext, resId, null);
        if (mFrameLayoutCustomView.getChildCount() > 0) {
            mFrameLayoutCustomView.removeAllViews();
        }
        mFrameLayoutCustomView.addView(view);
        return this;
    }

    /**
     * Only stored here; init attaches it, so it has an effect only if set before onCreate runs.
     */
    public FullScreenDialogBuilder setCustomView(View view) {
        child = view;
        return this;
    }

    public FullScreenDialogBuilder setOutAnimator(Animator animator) {
        this.mOutAnimator = animator;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (mOutAnimator != null && !isAnimatorStarted) {
            isAnimatorStarted = true;
            mHandler = new InnerHandler(this);
            mOutAnimator.start();
            // The real dismiss is delayed by the animator's duration: with a 300 ms animator, the
            // close message arrives 300 ms after start.
            mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, mOutAnimator.getDuration());
            return;
        }
        super.dismiss();
    }

    /**
     * Holds the dialog weakly, so a pending close message does not keep it reachable on its own.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<FullScreenDialogBuilder> mWeakReference;

        public InnerHandler(FullScreenDialogBuilder builder) {
            mWeakReference = new WeakReference<FullScreenDialogBuilder>(builder);
        }

        @Override
        public void handleMessage(Message msg) {
            FullScreenDialogBuilder builder = mWeakReference.get();
            if (msg.what == CLOSE_DIALOG) {
                builder.dismiss();
            }
        }
    }

    /**
     * Called from the show listener with the child set through setCustomView(View), which may be
     * null.
     */
    public interface OnViewInitListener {
        void OnViewInit(View v);
    }

    public FullScreenDialogBuilder setOnViewInitListener(OnViewInitListener onViewInitListener) {
        this.mOnViewInitListener = onViewInitListener;
        return this;
    }
}
