// Stand-in for the share SDK's init response model (outside SDK): Gson POJO of /share_strategy/v2/init/.
package com.bytedance.ug.sdk.share.impl.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitShareResponse {
    @SerializedName("panel_list")
    private List<PanelInfo> panelList;
    @SerializedName("token_regex")
    private String tokenRegex;
    @SerializedName("init_settings")
    private InitShareSettings initSettings;

    public List<PanelInfo> getPanelList() {
        return panelList;
    }

    public String getTokenRegex() {
        return tokenRegex;
    }

    public InitShareSettings getInitSettings() {
        return initSettings;
    }
}
