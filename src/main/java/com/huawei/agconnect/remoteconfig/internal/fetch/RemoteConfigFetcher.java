/*
 * Fetches remote configuration asynchronously. getConfigFromRemote first waits for tokens from the
 * CredentialsProvider service. It then builds a FetchRequest from the app's service config, its
 * version, the device locale, the HmsInstanceId id and the caller's user properties, and adds a
 * Bearer authorization. throttledRemoteConfigFetch consults the shared FetchThrottle singleton
 * before each Backend.call and updates it from the outcome. The result is converted into a
 * ConfigContainer or an exception. Every listener runs on TaskExecutors.immediate(), and each
 * failure along the chain completes the one returned task with that exception.
 */
package com.huawei.agconnect.remoteconfig.internal.fetch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.Backend;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.remoteconfig.AGCConfigException;
import com.huawei.agconnect.remoteconfig.internal.ConfigContainer;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hms.aaid.HmsInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RemoteConfigFetcher {
    /**
     * Returns the installed package's versionName. If the package lookup fails, it logs the error
     * and returns null, so the request carries a null app version.
     */
    private static String appVersion(Context context) {
        String version = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("RemoteConfig", "package name not found", e);
        }
        return version;
    }

    private static FetchRequest buildRequest(final Map<String, Object> userProperties, final String tag) {
        Context context = AGConnectInstance.getInstance().getContext();
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);

        FetchRequest request = new FetchRequest();
        // Client, app and product ids are read by path from the AGConnect services configuration
        // of the current instance's context.
        request.setClientId(config.getString("/client/client_id"));
        request.setAppId(config.getString("/client/app_id"));
        request.setProductId(config.getString("/client/product_id"));
        request.setTag(tag);
        request.setAppVersion(appVersion(context));
        request.setPlatformVersion("Android " + Build.VERSION.RELEASE);

        Locale locale;
        // From API 24 the first entry of the configured locale list is used. Older releases expose
        // only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        request.setLanguage(locale.getLanguage());
        // Locale.getScript exists only from API 21, so on older devices the script is never set on
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.setScript(locale.getScript());
        }
        request.setCountry(locale.getCountry());
        request.setDateTime(System.currentTimeMillis());
        request.setAaId(HmsInstanceId.getInstance(context).getId());
        request.setUserProperties(getUserProperties(userProperties));
        return request;
    }

    /**
     * Completes through a TaskCompletionSource rather than a chained task. The request is built
     * only after tokens arrive, so a token failure ends the task without building a request or
     * touching the throttle.
     */
    public static Task<ConfigContainer> getConfigFromRemote(final Map<String, Object> userProperties, final String tag) {
        final TaskCompletionSource<ConfigContainer> taskSource = new TaskCompletionSource<>();
        final CredentialsProvider credentialsProvider = AGConnectInstance.getInstance().getService(CredentialsProvider.class);
        credentialsProvider.getTokens().addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<Token>() {
            @Override
            public void onSuccess(Token token) {
                FetchRequest request = buildRequest(userProperties, tag);
                request.setAuthorization("Bearer " + token.getTokenString());
                throttledRemoteConfigFetch(request).addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<FetchResponse>() {
                    @Override
                    public void onSuccess(FetchResponse response) {
                        // A delivered response can still report failure. In that case its ret
                        // message and code become an AGCConfigException instead of a container.
                        if (response.isSuccess()) {
                            ConfigContainer container =
                                    new ConfigContainer(response.getParameters(), response.getExperiments(), response.getTag());
                            taskSource.setResult(container);
                        } else {
                            AGCConfigException ex = new AGCConfigException(response.getRet().getMsg(), response.getRet().getCode());
                            taskSource.setException(ex);
                        }
                    }
                }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        taskSource.setException(e);
                    }
                });
            }
        }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                taskSource.setException(e);
            }
        });
        return taskSource.getTask();
    }

    /**
     * Converts each user property into a map with the entries "key" and "value", the value being
     * its toString text. For example, {level=3} becomes [{key=level, value=3}]. An empty map gives
     * an empty list, and a null value makes toString throw NullPointerException.
     */
    private static List<Map<String, String>> getUserProperties(Map<String, Object> userProperties) {
        List<Map<String, String>> propertyList = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Object> stringObjectEntry : userProperties.entrySet()) {
            Map<String, String> propertyMap = new HashMap<>(10);
            propertyMap.put("key", stringObjectEntry.getKey());
            propertyMap.put("value", stringObjectEntry.getValue().toString());
            propertyList.add(propertyMap);
        }
        return propertyList;
    }

    private static Task<FetchResponse> throttledRemoteConfigFetch(final FetchRequest request) {
        final TaskCompletionSource<FetchResponse> taskSource = new TaskCompletionSource<>();
        final FetchThrottle throttle = FetchThrottle.getInstance();
        // While the throttle reports a positive wait time, the task fails at once with code 1 and
        // that wait time. No backend call is made and nothing is recorded.
        if (throttle.getWaitTime() > 0L) {
            AGCConfigException ex = new AGCConfigException("fetch throttled, try again later", 1, throttle.getWaitTime());
            taskSource.setException(ex);
            return taskSource.getTask();
        }
        // The request is recorded before the call is sent, so every attempt that reaches the
        // backend counts, whether it later succeeds or fails.
        throttle.recordRequest();
        Backend.call(request, 1, FetchResponse.class)
                .addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<FetchResponse>() {
                    @Override
                    public void onSuccess(FetchResponse remoteResp) {
                        // Any delivered response clears the failure count, even one whose
                        // isSuccess is false.
                        throttle.resetFailures();
                        taskSource.setResult(remoteResp);
                    }
                }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Exceptions that are not AGCException, and AGCException codes outside the listed
                // set (for example 404), are passed on without affecting the throttle.
                if (e instanceof AGCException) {
                    AGCException exception = (AGCException) e;
                    // rate limiting and server errors count towards the fetch throttle
                    if (exception.getCode() == 429 ||
                            exception.getCode() == 500 ||
                            exception.getCode() == 502 ||
                            exception.getCode() == 503 ||
                            exception.getCode() == 504) {
                        throttle.recordFailure();
                    }
                }
                taskSource.setException(e);
            }
        });
        return taskSource.getTask();
    }
}
