/*
 * Shows a dialog that collects a name and an ID number and keeps it at a fixed 19:17 aspect ratio.
 * Its layout, views and strings are looked up by name in the host package. onCreate inflates the
 * layout and colours the accent phrase inside the content text. It then puts input filters on both
 * fields, a text watcher on the name field, and click listeners on the close and enter views, and
 * each of these is handed this dialog. The outcome is reported through the CertificationListener
 * set with setListener.
 */
package com.zeus.core.certification;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.SensitiveWordUtils;

public class CertificationDialog extends BaseDialog {
    static final String TAG = CertificationDialog.class.getName();

    /**
     * Stays null until setListener is called.
     */
    CertificationListener listener;
    EditText nameEdit, idEdit;
    SensitiveWordUtils sensitiveWordUtils;

    public CertificationDialog(Context context){
        this(context, false);
    }
    public CertificationDialog(Context context, boolean landscape) {
        super(context, landscape);
    }

    /**
     * Returns this dialog so the call can be chained straight after the constructor.
     */
    public CertificationDialog setListener(CertificationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            int width, height;
            // Landscape takes 85% of the screen height and derives the width as height*19/17,
            // while portrait takes 95% of the width and derives the height as width*17/19. For a
            // 1080-pixel side both give 1026 by 918 pixels.
            if (isLandscape) { // 横屏
                height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.85);
                width = height * 19/ 17;
            } else {
                width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
                height = width * 17 / 19;
            }

            layoutParams.width = width;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every layout, view and string here is found with getIdentifier by name and type, so the
        // host package must contain resources with exactly these names.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater
                .from(context)
                .inflate(context.getResources().getIdentifier("zeus_dialog_certification","layout",
                        context.getPackageName()), null, false);

        setContentView(linearLayout);

        TextView contentTextView = (TextView) linearLayout.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_content",
                "id", context.getPackageName()));
        String content = context.getResources().getString(context.getResources().getIdentifier("zeus_certification_content",
                "string", context.getPackageName()));
        String contentAccent = context.getResources().getString(context.getResources().getIdentifier("zeus_certification_content_accent",
                "string", context.getPackageName()));

        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        int start = content.indexOf(contentAccent);

        // The colour covers only the first occurrence of the accent phrase, and the styled text is
        // set only in this branch. Otherwise the TextView keeps whatever text the layout gives it.
        if (start > 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FC9336"));
            ssb.setSpan(span, start, start + contentAccent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            contentTextView.setText(ssb);
        }


        // name
        sensitiveWordUtils = new SensitiveWordUtils(context);
        nameEdit = (EditText) linearLayout.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_name",
                "id", context.getPackageName()));
        // setFilters replaces any filters the layout declared on the field. The filter and the
        // watcher both receive this dialog, which holds sensitiveWordUtils and the listener.
        nameEdit.setFilters(new InputFilter[] { new NameInputFilter(this) });
        nameEdit.addTextChangedListener(new NameTextWatcher(this));

        // id
        idEdit = (EditText) linearLayout.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_id",
                "id", context.getPackageName()));
        // As with the name field, this replaces the layout's filters rather than adding to them.
        idEdit.setFilters(new InputFilter[] { new IdInputFilter(this) });

        // event
        ImageView closeView = (ImageView) linearLayout.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_close",
                "id", context.getPackageName()));
        closeView.setOnClickListener(new CloseClickListener(this));

        View enterView = linearLayout.findViewById(context.getResources().getIdentifier("zeus_dialog_certification_enter",
                "id", context.getPackageName()));
        enterView.setOnClickListener(new EnterClickListener(this));

    }

    /**
     * Receives the outcome: success passes an int result, and failure carries no detail.
     */
    public interface CertificationListener {
        void onCertificationFailed();

        void onCertificationSuccess(int result);
    }

}
