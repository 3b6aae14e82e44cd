/*
 * Mutable holder for ping statistics: packet counts, packet loss, minimum, maximum and average
 * delay and standard deviation, filled through setters, read through getters, with a toString
 * listing every field.
 */
package app.main;

public class PingIpResult {

    /**
     * Counts default to 0 and packetLoss to null until their setters run; no setter checks that
     * receivedPacket stays within totalPacket.
     */
    private int totalPacket;
    private int receivedPacket;
    /**
     * Loss is kept as text exactly as set and is not computed from the counts; setting 10 sent and
     * 9 received leaves it null.
     */
    private String packetLoss;
    private float minDelay;
    private float maxDelay;
    private float avgDelay;
    private float stddev;

    public void setTotalPacket(int totalPacket) {
        this.totalPacket = totalPacket;
    }

    public void setReceivedPacket(int receivedPacket) {
        this.receivedPacket = receivedPacket;
    }

    public void setPacketLoss(String packetLoss) {
        this.packetLoss = packetLoss;
    }

    public void setMinDelay(float minDelay) {
        this.minDelay = minDelay;
    }

    public void setMaxDelay(float maxDelay) {
        this.maxDelay = maxDelay;
    }

    public void setAvgDelay(float avgDelay) {
        this.avgDelay = avgDelay;
    }

    public void setStddev(float stddev) {
        this.stddev = stddev;
    }

    public int getTotalPacket() {
        return totalPacket;
    }

    public int getReceivedPacket() {
        return receivedPacket;
    }

    public String getPacketLoss() {
        return packetLoss;
    }

    public float getMinDelay() {
        return minDelay;
    }

    public float getMaxDelay() {
        return maxDelay;
    }

    public float getAvgDelay() {
        return avgDelay;
    }

    public float getStddev() {
        return stddev;
    }

    @Override
    public String toString() {
        // The label reads PingIPResult, differing in case from the class name, and packetLoss is
        // printed in quotes.
        return "PingIPResult{" +
                "totalPacket=" + totalPacket +
                ", receivedPacket=" + receivedPacket +
                ", packetLoss='" + packetLoss + '\'' +
                ", minDelay=" + minDelay +
                ", maxDelay=" + maxDelay +
                ", avgDelay=" + avgDelay +
                ", stddev=" + stddev +
                '}';
    }
}
