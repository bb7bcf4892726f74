/*
 * Base class for the app's activities. On creation it reports an app start to the Umeng push
 * agent, and it reports resume and pause to MobclickAgent. It exposes RxLifecycle binding to MVP
 * views. Work results are posted to bHandler, whose static inner handler unwraps network responses
 * and passes them to onPostHandle on the handler's thread. getControlcurrentThread lets callers
 * record the AsyncTask that is running.
 */
package com.lanvevio.ibobobase.common.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.ControlcurrentThread;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * Activity基类
 */
public abstract class BaseActivity extends RxAppCompatActivity implements ControlcurrentThread, BaseMvpView {
    /**
     * Holds the activity only weakly, so a message still queued after the activity is collected is
     * dropped instead of delivered.
     */
    protected Handler bHandler = new InnerHandler(this);
    /**
     * 当前线程
     */
    public AsyncTask currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 集成友盟推送
        PushAgent.getInstance(AppContext.mContext).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        // Lets presenters bind their observables to this activity's lifecycle, so subscriptions
        // end with the activity.
        return bindToLifecycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化组件
     **/
    protected void initViews() {

    }

    /**
     * 设置组件的响应事件
     **/
    protected void initEvents() {

    }

    /**
     * 弹出short Toast
     */
    protected void showShortToast(String conetnt) {
        Toast.makeText(this, conetnt, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出long Toast
     */
    protected void showLongToast(String conetnt) {
        Toast.makeText(this, conetnt, Toast.LENGTH_LONG).show();
    }

    /**
     * 向某个viewGroup中填充一个fragment
     *
     * @param resId
     */
    protected void addFragment(int resId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(resId, fragment);
        transaction.commit();
    }

    @Override
    public void getControlcurrentThread(AsyncTask currentTask) {
        // Only the latest task is kept; a new call replaces the previous reference without
        // cancelling that task.
        this.currentTask = currentTask;
    }

    /**
     * 消息处理
     *
     * @param pKey
     * @param result
     * @param success
     * @param errType 网络错误或者逻辑错误（）
     * @param param
     * @param param2
     */
    protected void onPostHandle(int pKey, Object result, boolean success, int errType, Object param, Object param2) {
    }

    /**
     * 语音键
     */
    protected void onVoiceCommand(int keycode) {

    }

    /**
     * 消息处理内部类
     **/
    private static class InnerHandler extends Handler {

        private final WeakReference<BaseActivity> mWeakReference;

        public InnerHandler(BaseActivity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns early once the activity has been garbage collected, so late messages do
            // nothing.
            BaseActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            // A non-null obj must be a ResHeadAndBody, or the cast throws ClassCastException.
            if (msg.obj != null) {
                ResHeadAndBody rsb = (ResHeadAndBody) msg.obj;
                int retStatus = rsb.getHeader().getRetStatus();
                // Status 0 counts as success and passes only the body. Any other status passes the
                // whole response with the status as errType; for example, status 3 gives
                // onPostHandle(what, rsb, false, 3, null, null).
                if (retStatus == 0) {
                    activity.onPostHandle(msg.what, rsb.getBody(), true, 0, null, null);
                } else {
                    activity.onPostHandle(msg.what, rsb, false, retStatus, null, null);
                }
            } else {
                // With no payload the result is a failure, and arg1 carries whatever error type
                // the sender put there.
                activity.onPostHandle(msg.what, null, false, msg.arg1, null, null);
            }
        }
    }
}
