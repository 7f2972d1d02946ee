/*
 * Turns incoming links into ResolvedLinkData and creates short links through one shared, eagerly
 * built instance. Each getAppLinking overload first stores a new LinksApi in a field. It then
 * resolves in one of three ways: it parses JSON that already came in the intent, sends package,
 * version and url to LinksApi, or queries the backend through RequestSender. The field must be set
 * before resolveWithLinksApi runs, which is why only getAppLinking calls it. createShortLink maps
 * caller JSON into a CreateLinkRequest and turns the backend reply into a ShortAppLinking or an
 * AppLinkingException.
 */
package com.huawei.agconnect.applinking.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.agconnect.applinking.client.LinksApi;
import com.huawei.agconnect.applinking.client.ResolveLinkCall;
import com.huawei.agconnect.applinking.model.AndroidInfo;
import com.huawei.agconnect.applinking.model.CampaignInfo;
import com.huawei.agconnect.applinking.model.CreateLinkRequest;
import com.huawei.agconnect.applinking.model.CreateLinkResponse;
import com.huawei.agconnect.applinking.model.LinkInfo;
import com.huawei.agconnect.applinking.model.QueryLinkRequest;
import com.huawei.agconnect.applinking.model.QueryLinkResponse;
import com.huawei.agconnect.applinking.model.SocialCard;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.api.HuaweiApiAvailability;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLinkingImpl extends AGConnectAppLinking {
    /**
     * Built when the class is initialized, so the constructor looks up the application context at
     * that point, before any caller asks for the default instance.
     */
    private static AppLinkingImpl instance = new AppLinkingImpl();

    /**
     * Made once in the constructor and handed to every ResolveLinkCall.
     */
    private HiAnalyticsInstance analytics;
    /**
     * Null until the first getAppLinking call, which replaces it on every call;
     * resolveWithLinksApi reads it without a check.
     */
    private LinksApi linksApi;

    private AppLinkingImpl() {
        analytics = HiAnalytics.getInstance(AGConnectInstance.getInstance().getContext());
    }

    /**
     * Return the default instance of AppLinking
     *
     * @return default instance
     */
    public static AppLinkingImpl getDefault() {
        return instance;
    }

    /**
     * Parses link data that was already resolved and passed as JSON in the intent.
     */
    private Task<ResolvedLinkData> parseResolvedLink(final String json) {
        // If the JSON is malformed, the JSONObject constructor throws JSONException inside the
        // callable, which is why call() declares it.
        return Tasks.call(new Callable<ResolvedLinkData>() {
            @Override
            public ResolvedLinkData call() throws JSONException {
                JSONObject jsonObject = new JSONObject(json);
                // The opt getters give "" or 0 for missing keys, so {"deepLink":"x"} yields
                // agcLink "", minVersion 0 and clickTimestamp 0.
                String agcLink = jsonObject.optString("agcLink");
                String deepLink = jsonObject.optString("deepLink");
                long minVersion = jsonObject.optLong("minVersion");
                long clickTimestamp = jsonObject.optLong("clickTimestamp", 0);

                AppLinkData data = new AppLinkData(agcLink, deepLink, minVersion, clickTimestamp);
                return new ResolvedLinkData(data);
            }
        });
    }

    /**
     * The long link wins over structured parameters; with neither, only the ids and suffix are
     * filled and the request is still returned.
     */
    private CreateLinkRequest buildCreateLinkRequest(JSONObject linkJson) {
        CreateLinkRequest request = new CreateLinkRequest();
        request.setAppId(linkJson.optString("appId"));
        request.setClientId(linkJson.optString("clientId"));
        request.setProductId(linkJson.optString("productId"));
        // The raw "suffix" string is passed unchanged as the suffix length.
        request.setSuffixLength(linkJson.optString("suffix"));
        // opt returns null only when the key is absent, so a key present with a JSON null value
        // still takes this branch.
        if (linkJson.opt("long_app_linking") != null) {
            String longUrl = linkJson.optString("long_app_linking");
            request.setLongUrl(longUrl);
        } else if (linkJson.optJSONObject("parameters") != null) {
           JSONObject parameters = linkJson.optJSONObject("parameters");

            if (parameters != null) {
                LinkInfo linkInfo = new LinkInfo();
                linkInfo.setUriPrefix(linkJson.optString("uri_prefix"));
                linkInfo.setDeepLink(parameters.optString("deeplink"));
                // Each sub-object is built only when its trigger key exists, and its other fields
                // fall back to "" when absent. For example, social_title with no social_desc gives
                // an empty description.
                if (parameters.opt("android_package_name") != null) {
                    AndroidInfo androidInfo = new AndroidInfo();
                    androidInfo.setPackageName(parameters.optString("android_package_name"));
                    androidInfo.setFallbackUrl(parameters.optString("android_fallback_url"));
                    // Checked separately so that a missing key leaves the AndroidInfo's own
                    // default instead of writing 0.
                    if (parameters.opt("android_min_version") != null) {
                        androidInfo.setMinVersionCode(parameters.optLong("android_min_version"));
                    }
                    linkInfo.setAndroidInfo(androidInfo);
                }
                if (parameters.opt("social_title") != null) {
                    SocialCard socialCard = new SocialCard();
                    socialCard.setTitle(parameters.optString("social_title"));
                    socialCard.setDescription(parameters.optString("social_desc"));
                    socialCard.setImageUrl(parameters.optString("social_image"));
                    linkInfo.setSocialCard(socialCard);
                }

                if (parameters.opt("campaign_name") != null) {
                    CampaignInfo campaignInfo = new CampaignInfo();
                    campaignInfo.setName(parameters.optString("campaign_name"));
                    campaignInfo.setMedium(parameters.optString("campaign_medium"));
                    campaignInfo.setChannel(parameters.optString("campaign_channel"));
                    linkInfo.setCampaignInfo(campaignInfo);
                }

                request.setLinkInfo(linkInfo);
            }
        } else {
            // The request is still sent after this log, carrying no link data.
            Logger.e("AppLinkingSDK", "call setUriPrefix() or setLongLink() first.");
        }

        return request;
    }

    /**
     * Sends package name, app version and url as one JSON string through the LinksApi stored by
     * getAppLinking.
     */
    private Task<ResolvedLinkData> resolveWithLinksApi(String url) {

        JSONObject actionJson = new JSONObject();
        try {
            Context context = AGConnectInstance.getInstance().getContext();
            // putOpt skips null values, so a null url or an unknown app version simply omits that
            // key.
            actionJson.putOpt("packageName", context.getPackageName());
            actionJson.putOpt("appVersion", InputSanitizer.getAppVersion(context));
            actionJson.putOpt("url", url);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still sent below.
            Logger.e("AppLinkingSDK", "json error", e);
        }

        return linksApi.doWrite(new ResolveLinkCall(actionJson.toString(), analytics));
    }

    /**
     * Resolves the link through the backend query service; an empty url yields empty link data.
     */
    private Task<ResolvedLinkData> resolveWithQuery(final String url) {
        // A null or empty url completes successfully with empty link data and makes no network
        // request.
        if (url == null || url.length() == 0) {
            return Tasks.call(new Callable<ResolvedLinkData>() {
                @Override
                public ResolvedLinkData call() {
                    return new ResolvedLinkData(null);
                }
            });
        }

        // The app, client and product ids come from the services config, not from the link.
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(AGConnectInstance.getInstance().getContext());
        QueryLinkRequest request = new QueryLinkRequest();
        request.setAppId(config.getString("/client/app_id"));
        request.setClientId(config.getString("/client/client_id"));
        request.setProductId(config.getString("/client/product_id"));
        request.setShortOrLongUrl(url);

        final TaskCompletionSource<ResolvedLinkData> source = new TaskCompletionSource<>();

        // Captured before the request and later stored as the click time of the resolved data.
        final long startTime = System.currentTimeMillis();

        // The immediate executor runs these callbacks on whichever thread completes the query.
        RequestSender.queryLink(request).addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<QueryLinkResponse>() {
            @Override
            public void onSuccess(QueryLinkResponse response) {
                // A reply marked successful but without link info is also turned into an
                // AppLinkingException that carries the server's message and code.
                if (response.isSuccess() && response.getLinkInfo() != null) {
                    // Stays 0 when the link has no Android info.
                    long minVersion = 0;
                    if (response.getLinkInfo().getAndroidInfo() != null) {
                        minVersion = response.getLinkInfo().getAndroidInfo().getMinVersionCode();
                    }

                    // The url the caller passed, not a server value, becomes the agcLink.
                    AppLinkData data = new AppLinkData(url, response.getLinkInfo().getDeepLink(), minVersion, startTime);
                    source.setResult(new ResolvedLinkData(data));
                } else {
                    source.setException(new AppLinkingException(response.getRetMsg(), response.getRetCode()));
                }

            }
        }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                source.setException(e);
            }
        });

        return source.getTask();
    }

    /**
     * The request is sent even when buildCreateLinkRequest found neither a long link nor
     * parameters. Server rejections become AppLinkingException, and transport or token failures
     * pass through unchanged.
     */
    public Task<ShortAppLinking> createShortLink(JSONObject linkJson) {

        CreateLinkRequest request = buildCreateLinkRequest(linkJson);

        final TaskCompletionSource<ShortAppLinking> source = new TaskCompletionSource<>();

        RequestSender.createLink(request).addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<CreateLinkResponse>() {
            @Override
            public void onSuccess(CreateLinkResponse response) {
                if (response.isSuccess()) {
                    // Both the short link and the test link come straight from the response.
                    ShortAppLinking shortLink = new ShortAppLinking(response.getShortLink(), response.getTestLink());
                    source.setResult(shortLink);
                } else {
                    source.setException(new AppLinkingException(response.getRetMsg(), response.getRetCode()));
                }
            }
        }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                source.setException(e);
            }
        });

        return source.getTask();
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity activity, Intent intent) {
        // With no activity, LinksApi is bound to the application context instead.
        if (activity == null) {
            Context context = AGConnectInstance.getInstance().getContext();
            linksApi = new LinksApi(context);
        } else {
            linksApi = new LinksApi(activity);
        }
        
        // JSON with link data already resolved upstream; when present it is parsed locally.
        String agcLinkData = intent.getStringExtra("com.huawei.agc.links.AGC_LINK_DATA");

        // HMS without the extra resolves through LinksApi, and HMS with the extra parses the
        // extra. Without HMS, the extra is parsed if present; otherwise the backend is queried.
        Task<ResolvedLinkData> task;

        // HMS is available on the device
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(AGConnectInstance.getInstance().getContext()) == HuaweiApiAvailability.SUCCESS) {
            task = resolveWithLinksApi(intent.getDataString());

            // The pre-resolved JSON replaces the LinksApi task as the result returned to the
            // caller.
            if (agcLinkData != null) {
                task = parseResolvedLink(agcLinkData);
            }
        } else {
            if (agcLinkData == null) {
                // getDataString may be null here, which resolveWithQuery turns into empty link
                // data.
                task = resolveWithQuery(intent.getDataString());
            } else {
                task = parseResolvedLink(agcLinkData);
            }
        }

        return task;
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity activity, final Uri uri) {
        if (activity == null) {
            Context context = AGConnectInstance.getInstance().getContext();
            linksApi = new LinksApi(context);
        } else {
            linksApi = new LinksApi(activity);
        }

        Task<ResolvedLinkData> task;

        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(AGConnectInstance.getInstance().getContext()) == HuaweiApiAvailability.SUCCESS) {
            task = resolveWithLinksApi(uri.toString());
        } else {
            task = resolveWithQuery(uri.toString());
        }

        return task;
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Intent intent) {
        // Passing null makes the shared path bind LinksApi to the application context.
        return getAppLinking(null, intent);
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Uri uri) {
        return getAppLinking(null, uri);
    }
}
