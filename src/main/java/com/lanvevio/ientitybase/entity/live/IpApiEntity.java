package com.lanvevio.ientitybase.entity.live;

/**
 * Answer of the IP lookup; query is the caller's public address.
 */
public class IpApiEntity {
    private String query;

    public String getQuery() {
        return query;
    }
}
