/*
 * Shows a dialog that downloads one of two QR code images, chosen by type, and lets the user save
 * it to the app image directory and then open a scanner. The constructor picks the URL. onCreate
 * builds the layout and starts loadCodeImage, whose listener stores the result in codeBitmap. The
 * save button needs that bitmap, so tapping it before the load completes only shows a toast.
 * Saving runs only once checkPermission confirms storage access; after a successful write it
 * broadcasts a media scan, dismisses, and calls the listener only if the scanner launch reports
 * success.
 */
package com.lanvevio.splayer.modules.mycenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.splayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yanzhenjie.permission.Permission;

import java.io.File;

public class WeiXinCodeDialog extends Dialog {

    /**
     * Any type value other than TYPE_GROUP gets the accounts URL, the layout's default texts and
     * the accounts file name.
     */
    public static final int TYPE_ACCOUNTS = 1; // 公众号
    public static final int TYPE_GROUP = 2;    // 微信群
    private Context mContext;
    private FrameLayout parent;
    private String url;                        // 二维码图片连接
    private ImageView codeImg;
    private int type;
    /**
     * Stays null until onLoadingComplete fills it, so it doubles as the "ready to save" flag for
     * the save button.
     */
    private Bitmap codeBitmap;
    private WeiXinCodeListener listener;
    /**
     * Uses the same placeholder drawable while loading, on failure and for an empty URI. Images
     * are cached in memory only, and RGB_565 stores 2 bytes per pixel instead of 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.public_pic_gary)
            .showImageOnLoading(R.drawable.public_pic_gary)
            .showImageForEmptyUri(R.drawable.public_pic_gary)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
    /**
     * Counts download attempts for this dialog; together with the check in onLoadingFailed it
     * allows at most two attempts.
     */
    private int loadCodeImageTimes = 0;

    public WeiXinCodeDialog(Context context, int themeResId, int type) {
        super(context, themeResId);
        mContext = context;
        url = "http://static.media.example/apps/img/wechat-public.png";
        if (type == TYPE_GROUP) {
            url = "http://static.media.example/apps/img/wechat-group.png";
        }
        this.type = type;
    }

    public static WeiXinCodeDialog newInstance(Context context, int type) {
        synchronized (WeiXinCodeDialog.class) {
            return new WeiXinCodeDialog(context, R.style.message_alert_dialog_split, type);
        }
    }

    public interface WeiXinCodeListener{
        void onJump2Scanner();
    }

    public WeiXinCodeDialog setWeiXinCodeListener(WeiXinCodeListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(mContext);
    }

    private void init(Context context) {
        // Inflating with a null root drops the root's XML layout params, so the size is set
        // explicitly below from the dp310 and dp404 dimensions.
        parent = (FrameLayout) View.inflate(context, R.layout.weixin_code_dialog, null);
        setContentView(parent);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2pxDimen(context, R.dimen.dp310), DensityUtil.dp2pxDimen(context, R.dimen.dp404));
        parent.setLayoutParams(params);
        // A tap anywhere on the root dismisses the dialog; the save button has its own listener,
        // so taps on it do not reach this one.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeBitmap == null) {
                    ToastUtil.showToast(AppContext.mContext, "二维码正在下载");
                    return;
                }
                // When permission is missing, checkPermission only starts the request and returns
                // false, so the user must tap save again after granting it.
                if (checkPermission()) {
                    FileUtil.makeDirs(GlobalConstants.APP_IMAGE_DIRECTORY);
                    // The path is fixed for each type, so every save of the same type targets the
                    // same file.
                    String path = GlobalConstants.APP_IMAGE_DIRECTORY+"公众号.png";
                    if (type == TYPE_GROUP)
                        path = GlobalConstants.APP_IMAGE_DIRECTORY+"微信群.png";
                    if (BitmapUtil.saveBitmap2File(codeBitmap, path)) {
                        //发送广播通知更新数据库
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The media scanner broadcast lets gallery apps index the new file without
                        // a rescan of the whole storage.
                        Uri uri = Uri.fromFile(new File(path));
                        intent.setData(uri);
                        mContext.sendBroadcast(intent);
                        dismiss();
                        // The listener is told only when startWeiXinScanner returns true. If the
                        // launch fails, the image is still saved and the dialog is already
                        // dismissed.
                        if (ApkUtil.startWeiXinScanner(mContext)) {
                            if (WeiXinCodeDialog.this.listener != null) {
                                WeiXinCodeDialog.this.listener.onJump2Scanner();
                            }
                        }
                    } else {
                        ToastUtil.showToast(AppContext.mContext, "保存失败");
                    }
                }
            }
        });

        if (type == TYPE_GROUP) { // 加群
            ((TextView) parent.findViewById(R.id.title)).setText("请扫描二维码加入示例应用微信群");
            ((TextView) parent.findViewById(R.id.description)).setText("示例应用微信交流群");
        }

        codeImg = (ImageView) parent.findViewById(R.id.code_img);
        loadCodeImage();
    }

    private void loadCodeImage() {
        // The counter is incremented before the request. The first call makes it 1, so a failure
        // retries; the retry makes it 2, so a second failure stops.
        loadCodeImageTimes++;
        ImageLoader.getInstance().displayImage(url, codeImg, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.e("chen", "weixin code load failed reason is " + failReason.getCause());
                if (loadCodeImageTimes <= 1) {
                    loadCodeImage();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a successful load sets the bitmap; after two failures it stays null and the
                // save button keeps showing the downloading toast.
                codeBitmap = loadedImage;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 检查权限
     */
    private boolean checkPermission(){
        // Returns true only when storage is already granted; otherwise it asks with request code
        // 10001 and reports false for this tap.
        if (PermissionUtil.hasPermission(getContext(), Permission.STORAGE)){
            return true;
        }else {
            PermissionUtil.instance().checkPermission(getContext(), 10001, Permission.STORAGE);
            return false;
        }
    }

}
