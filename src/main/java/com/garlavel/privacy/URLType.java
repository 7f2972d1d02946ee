package com.garlavel.privacy;

/**
 * The four policy pages; PrivacyURLManager maps each to its URL in the Zeus settings.
 */
public enum URLType {
	/**
	 * Every constant needs a URL in PrivacyURLManager's map.
	 */
	PRIVACY,
	USERPROTOCOL,
	KIDS_PRIVACY,
	KIDS_USERPROTOCOL
}
