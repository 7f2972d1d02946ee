package com.huawei.agconnect.common.api;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.https.Adapter;
import com.huawei.agconnect.https.adapter.JsonBodyAdapterFactory;
import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Result;
import com.huawei.agconnect.https.annotation.Url;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends an annotated request object to the AGConnect gateway and maps the JSON reply onto the
 * response class (@Result names), or gives the raw body for String. A non-2xx reply fails the task
 * with an AGCException carrying the HTTP status; a network error fails it with the IOException
 * after tryTimes attempts.
 */
public final class Backend {
    private static final String TAG = "Backend";
    private static final String PLACEHOLDER_HOST = "http://localhost";
    private static final long DEFAULT_TIMEOUT_SECONDS = 10;
    private static final Adapter.Factory DEFAULT_FACTORY = new JsonBodyAdapterFactory();
    /**
     * Unbounded cached pool: each call gets a thread, reused when idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * One shared client; the per-call timeout clients from newBuilder share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Backend() {
    }

    public static <T> Task<T> call(Object request, int tryTimes, Class<T> responseClass) {
        return call(request, tryTimes, responseClass, DEFAULT_FACTORY, DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public static <T> Task<T> call(final Object request, final int tryTimes, final Class<T> responseClass,
            final Adapter.Factory factory, final long timeout, final TimeUnit timeUnit) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // send blocks, so it runs on the pool; any exception, mapping errors included, fails the
        // task.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(send(request, tryTimes, responseClass, factory, timeout, timeUnit));
                } catch (Exception e) {
                    Logger.e(TAG, "request failed", e);
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    private static <T> T send(Object request, int tryTimes, Class<T> responseClass, Adapter.Factory factory,
            long timeout, TimeUnit timeUnit) throws Exception {
        Request.Builder builder = new Request.Builder();
        JSONObject fields = new JSONObject();
        Object body = null;
        boolean hasBody = false;
        String url = null;
        // Static fields are included, so a constant @Url on the request class is found.
        for (java.lang.reflect.Field field : fieldsOf(request.getClass())) {
            field.setAccessible(true);
            Object value = field.get(request);
            if (field.isAnnotationPresent(Url.class)) {
                url = (String) value;
            } else if (field.isAnnotationPresent(Header.class)) {
                // Null headers are skipped rather than sent as the text "null".
                if (value != null) {
                    builder.header(field.getAnnotation(Header.class).value(), String.valueOf(value));
                }
            } else if (field.isAnnotationPresent(Body.class)) {
                // A @Body field replaces the whole @Field JSON, even when its value is null.
                body = value;
                hasBody = true;
            } else if (field.isAnnotationPresent(Field.class) && value != null) {
                fields.put(field.getAnnotation(Field.class).value(), toJson(value));
            }
        }
        String host = AGConnectServicesConfig.fromContext(AGConnectInstance.getInstance().getContext())
                .getString("agcgw/url");
        builder.url(url.replace(PLACEHOLDER_HOST, host));
        // Every request is sent as POST.
        RequestBody requestBody = factory.requestBodyAdapter().adapter(hasBody ? body : fields.toString());
        builder.post(requestBody);

        OkHttpClient client = CLIENT.newBuilder().connectTimeout(timeout, timeUnit)
                .readTimeout(timeout, timeUnit).writeTimeout(timeout, timeUnit).build();
        IOException lastError = null;
        // At least one attempt even when tryTimes is 0 or negative; only IOExceptions are retried.
        for (int i = 0; i < Math.max(tryTimes, 1); i++) {
            Response response;
            try {
                response = client.newCall(builder.build()).execute();
            } catch (IOException e) {
                lastError = e;
                continue;
            }
            // string() reads the body to the end and closes it, freeing the connection.
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                // An HTTP error is not retried; the body, or the status text if the body is empty,
                // becomes the message.
                throw new AGCException(text.isEmpty() ? response.message() : text, response.code());
            }
            // String callers get the raw body with no JSON parsing.
            if (String.class.equals(responseClass)) {
                return responseClass.cast(text);
            }
            return fromJson(new JSONObject(text), responseClass);
        }
        // Reached only when every attempt threw an IOException, so lastError is set.
        throw lastError;
    }

    /** Fields of the class and its superclasses, static ones included (a @Url may be a constant). */
    private static List<java.lang.reflect.Field> fieldsOf(Class<?> clazz) {
        List<java.lang.reflect.Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                list.add(field);
            }
        }
        return list;
    }

    /** A @Field value as JSON: annotated objects by their @Field names, maps, collections and plain values. */
    private static Object toJson(Object value) throws Exception {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Null map values and list items become JSON null, unlike null object fields,
                // which are dropped.
                object.put(String.valueOf(entry.getKey()), entry.getValue() == null ? JSONObject.NULL : toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJson(item));
            }
            return array;
        }
        // An object with no @Field members is returned as is, so strings and numbers go into the
        // JSON unchanged.
        boolean annotated = false;
        JSONObject object = new JSONObject();
        for (java.lang.reflect.Field field : fieldsOf(value.getClass())) {
            if (field.isAnnotationPresent(Field.class)) {
                annotated = true;
                field.setAccessible(true);
                Object fieldValue = field.get(value);
                if (fieldValue != null) {
                    object.put(field.getAnnotation(Field.class).value(), toJson(fieldValue));
                }
            }
        }
        return annotated ? object : value;
    }

    /** Fills a new responseClass object from the reply by its @Result names. */
    private static <T> T fromJson(JSONObject json, Class<T> responseClass) throws Exception {
        // Response classes need a no-arg constructor; a private one works since it is made
        // accessible.
        Constructor<T> constructor = responseClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T result = constructor.newInstance();
        for (java.lang.reflect.Field field : fieldsOf(responseClass)) {
            Result annotation = field.getAnnotation(Result.class);
            // Static fields, missing keys and JSON null are skipped, so the field keeps its
            // default: null, 0 or false.
            if (annotation == null || Modifier.isStatic(field.getModifiers()) || !json.has(annotation.value())
                    || json.isNull(annotation.value())) {
                continue;
            }
            field.setAccessible(true);
            field.set(result, convert(json.get(annotation.value()), field.getType(), field.getGenericType()));
        }
        return result;
    }

    private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
        if (type == String.class) {
            // Any JSON value maps to a String: the number 60 becomes "60".
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            // Numbers go through their text: "60" and 60 both give 60, but 1.5 throws
            // NumberFormatException.
            return Integer.valueOf(String.valueOf(value));
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(String.valueOf(value));
        } else if (type == boolean.class || type == Boolean.class) {
            // True only for the text "true" in any case; 1 gives false.
            return Boolean.valueOf(String.valueOf(value));
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(String.valueOf(value));
        } else if (List.class.isAssignableFrom(type)) {
            // A raw List has no item type, so items stay as their JSON values; a non-array value
            // fails the cast.
            Type itemType = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), rawType(itemType), itemType));
            }
            return list;
        } else if (Map.class.isAssignableFrom(type)) {
            Type valueType = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(object.get(key), rawType(valueType), valueType));
            }
            return map;
        } else if (type == Object.class) {
            return value;
        } else if (value instanceof JSONObject) {
            // Any other class is filled from a nested JSON object by its @Result names.
            return fromJson((JSONObject) value, type);
        }
        // Anything else, such as a string for a nested class, fails the whole reply.
        throw new JSONException("cannot map " + value + " to " + type.getName());
    }

    private static Class<?> rawType(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Wildcards and type variables fall back to Object, leaving values raw.
        return type instanceof Class ? (Class<?>) type : Object.class;
    }
}
