package com.huawei.agconnect.function;

/**
 * The JSON a cloud function returned.
 */
public interface FunctionResult {
    /**
     * The raw JSON text.
     */
    String getValue();

    /**
     * The JSON mapped onto a new object of the class (String gives the raw text).
     */
    <T> T getValue(Class<T> tClass);
}
