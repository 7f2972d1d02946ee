package com.huawei.agconnect.https.adapter;

import com.alibaba.fastjson.JSON;
import com.huawei.agconnect.https.Adapter;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends a body object as JSON: JSON text and org.json values as they are, other objects
 * serialized; null sends an empty body.
 */
public class JsonBodyAdapterFactory implements Adapter.Factory {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Adapter<Object, RequestBody> requestBodyAdapter() {
        return new Adapter<Object, RequestBody>() {
            @Override
            public RequestBody adapter(Object value) {
                String text;
                if (value == null) {
                    // null gives a zero-length body that still carries the JSON content type.
                    text = "";
                } else if (value instanceof String || value instanceof JSONObject || value instanceof JSONArray) {
                    text = value.toString();
                } else {
                    // Any other object is serialized by fastjson.
                    text = JSON.toJSONString(value);
                }
                return RequestBody.create(JSON_TYPE, text);
            }
        };
    }
}
