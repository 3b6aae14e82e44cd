// Stand-in for the game-protection SDK's init settings.
package com.bytedance.gameprotect;

import android.content.Context;

public final class UserConfig {
    final Context context;
    final String appId;
    final String productFlavor;
    final int region;
    final boolean sandbox;
    final boolean usePacketChannel;

    private UserConfig(Builder b) {
        context = b.context;
        appId = b.appId;
        productFlavor = b.productFlavor;
        region = b.region;
        sandbox = b.sandbox;
        usePacketChannel = b.usePacketChannel;
    }

    public static final class Builder {
        private final Context context;
        private final String appId;
        private String productFlavor;
        private int region;
        private boolean sandbox;
        private boolean usePacketChannel;

        public Builder(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public Builder setProductFlavor(String flavor) {
            productFlavor = flavor;
            return this;
        }

        public Builder setRegion(int value) {
            region = value;
            return this;
        }

        public Builder setSandbox(boolean value) {
            sandbox = value;
            return this;
        }

        public Builder setUsePacketChannel(boolean value) {
            usePacketChannel = value;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
