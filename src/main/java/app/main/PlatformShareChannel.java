/*
 * Generic panel item for platform channels: ShareManager builds one per platform type. It reports
 * the fixed type it was built with and takes its label and icon straight from the config manager,
 * with no local fallback. Sharing follows the same steps as the dedicated channels: handler
 * lookup, channel recording, then result reporting.
 */
package app.main;

import android.content.Context;
import android.view.View;

/** 平台渠道 */
public class PlatformShareChannel extends BaseShareChannel
{
    /**
     * Set once by the constructor and used as the key for the type, label and icon lookups.
     */
    private ShareChannelType platform;

    public PlatformShareChannel(ShareChannelType platformType)
    {
        this.platform = platformType;
    }

    @Override
    public ShareItemType getShareType()
    {
        return platform;
    }

    @Override
    public void performShare(Context context, View sourceView, final ShareContent data)
    {
        if (data == null)
        {
            return;
        }
        // The handler is chosen by the content's channel type, not by platform, so the two can
        // differ if the content is tagged with another channel.
        ShareChannelType channel = data.getShareChannelType();
        ShareHandler handler = ShareHandlerFactory.createHandler(context, channel);
        ShareManager.getInstance().setCurrentChannel(channel);
        if (handler != null)
        {
            boolean ok = handler.share(data);
            if (ok)
            {
                ShareEventReporter.reportShareSuccess(data);
                ShareMonitor.monitorShareResult(1, System.currentTimeMillis() - ShareMonitor.shareStartTime);
            }
            else
            {
                ShareMonitor.monitorShareResult(3, System.currentTimeMillis() - ShareMonitor.shareStartTime);
            }
        }
    }

    @Override
    public int getOrder()
    {
        return 0;
    }

    @Override
    public String getLabel()
    {
        return ShareConfigManager.getInstance().getChannelText(platform);
    }

    @Override
    public int getIconRes()
    {
        // No fallback here: whatever the config manager returns, zero included, becomes the icon
        // id.
        return ShareConfigManager.getInstance().getChannelIcon(platform);
    }

    @Override
    public String getIconUrl()
    {
        return null;
    }
}
