// Stands in for the app's backend: okhttp's MockWebServer as an HTTPS tunnelling
// proxy for every host the app calls, answering only from a data folder the caller gives
// (<host>/<path>.json, any method; a missing file is a 404), and recording every request.
// It also stands in for Aliyun OSS's uploads: what the app puts is stored under the data folder at
// <bucket>.<endpoint host>/<object key>.
// A JUnit rule, or start()/stop() without JUnit; it sets the JVM's proxy and trust settings while
// it runs and puts back what was there after. An OkHttpClient trusts it only if built after start():
// under Robolectric, whose Application is made before rules run, use @LazyApplication(ON).
package backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ServerSocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import android.os.Looper;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import okio.ByteString;

public final class Backend extends ExternalResource {

    /** The hosts of the URLs in src/main/java, as wildcards where several share a parent. */
    private static final String[] HOSTS = {"*.example", "*.appmall.example", "*.bookcloud.example",
            "*.company.example", "*.course-files.example", "*.files.example", "*.host.example",
            "*.live.example", "*.media.example", "*.publisher.example", "*.reader.example",
            "*.service.example", "*.upload.example", "api.weixin.qq.com", "baidu.com"};
    private static final String[] SETTINGS = {"https.proxyHost", "https.proxyPort", "http.proxyHost",
            "http.proxyPort", "http.nonProxyHosts", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private static final String PASSWORD = "backend";
    /** One certificate per class loader, so clients the app keeps between tests still trust it. */
    private static HeldCertificate certificate;

    /** A request the app sent. */
    public static final class Request {
        public final String method, host, path, query, body;
        public final Headers headers;

        Request(String method, HttpUrl url, Headers headers, String body) {
            this.method = method;
            this.host = url.host();
            this.path = url.encodedPath();
            this.query = url.query();
            this.headers = headers;
            this.body = body;
        }
    }

    private final File data;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> saved = new HashMap<>();
    /** The parts of the OSS multipart uploads under way, by upload id and part number. */
    private final Map<String, Map<Integer, byte[]>> parts = new HashMap<>();
    /** The connections the app opened, which stop() closes itself. */
    private final List<Socket> connections = new ArrayList<>();
    private MockWebServer server;
    private SSLSocketFactory savedFactory;
    private File trustStore;

    public Backend(File data) {
        this.data = data;
    }

    public void start() throws IOException, GeneralSecurityException {
        HeldCertificate held = certificate();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING); // no line per request
        server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
        server.setProtocolNegotiationEnabled(false); // HTTP/1.1, whose requests name their Host
        server.setServerSocketFactory(new Connections());
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }

            @Override public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();

        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend", held.certificate());
        trustStore = File.createTempFile("backend", ".p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, PASSWORD.toCharArray());
        }
        for (String key : SETTINGS) {
            saved.put(key, System.getProperty(key));
        }
        String port = String.valueOf(server.getPort());
        set("https.proxyHost", server.getHostName());
        set("https.proxyPort", port);
        set("http.proxyHost", server.getHostName());
        set("http.proxyPort", port);
        set("http.nonProxyHosts", null);
        set("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        set("javax.net.ssl.trustStorePassword", PASSWORD);
        set("javax.net.ssl.trustStoreType", "PKCS12");
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(held.certificate()).build().sslSocketFactory());
    }

    public void stop() throws IOException {
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        for (String key : SETTINGS) {
            set(key, saved.get(key));
        }
        // Closing a TLS connection does not always end the server's read of the next request on
        // it (a connection the app keeps for reuse): closing the socket underneath does.
        synchronized (connections) {
            for (Socket connection : connections) {
                connection.close();
            }
        }
        server.shutdown();
        Files.deleteIfExists(trustStore.toPath());
    }

    @Override protected void before() throws Throwable {
        start();
    }

    @Override protected void after() {
        try {
            stop();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every request received so far. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests received so far for this path (without the query). */
    public synchronized List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) found.add(request);
        }
        return found;
    }

    /** Takes the first request for this path off the record, waiting for it up to 10 s while the app runs; fails if none came. */
    public Request take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            synchronized (this) {
                for (Request request : requests) {
                    if (request.path.equals(path)) {
                        requests.remove(request);
                        return request;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) throw new AssertionError("the app sent no request to " + path);
                wait(Math.min(left, 20));
            }
            // Under Robolectric the app may send it only once its main thread has run.
            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private MockResponse answer(RecordedRequest received) {
        if ("CONNECT".equals(received.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        // Tunnelled requests name a path; plain-HTTP proxy requests name the whole URL.
        String target = received.getRequestLine().split(" ")[1];
        HttpUrl url = target.startsWith("/")
                ? HttpUrl.get("https://" + received.getHeader("Host") + target) : HttpUrl.get(target);
        byte[] body = received.getBody().readByteArray();
        synchronized (this) {
            requests.add(new Request(received.getMethod(), url, received.getHeaders(), new String(body, StandardCharsets.UTF_8)));
            notifyAll();
        }
        File file = new File(data, url.host() + url.encodedPath() + ".json");
        MockResponse response;
        try {
            response = url.host().endsWith(".aliyuncs.com") ? oss(url, received.getMethod(), body)
                    : file.isFile()
                    ? new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                            .setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                    : new MockResponse().setResponseCode(404);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A plain-HTTP connection cannot stay open: the server expects TLS after each first request.
        return received.getTlsVersion() == null ? response.setHeader("Connection", "close") : response;
    }

    /**
     * Aliyun OSS's PutObject and multipart upload (initiate, upload part, complete): the object's
     * bytes go to <data>/<host>/<object key>; a part or an object is answered with its MD5 as the ETag.
     */
    private synchronized MockResponse oss(HttpUrl url, String method, byte[] body) throws IOException {
        String upload = url.queryParameter("uploadId");
        if (url.queryParameterNames().contains("uploads")) {
            upload = UUID.randomUUID().toString();
            parts.put(upload, new TreeMap<>());
            return new MockResponse().setBody("<InitiateMultipartUploadResult><UploadId>" + upload
                    + "</UploadId></InitiateMultipartUploadResult>");
        }
        if (upload != null && "PUT".equals(method)) {
            parts.get(upload).put(Integer.valueOf(url.queryParameter("partNumber")), body);
        } else {
            if (upload != null) { // complete: the parts in their order make the object
                Buffer object = new Buffer();
                for (byte[] part : parts.remove(upload).values()) {
                    object.write(part);
                }
                body = object.readByteArray();
            }
            File file = new File(data, url.host() + "/" + String.join("/", url.pathSegments()));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
        }
        String etag = "\"" + ByteString.of(body).md5().hex().toUpperCase() + "\"";
        return upload != null && "POST".equals(method)
                ? new MockResponse().setHeader("Content-Type", "application/xml")
                        .setBody("<CompleteMultipartUploadResult><ETag>" + etag + "</ETag></CompleteMultipartUploadResult>")
                : new MockResponse().setHeader("ETag", etag);
    }

    /** Makes the server's listening socket, which keeps what it accepts in connections. */
    private final class Connections extends ServerSocketFactory {
        @Override public ServerSocket createServerSocket() throws IOException {
            return new ServerSocket() {
                @Override public Socket accept() throws IOException {
                    Socket connection = super.accept();
                    synchronized (connections) {
                        connections.add(connection);
                    }
                    return connection;
                }
            };
        }

        @Override public ServerSocket createServerSocket(int port) {
            throw new UnsupportedOperationException();
        }

        @Override public ServerSocket createServerSocket(int port, int backlog) {
            throw new UnsupportedOperationException();
        }

        @Override public ServerSocket createServerSocket(int port, int backlog, InetAddress address) {
            throw new UnsupportedOperationException();
        }
    }

    private static synchronized HeldCertificate certificate() {
        if (certificate == null) {
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("backend stand-in");
            for (String host : HOSTS) {
                builder.addSubjectAlternativeName(host);
            }
            certificate = builder.build();
        }
        return certificate;
    }

    private static void set(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
