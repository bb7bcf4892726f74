package com.lanvevio.inetwork;

/**
 * The "page" object of a server reply for paged lists.
 */
public class ResponsePager {
    private int pageCount;
    private int count;
    private int total;

    /**
     * 总页数
     */
    public int getPageCount() {
        return pageCount;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }
}
