package com.lanvevio.ientitybase.response;

import java.util.List;

/**
 * Whole answer of a play url request (not wrapped like other responses).
 */
public class ResponsePlayerUrlInfo {
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String playurl;
        private String ad;
        private List<ListEntity> list;

        public String getPlayurl() {
            return playurl;
        }

        public String getAd() {
            return ad;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One stream of the movie; type is its quality.
         */
        public static class ListEntity {
            private int type;

            public int getType() {
                return type;
            }
        }
    }
}
