// Stand-in for the SDK's and the game's servers (not the real services): answers every .example host the code calls, from a data folder, reached through http.proxyHost/http.proxyPort.
// The https tracking host is reached through https.proxyHost/https.proxyPort: a CONNECT tunnel to an HttpsServer with the same handler,
// holding a self-signed certificate for track.channel.example that it makes at start (target/standin-tls.p12, no key is committed).
package standin;

import com.sm.avid.decode.AvidDecode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class StandInServer {

    private final File dataDir;
    private HttpServer server;
    private HttpsServer httpsServer;
    private ServerSocket tunnel;
    private SSLContext sslContext;

    // What the server kept, in arrival order.
    public final List<String> configRequests = new CopyOnWriteArrayList<>();  // decoded POST / bodies of config.sdkserver.example
    public final List<String> abtRequests = new CopyOnWriteArrayList<>();     // form bodies of /adConfig.php
    public final List<String> adInfoQueries = new CopyOnWriteArrayList<>();   // query of each POST /hg
    public final List<String> adInfoBodies = new CopyOnWriteArrayList<>();    // body of each POST /hg
    public final List<String> clickUrls = new CopyOnWriteArrayList<>();
    public final List<String> userIds = new CopyOnWriteArrayList<>();         // ids given by /register
    public final List<String[]> records = new CopyOnWriteArrayList<>();       // uploaded {net, type, date, key, value, ext}, decoded
    public volatile int installs;

    private StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static StandInServer start(File dataDir, int port) throws IOException {
        StandInServer s = new StandInServer(dataDir);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        s.sslContext = sslContext();
        // Loads the JDK's TLS classes now: under Robolectric, whose Conscrypt goes first before each test, they fail to load
        // (Conscrypt's EC parameters reject curves the JDK lists). Tests start the stand-in in @BeforeClass, before that.
        s.sslContext.createSSLEngine();
        s.httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.httpsServer.setHttpsConfigurator(new HttpsConfigurator(s.sslContext));
        s.httpsServer.createContext("/", s::handle);
        s.httpsServer.start();
        s.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(s::acceptTunnels);
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // For https.proxyPort.
    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    // Holds the stand-in's certificate: clients trust it through getSocketFactory().
    public SSLContext getSslContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
        httpsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    // Key and self-signed certificate for track.channel.example, made once by keytool into target/ (each test JVM reuses it).
    private static SSLContext sslContext() throws IOException {
        File store = new File("target/standin-tls.p12");
        char[] password = "standin".toCharArray();
        if (!store.isFile()) {
            store.getParentFile().mkdirs();
            File tmp = new File(store.getParentFile(), "standin-tls-" + ProcessHandle.current().pid() + ".tmp");
            tmp.delete();
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                    "-dname", "CN=track.channel.example", "-ext", "SAN=dns:track.channel.example",
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(),
                    "-storepass", new String(password), "-keypass", new String(password))
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            try {
                if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            try {
                Files.move(tmp.toPath(), store.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                tmp.delete();
                if (!store.isFile()) throw e; // else another JVM made it first
            }
        }
        try (InputStream in = new FileInputStream(store)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> tunnel(client));
            }
        } catch (IOException closed) {
            // stop()
        }
    }

    // "CONNECT host:port HTTP/1.1", then bytes both ways to the HttpsServer, whatever host was asked.
    private void tunnel(Socket client) {
        try (Socket c = client; Socket https = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            int b;
            while (head.indexOf("\r\n\r\n") < 0 && (b = in.read()) != -1) {
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            c.getOutputStream().flush();
            Thread up = daemon(() -> pump(c, https));
            pump(https, c);
            up.join();
        } catch (IOException | InterruptedException ignored) {
            // the client or the HttpsServer went away
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "standin-tunnel");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

            if (host.equals("config.sdkserver.example") && method.equals("POST") && path.equals("/")) {
                configRequests.add(AvidDecode.decodeTextForString(body, null));
                send(ex, 200, AvidDecode.encodeTextForString("{\"status\":200,\"data\":" + read("config.json") + "}", null));
            } else if (host.equals("config.sdkserver.example") && method.equals("POST") && path.equals("/adConfig.php")) {
                abtRequests.add(body);
                send(ex, 200, AvidDecode.encodeTextForString("{\"status\":200,\"data\":" + read("abt_config.json") + "}", null));
            } else if (host.equals("collect.adinfo.example") && method.equals("POST") && path.equals("/hg")) {
                adInfoQueries.add(query == null ? "" : query);
                adInfoBodies.add(body);
                send(ex, 200, "ok");
            } else if (host.equals("ranks.statserver.example") && path.equals("/ranks")) {
                JSONObject ranks = new JSONObject(read("ranks.json"));
                send(ex, 200, new JSONObject().put("ver", ranks.optString("ver")).put("img", ranks.optString("img")).toString());
            } else if ((host.equals("api.status.example") || host.equals("www.adstatus.example")) && path.equals("/app/status")) {
                JSONObject statuses = new JSONObject(read("status.json"));
                String pkg = param(query, "package_name");
                if (pkg != null && statuses.has(pkg)) {
                    send(ex, 200, new JSONObject().put("code", 200)
                            .put("data", new JSONObject().put("status", statuses.getString(pkg))).toString());
                } else {
                    send(ex, 200, new JSONObject().put("code", 404).toString());
                }
            } else if (host.equals("track.channel.example") && ex instanceof HttpsExchange) {
                handleTracking(ex, method, path, body);
            } else if (host.equals("update.config.example") && path.equals("/solitaire/config")) {
                byte[] bytes = Files.readAllBytes(new File(dataDir, "update.json").toPath());
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (bytes[i] - 0x2B); // ConfigCenter adds 0x2B back
                }
                send(ex, 200, bytes);
            } else if (host.equals("cdn.sdkserver.example") && path.startsWith("/click")) {
                clickUrls.add("http://" + host + path + (query == null ? "" : "?" + query));
                send(ex, 200, "ok");
            } else if (host.equals("cdn.sdkserver.example") && method.equals("GET")) {
                sendFile(ex, new File(new File(dataDir, "files"), path));
            } else {
                send(ex, 404, "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e));
        }
    }

    private void handleTracking(HttpExchange ex, String method, String path, String body) throws Exception {
        if (method.equals("POST") && path.equals("/register")) {
            String userId = "u" + (userIds.size() + 1);
            userIds.add(userId);
            send(ex, 200, new JSONObject().put("success", true).put("userId", userId).put("statusCode", 200).toString());
        } else if (method.equals("POST") && path.equals("/config")) {
            JSONObject tracking = new JSONObject(read("tracking.json"));
            send(ex, 200, new JSONObject().put("config_ver", tracking.optString("config_ver"))
                    .put("keys", tracking.optString("keys")).toString());
        } else if (method.equals("GET") && path.equals("/install")) {
            installs++;
            send(ex, 200, "ok");
        } else if (method.equals("POST") && path.equals("/data")) {
            // records "net|type|date|key|value|ext\n", key/value/ext URL-encoded, value also Crypto (URL-safe Base64)
            for (String line : body.split("\n")) {
                if (line.isEmpty()) continue;
                String[] f = line.split("\\|", -1);
                String value = URLDecoder.decode(f[4], "UTF-8");
                records.add(new String[]{f[0], f[1], f[2], URLDecoder.decode(f[3], "UTF-8"),
                        new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8),
                        URLDecoder.decode(f[5], "UTF-8")});
            }
            send(ex, 200, new JSONObject().put("content", "ok").put("date", System.currentTimeMillis()).toString());
        } else {
            send(ex, 404, "not found");
        }
    }

    // DownThread always sends "Range: bytes=N-" and accepts only 206.
    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(ex, 200, bytes);
            return;
        }
        int start = Integer.parseInt(range.replaceFirst("bytes=(\\d+)-.*", "$1"));
        if (start >= bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
        byte[] rest = new byte[bytes.length - start];
        System.arraycopy(bytes, start, rest, 0, rest.length);
        send(ex, 206, rest);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8).trim();
    }

    private static String param(String query, String name) throws Exception {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // java standin.StandInServer <data dir> <port>
    public static void main(String[] args) throws IOException {
        StandInServer s = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Stand-in server on 127.0.0.1:" + s.getPort() + " serving " + args[0]
                + ", https through the CONNECT tunnel on 127.0.0.1:" + s.getTunnelPort());
    }
}
