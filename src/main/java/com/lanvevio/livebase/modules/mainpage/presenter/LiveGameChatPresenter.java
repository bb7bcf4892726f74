/*
 * Presenter for LiveGameChatView that keeps the context and login state it was built with.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import android.content.Context;

import com.lanvevio.base.mvp.BaseFragmentPresenter;
import com.lanvevio.ibobobase.common.UserConstant;

public class LiveGameChatPresenter extends BaseFragmentPresenter<LiveGameChatView> {

    private Context mContext;
    private boolean isUserLogin;
    public static final String TAG = "@live@LiveGameChatPresenter";
    public LiveGameChatPresenter(Context context) {
        mContext = context;
        // Login state is read only once here, so a later login or logout is not reflected.
        isUserLogin = UserConstant.isLogin();
    }
}
