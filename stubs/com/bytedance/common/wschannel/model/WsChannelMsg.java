// Stand-in for the outside socket SDK's message type; its builder keeps the SDK's short method names
// (ai = for channel, bk = request id, aj = service, ak = method, h = payload, cW = payload type,
// cX = payload encoding, bl = sequence id, L = extra entry, nq = build).
package com.bytedance.common.wschannel.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class WsChannelMsg {
    private int channelId;
    private long logId;
    private long seqId;
    private int service;
    private int method;
    private byte[] payload;
    private String payloadType;
    private String payloadEncoding;
    private Map<String, String> extras = new LinkedHashMap<>();

    public int getChannelId() {
        return channelId;
    }

    public long getLogId() {
        return logId;
    }

    public long getSeqId() {
        return seqId;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static class a {
        private final WsChannelMsg msg = new WsChannelMsg();

        public static a ai(int channelId) {
            a builder = new a();
            builder.msg.channelId = channelId;
            return builder;
        }

        public a bk(long logId) {
            msg.logId = logId;
            return this;
        }

        public a aj(int service) {
            msg.service = service;
            return this;
        }

        public a ak(int method) {
            msg.method = method;
            return this;
        }

        public a h(byte[] payload) {
            msg.payload = payload;
            return this;
        }

        public a cW(String payloadType) {
            msg.payloadType = payloadType;
            return this;
        }

        public a cX(String payloadEncoding) {
            msg.payloadEncoding = payloadEncoding;
            return this;
        }

        public a bl(long seqId) {
            msg.seqId = seqId;
            return this;
        }

        public a L(String key, String value) {
            msg.extras.put(key, value);
            return this;
        }

        public WsChannelMsg nq() {
            return msg;
        }
    }
}
