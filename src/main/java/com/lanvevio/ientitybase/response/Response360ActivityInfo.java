package com.lanvevio.ientitybase.response;

/**
 * The 360 movie exchange campaign: its picture, title and shop link.
 */
public class Response360ActivityInfo {
    private String title;
    private String image;
    private String taobao;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTaobao() {
        return taobao;
    }
}
