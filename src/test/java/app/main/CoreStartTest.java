/*
 * Starts the SDK and checks how its core modules are joined: services bound in ServiceManager, the
 * secure service with its emulator check, the visitor decision, the saved language, the debug
 * module's sandbox flags and monitor reports. start calls SdkCoreData.init and runs the main
 * looper for up to 3 s until onSuccess arrives. onFailed is ignored, so a failed start just
 * returns after the wait. Events are read back from AppLog by name, and freshProcess clears all
 * bindings before each test so every start binds its services anew.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.debug.api.IDebugService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.module.secure.impl.SecureService;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The core modules as the SDK start joins them. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    /** Each test starts from an SDK with nothing bound, as a fresh process would. */
    @Before
    public void freshProcess() {
        // Without this, services bound by an earlier test would still be found, and checks that a
        // start creates exactly one instance would mean nothing.
        ServiceManager.get().bindings.clear();
    }

    /** Starts the SDK and waits until it answered the game. */
    public static SdkConfig start(SdkConfig config) throws Exception {
        List<SdkEngineCallback> answers = new ArrayList<>();
        SdkCoreData.getInstance().init(RuntimeEnvironment.getApplication(), config, new ICallback<SdkEngineCallback>() {
            @Override
            public void onSuccess(SdkEngineCallback r) {
                answers.add(r);
            }

            @Override
            public void onFailed(SdkEngineCallback r) {
            }
        });
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns the same config it was given, so a test can read the flags that start set on it,
        // such as mIsSandBox.
        return config;
    }

    /**
     * Collects the params object of each event with this name, in log order. An event without
     * params contributes null.
     */
    private static List<JSONObject> events(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : AppLog.getEvents()) {
            if (name.equals(e.optString("event"))) out.add(e.optJSONObject("params"));
        }
        return out;
    }

    /** Waits until the emulator checks started so far have reported. */
    private static List<JSONObject> awaitEvents(String name, int count) throws InterruptedException {
        // Polls for up to 3 s and returns what was logged even if fewer than count events came.
        // Callers do not assert the count.
        for (int i = 0; i < 300 && events(name).size() < count; i++) Thread.sleep(10);
        return events(name);
    }

    @Test
    public void secureServiceIsOneInstanceInitialisedOnceAtStart() throws Exception {
        start(new SdkConfig("1234", "gp", 0));
        ISecureService secure = ServiceManager.get().getService(ISecureService.class);
        // getService returns the same instance twice, and that instance is also the first
        // InitHook, so one object serves both roles.
        assertSame(secure, ServiceManager.get().getService(ISecureService.class));
        assertSame(secure, ServiceManager.get().getServices(InitHook.class).iterator().next());
        awaitEvents("secure_emulator_check", 1);
        // The extra wait lets late reports land before the count is taken. Otherwise a report from
        // the first start could be mistaken for one from the second.
        Thread.sleep(300);
        int checks = events("secure_emulator_check").size();
        start(new SdkConfig("1234", "gp", 0));                    // a second start runs no second check
        Thread.sleep(300);
        assertEquals(checks, events("secure_emulator_check").size());
        assertSame(secure, ServiceManager.get().getService(ISecureService.class));

        JSONObject headers = new JSONObject(secure.getSecureHeaders());
        assertEquals("1234", headers.getString("app_id"));
        assertEquals(SdkCoreData.getInstance().getDeviceId(), headers.getString("device_id"));
        // Two bytes uploaded give 2, and the packet read back holds them, so index 1 is 2.
        assertEquals(2, secure.uploadPacketData(new byte[]{1, 2}));
        assertEquals(2, secure.getGPPacketData()[1]);
        secure.uploadPacketText("hi".getBytes());
        assertEquals("hi", new String(secure.getGPPacketText()));
        List<String> captcha = new ArrayList<>();
        // The activity is built but not set up. The callback fires exactly once, with an error.
        secure.popCheckCode(Robolectric.buildActivity(android.app.Activity.class).get(), "login", "did", 1, new PopCheckCodeCallback() {
            public void dialogOnClose(int t) { captcha.add("close"); }
            public void dialogOnError(String m) { captcha.add("error"); }
            public void dialogOnReady() { captcha.add("ready"); }
            public void dialogOnResult(boolean r, String t) { captcha.add("result"); }
        });
        assertEquals(1, captcha.size());
        assertEquals("error", captcha.get(0));
    }

    /** Asks until the emulator check has answered with the expected visitor decision. */
    private static boolean awaitVisitor(SecureService service, boolean expected) throws InterruptedException {
        // Polls for up to 3 s for the expected answer, then checks once more so the result
        // reflects the final state.
        for (int i = 0; i < 300 && service.canShowVisitor() != expected; i++) Thread.sleep(10);
        return service.canShowVisitor() == expected;
    }

    @Test
    public void canShowVisitorFollowsCleanModeCloudConfigAndEmulatorResult() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        EmulatorChecker checker = EmulatorChecker.getInstance();
        // The cloud config object is changed in place after setCloudConfig, and the next
        // canShowVisitor call already sees each change without setting it again.
        RequestCloudData cloud = new RequestCloudData();
        try {
            SecureService unknown = new SecureService();          // no check ran: -1
            assertTrue(unknown.canShowVisitor());                 // not ready: entity default (true)
            cloud.pass_emulator = true;
            checker.setCloudConfig(cloud);
            assertTrue(unknown.canShowVisitor());                 // verified
            cloud.pass_emulator = false;
            cloud.display_visitor = false;
            assertFalse(unknown.canShowVisitor());                // unknown: server default

            SdkConfig clean = new SdkConfig("1234", "gp", 0);
            SecureService device = new SecureService();
            device.onInit(ctx, clean);
            assertTrue(awaitVisitor(device, true));               // known not an emulator
            // cleanApp is set after onInit and still takes effect, so it is read on each call.
            clean.cleanApp = true;
            assertFalse(device.canShowVisitor());                 // clean mode wins
            cloud.pass_emulator = true;
            assertFalse(device.canShowVisitor());

            cloud.pass_emulator = false;
            cloud.display_visitor = true;
            // A fingerprint starting with "generic" leads the check to report an emulator, with
            // is_emulator 1 in the logged visitor-check event.
            ShadowBuild.setFingerprint("generic/sdk/x86");
            SecureService emulator = new SecureService();
            emulator.onInit(ctx, new SdkConfig("1234", "gp", 0));
            assertTrue(awaitVisitor(emulator, false));            // an emulator: no visitor entry
            JSONObject last = events("secure_visitor_check").get(events("secure_visitor_check").size() - 1);
            assertEquals("success", last.getString("status"));
            assertEquals(1, last.getInt("is_emulator"));
        } finally {
            // The checker is a shared instance, so its cloud config is cleared even if an
            // assertion fails.
            checker.setCloudConfig(null);
        }
    }

    @Test
    public void savedLanguageSurvivesRestartAndConfigurationChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Wrapping with "ja" both returns a Japanese-configured context and saves the choice that
        // the restart below restores.
        Context ja = LocaleHelper.wrapWithLanguage(app, "ja");
        assertEquals("ja", ja.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Locale.setDefault(Locale.US);                             // a new process starts in the system language
        start(new SdkConfig("1234", "gp", 0));
        assertEquals("ja", LocaleHelper.getCurrentLanguageTag());
        Configuration system = new Configuration(app.getResources().getConfiguration());
        system.setLocale(Locale.GERMANY);
        Locale.setDefault(Locale.GERMANY);
        // A system configuration change to German does not replace the saved language.
        app.onConfigurationChanged(system);
        assertEquals("ja", LocaleHelper.getCurrentLanguageTag());
    }

    @Test
    public void languageTagsAndFallbacks() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The system language is captured before any change, because unknown or out-of-range
        // choices fall back to it.
        String system = Locale.getDefault().getLanguage();
        LocaleHelper.wrapWithLanguage(ctx, "zh-Hant");
        assertEquals("zh-Hant", LocaleHelper.getCurrentLanguageTag());
        LocaleHelper.wrapWithLanguage(ctx, "zh-Hans");
        // "zh-Hans" is reported as plain "zh", while "zh-Hant" keeps its script tag.
        assertEquals("zh", LocaleHelper.getCurrentLanguageTag());
        LocaleHelper.wrapWithLanguage(ctx, "id");
        assertEquals("id", LocaleHelper.getCurrentLanguageTag());
        // The choice is saved as an index under language_config. "id" is stored as 8, and -1 is
        // only the default when nothing is saved.
        assertEquals(8, ConfigStore2.load("language_config", ctx, -1));
        LocaleHelper.wrapWithLanguage(ctx, "xx");                  // unknown tag: system language, saved as 0
        assertEquals(system, LocaleHelper.getCurrentLanguageTag());
        assertEquals(0, ConfigStore2.load("language_config", ctx, -1));
        LocaleHelper.applyLanguage(ctx, 6);
        // Index 42 is out of range. Rather than being ignored, it resets the earlier choice of
        // index 6 to the system language.
        LocaleHelper.applyLanguage(ctx, 42);                       // out of range: system language
        assertEquals(system, LocaleHelper.getCurrentLanguageTag());
    }

    @Test
    public void debugModuleFlagsSelectTheSandboxHosts() throws Exception {
        SdkConfig config = start(new SdkConfig("1234", "gp", 0));
        assertFalse(config.mIsSandBox);                           // no debug module: flags kept
        // With no debug service bound, the server URL uses the regular host.
        assertEquals("https://" + ChannelConstants.API_GSDK_HOST_SIG + "/", ChannelConstants.GSDK_SERVER_URL);
        List<Context> inits = new ArrayList<>();
        // A debug service that reports both modes active. Its init must run once at start, and
        // both flags must then be set on the config.
        ServiceManager.get().bind(IDebugService.class, () -> new IDebugService() {
            public void init(Context c) { inits.add(c); }
            public boolean isBoeActive() { return true; }
            public boolean isSandBoxActive() { return true; }
        });
        try {
            config = start(new SdkConfig("1234", "gp", 0));
            assertEquals(1, inits.size());
            assertTrue(config.mIsSandBox && config.mIsBoe);
            assertEquals("https://" + ChannelConstants.API_SANDBOX_GSDK_HOST_SIG + "/", ChannelConstants.GSDK_SERVER_URL);
        } finally {
            // The binding is removed even on failure, so later starts do not find it.
            ServiceManager.get().bindings.remove(IDebugService.class);
        }
    }

    @Test
    public void apmAndEnsureReportToTheMonitorOnceStarted() throws Exception {
        start(new SdkConfig("1234", "gp", 0));
        // Reporting a status rate appends a "status_rate" report with its name to MonitorAgent's
        // list.
        ApmMonitor.reportStatusRate("pay", 1, new JSONObject());
        List<JSONObject> reports = MonitorAgent.getInstance().getReports();
        JSONObject last = reports.get(reports.size() - 1);
        assertEquals("status_rate", last.getString("kind"));
        assertEquals("pay", last.getString("name"));
        // A failed ensureTrue returns false and reports its message. Since the last report is
        // still "broken" afterwards, a passing ensureNotNull adds no newer report.
        assertFalse(Ensure.ensureTrue(false, "broken"));
        assertTrue(Ensure.ensureNotNull("x"));
        reports = MonitorAgent.getInstance().getReports();
        last = reports.get(reports.size() - 1);
        assertEquals("ensure", last.getString("kind"));
        assertEquals("broken", last.getString("message"));
    }
}
