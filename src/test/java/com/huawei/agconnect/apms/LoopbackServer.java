package com.huawei.agconnect.apms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Loopback HTTP(S) server for the apms tests and example: answers "METHOD PATH BYTES_RECEIVED"
 * with the status of a leading "code=NNN" query. HTTPS uses a self-signed certificate made at
 * start, trusted only by clientSocketFactory().
 */
public class LoopbackServer {
    private static final char[] PASSWORD = "loopback".toCharArray();
    private final HttpServer server;
    private SSLSocketFactory clientSocketFactory;

    /**
     * Every path answers with its method, path and received byte count. For example, "GET /data 0"
     * is 11 bytes.
     */
    private LoopbackServer(HttpServer server) {
        this.server = server;
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                int received = 0;
                // The request body is drained and counted before the response is sent.
                while (in.read() != -1) {
                    received++;
                }
                String query = exchange.getRequestURI().getQuery();
                // Exactly three digits after "code=" set the status, so "code=404&x=1" gives 404.
                // A shorter query throws.
                int code = query != null && query.startsWith("code=") ? Integer.parseInt(query.substring(5, 8)) : 200;
                byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + received)
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
                exchange.sendResponseHeaders(code, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public static LoopbackServer http() throws IOException {
        // Port 0 lets the system pick a free port. url() reads the chosen port back.
        return new LoopbackServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    /**
     * The key pair and certificate are new each call, so a client only connects when it uses this
     * server's clientSocketFactory().
     */
    public static LoopbackServer https() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        Certificate cert = selfSigned(pair);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        // The key store needs a password, and the key manager factory must be given the same one.
        keys.setKeyEntry("server", pair.getPrivate(), PASSWORD, new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        // The client trusts only this one certificate, not the platform's default authorities.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        LoopbackServer loopback = new LoopbackServer(server);
        loopback.clientSocketFactory = clientContext.getSocketFactory();
        return loopback;
    }

    /** A URL on this server, e.g. url("/data?code=404"). */
    public String url(String pathAndQuery) {
        String scheme = server instanceof HttpsServer ? "https" : "http";
        return scheme + "://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    public SSLSocketFactory clientSocketFactory() {
        return clientSocketFactory;
    }

    public void stop() {
        server.stop(0);
    }

    /** A loopback port that nothing listens on. */
    public static int closedPort() throws IOException {
        // The port is bound and then released, so a connection to it is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    // X.509 v3 certificate for CN and IP 127.0.0.1, valid for a day, signed by its own key.
    private static Certificate selfSigned(KeyPair pair) throws Exception {
        byte[] ecdsaSha256 = {0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x04, 0x03, 0x02};
        byte[] commonName = {0x06, 0x03, 0x55, 0x04, 0x03};
        byte[] subjectAltName = {0x06, 0x03, 0x55, 0x1d, 0x11};
        byte[] algorithm = der(0x30, ecdsaSha256);
        byte[] name = der(0x30, der(0x31, der(0x30, commonName, der(0x0c, "127.0.0.1".getBytes("UTF-8")))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // Valid from an hour before now, which tolerates small clock differences, until a day
        // after now. The times use the UTCTime format.
        byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 3600000L)).getBytes("US-ASCII")),
                der(0x17, utc.format(new Date(now + 86400000L)).getBytes("US-ASCII")));
        byte[] ipAddress = der(0x30, subjectAltName, der(0x04, der(0x30, der(0x87, new byte[]{127, 0, 0, 1}))));
        // Version field 2 means X.509 v3, needed for the extension. The serial number is 1, and
        // issuer and subject are the same name.
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[]{2})), der(0x02, new byte[]{1}), algorithm, name,
                validity, name, pair.getPublic().getEncoded(), der(0xa3, der(0x30, ipAddress)));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(pair.getPrivate());
        signer.update(tbs);
        // The leading 0 in the bit string is the count of unused bits that DER requires before the
        // signature.
        byte[] cert = der(0x30, tbs, algorithm, der(0x03, new byte[]{0}, signer.sign()));
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
    }

    // One DER element: tag, length, then the parts' bytes.
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        out.write(tag);
        if (length >= 256) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length >= 128) {
            out.write(0x81);
        }
        out.write(length & 0xff);
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
