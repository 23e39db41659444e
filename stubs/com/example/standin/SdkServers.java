package com.example.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local stand-in servers for the example and the tests: one HTTP server on 127.0.0.1 that serves
 * the HJ SDK server stand-in (every path but /gata/) and the GATA collection server replacement
 * (/gata/TYPE). Point the settings hj.server at hjBaseUrl() and gata.server at gataBaseUrl().
 */
public class SdkServers {
    private final HttpServer server;
    private final ExecutorService executor;
    private final HJServerStandIn hj;
    private final GATACollector gata = new GATACollector();

    private SdkServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        hj = new HJServerStandIn(hjBaseUrl());
        server.createContext("/", hj::handle);
        server.createContext("/gata/", gata::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the servers on the port given, or on a free one for 0. */
    public static SdkServers start(int port) throws IOException {
        return new SdkServers(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String hjBaseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String gataBaseUrl() {
        return hjBaseUrl() + "/gata";
    }

    public HJServerStandIn hj() {
        return hj;
    }

    public GATACollector gata() {
        return gata;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Parses an application/x-www-form-urlencoded body. */
    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : body.split("&")) {
            String[] a = kv.split("=", 2);
            if (!kv.isEmpty()) {
                m.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length < 2 ? "" : URLDecoder.decode(a[1], StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
