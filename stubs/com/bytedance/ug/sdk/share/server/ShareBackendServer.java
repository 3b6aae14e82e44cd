// Stand-in for the share backend (/share_strategy/v2/init/, /share_strategy/v1/info/, /ug_token/info/v1/):
// a local HTTP server on 127.0.0.1 (ephemeral port) answering from the data it is given.
package com.bytedance.ug.sdk.share.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ShareBackendServer {
    public static final String TOKEN_INFO_PATH = "/ug_token/info/v1/";

    private final HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public ShareBackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to put into ShareConfig.setHost. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What a path answers: HTTP status and JSON body. */
    public void answer(String path, int status, String body) {
        statuses.put(path, status);
        bodies.put(path, body);
    }

    /** The info the token lookup answers for a token (JSON object). */
    public void putToken(String token, String infoJson) {
        tokens.put(token, infoJson);
    }

    /** Paths and bodies received, as "path body". */
    public List<String> requests() {
        return requests;
    }

    public int count(String path) {
        int n = 0;
        for (String r : requests) {
            if (r.startsWith(path + " ")) {
                n++;
            }
        }
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(path + " " + body);
        int status = 404;
        String answer = "{}";
        if (TOKEN_INFO_PATH.equals(path)) {
            String info;
            try {
                info = tokens.get(new JSONObject(body).optString("token"));
            } catch (Exception e) {
                info = null;
            }
            if (info != null) {
                status = 200;
                answer = info;
            }
        } else if (statuses.containsKey(path)) {
            status = statuses.get(path);
            answer = bodies.get(path);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
