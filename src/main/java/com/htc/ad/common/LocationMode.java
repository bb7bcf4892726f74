package com.htc.ad.common;

/**
 * How LocationHelper reports a location. NORMAL gives the last known fix.
 */
public enum LocationMode {
    NORMAL
}
