/*
 * Builds Android intents for text, SMS and multi-image sharing, and launches each one through a
 * shared helper. The helper adds the new-task flag when the context is not an activity, and turns
 * any launch failure into a logged false result. Text sharing and SMS both send the same string of
 * text joined with the URL.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/** Shares through Android's share sheet and the SMS app. */
public final class SystemShareUtils {

    private SystemShareUtils() {
    }

    private static String joinText(ShareContent content) {
        String text = content.getText() == null ? "" : content.getText();
        if (!TextUtils.isEmpty(content.getTargetUrl())) {
            text = text.isEmpty() ? content.getTargetUrl() : text + " " + content.getTargetUrl();
        }
        return text;
    }

    static boolean start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ShareLog.e(e.toString());
            return false;
        }
    }

    /** The system share sheet with the title, text and URL. */
    public static boolean shareText(Context context, ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, joinText(content));
        // The chooser is launched rather than the send intent itself, so the user picks the
        // target. The title serves as both the subject and the chooser's heading.
        return start(context, Intent.createChooser(send, content.getTitle()));
    }

    /** The SMS app with the text and URL as body. */
    public static boolean sendSms(Context context, ShareContent content) {
        // An smsto: URI with no number opens the SMS app with no recipient filled in.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sms.putExtra("sms_body", joinText(content));
        return start(context, sms);
    }

    /** Sends the images to the channel's app (or the share sheet when its package is unknown). */
    public static boolean shareImages(Activity activity, ShareChannelType channel, ShareContent content, ArrayList<Uri> uris) {
        // With nothing to send, this returns false and starts no activity.
        if (uris == null || uris.isEmpty()) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("image/*");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving app read the content URIs passed in EXTRA_STREAM.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String pkg = ShareChannelUtils.getPackageName(channel);
        // An empty package name sends the images through the chooser instead of to one named app.
        if (!pkg.isEmpty()) {
            send.setPackage(pkg);
            return start(activity, send);
        }
        return start(activity, Intent.createChooser(send, content.getTitle()));
    }
}
