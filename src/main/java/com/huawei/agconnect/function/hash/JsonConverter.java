package com.huawei.agconnect.function.hash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps a JSON object onto a new object of a class by its field names: strings, numbers,
 * booleans, nested objects and lists of them. JSONObject and JSONArray targets get the parsed
 * JSON itself.
 */
public class JsonConverter {

    /**
     * Only JSONArray accepts a top-level array; any other class needs a JSON object, or parsing
     * throws JSONException.
     */
    public static <T> T fromJson(String json, Class<T> tClass)
            throws JSONException, IllegalAccessException, InstantiationException {
        if (JSONArray.class.equals(tClass)) {
            return tClass.cast(new JSONArray(json));
        }
        // Going through convert gives a String target the object's text and a JSONObject target
        // the parsed object itself.
        return tClass.cast(convert(new JSONObject(json), tClass, tClass));
    }

    private static Object fill(JSONObject json, Class<?> tClass)
            throws JSONException, IllegalAccessException, InstantiationException {
        if (JSONObject.class.equals(tClass)) {
            return json;
        }
        // Needs an accessible no-argument constructor. Fields absent or null in the JSON keep
        // their defaults; inherited fields stay unset, since only declared fields are read.
        Object object = tClass.newInstance();
        for (Field field : tClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || !json.has(field.getName()) || json.isNull(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            field.set(object, convert(json.get(field.getName()), field.getType(), field.getGenericType()));
        }
        return object;
    }

    private static Object convert(Object value, Class<?> type, Type genericType)
            throws JSONException, IllegalAccessException, InstantiationException {
        // Scalars are read from their text, so "12" and 12 both give 12 for an int field, while
        // 1.5 or "abc" throws NumberFormatException. Boolean.valueOf gives false for anything but
        // "true".
        String text = String.valueOf(value);
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type.isInstance(value)) {
            return value;
        } else if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            // For a raw List or a nested generic item type the item class is Object, which keeps
            // each element exactly as parsed.
            Type item = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
            Class<?> itemClass = item instanceof Class ? (Class<?>) item : Object.class;
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), itemClass, item));
            }
            return list;
        } else if (value instanceof JSONObject) {
            return fill((JSONObject) value, type);
        }
        // Reached, for example, when a JSON string meets a field of an object type.
        throw new JSONException("cannot map " + text + " to " + type.getName());
    }
}
