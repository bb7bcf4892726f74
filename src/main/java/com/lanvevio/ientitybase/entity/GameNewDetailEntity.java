/*
 * Holds one game for list rows and the detail page, plus a nested OptionsBean of four flags. All
 * fields are read-only here and read null, 0 or false when absent. The download fields are
 * filesize, filemd5, packagename and url, and size is a separate String kept alongside the long
 * filesize.
 */
package com.lanvevio.ientitybase.entity;

import java.util.List;

/**
 * A game as listed and as shown on its detail page; the download fields feed GameDownloadInfo.
 */
public class GameNewDetailEntity {
    private int id;
    private String name;
    private String icon;
    private String cover;
    private String content;
    private String classname;
    private String version;
    private String os;
    private String size;
    /**
     * long rather than int, so values above Integer.MAX_VALUE (2147483647) still fit.
     */
    private long filesize;
    private String filemd5;
    private String packagename;
    private String url;
    private int download;
    private int admiration;
    /**
     * imgs holds plain strings, while adv and classes hold full slot items; any of the three may
     * be null.
     */
    private List<String> imgs;
    private List<FeaturedEntity> adv;
    private List<FeaturedEntity> classes;
    /**
     * options may be null when absent, so check it before reading any flag.
     */
    private OptionsBean options;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }

    public String getClassname() {
        return classname;
    }

    public String getVersion() {
        return version;
    }

    public String getOs() {
        return os;
    }

    public String getSize() {
        return size;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getUrl() {
        return url;
    }

    public int getDownload() {
        return download;
    }

    public int getAdmiration() {
        return admiration;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<FeaturedEntity> getAdv() {
        return adv;
    }

    public List<FeaturedEntity> getClasses() {
        return classes;
    }

    public OptionsBean getOptions() {
        return options;
    }

    /**
     * Play modes and controllers the game supports.
     */
    public static class OptionsBean {
        /**
         * All four flags default to false, so once options is present a missing key reads the same
         * as an explicit false.
         */
        private boolean doubleX;
        private boolean single;
        private boolean head;
        private boolean daydream;

        public boolean isDoubleX() {
            return doubleX;
        }

        public boolean isSingle() {
            return single;
        }

        public boolean isHead() {
            return head;
        }

        public boolean isDaydream() {
            return daydream;
        }
    }
}
