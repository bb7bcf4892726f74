package com.htc.ad.common;

import java.util.Locale;

/**
 * Reads the device's current default locale on every call, so a language change is seen at once.
 */
public class LocaleProvider {
	private static volatile LocaleProvider instance = null;

	public static LocaleProvider getInstance() {
		if (instance == null) {
			synchronized (LocaleProvider.class) {
				if (instance == null) {
					instance = new LocaleProvider();
				}
			}
		}
		return instance;
	}

	/**
	 * The language code, such as "en".
	 */
	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Language and country, such as "en_US"; only the language when no country is set.
	 */
	public String getLocale() {
		return Locale.getDefault().toString();
	}
}
