/*
 * Turns one RecommendEntity into what the player needs: a key for the saved play position, a
 * display mode from the is3d flag, an aspect ratio from ratio and isborder, and the signed request
 * URL for the play endpoint. The entity is set once in the constructor, and every method reads
 * from it. Only the two-argument URL builder can take an id other than the entity's own.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import android.content.Context;
import android.os.Build;

import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.MyUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.seldator.virplayer.PlayerConstants;

public class DetailUrlMode {

    private RecommendEntity info;

    public DetailUrlMode(RecommendEntity info) {
        this.info = info;
    }

    /**
     * The title alone is the key, so two entries with the same title share one saved position.
     */
    public String getPlayPositionKey() {
        return info.getTitle();
    }

    /**
     * Both 1 and 3 give SINGLE; every other is3d value, such as 0 or 2, falls through to NORMAL.
     */
    public PlayerConstants.DisplayMode getDetailMode() {
        if (info.getIs3d() == 1) {
            return PlayerConstants.DisplayMode.SINGLE;
        } else if (info.getIs3d() == 3) {
            return PlayerConstants.DisplayMode.SINGLE;
        }
        return PlayerConstants.DisplayMode.NORMAL;
    }

    public PlayerConstants.VIDEO_ASPECT getVideoAspect() {
        int ratioType = info.getRatio();
        // isborder>0 且 ratio 不为 2，或 ratio 为 1 时全屏显示；ratio 2=4:3，3=16:9
        boolean isLetterBox = info.getIsborder() > 0 && ratioType != 2;
        // Example: isborder 1 with ratio 3 counts as letterbox and gives FULL; isborder 1 with
        // ratio 2 is not letterbox and gives 4:3; isborder 0 with ratio 0 gives NONE.
        if (isLetterBox || ratioType == 1) {
            return PlayerConstants.VIDEO_ASPECT.FULL_ASPECT;
        } else if (ratioType == 2) {
            return PlayerConstants.VIDEO_ASPECT._4_3_ASPECT;
        } else if (ratioType == 3) {
            return PlayerConstants.VIDEO_ASPECT._16_9ASPECT;
        }
        return PlayerConstants.VIDEO_ASPECT.NONE;
    }

    public RecommendEntity getInfo() {
        return info;
    }

    /**
     * 生成统一的播放接口请求地址
     * @param context 上下文
     * @return 播放接口的请求地址
     */
    public String buildPlayRequestUrl(Context context) {
        return buildPlayRequestUrl(context, info.getId());
    }

    public String buildPlayRequestUrl(Context context, int id) {
        final int height = context.getResources().getDisplayMetrics().heightPixels;
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        // 取屏幕短边作为分辨率参数
        int r;
        // Taking the short side makes r the same in either orientation: 1080x1920 and 1920x1080
        // both give r = 1080.
        if (height >= width) {
            r = width;
        } else {
            r = height;
        }
        // One timestamp feeds t, the s hash and the k signature, so all three agree within one
        // URL.
        String t = TimeUtil.getTimeStamp();
        String key = Md5Util.MD5(t + Md5Util.getKey3()).toLowerCase();

        StringBuffer buffer = new StringBuffer();
        buffer.append("https://api.player.example/");
        buffer.append("system/getPlayUrl?id=");
        buffer.append(id);
        buffer.append("&r=");
        buffer.append(r);
        buffer.append("&isTV=0");
        buffer.append("&t=");
        buffer.append(t);
        buffer.append("&s=");
        buffer.append(key);

        buffer.append("&v=");
        buffer.append(DeviceUtil.getVersionName(context, true));

        buffer.append("&k=");
        buffer.append(MyUtil.mySign1(DeviceUtil.getVersionName(context, true), t, context));

        buffer.append("&userid=" + UserConstant.getUserId());
        buffer.append("&sessid=" + UserConstant.getSeesionId());
        buffer.append("&device=" + Build.MODEL);

        LogUtil.i("DetailUrlMode", "buildRequestUrl id = " + id);
        return buffer.toString();
    }
}
