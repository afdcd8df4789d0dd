/*
 * Server stand-in (stubs/server): a small working replacement of the app's backend, which can't
 * be had. A plain JDK HTTP server that answers the paths the app calls, whatever the host name
 * (stubs/hosts maps them all to 127.0.0.1), on HTTP ports 80 and 8005 and HTTPS port 443, doing
 * the work on the state it keeps in memory (State, seeded from stubs/server/seed.json).
 *
 * Tests: StubServer.start() (idempotent, one server per JVM; StubServer.state() to read what it
 * holds, StubServer.reset() to go back to the seed). Alone: see main().
 *
 * Each area of the app has its own class of handlers (ShellArea, UserArea, ...), listed in AREAS.
 * Not every path the code names is answered: /api/skin/firstpage/ and /api/cosmeticmanage/commendproduct/
 * of SkinTwoMainActivity, /api/text/uv/ of SkinHealthySunshineFragment, /api/syncdb/pullcosmetic/ and
 * pushcosmetic/ of dao.DataSyncDao, UpdateDetailsActivity's page and BindBleProductListAdapter's package, which
 * nothing in the live app opens, and the help and English about pages get a 404 (README).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The handler of one path. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    /** An area of the app: registers the handlers of the paths it calls. */
    public interface Area {
        void register(StubServer server);
    }

    private static final Area[] AREAS = {new ShellArea(), new UserArea(), new CosmeticArea(), new BalanceArea(), new SprayArea(), new SteamArea(), new SkinArea(), new CosmeticAddArea()};

    private static StubServer instance;

    private final State state = new State();
    /** Routes by path; a route ending in "/" also takes "key/value" segments after it. */
    private final Map<String, Handler> routes = new TreeMap<String, Handler>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ExecutorService executor;

    private StubServer() {
        for (Area area : AREAS) area.register(this);
    }

    /** Registers the handler of a path, e.g. "/api/my/getinfo/". */
    public void on(String path, Handler handler) {
        if (routes.put(path, handler) != null) throw new IllegalStateException("route twice: " + path);
    }

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer server = new StubServer();
            try {
                server.listen();
            } catch (Exception e) {
                server.close();
                throw new IllegalStateException("stub server: can't start: " + e, e);
            }
            instance = server;
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                public void run() {
                    stop();
                }
            }));
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /** The state of the running server (starting it if needed). */
    public static State state() {
        return start().state;
    }

    /** Back to the seed data: no accounts, codes, records or requests. */
    public static void reset() {
        state().reset();
    }

    /**
     * Ports: -Dstubserver.portBase=N adds N to 80, 8005 and 443 (default 0). The address:
     * -Dstubserver.bind (default 127.0.0.1). The key store: -Dstubserver.keystore, else
     * javax.net.ssl.trustStore, else target/stub-server.jks (password changeit).
     */
    private void listen() throws Exception {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int base = Integer.getInteger("stubserver.portBase", 0);
        InetAddress address = InetAddress.getByAddress(ipBytes(System.getProperty("stubserver.bind", "127.0.0.1")));
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        HttpHandler dispatcher = this::dispatch;
        for (int port : new int[]{80 + base, 8005 + base}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 50);
            servers.add(server);
            server.createContext("/", dispatcher);
            server.setExecutor(executor);
            server.start();
        }
        SSLContext ssl = sslContext();
        if (ssl != null) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443 + base), 50);
            servers.add(server);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", dispatcher);
            server.setExecutor(executor);
            server.start();
        }
        State.log("listening on " + address.getHostAddress() + " ports " + (80 + base) + ", " + (8005 + base)
                + (ssl != null ? ", https " + (443 + base) : " (no key store: no https)"));
    }

    private static byte[] ipBytes(String ip) {
        String[] parts = ip.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) bytes[i] = (byte) Integer.parseInt(parts[i]);
        return bytes;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubserver.keystore", System.getProperty("javax.net.ssl.trustStore"));
        File file = new File(path != null ? path : "target/stub-server.jks");
        if (!file.isFile()) return null;
        char[] password = System.getProperty("stubserver.keystorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void close() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
        if (executor != null) executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) {
        try {
            Call call = new Call(exchange, state);
            String host = exchange.getRequestHeaders().getFirst("Host");
            state.logRequest((exchange instanceof HttpsExchange ? "https " : "") + call.method + " " + call.path + " " + call.params);
            Handler handler = null;
            // the longest route that the path starts with, ending at a "/"
            String route = null;
            for (Map.Entry<String, Handler> entry : routes.entrySet()) {
                String key = entry.getKey();
                boolean match = call.path.equals(key) || call.path.equals(key.substring(0, key.length() - 1))
                        || (key.endsWith("/") && call.path.startsWith(key));
                if (match && (route == null || key.length() > route.length())) {
                    route = key;
                    handler = entry.getValue();
                }
            }
            byte[] photo = handler == null && call.method.equals("GET") ? state.photoFile(call.path) : null;
            if (photo != null) {
                // an uploaded photo, at its save-key on the image hosts (as UpYun serves its bucket)
                String type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(photo));
                call.send(200, type != null ? type : "image/jpeg", photo);
                return;
            }
            if (handler == null) {
                State.log("no handler: " + call.method + " http://" + host + call.path);
                call.text(404, "text/plain; charset=utf-8", "no such path: " + call.path);
                return;
            }
            if (call.path.length() > route.length()) call.addPathParams(call.path.substring(route.length()));
            handler.handle(call);
            if (!call.answered()) call.fail("500", "no answer");
        } catch (Throwable e) {
            State.log("error on " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Starts the server alone, until the process is stopped:
     * java -cp <test classes>:<fastjson jar> -Djavax.net.ssl.trustStore=target/stub-server.jks stubserver.StubServer
     */
    public static void main(String[] args) throws Exception {
        start();
        State.log("running; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
