package com.zeus.core.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationDialogTest {
    /**
     * Listener calls are kept in order, across every dialog shown in one test.
     */
    private final List<String> results = new ArrayList<>();

    private CertificationDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CertificationDialog dialog = new CertificationDialog(activity).setListener(new CertificationDialog.CertificationListener() {
            @Override
            public void onCertificationFailed() {
                results.add("failed");
            }

            @Override
            public void onCertificationSuccess(int result) {
                results.add("success " + result);
            }
        });
        dialog.show();
        return dialog;
    }

    private static View view(CertificationDialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time of day. Calendar months count from 0, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    @Test
    public void inputFiltersKeepOnlyNameCharactersAndIdDigits() throws Exception {
        CertificationDialog dialog = show();
        EditText name = (EditText) view(dialog, "zeus_dialog_certification_name");
        EditText id = (EditText) view(dialog, "zeus_dialog_certification_id");
        name.setText("Tom张3三·丰!");
        // Latin letters, digits and "!" are filtered out. Chinese characters and the middle dot
        // stay.
        assertEquals("张三·丰", name.getText().toString());
        name.setText("一二三四五六七八九十一二三四五六七");
        // Seventeen characters are cut to 15.
        assertEquals(15, name.length());
        id.setText("x1101a05194912310029x99");
        // Letters are dropped and input stops at 18 characters, so the trailing "99" is lost.
        assertEquals("110105194912310029", id.getText().toString());
        id.setText("11010519491231002x");
        // A lowercase final x is stored as X.
        assertEquals("11010519491231002X", id.getText().toString());
        name.setText("管理员");
        // The characters are allowed, yet the name is marked with an error.
        assertTrue(name.getError() != null);

        View decor = dialog.getWindow().getDecorView();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The decor is measured at the window's own width and height. These must be real sizes,
        // since createBitmap throws on a zero size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, lp.width, lp.height);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/certification_dialog.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void enterChecksNameAndIdNumberAndCloseFails() {
        CertificationDialog dialog = show();
        EditText name = (EditText) view(dialog, "zeus_dialog_certification_name");
        EditText id = (EditText) view(dialog, "zeus_dialog_certification_id");
        name.setText("张");
        id.setText("11010519491231002X");
        // Each enter click reports one result. The dialog stays open until one succeeds.
        view(dialog, "zeus_dialog_certification_enter").performClick();
        name.setText("客服小张");
        view(dialog, "zeus_dialog_certification_enter").performClick();
        name.setText("张三");
        id.setText("110105194912310021");
        // The check digit is wrong (1, not X), so this is reported as results[2], "failed".
        view(dialog, "zeus_dialog_certification_enter").performClick();
        assertTrue(dialog.isShowing());
        id.setText("11010519491231002X");
        view(dialog, "zeus_dialog_certification_enter").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, results.size());
        assertEquals("failed", results.get(2));
        assertTrue(results.get(3).startsWith("success "));

        show();
        // The close button of the second dialog also reports "failed".
        view((CertificationDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog(), "zeus_dialog_certification_close").performClick();
        assertEquals("failed", results.get(4));
    }

    @Test
    public void idNumberAgeRules() {
        // A fixed day keeps the ages from depending on the clock.
        Calendar today = day(2026, 12, 12);
        // birthday tomorrow: still 17; today: 18
        assertEquals(17, EnterClickListener.ageOf(withCheck("11010520081213001"), today));
        assertEquals(18, EnterClickListener.ageOf(withCheck("11010520081212001"), today));
        // A birth date after today gives -1.
        assertEquals(-1, EnterClickListener.ageOf(withCheck("11010520270101001"), today));
        // February 30 gives -1.
        assertEquals(-1, EnterClickListener.ageOf(withCheck("11010520010230001"), today));
        // Seventeen characters with no check digit give -1.
        assertEquals(-1, EnterClickListener.ageOf("11010519491231002", today));
        // A middle dot may not start the name or be doubled.
        assertFalse(EnterClickListener.isValidName("·张三"));
        assertFalse(EnterClickListener.isValidName("张··三"));
        assertTrue(EnterClickListener.isValidName("买买提·艾力"));
    }

    private static String withCheck(String first17) {
        // Worked example: 11010519491231002 weighs to 167, and 167 % 11 = 2. Index 2 of the table
        // is X.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
