/*
 * Runs the app's launch screen and ends by starting MainActivity. onCreate first checks that this
 * is the task root and that storage is sufficient, then reads a first-run preference. On first run
 * it shows a four-page guide pager whose last page has a button that saves the preference and
 * opens the main screen. Otherwise it shows either a third-party splash ad or a stored promo image
 * with a countdown. Most launches go through a delayed TO_MAIN_ACTIVITY message, with waitTime and
 * flag shared between the countdown, the ad callbacks, onResume and the promo click routing.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ad4.quad.ad.QUAD;
import cn.com.ad4.quad.listener.QuadSplashAdLoadListener;
import cn.com.ad4.quad.loader.QuadSplashAdLoader;
import cn.com.ad4.quad.view.QuadSplashAd;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.FileRealTypeUtil;
import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.SdCardUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.AutoLogin;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.livebase.common.activity.CommonWebViewActivity;
import com.lanvevio.livebase.modules.mainpage.activity.FirstRechargeActivity;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.PanoramicContestActivity;
import com.lanvevio.splayer.modules.game.userInterface.GameDetailsActivity;
import com.lanvevio.splayer.modules.live.activity.LiveMainListActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieBrandDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.MovieTopicDetailActivity;
import com.lanvevio.splayer.modules.movie.userInterface.PayMovie360ListActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.InvestigationActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.SyncWebActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.view.Action;
import com.lanvevio.splayer.view.CountdownView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BootActivity extends BaseActivity {
    private static final String TAG = "BootActivity";
    // 是否正常进行运行
    private volatile boolean run = true;
    /**
     * Delay in ms that toMainActivity uses for the posted launch. It is 3500 after setCountDown
     * and 7000 while an ad loads, and it drops to 0 once the ad is dismissed or fails, the
     * countdown ends, or flag is seen in onResume.
     */
    private long waitTime = 3000L;// 启动页等待时间
    private int[] images;// 存放导览图片
    /**
     * Set when the countdown finishes, the ad is clicked or a promo target is opened. After that,
     * a resume posts the launch with no delay and the countdown finish action does nothing.
     */
    private boolean flag = false;
    /**
     * bootTitle, bootDataType, bootId, bootIsOver and bootWebUrl are filled only by showDefault
     * from the "systemSettings" preferences, with "" as the default. initClickEvent reads them to
     * pick and fill the target screen.
     */
    private String bootTitle;
    private String bootDataType;
    private String bootId;
    private String bootIsOver;
    private String bootWebUrl;
    private CountdownView mCountDownView;// 倒计时
    private ImageView mIvRecommendBg;
    private FrameLayout idContainer;
    private Context context;
    //最低存储空间
    public static final int RUN_MIN_STORAGE = 25 * 1024 * 1024;
    /**
     * Created in onCreate after the early returns, so it stays null when onCreate bails out;
     * onStop checks for null for that reason.
     */
    private Handler handler;
    /**
     * True until the guide's button stores false, so a fresh install shows the guide pager instead
     * of the splash.
     */
    private boolean isFirstV6Boot;

    //========================第一次加载====================

    private LinearLayout dotContainer; // 小圆点容器
    private ImageView[] dots; // 小圆点图片的集合
    private TextView nowExperience; //  立即体验按钮
    private RelativeLayout rlFirstLayout;
    private RelativeLayout rlNotFirstLayout;

    /**
     * The only message what-value MyHandler acts on; every delayed launch and every cancel uses
     * it.
     */
    public static final int TO_MAIN_ACTIVITY = 100;
    /**
     * Request code for the main screen; onActivityResult finishes this activity when a result for
     * it arrives.
     */
    public static final int MAIN_BACK = 1;


    private List<GifImageView> imageList;


    /**
     * Decided once in initMoguoAd; onAdFailed clears it so that later resumes post a normal launch
     * instead of driving the ad.
     */
    private boolean isShowAd = false;
    private QuadSplashAd splashAd;
    /**
     * Alternates on each resume so that every second resume re-enables the splash before calling
     * next().
     */
    private boolean adNextToggle = true;

    //====================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it closes at once, so no second guide or
        // splash is shown and no second main screen is started.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
        // On low storage a dialog is up and run is false. Returning here leaves handler null,
        // which is harmless because toMainActivity checks run before it uses handler.
        if (!checkRun()) {
            return;
        }
        context = this;
        handler = new MyHandler(this);
        setContentView(R.layout.activity_splash);
        // Defaults to true, so only a stored false (written by the guide button) skips the guide.
        isFirstV6Boot = PreferencesUtils.getBoolean(this, "first_loading_6_0_boot_activity", true);
        // Must run after isFirstV6Boot is read and before initEvents, because initEvents branches
        // on isShowAd.
        initMoguoAd();
        initViews();
        initEvents();
        // 启动启动页的时候，杀死这没用的进程
        ThreadUtil.service().execute(new Runnable() {
            @Override
            public void run() {
                destroyVirplayerProcess();
            }
        });
    }

    private void initMoguoAd() {
        // Both values are read from the multi-process "systemSettings" file. Missing values give 0
        // and false, so no ad is shown.
        int splashAdValue = getSharedPreferences("systemSettings", MODE_MULTI_PROCESS).getInt("splashAd", 0);
        boolean showAdSetting = getSharedPreferences("systemSettings", MODE_MULTI_PROCESS).getBoolean("isShowAd", false);
        // Example: not first run, isShowAd stored true and splashAd stored 9 gives true. Any other
        // splashAd value, or a first run, gives false.
        isShowAd = !isFirstV6Boot && showAdSetting && splashAdValue == 9;
        if (isShowAd) {
            // Only this field is used by onResume and onPause. The view passed to onAdReady is a
            // separate parameter that shadows it.
            splashAd = new QuadSplashAd(this);
        }
    }

    @Override
    protected void initViews() {
        rlNotFirstLayout = (RelativeLayout) findViewById(R.id.not_first_layout);
        rlFirstLayout = (RelativeLayout) findViewById(R.id.first_layout);
        idContainer = (FrameLayout) findViewById(R.id.id_layout_container);
        mIvRecommendBg = (ImageView) findViewById(R.id.id_iv_recommend);
        mCountDownView = (CountdownView) findViewById(R.id.countdown);
    }

    @Override
    protected void initEvents() {
        // The first-run branch posts no launch; the main screen opens only from the guide's
        // button.
        if (isFirstV6Boot) {
            //First loading
            images = new int[]{R.drawable.page_1, R.drawable.page_2, R.drawable.page_3, R.drawable.page_4};
            rlFirstLayout.setVisibility(View.VISIBLE);
            rlNotFirstLayout.setVisibility(View.GONE);
            showV6GuidePage();

        } else {
            rlFirstLayout.setVisibility(View.GONE);
            rlNotFirstLayout.setVisibility(View.VISIBLE);
            mIvRecommendBg.setVisibility(View.VISIBLE);
            mIvRecommendBg.setImageResource(R.drawable.start_page);
            // Ad path: the countdown is hidden, and a 7000 ms launch is posted before loading
            // starts. If the ad SDK never calls back, the main screen still opens after 7 s.
            if (isShowAd) {
                mCountDownView.setVisibility(View.GONE);
                waitTime = 7000;
                toMainActivity();
                // The ad id passed here is used as it stands.
                QuadSplashAdLoader splashAdLoader = QUAD.getSplashAdLoader(this, "YOUR_SPLASH_AD_ID", new QuadSplashAdLoadListener() {
                    @Override
                    public void onAdDismissed() {
                        // When the ad closes, the launch is posted with zero delay. The handler
                        // drops a second launch if the activity is already finishing.
                        waitTime = 0;
                        toMainActivity();
                    }

                    @Override
                    public void onAdFailed(int i, String s) {
                        // Clearing isShowAd makes later resumes post launches directly instead of
                        // calling splashAd.next().
                        isShowAd = false;
                        waitTime = 0;
                        toMainActivity();
                    }

                    @Override
                    public void onAdReady(QuadSplashAd splashAd) {//广告加载完毕
                        // Removing first keeps addView from throwing if the same view is already a
                        // child of the container when ready fires again.
                        idContainer.removeView(splashAd);
                        idContainer.addView(splashAd);

                        // Adds a 94 dp full-width strip pinned to the bottom of the container,
                        // over the ad.
                        ImageView advImg = new ImageView(context);
                        FrameLayout.LayoutParams frParams = new FrameLayout.LayoutParams(FrameLayout
                                .LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 94));
                        frParams.gravity = Gravity.BOTTOM;
                        advImg.setLayoutParams(frParams);
                        advImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        advImg.setImageResource(R.drawable.advertise_bottom);
                        idContainer.addView(advImg);
                        // Cancels the 7 s fallback. From here the launch depends on onAdDismissed
                        // or onAdFailed.
                        handler.removeMessages(TO_MAIN_ACTIVITY);
                    }

                    @Override
                    public void onAdShowed() {

                    }

                    @Override
                    public void onAdClick() {//广告被点击
                        // Marks the screen as left for the ad's target, so the next resume sets
                        // waitTime to 0.
                        flag = true;
                    }
                });
                // With a null loader no ad loads, and only the 7 s fallback opens the main screen.
                if (splashAdLoader != null)
                    splashAdLoader.loadAds();
            } else {
                // No-ad path: setCountDown sets waitTime to 3500 before onResume posts the first
                // launch.
                mCountDownView.setVisibility(View.VISIBLE);
                setCountDown();
                showDefault();
            }

        }
    }


    private void showV6GuidePage() {
        // Builds the guide pager. dots is sized before setIndicator(0) because setIndicator fills
        // every slot.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_guide);  //ViewPager 的id
        dotContainer = (LinearLayout) findViewById(R.id.guide_dot_container);  // 小圆点容器的id
        nowExperience = (TextView) findViewById(R.id.now_experience);  // 立即体验按钮
        dots = new ImageView[images.length];
        setIndicator(0);//开始加载的时候显示的是第一项

        imageList = new ArrayList<GifImageView>();
        // One GifImageView per drawable is built up front and kept in imageList. The adapter
        // reuses these same views, and onDestroy releases them.
        for (int i = 0; i < images.length; i++) {
            GifImageView imageView = new GifImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(images[i]);
            imageList.add(imageView);//每个页面的view数据
        }

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {//页卡切换后
                setIndicator(position);

                // The button appears only on the last page. Example: with 4 images it is visible
                // only at position 3.
                if (position != images.length - 1)
                    nowExperience.setVisibility(View.GONE);
                else
                    nowExperience.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // The listener only reacts to page selection, so page 0's dots come from the earlier
        // setIndicator(0) call.
        viewPager.setAdapter(new GuidePageAdapter(imageList));
        viewPager.addOnPageChangeListener(onPageChangeListener);  // 设置viewPager的滑动监听

        // 立即体验按钮的响应事件
        nowExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("title", "v6_fresh");
                MobclickAgent.onEvent(AppContext.mContext, "v6_fresh", map);
                // First run posts no launch, so this removal only clears a message if one exists.
                handler.removeMessages(TO_MAIN_ACTIVITY);
                // Request code 1 is the same value as MAIN_BACK.
                startActivityForResult(new Intent(BootActivity.this, MainActivity.class), 1);
                // The first-run flag is stored as false before finish, so the next start takes the
                // splash branch.
                PreferencesUtils.putBoolean(BootActivity.this, "first_loading_6_0_boot_activity", false);
                finish(); //  结束掉当前的Activity
            }
        });
    }


    // viewPager的页卡切换时，对应的小圆点也要切换
    private void setIndicator(int pos) {

        // The last page hides the dots and leaves the array unchanged. Example: with 4 images, pos
        // 3 hides them, and pos 1 rebuilds 4 dots and highlights the second.
        if (pos == images.length - 1) { // 如果是最后一页，直接隐藏小圆点
            dotContainer.setVisibility(View.GONE);
            return;
        }
        dotContainer.setVisibility(View.VISIBLE);
        // Clearing the container first keeps child index i equal to loop index i; without it
        // getChildAt(i) would return stale dots from an earlier call.
        dotContainer.removeAllViews(); // 重要
        for (int i = 0; i < images.length; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.dp10));
            layoutParams.setMargins(DensityUtil.dp2px(this, 16), 0, DensityUtil.dp2px(this, 16), 0);
            dot.setLayoutParams(layoutParams);
            dot.setImageResource(R.drawable.boot_dot_unfocus);
            dotContainer.addView(dot);
            dots[i] = (ImageView) dotContainer.getChildAt(i); // 获取到每个点
        }
        // pos is within the array because ViewPager positions run from 0 to images.length - 1.
        dots[pos].setImageResource(R.drawable.boot_dot_focus); // pos对应的点变亮一点
        dotContainer.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only MAIN_BACK is handled; any other request code is ignored and this activity stays
        // open.
        if (requestCode == MAIN_BACK) {//go to finish  app
            LogUtil.i("dana", "finish");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics session on every onStart.
        StatService.start(AppContext.mContext);
    }

    @Override
    protected void onStop() {
        LogUtil.i("dana", "TO_MAIN_ACTIVITY");
        if (handler != null) {
            // Cancelling here stops a pending launch from firing while a promo target or the
            // browser is in front. onResume posts it again, with zero delay once flag is set.
            handler.removeMessages(TO_MAIN_ACTIVITY);
        }
        super.onStop();
    }

    private boolean checkRun() {
        // Storage is checked only when external storage exists; without it the check passes.
        if (SdCardUtil.checkSdCardExist()) {
            long size = SdCardUtil.getAvailaleSize(Environment.getExternalStorageDirectory().getPath());
            LogUtil.e("TTT", "size: " + size);
            // Compared against RUN_MIN_STORAGE = 25 × 1024 × 1024 = 26,214,400. Example: an
            // available size of 20 × 1024 × 1024 is lower, so run becomes false and the dialog
            // appears.
            if (size < RUN_MIN_STORAGE) {
                run = false;
                CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(this);
                builder.setMessage(R.string.message_tips_not_sufficient_storage);
                // The dialog cannot be dismissed by an outside tap, so the only way out is its
                // button, which finishes the activity.
                builder.setCanceledOnTouchOutside(false);
                builder.setPositiveButton(R.string.understand, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });
                builder.create().show();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostHandle(int state, Object obj, boolean result, int ext, Object ext2, Object ext3) {
        // Only state 60 is handled. A header status of 202 in that response triggers an automatic
        // login; other states and codes are ignored.
        switch (state) {
            case 60:
                if (obj != null) {
                    ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
                    int code = resHeadAndBody.getHeader().getRetStatus();
                    resHeadAndBody.getHeader().getRetMessage();
                    if (code == 202) {
                        AutoLogin.instance().autoLogin();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The guide views exist only on first run; any failure while releasing them is printed
            // and swallowed so destruction goes on.
            if (isFirstV6Boot && imageList != null) {
                for (int i = 0; i < imageList.size(); i++) {
                    GifImageView imageView = imageList.get(i);
                    BitmapUtil.releaseImageViewResouce(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initClickEvent() {
        // Each known type sets flag and cancels the pending launch before opening its target. An
        // unmatched type opens nothing and only logs the analytics below.
        switch (bootDataType) {
            case "movie": //跳到影片详情页
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                Intent intent;
                // bootIsOver "1" opens the panorama detail with "id". Any other value opens movie
                // detail with "movieId" and passes bootIsOver on.
                if (bootIsOver.equals("1")) {
                    intent = new Intent(this, VrPanoDetailActivity.class);
                    intent.putExtra("id", bootId);
                } else {
                    intent = new Intent(this, MovieDetailActivity.class);
                    intent.putExtra("movieId", bootId);
                    intent.putExtra("isover", bootIsOver);
                }
                startActivity(intent);
                break;
            case "game"://跳到游戏介绍页,对游戏的详细打开
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                //对游戏的详细打开
                Intent gameintent = new Intent(this, GameDetailsActivity.class);
                // Integer.valueOf requires bootId to be a decimal integer string here, as it does
                // for topic and brand.
                gameintent.putExtra("gameId", Integer.valueOf(bootId));
                startActivity(gameintent);
                break;
            case "topic": //跳到专题页
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                //接收专题的intent
                Intent topicintent = new Intent(this, MovieTopicDetailActivity.class);
                topicintent.putExtra("topicId", Integer.valueOf(bootId));
                startActivity(topicintent);
                break;
            case "brand"://品牌页面
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                //承接品牌的intent
                Intent brandintent = new Intent(getApplicationContext(), MovieBrandDetailActivity.class);
                //brand 品牌的id
                brandintent.putExtra("brandId", Integer.valueOf(bootId));
                startActivity(brandintent);
                break;
            case "browser":
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                //跳到浏览器
                if (!IntentUtils.invokeBrowser(this, bootWebUrl)) {
                    toMainActivity();
                }
                break;
            // Four type strings share one target: an in-app web page that receives bootWebUrl.
            case "yzmall":
            case "wa.yzmall":
            case "webview-mall":
            case "webview-yzmall": //跳到有赞商城的页面
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                Intent yzMallintent = new Intent(getApplicationContext(), SyncWebActivity.class);
                yzMallintent.putExtra("targetUrl", bootWebUrl);
                startActivity(yzMallintent);
                break;
            case "webview-allmovie": //跳到全景影院
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                startActivity(new Intent(getApplicationContext(), PanoramicContestActivity.class));
                break;
            case "webview-ask": //跳到问卷调查
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                // An empty URL skips the survey page and posts the launch instead.
                if (bootWebUrl != null && !bootWebUrl.equals("")) {
                    //跳到问卷调查
                    Intent askIntent = new Intent(getApplicationContext(), InvestigationActivity.class);
                    askIntent.putExtra("targetUrl", bootWebUrl);
                    startActivity(askIntent);
                } else {
                    toMainActivity();
                }
                break;
            case "webview":
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                // Share options for this page come from the same preference file as the other boot
                // fields, defaulting to false and "".
                boolean isShare = getSharedPreferences("systemSettings", MODE_PRIVATE).getBoolean("bootIsShare", false);
                String shareContent = getSharedPreferences("systemSettings", MODE_PRIVATE).getString("bootShareContent", "");
                String shareImage = getSharedPreferences("systemSettings", MODE_PRIVATE).getString("bootShareImage", "");

                Intent intent1 = new Intent(getApplicationContext(), CommonWebViewActivity.class);
                intent1.putExtra("title", bootTitle);
                intent1.putExtra("targetUrl", bootWebUrl);

                intent1.putExtra("shareImage", shareImage);
                intent1.putExtra("shareContent", shareContent);
                intent1.putExtra("isShare", isShare);
                startActivity(intent1);
                break;
            case "360movie":
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                startActivity(new Intent(getApplicationContext(), PayMovie360ListActivity.class));
                break;
            case "liveroom":
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                //获取网络状态
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.Network_Diagnostics));
                    toMainActivity();
                    return;
                }
                // On mobile data the room opens only after confirmation, and allowToPlayInMobile
                // is then true. Cancel closes the dialog and goes on to the main screen.
                if (NetworkUtils.is3G(this)) {
                    Dialog dialog = new Dialog(this, R.style.message_alert_dialog);
                    dialog.setContentView(R.layout.dialog_3g_alert);
                    Button confirm = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // true is passed only after the user confirms on mobile data; the
                            // non-mobile branch passes false.
                            startLiveNormalPlayerActivity(bootId, true);
                        }
                    });
                    ImageView cancel = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            toMainActivity();

                        }
                    });
                    dialog.show();
                } else {
                    startLiveNormalPlayerActivity(bootId, false);
                }

                break;
            //直播
            case "weblink-livelist":
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                startActivity(new Intent(this, LiveMainListActivity.class));
                break;
            case "sp.liveactive":
                //H5连接
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                // A user who is not logged in gets the login screen and not the target. The launch
                // stays cancelled, so returning here relies on onResume to post it.
                if (!UserConstant.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // A blank URL posts the launch instead of opening the recharge page.
                    if (!StringUtil.isBlank(bootWebUrl)) {
                        Intent liveactive = new Intent(this, FirstRechargeActivity.class);
                        liveactive.putExtra("targetUrl", bootWebUrl);
                        liveactive.putExtra("activeTitle", bootTitle);
                        startActivity(liveactive);
                    } else {
                        toMainActivity();
                    }
                }
                break;
            case "webview-liveactive":
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                if (!UserConstant.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent liveactive = new Intent(this, CommonWebViewActivity.class);
                    liveactive.putExtra("targetUrl", bootWebUrl);
                    liveactive.putExtra("activeTitle", bootTitle);
                    startActivity(liveactive);
                }
                break;
            case "pano": //启动VR播放器
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                Intent panoIntent = new Intent(this, VrPanoDetailActivity.class);
                panoIntent.putExtra("id", bootId);
                startActivity(panoIntent);
                break;
            // A click report is sent first. It always carries the ad id, adds user id and session
            // only when logged in, and adds the device id only when the phone permission is
            // granted.
            case "ad"://广告
                flag = true;
                handler.removeMessages(TO_MAIN_ACTIVITY);
                Map<String, Object> toMap = new HashMap<>();
                if (UserConstant.isLogin()) {
                    toMap.put("userid", UserConstant.getUserId());
                    toMap.put("sessid", UserConstant.getSeesionId());
                }
                toMap.put("ad", bootId + "");
                if (PermissionUtil.hasPermission(this, Permission.PHONE)) {
                    toMap.put("uuid", DeviceUtil.getDeviceId(this));
                }
                // 执行广告数据上传
                HttpRequest.instance().requestUploadAdClick(toMap);
                // bootIsOver "0" opens bootWebUrl in a browser. "1" treats bootWebUrl as a game
                // id, using -1 when it is not numeric. Anything else posts the launch.
                if (bootIsOver.equals("0")) {
                    boolean ret = IntentUtils.invokeBrowser(this, bootWebUrl);
                    if (!ret) {
                        toMainActivity();
                    }
                } else if (bootIsOver.equals("1")) {
                    //对游戏的详细打开
                    Intent gameIntent = new Intent(this, GameDetailsActivity.class);
                    try {
                        gameIntent.putExtra("gameId", Integer.valueOf(bootWebUrl));
                    } catch (NumberFormatException e) {
                        gameIntent.putExtra("gameId", -1);
                        e.printStackTrace();
                    }
                    startActivity(gameIntent);
                } else {
                    toMainActivity();
                }
                break;
        }
        //友盟广告统计
        Map<String, String> map = new HashMap<>();
        map.put("title", bootTitle);
        MobclickAgent.onEvent(getApplicationContext(), UMengConstants.RECOMMEND_V5_LAUNCH, map);
        //百度广告统计
        HashMap<String, String> haseMap = new HashMap<>();
        haseMap.put("title", bootTitle);
        StatService.onEvent(getApplicationContext(), "boot_event", "label_public", 1, haseMap);

        Map<String, String> map_umeng = new HashMap<>();
        map_umeng.put("title", "图片");
        MobclickAgent.onEvent(AppContext.mContext, "boot_action", map_umeng);
        LogUtil.i("umeng", "title = " + map_umeng.get("title"));
    }

    private void startLiveNormalPlayerActivity(String bootId, boolean allowToPlayInMobile) {
        // A blank room id opens nothing and posts the launch instead.
        if (!StringUtil.isBlank(bootId)) {
            Intent liveplay = new Intent(getApplicationContext(), LiveNormalPlayerActivity.class);
            liveplay.putExtra("room_id", bootId);
            liveplay.putExtra("key_allow_to_play_in_mobile", allowToPlayInMobile);
            startActivity(liveplay);
        } else {
            toMainActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // flag is set once the countdown ends or a promo target was opened. A resume after that
        // posts the launch with zero delay; the first resume keeps the countdown's waitTime.
        if (flag) {
            waitTime = 0;
        }

        // Not first run: while the ad is live, each resume drives the ad. Otherwise each resume
        // posts a launch; on the first resume of the no-ad path that is the 3500 ms set by
        // setCountDown.
        if (!isFirstV6Boot) {
            if (isShowAd && splashAd != null) {
                // The first resume calls next() only. Later resumes alternate; every second one
                // re-enables the splash, which onPause turned off, before calling next().
                if (adNextToggle) {
                    splashAd.next();
                    adNextToggle = false;
                } else {
                    splashAd.setSplash(true);
                    splashAd.next();
                    adNextToggle = true;
                }
            } else {
                toMainActivity();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with onResume: the splash is turned off while paused and turned back on every
        // second resume.
        if (isShowAd) {
            if (splashAd != null) {
                splashAd.setSplash(false);
            }
        }
    }

    private void toMainActivity() {
        // With run false (low storage) nothing is posted, so the activity stays on the storage
        // dialog.
        if (!run) {
            LogUtil.e(TAG, "less storage, can't TO_MAIN_ACTIVITY");
            return;
        }
        LogUtil.i(TAG, "waitTime = " + waitTime);
        // Calls can stack several delayed messages. MyHandler's finishing check makes sure only
        // the first to arrive starts the main screen.
        handler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, waitTime);
    }

    private static class MyHandler extends Handler {

        /**
         * A weak reference keeps a delayed message in the queue from holding a destroyed activity
         * in memory.
         */
        WeakReference<BootActivity> mReference;

        public MyHandler(BootActivity mainActivity) {
            mReference = new WeakReference<BootActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BootActivity mainActivity = mReference.get();
            // The launch is posted by resume and again when the countdown ends; once one of them
            // has started the main screen and finished this one, the other does nothing.
            if (mainActivity == null || mainActivity.isFinishing()) {
                return;
            }
            if (msg.what == TO_MAIN_ACTIVITY) {
                // Started with MAIN_BACK, then this activity finishes so back from the main screen
                // does not return to the splash.
                mainActivity.startActivityForResult(new Intent(mainActivity.getApplicationContext(), MainActivity.class), MAIN_BACK);
                mainActivity.finish();
            }
        }
    }

    private void destroyVirplayerProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Each running process whose name matches one of the two names in the check is killed by
        // pid; all others are only logged.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            int pid = process.pid; // 得到每个进程的id
            String processName = process.processName;
            LogUtil.i(TAG, "processName: " + processName + "  pid: " + pid);
            if (processName.equals("com.lanvevio.virplayer") || processName.equals("com.lanvevio.splayer:immersion")) {
                Process.killProcess(pid);
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void setCountDown() {
        // The countdown runs 3500 ms and shows a skip label. Its finish action and its click
        // listener are both attached before it starts.
        mCountDownView.setVisibility(View.VISIBLE);
        mCountDownView.setText("跳过").setTime(3500)
                .setCircleBackgroundColor(R.color.countdownview_circl_bg)
                .setOnFinishAction(new Action() {
                    @Override
                    public void onAction() {
                        // A promo target opened over this screen: coming back, onResume goes on.
                        if (flag) return;
                        flag = true;
                        waitTime = 0;
                        toMainActivity();
                    }
                }).star()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The skip event is logged only off the first run, which is always the
                        // case here because the countdown runs only on the splash path.
                        if (!isFirstV6Boot) {
                            Map<String, String> map = new HashMap<>();
                            map.put("title", "跳过");
                            MobclickAgent.onEvent(AppContext.mContext, "boot_action", map);
                            LogUtil.i("umeng", "title = " + map.get("title"));
                        }
                        // Skip cancels any pending launch and starts the main screen right away,
                        // with no delay.
                        handler.removeMessages(TO_MAIN_ACTIVITY);

                        startActivityForResult(new Intent(getApplicationContext(), MainActivity.class), MAIN_BACK);
                        BootActivity.this.finish();
                    }
                });
        // Matches the countdown length, so the launch posted by the first resume lands as the
        // countdown ends. The finish action's zero-delay post is then dropped by the handler's
        // finishing check.
        waitTime = 3500;
    }

    // 显示图片（没有广告时）
    private void showDefault() {
        // Shows the promo image, then loads the boot fields. The image is made clickable only when
        // both title and type are non-empty.
        mIvRecommendBg.setVisibility(View.VISIBLE);
        setBackground();
        //如果bootDataType不为空
        //这说明后台接口返回数据正确
        //应该对相应的图片进行点击事件的处理了
        bootTitle = getSharedPreferences("systemSettings", MODE_PRIVATE).getString("bootTitle", "");
        bootDataType = getSharedPreferences("systemSettings", MODE_PRIVATE).getString("bootDataType", "");
        bootId = getSharedPreferences("systemSettings", MODE_PRIVATE).getString("bootId", "");
        bootIsOver = getSharedPreferences("systemSettings", MODE_PRIVATE).getString("bootIsOver", "");
        bootWebUrl = getSharedPreferences("systemSettings", MODE_PRIVATE).getString("bootWebUrl", "");
        if (!bootTitle.equals("") && !bootDataType.equals("")) {
            mIvRecommendBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initClickEvent();
                }
            });
        }
    }

    private void setBackground() {
        // Reads a stored image from the app's internal files directory. GIFs are detected by file
        // content and shown animated; anything else is decoded as a bitmap.
        File bootImageFile = new File(getFilesDir(), "SplashActivityBackground.png");
        if (bootImageFile.exists()) {
            try {
                String fileType = FileRealTypeUtil.getFileType(bootImageFile.getAbsolutePath());
                if ("gif".equals(fileType)) {
                    GifDrawable gifDrawable = new GifDrawable(bootImageFile);
                    mIvRecommendBg.setImageDrawable(gifDrawable);
                } else {
                    Bitmap bm = BitmapFactory.decodeFile(bootImageFile.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(getResources(), bm);
                    mIvRecommendBg.setImageDrawable(drawable);
                    mIvRecommendBg.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // If reading or decoding throws, the bad file is deleted so the next launch falls
                // back straight away, and the built-in start image is shown.
                bootImageFile.delete();
                setImages(mIvRecommendBg, R.drawable.start_page);
            }
        } else {
            setImages(mIvRecommendBg, R.drawable.start_page);
        }
    }

    private void setImages(ImageView im, int redId) {
        // Decodes the resource through getBitMapFromResource and shows it, making the view
        // visible.
        Bitmap bm = getBitMapFromResource(this, redId);
        Drawable drawable = new BitmapDrawable(getResources(), bm);
        im.setImageDrawable(drawable);
        im.setVisibility(View.VISIBLE);
    }

    public static Bitmap getBitMapFromResource(Context con, int resId) {
        // The decode options set inPurgeable and inInputShareable. The raw stream is closed after
        // decoding, and a close failure is only printed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;

        InputStream sourceSteam = con.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(sourceSteam, null, options);
        if (sourceSteam != null) {
            try {
                sourceSteam.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Analytics state is saved before the process is killed, so back from the splash ends the
        // whole app process, not just this activity.
        MobclickAgent.onKillProcess(this);
        Process.killProcess(Process.myPid());
    }

//===============================================================

    /*导览页适配器类*/
    private class GuidePageAdapter extends PagerAdapter {

        /**
         * Holds the same view instances as imageList. instantiateItem adds the prebuilt view and
         * returns it as the key, so isViewFromObject can compare by identity.
         */
        private List<GifImageView> list = null;

        public GuidePageAdapter(List<GifImageView> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in the list, so swiping back re-adds
            // the same instance.
            container.removeView(list.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
