/*
 * Manages one WsChannel connection. connect checks the client details, signs them into connection
 * extras and stores the channel id, which disconnect, isConnected and sendMessage then reuse. The
 * class is a process-wide singleton, so all callers share that stored id. init only forwards the
 * application and config to WsChannel.
 */
package app.main;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import java.util.HashMap;
import java.util.Map;

public class MessageWsManager {
    private static final String TAG = MessageWsManager.class.getSimpleName();
    private static final String CMD_KEY = "cmd";
    private static final String SEQ_ID_KEY = "seq_id";
    /**
     * This is 0 until connect passes its checks; after that it holds whichever channel was
     * connected last.
     */
    private int channelId;
    private MessageWsManager() {

    }

    public static MessageWsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder, and JVM class initialization
     * makes that happen exactly once.
     */
    static class InstanceHolder {
        private InstanceHolder() {
        }

        private static final MessageWsManager INSTANCE = new MessageWsManager();
    }

    public void init(Application application, WsConfig config) {
        WsChannel.init(application, config);
    }

    /**
     * Returns 0 when the package info lookup throws.
     */
    private int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns false without touching WsChannel for a null clientInfo or a channelId of 0 or less.
     * A true result means only that the connect request was handed to WsChannel.
     */
    public boolean connect(Context context, int channelId, ClientInfo clientInfo) {
        if (null == clientInfo) {
            Logger.w(TAG, "connectMessageWS, clientInfo is null");
            return false;
        }
        if (channelId <= 0) {
            Logger.w(TAG, "connectMessageWS, channelId should > 0");
            return false;
        }
        this.channelId = channelId;
        Map<String, String> extraMap = new HashMap<>();
        // "ne" carries getNetworkCode's result, for example 1 on Wi-Fi and 0 for an unrecognized
        // type.
        extraMap.put("ne", String.valueOf(getNetworkCode(NetUtils.getNetworkType(context))));
        extraMap.put("token", clientInfo.token);
        // The key depends on fpid, appKey and deviceId, so changing any of them changes it.
        extraMap.put("access_key", sign(String.valueOf(clientInfo.fpid), clientInfo.appKey, clientInfo.deviceId));
        WsChannel.connect(WsChannelBuilder.Builder.forChannel(channelId)
                .deviceId(clientInfo.deviceId)
                .appName(clientInfo.appName)
                .appId(clientInfo.fpid)
                .appKey(clientInfo.appKey)
                .appVersion(clientInfo.appVersion)
                .versionCode(getVersionCode(context))
                .urls(clientInfo.urls)
                .extras(extraMap)
                .build()
        );
        return true;
    }

    public void disconnect() {
        WsChannel.disconnect(channelId);
    }

    public boolean isConnected() {
        return WsChannel.isConnected(channelId);
    }

    /**
     * A null message is ignored. While disconnected, the message is logged and dropped; nothing is
     * queued.
     */
    public void sendMessage(WsMessage message) {
        if (message == null) {
            return;
        }
        if (isConnected()) {
            WsChannelMsg.a msgBuilder = WsChannelMsg.a.ai(this.channelId).bk(message.getRequestId()).aj(message.getService())
                    .ak(message.getMethod())
                    .h(message.getPayload())
                    .cW(message.getPayloadType())
                    .cX(message.getPayloadEncoding());
            msgBuilder.bl(message.getSeqId());
            // cmd and the seq id are passed as strings with the "cmd" and "seq_id" keys. The extra
            // pair is passed only when hasExtra is true and its value is non-empty.
            msgBuilder.L(CMD_KEY, String.valueOf(message.getCmd()));
            msgBuilder.L(SEQ_ID_KEY, String.valueOf(message.getSeqId()));
            if(message.hasExtra() && !TextUtils.isEmpty(message.getExtraValue())) {
                msgBuilder.L(message.getExtraKey(), message.getExtraValue());
            }
            WsChannel.send(msgBuilder.nq());
        } else {
            Logger.e(TAG, "sendMessage failed, isWsConnected=false");
        }
    }

    /**
     * MD5 hex of the three values joined without separators, followed by a fixed suffix. For appId
     * "12", appKey "k" and deviceId "d", the input begins "12kd".
     */
    private String sign(String appId, String appKey, String deviceId) {
        return Md5Util.md5Hex(appId + appKey + deviceId + "SIGN_SALT_PLACEHOLDER");
    }

    /**
     * WIFI gives 1, and 2G, 3G and 4G give 2, 3 and 4. Anything else, null included, gives 0.
     */
    private int getNetworkCode(NetUtils.NetworkType networkType) {
        if (networkType == NetUtils.NetworkType.WIFI) {
            return 1;
        } else if (networkType == NetUtils.NetworkType.MOBILE_2G) {
            return 2;
        } else if (networkType == NetUtils.NetworkType.MOBILE_3G) {
            return 3;
        } else if (networkType == NetUtils.NetworkType.MOBILE_4G) {
            return 4;
        }
        return 0;
    }
}
