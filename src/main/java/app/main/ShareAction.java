/*
 * Shares the content's video by sending an ACTION_SEND intent. It targets the channel's app
 * package when one is known and opens a chooser otherwise. It returns false without dispatching
 * when the input is missing or the launch throws.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Sends the content's video to its channel's app (the share guide's confirm). */
public class ShareAction {

    public boolean execute(ShareContent content) {
        Context context = ShareManager.getInstance().getAppContext();
        if (context == null || content == null || TextUtils.isEmpty(content.getVideoUrl())) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("video/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(content.getVideoUrl()));
        // NEW_TASK is required because an application context starts the activity. Read permission
        // lets the receiving app open the stream URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        String pkg = ShareChannelUtils.getPackageName(content.getShareChannelType());
        if (!pkg.isEmpty()) {
            send.setPackage(pkg);
        }
        try {
            // createChooser builds a new intent, so NEW_TASK has to be added to that wrapper as
            // well.
            context.startActivity(pkg.isEmpty() ? Intent.createChooser(send, content.getTitle())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : send);
        } catch (Exception e) {
            ShareLog.e(e.toString());
            return false;
        }
        // This is reached only after startActivity returns normally, which means a failed launch
        // never reports RESULT_APP_LAUNCHED.
        ShareResultDispatcher.dispatch(ShareResultDispatcher.RESULT_APP_LAUNCHED, content);
        return true;
    }
}
