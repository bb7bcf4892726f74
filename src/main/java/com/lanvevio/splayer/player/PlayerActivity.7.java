package com.lanvevio.splayer.player;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.util.ChannelUtil;
import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.ientitybase.response.ResponsePlayerFaultbackInfo;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.istatistics.UMengConstants;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.CustomDeviceAdaptiveActivity;
import com.lanvevio.splayer.modules.mainpage.userInterface.DeviceSelectionActivity;
import com.lanvevio.splayer.player.overallplayer.OverallSensor;
import com.lanvevio.splayer.player.util.HighResolutionStats;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * comments : 播放页面
 */
public class PlayerActivity extends BaseActivity implements SensorEventListener,
		OverallSensor.OnShakeListener {

	//播放设置
	private int playSettingScaleSeq;
	private String currentDecoderType;
	private float[] playSettingScaleValueArray;
	private TextView mTvAutoPlayFlag;
	private TextView tvReportReason1;
	private TextView tvReportReason2;
	private TextView tvReportReason3;
	private TextView tvReportReason4;
	private TextView tvReportReason5;
	private ImageView ivReportReason1;
	private ImageView ivReportReason2;
	private ImageView ivReportReason3;
	private ImageView ivReportReason4;
	private ImageView ivReportReason5;
	private TextView tvReportSend;
	private RelativeLayout rlReportReason1;
	private RelativeLayout rlReportReason2;
	private RelativeLayout rlReportReason3;
	private RelativeLayout rlReportReason4;
	private RelativeLayout rlReportReason5;
	private int mVideoBitrate;
	private String mCodec;
	private HighResolutionStats mStats;
	private boolean mReportSendBtnAvail;
	private REPORT_BUTTON_STATE mReportBtnState;
	/**
	 * Send-button lifecycle: INIT (nothing chosen) → SELECTED → SEND (in flight) → SENDOK.
	 * Failures fall back to SELECTED.
	 */
	public enum REPORT_BUTTON_STATE {
		INIT,
		SELECTED,
		SEND,
		SENDOK,
		;
	}
	private String mFaultbackFailureMessage;
	private PlayerConstants.MEDIA_STATE mCurrenState;
	private Context mContext = null;
	private PlayerHandler mHandler;
	private VideoPlayerHelper mVideoHelper;
	private String mVideoPath;
	private String mVideoName;
	private boolean mIsOnLine;
	private int mMovieID;
	private String mReportMessage;


	//播放状态相关的
	private boolean mIsShowReplay;//是否显示回放布局
	//手势操作状态相关的
	private boolean mForce3DShow = false;//2D形式是否显示3D
	private boolean isPlayerFlyScreenMovie;//是否是投屏播放
	private boolean isPlayerLocalMovie;//是否是本地视频播放
	private PLAYER_OPERATION mOperationMode;
	private PLAYER_RATIO mScreenRatio;

	//画质设置相关的
	private TextView playModel3d;
	private TextView playModel2d;
	private TextView playModel360;
	private TextView playModel360tb;
	private TextView playModel360sbs;
	private TextView playModel180;
	private TextView playModel180sbs;

	//下载播放
	private boolean isPlayerDownloadMovie;
	private boolean isShowBubble;//气泡提示
	//按钮状态
	public enum BUTTON_STATE{
		NONE,
		NOT_AVAILABLE,
		AVAILABLE,
		HILIGHT,
		;
	}
	public enum PLAYER_OPERATION{
		SINGLE,//单屏操作
		DOUBLE,//双屏操作
		SENSOR,//重力感应操作
		GESTURE,//手势操作
		;
	}
	//屏幕画面的比例
	public enum PLAYER_RATIO{
		ACTUAL,
		FULL_SIZE,
		R16_9,
		R4_3,
		;
	}
	
	private void playControl() {
		if (mVideoHelper != null) {
			// While the replay layout is up, the button reloads instead of toggling pause. Error
			// frames resume from the error position and end of stream restarts from 0. Any other
			// state only hides the layout.
			if (mIsShowReplay) {
				mIsShowReplay = false;
				resetInfoHideTime(0);
				if (mCurrenState == PlayerConstants.MEDIA_STATE.NOFRAME_ERROR) {
					reloadVideoFromErrorPosition();
				} else if (mCurrenState == PlayerConstants.MEDIA_STATE.REACHED_END) {
					reloadVideoFromStart();
				}
			} else {
				playerPausedStateSwitch();
				Map<String,String> map = new HashMap<String,String>();
				// The label is derived from mCurrenState after the pause switch has been called,
				// with PAUSED reported as "播放".
				map.put("title",mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED? "播放":"暂停");
				StatService.onEvent(mContext, "player_play_operation", "label_player", 1, map);
				LogUtil.i("baidu","title = "+map.get("title"));
				//友盟 自定义事件
				if (isPlayerLocalMovie || isPlayerFlyScreenMovie) {//本地视频或投屏视频的播放操作
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("operation", mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED? "播放": "暂停");
					UMengConstants.sendBroadCast(AppContext.mContext, hashMap, "player_local_operation");
				}
				if (mIsOnLine || isPlayerDownloadMovie) {//在线视频播放、或者已下载视频播放
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("state", mIsOnLine? "在线":"缓存");
					hashMap.put("operation", mCurrenState == PlayerConstants.MEDIA_STATE.PAUSED? "播放": "暂停");
					UMengConstants.sendBroadCast(AppContext.mContext, hashMap, "player_operation");
				}
				
			}
			refreshPlayButtonIcon();

			//友盟自定义事件
			HashMap<String, String> map = new HashMap<>();
			map.put("operation", "playOrPause");
			UMengConstants.sendBroadCast(AppContext.mContext, map, UMengConstants.MOVIE_PLAY_OPERATION);
		}
	}
	private void refreshAutoPlayTextFlagUI(boolean isOpen) {
		mTvAutoPlayFlag.setText(isOpen? "开启" : "关闭");
		// When auto-play is off, the label stays visible but is drawn at half opacity.
		mTvAutoPlayFlag.setAlpha(isOpen ? 1.0f : 0.5f);
	}

	//画质设置显示蒙层
	private void showV5Tips() {//v5.0 ui
		final View layoutTips = findViewById(R.id.id_layout_glass_tips);
		layoutTips.setVisibility(View.VISIBLE);
		// The flag is cleared as soon as the tips appear, not when they are closed, so leaving the
		// screen early still counts as shown.
		BoboSp.getSP("com_lanvevio_splayer").put("sp_key_new_v6_5", false);
		//关闭蒙层
		findViewById(R.id.id_close_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutTips.setVisibility(View.GONE);
				showBubbleHint();
			}
		});
		//匹配手机
		findViewById(R.id.id_tv_match_glass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutTips.setVisibility(View.GONE);
				Intent intent = null;
				String isCushPlayer = ChannelUtil.getAppMetaData(AppContext.mContext, "UMENG_CHANNEL");//判断是否是定制版
				// A switch on a String throws NullPointerException when the value is null, so the
				// channel metadata must be present.
				switch (isCushPlayer) {
					// Only this channel opens CustomDeviceAdaptiveActivity. Every other channel
					// opens DeviceSelectionActivity.
					case "qianhuan":
						intent = new Intent(PlayerActivity.this, CustomDeviceAdaptiveActivity.class);
						break;
					default:
						intent = new Intent(PlayerActivity.this, DeviceSelectionActivity.class);
						break;
				}
				startActivity(intent);
			}
		});
	}
	//气泡提示处理
	private void showBubbleHint() {
		// The bubble is shown at most once per install. The stored flag is set to false right
		// before showing it.
		isShowBubble = BoboSp.getSP("com_lanvevio_splayer").getBoolean("key_sp_is_show_bubble", true);
		// 3D display skips the hint and leaves the flag untouched, so the bubble can still appear
		// later in 2D.
		if (!isShowBubble || mForce3DShow)//3D视频不显示气泡提示
			return;
		if (mIsOnLine || isPlayerDownloadMovie) {
			// The 5000 ms control timeout matches the guide view's 5000 ms hide delay, so both
			// disappear together.
			resetControlHideTime(5000);
			showUITouch();
			final GuideView view = findViewById(R.id.id_2d_guideview);
			if (isShowBubble) {
				isShowBubble = false;
				BoboSp.getSP("com_lanvevio_splayer").put("key_sp_is_show_bubble", isShowBubble);//记录下次不再显示
				view.show().setHideDelayTime(5000, true);
			}
		}
	}
	/**
	 * Only SINGLE and DOUBLE modes use the user's scale and ratio. SENSOR and GESTURE are forced
	 * to scale 1.0 and ACTUAL.
	 */
	private void setScreenScale() {
		if (mOperationMode == PLAYER_OPERATION.DOUBLE || mOperationMode == PLAYER_OPERATION.SINGLE) {
			// playSettingScaleSeq must be a valid index into playSettingScaleValueArray, or this
			// throws ArrayIndexOutOfBoundsException.
			PlayerJni.setScreenScale(playSettingScaleValueArray[playSettingScaleSeq]);
			// The native side receives the enum ordinal (ACTUAL=0, FULL_SIZE=1, R16_9=2, R4_3=3),
			// so reordering PLAYER_RATIO changes the aspect that gets rendered.
			PlayerJni.setScreenAspect(mScreenRatio.ordinal());
		} else {//其他操作模式不缩放，按实际比例显示
			PlayerJni.setScreenScale(1.0f);
			PlayerJni.setScreenAspect(PLAYER_RATIO.ACTUAL.ordinal());
		}
	}

	private void clearReportLineAll() {
		tvReportReason1.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason1.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason1.setVisibility(View.GONE);

		tvReportReason2.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason2.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason2.setVisibility(View.GONE);

		tvReportReason3.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason3.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason3.setVisibility(View.GONE);

		tvReportReason4.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason4.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason4.setVisibility(View.GONE);

		tvReportReason5.setTextColor(getResources().getColor(R.color.v4_color8));
		rlReportReason5.setBackgroundResource(R.drawable.transparent_bg);
		ivReportReason5.setVisibility(View.GONE);
	}

	private String builderFaultbackRequestUrl() {
		LogUtil.i("PlayerActivity","builderFaultbackRequestUrl id "+ mReportMessage);
		String url = null;
		//拼接请求参数
		try {
			HashMap<String, String> params = new HashMap<>();
			// The selected report reason is sent as the "type" parameter.
			params.put("type", mReportMessage);
			params.put("filename", mVideoName);
			// The movieid depends on the source. Online, non-cast videos send the numeric id. Cast
			// videos send the lowercase MD5 of the name. Everything else sends the lowercase MD5
			// of the play path.
			if (mIsOnLine && !isPlayerFlyScreenMovie) {//在线视频
				params.put("movieid", mMovieID + "");
			} else if (isPlayerFlyScreenMovie){//投屏视频——对视频名称进行md5
				params.put("movieid", Md5Util.MD5(mVideoName).toLowerCase());
			} else {//本地视频——对视频播放地址进行md5
				params.put("movieid", Md5Util.MD5(mVideoPath).toLowerCase());
			}
			params.put("format", mCodec);
			params.put("codebit", mVideoBitrate + "");
			params.put("dectype", currentDecoderType);
			// Low and high decode speeds are joined with '&', e.g. low 12 and high 30 give
			// "12&30".
			params.put("decspeed", mStats.getDecodeSpeedLow() + "&" + mStats.getDecodeSpeedHigh());
			params.put("devmodel", Build.MODEL);//手机硬件型号
			// Buffer times are only meaningful online. Offline playback sends "none".
			params.put("ext", mIsOnLine ? mStats.getBufferTimeLow() +" &"+ mStats.getBufferTimeHigh(): "none");
			Set<String> keys = params.keySet();
			for (String key:keys) {
				LogUtil.i("PlayerActivity",key+" : "+params.get(key));
			}
			//拼接反馈地址
			url = OkHttpUtils.requestRealityURL(this, "http://api.player-service.example/cli/log/faultback", params);
			LogUtil.i("PlayerActivity","faultback url:"+url);
		} catch (Exception e) {
			LogUtil.i("PlayerActivity","requestUrl fail " + e.getMessage());
			return null;
		}
		return url;
	}

	private void requestFaultback() {
		String url = builderFaultbackRequestUrl();
		// builderFaultbackRequestUrl returns null when building the URL throws, so nothing is sent
		// in that case.
		if (StringUtil.isBlank(url)) {
			return;
		}
		OkHttpClient client = new OkHttpClient();
		LogUtil.i("PlayerActivity","requestFaultback112 ");
		final Request request = new Request.Builder().url(url).build();
		LogUtil.i("PlayerActivity","requestFaultback11 ");
		// The OkHttp callbacks run off the UI thread, so they only set mReportBtnState and post to
		// mHandler: 132 means sent, 133 means the request failed, and 134 means the server
		// rejected it.
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {//请求失败，恢复按钮状态
				LogUtil.i("PlayerActivity","requestFaultback113 ");
				// A failed send goes back to SELECTED, so the send button is enabled again and the
				// user can retry.
				mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
				mHandler.sendEmptyMessage(133);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response == null) {//请求失败，恢复按钮状态
					LogUtil.i("PlayerActivity","requestFaultback120 ");
					mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
					mHandler.sendEmptyMessage(133);
					return;
				}
				if (response.isSuccessful()) {
					Gson gson = null;
					try {
						gson = new Gson();
						String result = response.body().string();
						LogUtil.i("PlayerActivity","requestFaultback114 " + result);
						ResponsePlayerFaultbackInfo faultbackInfo = gson.fromJson(result, ResponsePlayerFaultbackInfo.class);
						LogUtil.i("PlayerActivity","requestFaultback122 " + faultbackInfo.getHeader());
						mFaultbackFailureMessage = faultbackInfo.getHeader().getRetMessage();
						int code = faultbackInfo.getHeader().getRetStatus();
						LogUtil.i("PlayerActivity","requestFaultback125 " + mFaultbackFailureMessage + " status " + code);
						// Only retStatus 200 counts as success. An HTTP-level success with any
						// other status is treated as a server error.
						if (code == 200) {
							mReportBtnState = REPORT_BUTTON_STATE.SENDOK;
							mHandler.sendEmptyMessage(132);
						} else {//服务器返回错误
							mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
							mHandler.sendEmptyMessage(134);
						}

					} catch (Exception e) {//json解析错误
						e.printStackTrace();
					}
				} else {//请求失败，恢复按钮状态
					LogUtil.i("PlayerActivity","requestFaultback122 ");
					mReportBtnState = REPORT_BUTTON_STATE.SELECTED;
					mHandler.sendEmptyMessage(133);
				}
			}
		});
		LogUtil.i("PlayerActivity","requestFaultback115 ");
	}

	/**
	 * Only SELECTED enables sending. INIT, SEND and SENDOK all show the dimmed color and clear
	 * mReportSendBtnAvail.
	 */
	private void setReportSendBtnState() {
		if (mReportBtnState == REPORT_BUTTON_STATE.INIT) {
			tvReportSend.setTextColor(getResources().getColor(R.color.v4_color5));
			tvReportSend.setText(R.string.report_error_send);
			mReportSendBtnAvail = false;
		} else if (mReportBtnState == REPORT_BUTTON_STATE.SELECTED) {
			tvReportSend.setTextColor(getResources().getColor(R.color.v4_color8));
			tvReportSend.setText(R.string.report_error_send);
			mReportSendBtnAvail = true;
		} else if (mReportBtnState == REPORT_BUTTON_STATE.SEND) {
			tvReportSend.setTextColor(getResources().getColor(R.color.v4_color5));
			tvReportSend.setText(R.string.report_error_sending);
			mReportSendBtnAvail = false;
		} else if (mReportBtnState == REPORT_BUTTON_STATE.SENDOK) {
			tvReportSend.setTextColor(getResources().getColor(R.color.v4_color5));
			tvReportSend.setText(R.string.report_error_send_OK);
			mReportSendBtnAvail = false;
		}
	}

	/**
	 * 选中一行
	 */
	private void setReportLineSelected(int type) {
		// Every row is reset first so that at most one row stays highlighted. A type outside 1–5
		// leaves all rows cleared.
		clearReportLineAll();//全部还原默认
		// The send button is refreshed from mReportBtnState on every selection, so the state
		// should be set before this is called.
		setReportSendBtnState();//设置按钮状态
		switch (type) {
			case 1:
				tvReportReason1.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason1.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason1.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvReportReason2.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason2.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason2.setVisibility(View.VISIBLE);
				break;
			case 3:
				tvReportReason3.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason3.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason3.setVisibility(View.VISIBLE);
				break;
			case 4:
				tvReportReason4.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason4.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason4.setVisibility(View.VISIBLE);
				break;
			case 5:
				tvReportReason5.setTextColor(getResources().getColor(R.color.v4_black));
				rlReportReason5.setBackgroundResource(R.drawable.player_selected_bg);
				ivReportReason5.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void setButtonStateActionBtn(TextView btn, BUTTON_STATE state) {

		// AVAILABLE and HILIGHT look the same on action buttons. Only NOT_AVAILABLE dims the text,
		// and NONE removes the button from layout.
		if (state == BUTTON_STATE.AVAILABLE) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.HILIGHT) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.NOT_AVAILABLE) {
			btn.setTextColor(getResources().getColor(R.color.v4_color5));
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.NONE) {
			btn.setVisibility(View.GONE);
		}
	}

	private void setButtonStateResolutionBtn(TextView btn, BUTTON_STATE state) {

		if (state == BUTTON_STATE.AVAILABLE) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setBackgroundResource(R.drawable.transparent_bg);
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.HILIGHT) {
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setBackgroundResource(R.drawable.bg_corner4_white_a90);
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.NOT_AVAILABLE) {
			btn.setTextColor(getResources().getColor(R.color.v4_color5));
			btn.setBackgroundResource(R.drawable.transparent_bg);
			btn.setVisibility(View.VISIBLE);
		} else if (state == BUTTON_STATE.NONE) {
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets all seven render-mode buttons to white text on a transparent background.
	 */
	private void clearAllRenderBtnState() {
		playModel3d.setTextColor(getResources().getColor(R.color.white));
		playModel2d.setTextColor(getResources().getColor(R.color.white));
		playModel360.setTextColor(getResources().getColor(R.color.white));
		playModel360tb.setTextColor(getResources().getColor(R.color.white));
		playModel360sbs.setTextColor(getResources().getColor(R.color.white));
		playModel180.setTextColor(getResources().getColor(R.color.white));
		playModel180sbs.setTextColor(getResources().getColor(R.color.white));

		playModel3d.setBackgroundResource(R.drawable.transparent_bg);
		playModel2d.setBackgroundResource(R.drawable.transparent_bg);
		playModel360.setBackgroundResource(R.drawable.transparent_bg);
		playModel360tb.setBackgroundResource(R.drawable.transparent_bg);
		playModel360sbs.setBackgroundResource(R.drawable.transparent_bg);
		playModel180.setBackgroundResource(R.drawable.transparent_bg);
		playModel180sbs.setBackgroundResource(R.drawable.transparent_bg);
	}


	
}
