package com.zeus.core.certification;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the name field while it holds a sensitive word.
 */
class NameTextWatcher implements TextWatcher {
    final CertificationDialog dialog;

    NameTextWatcher(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit. The error is cleared once no sensitive word remains.
        String word = dialog.sensitiveWordUtils.findSensitiveWord(s.toString());
        dialog.nameEdit.setError(word == null ? null : "包含敏感词：" + word);
    }
}
