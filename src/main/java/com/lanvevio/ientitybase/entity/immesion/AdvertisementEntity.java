package com.lanvevio.ientitybase.entity.immesion;

/**
 * An ad slot of a movie detail (adv). Nothing reads its fields yet.
 */
public class AdvertisementEntity {
}
