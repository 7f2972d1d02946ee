package com.zeus.core.utils;

import android.content.Context;

/**
 * Finds words a player may not use (string array "zeus_sensitive_words", looked up by name).
 */
public class SensitiveWordUtils {
    private final String[] words;

    public SensitiveWordUtils(Context context) {
        // Looked up by name, so a missing array means an empty list that never matches.
        int id = context.getResources().getIdentifier("zeus_sensitive_words", "array", context.getPackageName());
        words = id != 0 ? context.getResources().getStringArray(id) : new String[0];
    }

    /**
     * The first sensitive word the text holds, or null.
     */
    public String findSensitiveWord(String text) {
        if (text == null) {
            return null;
        }
        for (String word : words) {
            // Empty entries are skipped because every text contains "". Matching is plain,
            // case-sensitive substring search, returning the first hit in array order.
            if (word.length() > 0 && text.contains(word)) {
                return word;
            }
        }
        return null;
    }
}
