// Stand-in for the AdView ad SDK (com.kyview), a vendor jar that Maven Central does not serve:
// the listener of a splash ad request. This stand-in never fills an ad and calls it back for nothing.
package com.kyview.interfaces;

public interface AdViewSpreadListener {
}
