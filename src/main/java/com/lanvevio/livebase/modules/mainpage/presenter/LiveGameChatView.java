package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.base.mvp.BaseMvpView;

/**
 * 直播相关内容，回调给view
 */
public interface LiveGameChatView extends BaseMvpView{

}
