package com.bytedance.ttgame.core;

/**
 * What the game hands to SdkCoreData.init: its app id, channel and server region, plus switches.
 */
public class SdkConfig {
    /**
     * I18nUtils.isAmerica compares serverRegion with this value.
     */
    public static final int REGION_AMERICA = 20;

    public String appId;
    public String appName;
    public String channel;
    public String channel_data;
    public String channelOp;
    public String payChannelOp;
    public String packageName;
    public boolean mIsSandBox;
    public boolean mIsBoe;
    public boolean mUsePacketChannel;
    public boolean cleanApp;
    public int serverRegion;
    /** 0 means the app's own version code. */
    public int updateVersionCode;

    public SdkConfig() {
    }

    /**
     * Sets only the three required fields; the rest keep Java defaults: null, false and 0.
     */
    public SdkConfig(String appId, String channel, int serverRegion) {
        this.appId = appId;
        this.channel = channel;
        this.serverRegion = serverRegion;
    }

    public String getChannelOp() {
        return channelOp;
    }

    public String getPayChannelOp() {
        return payChannelOp;
    }
}
