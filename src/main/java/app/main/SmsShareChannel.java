/*
 * Panel item for sharing by SMS. It hands the content to the handler for the content's own channel
 * type and records that type on ShareManager for later activity results. It then reports success
 * or monitors the result code. The label and icon prefer config manager values, with bundled SMS
 * resources as the fallback.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import game_sdk.packers.rocket_sdk.R;

/** 短信分享渠道 */
public class SmsShareChannel extends BaseShareChannel {
    @Override
    public void performShare(Context context, View sourceView, ShareContent data)
    {
        if (data == null)
        {
            return;
        }
        ShareChannelType channel = data.getShareChannelType();
        ShareHandler handler = ShareHandlerFactory.createHandler(context, channel);

        // Set before the handler null check, so activity results reach this channel's result
        // handler even when sharing never started.
        ShareManager.getInstance().setCurrentChannel(channel);
        if (handler != null)
        {
            boolean ok = handler.share(data);
            if (ok)
            {
                ShareEventReporter.reportShareSuccess(data);
                // Code 1 goes to the monitor when the handler returns true and 3 when it returns
                // false, both timed from ShareMonitor.shareStartTime. A missing handler reports
                // nothing.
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
        String label = ShareConfigManager.getInstance().getChannelText(ShareChannelType.SMS);
        if (!TextUtils.isEmpty(label))
        {
            return label;
        }
        // An empty string stands in when ShareManager has no application context yet, for example
        // before init or setup.
        return ShareManager.getInstance().getAppContext() != null
                ? ShareManager.getInstance().getAppContext().getString(R.string.share_sdk_action_sms_share)
                : "";
    }

    @Override
    public int getIconRes()
    {
        // Only a positive id overrides the bundled SMS drawable; zero or below falls back.
        int remoteRes = ShareConfigManager.getInstance().getChannelIcon(ShareChannelType.SMS);
        if (remoteRes > 0)
        {
            return remoteRes;
        }
        return R.drawable.share_sdk_share_icon_sms;
    }

    @Override
    public String getIconUrl()
    {
        return null;
    }

    @Override
    public ShareItemType getShareType()
    {
        return ShareChannelType.SMS;
    }
}
