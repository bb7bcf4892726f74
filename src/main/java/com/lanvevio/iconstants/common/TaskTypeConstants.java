/*
 * Maps numeric task type codes to the toast text shown when a task completes. Codes run 100 to 112
 * and 200 to 203. For each known code, getToastTextByType picks a fixed Chinese lead-in and
 * appends the reward amount, styled red through Html.fromHtml. The shorter overload forwards with
 * an empty task name. Unknown codes build the lead-in from the task name the caller supplies, and
 * one code yields an empty message.
 */
package com.lanvevio.iconstants.common;

import android.text.Html;

public class TaskTypeConstants {
    /**
     * 今日评论视频任务
     */
    public static final int TYPE_ADD_COMMENT_MOVIE = 100;
    /**
     * 今日点赞视频任务
     */
    public static final int TYPE_ADD_LIKE_MOVIE = 101;
    /**
     * 今日点赞评论任务
     */
    public static final int TYPE_ADD_LIKE_COMMENT = 102;
    /**
     * 今日发送全景弹幕任务
     */
    public static final int TYPE_SEND_PANO_BARRAGE = 103;
    /**
     * 今日观看视频任务
     */
    public static final int TYPE_WATCH_MOVIE_20M = 104;
    /**
     * 今日分享全景视频任务
     */
    public static final int TYPE_SHARE_PANO_MOVIE = 105;
    /**
     * 今日分享直播间任务
     */
    public static final int TYPE_SHARD_LIVE_ROOM = 106;
    /**
     * 今日分享全景图任务
     */
    public static final int TYPE_SHARE_PANO_PHOTO = 107;
    /**
     * 每日分享任务
     */
    public static final int TYPE_SHARE_DAILY = 108;
    /**
     * 今日打赏播主任务
     */
    public static final int TYPE_REWARD_MASTER = 109;
    /**
     * 今日直播送礼物任务
     */
    public static final int TYPE_SEND_SEED_GIFT = 110;
    /**
     * 每日签到任务
     */
    public static final int TYPE_SIGN_DAILY = 111;
    /**
     * 今日逛商城任务
     */
    public static final int TYPE_JUMP_MALL = 112;
    /**
     * 绑定手机号任务
     */
    public static final int TYPE_BIND_PHONE_NUMBER = 200;
    /**
     * 完善个人信息任务
     */
    public static final int TYPE_COMPLETE_INFO = 201;
    /**
     * 新人福利任务，不显示提示
     */
    public static final int TYPE_NEW_BOY_WELFARE = 202;
    /**
     * 添加微信群任务
     */
    public static final int TYPE_ADD_WECHAT_GROUP = 203;

    /**
     * Passes "" as the task name, so for an unknown type the result starts directly with the
     * completion phrase and has no task name in front.
     */
    public static CharSequence getToastTextByType(int type, CharSequence dailyBobeans) {
        return getToastTextByType(type,dailyBobeans,"");
    }

    /**
     * Returns a Spanned from Html.fromHtml in every case except TYPE_NEW_BOY_WELFARE, which
     * returns a plain empty String. dailyBobeans and taskName are joined by string concatenation,
     * so any spans they carry are dropped and a null turns into the text "null".
     */
    public static CharSequence getToastTextByType(int type, CharSequence dailyBobeans, CharSequence taskName) {
        CharSequence sequence;
        switch (type) {
            case TYPE_ADD_COMMENT_MOVIE:
                // Every known case follows this pattern: fixed task text, then the reward inside a
                // font tag with color #F7392F; e.g. type 100 with dailyBobeans "5" shows the task
                // text followed by "播豆+5" in red.
                sequence = Html.fromHtml("今日评论视频任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_ADD_LIKE_MOVIE:
                sequence = Html.fromHtml("今日点赞视频任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_ADD_LIKE_COMMENT:
                sequence = Html.fromHtml("今日点赞评论任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_SEND_PANO_BARRAGE:
                sequence = Html.fromHtml("今日发送全景弹幕任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_WATCH_MOVIE_20M:
                sequence = Html.fromHtml("今日观看视频任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_SHARE_PANO_MOVIE:
                sequence = Html.fromHtml("今日分享全景视频任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_SHARD_LIVE_ROOM:
                sequence = Html.fromHtml("今日分享直播间任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_SHARE_PANO_PHOTO:
                sequence = Html.fromHtml("今日分享全景图任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_SHARE_DAILY:
                sequence = Html.fromHtml("每日分享任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_REWARD_MASTER:
                sequence = Html.fromHtml("今日打赏播主任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_SEND_SEED_GIFT:
                sequence = Html.fromHtml("今日直播送礼物任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_SIGN_DAILY:
                sequence = Html.fromHtml("每日签到任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_JUMP_MALL:
                sequence = Html.fromHtml("今日逛商城任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_BIND_PHONE_NUMBER:
                sequence = Html.fromHtml("绑定手机号任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_COMPLETE_INFO:
                sequence = Html.fromHtml("完善个人信息任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            case TYPE_NEW_BOY_WELFARE:
                // No HTML is built for this type, so the result holds no task text and no reward
                // amount.
                sequence = "";
                break;
            case TYPE_ADD_WECHAT_GROUP:
                sequence = Html.fromHtml("添加微信群任务完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
            default:
                //其他任务使用传入的任务名显示
                sequence = Html.fromHtml(taskName+"完成获得 <font color='#F7392F'>播豆+" + dailyBobeans + "</font>");
                break;
        }
        return sequence;
    }
}
