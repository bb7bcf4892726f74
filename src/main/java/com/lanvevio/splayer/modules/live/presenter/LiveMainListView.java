/*
 * Callback contract for a live-list screen: the presenter returns the anchor-list load result and
 * the user-info query result, each wrapped in a RetrofitResponse.
 */
package com.lanvevio.splayer.modules.live.presenter;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.response.ResponseAnchorList;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;

public interface LiveMainListView extends BaseMvpView {

    void loadAnchorListBack(RetrofitResponse<ResponseAnchorList> responseAnchorListRetrofitResponse);
    void queryUserInfoBack(RetrofitResponse<UserInfoEntity> retrofitResponse);
}
