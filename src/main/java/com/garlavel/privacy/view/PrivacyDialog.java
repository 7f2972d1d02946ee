/*
 * Consent dialog with the privacy text, an unticked checkbox, a confirm button and four document
 * links. Confirm calls the listener's onAccept and closes the dialog only when the box is ticked;
 * otherwise a centred toast appears and the dialog stays. Each link looks up its URLType through
 * PrivacyURLManager and opens PrivacyDetailDialog on top. The back key is disabled, and this class
 * calls dismiss only after acceptance.
 */
package com.garlavel.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavel.privacy.PrivacyURLManager;
import com.garlavel.privacy.R;
import com.garlavel.privacy.URLType;

public class PrivacyDialog extends Dialog {

    /**
     * May be null; confirm then just closes the dialog.
     */
    private PrivacyDialogListener listener = null;
    private CheckBox checkBox = null;
    /**
     * Used for the toast, the content text resource and the detail dialogs.
     */
    private Context context = null;


    /**
     * One listener serves five views and branches on the clicked view's id.
     */
    View.OnClickListener btnListener
            = new View.OnClickListener(){
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.garlavel_privacy_policy_confirm) {
                /*关闭弹窗*/
                if (checkBox.isChecked()) {
                    if (listener != null) {
                        // onAccept runs before dismiss, so the listener is notified while the
                        // dialog is still showing.
                        listener.onAccept();
                    }

                    dismiss();
                } else {
                    Toast toast = Toast.makeText(context,
                            "\u9700\u8981\u52fe\u9009\u624d\u80fd\u8fdb\u5165\u6e38\u620f\u54e6!",
                            Toast.LENGTH_SHORT);
                    // Gravity CENTER with zero offsets puts the toast in the middle of the screen.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else if (vid == R.id.garlavel_privacy_policy) {
                // PrivacyURLManager must already be initialised, or getInstance returns null here.
                String privacyUrl = PrivacyURLManager.getInstance().getURLByType(URLType.PRIVACY);
                PrivacyDetailDialog.showDetail(context, privacyUrl);
            } else if (vid == R.id.garlavel_privacy_policy_protocol) {
                String userProtocolUrl = PrivacyURLManager.getInstance().getURLByType(URLType.USERPROTOCOL);
                PrivacyDetailDialog.showDetail(context, userProtocolUrl);
            } else if (vid == R.id.garlavel_child_privacy_policy) {
                String privacyUrl = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_PRIVACY);
                PrivacyDetailDialog.showDetail(context, privacyUrl);
            } else if (vid == R.id.garlavel_child_privacy_policy_protocol) {
                String userProtocolUrl = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_USERPROTOCOL);
                PrivacyDetailDialog.showDetail(context, userProtocolUrl);
            }
        }
};

    /**
     * Static helper that also sets the window animation from the dialog style before showing.
     */
    public static void showExit(Context context, PrivacyDialogListener listener) {
        PrivacyDialog exitDialog = new PrivacyDialog(context, listener);
        exitDialog.getWindow().setWindowAnimations(R.style.garlavel_privacy_dialog_style);
        exitDialog.show();
    }

    public PrivacyDialog(Context context, PrivacyDialogListener listener) {
        super(context, R.style.garlavel_privacy_dialog_style);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garlavel_privacy_dialog);

        // Set in onCreate, which Dialog runs before the first show, so back is blocked from the
        // start.
        setCanotBackPress();
        TextView mContentText =(TextView) findViewById(R.id.garlavel_privacy_policy_content);
        mContentText.setText(context.getResources().getText(R.string.garlavel_privacy_policy_content));

        checkBox = (CheckBox) findViewById(R.id.garlavel_privacy_policy_checkbox);
        // Forced unticked each time the view is built, so consent needs a tick in this dialog.
        checkBox.setChecked(false);

        TextView conFirmButton = (TextView) findViewById(R.id.garlavel_privacy_policy_confirm);
        conFirmButton.setOnClickListener(btnListener);

        View privateButton = findViewById(R.id.garlavel_privacy_policy);
        privateButton.setOnClickListener(btnListener);

        View protocolButton = findViewById(R.id.garlavel_privacy_policy_protocol);
        protocolButton.setOnClickListener(btnListener);

        View childPrivateButton = findViewById(R.id.garlavel_child_privacy_policy);
        childPrivateButton.setOnClickListener(btnListener);

        View childProtocolButton = findViewById(R.id.garlavel_child_privacy_policy_protocol);
        childProtocolButton.setOnClickListener(btnListener);
    }

    public void setCanotBackPress(){
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back release stops Dialog from cancelling on back.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    return true ;
                }else{
                    return false ; //默认返回 false
                }
            }
        });
    }

}
