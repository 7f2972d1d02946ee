/*
 * Case-insensitive whole-string patterns for true-like words such as yes or on; both use the same
 * expression.
 */
package com.huawei.agconnect.remoteconfig.internal.fetch;

import java.util.regex.Pattern;

public interface TextPatterns {

    interface BooleanValues {

        Pattern truePattern = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

        Pattern trueAltPattern = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    }
}
