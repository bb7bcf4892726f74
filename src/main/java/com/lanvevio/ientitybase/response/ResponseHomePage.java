/*
 * Home page answer as a list of HomeEntity sections, each with a title, an int mode and two
 * FeaturedEntity lists, data and labsets.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

/**
 * Home page sections; mode selects how a section is laid out.
 */
public class ResponseHomePage {
    private List<HomeEntity> list;

    public List<HomeEntity> getList() {
        return list;
    }

    public static class HomeEntity {
        private String title;
        /**
         * mode defaults to 0 when not set; nothing here maps its values to layouts.
         */
        private int mode;
        private List<FeaturedEntity> data;
        private List<FeaturedEntity> labsets;

        public String getTitle() {
            return title;
        }

        public int getMode() {
            return mode;
        }

        public List<FeaturedEntity> getData() {
            return data;
        }

        public List<FeaturedEntity> getLabsets() {
            return labsets;
        }
    }
}
