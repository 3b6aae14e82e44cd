/*
 * Maps a share channel type to its panel icon and title, first from the platform registry and then
 * from the built-in SMS, copy-link and system entries.
 */
package app.main;

import game_sdk.packers.rocket_sdk.R;

public class ChannelDisplayHelper {

    /**
     * 获取渠道图标资源ID
     */
    public static int getChannelIconRes(ShareChannelType channel) {
        SharePlatform spec = SharePlatformRegistry.getPlatform(channel);
        if (spec != null) {
            return spec.getIconRes();
        }
        // A channel that is neither registered nor built in gets icon 0, matching bindItem's
        // non-zero check, and getChannelTitle returns an empty string for it.
        switch (channel) {
            case SMS:
                return R.drawable.share_sdk_share_icon_sms;
            case COPY_LINK:
                return R.drawable.share_sdk_share_icon_copylink;
            case SYSTEM:
                return R.drawable.share_sdk_share_icon_system;
        }
        return 0;
    }

    /**
     * 获取渠道标题
     */
    public static String getChannelTitle(ShareChannelType channel) {
        SharePlatform spec = SharePlatformRegistry.getPlatform(channel);
        if (spec != null) {
            return spec.getTitle();
        }
        switch (channel) {
            case SMS:
                return "短信";
            case COPY_LINK:
                return "复制链接";
            case SYSTEM:
                return "系统分享";
        }
        return "";
    }
}
