/*
 * Singleton that maps each URLType to the matching privacy or user-agreement URL provided by
 * ZeusPlatform.
 */
package com.garlavel.privacy;

import android.content.Context;
import android.util.Log;

import com.zeus.core.api.ZeusPlatform;

public class PrivacyURLManager {

	protected static PrivacyURLManager instance;
	public static String TAG = "PrivacyURLManager.class";
	public Context sContext = null;

	private PrivacyURLManager() {

	}

	public static synchronized void init(Context context) {
		// Only the first call stores a context; later calls change nothing.
		if (instance == null) {
			instance =  new PrivacyURLManager();
			instance.sContext = context;
			Log.i("PrivacyURLManager Log", "initSdk--->");
		}

	}
	
	public static synchronized PrivacyURLManager getInstance() {
		if (instance == null) {
			// Logs the missing init but still returns null to the caller.
			Log.e("PrivacyURLManager Log", "please call  " + "PrivacyURLManager::init"
			+ "() before call getInstance");	

		}
		return instance;
	}

	public String getURLByType(URLType type){
		// Stays empty for a type with no case below.
		String urlStr = "";

		// Each URL is read from ZeusPlatform on every call, not cached.
		switch (type) {
			case PRIVACY:
				urlStr = ZeusPlatform.getInstance().getPrivacyPolicyUrl();
				break;
			case USERPROTOCOL:
				urlStr = ZeusPlatform.getInstance().getUserProtocolUrl();
				break;
			case KIDS_PRIVACY:
				urlStr = ZeusPlatform.getInstance().getChildPrivacyPolicyUrl();
				break;
			case KIDS_USERPROTOCOL:
				urlStr = ZeusPlatform.getInstance().getChildUserProtocolUrl();
				break;
			default:
				break;
		}
		return urlStr;
	}
}
