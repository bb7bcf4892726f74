/*
 * Groups headset models under one brand name, with each model's name and lens string kept in
 * DeviceInfoEntity.
 */
package com.lanvevio.ientitybase.entity;

import java.util.List;

/**
 * A headset brand with its models.
 */
public class DevicesLabelEntity {
    private String brand;
    private List<DeviceInfoEntity> model;

    public String getBrand() {
        return brand;
    }

    public List<DeviceInfoEntity> getModel() {
        return model;
    }
}
