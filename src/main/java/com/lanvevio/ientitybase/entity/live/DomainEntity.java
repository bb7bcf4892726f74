package com.lanvevio.ientitybase.entity.live;

import java.util.List;

/**
 * Answer of the domain lookup: the addresses a stream host resolves to.
 */
public class DomainEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> ipList;

        public List<String> getIpList() {
            return ipList;
        }
    }
}
