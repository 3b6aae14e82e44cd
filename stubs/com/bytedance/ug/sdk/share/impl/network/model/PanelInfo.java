// Stand-in for the share SDK's panel model (outside SDK): a panel id and its channel names.
package com.bytedance.ug.sdk.share.impl.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PanelInfo {
    @SerializedName("panel_id")
    private String panelId;
    @SerializedName("channel_list")
    private List<String> channelList;
    @SerializedName("filtered_channel_list")
    private List<String> filteredChannelList;

    public String getPanelId() {
        return panelId;
    }

    public List<String> getChannelList() {
        return channelList;
    }

    public List<String> getFilteredChannelList() {
        return filteredChannelList;
    }
}
