/*
 * Translates between two numbering schemes for content requests: native packet ids (the NATIVE_*
 * constants) and Java packet ids (literal 500–523, plus 25, 67, 68, 71, 700 and 701).
 * transformJavaRequestId and transformNativeRequestId convert in each direction.
 * getClassIdByRequestId chains the native-to-Java step with a Java-to-class-id switch, while
 * getChannelIdByRequestId reads the native id directly. Play-mode codes from
 * SystemSettingsConstant are turned into a native movie mode and video type, and
 * getSettingsDisplayMode supplies the stored play mode for that. Every mapper returns a fallback
 * for unknown input instead of failing.
 */
package com.lanvevio.iconstants.immersion;

import android.content.Context;
import android.content.SharedPreferences;

public class ImmersionConstant {
	public static String ACTION_IMMERSION_CREATE_BROADCAST = "action_immersion_create";
	public static String ACTION_IMMERSION_DESTROY_BROADCAST = "action_immersion_destroy";
	public static String KEY_MOVIE_RATIO = "movie_ratio";
	public static String KEY_MOVIE_IS_180 = "panorama_180";
	public static String KEY_MOVIE_IS_BORDER = "movie_is_border";
    public static String KEY_MOVIE_IS_HD = "movie_is_hd";
	/**
	 * Channel ids: 3D is -1, panorama 1 and recommend 1000; getChannelIdByRequestId returns one of
	 * these three for any native id.
	 */
	public static final int CHANNEL_ID_MOVIE_3D = -1;
	public static final int CHANNEL_ID_MOVIE_PANORAMA = 1;
	public static final int CHANNEL_ID_MOVIE_RECOMMEND = 1000;
	
	/**
	 * Class ids repeat across groups (-1 is random in both 3D and panorama), so a class id only
	 * identifies a category together with its channel id.
	 */
	public static final int CLASS_ID_MOVIE_3D_RAND = -1;
	public static final int CLASS_ID_MOVIE_3D_WASU = -2;
	public static final int CLASS_ID_MOVIE_3D_ANIMATION = 1;
	public static final int CLASS_ID_MOVIE_3D_MOVIE = 2;
	public static final int CLASS_ID_MOVIE_3D_DOCUMENTARY = 3;
	public static final int CLASS_ID_MOVIE_3D_FRAGMENT = 4;
	public static final int CLASS_ID_MOVIE_3D_MUSIC = 6;
	public static final int CLASS_ID_MOVIE_3D_EXPERIENCE = 7;
	public static final int CLASS_ID_MOVIE_3D_BEAUTY = 21;
	
	public static final int CLASS_ID_PANORAMA_RAND = -1;
	public static final int CLASS_ID_PANORAMA_BEAUTY = 190;
	public static final int CLASS_ID_PANORAMA_DANCE = 189;
	public static final int CLASS_ID_PANORAMA_SCENERY = 191;
	public static final int CLASS_ID_PANORAMA_FICTION = 192;
	public static final int CLASS_ID_PANORAMA_RELAX = 193;
	public static final int CLASS_ID_PANORAMA_TOPSPEED = 194;
	public static final int CLASS_ID_PANORAMA_MEGAGAME = 195;
	
	/**
	 * All three are 0, so getClassIdByRequestId gives the same class id for Java ids 500, 501 and
	 * 502; only the channel id tells recommend, 3D-all and panorama-all apart.
	 */
	public static final int CLASS_ID_IMMERSION_MOVIE_RECOMMEND = 0;
	public static final int CLASS_ID_3D_ALL = 0;
	public static final int CLASS_ID_PANORAMA_ALL = 0;
	
	public static final int LOCAL_VIDEO_FLAG = 0;
	public static final int ONLINE_VIDEO_FLAG = 1;
	
	public static final int ACTION_QUERY = 0;
	public static final int ACTION_PLAY = 1;
	
	public static final int IMAGE_LANDSCAPE = 0;
	public static final int IMAGE_PORTRIAT = 1;
	
	public enum Permission
	{
		PERMISSION_STORAGE(0);
		
		private final int value;
		Permission(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}
		
		/**
		 * Overloads the generated valueOf(String); any int, not just 0, yields PERMISSION_STORAGE.
		 */
		public static Permission valueOf(int value)
		{
			switch(value)
			{
			case 0:
				return PERMISSION_STORAGE;
			default:
				return PERMISSION_STORAGE;
			}
		}
	}
	
	public enum Action
	{
		NONE_ACTION(0),
		OPEN_CATEGORY_NORMAL_MOVIE(1),
		OPEN_CATEGORY_PANORAMA_MOVIE(2);
		
		private final int value;
		Action(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}
		
		/**
		 * Unknown codes, including negatives, fall back to NONE_ACTION rather than throwing as the
		 * generated valueOf(String) does for an unknown name.
		 */
		public static Action valueOf(int value)
		{
			switch(value)
			{
			case 0:
				return NONE_ACTION;
			case 1:
				return OPEN_CATEGORY_NORMAL_MOVIE;
			case 2:
				return OPEN_CATEGORY_PANORAMA_MOVIE;
			default:
				return NONE_ACTION;
			}
		}
	}
	
	/**
	 * Native packet ids. Here 700 and 701 are 3D categories, while the same numbers on the Java
	 * side mean login and register, so an id is only meaningful once its side is known.
	 */
	public static final int NATIVE_MOVIE_RECOMMEND = 100;
	public static final int NATIVE_MOVIE_CACHE = 300;
	public static final int NATIVE_MOVIE_HISTORY = 400;
	public static final int NATIVE_MOVIE_FAVORITE = 500;
	public static final int NATIVE_MOVIE_INTERACTION_DETAILS = 90;
	public static final int NATIVE_MOVIE_FLY = 600;
	public static final int NATIVE_MOVIE_LOCAL = 200;
	public static final int NATIVE_MOVIE_PANORAMA_ALL = 800;
	public static final int NATIVE_MOVIE_PANORAMA_BEAUTY = 801;
	public static final int NATIVE_MOVIE_PANORAMA_FICTION = 802;
	public static final int NATIVE_MOVIE_PANORAMA_TOPSPEED = 803;
	public static final int NATIVE_MOVIE_PANORAMA_DANCE = 804;
	public static final int NATIVE_MOVIE_PANORAMA_SCENERY = 805;
	public static final int NATIVE_MOVIE_PANORAMA_RELAX = 806;
	public static final int NATIVE_MOVIE_PANORAMA_MEGAGAME = 807;
	public static final int NATIVE_MOVIE_3D_WASU = 808;
	public static final int NATIVE_MOVIE_DETAILS = 809;
	public static final int NATIVE_MOVIE_RECOMMEND_RELATIVE = 810;
	public static final int NATIVE_MOVIE_3D_ALL = 700;
	public static final int NATIVE_MOVIE_3D_MOVIE = 701;
	public static final int NATIVE_MOVIE_3D_ANIMATION = 702;
	public static final int NATIVE_MOVIE_3D_BEAUTY = 703;
	public static final int NATIVE_MOVIE_3D_EXPERIENCE = 704;
	public static final int NATIVE_MOVIE_3D_DOCUMENTARY = 705;
	public static final int NATIVE_MOVIE_3D_MUSIC = 706;
	public static final int NATIVE_MOVIE_3D_FRAGMENT = 707;
	public static final int NATIVE_IS_FAVORITE_MOVIE = 920;
	public static final int NATIVE_ADD_FAVORITE_SUCCESS = 921;
	public static final int NATIVE_DELETE_FAVORITE_SUCCESS = 922;
	/**
	 * Download commands reuse 0–2, as do the NATIVE_REQUEST_ALL_* and video-type codes below;
	 * these are separate value spaces told apart only by where they are used.
	 */
	public static final int NATIVE_DOWNLOAD_START = 0;
	public static final int NATIVE_DOWNLOAD_PAUSE = 1;
	public static final int NATIVE_DOWNLOAD_DELETE = 2;
	public static final int NATIVE_MOVIE_FLY_PREIMMERSION = 850;
	public static final int NATIVE_MOVIE_FROM_DETAIL_PAGE = 820;
	public static final int NATIVE_MOVIE_LOCAL_PREIMMERSION = 830;
	public static final int NATIVE_MOVIE_DOWNLOAD_PREIMMERSION = 840;

	public static final int NATIVE_USER_LOGIN = 900;
	public static final int NATIVE_USER_REGISTER = 901;
	public static final int NATIVE_REQUEST_APP_UPDATE = 902;

	public static final int NATIVE_REQUEST_ALL_DATA_FAVOURITE = 0;
	public static final int NATIVE_REQUEST_ALL_DATA_HISTORY = 1;
	public static final int NATIVE_REQUEST_ALL_CACHE = 2;
	public static final int NATIVE_VIDEO_TYPE_NORMAL = 0;
	public static final int NATIVE_VIDEO_TYPE_PANORAMA = 1;
	/**
	 * Native movie-mode codes produced by transformNativeMovieMode; the numbers are not in
	 * declaration order (2D is 2, top-bottom 3D is 3).
	 */
	public static final int NATIVE_LABEL_NORMAL = 0;
	public static final int NATIVE_LEFT_RIGHT_3D = 1;
	public static final int NATIVE_TOP_BOTTOM_3D = 3;
	public static final int NATIVE_2D = 2;
	
	/*
	 * 方法接口说明
	 * 对于传入的packet id返回java相应页面模块ID或封装id等数据
	 */

	/**
	 * NATIVE 传递过来的packet ID -> JAVA classid
	 * @param requestId
	 * @return classid
	 */
	public static int getClassIdByRequestId(int requestId)
	{
		// The cases are JAVA packet ids as returned by transformJavaRequestId
		int requestIdJava = transformJavaRequestId(requestId);
		// Example: native 801 becomes Java 515 and then CLASS_ID_PANORAMA_BEAUTY (190). Java ids
		// with no case here, such as 505, 506, 523 or 25, and any native id that
		// transformJavaRequestId does not know (it turns those into 500), return 0.
		switch (requestIdJava)
		{
			case 501:
				return CLASS_ID_3D_ALL;
			case 502:
				return CLASS_ID_PANORAMA_ALL;
			case 515:
				return CLASS_ID_PANORAMA_BEAUTY;
			case 516:
				return CLASS_ID_PANORAMA_FICTION;
			case 517:
				return CLASS_ID_PANORAMA_TOPSPEED;
			case 518:
				return CLASS_ID_PANORAMA_DANCE;
			case 519:
				return CLASS_ID_PANORAMA_SCENERY;
			case 520:
				return CLASS_ID_PANORAMA_RELAX;
			case 521:
				return CLASS_ID_PANORAMA_MEGAGAME;
			case 508:
				return CLASS_ID_MOVIE_3D_MOVIE;
			case 522:
				return CLASS_ID_MOVIE_3D_ANIMATION;
			case 510:
				return CLASS_ID_MOVIE_3D_BEAUTY;
			case 511:
				return CLASS_ID_MOVIE_3D_EXPERIENCE;
			case 512:
				return CLASS_ID_MOVIE_3D_DOCUMENTARY;
			case 513:
				return CLASS_ID_MOVIE_3D_MUSIC;
			case 514:
				return CLASS_ID_MOVIE_3D_FRAGMENT;
			case 509:
				return CLASS_ID_MOVIE_3D_WASU;
			case 500:
			default:
				return CLASS_ID_IMMERSION_MOVIE_RECOMMEND;
		}
	}
	/**
	 * Unlike getClassIdByRequestId, this takes the native id as is, with no Java transform.
	 * Example: 805 (panorama scenery) gives 1, and 808 (3D wasu) gives -1 like the other 3D ids.
	 * Anything else, including the history and favorite ids, gives 1000.
	 */
	public static int getChannelIdByRequestId(int requestId)
	{
		switch (requestId)
		{
			case NATIVE_MOVIE_RECOMMEND:
				return CHANNEL_ID_MOVIE_RECOMMEND;
			case NATIVE_MOVIE_3D_ALL:
			case NATIVE_MOVIE_3D_MOVIE:
			case NATIVE_MOVIE_3D_ANIMATION:
			case NATIVE_MOVIE_3D_BEAUTY:
			case NATIVE_MOVIE_3D_EXPERIENCE:
			case NATIVE_MOVIE_3D_DOCUMENTARY:
			case NATIVE_MOVIE_3D_MUSIC:
			case NATIVE_MOVIE_3D_FRAGMENT:
			{
				return CHANNEL_ID_MOVIE_3D;
			}
			case NATIVE_MOVIE_3D_WASU:
			{
				return CHANNEL_ID_MOVIE_3D;
			}
			case NATIVE_MOVIE_PANORAMA_ALL:
			case NATIVE_MOVIE_PANORAMA_BEAUTY:
			case NATIVE_MOVIE_PANORAMA_FICTION:
			case NATIVE_MOVIE_PANORAMA_TOPSPEED:
			case NATIVE_MOVIE_PANORAMA_DANCE:
			case NATIVE_MOVIE_PANORAMA_SCENERY:
			case NATIVE_MOVIE_PANORAMA_RELAX:
			case NATIVE_MOVIE_PANORAMA_MEGAGAME:
				return CHANNEL_ID_MOVIE_PANORAMA;
			default:
				return CHANNEL_ID_MOVIE_RECOMMEND;
		}
	}
	/**
	 * JAVA 传递过来的Packet ID -> NATIVE packet id
	 * @param requestId
	 * @return
	 */
	public static int transformNativeRequestId(int requestId)
	{
		// Inverse of transformJavaRequestId for the ids listed. An unknown Java id falls back to
		// NATIVE_MOVIE_RECOMMEND (100). That includes 25, which transformJavaRequestId produces
		// for app update, so 902 comes back as 100 after a round trip.
		switch (requestId)
		{
			case 500:
				return NATIVE_MOVIE_RECOMMEND;
			case 501:
				return NATIVE_MOVIE_3D_ALL;
			case 502:
				return NATIVE_MOVIE_PANORAMA_ALL;
			case 505:
				return NATIVE_MOVIE_HISTORY;
			case 506:
				return NATIVE_MOVIE_FAVORITE;
			case 509:
				return NATIVE_MOVIE_3D_WASU;
			case 523:
				return NATIVE_MOVIE_DETAILS;
			case 515:
				return NATIVE_MOVIE_PANORAMA_BEAUTY;
			case 516:
				return NATIVE_MOVIE_PANORAMA_FICTION;
			case 517:
				return NATIVE_MOVIE_PANORAMA_TOPSPEED;
			case 518:
				return NATIVE_MOVIE_PANORAMA_DANCE;
			case 519:
				return NATIVE_MOVIE_PANORAMA_SCENERY;
			case 520:
				return NATIVE_MOVIE_PANORAMA_RELAX;
			case 521:
				return NATIVE_MOVIE_PANORAMA_MEGAGAME;
			case 508:
				return NATIVE_MOVIE_3D_MOVIE;
			case 522:
				return NATIVE_MOVIE_3D_ANIMATION;
			case 510:
				return NATIVE_MOVIE_3D_BEAUTY;
			case 511:
				return NATIVE_MOVIE_3D_EXPERIENCE;
			case 512:
				return NATIVE_MOVIE_3D_DOCUMENTARY;
			case 513:
				return NATIVE_MOVIE_3D_MUSIC;
			case 514:
				return NATIVE_MOVIE_3D_FRAGMENT;
			// Java 700 and 701 are login and register here, not the native 3D ids that carry the
			// same numbers.
			case 700:
				return NATIVE_USER_LOGIN;
			case 701:
				return NATIVE_USER_REGISTER;
			case 67:
				return NATIVE_ADD_FAVORITE_SUCCESS;
			case 68:
				return NATIVE_IS_FAVORITE_MOVIE;
			case 71:
				return NATIVE_DELETE_FAVORITE_SUCCESS;
		}
		return NATIVE_MOVIE_RECOMMEND;
	}
	/**
	 * NATIVE 传递过来的Packet ID -> JAVA packet id
	 * @param requestId
	 * @return
	 */
	public static int transformJavaRequestId(int requestId)
	{
		// An unknown native id returns 500, the Java recommend id, which transformNativeRequestId
		// maps back to 100.
		switch (requestId)
		{
		case NATIVE_MOVIE_RECOMMEND:
				return 500;
			case NATIVE_MOVIE_PANORAMA_ALL:
				return 502;
			case NATIVE_MOVIE_HISTORY:
				return 505;
			// Details (809) and related-recommend (810) both collapse to 523; converting 523 back
			// yields 809, so 810 cannot be recovered.
			case NATIVE_MOVIE_DETAILS:
			case NATIVE_MOVIE_RECOMMEND_RELATIVE:
				return 523;
			// 25 has no case in transformNativeRequestId or getClassIdByRequestId, so it continues
			// on to native 100 and class id 0.
			case NATIVE_REQUEST_APP_UPDATE:
				return 25;
			case NATIVE_MOVIE_3D_ALL:
				return 501;
			case NATIVE_MOVIE_3D_WASU:
			{
				return 509;
			}
			case NATIVE_MOVIE_FAVORITE:
				return 506;
			case NATIVE_MOVIE_PANORAMA_BEAUTY:
				return 515;
			case NATIVE_MOVIE_PANORAMA_FICTION:
				return 516;
			case NATIVE_MOVIE_PANORAMA_TOPSPEED:
				return 517;
			case NATIVE_MOVIE_PANORAMA_DANCE:
				return 518;
			case NATIVE_MOVIE_PANORAMA_SCENERY:
				return 519;
			case NATIVE_MOVIE_PANORAMA_RELAX:
				return 520;
			case NATIVE_MOVIE_PANORAMA_MEGAGAME:
				return 521;
			case NATIVE_MOVIE_3D_MOVIE:
				return 508;
			case NATIVE_MOVIE_3D_ANIMATION:
				return 522;
			case NATIVE_MOVIE_3D_BEAUTY:
				return 510;
			case NATIVE_MOVIE_3D_EXPERIENCE:
				return 511;
			case NATIVE_MOVIE_3D_DOCUMENTARY:
				return 512;
			case NATIVE_MOVIE_3D_MUSIC:
				return 513;
			case NATIVE_MOVIE_3D_FRAGMENT:
				return 514;
			case NATIVE_USER_LOGIN:
				return 700;
			case NATIVE_USER_REGISTER:
				return 701;
			case NATIVE_IS_FAVORITE_MOVIE:
				return 68;
			case NATIVE_ADD_FAVORITE_SUCCESS:
				return 67;
			case NATIVE_DELETE_FAVORITE_SUCCESS:
				return 71;
		}
		return 500;
	}
	
	/**
	 * 播放模式 -> NATIVE 影片模式
	 * @param movieMode
	 * @return
	 */
	public static int transformNativeMovieMode(int movieMode)
	{
		// The input is a play mode, and the labels NATIVE_LEFT_RIGHT_3D and NATIVE_2D match it by
		// value. Play mode 1 (PLAY_MODE_2D) yields NATIVE_2D (2), and 2 (PLAY_MODE_3D) yields
		// NATIVE_LEFT_RIGHT_3D (1). Panoramic up-down (12) gives top-bottom 3D (3), left-right
		// (13) gives 1 and split (14) gives 2. Other modes, such as 3, 4, 10 or 11, give 1.
		switch (movieMode)
		{
			case NATIVE_LEFT_RIGHT_3D:
				return NATIVE_2D;
			case SystemSettingsConstant.PLAY_MODE_PANORAMIC_UP_DOWN:
				return NATIVE_TOP_BOTTOM_3D;
			case NATIVE_2D:
				return NATIVE_LEFT_RIGHT_3D;
			case SystemSettingsConstant.PLAY_MODE_PANORAMIC_LEFT_RIGHT:
				return NATIVE_LEFT_RIGHT_3D;
			case SystemSettingsConstant.PLAY_MODE_PANORAMIC_SPLIT:
				return NATIVE_2D;
		}
		return NATIVE_LEFT_RIGHT_3D;
	}
	
	public static int transformNativeMovieType(int movieType)
	{
		// Takes the same play-mode input: 1 and 2 are normal video and 12–14 are panorama. Every
		// other value, including PLAY_MODE_PANORAMIC (10), is reported as normal.
		switch (movieType)
		{
			case NATIVE_LEFT_RIGHT_3D:
			case NATIVE_2D:
				return NATIVE_VIDEO_TYPE_NORMAL;
			case SystemSettingsConstant.PLAY_MODE_PANORAMIC_UP_DOWN:
			case SystemSettingsConstant.PLAY_MODE_PANORAMIC_LEFT_RIGHT:
			case SystemSettingsConstant.PLAY_MODE_PANORAMIC_SPLIT:
				return NATIVE_VIDEO_TYPE_PANORAMA;
		}
		return NATIVE_VIDEO_TYPE_NORMAL;
	}
	
	public static final int getSettingsDisplayMode(Context context)
	{
		// Reads the "systemSettings" file with MODE_MULTI_PROCESS, which asks the platform to
		// reload it if another process changed it. If "playMode" was never stored,
		// DEFAULT_PLAY_MODE (2, 3D) is returned; the result is a play mode fit for
		// transformNativeMovieMode and transformNativeMovieType.
		SharedPreferences sp = context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
		return sp.getInt("playMode", SystemSettingsConstant.DEFAULT_PLAY_MODE);
	}
}
