package com.zeus.core.certification;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * ID number input: digits, and X (a typed x becomes X) as the 18th character only; at most 18.
 */
class IdInputFilter implements InputFilter {
    static final int ID_LENGTH = 18;
    final CertificationDialog dialog;

    IdInputFilter(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        int position = dstart;
        // Room left after the replaced range is removed. For example, 17 digits present and
        // nothing selected leaves room for 1.
        int room = ID_LENGTH - (dest.length() - (dend - dstart));
        for (int i = start; i < end && kept.length() < room; i++) {
            char c = source.charAt(i);
            if (c >= '0' && c <= '9') {
                kept.append(c);
                position++;
            } else if ((c == 'x' || c == 'X') && position == ID_LENGTH - 1) {
                kept.append('X');
                position++;
            }
        }
        // Null keeps the source as typed. Otherwise only the kept characters are inserted.
        return kept.toString().contentEquals(source.subSequence(start, end)) ? null : kept.toString();
    }
}
