package com.huawei.agconnect.example;

import static org.junit.Assert.assertEquals;

import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.LoopbackServer;
import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import com.huawei.agconnect.apms.instrument.URLConnectionInstrumentation;
import com.huawei.agconnect.apms.instrument.okhttp2.OkHttp2Instrumentation;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * The apms example: one instrumented request with each client (HttpsURLConnection, okhttp2,
 * okhttp3) against loopback servers, then the events the instrumentation reported.
 * Run: mvn -B -Pexamples test -Dtest=ApmsExample
 */
@RunWith(RobolectricTestRunner.class)
public class ApmsExample {

    @Test
    public void example() throws Exception {
        // Three requests, one event each.
        assertEquals(3, run().size());
    }

    /** Makes the three requests and prints and returns the events they reported. */
    public static List<HttpEvent> run() throws Exception {
        // Events reported before this run, such as those from AGConnectExample in the same JVM,
        // are left out.
        int before = EventReporter.all().size();
        LoopbackServer https = LoopbackServer.https();
        LoopbackServer http = LoopbackServer.http();
        try {
            // The connection goes through the instrumentation entry as a rewritten call site
            // would, and comes back still an HttpsURLConnection.
            HttpsURLConnection conn = (HttpsURLConnection) URLConnectionInstrumentation.openConnection(
                    new URL(https.url("/apms/https?user=1")).openConnection());
            // Only this connection trusts the example's self-signed certificate.
            conn.setSSLSocketFactory(https.clientSocketFactory());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            // The body is read to its end before disconnect.
            while ((b = in.read()) != -1) {
                body.write(b);
            }
            in.close();
            conn.disconnect();
            System.out.println("[apms] HttpsURLConnection " + conn.getResponseCode() + ": " + body.toString("UTF-8"));

            com.squareup.okhttp.Request request2 = OkHttp2Instrumentation.newRequestBuilder(new com.squareup.okhttp.Request.Builder())
                    .url(http.url("/apms/okhttp2"))
                    .post(com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/plain"), "hello okhttp2"))
                    .build();
            com.squareup.okhttp.Response response2 = OkHttp2Instrumentation.newCall(new com.squareup.okhttp.OkHttpClient(), request2).execute();
            System.out.println("[apms] okhttp2 " + response2.code() + ": " + response2.body().string());

            okhttp3.Request request3 = OkHttp3Instrumentation.newRequestBuilder(new okhttp3.Request.Builder())
                    .url(http.url("/apms/okhttp3?code=404")).build();
            okhttp3.Response response3 = OkHttp3Instrumentation.newCall(new okhttp3.OkHttpClient(), request3).execute();
            System.out.println("[apms] okhttp3 " + response3.code() + ": " + response3.body().string());
        } finally {
            // Stopped in finally, so both servers are released even when a request throws.
            https.stop();
            http.stop();
        }
        List<HttpEvent> all = EventReporter.all();
        // A view of only this run's events, those after index before.
        List<HttpEvent> events = all.subList(before, all.size());
        for (HttpEvent event : events) {
            System.out.println("[apms] event " + event);
        }
        return events;
    }
}
