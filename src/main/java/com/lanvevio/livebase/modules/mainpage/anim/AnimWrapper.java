/*
 * Maps gift ids to gift animations and declares the contract they share. createAnimation finds the
 * gift's unpacked frame folder under the app's files directory and returns null when it is absent.
 * Otherwise it builds an animator that draws into the given container; the caller then sets an
 * IAnimListener and calls runAnim. isNeedDownloadRes tells which ids have frame resources, and
 * sortFrames puts a folder's files in numeric play order.
 */
package com.lanvevio.livebase.modules.mainpage.anim;

import android.content.Context;
import android.widget.FrameLayout;

import com.lanvevio.base.util.LogUtil;

import java.io.File;
import java.util.Arrays;

public abstract class AnimWrapper {

    protected static final String TAG = "Bobo@Anim";

    /**
     * Ids are strings, matched in the switches below by string equality.
     */
    public static final String GIFT_RING_ID = "5";  //戒指id
    public static final String GIFT_CROWN_ID = "6";  //皇冠id
    public static final String GIFT_FIREWORKS_ID = "7"; //烟火
    public static final String GIFT_CAR_LAMB_ID = "8";  //羊车表白
    public static final String GIFT_BOAT_ID = "9"; //游船表白
    public static final String GIFT_REDBAG_EFFECTE_ID = "13"; //红包特效
    public static final String GIFT_LUNA_ID = "14";
    public static final String GIFT_GODNESS_ID = "12";
    public static final String GIFT_CASTLE_ID = "10"; //城堡

    /**
     * Puts a package's frames in play order. Frames are numbered 1.png, 2.png ... 10.png: shorter
     * names first, then by name.
     */
    static void sortFrames(File[] frames) {
        // E.g. 10.png, 2.png, 1.png sort to 1.png, 2.png, 10.png; a plain name sort would put
        // 10.png before 2.png.
        Arrays.sort(frames, (a, b) -> a.getName().length() != b.getName().length()
                ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName()));
    }

    /**
     * runAnim starts playback, and the listener given to addAnimListener is called through animEnd
     * when playback finishes.
     */
    public interface IAnimator {

        public void runAnim();

        public void addAnimListener(IAnimListener listener);

    }

    public interface IAnimListener {

        public void animEnd();
    }

    /**
     * A null id throws NullPointerException from the string switch; unknown ids are logged and
     * treated as needing nothing.
     */
    public static boolean isNeedDownloadRes(String gift_id) {

        switch (gift_id) {
            case GIFT_RING_ID:
            case GIFT_CROWN_ID:
            case GIFT_FIREWORKS_ID:
            case GIFT_CAR_LAMB_ID:
            case GIFT_BOAT_ID:
            case GIFT_LUNA_ID:
            case GIFT_GODNESS_ID:
            case GIFT_CASTLE_ID:
                return true;
            case GIFT_REDBAG_EFFECTE_ID:
                return false;
            default:
                LogUtil.e(TAG, "unknown effects_id!!!!" + gift_id);
                return false;
        }
    }

    /**
     * 工厂方法
     *
     * @param context
     * @param containerLayout
     * @param width
     * @param height
     * @param gift_id
     * @return
     */
    public static IAnimator createAnimation(Context context, FrameLayout containerLayout,
                                            int width, int height, String gift_id) {

        // E.g. id 9 looks in <filesDir>/boboanim/anim9.
        File animRootFile = new File(context.getFilesDir().getAbsolutePath() + "/boboanim", "anim" + gift_id);
        if (!animRootFile.exists()) {
            LogUtil.w("@@@TEST", "file dir not exist: " + animRootFile.getAbsolutePath());
            return null;
        }

        // Ids 12, 13 and any id without a case fall to DefaultAnim; only the castle animation
        // receives width and height.
        switch (gift_id) {

            case GIFT_RING_ID:
                return new RingFrameAnim(context, containerLayout, animRootFile);
            case GIFT_CROWN_ID:
                return new CrownFrameAnim(context, containerLayout, animRootFile);
            case GIFT_FIREWORKS_ID:
                return new FireworkFrameAnim(context, containerLayout, animRootFile);
            case GIFT_CAR_LAMB_ID:
                return new CarLambFrameAnim(context, containerLayout, animRootFile);
            case GIFT_BOAT_ID:
                return new BoatFrameAnim(context, containerLayout, animRootFile);
            case GIFT_CASTLE_ID:
                return new CastleFrameAnim(context, containerLayout, width, height, animRootFile);
            case GIFT_LUNA_ID:
                return new LunaFrameAnim(context, containerLayout, animRootFile);
            default:
                LogUtil.w(TAG, "no such gift_id matched : " + gift_id);
                return new DefaultAnim(context, containerLayout, animRootFile);
        }

    }
}
