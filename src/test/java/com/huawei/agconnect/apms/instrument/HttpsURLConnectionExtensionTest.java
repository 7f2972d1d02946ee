package com.huawei.agconnect.apms.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.LoopbackServer;
import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class HttpsURLConnectionExtensionTest {
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        EventReporter.clear();
        server = LoopbackServer.https();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpsURLConnection open(String url) throws IOException {
        // The connection must come back wrapped as the extension, or no events would be reported.
        HttpsURLConnection conn = (HttpsURLConnection) URLConnectionInstrumentation.openConnection(new URL(url).openConnection());
        assertTrue(conn instanceof HttpsURLConnectionExtension);
        // Without this factory the handshake fails, because the server certificate is self-signed.
        conn.setSSLSocketFactory(server.clientSocketFactory());
        return conn;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    private static HttpEvent onlyEvent() {
        List<HttpEvent> events = EventReporter.all();
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void getReadToEndReportsOneEventWithUrlCutAndNoCredentials() throws Exception {
        // Adds user info and a query to the URL. The reported URL must drop both.
        String url = server.url("/data?token=secret").replace("https://", "https://user:pw@");
        HttpsURLConnection conn = open(url);
        assertEquals("GET /data 0", readAll(conn.getInputStream()));
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();

        HttpEvent event = onlyEvent();
        assertEquals(server.url("/data"), event.getHttpEventData().getUrl());
        assertEquals("GET", event.getHttpEventData().getHttpMethod());
        assertEquals(200, event.getHttpEventData().getStatusCode());
        assertEquals(0, event.getHttpEventData().getBytesSent());
        // Counts the response body "GET /data 0", which is 11 bytes.
        assertEquals(11, event.getHttpEventData().getBytesReceived());
        assertEquals("text/plain", event.getHttpEventData().getContentType());
        assertTrue(event.getHttpEventData().getTime() >= 0);
        assertNull(event.getErrorInfo());
    }

    @Test
    public void postReportsBytesSentOnceWhenOutputCloses() throws Exception {
        HttpsURLConnection conn = open(server.url("/post"));
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write("hello".getBytes("UTF-8"));
        // Closing the output ends the sent count at 5 bytes. The event is still reported only
        // once.
        out.close();
        assertEquals("POST /post 5", readAll(conn.getInputStream()));
        conn.disconnect();

        HttpEvent event = onlyEvent();
        assertEquals("POST", event.getHttpEventData().getHttpMethod());
        assertEquals(5, event.getHttpEventData().getBytesSent());
        assertEquals(200, event.getHttpEventData().getStatusCode());
    }

    @Test
    public void disconnectWithoutReadingReportsOnce() throws Exception {
        HttpsURLConnection conn = open(server.url("/head"));
        // Reading the status alone reports nothing. The event is reported on the first disconnect
        // only.
        assertEquals(200, conn.getResponseCode());
        assertTrue(EventReporter.all().isEmpty());
        conn.disconnect();
        conn.disconnect();

        HttpEvent event = onlyEvent();
        assertEquals(200, event.getHttpEventData().getStatusCode());
        // The bytes received are 11 even though the body was never read.
        assertEquals(11, event.getHttpEventData().getBytesReceived());
    }

    @Test
    public void errorStatusReportsWithErrorInfo() throws Exception {
        HttpsURLConnection conn = open(server.url("/missing?code=404"));
        assertEquals(404, conn.getResponseCode());
        // A 404 body is read from the error stream, and the event carries error info.
        assertEquals("GET /missing 0", readAll(conn.getErrorStream()));
        conn.disconnect();

        HttpEvent event = onlyEvent();
        assertEquals(server.url("/missing"), event.getHttpEventData().getUrl());
        assertEquals(404, event.getHttpEventData().getStatusCode());
        assertNotNull(event.getErrorInfo());
    }

    @Test
    public void ioExceptionReportsWithErrorInfo() throws Exception {
        // Connecting to the closed port is refused, giving a ConnectException and status 0.
        HttpsURLConnection conn = open("https://127.0.0.1:" + LoopbackServer.closedPort() + "/down");
        try {
            conn.getInputStream();
            fail();
        } catch (IOException expected) {
        }
        conn.disconnect();

        HttpEvent event = onlyEvent();
        assertTrue(event.getHttpEventData().getErrorMessage().contains("ConnectException"));
        assertEquals(0, event.getHttpEventData().getStatusCode());
        assertNotNull(event.getErrorInfo());
    }
}
