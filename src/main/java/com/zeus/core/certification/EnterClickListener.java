package com.zeus.core.certification;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Checks the name and the ID number. Valid: the dialog closes and reports the age the ID number's
 * birth date gives. Not valid: a hint is shown, the failure reported and the dialog stays open.
 */
class EnterClickListener implements View.OnClickListener {
    /**
     * The first 17 digits are weighted, the sum is taken mod 11, and that index picks the expected
     * check character: remainder 2 gives 'X', remainder 0 gives '1'.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    final CertificationDialog dialog;

    EnterClickListener(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = dialog.nameEdit.getText().toString().trim();
        // Upper-cased so a typed x matches the X check code.
        String id = dialog.idEdit.getText().toString().trim().toUpperCase();
        String error = null;
        int age = -1;
        // The name is checked first, then sensitive words, then the ID. The age stays -1 unless
        // the ID check runs.
        if (!isValidName(name)) {
            error = "请输入正确的姓名";
        } else if (dialog.sensitiveWordUtils.findSensitiveWord(name) != null) {
            error = "姓名包含敏感词";
        } else {
            age = ageOf(id, Calendar.getInstance());
            if (age < 0) {
                error = "请输入正确的身份证号";
            }
        }
        // Every failed attempt is reported and the dialog stays open for another try.
        if (error != null) {
            Log.d(CertificationDialog.TAG, "[certification failed] " + error);
            Toast.makeText(dialog.getContext(), error, Toast.LENGTH_SHORT).show();
            if (dialog.listener != null) {
                dialog.listener.onCertificationFailed();
            }
            return;
        }
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCertificationSuccess(age);
        }
    }

    /** 2 to 15 name characters, the dot never first, last or doubled. */
    static boolean isValidName(String name) {
        // The length bound is shared with NameInputFilter, so typed and submitted names obey the
        // same limit.
        if (name.length() < 2 || name.length() > NameInputFilter.MAX_LENGTH
                || name.startsWith("·") || name.endsWith("·") || name.contains("··")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!NameInputFilter.isNameChar(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The age on the given day of the holder of an 18-character ID number, or -1 when the number
     * is malformed, its check code is wrong or its birth date is not a past date.
     */
    static int ageOf(String id, Calendar today) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // Non-lenient, so month 13 or a 30th of February throws on getTimeInMillis instead of
        // rolling over.
        birth.setLenient(false);
        birth.clear();
        birth.set(year, month - 1, day);
        try {
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return -1;
        }
        if (year < 1900 || birth.after(today)) {
            return -1;
        }
        // Counted down if the birthday has not come yet this year. Born on the 20th of month 5 and
        // checked on the 19th of month 5 fourteen years later, the age is 14 - 1 = 13.
        int age = today.get(Calendar.YEAR) - year;
        if (today.get(Calendar.MONTH) + 1 < month
                || (today.get(Calendar.MONTH) + 1 == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
