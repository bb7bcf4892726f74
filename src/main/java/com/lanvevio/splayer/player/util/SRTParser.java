/*
 * Declares only a constructor that takes a URL string and has an empty body.
 */
package com.lanvevio.splayer.player.util;

/**
 * SRT视频字幕解析器
 *
 */

public class SRTParser {

	public SRTParser(String url) {

	}

}
