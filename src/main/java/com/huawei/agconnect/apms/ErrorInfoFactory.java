package com.huawei.agconnect.apms;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the error info of a failed request and cleans urls before they are recorded.
 */
public class ErrorInfoFactory {
    private static final Logger LOG = LoggerFactory.getLogger();

    // Frames of these packages are the instrumentation and the clients, not the caller.
    private static final String[] SKIPPED = {"com.huawei.agconnect.apms.", "com.squareup.okhttp.",
            "okhttp3.", "okio.", "java.", "javax.", "sun.", "jdk."};

    /**
     * Returns the url without user info and fragment, or null when it cannot be parsed.
     */
    public static String sanitizeUrl(String url) {
        if (url == null) {
            return null;
        }
        URL parsed;
        try {
            parsed = new URL(url);
        } catch (MalformedURLException e) {
            LOG.warn("invalid url: " + e.getMessage());
            return null;
        }
        StringBuilder sb = new StringBuilder(parsed.getProtocol()).append("://").append(parsed.getHost());
        // -1 means no explicit port; a default port is never added.
        if (parsed.getPort() != -1) {
            sb.append(':').append(parsed.getPort());
        }
        sb.append(parsed.getPath().length() == 0 ? "/" : parsed.getPath());
        if (parsed.getQuery() != null) {
            sb.append('?').append(parsed.getQuery());
        }
        return sb.toString();
    }

    public static ErrorInfo create() {
        Thread thread = Thread.currentThread();
        // Stays empty when every frame is skipped.
        String callSite = "";
        // The first frames are Thread.getStackTrace and this factory, dropped by the "java." and
        // apms prefixes.
        for (StackTraceElement element : thread.getStackTrace()) {
            if (!isSkipped(element.getClassName())) {
                callSite = element.toString();
                break;
            }
        }
        return new ErrorInfo(System.currentTimeMillis(), thread.getName(), callSite);
    }

    private static boolean isSkipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
