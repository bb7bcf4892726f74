/*
 * Holds a gift-list response: the product_list of LiveGiftEntity items plus the int is_new value.
 * It is marked Serializable so it can go through Java serialization.
 */
package com.lanvevio.ientitybase.entity.live;

import java.io.Serializable;
import java.util.List;

public class LiveResponseGiftList implements Serializable {
	List<LiveGiftEntity> product_list;
	int is_new;
	public List<LiveGiftEntity> getProduct_list() {
		return product_list;
	}

	public void setProduct_list(List<LiveGiftEntity> product_list) {
		this.product_list = product_list;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
}
