/*
 * Turns the reply of the remote link-resolve call into a ResolvedLinkData task result. doExecute
 * hands each reply to handleResponse. The task fails on a non-zero code, an empty body or bad
 * JSON; otherwise it completes, and then, if an analytics instance was given, the event named in
 * the reply is reported.
 */
package com.huawei.agconnect.applinking.client;

import android.os.Bundle;

import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.applinking.request.AppLinkData;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolveLinkCall extends TaskApiCall {
    /**
     * May be null, in which case no event is reported.
     */
    private HiAnalyticsInstance analytics;

    public ResolveLinkCall(String requestBody, HiAnalyticsInstance analyticsInstance) {
        // The request body is passed on as given, and the call name identifies the remote
        // operation.
        super("AGCLink.GetAGCLink", requestBody, null);
        this.analytics = analyticsInstance;
    }

    protected void handleResponse(LinksClient client, ResponseErrorCode resp, String result, TaskCompletionSource<ResolvedLinkData> completion) {
        if (resp.getErrorCode() == 0 && result.length() != 0) {
            JSONObject json;
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                completion.setException(e);
                return;
            }
            // optString and optLong return defaults for missing keys, so a reply that carries only
            // agcLink still yields a result instead of an error.
            String agcLink = json.optString("agcLink");
            String deepLink = json.optString("deepLink");
            long minVersion = json.optLong("minVersion");
            long clickTimestamp = json.optLong("clickTimestamp", 0);
            AppLinkData appLinkData = new AppLinkData(agcLink, deepLink, minVersion, clickTimestamp);
            // The result is set before analytics runs, so a parse error in haParameter below is
            // only logged and never changes the task outcome.
            completion.setResult(new ResolvedLinkData(appLinkData));
            // Report the analytics event carried in the response, if any
            if (this.analytics != null) {
                String haEvent = json.optString("haEvent");
                String haParameter = json.optString("haParameter");
                // Both values are needed. haParameter is itself a JSON object inside a string, and
                // each value is copied as text: {"n":3} becomes a Bundle entry n -> "3".
                if (haEvent.length() > 0 && haParameter.length() > 0) {
                    Bundle params;
                    try {
                        params = new Bundle();
                        JSONObject parameterJson = new JSONObject(haParameter);
                        Iterator<String> keys = parameterJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            params.putString(key, parameterJson.optString(key));
                        }
                        Logger.d("AppLinkingSDK", "applinking report ha event : " + haEvent);
                        this.analytics.onEvent(haEvent, params);
                        return;
                    } catch (JSONException e) {
                        Logger.e("AppLinkingSDK", "json error", e);
                        return;
                    }
                } else {
                    return;
                }
            }
            return;
        }
        // Reached for a non-zero code or an empty body; the code and reason from the framework go
        // into the ApiException.
        completion.setException(new ApiException(new Status(resp.getErrorCode(), resp.getErrorReason())));
    }

    @Override
    protected void doExecute(AnyClient client, ResponseErrorCode resp, String result, TaskCompletionSource completion) {
        // The cast assumes the client the framework passes in is a LinksClient.
        handleResponse((LinksClient) client, resp, result, completion);
    }
}
