// Stand-in for the SDK's pay API and message socket servers, for tests and local runs.
// Listens on 127.0.0.1 and answers from the data it is given:
//   {"goods":[{"product_id":..., ...}], "blocked_open_ids":[...]}
// GET  /gsdk/pay/goods  (query)  -> {"code":0,"msg":"success","data":{"goods":[...]}}
// POST /gsdk/pay/order  (form)   -> {"code":0,"msg":"success","data":{"order_id":...,"product_id":...,...}}
// A blocked sdk_open_id gets code -4001, an unknown product code -1; a request missing
// sdk_open_id (or product_id for an order) gets HTTP 400 with no body.
// Any other path answers with what was sent (method, path, query, headers, body) as JSON.
// A websocket upgrade on any path echoes every text/binary frame back.
// Run: java -cp <classes and gson> standin.PayServer data.json [port]
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer implements AutoCloseable {
    private final ServerSocket socket;
    private final JsonObject data;
    private final AtomicInteger orderSeq = new AtomicInteger();

    public PayServer(JsonObject data, int port) throws IOException {
        this.data = data;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    if (socket.isClosed()) {
                        s.close();
                    } else {
                        new Thread(() -> serve(s)).start();
                    }
                } catch (IOException ignored) {
                }
            }
        }, "pay-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)).getAsJsonObject();
        PayServer server = new PayServer(data, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                echoSocket(headers.get("sec-websocket-key"), in, out);
                return;
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            String[] target = line[1].split("\\?", 2);
            Map<String, String> params = parseForm(target.length > 1 ? target[1] : "");
            String form = new String(body, StandardCharsets.UTF_8);
            if (String.valueOf(headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(form));
            }
            JsonObject answer;
            if (target[0].equals("/gsdk/pay/goods")) {
                answer = params.containsKey("sdk_open_id") ? goods(params) : null;
            } else if (target[0].equals("/gsdk/pay/order")) {
                answer = params.containsKey("sdk_open_id") && params.containsKey("product_id") ? order(params) : null;
            } else {
                answer = new JsonObject();
                answer.addProperty("method", line[0]);
                answer.addProperty("path", target[0]);
                answer.add("query", new Gson().toJsonTree(parseForm(target.length > 1 ? target[1] : "")));
                answer.add("headers", new Gson().toJsonTree(headers));
                answer.addProperty("body", form);
            }
            byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            out.write(((answer == null ? "HTTP/1.1 400 Bad Request" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (Exception ignored) {
        }
    }

    private JsonObject goods(Map<String, String> params) {
        JsonObject data = new JsonObject();
        data.add("goods", this.data.getAsJsonArray("goods"));
        return blocked(params) ? reply(-4001, "not allowed for this account", null) : reply(0, "success", data);
    }

    private JsonObject order(Map<String, String> params) {
        if (blocked(params)) {
            return reply(-4001, "not allowed for this account", null);
        }
        for (JsonElement g : data.getAsJsonArray("goods")) {
            JsonObject product = g.getAsJsonObject();
            if (product.get("product_id").getAsString().equals(params.get("product_id"))) {
                JsonObject order = product.deepCopy();
                order.addProperty("order_id", "order-" + orderSeq.incrementAndGet());
                order.addProperty("sdk_open_id", params.get("sdk_open_id"));
                order.addProperty("role_id", params.get("role_id"));
                order.addProperty("server_id", params.get("server_id"));
                return reply(0, "success", order);
            }
        }
        return reply(-1, "unknown product " + params.get("product_id"), null);
    }

    private boolean blocked(Map<String, String> params) {
        JsonArray blocked = data.getAsJsonArray("blocked_open_ids");
        return blocked != null && blocked.contains(new Gson().toJsonTree(params.get("sdk_open_id")));
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    /** RFC 6455 handshake, then each data frame goes back unmasked; ping gets pong, close ends. */
    private static void echoSocket(String key, InputStream in, OutputStream out) throws Exception {
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        DataInputStream din = new DataInputStream(in);
        while (true) {
            int b0 = din.readUnsignedByte();
            int b1 = din.readUnsignedByte();
            long len = b1 & 0x7f;
            if (len == 126) {
                len = din.readUnsignedShort();
            } else if (len == 127) {
                len = din.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                din.readFully(mask);
            }
            byte[] payload = new byte[(int) len];
            din.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = b0 & 0x0f;
            writeFrame(out, opcode == 9 ? 0x8A : b0, payload);
            if (opcode == 8) {
                return;
            }
        }
    }

    private static void writeFrame(OutputStream out, int b0, byte[] payload) throws IOException {
        out.write(b0);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }
}
