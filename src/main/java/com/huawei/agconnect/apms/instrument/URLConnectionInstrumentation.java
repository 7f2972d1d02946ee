package com.huawei.agconnect.apms.instrument;

import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * The entry that instrumented URL.openConnection call sites pass the new connection through.
 */
public class URLConnectionInstrumentation {

    /**
     * An HttpsURLConnection comes back wrapped so its request is reported; other connections come
     * back as they are.
     */
    public static URLConnection openConnection(URLConnection connection) {
        // Other connections, plain HttpURLConnection among them, come back unwrapped and are not
        // reported here.
        if (connection instanceof HttpsURLConnection) {
            return new HttpsURLConnectionExtension((HttpsURLConnection) connection);
        }
        return connection;
    }
}
