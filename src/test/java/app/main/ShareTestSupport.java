/*
 * Gives every share test a fresh start: it swaps new objects into the share singletons, clears
 * session and recognition state, starts a local ShareBackendServer, builds an activity, and
 * registers a chat platform whose package the Robolectric package manager can launch. Subclasses
 * call startSdk after this setup so ShareManager is initialised against the server's URL, then
 * drive foreground returns with backToForeground. The one ShareConfig object is kept in a field,
 * so a test can change it after startSdk. Teardown unregisters the platform and stops the server,
 * so no state carries into the next test.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;
import com.bytedance.ug.sdk.share.server.ShareBackendServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Fresh share singletons, the backend stand-in, an activity and a registered platform per test. */
abstract class ShareTestSupport {
    /**
     * A dollar sign, exactly six ASCII letters or digits, then a dollar sign: "$Ab12Cd$" matches,
     * while "$Ab1$" has too few characters to match.
     */
    static final String REGEX = "\\$[A-Za-z0-9]{6}\\$";
    static final String WX_PKG = "com.example.chat";
    /**
     * One panel "p1" with four channels, the same token pattern escaped twice (once for Java, once
     * for JSON), and text-token parsing switched on.
     */
    static final String INIT = "{\"panel_list\":[{\"panel_id\":\"p1\",\"channel_list\":[\"system\",\"sms\",\"weixin\",\"copy_link\"]}],"
            + "\"token_regex\":\"\\\\$[A-Za-z0-9]{6}\\\\$\",\"init_settings\":{\"text_token_parse_switch\":1}}";

    ShareBackendServer server;
    Application app;
    Activity activity;
    ActivityController<Activity> controller;
    ShareConfig config;

    @Before
    public void setUpShare() throws Exception {
        // The holder classes are named in binary form with "$". Putting a new instance into each
        // holder means no listener, request or dialog state from an earlier test is seen through
        // getInstance.
        reset(ShareManager.class, "app.main.ShareManager$SingletonHolder");
        reset(ShareResultDispatcher.class, "app.main.ShareResultDispatcher$SingletonHolder");
        // These three calls clear state that lives in other singletons, which are not replaced by
        // reset.
        ShareConfigManager.getInstance().endShareSession();
        ShareConfigManager.getInstance().setTextTokenParseEnabled(true);
        RecognizeManager.getInstance().finishRecognize();
        server = new ShareBackendServer();
        // Lifecycle reaches ShareManager through the SDK's tracker, as SdkCoreData registers it.
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Runnable::run runs submitted work on the calling thread, so a share's network step
        // finishes before startShareTask returns. progressShowsWhileShareInfoLoads swaps in an
        // executor that holds the work instead.
        config = new ShareConfig().setHost(server.url()).setExecutor(Runnable::run).setChannelText(ShareChannelType.WX, "Chat");
        SharePlatformRegistry.register(ShareChannelType.WX, new TestPlatform());
        // This launcher intent resolves to WX_PKG + ".Main", so code that looks for the platform's
        // launch activity finds one. The tests check the package of the started component.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(WX_PKG);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = WX_PKG;
        info.activityInfo.name = WX_PKG + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    @After
    public void tearDownShare() {
        SharePlatformRegistry.unregister(ShareChannelType.WX);
        server.stop();
    }

    /**
     * Calls the type's no-argument constructor even if it is private, then stores the result in
     * the holder's static INSTANCE field. If either is missing, setup throws and the test fails
     * before it runs.
     */
    private static void reset(Class<?> type, String holder) throws Exception {
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        Field f = Class.forName(holder).getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, c.newInstance());
    }

    /** ShareManager started as the host does, against the backend stand-in. */
    void startSdk(String initBody) {
        server.answer(ShareUrlPaths.INIT_PATH, 200, initBody);
        ShareManager.getInstance().init(app);
        ShareManager.getInstance().setup(app, config);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    String clipboard() {
        return ClipboardUtils.getText(app);
    }

    void setClipboard(String text) {
        ClipboardUtils.setText(app, "", text);
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Returns from another app: pause, resume, run the posted foreground task. */
    void backToForeground() {
        controller.pause().resume();
        idle();
    }

    ShareContent.Builder content(ShareChannelType channel) {
        return new ShareContent.Builder().setShareChannelType(channel).setTitle("Title").setText("Text")
                .setTargetUrl("https://example.com/s/1");
    }

    /** A share platform registered for WX: a package with a launcher, and a result handler. */
    static class TestPlatform implements SharePlatform {
        /**
         * Null until the result handler runs; after that it holds {requestCode, resultCode} from
         * the latest call.
         */
        int[] lastResult;

        @Override public String getPackageName() { return WX_PKG; }
        @Override public boolean needFilter() { return false; }
        @Override public ShareHandler getShareHandler(Context context) { return null; }
        @Override public ActivityResultHandler getResultHandler() {
            return (requestCode, resultCode, data) -> lastResult = new int[] {requestCode, resultCode};
        }
        @Override public int getIconRes() { return 0; }
        @Override public String getTitle() { return "Chat"; }
    }
}
