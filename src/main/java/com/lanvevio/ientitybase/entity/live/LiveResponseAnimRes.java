package com.lanvevio.ientitybase.entity.live;

import java.util.List;

/**
 * Downloadable resources: animation packages (source) and the background images of the live
 * room, yard and movie theatre (liveimage).
 */
public class LiveResponseAnimRes {
    private List<Item> source;
    private Image liveimage;

    public List<Item> getSource() {
        return source;
    }

    public Image getLiveimage() {
        return liveimage;
    }

    /**
     * An animation package; name is its md5.
     */
    public static class Item {
        private String id;
        private String name;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Image {
        private Item liveroom;
        private Item yard;
        private Item movietheatre;

        public Item getLiveroom() {
            return liveroom;
        }

        public Item getYard() {
            return yard;
        }

        public Item getMovietheatre() {
            return movietheatre;
        }

        /**
         * One background image; type is its file id.
         */
        public static class Item {
            private int type;
            private String name;
            private String url;

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
