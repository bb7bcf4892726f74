package com.lanvevio.livebase.modules.mainpage.adapter;

/**
 * Gift功能
 */

public class GiftViewManager {
}
