// Stand-in for the outside socket SDK's channel description (Builder.forChannel(id)...build()).
package app.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WsChannelBuilder {
    final int channelId;
    String deviceId;
    String appName;
    int appId;
    String appKey;
    String appVersion;
    int versionCode;
    List<String> urls = new ArrayList<>();
    Map<String, String> extras = new HashMap<>();

    private WsChannelBuilder(int channelId) {
        this.channelId = channelId;
    }

    public static class Builder {
        private final WsChannelBuilder info;

        private Builder(int channelId) {
            info = new WsChannelBuilder(channelId);
        }

        public static Builder forChannel(int channelId) {
            return new Builder(channelId);
        }

        public Builder deviceId(String deviceId) {
            info.deviceId = deviceId;
            return this;
        }

        public Builder appName(String appName) {
            info.appName = appName;
            return this;
        }

        public Builder appId(int appId) {
            info.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            info.appKey = appKey;
            return this;
        }

        public Builder appVersion(String appVersion) {
            info.appVersion = appVersion;
            return this;
        }

        public Builder versionCode(int versionCode) {
            info.versionCode = versionCode;
            return this;
        }

        public Builder urls(List<String> urls) {
            info.urls = urls;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            info.extras = extras;
            return this;
        }

        public WsChannelBuilder build() {
            return info;
        }
    }
}
