/*
 * All fields except the extra pair are final and set once by the constructor; setExtra may add or
 * replace the pair later. hasExtra looks only at the key, so a pair set with a null key counts as
 * absent even when it has a value.
 */
package app.main;

/** One message for MessageWsManager.sendMessage; the extra pair is optional. */
public class WsMessage {
    private final long requestId;
    private final long seqId;
    private final int service;
    private final int method;
    private final int cmd;
    /**
     * The array is stored as passed and getPayload returns that same array, so later changes made
     * by the caller show through.
     */
    private final byte[] payload;
    private final String payloadType;
    private final String payloadEncoding;
    /**
     * Both extra fields stay null until setExtra is called; they are the only fields that can be
     * reassigned.
     */
    private String extraKey;
    private String extraValue;

    public WsMessage(long requestId, long seqId, int service, int method, int cmd, byte[] payload,
                     String payloadType, String payloadEncoding) {
        this.requestId = requestId;
        this.seqId = seqId;
        this.service = service;
        this.method = method;
        this.cmd = cmd;
        this.payload = payload;
        this.payloadType = payloadType;
        this.payloadEncoding = payloadEncoding;
    }

    public void setExtra(String key, String value) {
        extraKey = key;
        extraValue = value;
    }

    public boolean hasExtra() {
        return extraKey != null;
    }

    public long getRequestId() {
        return requestId;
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

    public int getCmd() {
        return cmd;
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

    public String getExtraKey() {
        return extraKey;
    }

    public String getExtraValue() {
        return extraValue;
    }
}
