package com.lanvevio.ientitybase.response;

/**
 * Answer of a payment sign request. Nothing reads its fields yet.
 */
public class ResponsePaymentWeChat {
}
