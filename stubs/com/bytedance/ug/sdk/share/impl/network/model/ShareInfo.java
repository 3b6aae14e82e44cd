// Stand-in for the share SDK's share-info model (outside SDK): per-channel content from /share_strategy/v1/info/.
package com.bytedance.ug.sdk.share.impl.network.model;

import android.text.TextUtils;

import app.main.ShareContent;
import app.main.TokenShareInfo;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("channel")
    private String channel;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String text;
    @SerializedName("open_url")
    private String targetUrl;
    @SerializedName("thumb_image_url")
    private String imageUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("token_info")
    private TokenShareInfo tokenInfo;

    public String getChannel() {
        return channel;
    }

    /** Merges the server's non-empty fields into the content; its channel is kept. */
    public static ShareContent applyToShareModel(ShareInfo info, ShareContent content) {
        if (info == null || content == null) {
            return content;
        }
        if (!TextUtils.isEmpty(info.title)) {
            content.setTitle(info.title);
        }
        if (!TextUtils.isEmpty(info.text)) {
            content.setText(info.text);
        }
        if (!TextUtils.isEmpty(info.targetUrl)) {
            content.setTargetUrl(info.targetUrl);
        }
        if (!TextUtils.isEmpty(info.imageUrl)) {
            content.setImageUrl(info.imageUrl);
        }
        if (!TextUtils.isEmpty(info.videoUrl)) {
            content.setVideoUrl(info.videoUrl);
        }
        if (info.tokenInfo != null) {
            content.setTokenShareInfo(info.tokenInfo);
        }
        return content;
    }
}
