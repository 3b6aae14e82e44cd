/*
 * Panel item for the copy-link action. Sharing looks up a handler for the channel type carried by
 * the content, not for this item's own type. It records that channel on ShareManager for later
 * activity results, then reports and times the outcome. The label and icon prefer values from the
 * config manager and fall back to bundled resources.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import game_sdk.packers.rocket_sdk.R;

/** 复制链接渠道 */
public class CopyLinkChannel extends BaseShareChannel
{
    @Override
    public ShareItemType getShareType()
    {
        return ShareChannelType.COPY_LINK;
    }

    @Override
    public int getOrder()
    {
        return 0;
    }

    @Override
    public void performShare(Context context, View sourceView, ShareContent data)
    {
        if (data == null)
        {
            return;
        }
        ShareChannelType channel = data.getShareChannelType();
        ShareHandler handler = ShareHandlerFactory.createHandler(context, channel);
        // Recorded before the null check on the handler, so ShareManager.onActivityResult routes
        // results to this channel even when no handler was found.
        ShareManager.getInstance().setCurrentChannel(channel);
        if (handler != null)
        {
            boolean ok = handler.share(data);
            if (ok)
            {
                ShareEventReporter.reportShareSuccess(data);
                // Elapsed time runs from ShareMonitor.shareStartTime. The monitor gets 1 when the
                // handler returns true and 3 when it returns false; nothing is reported when no
                // handler exists.
                ShareMonitor.monitorShareResult(1, System.currentTimeMillis() - ShareMonitor.shareStartTime);
            }
            else
            {
                ShareMonitor.monitorShareResult(3, System.currentTimeMillis() - ShareMonitor.shareStartTime);
            }
        }
    }

    @Override
    public String getLabel()
    {
        String label = ShareConfigManager.getInstance().getChannelText(ShareChannelType.COPY_LINK);
        if (!TextUtils.isEmpty(label))
        {
            return label;
        }
        // Until ShareManager has an application context, the fallback label is an empty string,
        // not the bundled resource text.
        return ShareManager.getInstance().getAppContext() != null
                ? ShareManager.getInstance().getAppContext().getString(R.string.share_sdk_action_copy_url)
                : "";
    }

    @Override
    public int getIconRes()
    {
        int remoteRes = ShareConfigManager.getInstance().getChannelIcon(ShareChannelType.COPY_LINK);
        // Only a positive id counts as a configured icon; zero or a negative value falls back to
        // the bundled drawable.
        if (remoteRes > 0)
        {
            return remoteRes;
        }
        return R.drawable.share_sdk_share_icon_copylink;
    }

    @Override
    public String getIconUrl()
    {
        return null;
    }
}
