/*
 * Keeps an ordered list of unique media URLs and a mode flag, and steps through that list in a
 * loop for auto-play. The mode starts at 0. The first local or auto-play path sets it to 1, and a
 * fly-screen path sets it to 1025; after that the adders refuse new paths, except local paths
 * while the mode is 1. Online parameters feed builderRequestUrlByType, which builds a signed
 * request URL from the stored ids, the shorter screen side and a timestamp.
 */
package com.lanvevio.splayer.player.util;

import android.os.Handler;

import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.MyUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.splayer.BoBoApplication;

import java.util.ArrayList;
import java.util.Vector;

public class VideoUrlManager {
	public final static int MSG_REQUEST_URL_FAILURE = 60001 ;
	/**
	 * Equals 60002, one above the failure code.
	 */
	public final static int MSG_REQUEST_URL_SUCCESS = MSG_REQUEST_URL_FAILURE + 1 ;

	private String TAG = "videoUrlManager";

	// 存储所有URL的类别
	private Vector<MediaUrl> urls = null;
	// 自动播放地址和bobo 平台地址类只存在一个
	private int type = 0;
	private BoBoApplication app = null;
	private Handler mhandler = null;

	// 在线地址所需要的参数
	private int movieId = 0;
	// 正常的情况是 手机尺寸的宽度，无法确定的情况下取分辨率的宽度
	private int res = 0;
	private String userId = null;
	private String sessionId = null;
	private String versionName = null;
	private int DEFAULT_REQUEST_TYPE = 0;

	/**
	 * A null handler or application is only logged, and construction continues.
	 */
	public VideoUrlManager(Handler hander,BoBoApplication app){
		urls = new Vector<MediaUrl>();
		if(hander == null || app == null){
			LogUtil.e(TAG, "tian init VideoUrlMagerError");
		}
		mhandler = hander;
		this.app = app;
		type = 0;
	}
	/**
	 * Runs only while the mode is still 0. Each path goes through setLocalVideoPath, so duplicates
	 * are dropped and the first added path switches the mode to 1.
	 */
	public void setAutoPlayVideoPaths(ArrayList<String> listPaths){
		if(checkInit()){
			return ;
		}
		for(int i=0;i<listPaths.size();i++)
		{
			setLocalVideoPath(listPaths.get(i));
		}
		type = 1;
	}
	public void setLocalVideoPath(String localVideoPath){
		// Proceeds when the mode is 0 or 1, and returns when the mode is 1025 for fly-screen.
		if(checkInit() && type != 1){
			return ;
		}
		//检查url是否当前存在
		if(checkUrlAlreadyThere(localVideoPath)){
			return ;
		}
		MediaUrl mediaUrl = new MediaUrl(localVideoPath, 1);
		urls.add(mediaUrl);
		type = 1;
	}
	public void setFlyScreenVideoPath(String localVideoPath){
		if(checkInit()){
			return ;
		}
		//检查url是否当前存在
		if(checkUrlAlreadyThere(localVideoPath)){
			return ;
		}

		MediaUrl mediaUrl = new MediaUrl(localVideoPath, 1025);
		urls.add(mediaUrl);
		type = 1025;
	}

	public String getAutoPlayVideoNext(String curr){
		// Returns curr unchanged when the list is empty, or when it holds a single entry and the
		// mode is not 1.
		if(urls.isEmpty() || ! (type == 1 || urls.size() > 1)){
			return curr;
		}
		int position = 0;
		// Takes the last matching index. An unknown curr leaves position at 0, so with [a, b, c]
		// it returns b, and for c it wraps around to a.
		for(int i=0;i<urls.size();i++)
		{
			if(curr.equals(urls.get(i).getUrl())){
				position = i;
			}
		}
		//循环查询
		if(position == urls.size() - 1){
			return urls.get(0).getUrl();
		}
		return urls.get(position + 1).getUrl();
	}

	public void setOnlineParaments(int movieId,String userId,String sessionId,String fromType){
		this.movieId = movieId;
		 this.userId = userId;
		this.sessionId = sessionId;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// Stores the shorter screen side, for example 1080 on a 1080 by 1920 display.
		this.res = height >= width ? width : height;
		this.versionName = DeviceUtil.getVersionName(app);
	}

	public void requestMediaUrl(){
	}

	public void requestMediaUrl(final int type){
	}
	// 构造bobo url
	private String builderRequestUrlByType(int type){
		try {
			String t = TimeUtil.getTimeStamp();
			String s = Md5Util.MD5(t + Md5Util.getKey3()).toLowerCase();
			StringBuffer sb = new StringBuffer();
			sb.append("http://api.player.example/");
			// A non-default type picks the by-type endpoint and adds a type parameter; type 0 uses
			// the plain endpoint.
			if(type != DEFAULT_REQUEST_TYPE){
				sb.append("system/getPlayUrlByType?id=");
			}else {
				sb.append("system/getPlayUrl?id=");
			}
			sb.append(movieId);
			if(type != DEFAULT_REQUEST_TYPE){
				sb.append("&type=");
				sb.append(type);
			}
			sb.append("&r=").append(res);
			sb.append("&isTV=").append(String.valueOf(app.isTVDevice()));
			sb.append("&t=").append(t);
			sb.append("&s=").append(s);
			sb.append("&v=").append(DeviceUtil.getVersionName(app));
			sb.append("&k=").append(MyUtil.mySign1(DeviceUtil.getVersionName(app.getApplicationContext()), t, app.getApplicationContext()));
			sb.append("&userid=").append(userId);
			sb.append("&sessid=").append(sessionId);
			// 日志中隐藏 session id
			LogUtil.i(TAG, "pptvurl:" + sb.toString().replace("&sessid=" + sessionId, "&sessid=***"));
			return sb.toString();
		}catch (Exception e){
			LogUtil.i(TAG, "requestUrl fail "+e.getMessage());
		}

		return null;
	}

	/**
	 * Does a linear scan with an exact, case-sensitive string comparison.
	 */
	private boolean checkUrlAlreadyThere(String url) {
		for (int i = 0; i < urls.size(); i++) {
			if (urls.get(i).getUrl().equals(url)) {

				return true;
			}
		}
		return false;
	}
	//如果这个管理类已经初始化(type 不为 0),那么返回 true
	private boolean checkInit(){
		if(type == 0){
			LogUtil.e(TAG, "tian Already inited type");
			return false;
		}
		return true;
	}
}
