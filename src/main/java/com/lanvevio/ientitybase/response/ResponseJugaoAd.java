package com.lanvevio.ientitybase.response;

import java.util.List;

/**
 * Answer of the ad network: returncode "200" means ads were returned.
 */
public class ResponseJugaoAd {
    private String returncode;
    private List<AdsBean> ads;

    public String getReturncode() {
        return returncode;
    }

    public List<AdsBean> getAds() {
        return ads;
    }

    /**
     * One ad: its picture, title, landing url and the tracking urls for show and click.
     */
    public static class AdsBean {
        private String imgurl;
        private String displaytitle;
        private String clickurl;
        private List<String> imgtracking;
        private List<String> thclkurl;

        public String getImgurl() {
            return imgurl;
        }

        public String getDisplaytitle() {
            return displaytitle;
        }

        public String getClickurl() {
            return clickurl;
        }

        public List<String> getImgtracking() {
            return imgtracking;
        }

        public List<String> getThclkurl() {
            return thclkurl;
        }
    }
}
