package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.YoukuMovieEntity;

import java.util.List;

/**
 * A page of Youku videos with the total count.
 */
public class ResponseYoukuMovieList {
    private int total;
    private List<YoukuMovieEntity> data;

    public int getTotal() {
        return total;
    }

    public List<YoukuMovieEntity> getData() {
        return data;
    }
}
