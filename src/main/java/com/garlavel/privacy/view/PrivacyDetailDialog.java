/*
 * Dialog that loads one URL into a WebView under a close button and ignores the back key, so the
 * close button is the way out. showDetail builds and shows it; the layout is inflated and the URL
 * loaded in onCreate, which Dialog runs on the first show.
 */
package com.garlavel.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.garlavel.privacy.R;

public class PrivacyDetailDialog extends Dialog {

    private WebView detailWebView = null;
    private Button closeButton = null;

    /**
     * Held until onCreate, because the WebView does not exist before setContentView.
     */
    private String detailUrl = null;

    View.OnClickListener btnListener
            = new View.OnClickListener(){
        // Only the close button is wired to this listener.
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.garlavel_privacy_policy_detail_close) {
                /*关闭弹窗*/
                dismiss();
            }
        }
    };

    public PrivacyDetailDialog(Context context, String detailUrl) {
        super(context, R.style.garlavel_privacy_dialog_style);
        this.detailUrl = detailUrl;
        // Back handling is set in the constructor, so it is active before the first show.
        setCanotBackPress();
    }

    public static void showDetail(Context context, String detailUrl){
        PrivacyDetailDialog detailDialog = new PrivacyDetailDialog(context, detailUrl);
        detailDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garlavel_privacy_detail);

        detailWebView = (WebView)findViewById(R.id.garlavel_privacy_policy_detail_web);
        closeButton = (Button)findViewById(R.id.garlavel_privacy_policy_detail_close);

        closeButton.setOnClickListener(btnListener);
        detailWebView.loadUrl(detailUrl);
    }

    public void setCanotBackPress(){
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back release is enough to stop Dialog from cancelling, since it
                // acts on release; the press and every other key go to default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    return true ;
                }else{
                    return false ; //默认返回 false
                }
            }
        });
    }
}
