/*
 * Models a consumption response in two levels: the outer productlist field holds a
 * ConsumptionDetails, whose gift field holds the list of LiveConsumptionEntity items.
 */
package com.lanvevio.ientitybase.entity.live;

import java.util.List;

public class LiveResponseConsumption {
    ConsumptionDetails productlist;

    /**
     * Static nested class, so it can be created without an outer instance.
     */
    public static class ConsumptionDetails{
        List<LiveConsumptionEntity> gift;

        public List<LiveConsumptionEntity> getGift() {
            return gift;
        }

        public void setGift(List<LiveConsumptionEntity> gift) {
            this.gift = gift;
        }
    }

    public ConsumptionDetails getProductlist() {
        return productlist;
    }

    public void setProductlist(ConsumptionDetails productlist) {
        this.productlist = productlist;
    }
}
