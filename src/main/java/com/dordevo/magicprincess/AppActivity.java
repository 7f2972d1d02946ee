/*
 * Launcher activity that starts the game's support libraries, keeps asking for write access to
 * external storage until it is granted, and tells a bound AppService when the app leaves or
 * returns. onCreate writes a zero into the "lock" preferences, starts the ad SDK, runs the
 * permission check and binds the service. Once the binder arrives, lifecycle callbacks pass it
 * either 0 (connected or resumed) or the current time in milliseconds (stopped or destroyed).
 * myBinder stays null until onServiceConnected runs, so each call through it is guarded.
 * Destroying the activity also ends the whole process.
 */
package com.dordevo.magicprincess;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.common.android.LaunchActivity;
import com.common.android.systemfunction.PPSystemFunction;
import com.garlavel.library.ares.IFAres;
import com.garlavel.library.ares.ads.IFAdsManager;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.sdk.ad.AresAdSdk;

import java.util.ArrayList;

public class AppActivity extends LaunchActivity {

    /**
     * Request code passed to every permission request; onRequestPermissionsResult does not compare
     * against it.
     */
    protected static final int MY_PERMISSIONS_REQUEST = 2001020;
    AlertDialog mPermissionDialog = null;
    /**
     * Counts requests already made: at 0, requestPermission shows the system prompt directly; at
     * any higher value it checks the rationale first.
     */
    protected int permissionRequestFlag = 0;
    /**
     * requestPermission checks each entry here and puts every one not yet granted into
     * requestList.
     */
    String[] permissitons = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Reused across calls and cleared at the start of requestPermission, so it holds only what was
     * missing on the latest check.
     */
    ArrayList<String> requestList = new ArrayList<String>();

    @Override
    public boolean getDebugMode() {
        return true;
    }

    /**
     * The empty body swallows the back key, so back never closes this activity.
     */
    @Override
    public void onBackPressed(){
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // Every touch goes to the ad SDK before normal dispatch; the return value comes only from
        // the superclass.
        AresAdSdk.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PPSystemFunction.setup(this, 32);

        // Sets key_time in the private "lock" preferences to 0 on every launch; commit writes
        // synchronously before the SDKs start.
        SharedPreferences.Editor lockEditor = getSharedPreferences("lock", Context.MODE_PRIVATE).edit();
        lockEditor.putLong("key_time", 0L);
        lockEditor.commit();
        // Ads start here whatever the permission state; requestPermission and a fully granted
        // result call initAdsSDK again.
        IFAdsManager.getInstance().initAdsSDK(this);
        requestPermission();
        IFAres.initSdk(this);
        // BIND_AUTO_CREATE starts AppService if needed; the binder arrives later in
        // onServiceConnected, so myBinder is still null for the rest of onCreate.
        bindService(new Intent(this, AppService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android delivers when the request is interrupted, skips
        // both the retry and the ad start.
        if(grantResults.length > 0){
            for (int ret : grantResults) {
                // One denied entry is enough to ask again, so the user is prompted until every
                // permission is granted or the settings popup takes over.
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    requestPermission();
                    return;
                }
            }

            IFAdsManager.getInstance().initAdsSDK(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until the service connects; on return the close timestamp is reset to 0.
        if (myBinder != null) {
            try {
                myBinder.setAppCloseTimestamp(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZeusPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // Records the time the activity stopped; a RemoteException is dropped without logging
        // here.
        if (myBinder != null) {
            try {
                myBinder.setAppCloseTimestamp(System.currentTimeMillis());
            } catch (RemoteException e) {
            }
        }
        super.onStop();

    }

    @Override
    protected void onDestroy() {


        // The timestamp is sent before unbindService, while the connection is still held.
        if (myBinder != null) {
            try {
                myBinder.setAppCloseTimestamp(System.currentTimeMillis());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Nulling connection after unbinding makes a repeated onDestroy skip unbindService instead
        // of unbinding twice.
        if (connection!=null){
            unbindService(connection);
            connection = null;
        }
        super.onDestroy();
        // Kills this process after the superclass finishes, so all in-process state, the ad SDKs
        // included, ends with the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Confirmation dialog with a fixed message, title and button text: confirm dismisses and
     * finishes the activity, cancel only dismisses.
     */
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\u786e\u8ba4\u9000\u51fa\u5417\uff1f");
        builder.setTitle("\u9000\u51fa");
        builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean isMultipleTouch() {

        return PPSystemFunction.getInstance().isMultipleTouchEnabled();

    }

    /**
     * Collects the permissions still missing, then asks the system, opens the settings popup, or
     * starts ads when nothing is missing. Example: on the first call with the permission denied,
     * the flag is 0, so the system prompt appears and the flag becomes 1. After a denial with
     * "don't ask again", the rationale check returns false and the popup appears instead.
     */
    protected void requestPermission(){
        requestList.clear();
        for (String per : permissitons){
            if (ContextCompat.checkSelfPermission(this,per) != PackageManager.PERMISSION_GRANTED){
                requestList.add(per);
            }
        }
        if (requestList.size() > 0){
            String[] permiss = requestList.toArray(new String[requestList.size()]);

            if (permissionRequestFlag == 0){
                ActivityCompat.requestPermissions(this, permiss, MY_PERMISSIONS_REQUEST);
                permissionRequestFlag ++;
            }else {
                for (String per : requestList){
                    // After a first request, false means the system will not show its prompt for
                    // this permission again, so only the app settings screen can grant it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,per)){
                        showRequestPermissionPopup();
                        return;
                    }
                }

                ActivityCompat.requestPermissions(this, permiss, MY_PERMISSIONS_REQUEST);
            }
        }else{
            IFAdsManager.getInstance().initAdsSDK(this);
        }

    }
    protected void showRequestPermissionPopup(){
        // The dialog is built once and reused; later calls only show it again.
        if (mPermissionDialog == null){
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.permission_tips)
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A package: URI picks this app's own details page in system settings.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                            mPermissionDialog.cancel();
                        }
                    }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel only hides it; the built instance stays in mPermissionDialog
                            // for the next show.
                            mPermissionDialog.cancel();
                        }
                    }).create();
        }
        mPermissionDialog.show(); 
    }
    /**
     * Remote interface of AppService; set in onServiceConnected and left as it is by
     * onServiceDisconnected.
     */
    private IMyAidlInterface myBinder = null;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the local object when the service runs in this process and a
            // Proxy otherwise; the first call then resets the timestamp to 0.
            myBinder = IMyAidlInterface.Stub.asInterface(service);
            try {
                myBinder.setAppCloseTimestamp(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
