/*
 * Adapts OkHttp's asynchronous callback, which runs off the main thread, so that results reach the
 * app on the main looper. Each outcome is either parsed or wrapped as an IOException, packed into
 * a Message and sent to a static nested Handler. That handler then calls the overridable
 * onResponse(T, int) or onFailure(IOException) hook. The request id given at construction goes
 * back with every successful result, so one subclass can tell its requests apart.
 */
package com.lanvevio.inetwork.parser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class HandlerCallback<T> implements okhttp3.Callback {
    private Parser<T> mParser;
    /**
     * Created in the field initializer with this, before the constructor body checks the parser;
     * the handler holds the callback until its messages are handled.
     */
    private Handler mHandler = new UIHandler<T>(this);
    private static final int CALLBACK_SUCCESSFUL = 1;
    private static final int CALLBACK_FAILED = 2;
    private int mRequestId;

    public HandlerCallback(Parser<T> parser, int requestId) {
        if (parser == null) {
            throw new IllegalArgumentException("Parser can no be null");
        }
        mParser = parser;
        mRequestId = requestId;
    }

    public void onResponse(T t, int requestId) {

    }

    public void onFailure(IOException e) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message responseMsg = Message.obtain();
        responseMsg.what = CALLBACK_FAILED;
        responseMsg.obj = e;
        mHandler.sendMessage(responseMsg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // A parser may return null, as GsonParser does on bad JSON; that null still goes to
            // onResponse, not onFailure.
            T t = mParser.parse(response);
            Message responseMsg = Message.obtain();
            responseMsg.what = CALLBACK_SUCCESSFUL;
            responseMsg.obj = t;
            mHandler.sendMessage(responseMsg);
        } else {
            // Closes the unread body to release the connection; only the status code is kept in
            // the failure.
            response.body().close();
            Message responseMsg = Message.obtain();
            responseMsg.what = CALLBACK_FAILED;
            responseMsg.obj = new IOException("Unexpected code " + response.code());
            mHandler.sendMessage(responseMsg);
        }
    }

    private static class UIHandler<T> extends Handler {
        HandlerCallback<T> callback;

        public UIHandler(HandlerCallback<T> callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALLBACK_SUCCESSFUL:
                    T t = (T) msg.obj;
                    if (callback != null) {
                        callback.onResponse(t, callback.mRequestId);
                    }
                    break;
                case CALLBACK_FAILED:
                    IOException e = (IOException) msg.obj;
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    }
}
