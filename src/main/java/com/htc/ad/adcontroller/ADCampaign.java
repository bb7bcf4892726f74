package com.htc.ad.adcontroller;

/**
 * @hide
 * Campaign of an AD. It carries no data yet.
 */
public class ADCampaign {
}
