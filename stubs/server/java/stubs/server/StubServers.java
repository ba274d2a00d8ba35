// Stand-in for the remote servers the app calls, run in-process for the app's tests and the start example:
// picasso + avatar content (http :80), videowp content (https :443), business API (https :8099). Not production code.
// Also holds the shared helpers: query parsing, a tiny JSON writer, responses and static files from the data folder.
package stubs.server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public final class StubServers {
    static final String JSON = "application/json; charset=utf-8";
    private static boolean started;
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private StubServers() {}

    /** Starts all three listeners once; later calls do nothing. All threads are daemons. */
    public static synchronized void start() {
        if (started) return;
        List<HttpServer> servers = new ArrayList<>();
        Exception[] failure = {null};
        // HttpServer's dispatcher thread inherits daemon status from the thread calling start().
        Thread t = new Thread(() -> {
            try {
                servers.add(listen(HttpServer.create(addr(80), 50), ContentServer::picasso));
                HttpsConfigurator tls = new HttpsConfigurator(sslContext());
                HttpsServer https = HttpsServer.create(addr(443), 50);
                https.setHttpsConfigurator(tls);
                servers.add(listen(https, ContentServer::videowp));
                HttpsServer business = HttpsServer.create(addr(8099), 50);
                business.setHttpsConfigurator(tls);
                servers.add(listen(business, BusinessServer::handle));
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "stub-servers-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (failure[0] != null) {
            servers.forEach(s -> s.stop(0));
            throw new IllegalStateException("stub servers failed to start: " + failure[0], failure[0]);
        }
        started = true;
    }

    private static InetSocketAddress addr(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    private static HttpServer listen(HttpServer s, HttpHandler h) {
        s.createContext("/", ex -> guarded(ex, h));
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread th = new Thread(r, "stub-http-" + s.getAddress().getPort());
            th.setDaemon(true);
            return th;
        }));
        s.start();
        return s;
    }

    private static void guarded(HttpExchange ex, HttpHandler h) {
        try {
            h.handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
            try { if (ex.getResponseCode() < 0) send(ex, 500, "text/plain", ("stub error: " + e).getBytes(StandardCharsets.UTF_8)); }
            catch (IOException ignored) {}
        } finally {
            ex.close();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "stubs/stub-keystore.p12");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static Path data() {
        return Paths.get(System.getProperty("stubs.data", "stubs/data"));
    }

    // ---- requests ----

    static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static int intParam(Map<String, String> q, String key, int def) {
        try { return Integer.parseInt(q.getOrDefault(key, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    // ---- responses ----

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static void json(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, JSON, toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static void notFound(HttpExchange ex) throws IOException {
        json(ex, 404, obj("msg", "not found", "path", ex.getRequestURI().getPath()));
    }

    /** GET /img/<name>.png (one of the PNGs in data/img, picked by the number in name) and /video/<k>.mp4. */
    static boolean serveStatic(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        if (p.startsWith("/img/") && p.endsWith(".png")) {
            String[] pngs = data().resolve("img").toFile().list((d, n) -> n.endsWith(".png"));
            Arrays.sort(pngs);
            String digits = p.substring(5).replaceAll("\\D", "");
            long n = digits.isEmpty() ? p.hashCode() & 0x7fffffff : Long.parseLong(digits.substring(Math.max(0, digits.length() - 9)));
            send(ex, 200, "image/png", file("img/" + pngs[(int) (n % pngs.length)]));
        } else if (p.startsWith("/video/") && p.endsWith(".mp4")) {
            send(ex, 200, "video/mp4", file("video.mp4"));
        } else {
            return false;
        }
        return true;
    }

    private static byte[] file(String rel) {
        return FILES.computeIfAbsent(rel, r -> {
            try { return Files.readAllBytes(data().resolve(r)); } catch (IOException e) { throw new UncheckedIOException(e); }
        });
    }

    // ---- tiny JSON writer: Map, Collection, String, Number, Boolean, null ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String toJson(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map<?, ?> m) {
            char sep = '{';
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ',';
            }
            b.append(m.isEmpty() ? "{}" : "}");
        } else if (o instanceof Collection<?> c) {
            char sep = '[';
            for (Object e : c) { b.append(sep); write(b, e); sep = ','; }
            b.append(c.isEmpty() ? "[]" : "]");
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
