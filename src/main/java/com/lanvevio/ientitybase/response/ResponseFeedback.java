package com.lanvevio.ientitybase.response;

/**
 * Answer of a download report. Nothing reads its fields.
 */
public class ResponseFeedback {
}
