/*
 * Base activity that connects each screen to the app's thread pool, push service, Umeng analytics
 * and RxLifecycle, and offers helpers for fragments, toasts, navigation and dialogs. onCreate must
 * run before getApp or getThreadPool return anything but null. Background work posts Messages to
 * bHandler, which turns a ResHeadAndBody response into an onPostHandle call that subclasses
 * override. getControlcurrentThread records the running AsyncTask in currentTask.
 */
package com.lanvevio.splayer.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.ControlcurrentThread;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.util.ThreadPool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import rx.Observable;

/**
 * 子类Activity的公共方法
 */
public abstract class BaseActivity extends RxAppCompatActivity implements
        ControlcurrentThread, BaseMvpView {
    private long backTime;
    protected ThreadPool threadPool;
    /**
     * Created along with the activity and bound to the Looper of the thread that constructs it;
     * InnerHandler holds the activity only weakly.
     */
    protected Handler bHandler = new InnerHandler(this);

    /**
     * Each getControlcurrentThread call replaces it, so only the latest task is kept.
     */
    public AsyncTask currentTask;
    protected BoBoApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The cast assumes the application object is a BoBoApplication; anything else throws
        // ClassCastException.
        app = (BoBoApplication) getApplication();
        this.threadPool = app.getThreadPool();

    	PushAgent mPushAgent = PushAgent.getInstance(app);
    	// Runs on every creation of any subclass, not once per process.
    	mPushAgent.onAppStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        // RxLifecycle transformer: a stream composed with it is unsubscribed at the lifecycle
        // event opposite the one it was bound in, for example onDestroy for onCreate.
        return this.bindToLifecycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 结束友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 添加fragment
     */
    protected void addFragment(int contextId, Fragment fragment) {
        // commit is asynchronous and throws IllegalStateException once the activity's state has
        // been saved, so call this before onSaveInstanceState.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(contextId, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 添加fragment
     */
    protected void addFragmentWithTag(int contextId, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // The tag lets the fragment be found again later with findFragmentByTag.
        fragmentTransaction.add(contextId, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * 设置状态栏颜色
     */
    private void setStatBarColor() {
        // Adds a strip of status-bar height, filled with color8, straight onto the decor view; if
        // the height lookup fails, the strip is 0 pixels high.
        TextView view = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        view.setBackgroundColor(getResources().getColor(R.color.color8));
        view.setLayoutParams(params);
        ((ViewGroup) getWindow().getDecorView()).addView(view);
    }

    /**
     * 获取状态栏的高度
     *
     * @return 状态栏的高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the framework's internal dimen id by reflection; any failure is printed and
            // leaves result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field holds a resource id, which goes through its string form to an int
            // before it is resolved to pixels.
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public BoBoApplication getApp() {
        return app;
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }
    
    /**
     * Toasts use this activity as their context; the resource-id versions resolve the text first.
     */
    protected void showShortToast(int resId){
    	Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }
    protected void showShortToast(String strMsg){
    	Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(int resId){
    	Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }
    protected void showLongToast(String strMsg){
    	Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * 初始化各控件
     */
    protected void initViews() {
    }

    /**
     * 初始化各控件的监听事件
     */
    protected void initEvents() {
    }

    /**
     * 语音回调处理特定逻辑
     *
     * @param control
     */
    protected void onVoiceCommand(int control) {

    }

    protected void startActivity(Class<?> clazz) {
        // Explicit intent to the given activity class; a null bundle just means no extras.
        startActivity(clazz, null);
    }

    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivity(String action) {
        // Implicit intent matched by action; if no activity handles it, startActivity throws
        // ActivityNotFoundException.
        startActivity(action, null);
    }

    protected void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected AlertDialog showAlertDialog(String title, String msg) {
        // Each dialog overload builds and shows the dialog at once, returning it so callers can
        // dismiss it later.
        return new AlertDialog.Builder(this).setTitle(title).setMessage(msg).show();
    }

    protected AlertDialog showAlertDialog(String title, String msg, String postiveLabel,
                                          DialogInterface.OnClickListener onPositiveClickListener, String negativeLabel,
                                          DialogInterface.OnClickListener onNegativeClickListener) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(postiveLabel, onPositiveClickListener)
                .setNegativeButton(negativeLabel, onNegativeClickListener).show();
    }

    protected AlertDialog showAlertDialog(String title, String msg, int icon, String postiveLabel,
                                          DialogInterface.OnClickListener onPositiveClickListener, String negativeLabel,
                                          DialogInterface.OnClickListener onNegativeClickListener) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setIcon(icon).setPositiveButton(postiveLabel, onPositiveClickListener)
                .setNegativeButton(negativeLabel, onNegativeClickListener).show();
    }

    protected void defaultFinish() {
        // Calls the superclass finish directly, so any finish override in a subclass is skipped.
        super.finish();
    }

    private void initImageLoader(Context context) {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);

        // Initialize ImageLoader with configuration.
        if(!ImageLoader.getInstance().isInited()){
        	// Only the first initialisation takes effect; the isInited guard leaves an existing
        	// configuration in place.
        	ImageLoader.getInstance().init(config);
        }
    }

    private static class InnerHandler extends android.os.Handler {
        private final WeakReference<BaseActivity> mWeakReference;

        public InnerHandler(BaseActivity ctx) {
            mWeakReference = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            BaseActivity ctx = mWeakReference.get();
            if (ctx != null) {
                if (msg.obj != null) {
                    // A non-null obj must be a ResHeadAndBody; anything else throws
                    // ClassCastException here.
                    ResHeadAndBody msgObj = (ResHeadAndBody) msg.obj;
                    int errorCode = msgObj.getHeader().getRetStatus();
                    // A nonzero retStatus passes the whole response with isResultOk false, while 0
                    // unwraps it to the body with true. Example: retStatus 5 gives
                    // onPostHandle(what, msgObj, false, 5, null, null).
                    if (errorCode != 0) {
                        ctx.onPostHandle(msg.what, msgObj, false, errorCode, null, null);
                    } else
                        ctx.onPostHandle(msg.what, msgObj.getBody(), true, 0, null, null);

                } else {
                    // With no response object, the sender's arg1 becomes the error code.
                    ctx.onPostHandle(msg.what, null, false, msg.arg1, null, null);
                }

            }
        }
    }

    /**
     * Hook for handler results, empty by default; the handler always passes null for both extras.
     */
    protected void onPostHandle(int msgFlag, Object obj, boolean isResultOk, int errorCode, Object objExtra, Object objExtra2) {

    }

    @Override
    public void getControlcurrentThread(AsyncTask task) {
        this.currentTask = task;
    }
}
