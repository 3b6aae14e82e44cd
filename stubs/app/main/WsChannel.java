// Stand-in for the outside socket SDK's channel manager: one okhttp WebSocket per channel id, opened
// on the first url with the channel's ids and extras as query parameters. Messages travel as JSON
// text; those received go to the WsConfig listener.
package app.main;

import android.app.Application;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WsChannel {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Map<Integer, WebSocket> OPEN = new ConcurrentHashMap<>();
    private static volatile WsConfig config;

    public static void init(Application application, WsConfig wsConfig) {
        config = wsConfig;
    }

    public static void connect(WsChannelBuilder info) {
        HttpUrl.Builder url = HttpUrl.get(info.urls.get(0).replaceFirst("^ws", "http")).newBuilder()
                .addQueryParameter("device_id", info.deviceId)
                .addQueryParameter("aid", String.valueOf(info.appId))
                .addQueryParameter("app_key", info.appKey)
                .addQueryParameter("app_name", info.appName)
                .addQueryParameter("app_version", info.appVersion)
                .addQueryParameter("version_code", String.valueOf(info.versionCode));
        for (Map.Entry<String, String> e : info.extras.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        CLIENT.newWebSocket(new okhttp3.Request.Builder().url(url.build()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                OPEN.put(info.channelId, webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                WsConfig current = config;
                if (current != null && current.listener != null) {
                    current.listener.onMessage(GSON.fromJson(text, WsChannelMsg.class));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                OPEN.remove(info.channelId, webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                OPEN.remove(info.channelId, webSocket);
            }
        });
    }

    public static void disconnect(int channelId) {
        WebSocket socket = OPEN.remove(channelId);
        if (socket != null) {
            socket.close(1000, "disconnect");
        }
    }

    public static boolean isConnected(int channelId) {
        return OPEN.containsKey(channelId);
    }

    public static void send(WsChannelMsg msg) {
        WebSocket socket = OPEN.get(msg.getChannelId());
        if (socket != null) {
            socket.send(GSON.toJson(msg));
        }
    }
}
