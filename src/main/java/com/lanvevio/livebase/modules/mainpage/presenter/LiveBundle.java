/*
 * Holds the live room's shared state in public mutable fields that callers read and write
 * directly, for example through LiveCallback.getLiveBundle. Most flags and counters are volatile,
 * so a write on one thread is seen by reads on another. The experience range and value, muted,
 * showLiveLoading, liveState, textCount, isLiveToReplay and seekbarBgColor are not volatile.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

public class LiveBundle {
    /** 是否在移动网络状态下允许播放 */
    public volatile boolean isAllowInMobile;
    /** 当前手机系统是否支持unity相关功能 */
    public volatile boolean isSupportUnity;
    /** 观众拥有的阳光数 */
    public volatile int userSunshineNum = 0;
    public volatile int userSeedNum = 0;
    /** 主播是否已经关注 */
    public volatile boolean isAnchorFollowed = false;
    public volatile int anchorSeedNum = 0;
    public volatile int anchorSunshineNum = 0;
    /** 主播粉丝总数 */
    public volatile int anchorFansTotal = 0;
    public volatile int anchorLevel = 0;
    /** 主播经验值当前占比 */
    public volatile float anchorExperienceRatio = 0.0f;
    /** 主播的具体经验范围 */
    public int[] anchorExpRange = new int[2];
    /** 主播的实际经验值 */
    public int anchorExp = 0;
    public boolean muted = false;
    /** 记录当前网络状态 */
    public volatile int netType = 0;
    /** 记录上一次的网络状态 */
    public volatile int preNetType = -1;
    /** 直播开始的Loading状态，主要用于解决网络状态时常改变时，启动/停止旋转动画的 条件判断 */
    public LoadingState showLiveLoading = LoadingState.NO;
    /** 记录直播的状态 */
    public String liveState = "2";
    /** 是否在输入文字 */
    public int textCount = 0;
    /** boobo 直播/回放 */
    public boolean isLiveToReplay = false;

    /** 是否在显示私信窗口(即是否打开) */
    public volatile boolean isShowPrivateChat = false;
    /** 私信消息界面状态信息是否已经设置为已读 */
    public volatile boolean isAlreadySetPrivateMsgReadStatus = false;
    /** 是否存在新的私信 */
    public volatile boolean isNewPrivateMsgExist = false;
    public int seekbarBgColor = 0;

    /**
     * Three-way loading state, and showLiveLoading starts at NO.
     */
    public enum LoadingState{
        NO, SHOW, HIDE
    }

}
