package app.main;

/** Share channels. The names are the channel strings the share backend uses in panel and share-info lists. */
public enum ShareChannelType implements ShareItemType {
    SYSTEM("system"),
    COPY_LINK("copy_link"),
    SMS("sms"),
    IMAGE_SHARE("image_share"),
    LONG_IMAGE("long_image"),
    WX("weixin"),
    WX_TIMELINE("weixin_moments"),
    QQ("qq"),
    QZONE("qzone"),
    DINGDING("dingding"),
    DOUYIN("douyin"),
    DOUYIN_IM("douyin_im"),
    WEIBO("weibo"),
    FEILIAO("feiliao"),
    DUOSHAN("duoshan"),
    TOUTIAO("toutiao"),
    FEISHU("feishu"),
    ZHIFUBAO("zhifubao"),
    FACEBOOK("facebook"),
    LINE("line"),
    WHATSAPP("whatsapp"),
    INSTAGRAM("instagram"),
    TIKTOK("tiktok"),
    TWITTER("twitter"),
    KAKAO("kakao"),
    SNAPCHAT("snapchat"),
    MESSENGER("messenger");

    /**
     * Channel strings must stay unique, because fromName returns the first match.
     */
    private final String channelName;

    ShareChannelType(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    /** The channel for a backend channel string, or null if unknown. */
    public static ShareChannelType fromName(String name) {
        // A linear scan; values() copies the array on each call.
        for (ShareChannelType type : values()) {
            // name is the argument here, so a null name returns null instead of throwing.
            if (type.channelName.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
