/*
 * Starts the SDK through SdkCoreData.init under Robolectric and checks what a start leaves behind.
 * That covers a 19-digit device id shared by the core data and AppLogContext, one success per init
 * call, services bound once, monitor and analytics setup, activity tracking, and a client that
 * adds its User-Agent and common query parameters. A second test checks that setApiHosts picks
 * hosts by region and sandbox. Before each test, AppLog's static device id is cleared.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.network.TTHttpApi;
import com.ss.android.common.applog.AppLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /**
     * Collects each success in order so the test can count answers; a failed init throws
     * AssertionError from inside the callback.
     */
    static class Recorder implements ICallback<SdkEngineCallback> {
        final List<SdkEngineCallback> results = new ArrayList<>();

        @Override
        public void onSuccess(SdkEngineCallback result) {
            results.add(result);
        }

        @Override
        public void onFailed(SdkEngineCallback result) {
            throw new AssertionError("init failed: " + result);
        }
    }

    /** Runs the main looper until the callback answered, then a little longer for late events. */
    private static void await(Recorder r) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds, draining the main looper each time.
        for (int i = 0; i < 200 && r.results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The extra 100 ms and a final drain let late callbacks land, so a second success would be
        // recorded and caught by the size checks.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fresh process: the analytics stand-in knows no device id yet. Robolectric clears the
     * stored prefs between tests but keeps statics, so an id left by an earlier test would be
     * told at once and then replaced by the newly registered one.
     */
    @Before
    public void freshProcess() throws Exception {
        Field deviceId = AppLog.class.getDeclaredField("deviceId");
        deviceId.setAccessible(true);
        // A static field takes null as its target.
        deviceId.set(null, "");
    }

    @Test
    public void initAnswersOnceWithDeviceIdBindsServicesAndTracksActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder first = new Recorder();
        SdkCoreData.getInstance().init(app, new SdkConfig("1234", "gp", 20), first);
        await(first);
        assertEquals(1, first.results.size());
        String did = first.results.get(0).did;
        // The registered id must be exactly 19 decimal digits.
        assertTrue(did, did.matches("\\d{19}"));
        assertEquals(did, SdkCoreData.getInstance().getDeviceId());
        assertEquals(did, AppLogContext.getInstance().getServerDeviceId());

        // A second start finds the id kept locally: three events arrive, the game hears once, same id.
        Recorder second = new Recorder();
        SdkCoreData.getInstance().init(app, new SdkConfig("1234", "gp", 20), second);
        await(second);
        assertEquals(1, second.results.size());
        assertEquals(did, second.results.get(0).did);
        // The earlier callback got no second answer when init ran again.
        assertEquals(1, first.results.size());

        IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);
        assertNotNull(retrofitService);
        // A second lookup returns the same instance.
        assertSame(retrofitService, ServiceManager.get().getService(IRetrofitService.class));
        // host_aid carries the app id given to SdkConfig, and MonitorAgent's channel carries the
        // "gp" given beside it.
        assertEquals("1234", SdkMonitorUtils.getInstance("2292").getParams().getString("host_aid"));
        assertEquals("gp", MonitorAgent.getInstance().getConfig().channel);
        // Even with null parameters the event is logged and becomes the newest AppLog entry.
        SdkCoreData.getInstance().sendLog("sdk_event", null);
        List<org.json.JSONObject> events = AppLog.getEvents();
        assertEquals("sdk_event", events.get(events.size() - 1).getString("event"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new ActivityLifecycleTracker still reports the activity just set up, so the tracking
        // state is shared across instances.
        assertSame(activity, new ActivityLifecycleTracker().getActivity());

        // The bound request service sends through okhttp with the User-Agent and common params.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers with the User-Agent header and the request URI joined by a bar;
        // binding port 0 lets the system choose a port, which is read back for the base URL.
        server.createContext("/", ex -> {
            byte[] body = (ex.getRequestHeaders().getFirst("User-Agent") + "|" + ex.getRequestURI())
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String echo = retrofitService.createNewRetrofit("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .create(TTHttpApi.class).get(true, "ping", null, null, null).execute().body();
            assertTrue(echo, echo.startsWith(app.getPackageName() + "/"));
            // sdk_app_id=1782 was not passed by this call, so it must come from the common
            // parameters the client adds.
            assertTrue(echo, echo.contains("/ping?") && echo.contains("sdk_app_id=1782"));
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void apiHostsFollowRegionAndSandbox() {
        SdkConfig config = new SdkConfig("1", "gp", 20);
        // With the config as constructed, both hosts are the us ones.
        ChannelConstants.setApiHosts(config);
        assertEquals("https://bsdk.us-api.example/", ChannelConstants.BSDK_SERVER_URL);
        assertEquals("https://gsdk.us-api.example/", ChannelConstants.GSDK_SERVER_URL);
        config.serverRegion = 10;
        config.mIsSandBox = true;
        // Region 10 with sandbox on switches both hosts to asia, and only the gsdk host takes the
        // sandbox name.
        ChannelConstants.setApiHosts(config);
        assertEquals("https://bsdk.asia-api.example/", ChannelConstants.BSDK_SERVER_URL);
        assertEquals("https://gsdk-sandbox.asia-api.example/", ChannelConstants.GSDK_SERVER_URL);
        // A null config changes nothing; the previous hosts remain.
        ChannelConstants.setApiHosts(null);
        assertEquals("https://gsdk-sandbox.asia-api.example/", ChannelConstants.GSDK_SERVER_URL);
    }
}
