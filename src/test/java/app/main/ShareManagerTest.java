/*
 * Exercises ShareManager on Robolectric through the inherited ShareTestSupport, which provides the
 * app, config, test server, activity, constants and helpers such as startSdk, idle, nextStarted,
 * clipboard and latestDialog. It covers init and its retries, the cached panel list, panel
 * dispatch with hooks, and direct share tasks per channel. It also covers the share info request,
 * a click held while that request is pending, the share session around returning to the
 * foreground, and the dialog picked for each content type. Callbacks and hooks append to one list
 * that each test compares in order.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game_sdk.packers.rocket_sdk.R;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest extends ShareTestSupport {

    /**
     * Every callback in a test appends here so their relative order can be asserted; JUnit makes a
     * new test instance per test, so it starts empty.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Tests call this before the SDK starts or setup runs, so the init outcome is recorded.
     */
    private InitCallback recordInit() {
        InitCallback cb = new InitCallback() {
            @Override public void onSuccess() { events.add("init ok"); }
            @Override public void onFailed() { events.add("init failed"); }
        };
        ShareManager.getInstance().setInitCallback(cb);
        return cb;
    }

    private static List<String> labels(List<PanelItem> items) {
        List<String> out = new ArrayList<>();
        for (PanelItem item : items) {
            out.add(item.getLabel());
        }
        return out;
    }

    /** Lays out the panel's first row and taps its item at the position. */
    private static void tapPanelItem(SharePanelDialog panel, int position) {
        ViewGroup rows = panel.findViewById(R.id.panel_rows);
        RecyclerView rv = (RecyclerView) rows.getChildAt(0);
        // The RecyclerView has no child views to click until it is measured and laid out, so it
        // gets a fixed 1080-wide, at most 600-high size.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.getChildAt(position).performClick();
        // Runs the work the click posted to the main looper.
        idle();
    }

    @Test
    public void setupAppliesInitResponseOnceAndCachesIt() {
        recordInit();
        startSdk(INIT);
        assertEquals(Arrays.asList("init ok"), events);
        assertTrue(ShareManager.getInstance().isInitSucceeded());
        assertEquals(REGEX, ShareManager.getInstance().getTokenRegex());
        // Platforms show only when registered (WX is); SMS is kept as listed.
        assertEquals(Arrays.asList("系统分享", "短信", "Chat", "复制链接"), labels(ShareManager.getInstance().getPanelChannels("p1")));
        // A second setup is ignored: no second request.
        ShareManager.getInstance().setup(app, config);
        // Draining the looper gives any request from the second setup the chance to go out before
        // the count is checked.
        idle();
        assertEquals(1, server.count(ShareUrlPaths.INIT_PATH));
        // The regex from the init answer was also stored in the cache manager, which the
        // restarted-manager test later relies on.
        assertEquals(REGEX, ShareCacheManager.getInstance().getTokenRegex());
    }

    @Test
    public void initRetriesThreeTimesThenFails() {
        recordInit();
        // Every init request is answered with a 500.
        server.answer(ShareUrlPaths.INIT_PATH, 500, "{}");
        ShareManager.getInstance().init(app);
        ShareManager.getInstance().setup(app, config);
        idle();
        // The first request plus three retries, followed by a single failure callback.
        assertEquals(4, server.count(ShareUrlPaths.INIT_PATH));
        assertEquals(Arrays.asList("init failed"), events);
        assertFalse(ShareManager.getInstance().isInitSucceeded());
    }

    /**
     * Puts a new ShareManager, made with its private constructor, into the holder's INSTANCE. The
     * following calls then see an uninitialised manager while the cached data from the earlier
     * start stays.
     */
    private void setUpShareManagerOnly() throws Exception {
        java.lang.reflect.Constructor<ShareManager> c = ShareManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        java.lang.reflect.Field f = Class.forName("app.main.ShareManager$SingletonHolder").getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, c.newInstance());
    }

    @Test
    public void dispatchShareOpensPanelAndSharesThroughTappedChannel() {
        startSdk(INIT);
        // The server's title for the system channel replaces the content's own title in the share.
        server.answer(ShareUrlPaths.INFO_PATH, 200, "[{\"channel\":\"system\",\"title\":\"Server title\"}]");
        ShareRequest request = new ShareRequest(activity, content(null).build()).setPanelId("p1").setResourceId("r1")
                .setShareHook(new ShareRequest.ShareHook() {
                    @Override public void onPanelCreated(SharePanel panel, List<List<PanelItem>> rows) { events.add("created " + rows.get(0).size()); }
                    @Override public void onBeforeShare(ShareContent c) { events.add("before " + c.getTitle()); }
                    @Override public void onAfterShare(ShareContent c) { events.add("after " + c.getTitle()); }
                });
        SharePanel panel = ShareManager.getInstance().dispatchShare(request);
        idle();
        assertTrue(panel instanceof SharePanelDialog && panel.isShowing());
        tapPanelItem((SharePanelDialog) panel, 0);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Server title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text https://example.com/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
        // "created 4" means the first row holds four items. The before hook sees the request's
        // Title and the after hook sees Server title, so the server info is applied between the
        // two hooks.
        assertEquals(Arrays.asList("created 4", "before Title", "after Server title"), events);
        assertFalse(panel.isShowing());
        // The tapped channel becomes the current channel, which onActivityResult later routes by.
        assertEquals(ShareChannelType.SYSTEM, ShareManager.getInstance().getCurrentChannel());
    }

    @Test
    public void startShareTaskSharesWithoutPanel() {
        startSdk(INIT);
        // Skipping the share info load starts the share at once, with no looper drain needed
        // before the intent is read.
        ShareManager.getInstance().startShareTask(new ShareRequest(activity, content(ShareChannelType.SMS).build())
                .setSkipShareInfoLoad(true));
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getData().toString());
        assertEquals("Text https://example.com/s/1", sms.getStringExtra("sms_body"));

        ShareManager.getInstance().startShareTask(new ShareRequest(activity, content(ShareChannelType.COPY_LINK).build())
                .setSkipShareInfoLoad(true));
        // Copy link puts only the URL on the clipboard, without the text.
        assertEquals("https://example.com/s/1", clipboard());
        // A task without content is dropped, not thrown.
        ShareManager.getInstance().startShareTask(new ShareRequest(activity, null));
    }

    @Test
    public void shareContentSendsFieldsAndReportsSuccessOrFailure() throws Exception {
        startSdk(INIT);
        server.answer(ShareUrlPaths.INFO_PATH, 200, "[{\"channel\":\"weixin\",\"title\":\"T\"}]");
        final List<ShareInfo> got = new ArrayList<>();
        ShareInfoCallback cb = new ShareInfoCallback() {
            @Override public void onSuccess(List<ShareInfo> list) { got.addAll(list); }
            @Override public void onFailure() { events.add("failure"); }
        };
        ShareManager.getInstance().shareContent("p1", "r1", content(null).build(), null, cb);
        idle();
        assertEquals("weixin", got.get(0).getChannel());
        // A recorded request holds a prefix, a space and then the JSON body, so the body is parsed
        // from after the first space.
        String sent = server.requests().get(server.requests().size() - 1);
        JSONObject body = new JSONObject(sent.substring(sent.indexOf(' ') + 1));
        assertEquals("p1", body.getString("panel_id"));
        assertEquals("r1", body.getString("resource_id"));
        // open_url and desc in extra come from the content's URL and text.
        assertEquals("https://example.com/s/1", body.getJSONObject("extra").getString("open_url"));
        assertEquals("Text", body.getJSONObject("extra").getString("desc"));

        server.answer(ShareUrlPaths.INFO_PATH, 500, "{}");
        ShareManager.getInstance().shareContent("p1", "r1", content(null).build(), null, cb);
        idle();
        // The success call earlier added nothing to events, so the single "failure" is the 500
        // answer.
        assertEquals(Arrays.asList("failure"), events);
    }

    @Test
    public void failedShareInfoStillRunsTheHeldClick() {
        startSdk(INIT);
        server.answer(ShareUrlPaths.INFO_PATH, 500, "{}");
        // The fetch is held; a click during it waits, then runs when the fetch fails.
        final List<Runnable> held = new ArrayList<>();
        // The executor stores tasks instead of running them, so the info fetch stays pending.
        config.setExecutor(held::add);
        SharePanel panel = ShareManager.getInstance().dispatchShare(new ShareRequest(activity, content(null).build()).setPanelId("p1"));
        idle();
        // The second channel is tapped, whose share starts an ACTION_SENDTO intent.
        tapPanelItem((SharePanelDialog) panel, 1);
        // Nothing starts while the fetch is pending.
        assertNull(nextStarted());
        // Running the held fetch makes it fail on the 500, and the held click then proceeds.
        held.get(0).run();
        idle();
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
    }

    @Test
    public void panelChannelsFromCacheDefaultsAndUnknownPanel() throws Exception {
        startSdk(INIT);
        // A restarted SDK with init off reads the cached panel list.
        setUpShareManagerOnly();
        ShareManager.getInstance().init(app);
        // setInitDisabled returns the config, so it can be passed straight to setup.
        ShareManager.getInstance().setup(app, config.setInitDisabled(true));
        // The four channels for p1 come from the cache, since no init request is made.
        assertEquals(4, ShareManager.getInstance().getPanelChannels("p1").size());
        assertEquals(REGEX, ShareManager.getInstance().getTokenRegex());
        // An empty panel id gives a default list of three channels.
        assertEquals(Arrays.asList("Chat", "系统分享", "复制链接"), labels(ShareManager.getInstance().getPanelChannels("")));
        assertTrue(ShareManager.getInstance().getPanelChannels("nope").isEmpty());

        // An unknown panel id still shows a panel, just with no rows.
        SharePanel panel = ShareManager.getInstance().dispatchShare(new ShareRequest(activity, content(null).build()).setPanelId("nope"));
        idle();
        assertTrue(panel.isShowing());
        assertEquals(0, ((ViewGroup) ((SharePanelDialog) panel).findViewById(R.id.panel_rows)).getChildCount());
    }

    @Test
    public void foregroundReturnEndsShareSessionAndResultsReachChannel() {
        startSdk(INIT);
        // Returning to the foreground with no session active leaves the state unchanged.
        backToForeground();
        ShareContent shared = content(ShareChannelType.WX).build();
        // Reporting that the channel app was launched starts a share session; the next return to
        // the foreground ends it.
        ShareResultDispatcher.dispatch(ShareResultDispatcher.RESULT_APP_LAUNCHED, shared);
        assertTrue(ShareConfigManager.getInstance().isShareSessionActive());
        backToForeground();
        assertFalse(ShareConfigManager.getInstance().isShareSessionActive());

        // The registered WX platform is the test's TestPlatform, which records the last activity
        // result it receives.
        TestPlatform platform = (TestPlatform) SharePlatformRegistry.getPlatform(ShareChannelType.WX);
        ShareManager.getInstance().setCurrentChannel(ShareChannelType.WX);
        // onActivityResult is passed to the current channel's platform; index 0 holds the request
        // code 7.
        ShareManager.getInstance().onActivityResult(7, 1, new Intent());
        assertEquals(7, platform.lastResult[0]);

        ShareEventCallback cb = (type, event, contentType, c) -> events.add(type + " " + event);
        ShareManager.getInstance().setShareCallback(cb);
        // Setting a share callback also reaches content built earlier: its event callback is the
        // same object.
        assertSame(cb, shared.getEventCallback());
        ShareManager.getInstance().clearShareCallback();
        assertNull(ShareManager.getInstance().getShareCallback());
    }

    @Test
    public void contentTypeHandlersCreateTheirDialogs() {
        startSdk(INIT);
        // Content with an image gets the full-screen panel with the image.
        Bitmap image = Bitmap.createBitmap(40, 300, Bitmap.Config.ARGB_8888);
        SharePanel panel = ShareManager.getInstance().dispatchShare(
                new ShareRequest(activity, content(null).setBitmap(image).build()).setPanelId("p1").setSkipShareInfoLoad(true));
        idle();
        assertTrue(panel instanceof LongImageShareDialog);
        ImageView longImage = ((LongImageShareDialog) panel).findViewById(R.id.long_image_view);
        assertSame(image, ((BitmapDrawable) longImage.getDrawable()).getBitmap());
        panel.dismiss();

        // Image token share: copies the token, shares the chosen images to the channel app.
        ShareManager.getInstance().setShareCallback((type, event, contentType, c) -> events.add(type + " " + event + " " + contentType));
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.parse("content://media/1")));
        ShareManager.getInstance().startShareTask(new ShareRequest(activity, content(ShareChannelType.WX)
                .setShareContentType(ShareContentType.TEXT_SYS_OPT).setImageUris(uris)
                .setTokenShareInfo(new TokenShareInfo("Token", "Paste it", "$Ab12Cd$ look")).build()).setSkipShareInfoLoad(true));
        assertTrue(latestDialog() instanceof TokenImageShareDialog);
        // The copy button puts the token text on the clipboard, then sends the image URIs as
        // ACTION_SEND_MULTIPLE to the WX package and closes the dialog.
        latestDialog().findViewById(R.id.to_copy_btn).performClick();
        assertEquals("$Ab12Cd$ look", clipboard());
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(WX_PKG, send.getPackage());
        assertEquals(uris, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertFalse(latestDialog().isShowing());

        // Video: "saved, go share" opens the channel app and reports the hand-over.
        ShareManager.getInstance().startShareTask(new ShareRequest(activity, content(ShareChannelType.WX)
                .setShareContentType(ShareContentType.VIDEO).build()).setSkipShareInfoLoad(true));
        assertTrue(latestDialog() instanceof VideoSaveDialog);
        // The continue button text includes the channel's panel label, Chat.
        assertEquals("去Chat分享", ((TextView) latestDialog().findViewById(R.id.continue_btn)).getText().toString());
        latestDialog().findViewById(R.id.continue_btn).performClick();
        assertEquals(WX_PKG, nextStarted().getComponent().getPackageName());
        // Handing over to the channel app starts a share session, as the launched result did
        // earlier.
        assertTrue(ShareConfigManager.getInstance().isShareSessionActive());
        // Each dialog reports SHOW when it opens and CLICK on its button, both under TOKEN_NORMAL,
        // with its content type.
        assertEquals(Arrays.asList("TOKEN_NORMAL SHOW TEXT_SYS_OPT", "TOKEN_NORMAL CLICK TEXT_SYS_OPT",
                "TOKEN_NORMAL SHOW VIDEO", "TOKEN_NORMAL CLICK VIDEO"), events);
    }
}
