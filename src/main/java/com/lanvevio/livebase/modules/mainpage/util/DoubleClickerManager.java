/*
 * Turns rapid repeated taps into a growing per-tap increment. Taps under 1500 ms apart build a
 * streak, and each run of 10 streak taps raises the level, up to the last of five. A slower tap or
 * resetClickCount drops back to level zero and an increment of 1.
 */
package com.lanvevio.livebase.modules.mainpage.util;

/**
 * 连点加速管理器
 */
public class DoubleClickerManager {
	/**
	 * 间隔多少毫秒后算新一轮连点
	 */
	private final static int EFFECTIVE_TIMESKIP = 1500;
	/**
	 * 有多少个级别
	 */
	private final static int SIZE_COUNT_DOWN = 5;
	/**
	 * 连点超多少个进入下一等级,
	 */
	private final static int DOUBLE_CLICKTIMETONEXT_ADDLEVEL = 10;

	/**
	 * 每次点击增加值对应的等级数组
	 */
	int[] countAdd = new int[] { 1, 5, 10, 25, 100 };

	/**
	 * 当前增加等级ID
	 */
	int currentCountDownSize = 0;
	/**
	 * 当前双击次数
	 */
	int currentDoulbeClickTime = 0;
	/**
	 * 上次点击时间(毫秒)
	 */
	long lastClickTime;

	/**
	 * With a void return type this runs only when called explicitly. Until then lastClickTime is
	 * 0, so the first getNextClickCount call takes the reset branch.
	 */
	void DoubleClickerManager() {
		lastClickTime = System.currentTimeMillis();
	}

	/**
	 * 获取当前同次时候的增加值点击值
	 */
	public int getNextClickCount() {
		long now = System.currentTimeMillis();

		if (now - lastClickTime < EFFECTIVE_TIMESKIP) {// 有效连点
			currentDoulbeClickTime++;

		} else {// 未连点
			resetClickCount();
		}

		// Example: after a reset, the tenth quick tap brings the count to 10, so the level moves
		// from 0 to 1 and this tap returns 5. At level 4 the cap holds and every tap returns 100.
		if (currentDoulbeClickTime >= DOUBLE_CLICKTIMETONEXT_ADDLEVEL
				&& currentCountDownSize < SIZE_COUNT_DOWN - 1) {

			currentDoulbeClickTime = 0;
			currentCountDownSize++;
		}

		lastClickTime = now;
		return countAdd[currentCountDownSize];
	}

	/**
	 * 重置为最低级别
	 */
	public void resetClickCount() {
		currentDoulbeClickTime = 0;
		currentCountDownSize = 0;
		lastClickTime = System.currentTimeMillis();
	}
}
