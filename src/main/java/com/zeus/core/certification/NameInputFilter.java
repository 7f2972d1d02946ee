package com.zeus.core.certification;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Name input: only Chinese characters and the middle dot of minority names, at most 15.
 */
class NameInputFilter implements InputFilter {
    static final int MAX_LENGTH = 15;
    final CertificationDialog dialog;

    NameInputFilter(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    static boolean isNameChar(char c) {
        // Chinese characters in the range U+4E00 to U+9FA5, plus the middle dot.
        return (c >= '\u4e00' && c <= '\u9fa5') || c == '·';
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (isNameChar(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // A full field rejects the whole input. With 14 characters present, pasting 3 keeps only
        // the first.
        int room = MAX_LENGTH - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            kept.setLength(room);
        }
        // Null leaves unchanged input as typed.
        return kept.length() == end - start ? null : kept.toString();
    }
}
