/*
 * Ad response bean with two int fields, three String fields and a nested CreativeBean.
 * CreativeBean holds further int and String fields plus two lists of strings. Every member is
 * reached only through plain getters and setters with no validation, and setters store the given
 * references as they are.
 */
package com.lanvevio.ientitybase.response;

import java.util.List;

public class ResponseMoguoAd {

    /**
     * The int fields default to 0, so a value never set reads back the same as an explicit zero.
     */
    private int app_style;
    private int app_location;
    private String service;

    /**
     * Stays null until assigned, so getCreative can return null.
     */
    private CreativeBean creative;
    private String isp;
    private String ext;

    public int getApp_style() {
        return app_style;
    }

    public void setApp_style(int app_style) {
        this.app_style = app_style;
    }

    public int getApp_location() {
        return app_location;
    }

    public void setApp_location(int app_location) {
        this.app_location = app_location;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public CreativeBean getCreative() {
        return creative;
    }

    public void setCreative(CreativeBean creative) {
        this.creative = creative;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Static nested class, so a CreativeBean can be created without an enclosing ResponseMoguoAd.
     */
    public static class CreativeBean {
        private int type;
        /**
         * w and h are plain ints with no range check; negative or zero values are stored
         * unchanged.
         */
        private int w;
        private int h;
        private String title;
        private String material;
        private String click;
        private int click_type;
        /**
         * Both string lists start null rather than empty, so any loop over them needs a null check
         * first.
         */
        private List<String> third_show_url;
        private List<String> third_click_url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public int getClick_type() {
            return click_type;
        }

        public void setClick_type(int click_type) {
            this.click_type = click_type;
        }

        public List<String> getThird_show_url() {
            return third_show_url;
        }

        public void setThird_show_url(List<String> third_show_url) {
            this.third_show_url = third_show_url;
        }

        public List<String> getThird_click_url() {
            return third_click_url;
        }

        public void setThird_click_url(List<String> third_click_url) {
            this.third_click_url = third_click_url;
        }


    }
}
