/*
 * Decides whether to show the privacy consent dialog and records the user's acceptance. initSdk
 * must run first: it creates the singleton, sets up PrivacyURLManager and stores the Activity used
 * for every dialog. showLoginPrivacyDialog reads AcceptPrivacyKey from the PrivacyDialogKey
 * preferences and, when it is unset, shows PrivacyDialog on the UI thread. That dialog calls
 * onAccept, which stores the flag and notifies native code. Each show*Detail method opens one URL
 * in PrivacyDetailDialog.
 */
package com.garlavel.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garlavel.privacy.view.PrivacyDetailDialog;
import com.garlavel.privacy.view.PrivacyDialog;
import com.garlavel.privacy.view.PrivacyDialogListener;

public class IFPrivacyManager implements PrivacyDialogListener{

	protected static IFPrivacyManager instance;
	public static String TAG = "IFPrivacyManager.class";

	protected Activity context = null;

	protected String PrivacyDialogKey = "PrivacyDialogKey";
	protected String AcceptPrivacyKey = "AcceptPrivacyKey";

	private IFPrivacyManager() {
		// Native setup runs once, inside the single constructor call in initSdk.
		nativeInit();
	}
	
	/**
	 * The first call creates the manager; every call makes the given Activity the one dialogs
	 * are shown on, so a recreated Activity replaces the destroyed one. It also sets up
	 * PrivacyURLManager, which every show*Detail method depends on.
	 */
	public static synchronized void initSdk(Activity context) {
		if (instance == null) {
			instance =  new IFPrivacyManager();
			PrivacyURLManager.init(context.getApplicationContext());
			Log.e(TAG, "initSdk--->");
		}
		instance.context = context;

	}

	public static synchronized IFPrivacyManager getInstance() {
		if (instance == null) {
			Log.e(TAG, "getInstance: failed , you must call this method after initSdk");
			// Returns null before initSdk, so callers must handle that.
			return null;
		}
		return instance;
	}

	private SharedPreferences getAppConfigSP(Context context){
		return context.getSharedPreferences(PrivacyDialogKey, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getConfigEditor(Context context){
		return getAppConfigSP(context).edit();
	}
	
	public boolean showLoginPrivacyDialog(){
		getConfigEditor(context); 
		SharedPreferences sp = getAppConfigSP(context);
		// A missing key reads as false, so a fresh install shows the dialog.
		boolean isAccept = sp.getBoolean(AcceptPrivacyKey, false);
		if (isAccept) {
			return false;
		}
		
		// runOnUiThread lets this be called from any thread; true only means the dialog was
		// scheduled, false means consent was already stored.
		context.runOnUiThread(new Runnable() {
			public void run() {
				new PrivacyDialog(context, IFPrivacyManager.this).show();
			}
		});
		return true;
	}

	@Override
	public void onAccept() {
		SharedPreferences.Editor editor = getConfigEditor(context);
		editor.putBoolean(AcceptPrivacyKey, true);
		// apply writes asynchronously, but the in-memory preferences already hold true, so a later
		// showLoginPrivacyDialog returns false.
		editor.apply();
		onAcceptPrivacy();
	}

	public void showPrivacyDetail(){
		String privacyUrl = PrivacyURLManager.getInstance().getURLByType(URLType.PRIVACY);
		showPageDetail(privacyUrl);
	}

	public void showUserProtocolDetail(){
		String userProtocolUrl = PrivacyURLManager.getInstance().getURLByType(URLType.USERPROTOCOL);
		showPageDetail(userProtocolUrl);
	}

	public void showKidsPrivacyDetail(){
		String privacyUrl = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_PRIVACY);
		showPageDetail(privacyUrl);
	}

	public void showKidsUserProtocolDetail(){
		String userProtocolUrl = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_USERPROTOCOL);
		showPageDetail(userProtocolUrl);
	}

	private void showPageDetail(final String urlPath) {
		// Dialogs are built on the UI thread, so callers on other threads are safe to use these
		// methods.
		context.runOnUiThread(new Runnable() {
			public void run() {
				PrivacyDetailDialog.showDetail(context, urlPath);
			}
		});
	}

	public native void nativeInit();
	public native void onAcceptPrivacy();
}
