// Stand-in for the game-protection SDK's packet channel: with no protection server to talk to,
// it loops back; what is written is read back in order (binary and text kept apart).
package com.bytedance.gameprotect;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class GPPacketChannel {
    private final ConcurrentLinkedQueue<byte[]> packets = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<byte[]> texts = new ConcurrentLinkedQueue<>();

    private GPPacketChannel() {
    }

    public static GPPacketChannel open() {
        return new GPPacketChannel();
    }

    /** Sends an echo request; its answer (the id, 4 bytes) is the next binary packet. */
    public void testEchoRequest(int id) {
        packets.add(ByteBuffer.allocate(4).putInt(id).array());
    }

    /** The next packet, or null when none is waiting. */
    public byte[] readPacket() {
        return packets.poll();
    }

    public byte[] readPacketText() {
        return texts.poll();
    }

    /** Returns the number of bytes written. */
    public int writePacket(byte[] data) {
        packets.add(data.clone());
        return data.length;
    }

    public int writePacketText(byte[] data) {
        texts.add(data.clone());
        return data.length;
    }
}
