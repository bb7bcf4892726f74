/*
 * Shows and edits the signed-in user's profile: avatar, nickname, signature, gender and birthday,
 * plus logout and a cash-password entry. onCreate loads cached values from UserConstant into
 * fields and builds the signed avatar upload URL, then initViews paints those values and
 * initEvents wires each row to its editor. Nickname and signature edits go out through HttpManger
 * as request types 84 and 85, and they are committed to UserConstant only in onPostHandle on
 * status 200. Gender and birthday are saved locally by the refresh methods first and then sent
 * through HttpRequest. The avatar runs through camera or gallery, then the crop activity, then
 * decode and upload, with the steps chained by request codes in onActivityResult.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.EmojiUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.MyUtil;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.NormalProgressDialog;
import com.lanvevio.base.view.dialog.OnTimeOutListener;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.UploadUtil;
import com.lanvevio.ientitybase.entity.BadWordsEntity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.istatistics.TagOfUmengPushUtil;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.Permission;
import com.youzan.androidsdk.YouzanSDK;

import org.xutils.common.Callback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Deprecation warnings are silenced for the whole class; getResources().getColor(int) and
 * Display.getMetrics are among the deprecated calls used here.
 */
@SuppressWarnings("deprecation")
public class PersonalProfileActivity extends BaseActivity {
    /**
     * onActivityResult switches on these request codes, so they must stay distinct. Camera and
     * gallery results both feed cropPhoto, and the crop result feeds the upload.
     */
    private static final int TAKEPHOTO_REQUEST_CODE = 1;
    private static final int ALBUM_REQUEST_CODE = 2;
    private static final int CROP_PHOTO_REQUEST_CODE = 3;

    /**
     * Working copies of the profile, filled from UserConstant in onCreate. The edit handlers write
     * new values here before the server answers.
     */
    String mPhoneNumber = "";
    String mUserId;
    String mSessionId;
    String mUserName = "";
    /**
     * Gender code: 0 is male, 1 is female, and 2 or any other value means unset, because
     * getGenderTxt maps those to an empty label.
     */
    int mUserGender = 2;
    String mUserBirthday = "";
    String mUserSignature = "";

    /**
     * Holds the decoded cropped image, which uploadAvatar reads. It is reset to null on every crop
     * result, so a failed decode skips the upload.
     */
    private Bitmap mBitmapAvatar;
    private ImageView mImageViewAvatar;
    /**
     * One progress dialog is shared by the nickname, signature and avatar changes. It is closed by
     * cancelProgressDialog or by its own 15 s timeout.
     */
    private NormalProgressDialog mUploadProgressDialog;
    String mAvatarUrl = "";
    /**
     * The avatar upload endpoint, with user id, session id, request time, version and signature in
     * the query. It is built once in onCreate, so reqtime stays the moment the screen opened.
     */
    String mPicUploadUrl;
    private TextView mTextViewAlias;
    private TextView mTextViewSignature;
    /**
     * The open alias or signature edit dialog, which hideDialog cancels. The gender, avatar and
     * logout dialogs are held in locals and are not tracked here.
     */
    private Dialog dialog;

    /**
     * Forbidden words copied from the cached BadWordsEntity in onCreate. The list stays empty when
     * no entity or list is cached, and only nickname edits are checked against it.
     */
    ArrayList<String> badWords = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter_personal_profile);
        StatusBarUtil.setDefaultStateBar(this);
        // The timeout is the path that closes the dialog when a request never reports back, for
        // example an avatar upload that ends in onCancelled.
        if (mUploadProgressDialog == null) {
            mUploadProgressDialog = new NormalProgressDialog(this);
            mUploadProgressDialog.setTimeOut(15 * 1000, new OnTimeOutListener() {
                @Override
                public void onTimeOut(ProgressDialog progressDialog) {
                    PersonalProfileActivity.this.showShortToast(getResources().getString(R.string.dialog_timeout));
                    cancelProgressDialog();
                }
            });
        }
        // The same reqTime and curVersion go into both the query and MyUtil.mySign1, so the
        // signature is computed over exactly the values that are sent.
        String reqTime = TimeUtil.getTimeStamp();
        String curVersion = DeviceUtil.getVersionName(this);
        mUserId = UserConstant.getUserId();
        mSessionId = UserConstant.getSeesionId();
        mUserName = UserConstant.getUserName();
        mUserGender = UserConstant.getUserGender();
        // This must run after mUserGender is read, because getGenderTxt reads that field.
        // initViews then displays the result.
        sGender = getGenderTxt();
        mUserBirthday = UserConstant.getUserBirthday();
        mUserSignature = UserConstant.getUserSignature(getString(R.string.personalized_signature));
        LogUtil.i("sheng","signature = " + mUserSignature);
        mPhoneNumber = UserConstant.getPhoneNumber();
        mAvatarUrl = UserConstant.getUserAvatarUrl();
        mPicUploadUrl = "https://api.vrplayer.example/center/userPortrait?userid=" +
                mUserId + "&sessid=" + mSessionId +
                "&reqtime=" + reqTime + "&v=" + curVersion +
                "&sign=" + MyUtil.mySign1(curVersion, reqTime, this);

        // initViews must run after the fields above are loaded, because it paints them. It also
        // assigns the TextViews that later callbacks update, so it comes before initEvents and
        // before any reply can arrive.
        initViews();
        initEvents();

        BadWordsEntity badWordEntity = UserConstant.getBadWordEntity();
        if (badWordEntity != null && badWordEntity.getList() != null) {
            badWords.clear();
            badWords.addAll(badWordEntity.getList());
        }

        // The cash-password row is made visible only when UserConstant.getAliAccount() is
        // non-blank. Otherwise it keeps the visibility set in the layout.
        if(!StringUtil.isBlank(UserConstant.getAliAccount())){
            findViewById(R.id.relaytivelayout_change_password).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open alias or signature dialog is cancelled when the activity pauses, so text typed
        // there is discarded.
        hideDialog();
    }

    /**
     * Maps the code to a label: 0 gives 男, 1 gives 女, and 2 or anything else gives an empty
     * string, which refreshGenderUI shows as the choose prompt.
     */
    private String getGenderTxt() {
        String gender = "";
        switch (mUserGender) {
            case 0:
                gender = "男";
                break;
            case 1:
                gender = "女";
                break;
            case 2:
            default:
                break;
        }
        return gender;
    }

    // 上传头像
    private void uploadAvatar() {
        // The upload result string is taken as the new avatar URL, and null or "" counts as
        // failure, and onError is reported the same way. onCancelled and onFinished only log, so
        // on a cancel the 15 s timeout closes the progress dialog.
        UploadUtil.uploadBitmap(mPicUploadUrl, mBitmapAvatar, mUserId, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.i("I", "upload success! result:" + result);
                mAvatarUrl = result;
                if (mAvatarUrl == null || mAvatarUrl.equals("")) {
                    cancelProgressDialog();
                    PersonalProfileActivity.this.showShortToast("上传失败");
                } else {
                    // The URL is stored before the image loads, so later reads from UserConstant
                    // return the new avatar even if display fails.
                    UserConstant.putUserAvatarUrl(mAvatarUrl);
                    // The image update and dialog close are posted with runOnUiThread, so they run
                    // on the main thread whichever thread delivers onSuccess.
                    PersonalProfileActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(mAvatarUrl, mImageViewAvatar, ImageOptions
                                    .getImgHeadImageOptions(true, true));
                            LogUtil.e("TAG", "avatar url== " + mAvatarUrl + "  userid==" + mUserId);
                            cancelProgressDialog();
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("E", "upload onError!: isOnCallback" + isOnCallback);
                cancelProgressDialog();
                PersonalProfileActivity.this.showShortToast("上传失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.i("i", "upload onCancelled!");
            }

            @Override
            public void onFinished() {
                LogUtil.i("i", "upload onFinished!");
            }
        });
    }

    /**
     * Sends mUserName, which the dialog has already overwritten, along with the current session.
     * The reply reaches onPostHandle through bHandler.
     */
    private void requestUploadNickName() {
        HttpManger httpManager = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        String userId = UserConstant.getUserId();
        String seesionId = UserConstant.getSeesionId();
        map.put("userid", userId);
        map.put("sessid", seesionId);
        // If the server rejects the name, this field keeps the rejected text while UserConstant
        // and the label keep the old name.
        map.put("nickname", mUserName);
        // 84 must match the requestType 84 branch in onPostHandle.
        httpManager.httpRequest(84, map, false, null, false, false, false);
    }

    /**
     * Same flow as the nickname request, but the new signature travels in the tips field.
     */
    private void requestUploadPersonalSignature() {
        HttpManger httpManager = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        String userId = UserConstant.getUserId();
        String seesionId = UserConstant.getSeesionId();
        map.put("userid", userId);
        map.put("sessid", seesionId);
        map.put("tips", mUserSignature);
        // 85 must match the requestType 85 branch in onPostHandle.
        httpManager.httpRequest(85, map, false, null, false, false, false);
    }

    @Override
    protected void onPostHandle(int requestType, Object obj, boolean result, int errType, Object param1, Object param2) {
        // Dispatches replies by requestType. Types other than 84 and 85 get only the base-class
        // handling above.
        super.onPostHandle(requestType, obj, result, errType, param1, param2);

        // A null reply returns before any branch runs, so the progress dialog is left to its
        // timeout.
        if (obj == null) return;
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        String msg = resHeadAndBody.getHeader().getRetMessage();
        int retStatus = resHeadAndBody.getHeader().getRetStatus();
        // For type 84 the dialog closes on any status. Status 200 commits the name to UserConstant
        // and the label, 300 shows the server's message, and any other status does nothing more.
        if (requestType == 84) {
            cancelProgressDialog();
            if (retStatus == 200) {
                UserConstant.putUserName(mUserName);
                PhoneNumberUtils.setUserName(mUserName, mTextViewAlias);
            } else if (retStatus == 300) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        // For type 85 only status 200 commits the signature and closes the dialog. On any other
        // status the dialog stays open until its 15 s timeout.
        if (requestType == 85) {
            if (retStatus == 200) {
                UserConstant.putUserSignature(this, mUserSignature);
                mTextViewSignature.setText(mUserSignature);
                // The counter shows the raw length: a 7-character signature shows 7/25, and a
                // blank one shows 0/25.
                int signature_length = StringUtil.isBlank(mUserSignature)?0:mUserSignature.length();
                ((TextView)findViewById(R.id.sign_length)).setText(signature_length+"/25");
                cancelProgressDialog();
            }
        }
    }

    @Override
    protected void initViews() {
        // The gender and birthday TextViews must be found before refreshGenderUI and
        // refreshBirthdayUI use them.
        setupToolbar();
        mTextViewAlias = (TextView) findViewById(R.id.textview_mycenter_alias);
        mTextViewSignature = (TextView) findViewById(R.id.textview_mycenter_signature);
        mTvUserBirthday = (TextView) findViewById(R.id.id_tv_birthday);
        mTvUserGender = (TextView) findViewById(R.id.id_tv_gender);
        // Besides painting, both refresh calls write a set value back to UserConstant, so this
        // first paint also re-saves the cached gender and birthday.
        refreshGenderUI();
        refreshBirthdayUI();
        // The nickname is preferred. The phone number is shown only when there is no nickname, and
        // with both empty the label keeps its layout text.
        if (!mUserName.equals("")) {
            PhoneNumberUtils.setUserName(mUserName, mTextViewAlias);
        } else if (!mPhoneNumber.equals("")) {
            PhoneNumberUtils.setUserName(mPhoneNumber, mTextViewAlias);
        }
        mTextViewSignature.setText(mUserSignature);
        // Uses the same counter rule as the type 85 reply, so a first paint and a later update
        // agree.
        int signature_length = StringUtil.isBlank(mUserSignature)?0:mUserSignature.length();
        ((TextView)findViewById(R.id.sign_length)).setText(signature_length+"/25");
        mImageViewAvatar = (ImageView) findViewById(R.id.imageview_mycenter_avatar);
        // A null or empty URL shows the grey round placeholder instead of starting a load.
        if (mAvatarUrl == null || mAvatarUrl.equals("")) {
            mImageViewAvatar.setImageResource(R.drawable.public_pic_gary_round);
        } else {
            ImageLoader.getInstance().displayImage(mAvatarUrl, mImageViewAvatar, ImageOptions.getImgHeadImageOptions(true, true));
        }
        cancelProgressDialog();
    }


    private TextView mTvUserGender, mTvUserBirthday;

    /**
     * Label for the current gender. An empty value means unset, which refreshGenderUI shows as not
     * chosen.
     */
    String sGender;

    /**
     * An empty label shows the choose prompt in color8. Otherwise the label is shown in black and
     * mUserGender is saved to UserConstant, so every repaint also persists the code.
     */
    private void refreshGenderUI() {
        if (TextUtils.isEmpty(sGender)) {
            mTvUserGender.setText(getString(R.string.plz_choose));
            mTvUserGender.setTextColor(getResources().getColor(R.color.color8));
        } else {
            mTvUserGender.setTextColor(getResources().getColor(R.color.black));
            mTvUserGender.setText(sGender);
            UserConstant.setUserGender(mUserGender);
        }
    }

    /**
     * The value 0000-00-00 counts as unset, the same as empty. A real date such as 1990-05-01 is
     * shown in black and saved to UserConstant here, before any server call.
     */
    private void refreshBirthdayUI() {
        if (TextUtils.isEmpty(mUserBirthday)
                || mUserBirthday.equals("0000-00-00")) {
            mTvUserBirthday.setText(getString(R.string.plz_choose));
            mTvUserBirthday.setTextColor(getResources().getColor(R.color.color8));
        } else {
            mTvUserBirthday
                    .setTextColor(getResources().getColor(R.color.black));
            mTvUserBirthday.setText(mUserBirthday);
            UserConstant.setUserBirthday(mUserBirthday);
        }
    }

    /**
     * The left icon closes the screen. The right text opens a logout confirmation whose confirm
     * button logs out, dismisses the dialog and finishes.
     */
    private void setupToolbar() {
        CustomTitlebar titlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        titlebar.setAction(v -> {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;

                case R.id.tv_right:
                    // This local shadows the dialog field, so hideDialog never cancels it. Both
                    // button listeners capture this local.
                    Dialog dialog = new Dialog(this, R.style.message_alert_dialog_split);
                    dialog.setContentView(R.layout.dialog_loginout);
                    TextView mTextViewCancel = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.cancel);
                    mTextViewCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    TextView confirm = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logout runs before finish, so the cleared state is already in place
                            // when the screen closes.
                            onLogoutSuccess();
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                    break;
            }
        });
        titlebar.setLineIsVisible(View.VISIBLE);
    }

    /**
     * requestLoginOut reads the session id before UserConstant.clearALl wipes the stored user, so
     * these two calls must stay in this order.
     */
    private void onLogoutSuccess() {
        requestLoginOut();
        YouzanSDK.userLogout(this);
        UserConstant.clearALl();
        // Other components can react to logout by listening for the logout_success action.
        sendBroadcast(new Intent("logout_success"));
        TagOfUmengPushUtil.deleteAllTags();
    }

    private void requestLoginOut() {
        HttpManger httpManager = new HttpManger(this, bHandler, this);
        Map<String, String> map = new HashMap<>();
        String seesionId = UserConstant.getSeesionId();
        map.put("sessid", seesionId);
        // The reply comes back through onPostHandle as requestType 152, which neither branch there
        // handles.
        httpManager.httpRequest(152, map, false, null, false, false, false);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.relativelayout_mycenter_change_avatar).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showChangeAvatarDialog();
            }
        });

        findViewById(R.id.relaytivelayout_change_alias).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showChangeAliasDialog();
            }
        });

        findViewById(R.id.linearlayout_signature).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showChangeSignatureDialog();
            }
        });


        // The listener is attached even while the row is hidden. It can only be tapped once
        // onCreate has made the row visible.
        findViewById(R.id.relaytivelayout_change_password).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalProfileActivity.this, SetCashAccountPasswordActivity.class));
            }
        });

        findViewById(R.id.id_rl_birthday).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showBirthdayChangeDialog();
            }
        });

        findViewById(R.id.id_rl_gender)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showGenderChangeDialog();
                    }
                });
    }

    /**
     * Bottom action sheet. Each choice sets the label and code, repaints (which also saves
     * locally), then sends only the sex field. Cancel leaves everything unchanged.
     */
    private void showGenderChangeDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_gender, null);
        TextView btn_male = (TextView) dialogView.findViewById(R.id.id_tv_male);
        TextView btn_female = (TextView) dialogView.findViewById(R.id.id_tv_female);
        TextView btn_cancel = (TextView) dialogView.findViewById(R.id.id_tv_cancel_btn);

        btn_male.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sGender = "男";
                mUserGender = 0;
                refreshGenderUI();
                // request server
                Map<String, String> map = new HashMap<>();
                // The code is sent as a decimal string, so choosing male sends sex=0.
                map.put("sex", "" + mUserGender);
                requestChangePersonalInfo(map);
                dialog.dismiss();
            }
        });


        btn_female.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sGender = "女";
                mUserGender = 1;
                refreshGenderUI();
                // request server
                Map<String, String> map = new HashMap<>();
                map.put("sex", "" + mUserGender);
                requestChangePersonalInfo(map);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 10 dp of padding on the left, right and bottom keeps the sheet off the screen edges; the
        // top padding is 0.
        int padding = DensityUtil.dp2px(this, 10);
        dialogWindow.getDecorView().setPadding(padding, 0, padding, padding);
        dialog.show();
    }

    /**
     * The picker shows year, month and day only, as the type flags enable just the first three
     * columns.
     */
    private void showBirthdayChangeDialog() {
        TimePickerView pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formats as yyyy-MM-dd, so 1 May 1990 becomes 1990-05-01. This is the same shape
                // as the 0000-00-00 value that refreshBirthdayUI checks for.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                mUserBirthday = sdf.format(date);
                refreshBirthdayUI();
                // request server
                Map<String, String> map = new HashMap<>();
                map.put("birthday", mUserBirthday);
                requestChangePersonalInfo(map);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setSubmitColor(Color.parseColor("#F7392F"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#0c0c0c"))//取消按钮文字颜色
                .isCenterLabel(false) //是否显示标签
                .build();
        pickerView.show();
    }

    /**
     * The dialog is stored in the shared field so hideDialog and onPause can cancel it.
     */
    private void showChangeAliasDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_mycenter_change_alias, null, false);
        dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        // 设置窗口宽度为屏幕宽度的80%
        WindowManager manager = this.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        // The width is 80% of the display width, so a 1080 px display gives an 864 px dialog.
        params.width = (int) (width * 0.8);
        window.setAttributes(params);
        dialog.show();
        // The custom layout is set on the window after show(), replacing the AlertDialog's own
        // content.
        dialog.getWindow().setContentView(dialogView);
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the EditText in the
        // AlertDialog take focus and bring up the soft keyboard. ADJUST_RESIZE shrinks the window
        // while the keyboard is showing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DeviceUtil.showKeyboard(dialogView);
        changeAliasView(dialogView);
    }

    /**
     * Uses the same window setup as the alias dialog, with the signature layout and handlers.
     */
    private void showChangeSignatureDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_mycenter_change_signature, null, false);
        dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        // 设置窗口宽度为屏幕宽度的80%
        WindowManager manager = this.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        params.width = (int) (width * 0.8);
        window.setAttributes(params);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DeviceUtil.showKeyboard(dialogView);
        changeSignatureView(dialogView);
    }

    private void changeAliasView(View dialogView) {
        final EditText alias = (EditText) dialogView.findViewById(R.id.edittext_mycenter_change_alias);
        dialogView.findViewById(R.id.button_change_alias_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The untrimmed text replaces mUserName before any check, so even a rejected entry
                // overwrites the field.
                mUserName = alias.getText().toString();
                // Checks run in this order: blank, more than 15 trimmed characters, special
                // characters, emoji, bad words. For example, a 16-character name stops at the
                // length toast.
                if (!mUserName.trim().equals("")) {
                    if (mUserName.trim().length() > 15) {
                        ToastUtil.showToast(AppContext.mContext, "昵称长度不能超过15个字");
                    } else if (StringUtil.checkSpecialCharacters(mUserName)) {
                        PersonalProfileActivity.this.showShortToast("昵称不能包含特殊字符");
                    } else if (EmojiUtils.containsEmoji(mUserName)) {
                        PersonalProfileActivity.this.showShortToast("昵称不能包含emoji");
                    } else if(!StringUtil.checkBadWord(mUserName, badWords,PersonalProfileActivity.this)){
                        mUploadProgressDialog.showDialogWithTitle("更换中......");
                        requestUploadNickName();
                        // The edit dialog closes right after sending. The result arrives later in
                        // onPostHandle as type 84, which closes the progress dialog.
                        hideDialog();
                        DeviceUtil.hideKeyboard(dialogView);
                    }
                } else {
                    PersonalProfileActivity.this.showShortToast("昵称不能为空");
                }
            }
        });
        dialogView.findViewById(R.id.button_change_alias_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideDialog();
                DeviceUtil.hideKeyboard(dialogView);
            }
        });
    }

    private void changeSignatureView(View dialogView) {
        final EditText signature = (EditText) dialogView.findViewById(R.id.edittext_mycenter_change_signature);
        dialogView.findViewById(R.id.button_change_signature_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // As with the nickname, the field is overwritten before validation.
                mUserSignature = signature.getText().toString();
                if (!mUserSignature.trim().equals("")) {
                    // The 25-character limit on trimmed text matches the n/25 counter. Unlike the
                    // nickname, there is no special-character or bad-word check.
                    if (mUserSignature.trim().length() > 25) {
                        ToastUtil.showToast(AppContext.mContext, "签名长度不能超过25个字");
                    } else if (EmojiUtils.containsEmoji(mUserSignature)) {
                        ToastUtil.showToast(AppContext.mContext, "签名不能包含emoji");
                    } else {
                        mUploadProgressDialog.showDialogWithTitle("更换中......");
                        requestUploadPersonalSignature();
                        hideDialog();
                        DeviceUtil.hideKeyboard(dialogView);
                    }
                } else {
                    PersonalProfileActivity.this.showShortToast("签名不能为空");
                }
            }
        });
        dialogView.findViewById(R.id.button_change_signature_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideDialog();
                DeviceUtil.hideKeyboard(dialogView);
            }
        });
    }

    /**
     * 提交个人信息
     */
    private void requestChangePersonalInfo(Map<String, String> params) {
        // A null map is replaced with an empty one. User id and session id are then added, so
        // callers pass only the changed field.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        // The callback only shows a toast in debug builds. Nothing here reads the reply or
        // restores the earlier value.
        HttpRequest.instance().requestChangePersonalInfo(params, retrofitResponse -> {
            if (BuildProfile.DEBUG) ToastUtil.show(AppContext.mContext, "提交用户信息成功~");
        });
    }


    private void cancelProgressDialog() {
        if (mUploadProgressDialog != null) {
            mUploadProgressDialog.cancel();
        }
    }

    /**
     * 选择来源框
     */
    public void showChangeAvatarDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_user_head_menu, null);
        TextView photograph = (TextView) dialogView
                .findViewById(R.id.menu_photograph);
        TextView albumChoice = (TextView) dialogView
                .findViewById(R.id.menu_album_choice);
        TextView cancle = (TextView) dialogView.findViewById(R.id.menu_cancle);

        photograph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // 判断权限
                if (checkPermission()) {
                    try {
                        //启动系统相机
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes into the local avatar file through the FileProvider
                        // authority. The same path and authority are reused for cropping and for
                        // reading the result back.
                        Uri pictureUri = FileProvider.getUriForFile(PersonalProfileActivity.this,
                                "com.lanvevio.splayer.fileprovider", new File(UserConstant.getAvatarLocalPath()));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                        intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, TAKEPHOTO_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        albumChoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Picks from the external images collection. The chosen content URI comes back in
                // data and goes straight to cropPhoto.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Cancels only the alias or signature dialog held in the field. It is safe to call when no
     * dialog has been opened yet.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Returns true only when camera permission is already held. Otherwise it starts the request
     * and returns false.
     */
    private boolean checkPermission() {
        if (PermissionUtil.hasPermission(this, Permission.CAMERA)) {
            return true;
        } else {
            PermissionUtil.instance().checkPermission(this,
                    10002, Permission.CAMERA);
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKEPHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The camera result carries no data, so the photo is read back from the same
                    // local file through FileProvider.
                    File temp = new File(UserConstant.getAvatarLocalPath());
                    Uri uri = FileProvider.getUriForFile(this, "com.lanvevio.splayer.fileprovider", temp);
                    cropPhoto(uri);
                }
                break;

            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // For the album, data.getData() is the picked image URI.
                    cropPhoto(data.getData());
                }
                break;

            case CROP_PHOTO_REQUEST_CODE:
                // The crop result is decoded whatever the resultCode is. A missing file leaves
                // mBitmapAvatar null, and the stream is closed in every case.
                mBitmapAvatar = null;
                InputStream avatarIn = null;
                try {
                    avatarIn = getContentResolver().openInputStream(mTempAvatarUri);
                    mBitmapAvatar = BitmapFactory.decodeStream(avatarIn);
                } catch (FileNotFoundException e) {
                    LogUtil.e("TAG", "crop image error! file not found!");
                    e.printStackTrace();
                } finally {
                    if (avatarIn != null) {
                        try {
                            avatarIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A null data Intent is treated as a cancelled crop: a toast is shown and handling
                // ends here, after the decode above has already run.
                if (data == null) {
                    ToastUtil.show(this, "上传头像已取消");
                    break;
                }
                // The upload starts only when a bitmap was decoded. The shared edit dialog is then
                // cancelled either way.
                if (mBitmapAvatar != null) {
                    mUploadProgressDialog.showDialogWithTitle("更换中......");
                    uploadAvatar();
                }
                hideDialog();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Output URI handed to the crop activity and opened in the crop result. It stays null until
     * cropPhoto has run.
     */
    private Uri mTempAvatarUri = null;

    /**
     * 裁剪图片方法实现
     */
    private void cropPhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            // The crop output is the same file the camera wrote, so a camera crop reads from and
            // writes to one path.
            mTempAvatarUri = FileProvider.getUriForFile(this, "com.lanvevio.splayer.fileprovider", new File(UserConstant.getAvatarLocalPath()));
            if(mTempAvatarUri != null){
                LogUtil.v("TAG",mTempAvatarUri.getPath());
            }
            intent.putExtra("output", mTempAvatarUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // If no activity resolves the crop action, a toast is shown and nothing starts, so the
            // avatar flow stops after the camera or gallery step.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList.size() == 0) {
                ToastUtil.showToast(AppContext.mContext,"没有发现相机");
                return;
            }
            try {
                // Write access to the output URI is granted to each resolving package up front,
                // because the Intent's grant flags cover its data URI but not a URI passed as an
                // extra. A failed grant is printed and skipped.
                for (ResolveInfo resolveInfo : resInfoList) {
                    grantUriPermission(resolveInfo.activityInfo.packageName, mTempAvatarUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            ToastUtil.showToast(AppContext.mContext, "没有合适的相机应用程序");
            anfe.printStackTrace();
        }
    }

}
