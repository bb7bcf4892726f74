package com.lanvevio.ientitybase.entity;

/**
 * Detail of a Youku video. Nothing reads its fields yet.
 */
public class YoukuMovieDetailEntity {
}
