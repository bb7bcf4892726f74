/*
 * Hosts the main screen, where a bottom radio group switches among four lazily created fragments
 * in one container; one extra tab opens a separate activity instead. onCreate registers a
 * broadcast receiver and then runs the startup work on a background thread. That work saves the
 * network type, starts polling, starts and binds the splash download service, and sends the
 * config, update, word list, account and followed-anchor requests. HttpManger replies come back to
 * onPostHandle, keyed by method number. Reply 63 fills drawableInfo, which the download service
 * also reads when it connects, and drives ad settings, VIP rights and an event dialog. fragmentsNo
 * records the open tab and is read by the new-message hint, the status bar logic and setFragment.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PermissionUtil;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.ientitybase.entity.BadWordsEntity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.IpApiEntity;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseFollowedAnchors;
import com.lanvevio.ientitybase.eventbus.PermissionEvent;
import com.lanvevio.ientitybase.response.ResponseEventInfo;
import com.lanvevio.ientitybase.response.ResponseSplashDrawableInfo;
import com.lanvevio.ientitybase.response.ResponseVersionInfo;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.parser.GsonParser;
import com.lanvevio.inetwork.parser.HandlerCallback;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.inetwork.taskstatistics.TaskBehaviorStatistics;
import com.lanvevio.istatistics.TagOfUmengPushUtil;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.livebase.player.util.VideoUrlRequestUtil;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.fragment.MyCenterFragment;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.DialogUtils;
import com.lanvevio.splayer.util.PlayerParamsUtils;
import com.lanvevio.splayer.util.PollingUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Permission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import rx.functions.Action1;

public class MainActivity extends BaseActivity {
    /**
     * Compared against the update reply's isupdate field; a match makes the update dialog forced.
     */
    public static final String FORCE_UPDATE = "1";
	/**
	 * Request code for the tab that opens another activity; setFragment acts only when handed this
	 * value.
	 */
	private static final int REQUESTCODE = 100;

	private VideoExitReceiver mReceiver;
	private RadioGroup mRadiogroup;

    private RadioButton tabHome;
	private RadioButton tabFind;
	private RadioButton tabLocal;
	private RadioButton tabMyCenter;
	private ImageView newMsgHint;

	private HomePageFragment homeFragment;
	private FindFragment findFragment;
	private BoBoGroupFragment boboGroupFragment;
	private MyCenterFragment myCenterFragment;
	/**
	 * Fragment that showFragment last showed; the next call hides it before showing the new one.
	 */
	private Fragment showFg = null;
	/**
	 * Set by the tab listener just before showFragment; true means the fragment object was created
	 * in this tab change and may need adding rather than only showing.
	 */
	private boolean isFirstCreated = false;

	private SharedPreferences sysSettingsSP;
	private SharedPreferences.Editor sysSettingEditor;
	private ImageView mGuideImage;

	private long backKeyTime;
    private boolean forceUpdate = false;
	/**
	 * Index of the open tab, one of the four constants below; it starts at 0 because the home
	 * fragment is shown by default.
	 */
	private int fragmentsNo = 0;
	private final int homePageNo = 0;
	private final int findNo = 1;
	private final int localNo = 2;
	private final int myCenterNo = 3;
	/**
	 * These history fields keep the last playback exit broadcast, so the receiver can send it
	 * again after an auto login.
	 */
	String history_current_time;
	String history_total_time;
	private BBShareBoard mShareBoard;
	String history_id;
	String user_id;
	String seesion_id;
	Boolean isLogin;
	/**
	 * True until the first-run guide has been tapped through; while true, the event dialog is not
	 * shown.
	 */
	private boolean firstIn = false;
	private boolean isShowOpenNotiDialog = false;
	private boolean isRequestPermission = false;
	/**
	 * Counts taps on the guide overlay: the first tap swaps the image and the second hides it.
	 */
	private int guideClickCount = 0;
	private ResponseSplashDrawableInfo drawableInfo;
	private ResponseEventInfo eventInfo;
	/**
	 * Set in doBindService as soon as binding is requested, before the connection callback
	 * arrives, so repeated calls bind only once.
	 */
	private boolean mIsBound = false;
	private DownloadSplashBackgroundService mDownloadBackgroundService;
	private Dialog actionDialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Applied here and again whenever the window regains focus, in onWindowFocusChanged.
		StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
		StatusBarUtil.StatusBarLightMode(this);
		// 引导图片
		mGuideImage = (ImageView) findViewById(R.id.guide_image);
		mRadiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		tabHome = (RadioButton) findViewById(R.id.tab_home_page);
		tabFind = (RadioButton) findViewById(R.id.tab_find);
		tabLocal = (RadioButton) findViewById(R.id.tab_local);
		tabMyCenter = (RadioButton) findViewById(R.id.tab_my_center);
		newMsgHint = (ImageView) findViewById(R.id.new_msg_hint);

		// Adds the home fragment before the listener is attached, so no tab change event fires for
		// the first screen.
		setDefaultFragment();

		mRadiogroup.setOnCheckedChangeListener(new checkListener());

		// Called on the main thread before the background work starts.
		PlayerParamsUtils.getScreenSizeOfDevice(MainActivity.this);
		// 注册接收广播的方法
		mReceiver = new VideoExitReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lanvevio.splayer.activity.EXITBROADCAST");
		intentFilter.addAction("com.lanvevio.splayer.activity.watch.duration");
		intentFilter.addAction(GlobalConstants.ACTION_AUTO_LOGIN);
		intentFilter.addAction(GlobalConstants.ACTION_UMENG_CLICK_AGENT);
		intentFilter.addAction("login_success");
		intentFilter.addAction("logout_success");
		// Only the app's own processes send these, so other apps may not reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}

		// 开启后台任务,开启服务,不延时进行调用
		ThreadUtil.service().execute(new Runnable() {
			@Override
			public void run() {
                // Values saved: -1 with no network, 0 when is3G reports true, 1 for any other
                // available network.
                int netType = -1;
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					netType = NetworkUtils.is3G(getApplicationContext()) ? 0 : 1;
				}
                // MODE_MULTI_PROCESS together with commit writes the value synchronously, so other
                // processes that read net_type get it.
                MainActivity.this.getSharedPreferences("net_type", Context.MODE_MULTI_PROCESS).edit().putInt("netType", netType).commit();
				//获取线路
				VideoUrlRequestUtil.liveDnsQuery();
				// 轮询服务
				PollingUtils.startPollingService(AppContext.mContext, 30 * 60,
						AutoLoginService.class, "com.ryantang.service.PollingService");
				// The service is started before it is bound, so it keeps running after onStop
				// unbinds.
				startService(new Intent(MainActivity.this,DownloadSplashBackgroundService.class));
				doBindService();
				// The replies to these requests arrive in onPostHandle; updateBackground's reply
				// (63) is what the bound download service later needs.
				updateBackground();
				doGetUpdateInfo();
				// 请求banned word,请求敏感词
				requestBadWords();
				// 保存头像到本地
				saveUserAvatarImage();
				// 检查阿里云账户是否有与用户id绑定
				doCheckAliAccount();
				//请求获取关注的主播列表
				doGetUserFollowedAnchors();

				boolean notificationsEnabled = NotificationManagerCompat.from(AppContext.mContext).areNotificationsEnabled();
				BoboSp.getSP("com_lanvevio_splayer").put("key_sp_noti_state", notificationsEnabled);
				// While notifications stay off, the saved count runs 0 to 19 across launches. The
				// launch that reads 19 sets the dialog flag and writes 0, so the dialog is flagged
				// once every 20 launches. A stored value above 19 goes back to 0 without setting
				// the flag.
				if (!notificationsEnabled) {
					int bootCount = BoboSp.getSP("com_lanvevio_splayer").getInt("key_sp_boot_count", 0);
					if (bootCount < 19) {
						bootCount++;
						isShowOpenNotiDialog = false;
					} else {
						if (bootCount == 19) {
							isShowOpenNotiDialog = true;
						}
						bootCount = 0;
					}
					BoboSp.getSP("com_lanvevio_splayer").put("key_sp_boot_count", bootCount);
				}

				// 获取用户IP
				getUserIp();

				SharedPreferences sp = getSharedPreferences("systemSettings", MODE_PRIVATE);
				String device = sp.getString("devices_name", "");
				// Writes a default device name and parameter only when none is saved yet, so a
				// user's choice is never overwritten.
				if(StringUtil.isBlank(device)){
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("devices_name", "3D观影神器");
					editor.putString("devices_param", "V3");
					editor.apply();
				}
				Map<String, String> map = new HashMap<>();
				map.put("title", "bootSuccess");
				MobclickAgent.onEvent(AppContext.mContext, "boot_to_main", map);

				x.Ext.init(BoBoApplication.getInstance());
			}
		});

		// Stays true until the second guide tap writes false, so the guide comes back on each
		// launch until the user finishes it.
		firstIn = BoboSp.getSP("com_lanvevio_splayer").getBoolean("first_loading_6_0_main_activity", true);
		if (firstIn) {
			mGuideImage.setImageResource(R.drawable.guide_pic_home1);
			showGuideView();
		} else {
			// Clears the drawable so the guide image holds no bitmap when it is not needed.
			mGuideImage.setImageDrawable(null);
		}
	}

	private void showGuideView() {
		mGuideImage.setVisibility(View.VISIBLE);
		mGuideImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps after the second still increment the counter but change nothing, because
				// the view is already gone.
				if (guideClickCount == 0) {
					mGuideImage.setImageResource(R.drawable.guide_pic_slideup);
				} else if (guideClickCount == 1) {
					mGuideImage.setVisibility(View.GONE);
					BoboSp.getSP("com_lanvevio_splayer").put("first_loading_6_0_main_activity", false);
				}
				guideClickCount++;
			}
		});
	}

    /**
     * Links the activity to DownloadSplashBackgroundService; mDownloadBackgroundService is null
     * until onServiceConnected runs.
     */
    private ServiceConnection mDownloadBgServiceConn = new ServiceConnection() {
        /**
         * 当Activity与Service断开连接时回调该方法
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d("", "onServiceDisconnected");
            mIsBound = false;
        }

        /**
         * 当Activity与Service连接时回调该方法
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i("chen","onServiceConnected");
            // 完成Activity与Service的绑定
            DownloadSplashBackgroundService.ServiceBinder serviceBinder = (DownloadSplashBackgroundService.ServiceBinder) service;
            mDownloadBackgroundService = serviceBinder.getService();
            mIsBound = true;
            // The config reply may arrive before the binding does; in that case onPostHandle skips
            // the download and it happens here instead. Unlike onPostHandle, this path does not
            // check isnews.
            if (drawableInfo!=null){
            	mDownloadBackgroundService.downloadBackground(drawableInfo);
            }
            // 只有wifi网络或者用户设置为移动网络下载的时候，主界面才下载沉浸模式资源
            if (NetworkUtils.isWifi(AppContext.mContext) || GlobalConstants.getSettingMobileNetworkDownload(AppContext.mContext)) {
	            mDownloadBackgroundService.queryImmersionResource();
            }

        }
    };

    private void doBindService() {
		if (!mIsBound) {
			// BIND_AUTO_CREATE creates the service if it is not already running; it was also
			// started explicitly in onCreate.
			bindService(new Intent(this, DownloadSplashBackgroundService.class), mDownloadBgServiceConn, Context.BIND_AUTO_CREATE);
			mIsBound = true;
		}
    }

    private void doUnBindService() {
        if (mIsBound) {
            // Any exception from unbindService is swallowed, and then mIsBound stays true.
            try {
                unbindService(mDownloadBgServiceConn);
                mIsBound = false;
            } catch (Exception e) {
            }
        }
    }

	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (homeFragment == null) {
			homeFragment = new HomePageFragment();
		}
		// When the fragment is already attached, it is shown instead of added again, so the
		// container never holds two copies.
		if (!homeFragment.isAdded()) {
			transaction.add(R.id.id_content, homeFragment).commit();
		} else {
			transaction.show(homeFragment).commit();
		}
	}

	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
		setIntent(intent);
		// Both extras default to false, so a plain intent only replaces the stored intent.
		boolean isShowMain = intent.getBooleanExtra("show_main_page", false);
		boolean signDialog = intent.getBooleanExtra("show_daily_sign_dialog", false);
		// Checking the radio button runs checkListener, which hides every fragment and shows home.
		if (fragmentsNo != homePageNo && isShowMain) {
			mRadiogroup.check(R.id.tab_home_page);
		}
		if (isShowMain && signDialog) {
			// homeFragment is created in onCreate, so it exists here.
			homeFragment.clickSignButton();
		}
    }

	@Override
	public void onResume() {
		super.onResume();
		//如果账号已登录, 获取用户最新的数据
		if (UserConstant.isLogin()) {
			queryNewMsg();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Pauses the home banner while another window, such as a dialog, has focus; the event
		// dialog's close handlers resume it.
		if(!hasFocus && homeFragment != null){
			homeFragment.autoScrollBanner(false);
		}
		if (hasFocus) {
			StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
			StatusBarUtil.StatusBarLightMode(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Unbinds only once the download has finished; otherwise the binding lasts until
		// onDestroy.
		if(mDownloadBackgroundService != null && mDownloadBackgroundService.isDownloadComplement()){
			doUnBindService();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Exceptions from unregistering are caught and dropped, so onDestroy still goes on to
		// unbind and stop polling.
		try {
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
		}
		doUnBindService();
		PollingUtils.stopPollingService(this, AutoLoginService.class,
				"com.ryantang.service.PollingService");
		super.onDestroy();
	}

	/**
	 * Hides every fragment created so far in its own transaction; showFragment then opens a second
	 * transaction.
	 */
	private void hideFragments() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (boboGroupFragment != null) {
			transaction.hide(boboGroupFragment);
		}
		if (myCenterFragment != null) {
			transaction.hide(myCenterFragment);
		}
		// Allows state loss, since this can run from checks made in onActivityResult and
		// onNewIntent.
		transaction.commitAllowingStateLoss();
	}

	private void showFragment(Fragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Three cases. An added fragment, or one the manager can find by tag, is only shown. A new
		// one with no tag match is added with its tag when isFirstCreated is true. If it is not
		// newly created and not found, it is only shown.
		if (!fragment.isAdded()) {
			if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
				if (!isFirstCreated) {
					if (showFg != null) transaction.hide(showFg);
					transaction.show(fragment);
				} else {
					if (showFg != null) transaction.hide(showFg);
					transaction.add(R.id.id_content, fragment, tag);
				}
			} else {
				if (showFg != null) transaction.hide(showFg);
				transaction.show(fragment);
			}
		} else {
			if (showFg != null) transaction.hide(showFg);
			transaction.show(fragment);
		}
		// Updated even when the activity is finishing and the transaction is not committed.
		showFg = fragment;
		if (!isFinishing()) {
			transaction.commitAllowingStateLoss();
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("chen", "tabHome is Checked requestCode=" + requestCode + " resultCode=" + resultCode);
		// Request 10001 posts a storage permission event on the EventBus; setFragment gets that
		// same code, and it acts only on REQUESTCODE.
		if (requestCode == 10001) {
			EventBus.getDefault().post(PermissionEvent.STORAGE);
			setFragment(requestCode);
		} else if (requestCode == 1 && homeFragment != null) {
			homeFragment.querySignData(false);
		}
		// Every result is also passed to the share board, if one was created by toShare.
		if (mShareBoard != null) {
			mShareBoard.setActivityResult(requestCode, resultCode, data);
		}


	}

	/**
	 * Share for the home pages (HomeFragment): shareType 2 opens the board that also offers
	 * "do not like" and report, 1 shares a web page, any other value a video.
	 */
	public void toShare(String title, String content, String bitmapUrl, String url, int shareType) {
		// One board is created lazily and reused, so onActivityResult always forwards results to
		// the board that started the share.
		if (mShareBoard == null) {
			mShareBoard = new BBShareBoard(this);
		}
		BBShareBoard.Builder builder = new BBShareBoard.Builder()
				.setSharedTitle(title)
				.setShareContent(content)
				.setShareImage(bitmapUrl)
				.setTargetUrl(url);
		if (shareType == 2) {
			mShareBoard.showShareBoardWithReport(builder, null);
		} else if (shareType == 1) {
			mShareBoard.showWebShareBoard(builder, null);
		} else {
			mShareBoard.showShareBoard(builder, null);
		}
	}

	/**
	 * Re-checks the tab that matches fragmentsNo. Checking it runs checkListener again, which
	 * shows that tab's fragment once more.
	 */
	private void setFragment(int requestCode) {
		if (requestCode != REQUESTCODE) {
			return;
		}
		switch (fragmentsNo) {
			case homePageNo:
				tabHome.setChecked(true);
				break;
			case findNo:
				tabFind.setChecked(true);
				break;
			case localNo:
				tabLocal.setChecked(true);
				break;
			case myCenterNo:
				tabMyCenter.setChecked(true);
				break;
			default:
				break;
		}
	}
    
    private void updateBackground() {
        //请求广告和任务模式配置
		new HttpManger(this, bHandler, this).httpRequest(
				63,
				new HashMap<String, String>(), false, ResponseSplashDrawableInfo.class,
				false, false, false);
	}

	/**
	 * 请求敏感词
	 */
	private void requestBadWords() {
		HttpManger httpManager = new HttpManger(this, bHandler, this);
		Map<String, String> params = new HashMap<>();
		// Asks for page 1 with 5000 entries, so words beyond the first 5000 are never fetched
		// here.
		params.put("pageindex", "" + 1 + "");
		params.put("pagesize", "" + 5000 + ""); //分页加载， 一次只加载5000条	
		httpManager.httpRequest(
				257, params, false,
				BadWordsEntity.class, false, false, false);
	}

	/**
	 * 检查阿里云账户是否有与用户id绑定
	 */
	private void doCheckAliAccount() {
		if (!UserConstant.isLogin()) {
			return;
		}
		HttpManger httpManager = new HttpManger(this, bHandler, this);
		Map<String, String> params = new HashMap<>();
		params.put("userid", UserConstant.getUserId());
		params.put("sessid", UserConstant.getSeesionId());
		// Unlike the other calls, this one passes an extra final true flag; the reply goes to the
		// method == 279 branch.
		httpManager.httpRequest(279, params, false,
				UserInfoEntity.class, false, false, false, true);
	}

	/**
	 * 获取关注的主播列表，并添加为友盟推送标签
	 */
	private void doGetUserFollowedAnchors() {
		// When logged out, every push tag is deleted, so tags from an earlier account do not
		// remain.
		if (!UserConstant.isLogin()) {
			TagOfUmengPushUtil.deleteAllTags();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("userid", UserConstant.getUserId());
		params.put("sessid", UserConstant.getSeesionId());
		params.put("anchorid", "1");
		params.put("pagesize", "100");
		params.put("pageindex", "1");
		// The callback adds each followed anchor's user id as a push tag; an empty or null list
		// adds nothing.
		HttpRequest.instance().queryUserFollowedAnchors(params, new Action1<RetrofitResponse<LiveResponseFollowedAnchors>>() {
			@Override
			public void call(RetrofitResponse<LiveResponseFollowedAnchors> response) {
				if (response.getBody() != null && response.getBody().getUserlist() != null) {
					List<LiveFollowedEntity> userList = response.getBody().getUserlist();
					if (!userList.isEmpty()) {
						List<String> anchorIds = new ArrayList<>();
						for (int i = 0; i < userList.size(); i++) {
							anchorIds.add(userList.get(i).getUserid());
							TagOfUmengPushUtil.addTag(userList.get(i).getUserid());
						}
					}
				}
			}
		});
	}

	/**
	 * 查询用户是否有新消息
	 */
	private void queryNewMsg() {
		if (!UserConstant.isLogin()) {
			return;
		}
		HttpManger httpManager = new HttpManger(this, bHandler, this);
		Map<String, String> params = new HashMap<>();
		params.put("userid", UserConstant.getUserId());
		params.put("sessid", UserConstant.getSeesionId());
		// Sends the counts last stored on the device; the reply handled in the 282 branch of
		// onPostHandle only shows or hides the hint.
		params.put("playsum", "" + BoboSp.getSP("com_lanvevio_splayer").getInt("lastplaycount", 0));
		params.put("cmtsum", "" + BoboSp.getSP("com_lanvevio_splayer").getInt("lastcommentcount", 0));
		params.put("dansum", "" + BoboSp.getSP("com_lanvevio_splayer").getInt("lastdanmucount", 0));
		params.put("fans", "" + BoboSp.getSP("com_lanvevio_splayer").getInt("lastfanscount", 0));
		params.put("msgsum", "" + BoboSp.getSP("com_lanvevio_splayer").getInt("lastmsgcount", 0));
		// No response class is passed, since the handler reads only the header status.
		httpManager.httpRequest(282, params, false, null, false, false, true);
	}

	/**
	 * 保存头像到本地
	 */
	private void saveUserAvatarImage() {
		String avatarUrl = UserConstant.getUserAvatarUrl();
		if (TextUtils.isEmpty(avatarUrl)) {
			return;
		}
		// Only a completed load is saved; a failed or cancelled load leaves the old local file in
		// place.
		ImageLoader.getInstance().loadImage(avatarUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				LogUtil.d("", "saveUserAvatarImage onLoadingComplete");
				BitmapUtil.saveBitmap2File(bitmap, UserConstant.getAvatarLocalPath());
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

    private void doGetUpdateInfo() {
        HttpManger httpManager = new HttpManger(this, bHandler, this);
        Map<String, String> params = new HashMap<>();
        final int versionCode = DeviceUtil.getVersionCode(this);
        params.put("versioncode", "" + versionCode);
        // Version name joined with the channel, e.g. name 2.1 and channel abc give "2.1.abc".
        String versionName = DeviceUtil.getVersionName(this) + "." + DeviceUtil.getChannel(this);
        params.put("versionname", versionName);
	    httpManager.httpRequest(25, params, false, ResponseVersionInfo.class, false, false, false);
	  }

	@Override
    protected void onPostHandle(int method, Object obj, boolean requestSucced, int statusCode, Object header, Object message) {
        super.onPostHandle(method, obj, requestSucced, statusCode, header, message);
		// A null reply is dropped before the cast to ResHeadAndBody.
		if (obj == null) {
			return;
		}
		ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
		//登陆信息过期，自动登陆
		if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 202) {
			startService(new Intent(this, AutoLoginService.class));
			if (BuildProfile.DEBUG) ToastUtil.showToast(getApplicationContext(), "登录过期，自动登陆...");
			return;
		}
		if (method == 63) {
			// Kept in a field so onServiceConnected can hand it to the download service if the
			// binding finishes later.
			drawableInfo = (ResponseSplashDrawableInfo) resHeadAndBody.getBody();
			LogUtil.i("chen","GET_SPLASH_ACTIVITY_BACKGROUND  drawableInfo = "+drawableInfo);
			if (drawableInfo == null) {
				return;
			}
			LogUtil.i("chen", "GET_SPLASH_ACTIVITY_BACKGROUND  mDownloadBackgroundService = " + mDownloadBackgroundService);
            // 有新的启动图片时才下载
			if (drawableInfo.getIsnews() == 1 && mDownloadBackgroundService!=null) {
				mDownloadBackgroundService.downloadBackground(drawableInfo);
			}
            //获取到白名单的打赏功能
			String pkg_name_is_open_reward_str = drawableInfo.getDashang();
			if (!StringUtil.isBlank(pkg_name_is_open_reward_str)) {
				BoboSp.getSP("com_lanvevio_splayer").put("key_sp_pkg_name_is_open_reward", pkg_name_is_open_reward_str);
			}
			// 读取全局配置信息
			sysSettingsSP = getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
			sysSettingEditor = sysSettingsSP.edit();
			//获取帮助中心页面URL
			String helpIndex = drawableInfo.getHelpIndex();
			LogUtil.i("TAG","helpIndex = " + helpIndex);
			if (!StringUtil.isBlank(helpIndex)) {
				PreferencesUtils.putString(this, "userHelpUrl", helpIndex);
				LogUtil.i("TAG","helpIndex = " + helpIndex);
			}
			PreferencesUtils.putString(this, "rechargeTips", drawableInfo.getActity());
			// 保存广告的配置信息, 是否展示广告和每个模块展示的广告类型
			saveAdConfig(drawableInfo.getAdconf());
			//星域加速开关
			boolean vodSpeed = false;
			try {
				// Each speed entry is a pair read as lower and upper version bounds. The switch
				// turns on if any pair matches, and any exception turns it off.
				if (drawableInfo.getSpeed() != null && !drawableInfo.getSpeed().isEmpty()) {
					for (int i = 0; i < drawableInfo.getSpeed().size(); i++) {
						boolean isSpeed = isSpeed(drawableInfo.getSpeed().get(i).get(0), drawableInfo.getSpeed().get(i).get(1));
						vodSpeed = isSpeed || vodSpeed;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				vodSpeed = false;
			}
			if (vodSpeed && BuildProfile.DEBUG) ToastUtil.show(this, "已开启星域加速");
			BoboSp.getSP("com_lanvevio_splayer").put("vodSpeed", vodSpeed);
			//是否显示播放数
			if (drawableInfo.getIsplaynum() == 1) {
				sysSettingEditor.putBoolean("showPlayNum", true);
			} else {
				sysSettingEditor.putBoolean("showPlayNum", false);
			}
			// Stored as right0 to right(n-1) plus rightSize; e.g. three items write right0,
			// right1, right2 and rightSize 3. With no list, rightSize is set to 0.
			List<String> vipRights = new ArrayList<>();
			if (drawableInfo.getMmPayAdv() != null && !drawableInfo.getMmPayAdv().isEmpty()) {
				vipRights.addAll(drawableInfo.getMmPayAdv());
				int size = vipRights.size();
				for (int i = 0; i < size; i++) {
					BoboSp.getSP("sp_vip_rights").put("right" + i, vipRights.get(i));
				}
				BoboSp.getSP("sp_vip_rights").put("rightSize", size);
			} else {
				BoboSp.getSP("sp_vip_rights").put("rightSize", 0);
			}
			BoboSp.getSP("sp_vip_rights").put("price", drawableInfo.getMmVipPrice());
			// initAction reads sysSettingsSP and sysSettingEditor, so it has to run after they are
			// set above.
			eventInfo = drawableInfo.getIsactive();
			initAction(eventInfo);
			sysSettingEditor.commit();
		} else if (method == 25) {
            ResponseVersionInfo info = (ResponseVersionInfo) resHeadAndBody.getBody();
            if (info != null) {
                getSharedPreferences("player_messages", MODE_MULTI_PROCESS).edit().putString("player_tips", info.getTips()).commit();
                // The dialog appears only when haveNewVersion is "1"; forceUpdate is only ever set
                // to true, never back to false.
                if ("1".equals(info.getHaveNewVersion())) {
                    if (info.getIsupdate().equals(FORCE_UPDATE)) {
                        forceUpdate = true;
                    }
                    DialogUtils.showUpdateInfoDialog(forceUpdate, this, info.getApkUrl(),
                            info.getFeature(), info.getVersionName());
                }
            }
		} else if (method == 257) {
			// Only a 200 header status replaces the stored word list.
			if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
				BadWordsEntity badWordsEntity = (BadWordsEntity) resHeadAndBody.getBody();
				if (badWordsEntity != null) {
					UserConstant.putBadWords(badWordsEntity);
				}
			}
		} else if (method == 279) {
			if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
				UserInfoEntity userInfoEntity = (UserInfoEntity) resHeadAndBody.getBody();
					if(userInfoEntity != null && !StringUtil.isBlank(userInfoEntity.getAcc())){
						UserConstant.putAliAccount(userInfoEntity.getAcc());
				}
			}
		} else if (method == 282) {
			if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
				// A 200 status shows the dot unless My Center is open, since opening that tab
				// clears it. Any other status hides it.
				if (fragmentsNo != myCenterNo) {
					newMsgHint.setVisibility(View.VISIBLE);
				}
			} else {
				newMsgHint.setVisibility(View.GONE);
			}
		}
	}

	
    /**
     * 判断是否在星域加速测试版本范围内
     * @param data1 限定版本下限
     * @param data2 限定版本上限
     */
    private boolean isSpeed(String data1, String data2) {
    	LogUtil.i("vod", data1 + "      " + data2);
    	// Both bounds are inclusive: a version equal to either bound counts as inside the range.
    	int sendVersionCode = StringUtil.getVerDetail(DeviceUtil.getVersionName(this));
    	int recDataOne = StringUtil.getVerDetail(data1);
    	int recDataTwo = StringUtil.getVerDetail(data2);
    	return sendVersionCode >= recDataOne && sendVersionCode <= recDataTwo;
	}

    private void saveAdConfig(ResponseSplashDrawableInfo.Adconf adconfig) {
		// A null config leaves every saved ad setting unchanged.
		if (adconfig == null) return;
		if (sysSettingEditor != null) {
			try {
				boolean isShowAd = adconfig.isFlag();
				int showTimes = adconfig.getTime();
				sysSettingEditor.putInt("showTimes", showTimes);
				sysSettingEditor.putBoolean("isShowAd", isShowAd);
				// Reads indices up to 26, so the list needs at least 27 entries. A shorter list
				// throws inside the try, and the catch then turns ads off.
				if (!adconfig.getItem().isEmpty()) {
					sysSettingEditor.putInt("splashAd", adconfig.getItem().get(0));
					sysSettingEditor.putInt("cacheAd", adconfig.getItem().get(3));
					sysSettingEditor.putInt("movie3dAd", adconfig.getItem().get(7));
					sysSettingEditor.putInt("immerseHomeAd", adconfig.getItem().get(11));
					sysSettingEditor.putInt("immerseSceneAd", adconfig.getItem().get(12));
					sysSettingEditor.putInt("shortVideo", adconfig.getItem().get(13));
					sysSettingEditor.putInt("homeIpad", adconfig.getItem().get(14));
					sysSettingEditor.putInt("homeSwimmingPool", adconfig.getItem().get(15));
					sysSettingEditor.putInt("homeMenuPic", adconfig.getItem().get(16));
					sysSettingEditor.putInt("homeMenuVideo", adconfig.getItem().get(17));
					sysSettingEditor.putInt("playModeLeftMode", adconfig.getItem().get(18));
					sysSettingEditor.putInt("playModeRightHybrid", adconfig.getItem().get(19));
					sysSettingEditor.putInt("playModeBackVideo", adconfig.getItem().get(20));
					sysSettingEditor.putInt("videoChipPic", adconfig.getItem().get(21));
					sysSettingEditor.putInt("videoChipMode", adconfig.getItem().get(22));
					sysSettingEditor.putInt("liveMode", adconfig.getItem().get(23));
					sysSettingEditor.putInt("movie_detail_ad_pos2", adconfig.getItem().get(24));
					sysSettingEditor.putInt("movie_detail_ad_pos3", adconfig.getItem().get(25));
					sysSettingEditor.putInt("found_pos_ad_3", adconfig.getItem().get(26));
                    // The phone permission is checked when any of items 0, 3, 7, 13, 24 or 25 is
                    // 9, or item 26 is 10.
                    isRequestPermission = adconfig.getItem().get(0) == 9 || adconfig.getItem().get(3) == 9 || adconfig.getItem().get(7) == 9 || adconfig.getItem().get(13) == 9 || adconfig.getItem().get(24) == 9 || adconfig.getItem().get(25) == 9 || adconfig.getItem().get(26) == 10;
                    checkPhonePermission();
				} else {
					sysSettingEditor.putBoolean("isShowAd", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 配置异常时不展示广告
				sysSettingEditor.putBoolean("isShowAd", false);
			}

		}
	}

	private void initAction(ResponseEventInfo eventInfo) {
		// Runs only when the event's active value is 1. If its lx is 0 and its image matches the
		// saved URL, it returns early, so that event is not shown again.
		if (eventInfo != null && eventInfo.getActive() == 1) {
			if (eventInfo.getLx() == 0 && sysSettingsSP.getString("mainPage_event_url", "").equals(eventInfo.getImage())) {
				return;
			}
			// Skipped while the first-run guide is pending, yet the image URL is still saved. An
			// lx 0 event seen during the guide is therefore never shown later.
			if (!firstIn)
                showAction(eventInfo);
			sysSettingEditor.putString("mainPage_event_url", eventInfo.getImage());
		} else {
			// With no active event, the notification hint shows here directly; otherwise it waits
			// until the event dialog is closed.
			if (isShowOpenNotiDialog) {
				DialogUtils.showHintOpenNotificationDialog(this).show();
			}
		}
	}

	private void showAction(final ResponseEventInfo eventInfo) {
		// A finishing activity cannot host the dialog, so nothing is built.
		if (isFinishing()) {
			return;
		}
		actionDialog = new Dialog(this, R.style.message_alert_dialog_split);
		actionDialog.setContentView(R.layout.dialog_activity);
		final CustomShapeImageView activityImage = (CustomShapeImageView) actionDialog.getWindow().getDecorView().findViewById(R.id.activity_image);
		activityImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = eventInfo.getUrl();
				String dataType = eventInfo.getTarget();
				String type = eventInfo.getDatatype();
				// A non-blank datatype wins over target. When both are blank, the tap only closes
				// the dialog.
				if (!StringUtil.isBlank(type)) {
					dataType = type;
				} else if (StringUtil.isBlank(dataType)) {
					dataType = "";
				}
				if (StringUtil.isBlank(dataType)) {
					MainActivity.this.actionDialog.dismiss();
					return;
				}
				FeaturedEntity entity = new FeaturedEntity();
				entity.setDatatype(dataType);
				entity.setUrl(url);
				entity.setTitle(eventInfo.getTitle());
				entity.setImage(eventInfo.getImage());
				RecommendEntity entity1 = new RecommendEntity();
				entity1.setShared(false);
				entity1.setTitle(eventInfo.getTitle());
				// The event id is carried as the room id of the nested entity handed to the shared
				// click handler.
				entity1.setRoomid(eventInfo.getId());
				entity.setDataInfo(entity1);
				ClickEventUtils.setCommonClickEvent(MainActivity.this, entity);
				HashMap<String,String> map = new HashMap<>();
				map.put("title",eventInfo.getContent());
				MobclickAgent.onEvent(getApplicationContext(),UMengConstants.EVENT_MAINPAGE,map);
				MainActivity.this.actionDialog.dismiss();
			}
		});
		// Cancel, such as the back key, resumes the banner and shows the notification hint when
		// flagged, the same as the close button.
		actionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
                if(homeFragment!=null)
                    homeFragment.autoScrollBanner(true);
				if (isShowOpenNotiDialog) {
					DialogUtils.showHintOpenNotificationDialog(MainActivity.this).show();
				}
			}
		});
		ImageView dialogCancel = (ImageView) actionDialog.getWindow().getDecorView().findViewById(R.id.dialog_cancel);
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.actionDialog.dismiss();
                if(homeFragment!=null)
				homeFragment.autoScrollBanner(true);
				if (isShowOpenNotiDialog) {
					DialogUtils.showHintOpenNotificationDialog(MainActivity.this).show();
				}
			}
		});
		// The dialog is shown only after its image loads; if the load fails it never appears and
		// the banner keeps scrolling.
		ImageLoader.getInstance().loadImage(eventInfo.getImage(), ImageOptions.getDefaultImageOption(true, true), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				activityImage.setImageBitmap(bitmap);
				try {
					// BadTokenException is caught for the case where the activity window is gone
					// by the time the image arrives.
					actionDialog.show();
					if(homeFragment!=null)
					homeFragment.autoScrollBanner(false);
                } catch (WindowManager.BadTokenException e) {
                    LogUtil.e("TAG", "" + e.toString());
                }
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});

	}

    //屏蔽菜单键；返回键两秒内按两次才退出
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
        // backKeyTime starts at 0, so the first press always shows the toast. A second press
        // within 2000 ms finishes the activity; e.g. presses at 10000 and 11500 ms exit, while
        // 10000 and 12500 ms only toast again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long time = System.currentTimeMillis();
            if (time - backKeyTime > 2000L) {
                Toast.makeText(getApplicationContext(), R.string.video_back_toast, Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            backKeyTime = time;
            // Returns false without calling super, so back key presses never reach the default
            // handling.
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

	public class checkListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Map<String, String> eventMap = new HashMap<>();
			// Every tab change first hides all fragments. The immerse tab shows none and instead
			// relies on setFragment re-checking the previous tab.
			hideFragments();
			try {
				switch (checkedId) {
					case R.id.tab_home_page:
						if (homeFragment == null) {
							homeFragment = new HomePageFragment();
							isFirstCreated = true;
						} else {
							isFirstCreated = false;
						}
						// Leaving My Center reapplies the light status bar for the other tabs.
						if (fragmentsNo == myCenterNo) {
							setFragmentStatusColor();
						}
						showFragment(homeFragment, "homeFragment");
						fragmentsNo = homePageNo;
                        homeFragment.setUserVisibleHint(true);
						eventMap.put("title", "首页");
						break;
					case R.id.tab_local:
						if (boboGroupFragment == null) {
							boboGroupFragment = new BoBoGroupFragment();
							isFirstCreated = true;
						} else {
							isFirstCreated = false;
						}
						if (fragmentsNo == myCenterNo) {
							setFragmentStatusColor();
						}
						showFragment(boboGroupFragment, "boboGroupFragment");
						fragmentsNo = localNo;
						eventMap.put("title", "bo圈");
						break;
					case R.id.tab_immerse:
						Intent intent2 = new Intent(MainActivity.this, ImmersePreActivity.class);
						startActivityForResult(intent2, REQUESTCODE);
						// fragmentsNo is not updated for this tab, so setFragment re-checks the
						// tab that was open before.
						setFragment(REQUESTCODE);
						eventMap.put("title", "巨幕");
						break;
					case R.id.tab_find:
						if (findFragment == null) {
							findFragment = new FindFragment();
							isFirstCreated = true;
						} else {
							isFirstCreated = false;
						}
						if (fragmentsNo == myCenterNo) {
							setFragmentStatusColor();
						}
						showFragment(findFragment, "FindFragment");
						fragmentsNo = findNo;
						eventMap.put("title", "发现");
						break;
					case R.id.tab_my_center:
						newMsgHint.setVisibility(View.GONE);
						if (myCenterFragment == null) {
							myCenterFragment = new MyCenterFragment();
							isFirstCreated = true;
						} else {
							isFirstCreated = false;
						}
						showFragment(myCenterFragment, "MyCenterFragment");
						fragmentsNo = myCenterNo;
						setFragmentStatusColor();
						eventMap.put("title", "我的");
						break;
				}
				// The same title map is sent to both analytics services. A checkedId with no case
				// sends a map without a title.
				StatService.onEvent(MainActivity.this, "main_bottom_button", "label_home", 1, eventMap);
				LogUtil.i("baidu", "title = " + eventMap.get("title"));
				MobclickAgent.onEvent(MainActivity.this, "main_bottom_button", eventMap);
				LogUtil.i("umeng", "title = " + eventMap.get("title"));
			} catch (Exception e) {
				LogUtil.i("sheng", ">>>>>>>>>>>>>>>> e = " + e.toString());
			}
		}
	}

	/**
	 * The body is empty and super is not called, so no instance state is saved for the activity or
	 * its fragments.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	// 处理播放退出、观看时长、自动登录、友盟统计、登录和退出登录的广播
	public class VideoExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The exit broadcast saves its playback fields, then sends the history only when the
			// user is logged in.
			if ("com.lanvevio.splayer.activity.EXITBROADCAST".equals(intent.getAction())) {
				Bundle bunde = intent.getExtras();
				if (bunde != null) {
					history_current_time = bunde.getString("current_time");
					history_total_time = bunde.getString("total_time");
					history_id = bunde.getString("id");
					user_id = UserConstant.getUserId();
					seesion_id = UserConstant.getSeesionId();
					isLogin = UserConstant.isLogin();
					if (isLogin) {
						LogUtil.e("zhoulei", "record history movieId==" + history_id);
						sendUserPlayNote(user_id, seesion_id, history_id, history_total_time, history_current_time);
					}
				}
			} else if (intent.getAction().equals(GlobalConstants.ACTION_AUTO_LOGIN) && isRetryRequest) {
				user_id = UserConstant.getUserId();
				seesion_id = UserConstant.getSeesionId();
				isLogin = UserConstant.isLogin();
				isRetryRequest = false;
				sendUserPlayNote(user_id, seesion_id, history_id, history_total_time, history_current_time);
			} else if (intent.getAction().equals(GlobalConstants.ACTION_UMENG_CLICK_AGENT)) {
				try {
					Bundle umengBundle = intent.getExtras();
					String eventId = umengBundle.getString(GlobalConstants.KEY_UMENG_EVENT_ID);
					// Any failure, such as missing extras or a map of another type, is caught and
					// printed.
					HashMap<String, String> values = (HashMap<String, String>) umengBundle.getSerializable(GlobalConstants.KEY_UMENG_MAP);
					MobclickAgent.onEvent(AppContext.mContext, eventId, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("logout_success")) {
				if (homeFragment != null) {
					homeFragment.clearSignUI();
				}
			} else if (intent.getAction().equals("login_success")) {
				if (homeFragment != null) {
					homeFragment.querySignData(false);
				}
			} else if (intent.getAction().equals("com.lanvevio.splayer.activity.watch.duration")) {
				// The long extra is cast to int; values under 10 are not reported to the task
				// statistics.
				int second = (int) intent.getLongExtra("play_duration", 0);
				if (second >= 10) {
					TaskBehaviorStatistics.statisticsTaskWatchMovie(second);
				}
			}
		}
	}

	/**
	 * 发送用户历史记录
	 * @param userId
	 * @param seesionId
	 * @param movieId
	 * @param totalDuration
	 * @param currentDuration
     */
	private void sendUserPlayNote(String userId, String seesionId, String movieId, String totalDuration, String currentDuration) {
		HttpManger httpManager = new HttpManger(this, bHandler, this);
		Map<String, String> params = new HashMap<>();
		params.put("userid", userId);
		params.put("movieid", movieId);
		params.put("sessid", seesionId);
		params.put("time", currentDuration);
		params.put("totaltime", totalDuration);
		// No response class is given, and onPostHandle has no branch for method 60, so only a 202
		// status has any effect.
		httpManager.httpRequest(60, params, false, null, false, false, false);
	}

	/**
	 * 恢复fragment状态栏字体颜色
	 */
	private void setFragmentStatusColor() {
		// The light status bar is applied only on KitKat or newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtil.StatusBarLightMode(MainActivity.this);
		}
	}

    /**
     * Read and cleared by the receiver's auto-login branch; that branch does nothing while this is
     * false.
     */
    private boolean isRetryRequest = false;

	private void getUserIp() {
		GsonParser parser = new GsonParser<>(IpApiEntity.class);
		// Looks up the public IP through the public ip-api service; a failure is only logged and
		// leaves the saved IP unchanged.
		OkHttpUtils.getOkHttpClient().newCall(OkHttpUtils.getOkHttpRequest("http://ip-api.com/json"))
				.enqueue(new HandlerCallback<IpApiEntity>(parser, 0) {
			@Override
			public void onFailure(IOException e) {
				LogUtil.e("getIP","liveDnsQuery onFailure");
			}

			@Override
			public void onResponse(IpApiEntity response, int stateCode) {
				if (response != null) {
					LogUtil.i("getIP", "user ip :" + response.getQuery());
					String ip = response.getQuery();
					// A blank query field keeps the earlier saved IP.
					if (!StringUtil.isBlank(ip)) {
						PreferencesUtils.putString(AppContext.mContext, "sp_user_ip", ip);
					}
				}
			}
		});

	}

    /**
     * 检查是否有电话权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPhonePermission() {
        // Set from the ad config in saveAdConfig, which is the only caller here.
        if (!isRequestPermission) {
            return;
        }
        if (!PermissionUtil.hasPermission(this, Permission.PHONE)) {
            // Requests the permission with code 10004 only when it has not already been granted.
            PermissionUtil.instance().checkPermission(AppContext.mContext, 10004, Permission.PHONE);
        }
    }
}
