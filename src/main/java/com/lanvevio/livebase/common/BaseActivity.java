/*
 * Gives every activity shared lifecycle hooks and one message path for network results. Creating
 * the activity reports app start to the push agent, and resume and pause feed the analytics
 * session calls. Network code hands its running AsyncTask to getControlcurrentThread and posts
 * results to bHandler, and InnerHandler unpacks them and calls onPostHandle, which subclasses
 * override to react.
 */
package com.lanvevio.livebase.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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

public abstract class BaseActivity extends RxAppCompatActivity implements ControlcurrentThread, BaseMvpView {

    /**
     * Define current Request
     */
    public AsyncTask currentTask;

    /**
     * 获取到子类继承该类时，不需要去再定一个mHandler
     */
    protected Handler bHandler = new InnerHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every activity creation and passes the shared application context from
        // AppContext rather than this activity.
        PushAgent.getInstance(AppContext.mContext).onAppStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the pause call below, so a subclass that overrides onResume or onPause must
        // call super to keep the analytics calls matched.
        MobclickAgent.onResume(this);
    }

    @Override
    @NonNull
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        //防止rx内存问题
        return this.bindToLifecycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getControlcurrentThread(AsyncTask task) {
        // Keeps only the latest task: a second call replaces the reference to the first, and
        // nothing here cancels either.
        currentTask = task;
    }

    /**
     * 统一处理Handler消息。
     *
     * @param msg what字段表示当前的请求的消息类型，obj字段则是响应后到达的服务器数据。
     *            其他参数暂时未使用
     */
    protected void onPostHandle(int msg, Object obj, boolean success, int statusCode, Object extra1, Object extra2) {
    }

    /**
     * 防止因为Handler导致的内存泄露
     */
    private static class InnerHandler extends Handler {

        private final WeakReference<BaseActivity> mWeakReference;

        public InnerHandler(BaseActivity baseActivity) {
            mWeakReference = new WeakReference<BaseActivity>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null once the activity has been collected, and the message is then
            // dropped without calling onPostHandle.
            BaseActivity activity = mWeakReference.get();
            if (activity != null) {
                // When obj is null the call reports failure, and msg.arg1 is passed on as the code
                // in statusCode.
                if (msg.obj != null) {
                    // Any non-null obj must be a ResHeadAndBody, or this cast throws
                    // ClassCastException on the handler's thread.
                    ResHeadAndBody rc = (ResHeadAndBody) msg.obj;
                    int realRet = rc.getHeader().getRetStatus();
                    // On status 0 only the body is passed. On any other status the whole response
                    // is passed with that status in statusCode.
                    if (realRet == 0) {
                        // Example: a response whose header status is 0 yields onPostHandle(what,
                        // body, true, 0, null, null), while status 5 yields onPostHandle(what,
                        // wholeResponse, false, 5, null, null).
                        activity.onPostHandle(msg.what, rc.getBody(), true, 0, null, null);
                    } else {
                        activity.onPostHandle(msg.what, rc, false, realRet, null, null);
                    }
                } else {
                    activity.onPostHandle(msg.what, null, false, msg.arg1, null, null);
                }
            }
        }
    }

}
