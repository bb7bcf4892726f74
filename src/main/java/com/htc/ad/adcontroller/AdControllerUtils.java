/*
 * Declares an empty final class with no fields or methods that cannot be subclassed.
 */
package com.htc.ad.adcontroller;

public final class AdControllerUtils {
	
}
