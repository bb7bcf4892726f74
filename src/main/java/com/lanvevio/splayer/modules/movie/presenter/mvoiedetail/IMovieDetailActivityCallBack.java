package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import com.lanvevio.ientitybase.entity.RecommendEntity;

/**
 * Activity-side callbacks. The loading outcome is reported through one of three methods: success,
 * error or empty.
 */
public interface IMovieDetailActivityCallBack {

    void onLoadingSuccess();

    void onLoadingError();

    void onLoadingEmpty();

    /**
     * set movie detail info into player control
     * @param info
     */
    void setMovieDetailInfo(RecommendEntity info);

    /**
     * 4G playback permission is a getter and setter flag pair.
     */
    boolean getEnable4GPlay();

    void setEnable4GPlay(boolean enable);

    boolean isPlayerReady();

    /**
     * 结束当前的视频播放页面
     */
    void finishActivity();

    /**
     * 是否有权限播放该视频
     * @return if true 可以播放，false 无法播放
     */
    boolean enablePlay();

    void releasePlayer();

}
