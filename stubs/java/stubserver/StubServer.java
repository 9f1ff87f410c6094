// Stand-in for the game SDK backend: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (key store made with keytool for the names in stubs/hosts), answering the client's paths from Backend's state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final String HOSTS_FILE = "stubs/hosts";
    public static final String KEY_STORE = "target/stub-server.jks";
    public static final String KEY_STORE_PASSWORD = "changeit";
    static final int HTTP_PORT = 80;
    static final int HTTPS_PORT = 443;

    private static boolean started;
    private static HttpServer[] servers;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: http://127.0.0.1:" + HTTP_PORT + " https://127.0.0.1:" + HTTPS_PORT
                + " for " + readHostNames());
        Thread.currentThread().join();
    }

    /**
     * Starts both servers once per JVM. When the ports are already bound by another process (a
     * server started with main), it returns quietly and the clients reach that one.
     */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            start();
        } catch (BindException e) {
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** The code text the scanner reads for a new login ticket of appId (the other screen's part). */
    public static String issueQrTicket(String appId) {
        return Backend.issueQrTicket(appId);
    }

    /** The next bind of this channel account meets the risk check (86154) until it is verified. */
    public static void requireRiskCheck(String channelAccount) {
        Backend.requireRiskCheck(channelAccount);
    }

    /** Publishes a patch for the hot-deploy config of gameId; returns its package id. */
    public static String publishPatch(String gameId, String name, byte[] content, boolean highPriority) {
        return Backend.publishPatch(gameId, name, content, highPriority);
    }

    /**
     * The test's view of what the server keeps for a user: {"roles":[…],"zone":{…},"orders":[…]}
     * as JSON text, null for an unknown uid.
     */
    public static String userRecord(String uid) {
        return Backend.userRecord(uid);
    }

    /** Takes both servers down (the network or the backend is unreachable) until ensureStarted. */
    public static synchronized void stop() {
        if (servers != null) {
            for (HttpServer server : servers) {
                server.stop(0);
            }
            servers = null;
        }
        started = false;
    }

    private static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        makeKeyStore();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            DataSdkRoutes.register(server);
            server.setExecutor(executor);
        }
        // The dispatcher threads take the daemon state of the thread that starts them, so an
        // in-process server does not keep the JVM alive after the tests or the demo are done.
        Thread starter = new Thread(() -> {
            http.start();
            https.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        servers = new HttpServer[]{http, https};
        started = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Backend.Request request = new Backend.Request(exchange.getRequestMethod(),
                    exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    new String(body, StandardCharsets.UTF_8),
                    (exchange.getLocalAddress().getPort() == HTTPS_PORT ? "https://" : "http://")
                            + exchange.getRequestHeaders().getFirst("Host"));
            Backend.Response response = Backend.handle(request);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(response.body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        in.close();
        return data;
    }

    /** Every host name of stubs/hosts, in file order. */
    static List<String> readHostNames() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(new File(HOSTS_FILE).toPath(), StandardCharsets.UTF_8)) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            String[] parts = text.split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Runs keytool when the key store is missing or older than the hosts file, with every host name
     * as a subject alternative name.
     */
    private static void makeKeyStore() throws IOException, InterruptedException {
        File store = new File(KEY_STORE);
        File hosts = new File(HOSTS_FILE);
        if (store.exists() && store.lastModified() >= hosts.lastModified()) {
            return;
        }
        List<String> names = readHostNames();
        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < names.size(); i++) {
            san.append(i == 0 ? "" : ",").append("DNS:").append(names.get(i));
        }
        store.getAbsoluteFile().getParentFile().mkdirs();
        Files.deleteIfExists(store.toPath());

        File keytool = new File(System.getProperty("java.home"), "bin/keytool");
        List<String> command = new ArrayList<>();
        command.add(keytool.exists() ? keytool.getPath() : "keytool");
        command.add("-genkeypair");
        command.add("-alias");
        command.add("stub-server");
        command.add("-keyalg");
        command.add("RSA");
        command.add("-keysize");
        command.add("2048");
        command.add("-validity");
        command.add("3650");
        command.add("-dname");
        command.add("CN=" + names.get(0));
        command.add("-ext");
        command.add(san.toString());
        command.add("-storetype");
        command.add("JKS");
        command.add("-keystore");
        command.add(store.getPath());
        command.add("-storepass");
        command.add(KEY_STORE_PASSWORD);
        command.add("-keypass");
        command.add(KEY_STORE_PASSWORD);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
