/*
 * Tests token sharing end to end against the local server. Clipboard tokens are recognised when
 * the app returns to the foreground, and share_type picks the dialog class. Text that does not
 * match the pattern, and the app's own copied text, are never looked up. Copy-and-open puts the
 * token on the clipboard and launches the chat app, and the image-token, video-guide and loading
 * dialogs are also checked. recognize and info prepare each lookup, and tapOpens checks that a tap
 * opens a link and closes the dialog.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import game_sdk.packers.rocket_sdk.R;

@RunWith(RobolectricTestRunner.class)
public class TokenTest extends ShareTestSupport {
    private static final String TOKEN = "$Ab12Cd$";

    /**
     * Registers the info for TOKEN on the server and hides the token inside other text, so
     * recognition has to find it with the pattern. A foreground return then triggers the lookup,
     * and the newest dialog is returned.
     */
    private Dialog recognize(String info) {
        server.putToken(TOKEN, info);
        setClipboard("look " + TOKEN + " here");
        backToForeground();
        return latestDialog();
    }

    /**
     * Builds the server's token-info JSON. With pic, pic_count becomes 1 and one image URL on the
     * server is added; with user, a user_info block with a name and homepage URL is added.
     */
    private String info(int type, boolean pic, boolean user) {
        return "{\"share_type\":" + type + ",\"pic_count\":" + (pic ? 1 : 0) + ",\"title\":\"Story\",\"button_text\":\"Open\","
                + "\"open_url\":\"https://example.com/story\""
                + (pic ? ",\"images\":[{\"url\":\"" + server.url() + "/cover.png\"}]" : "")
                + (user ? ",\"user_info\":{\"name\":\"Ann\",\"homepage_url\":\"https://example.com/ann\"}" : "") + "}";
    }

    /**
     * A tap passes only if it starts an ACTION_VIEW intent for exactly that URL and closes the
     * dialog.
     */
    private void tapOpens(Dialog dialog, int viewId, String url) {
        dialog.findViewById(viewId).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void foregroundRecognisesClipboardTokenAndShowsItsDialog() {
        startSdk(INIT);
        backToForeground();

        Dialog d = recognize(info(0, false, true));
        // share_type 0 without a picture gives the no-picture article dialog. The user_info name
        // shows in share_user_info, and recognising the token clears the clipboard.
        assertTrue(d instanceof ArticleNoPicTokenDialog && d.isShowing());
        assertEquals("Story", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("此分享来自Ann", ((TextView) d.findViewById(R.id.share_user_info)).getText().toString());
        assertEquals("", clipboard());
        tapOpens(d, R.id.token_btn, "https://example.com/story");

        // share_type 1 with a picture gives the picture article dialog, and tapping the user row
        // opens homepage_url, not open_url.
        d = recognize(info(1, true, true));
        assertTrue(d instanceof ArticleWithPicTokenDialog);
        tapOpens(d, R.id.share_user_info_layout, "https://example.com/ann");

        // Without user_info, the same dialog class does not have the share_user_info view at all.
        d = recognize(info(2, true, false));
        assertTrue(d instanceof ArticleWithPicTokenDialog);
        assertNull(d.findViewById(R.id.share_user_info));
        tapOpens(d, R.id.cover_img, "https://example.com/story");

        d = recognize(info(3, true, true));
        assertTrue(d instanceof VideoTokenDialog);
        tapOpens(d, R.id.cover_img, "https://example.com/story");

        d = recognize(info(4, true, true));
        assertTrue(d instanceof TikTokTokenDialog);
        tapOpens(d, R.id.title, "https://example.com/story");
        // One lookup per recognize call: five calls give a count of 5.
        assertEquals(5, server.count(ShareUrlPaths.TOKEN_INFO_PATH));
    }

    @Test
    public void nonMatchingTextAndOwnCopyAreNotLookedUp() {
        startSdk(INIT);
        backToForeground();
        server.putToken(TOKEN, info(0, false, false));
        // "$Ab1$" has three characters between the dollar signs, so the pattern does not match and
        // no lookup is made.
        setClipboard("no token $Ab1$ here");
        backToForeground();
        // The stored user_copy_content equals the clipboard text, so this text counts as the app's
        // own copy and is skipped even though it holds a valid token.
        SharePrefHelper.getInstance().putString("user_copy_content", "mine " + TOKEN);
        setClipboard("mine " + TOKEN);
        backToForeground();
        assertEquals(0, server.count(ShareUrlPaths.TOKEN_INFO_PATH));
        assertNull(latestDialog());
    }

    @Test
    public void copyAndOpenCopiesTokenLaunchesAppAndIsNotRecognisedBack() {
        startSdk(INIT);
        backToForeground();
        ShareManager.getInstance().startShareTask(new ShareRequest(activity, content(ShareChannelType.WX)
                .setShareContentType(ShareContentType.TEXT)
                .setTokenShareInfo(new TokenShareInfo("Token ready", "Paste in Chat", TOKEN + " read this")).build())
                .setSkipShareInfoLoad(true));
        Dialog d = latestDialog();
        assertTrue(d instanceof TokenShareDialog);
        // The tips view shows the second TokenShareInfo argument, and the copy button puts the
        // third argument on the clipboard.
        assertEquals("Paste in Chat", ((TextView) d.findViewById(R.id.tips)).getText().toString());
        d.findViewById(R.id.to_copy_btn).performClick();
        assertEquals(TOKEN + " read this", clipboard());
        assertEquals(WX_PKG, nextStarted().getComponent().getPackageName());
        // The share session stays active while the chat app is open. The next foreground return
        // ends it without looking up the token the app just copied.
        assertTrue(ShareConfigManager.getInstance().isShareSessionActive());
        assertFalse(d.isShowing());

        backToForeground();
        assertFalse(ShareConfigManager.getInstance().isShareSessionActive());
        assertEquals(0, server.count(ShareUrlPaths.TOKEN_INFO_PATH));
    }

    @Test
    public void imageTokenShowsLongImageScrollingAndSavesAndShares() {
        startSdk(INIT);
        // A 100x1000 bitmap, ten times taller than it is wide, makes the dialog use the scrolling
        // long-image container and hide the plain image view.
        ShareManager.getInstance().startShareTask(new ShareRequest(activity, content(ShareChannelType.WX)
                .setShareContentType(ShareContentType.IMAGE).setBitmap(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888))
                .setTokenShareInfo(new TokenShareInfo("Saved", "Share the picture", TOKEN)).build())
                .setSkipShareInfoLoad(true));
        Dialog d = latestDialog();
        assertTrue(d instanceof ImageTokenDialog);
        assertEquals(View.VISIBLE, d.findViewById(R.id.token_long_image_container).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.token_image).getVisibility());
        d.findViewById(R.id.to_save_and_share_btn).performClick();
        assertEquals(TOKEN, clipboard());
        assertEquals(WX_PKG, nextStarted().getComponent().getPackageName());
        assertFalse(d.isShowing());
    }

    @Test
    public void shareGuideConfirmSendsVideoToChannelApp() {
        startSdk(INIT);
        ShareManager.getInstance().startShareTask(new ShareRequest(activity, content(ShareChannelType.WX)
                .setShareContentType(ShareContentType.VIDEO).setDialogType(DialogType.TOKEN_GUIDE)
                .setVideoUrl("content://media/video/1").build()).setSkipShareInfoLoad(true));
        Dialog d = latestDialog();
        assertTrue(d instanceof VideoShareDialog);
        // The text is built from the channel name "Chat" set with setChannelText in
        // ShareTestSupport.
        assertEquals("打开Chat，在Chat中选择视频分享", ((TextView) d.findViewById(R.id.share_content_tv)).getText().toString());
        d.findViewById(R.id.continue_btn).performClick();
        // The send intent is read from the application's shadow, not the activity's, because the
        // check looks there for the started ACTION_SEND.
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(WX_PKG, send.getPackage());
        assertEquals("content://media/video/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void progressShowsWhileShareInfoLoads() {
        startSdk(INIT);
        server.answer(ShareUrlPaths.INFO_PATH, 200, "[]");
        final List<Runnable> held = new ArrayList<>();
        // config is the object passed to setup in startSdk, so this executor is used for this
        // share. It only stores the info-load task, which keeps the loading dialog showing until
        // the test runs it.
        config.setExecutor(held::add);
        ShareManager.getInstance().startShareTask(new ShareRequest(activity, content(ShareChannelType.SMS).build())
                .setInterceptor(new ShareInterceptor() {
                    @Override public boolean shouldSkipProgress() { return false; }
                    @Override public boolean shouldSkipProgressHide() { return false; }
                    @Override public boolean interceptShare(ShareContent c, InterceptCallback cb) { return false; }
                }));
        Dialog loading = latestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // Another show over the same activity keeps the one spinner.
        LoadingDialogHelper.show(activity);
        idle();
        assertSame(loading, latestDialog());
        // Running the held task lets the empty "[]" info answer come back; idling then hides the
        // spinner and sends the SMS share as ACTION_SENDTO.
        held.get(0).run();
        idle();
        assertFalse(loading.isShowing());
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());

        // Once that activity is gone, the next one shows a spinner of its own.
        controller.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogHelper.show(next);
        idle();
        assertTrue(latestDialog() != loading && latestDialog().isShowing());
    }
}
