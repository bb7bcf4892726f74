package com.lanvevio.ientitybase.entity;

/**
 * One headset model; param is its lens setting string.
 */
public class DeviceInfoEntity {
    private String name;
    private String param;

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }
}
