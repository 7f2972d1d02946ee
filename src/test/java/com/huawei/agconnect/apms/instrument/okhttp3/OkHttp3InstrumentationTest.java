package com.huawei.agconnect.apms.instrument.okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.LoopbackServer;
import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OkHttp3InstrumentationTest {
    private final OkHttpClient client = new OkHttpClient();
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // Events build up in a shared reporter, so each test starts from empty. onlyEvent depends
        // on this.
        EventReporter.clear();
        server = LoopbackServer.http();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Request request(String url) {
        return OkHttp3Instrumentation.newRequestBuilder(new Request.Builder()).url(url).build();
    }

    /**
     * Fails unless exactly one event was reported, so an event reported twice for one call is
     * caught here.
     */
    private static HttpEvent onlyEvent() {
        List<HttpEvent> events = EventReporter.all();
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void executeReportsOneEvent() throws Exception {
        Request request = OkHttp3Instrumentation.newRequestBuilder(new Request.Builder())
                .url(server.url("/two?id=7")).post(RequestBody.create(MediaType.parse("text/plain"), "abc")).build();
        Response response = OkHttp3Instrumentation.newCall(client, request).execute();
        // The server echoes method, path and request body length. "abc" is 3 bytes, which gives
        // "POST /two 3".
        assertEquals("POST /two 3", response.body().string());

        HttpEvent event = onlyEvent();
        // The reported URL drops the query string "?id=7".
        assertEquals(server.url("/two"), event.getHttpEventData().getUrl());
        assertEquals("POST", event.getHttpEventData().getHttpMethod());
        assertEquals(200, event.getHttpEventData().getStatusCode());
        assertEquals(3, event.getHttpEventData().getBytesSent());
        // 11 is the length of the echoed body "POST /two 3".
        assertEquals(11, event.getHttpEventData().getBytesReceived());
        assertNull(event.getErrorInfo());
    }

    @Test
    public void errorStatusReportsWithErrorInfoAndKeepsBody() throws Exception {
        Response response = OkHttp3Instrumentation.newCall(client, request(server.url("/two?code=500"))).execute();
        assertEquals(500, response.code());
        // The body can still be read after the instrumentation has seen the response.
        assertEquals("GET /two 0", response.body().string());

        HttpEvent event = onlyEvent();
        assertEquals(500, event.getHttpEventData().getStatusCode());
        assertNotNull(event.getErrorInfo());
    }

    @Test
    public void enqueueReportsBeforeTheCallback() throws Exception {
        // Results come from the callback thread. Each poll has a timeout, so a callback that never
        // runs fails the test instead of hanging it.
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                results.add(EventReporter.all());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                results.add(response.body().string());
                // Reading the reporter inside the callback proves the event was reported before
                // the callback ran.
                results.add(EventReporter.all());
            }
        };
        OkHttp3Instrumentation.newCall(client, request(server.url("/async"))).enqueue(callback);
        assertEquals("GET /async 0", results.poll(10, TimeUnit.SECONDS));
        assertEquals(1, ((List<?>) results.poll(10, TimeUnit.SECONDS)).size());

        // Cleared so the failure case sees only its own event.
        EventReporter.clear();
        // Nothing listens on this port, so the connection fails and onFailure runs.
        OkHttp3Instrumentation.newCall(client, request("http://127.0.0.1:" + LoopbackServer.closedPort() + "/down"))
                .enqueue(callback);
        List<?> seen = (List<?>) results.poll(10, TimeUnit.SECONDS);
        assertEquals(1, seen.size());
        HttpEvent event = (HttpEvent) seen.get(0);
        assertTrue(event.getHttpEventData().getErrorMessage().contains("ConnectException"));
        assertNotNull(event.getErrorInfo());
    }
}
