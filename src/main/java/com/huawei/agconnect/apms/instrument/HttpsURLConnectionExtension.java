/*
 * Wraps an existing HttpsURLConnection and forwards every call to it, while building one HTTP
 * monitoring event per wrapper and passing it to EventReporter. All methods and the stream
 * listeners share a single HttpEventState. Calls that may touch the network create it on first use
 * and capture request details. Calls that read the response record response details while the
 * event is still open. The event is ended and reported when a returned stream completes or fails,
 * when the delegate throws, when getContent sees a known length, or on disconnect, and each of
 * these paths checks isComplete first. Exceptions from the delegate are recorded and then rethrown
 * unchanged.
 */
package com.huawei.agconnect.apms.instrument;

import com.huawei.agconnect.apms.collect.model.event.network.HttpEvent;
import com.huawei.agconnect.apms.instrument.io.InputStreamExtension;
import com.huawei.agconnect.apms.instrument.io.OutputStreamExtension;
import com.huawei.agconnect.apms.instrument.io.StreamStateEvent;
import com.huawei.agconnect.apms.instrument.io.StreamStateListener;
import com.huawei.agconnect.apms.EventReporter;
import com.huawei.agconnect.apms.ErrorInfoFactory;
import com.huawei.agconnect.apms.Logger;
import com.huawei.agconnect.apms.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Subclassing HttpsURLConnection lets callers use the wrapper wherever the platform type is
 * expected. Every overridden method works on httpsImpl, so the superclass instance only serves to
 * hold the URL.
 */
public class HttpsURLConnectionExtension extends HttpsURLConnection {
    private final static Logger LOG = LoggerFactory.getLogger();

    /**
     * Cached wrapper around the delegate's error stream. getErrorStream reuses it while it still
     * reports available bytes and replaces it once it is drained.
     */
    private InputStreamExtension errorStream = null;
    /**
     * Stays null until getHttpEventState first runs and is never reset afterwards. This gives at
     * most one event state per wrapper, shared with the anonymous stream listeners.
     */
    private HttpEventState httpEventState;
    /**
     * The real connection that does all I/O and holds all settings.
     */
    private HttpsURLConnection httpsImpl;

    public HttpsURLConnectionExtension(HttpsURLConnection httpsImpl) {
        // The superclass constructor needs a URL, so the delegate's URL is passed through; later
        // getURL calls still read from the delegate.
        super(httpsImpl.getURL());
        this.httpsImpl = httpsImpl;
    }

    @Override
    public String getCipherSuite() {
        return httpsImpl.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return httpsImpl.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        try {
            return httpsImpl.getServerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            // Recording the failure before rethrowing ends and reports the event if it was still
            // open, so a certificate lookup failure is counted as a failed request.
            error(e);
            throw e;
        }
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        httpsImpl.addRequestProperty(field, newValue);
    }

    @Override
    public void disconnect() {
        // Reports an event that no stream or error path has completed yet. If no monitored call
        // ever created the state, nothing is reported. Reporting happens before the delegate is
        // closed, so response data can still be read from it.
        if (httpEventState != null && !httpEventState.isComplete()) {
            addHttpEventAndErrorData(httpEventState);
        }
        httpsImpl.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return httpsImpl.usingProxy();
    }

    @Override
    public void connect() throws IOException {
        // The state is created before connecting, so request details are captured even if
        // connect() throws.
        getHttpEventState();
        try {
            httpsImpl.connect();
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }

    @Override
    public boolean getAllowUserInteraction() {
        return httpsImpl.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return httpsImpl.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        getHttpEventState();
        Object res;
        try {
            res = httpsImpl.getContent();
        } catch (IOException e) {
            error(e);
            throw e;
        }
        // A length of zero or more finishes the event here with that byte count. When
        // getContentLength returns -1 (unknown), the event stays open for a later call or for
        // disconnect to report.
        int bytes = httpsImpl.getContentLength();
        if (bytes >= 0) {
            HttpEventState state = getHttpEventState();
            if (!state.isComplete()) {
                state.setBytesReceived(bytes);
                addHttpEventAndErrorData(state);
            }
        }
        return res;
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        getHttpEventState();
        Object res;
        try {
            res = httpsImpl.getContent(classes);
        } catch (IOException e) {
            error(e);
            throw e;
        }
        // Unlike the no-argument getContent, this overload only records response details and
        // leaves the event open.
        checkResponse();
        return res;
    }
    @Override
    public String getContentEncoding() {
        // Header and metadata getters share one pattern: make sure the state exists, call the
        // delegate (which may send the request), and then record response details if the event is
        // still open.
        getHttpEventState();
        String res = httpsImpl.getContentEncoding();
        checkResponse();
        return res;
    }

    @Override
    public int getContentLength() {
        getHttpEventState();
        int res = httpsImpl.getContentLength();
        checkResponse();
        return res;
    }

    @Override
    public String getContentType() {
        getHttpEventState();
        String res = httpsImpl.getContentType();
        checkResponse();
        return res;
    }

    @Override
    public long getDate() {
        getHttpEventState();
        long res = httpsImpl.getDate();
        checkResponse();
        return res;
    }

    @Override
    public InputStream getErrorStream() {
        getHttpEventState();
        try {
            // Builds a new wrapper when none is cached or the cached one has no bytes available.
            // Otherwise the same wrapper is returned again, so its counting continues across
            // calls.
            if (errorStream == null || errorStream.available() == 0) {
                if (httpsImpl.getErrorStream() == null) {
                    // The delegate returned null, so null is passed back unwrapped and nothing is
                    // cached.
                    LOG.debug("error stream is null.");
                    return httpsImpl.getErrorStream();
                }
                errorStream = new InputStreamExtension(httpsImpl.getErrorStream(), true);
            }
        } catch (Throwable t) {
            // Any failure while wrapping, including from available(), falls back to the raw
            // delegate stream, so the caller still gets a stream but its bytes are not counted.
            LOG.warn("failed to get error stream: " + t.toString());
            return httpsImpl.getErrorStream();
        }
        return errorStream;
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        getHttpEventState();
        long res = httpsImpl.getHeaderFieldDate(field, defaultValue);
        checkResponse();
        return res;
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return httpsImpl.getInstanceFollowRedirects();
    }

    @Override
    public Permission getPermission() throws IOException {
        return httpsImpl.getPermission();
    }

    @Override
    public String getRequestMethod() {
        return httpsImpl.getRequestMethod();
    }

    @Override
    public int getResponseCode() throws IOException {
        getHttpEventState();
        int code;

        try {
            // Any IOException from fetching the code ends the event as a failure before it reaches
            // the caller.
            code = httpsImpl.getResponseCode();
        } catch (IOException e) {
            error(e);
            throw e;
        }
        checkResponse();
        return code;
    }

    @Override
    public String getResponseMessage() throws IOException {
        getHttpEventState();
        String res;

        try {
            res = httpsImpl.getResponseMessage();
        } catch (IOException e) {
            error(e);
            throw e;
        }
        checkResponse();
        return res;
    }

    @Override
    public void setChunkedStreamingMode(int size) {
        httpsImpl.setChunkedStreamingMode(size);
    }

    @Override
    public void setFixedLengthStreamingMode(int size) {
        httpsImpl.setFixedLengthStreamingMode(size);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        httpsImpl.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        try {
            httpsImpl.setRequestMethod(method);
        } catch (ProtocolException e) {
            // Calling error here creates the state if needed and can end and report the event even
            // though no request was sent.
            error(e);
            throw e;
        }
    }

    @Override
    public boolean getDefaultUseCaches() {
        return httpsImpl.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return httpsImpl.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return httpsImpl.getDoOutput();
    }


    @Override
    public long getExpiration() {
        getHttpEventState();
        long res = httpsImpl.getExpiration();
        checkResponse();
        return res;
    }

    @Override
    public String getHeaderField(int pos) {
        getHttpEventState();
        String res = httpsImpl.getHeaderField(pos);
        checkResponse();
        return res;
    }

    @Override
    public String getHeaderField(String field) {
        getHttpEventState();
        String res = httpsImpl.getHeaderField(field);
        checkResponse();
        return res;
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        getHttpEventState();
        int res = httpsImpl.getHeaderFieldInt(field, defaultValue);
        checkResponse();
        return res;
    }

    @Override
    public String getHeaderFieldKey(int pos) {
        getHttpEventState();
        String res = httpsImpl.getHeaderFieldKey(pos);
        checkResponse();
        return res;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        getHttpEventState();
        Map<String, List<String>> res = httpsImpl.getHeaderFields();
        checkResponse();
        return res;
    }

    @Override
    public long getIfModifiedSince() {
        getHttpEventState();
        long res = httpsImpl.getIfModifiedSince();
        checkResponse();
        return res;
    }


    @Override
    public InputStream getInputStream() throws IOException {
        // Declared final so the anonymous listener can capture it; it is the same object as the
        // httpEventState field.
        final HttpEventState httpsEventState = getHttpEventState();
        InputStreamExtension inputStream;
        try {
            // The wrapper is built inside the try, so an IOException from the delegate's
            // getInputStream is recorded as an error. Response details are inspected only after
            // the stream was obtained.
            inputStream = new InputStreamExtension(httpsImpl.getInputStream());
            HttpEventStateUtil.inspectAndInstrumentResponse(httpsEventState, httpsImpl);
        } catch (IOException e) {
            error(e);
            throw e;
        }
        inputStream.addStreamStateListener(new StreamStateListener() {
            @Override
            public void onStreamError(StreamStateEvent event) {
                // The partial byte count is stored only while the event is open. error() is called
                // in every case, but it reports only if the event is still open, so a stream error
                // after completion only updates the error message.
                if (!httpsEventState.isComplete()) {
                    httpsEventState.setBytesReceived(event.getBytes());
                }
                error(event.getException());
            }

            @Override
            public void onStreamComplete(StreamStateEvent event) {
                if (!httpsEventState.isComplete()) {
                    try {
                        // The status code is read again at stream end. A failure is only logged,
                        // so the event is still reported without a status.
                        httpsEventState.setStatusCode(httpsImpl.getResponseCode());
                    } catch (Throwable t) {
                        LOG.warn("failed to get status code: " + t.getMessage());
                    }

                    long received = httpsImpl.getContentLength();
                    long bytes = event.getBytes();
                    // The Content-Length header wins when known; -1 means unknown, so the counted
                    // bytes are used. For example, no header with 2048 bytes read gives 2048,
                    // while a header of 5000 gives 5000 even if the caller read less.
                    received = received < 0 ? bytes : received;
                    httpsEventState.setBytesReceived(received);
                    addHttpEventAndErrorData(httpsEventState);
                }
            }
        });
        return inputStream;
    }

    @Override
    public long getLastModified() {
        getHttpEventState();
        long res = httpsImpl.getLastModified();
        checkResponse();
        return res;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        final HttpEventState httpsEventState = getHttpEventState();
        OutputStreamExtension outputStream;
        try {
            outputStream = new OutputStreamExtension(httpsImpl.getOutputStream());
        } catch (IOException e) {
            error(e);
            throw e;
        }
        // An unset Content-Type request property is stored as an empty string, not null.
        String contentType = httpsImpl.getRequestProperty("Content-Type");
        httpsEventState.setContentType(contentType == null ? "" : contentType);
        outputStream.addStreamStateListener(new StreamStateListener() {
            @Override
            public void onStreamError(StreamStateEvent event) {
                if (!httpsEventState.isComplete()) {
                    httpsEventState.setBytesSent(event.getBytes());
                }
                error(event.getException());
            }

            @Override
            public void onStreamComplete(StreamStateEvent event) {
                if (!httpsEventState.isComplete()) {
                    try {
                        httpsEventState.setStatusCode(httpsImpl.getResponseCode());
                    } catch (Throwable t) {
                        LOG.warn("failed to get status code: " + t.getMessage());
                    }
                    // The declared request length overrides the counted bytes when it parses as a
                    // long. For example, "1024" gives 1024 bytes sent, while a non-numeric value
                    // is logged and the counted byte total is kept. When the property is absent,
                    // the counted bytes are used.
                    String contentLength = httpsImpl.getRequestProperty("Content-length");
                    long bytes = event.getBytes();
                    if (contentLength != null) {
                        try {
                            bytes = Long.parseLong(contentLength);
                        } catch (Throwable t) {
                            LOG.warn("failed to get content length: " + t.getMessage());
                        }
                    }
                    httpsEventState.setBytesSent(bytes);
                    addHttpEventAndErrorData(httpsEventState);
                }
            }
        });
        return outputStream;
    }


    @Override
    public int getReadTimeout() {
        return httpsImpl.getReadTimeout();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return httpsImpl.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return httpsImpl.getRequestProperty(field);
    }

    @Override
    public URL getURL() {
        return httpsImpl.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return httpsImpl.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        httpsImpl.setAllowUserInteraction(newValue);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        httpsImpl.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        httpsImpl.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        httpsImpl.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        httpsImpl.setDoOutput(newValue);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        httpsImpl.setIfModifiedSince(newValue);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        httpsImpl.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        httpsImpl.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        httpsImpl.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        return httpsImpl.toString();
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        // Unlike getServerCertificates, a peer verification failure here is rethrown without being
        // recorded on the event.
        try {
            return httpsImpl.getPeerPrincipal();
        } catch (SSLPeerUnverifiedException e) {
            throw e;
        }

    }

    @Override
    public Principal getLocalPrincipal() {
        return httpsImpl.getLocalPrincipal();
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        httpsImpl.setHostnameVerifier(v);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return httpsImpl.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        httpsImpl.setSSLSocketFactory(sf);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return httpsImpl.getSSLSocketFactory();
    }

    /**
     * Also creates the state if needed. Inspection is skipped once the event has ended, so later
     * header reads do not change data that was already reported.
     */
    private void checkResponse() {
        if (!getHttpEventState().isComplete()) {
            HttpEventStateUtil.inspectAndInstrumentResponse(getHttpEventState(), httpsImpl);
        }
    }

    private HttpEventState getHttpEventState() {
        if (httpEventState == null) {
            httpEventState = new HttpEventState();
            // Request details are taken from the delegate once, when the state is first created,
            // because the field is never cleared. Calling a monitored method early therefore
            // captures request settings as they stand at that moment.
            HttpEventStateUtil.inspectAndInstrument(httpEventState, httpsImpl);
        }
        return httpEventState;
    }

    private void error(Exception e) {
        // The state is fetched through getHttpEventState, so an error before any other monitored
        // call still produces an event.
        HttpEventState state = getHttpEventState();
        // The error message is recorded even if the event already ended; only the steps below
        // depend on the event being open.
        HttpEventStateUtil.setErrorMessageWithException(state, e);
        if (!state.isComplete()) {
            // Response details are gathered before end() so that, for example, a status code the
            // delegate already holds is part of the failed event.
            HttpEventStateUtil.inspectAndInstrumentResponse(state, httpsImpl);
            HttpEventData data = state.end();
            // A null result from end() means there is nothing to report, and the error is dropped
            // silently.
            if (data != null) {
                EventReporter.report(new HttpEvent(data, ErrorInfoFactory.create()));
            }
        }
    }

    private void addHttpEventAndErrorData(HttpEventState state) {
        // Callers check isComplete before calling, so end() is reached only for an open event.
        HttpEventData httpEventData = state.end();
        if (httpEventData != null) {
            // Events flagged as an error or failure carry extra info from ErrorInfoFactory;
            // successful ones are reported with the data alone.
            if (state.isErrorOrFailure()) {
                EventReporter.report(new HttpEvent(httpEventData, ErrorInfoFactory.create()));
            } else {
                EventReporter.report(new HttpEvent(httpEventData));
            }
        }
    }
}
