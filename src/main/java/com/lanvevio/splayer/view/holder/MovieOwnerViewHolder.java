/*
 * Binds the video provider area of a movie page and sends follow requests for that provider. The
 * constructor stores the activity and root view and calls initView, which looks up the avatar,
 * name, video count, reward, follow and layout views. It hides the reward view unless a stored
 * flag says otherwise. isFollow queries the follow state with no login check, while addFollow and
 * delFollow first require a login and otherwise open LoginActivity and return without calling the
 * action. All three send the current user id, the session id and the target id as follow_userid
 * through HttpRequest, with the caller's BaseMvpView bound to the request.
 */
package com.lanvevio.splayer.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 视频提供者
 */
public class MovieOwnerViewHolder {

    /**
     * Provider type codes 0 to 3; the constructor takes one of them and passes it on to initView.
     */
    public static final int VIDEO_PROVIDER_TYPE_NONE = 0;
    public static final int VIDEO_PROVIDER_TYPE_ANCHOR = 1;
    public static final int VIDEO_PROVIDER_TYPE_PARTNER = 2;
    public static final int VIDEO_PROVIDER_TYPE_BRAND = 3;

    View rootView;
    public ImageView imgAvatar, imgFollow;
    public TextView tvName;
    public TextView tvVideoNum, tvVideoPlayNum;
    public View layoutContent, layoutSubContent, layoutAvatar;
    public View viewLargess;
    Activity mActivity;

    public MovieOwnerViewHolder(Activity activity, int videoProviderType, View rootView) {
        this.mActivity = activity;
        this.rootView = rootView;
        initView(videoProviderType, rootView);
    }

    void initView(int videoProviderType, View rootView) {
        imgAvatar = (ImageView) rootView.findViewById(R.id.id_imageview_videoprovider_avatar);
        tvName = (TextView) rootView.findViewById(R.id.id_text_videoprovider_name);

        tvVideoNum = (TextView) rootView.findViewById(R.id.id_num_of_video);
        viewLargess = rootView.findViewById(R.id.id_to_largess);
        // The flag is a string in the "com_lanvevio_splayer" preference store, and a missing key
        // counts as "0". "0" sets the reward view to GONE; any other value leaves it as the layout
        // declares.
        String openReward = BoboSp.getSP("com_lanvevio_splayer").getString("key_sp_pkg_name_is_open_reward", "0");
        if ("0".equals(openReward)) {
            viewLargess.setVisibility(View.GONE);
        }
        imgFollow = (ImageView) rootView.findViewById(R.id.id_image_btn_follow);
        layoutContent = rootView.findViewById(R.id.id_layout_anchor_content);
        layoutSubContent = rootView.findViewById(R.id.id_layout_anchor_sub_content1);
        layoutAvatar = rootView.findViewById(R.id.id_layout_avatar);
    }

    /**
     * 是否关注
     *
     * @param followerId
     */
    public void isFollow(String followerId, Action1<RetrofitResponse<Object>> action, BaseMvpView baseMvpView) {
        // There is no login check here, so when logged out the request still goes out with the id
        // and session UserConstant returns.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("follow_userid", followerId);
        HttpRequest.instance().isUglFollow(
                map,
                action,
                baseMvpView
        );
    }

    /**
     * 关注用户
     *
     * @param followerId
     * @param action
     */
    public void addFollow(String followerId, BaseMvpView baseMvpView, Action1<RetrofitResponse<Object>> action) {
        if (!UserConstant.isLogin()) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("follow_userid", followerId);
        HttpRequest.instance().addUgcFollow(
                map,
                action,
                baseMvpView
        );
    }

    /**
     * 取消关注
     *
     * @param followerId
     * @param action
     */
    public void delFollow(String followerId, BaseMvpView baseMvpView, Action1<RetrofitResponse<Object>> action) {
        if (!UserConstant.isLogin()) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("follow_userid", followerId);
        HttpRequest.instance().delUgcFollow(
                map,
                action,
                baseMvpView
        );
    }
}
