package com.lanvevio.ientitybase.response;

/**
 * Answer of creating a recharge order. Nothing reads its fields yet.
 */
public class ResponseCreateOrder {
}
