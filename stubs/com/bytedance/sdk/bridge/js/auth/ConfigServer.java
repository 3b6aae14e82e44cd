// Stand-in for the JS-bridge config server (https://config.example): answers GET /bridge/config
// ?partner_domain=&client_id= with {"message":"success","data":{"call":[],"info":[],"event":[]}} from
// the lists granted to that client and domain; runs on 127.0.0.1 on an ephemeral port.
package com.bytedance.sdk.bridge.js.auth;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServer implements Closeable {
    private final ServerSocket socket;
    private final Map<String, JSONObject> grants = new ConcurrentHashMap<>();

    public ConfigServer() throws IOException {
        socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "config-server");
        t.setDaemon(true);
        t.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void grant(String clientId, String domain, List<String> call, List<String> info, List<String> event) {
        JSONObject data = new JSONObject();
        try {
            data.put("call", new JSONArray(call)).put("info", new JSONArray(info)).put("event", new JSONArray(event));
        } catch (Exception ignored) {
        }
        grants.put(clientId + "@" + domain, data);
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                if (socket.isClosed()) {
                    // accepted in the moment close ran: refuse it as a closed server would
                    break;
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                String header;
                while ((header = in.readLine()) != null && !header.isEmpty()) {
                    // headers are not needed
                }
                Uri uri = Uri.parse("http://h" + line.split(" ")[1]);
                int status = 200;
                String body;
                if ("/bridge/config".equals(uri.getPath())) {
                    JSONObject data = grants.get(uri.getQueryParameter("client_id") + "@" + uri.getQueryParameter("partner_domain"));
                    body = new JSONObject().put("message", "success")
                            .put("data", data != null ? data : new JSONObject()).toString();
                } else {
                    status = 404;
                    body = "{}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: application/json\r\nContent-Length: "
                        + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
