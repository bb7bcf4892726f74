// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served on Maven Central: one
// share, its content, its platform and its share board. open shows the board as a list of the
// platforms and added buttons; a tapped entry goes to the board listener, or without one is shared
// to directly. No platform app or server is reached: share reports onStart and then onError on the
// main thread, so the share does not complete.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private final List<String> mButtonWords = new ArrayList<>();
    private String mText;
    /** The UMImage, UMWeb or UMVideo to share. */
    private Object mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private ShareBoardlistener mShareBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        mMedia = video;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    /** The platforms the share board lists. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms != null ? platforms : new SHARE_MEDIA[0];
        return this;
    }

    /** Adds a board entry of the app's own, shown with showWord and told apart by keyword. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        mButtons.add(new SnsPlatform(keyword));
        mButtonWords.add(showWord);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mShareBoardListener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> entries = new ArrayList<>();
        final List<SHARE_MEDIA> platforms = new ArrayList<>();
        List<String> words = new ArrayList<>();
        for (SHARE_MEDIA platform : mDisplayList) {
            entries.add(platform.toSnsPlatform());
            platforms.add(platform);
            words.add(platform.name());
        }
        for (int i = 0; i < mButtons.size(); i++) {
            entries.add(mButtons.get(i));
            platforms.add(null);
            words.add(mButtonWords.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setItems(words.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBoardClick(entries.get(which), platforms.get(which));
                    }
                });
        if (config != null && config.getTitleText() != null) {
            builder.setTitle(config.getTitleText());
        }
        if (config == null || config.isCancelButtonVisible()) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.create();
        if (config != null && config.getShareboardBackgroundColor() != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(config.getShareboardBackgroundColor()));
        }
        dialog.show();
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener callback = mCallback;
        if (platform == null || callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(platform);
                callback.onError(platform, new Throwable("sharing to " + platform.name() + " is not available"));
            }
        });
    }

    /** An added button has no platform of its own, so without a board listener it does nothing. */
    private void onBoardClick(SnsPlatform entry, SHARE_MEDIA platform) {
        if (mShareBoardListener != null) {
            mShareBoardListener.onclick(entry, platform);
        } else if (platform != null) {
            setPlatform(platform);
            share();
        }
    }
}
