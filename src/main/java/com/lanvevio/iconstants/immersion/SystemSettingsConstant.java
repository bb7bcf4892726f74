/*
 * Play-mode codes: 1 is 2D, 2 is 3D and also the default when none is stored, and 10–14 are
 * panoramic and gesture modes.
 */
package com.lanvevio.iconstants.immersion;

public class SystemSettingsConstant
{
	public static final int PLAY_MODE_2D = 1;
	/*
	 * 默认设置为3D模式
	 */
	public static final int DEFAULT_PLAY_MODE = 2;
	public static final int PLAY_MODE_3D =  2;
	public static final int PLAY_MODE_ORIGINAL = 3;
	public static final int PLAY_MODE_SINGLE_SCREEN = 4;
	/**
	 * Only 12–14 have cases in ImmersionConstant's mode and type mappers; 10 and 11 fall to their
	 * defaults.
	 */
	public static final int PLAY_MODE_PANORAMIC = 10;
	public static final int PLAY_MODE_GESTURE = 11;
	public static final int PLAY_MODE_PANORAMIC_UP_DOWN = 12;	// 上下播放
	public static final int PLAY_MODE_PANORAMIC_LEFT_RIGHT = 13;	// 左右播放
	public static final int PLAY_MODE_PANORAMIC_SPLIT = 14;	// 分屏模式
}
