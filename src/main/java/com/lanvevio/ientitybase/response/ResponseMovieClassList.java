/*
 * Response holding two MovieClassEntity lists, classList and classtop, each with a plain getter
 * and setter.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.MovieClassEntity;

import java.util.List;

public class ResponseMovieClassList {
    /**
     * Both lists start null and are kept by reference when set.
     */
    private List<MovieClassEntity> classList;
    private List<MovieClassEntity> classtop;

    public List<MovieClassEntity> getClassList() {
        return classList;
    }

    public void setClassList(List<MovieClassEntity> classList) {
        this.classList = classList;
    }

    public List<MovieClassEntity> getClasstop() {
        return classtop;
    }

    public void setClasstop(List<MovieClassEntity> classtop) {
        this.classtop = classtop;
    }
}
