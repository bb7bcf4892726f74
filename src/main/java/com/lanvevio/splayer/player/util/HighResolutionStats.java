/*
 * Collects playback statistics separately for a low and a high stream and returns them as report
 * strings. setStateLow or setStateHigh picks which stream the setters write to. Until one is
 * called, nowStream is STREAM_UNKOWN and every setter does nothing. The getters turn stored codes
 * into the string constants, so an unrecognised code reads as unknown or None.
 */
package com.lanvevio.splayer.player.util;

public class HighResolutionStats {
	
	public static final String UMENG_STRING_DECODER_ERROR_TYPE1 = "Slow Type 1";
	public static final String UMENG_STRING_DECODER_ERROR_TYPE2 = "Slow TYpe 2";
	public static final String UMENG_STRING_DECODER_ERROR_TYPE3 = "Slow Type 3";
	public static final String UMENG_STRING_DECODER_ERROR_NONE = "None";
	public static final String UMENG_STIRNG_DECODER_HARDPLUS = "hard+";
	public static final String UMENG_STRING_DECODER_SOFT = "soft";
	public static final String UMENG_STRING_UNKNOW = "unknown";
	/**
	 * nowStream takes one of these three values, and only LOW and HIGH route writes.
	 */
	private final int STREAM_LOW = 1, STREAM_HIGH = 2, STREAM_UNKOWN = 3;
	private int usingCodecHigh = 0;
	private int usingCodecLow = 0;
	private int bufferTimeHigh = 0;
	private int bufferTimeLow = 0;

	private float decodeSpeedLow = 0;
	private float decodeSpeedHigh = 0;

	private int decodeErrorLow = 0;
	private int decodeErrorHigh = 0;

	private int nowStream = STREAM_UNKOWN;
	
	/**
	 * The error codes are single bits, so setDecodeError can OR them together; SLOW and TOOSLOW
	 * combine to 3.
	 */
	public static final int DECODE_ERROR_NOTDETECTED = 0;
	public static final int DECODE_ERROR_SLOW = 1;
	public static final int DECODE_ERROR_TOOSLOW = 2;
	public static final int DECODE_ERROR_NONE = 4;
	
	/**
	 * These are the codec codes stored by setUsingCodec. The initial 0 and any value not listed
	 * read as unknown.
	 */
	public static final int DECODER_HARDPLUS = 1;
	public static final int DECODER_SOFT = 2;
	public static final int DECODER_UNKNOW = 3;
	
	
	public String getUsingCodecLow() {
		if (this.usingCodecLow == DECODER_UNKNOW) {
			return UMENG_STRING_UNKNOW;
		} else if (this.usingCodecLow == DECODER_SOFT) {
			return UMENG_STRING_DECODER_SOFT;
		} else if (this.usingCodecLow == DECODER_HARDPLUS) {
			return UMENG_STIRNG_DECODER_HARDPLUS;
		} else {
			return UMENG_STRING_UNKNOW;
		}
	}
	
	public String getUsingCodecHigh() {
		if (this.usingCodecHigh == DECODER_UNKNOW) {
			return UMENG_STRING_UNKNOW;
		} else if (this.usingCodecHigh == DECODER_SOFT) {
			return UMENG_STRING_DECODER_SOFT;
		} else if (this.usingCodecHigh == DECODER_HARDPLUS) {
			return UMENG_STIRNG_DECODER_HARDPLUS;
		} else {
			return UMENG_STRING_UNKNOW;
		}
	}
	public int getBufferTimeLow() {
		return bufferTimeLow;
	}
	public int getBufferTimeHigh() {
		return bufferTimeHigh;
	}
	public int getDecodeSpeedLow() {
		// Rounds half up for non-negative speeds: 24.5 becomes 25.0 and then 25, while 24.4
		// becomes 24.
		return (int)(decodeSpeedLow + 0.5);
	}
	public int getDecodeSpeedHigh() {
		return (int)(decodeSpeedHigh + 0.5);
	}
	public String getDecodeErrorLow() {
		if (this.decodeErrorLow == DECODE_ERROR_SLOW) {
			return UMENG_STRING_DECODER_ERROR_TYPE1;
		} else if (this.decodeErrorLow == DECODE_ERROR_TOOSLOW) {
			return UMENG_STRING_DECODER_ERROR_TYPE2;
		} else if (this.decodeErrorLow == (DECODE_ERROR_SLOW | DECODE_ERROR_TOOSLOW)) {
			return UMENG_STRING_DECODER_ERROR_TYPE3;
		} else {
			return UMENG_STRING_DECODER_ERROR_NONE;
		}
	}
	public String getDecodeErrorHigh() {
		if (this.decodeErrorHigh == DECODE_ERROR_SLOW) {
			return UMENG_STRING_DECODER_ERROR_TYPE1;
		} else if (this.decodeErrorHigh == DECODE_ERROR_TOOSLOW) {
			return UMENG_STRING_DECODER_ERROR_TYPE2;
		} else if (this.decodeErrorHigh == (DECODE_ERROR_SLOW | DECODE_ERROR_TOOSLOW)) {
			return UMENG_STRING_DECODER_ERROR_TYPE3;
		} else {
			return UMENG_STRING_DECODER_ERROR_NONE;
		}
		
	}
	
	public void setStateHigh() {
		this.nowStream = STREAM_HIGH;
	}
	
	public void setStateLow() {
		this.nowStream = STREAM_LOW;
	}
	
	/**
	 * Overwrites rather than averages, so the last speed set for the current stream is what
	 * getDecodeSpeed reports.
	 */
	public void setDecodeSpeed(float speed) {
		if (nowStream == STREAM_HIGH) {
			this.decodeSpeedHigh = speed;
		} else if (nowStream == STREAM_LOW) {
			this.decodeSpeedLow = speed;
		}
	}
	
	public void setDecodeError(int decodeError) {
		if (nowStream == STREAM_HIGH) {
			// ORed in, so error bits accumulate and are never cleared for the life of this object.
			this.decodeErrorHigh |= decodeError;
		} else if (nowStream == STREAM_LOW) {
			this.decodeErrorLow |= decodeError;
		}
	}
	
	/**
	 * Adds one per call to the current stream's count.
	 */
	public void addBufferTime() {
		if (nowStream == STREAM_HIGH) {
			this.bufferTimeHigh++;
		} else if (nowStream == STREAM_LOW) {
			this.bufferTimeLow++;
		}
	}
	
	public void setUsingCodec(int codec) {
		if (nowStream == STREAM_HIGH) {
			this.usingCodecHigh = codec;
		} else if (nowStream == STREAM_LOW) {
			this.usingCodecLow = codec;
		}
	}
}
