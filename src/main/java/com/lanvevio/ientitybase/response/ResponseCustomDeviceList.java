/*
 * Response wrapping a list of DevicesLabelEntity; the list is null until assigned and is stored by
 * reference.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.DevicesLabelEntity;

import java.util.List;

public class ResponseCustomDeviceList {
     private List<DevicesLabelEntity> list;

     public List<DevicesLabelEntity> getList() {
         return list;
     }

     public void setList(List<DevicesLabelEntity> list) {
         this.list = list;
     }
 }
