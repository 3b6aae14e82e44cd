// Stand-in for the share SDK's init settings model (outside SDK): parse switches, non-zero = on.
package com.bytedance.ug.sdk.share.impl.network.model;

import com.google.gson.annotations.SerializedName;

public class InitShareSettings {
    @SerializedName("album_parse_switch")
    private int albumParseSwitch = 1;
    @SerializedName("hidden_mark_parse_switch")
    private int hiddenMarkParseSwitch = 1;
    @SerializedName("qrcode_parse_switch")
    private int qrcodeParseSwitch = 1;
    @SerializedName("text_token_parse_switch")
    private int textTokenParseSwitch = 1;

    public int getAlbumParseSwitch() {
        return albumParseSwitch;
    }

    public int getHiddenMarkParseSwitch() {
        return hiddenMarkParseSwitch;
    }

    public int getQrcodeParseSwitch() {
        return qrcodeParseSwitch;
    }

    public int getTextTokenParseSwitch() {
        return textTokenParseSwitch;
    }
}
