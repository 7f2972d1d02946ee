package com.huawei.agconnect.function.internal;

import com.huawei.agconnect.function.FunctionResult;
import com.huawei.agconnect.function.hash.JsonConverter;

import java.security.InvalidParameterException;

import org.json.JSONException;

/**
 * This class is an implementation tool class for holding the result returned by the function service.
 */
public class FunctionResultImpl implements FunctionResult {

    private String jsonValue;

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    @Override
    public <T> T getValue(Class<T> tClass) {
        T value = null;
        // String requests get the raw JSON text with no parsing.
        if (String.class.equals(tClass)) {
            value = (T) jsonValue;
        } else {
            try {
                value = JsonConverter.fromJson(jsonValue, tClass);
            } catch (IllegalAccessException | InstantiationException e) {
                // Reflection failures while building the target type surface as
                // InvalidParameterException.
                throw new InvalidParameterException(e.getMessage());
            } catch (JSONException e) {
                // Malformed JSON surfaces the same way, so it is not taken for an empty result.
                throw new InvalidParameterException(e.getMessage());
            }
        }
        return value;
    }

    @Override
    public String getValue() {
        return jsonValue;
    }

}
