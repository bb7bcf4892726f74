/*
 * Wraps the Umeng share SDK for one Activity. A show method stores the Builder and listener, picks
 * the platform list and share kind, and opens the SDK board; the report variant opens a
 * BBShareDialog instead. The board click listener then fills the ShareAction with
 * platform-specific media and starts the share, or copies the target URL. SDK results come back
 * through umShareListener, which informs the caller's SharedListener and shows a toast. Builder,
 * listener and share kind are fields overwritten by each show call, so the callbacks always read
 * the latest call's data.
 */
package com.lanvevio.istatistics;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class BBShareBoard {

    Activity mActivity;
    /**
     * Keyword of the extra copy button added in show(). The board listener matches it to recognise
     * a copy click, and BBShareDialog builds its copy SnsPlatform from it.
     */
    public static final String COPY_ACTION = "umeng_sharebutton_copy";

    private UMShareAPI umShareAPI;

    Builder mBuilder;
    SharedListener mSharedListener;

    private ShareAction shareAction;

    /**
     * Share kind read by the board listener: SHARET_MEDIA_VIDEO (0, also the field's default) or
     * SHARE_MEDIA_WEB.
     */
    int mShareType;

    static final int SHARET_MEDIA_VIDEO = 0;// 视频类型分享
    static final int SHARE_MEDIA_WEB = 1;// web分享类型

    /**
     * 分享回调
     */
    public interface SharedListener {
        public void onSharedSuccess(String sharedPlatform);

        public void onError();
    }

    public BBShareBoard(Activity activity) {
        mActivity = activity;
        // The SDK handle is kept only to forward activity results in setActivityResult.
        umShareAPI = UMShareAPI.get(mActivity);
        // One ShareAction per board, reconfigured by every show call and every click.
        shareAction = new ShareAction(mActivity);
        config = new ShareBoardConfig();
        // 不显示取消按钮
        config.setCancelButtonVisibility(false);
        // 不显示指示器
        config.setIndicatorVisibility(false);
        config.setTitleText("分享到");
        // 菜单项无背景形状
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        // 分享面板背景色
        config.setShareboardBackgroundColor(0xffffffff);
    }

    ShareBoardConfig config;

    /**
     * 直播分享
     */
    public void showLiveShareBoard(Builder builder, SharedListener sharedListener) {
        mShareType = SHARE_MEDIA_WEB;
        SHARE_MEDIA[] share_medias;
        // isBoBoApp chooses between five platforms and just the two WEIXIN ones.
        if (AppContext.isBoBoApp()) {
            share_medias = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE};
        } else {
            share_medias = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE};
        }
        show(builder, share_medias, sharedListener);
    }

    /**
     * web类型的分享
     */
    public void showWebShareBoard(Builder builder, SharedListener sharedListener) {
        mShareType = SHARE_MEDIA_WEB;
        SHARE_MEDIA[] share_medias;
        if (AppContext.isBoBoApp()) {
            share_medias = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE};
        } else {
            share_medias = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE};
        }
        show(builder, share_medias, sharedListener);
    }

    /**
     * 视频类型的分享
     */
    public void showShareBoard(Builder builder, SharedListener sharedListener) {
        // The video kind makes the board listener build a UMVideo instead of a UMWeb.
        mShareType = SHARET_MEDIA_VIDEO;
        SHARE_MEDIA[] share_medias;
        if (AppContext.isBoBoApp()) {
            share_medias = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE};
        } else {
            share_medias = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE};
        }
        show(builder, share_medias, sharedListener);
    }

    /**
     * 举报
     */
    public void showShareBoardWithReport(Builder builder, SharedListener sharedListener) {
        // Text and image are set here, but mShareType keeps the value from the last show call, or
        // 0 (video) on a fresh board.
        mBuilder = builder;
        mSharedListener = sharedListener;
        // The image always comes from the mShareImage string here; mUMImage is not consulted.
        shareAction.withText(mBuilder.mShareContent)
                .withMedia(new UMImage(AppContext.mContext, mBuilder.mShareImage))
                .setCallback(umShareListener);
        // Opens the custom dialog instead of the SDK board; its clicks go to the same
        // shareBoardlistener.
        BBShareDialog.newInstance(mActivity, R.style.message_alert_dialog_split).setShareboardclickCallback(shareBoardlistener).show();
    }

    /**
     * 显示分享平台
     */
    private void show(Builder builder, SHARE_MEDIA[] share_medias, SharedListener sharedListener) {
        mBuilder = builder;
        mSharedListener = sharedListener;

        // Adds the copy button with keyword COPY_ACTION next to the given platforms, and routes
        // both board clicks and share results to this class's listeners.
        shareAction.setDisplayList(share_medias)
                .addButton(mActivity.getResources().getString(R.string.umeng_sharebutton_copy), COPY_ACTION, "btn_copy", "btn_copy")
                .withText(mBuilder.mShareContent)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener);
        // A ready UMImage is used only when mShareImage is blank. A non-blank mShareImage wins
        // even if mUMImage is also set, so with both set the string-based image is used.
        if (StringUtil.isBlank(mBuilder.mShareImage) && mBuilder.mUMImage != null) {
            shareAction.withMedia(mBuilder.mUMImage);
        } else {
            shareAction.withMedia(new UMImage(AppContext.mContext, mBuilder.mShareImage));
        }
        // Opening only shows the board; sharing starts in shareBoardlistener after the user picks.
        shareAction.open(config);

    }

    ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            LogUtil.e("chen", "share_media = " + share_media);
            // Copy is matched by keyword, not by platform, so it works both for the SDK button and
            // for BBShareDialog's SnsPlatform built from COPY_ACTION.
            if (snsPlatform.mKeyword.equals(COPY_ACTION)) {
                ClipboardManager cm = (ClipboardManager) AppContext.mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", mBuilder.mTargetUrl));
                ToastUtil.showToast(AppContext.mContext, AppContext.mContext.getResources().getString(R.string.copy_success));
            } else {
                if (share_media == SHARE_MEDIA.SINA) {
                    // SINA gets the target URL appended to the text and keeps the image set in
                    // show(). The return skips the client check and the web or video media below.
                    shareAction.setPlatform(share_media).withText(mBuilder.mShareContent + mBuilder.mTargetUrl).share();
                    return;
                }
                // WEIXIN and WEIXIN_CIRCLE need the Weixin client. Every other platform reaching
                // here, such as QQ or QZONE, needs the QQ client. A missing client stops with a
                // toast and no share.
                if (share_media == SHARE_MEDIA.WEIXIN
                        || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (!ApkUtil.isWeixinClientAvailable(AppContext.mContext)) {
                        ToastUtil.showToast(AppContext.mContext, "请安装微信客户端");
                        return;
                    }
                } else {
                    if (!ApkUtil.isQQClientAvailable(AppContext.mContext)) {
                        ToastUtil.showToast(AppContext.mContext, "请安装QQ客户端");
                        return;
                    }
                }
                shareAction.setPlatform(share_media);
                // The web kind shares a UMWeb link with title, text and a thumbnail picked by the
                // same blank-string rule as in show().
                if (mShareType == SHARE_MEDIA_WEB) {//web分享
                    if (StringUtil.isBlank(mBuilder.mShareImage) && mBuilder.mUMImage != null) {
                        shareAction.withMedia(new UMWeb(mBuilder.mTargetUrl,
                                mBuilder.mTitle,
                                mBuilder.mShareContent,
                                mBuilder.mUMImage));
                    } else {
                        shareAction.withMedia(new UMWeb(mBuilder.mTargetUrl,
                                mBuilder.mTitle,
                                mBuilder.mShareContent,
                                new UMImage(mActivity, mBuilder.mShareImage)));
                    }
                } else {//视频分享
                    // The target URL serves as both the video URL and its H5 page.
                    UMVideo video = new UMVideo(mBuilder.mTargetUrl);
                    video.setH5Url(mBuilder.mTargetUrl);
                    video.setDescription(mBuilder.mShareContent);
                    if (StringUtil.isBlank(mBuilder.mShareImage) && mBuilder.mUMImage != null) {
                        video.setThumb(mBuilder.mUMImage);
                    } else {
                        video.setThumb(new UMImage(AppContext.mContext, mBuilder.mShareImage));
                    }
                    video.setTitle(mBuilder.mTitle);
                    shareAction.withMedia(video);
                }
                shareAction.share();
            }
        }

    };

    /**
     * 分享回调
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The caller hears of success before the toast; with no listener, only the toast
            // appears.
            if (mSharedListener != null) {
                mSharedListener.onSharedSuccess(platform.name());
            }
            ToastUtil.showToast(AppContext.mContext, " 分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The caller is told of the error even when the permission toast follows.
            if (mSharedListener != null) {
                mSharedListener.onError();
            }
            LogUtil.e("onError", "platform:" + platform.name() + ",   msg: " + t.getMessage());
            try {
                // Takes the text between the first '[' and the first ']'; for example, "x
                // [SQ10004] y" gives "SQ10004", which shows the storage-permission toast and
                // returns early.
                int start = t.getMessage().indexOf("[");
                int end = t.getMessage().indexOf("]");
                String sharePropmpt = t.getMessage().substring(start + 1, end);
                if (sharePropmpt.equals("SQ10004")) {
                    ToastUtil.show(AppContext.mContext, "分享失败，请先开启应用存储权限！", true);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.showToast(AppContext.mContext, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Passes an activity result unchanged to UMShareAPI.onActivityResult; the host Activity has to
     * call it.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Plain holder of share data. Each setter returns this for chaining, and the board reads the
     * fields directly. Unset fields stay null.
     */
    public static class Builder {
        public String mTitle;
        public UMImage mUMImage;
        public String mTargetUrl;
        public String mShareContent, mShareImage;// 分享内容和图片

        public Builder setUMImage(UMImage UMImage) {
            mUMImage = UMImage;
            return this;
        }

        public Builder setShareContent(String shareContent) {
            mShareContent = shareContent;
            return this;
        }

        public Builder setShareImage(String shareImage) {
            mShareImage = shareImage;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            mTargetUrl = targetUrl;
            return this;
        }

        public Builder setSharedTitle(String title) {
            mTitle = title;
            return this;
        }
    }
}
