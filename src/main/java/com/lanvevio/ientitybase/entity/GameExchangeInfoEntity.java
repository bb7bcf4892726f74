/*
 * Read-only holder for one exchange offer; price is kept as a String, so any arithmetic needs
 * parsing first.
 */
package com.lanvevio.ientitybase.entity;

/**
 * A game offered for exchange.
 */
public class GameExchangeInfoEntity {
    private String title;
    private String images;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public String getPrice() {
        return price;
    }
}
