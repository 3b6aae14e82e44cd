/*
 * Runs the network services that SdkCoreData.init binds against a local PayServer: the Retrofit
 * client and its LiveData delivery, the goods query, order creation, the plain okhttp clients, the
 * host requester and the message socket. setUp initialises the SDK, seeds the server with one
 * goods entry and one blocked open id, and points the pay host at it. tearDown closes the server.
 * Callbacks land in Result holders, and the tests drive the Robolectric main looper until an
 * outcome is set.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.NetworkErrorException;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.Looper;
import android.util.Pair;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.ttnet.RetrofitApi;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.network.TTHttpApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;
import standin.PayServer;

/** The network jobs as SdkCoreData.init joins them, against the stand-in pay/socket server. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private Application app;
    /**
     * Some tests close it midway so that later calls fail at the transport level; tearDown closes
     * it in every case.
     */
    private PayServer server;

    /**
     * Keeps the last value each callback path delivered. Null in both fields means no answer yet,
     * which is what await polls for, so a callback that delivers null looks unanswered.
     */
    static class Result<T> implements ICallback<T> {
        T ok;
        T failed;

        @Override
        public void onSuccess(T t) {
            ok = t;
        }

        @Override
        public void onFailed(T t) {
            failed = t;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkConfig config = new SdkConfig("1234", "gp", 0);
        // The order test passes the same channel op in its OrderParams.
        config.payChannelOp = "gp_pay";
        // The init callback is never read; only the services and state that init sets up are used.
        SdkCoreData.getInstance().init(app, config, new Result<>());
        // The goods list is what the query test expects back. The open id "banned" is the one
        // whose query must fail with -4001.
        server = new PayServer(json("{\"goods\":[{\"product_id\":\"gems_100\",\"price\":99,\"currency\":\"USD\"}],"
                + "\"blocked_open_ids\":[\"banned\"]}"), 0);
        // The pay clients read their host when made: point it at the stand-in.
        ChannelConstants.GSDK_SERVER_URL = server.baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /**
     * Runs at most 500 rounds, each draining the main looper and then sleeping 10 ms, so the wait
     * lasts about five seconds plus looper work before the assertion reports a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns the same holder so a call can be wrapped and its fields read at once.
     */
    private static <T> Result<T> await(Result<T> r) throws InterruptedException {
        await(() -> r.ok != null || r.failed != null);
        return r;
    }

    @Test
    public void apiClientSendsUserAgentAndDeliversLiveData() throws Exception {
        // The query value holds a space and there is one custom header; the server echoes both
        // back as JSON.
        LiveData<ApiResponse<String>> live = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(server.baseUrl()).create(RetrofitApi.class)
                .getLiveData(false, "echo", Collections.singletonMap("q", "a b"),
                        Collections.singletonList(new Header("X-A", "b")), null);
        List<ApiResponse<String>> got = new ArrayList<>();
        live.observeForever(got::add);
        await(() -> !got.isEmpty());
        JsonObject echo = json(got.get(0).body);
        assertEquals("a b", echo.getAsJsonObject("query").get("q").getAsString());
        String ua = echo.getAsJsonObject("headers").get("user-agent").getAsString();
        // The User-Agent must begin with the package name and a slash and end with DeviceInfo's
        // suffix.
        assertTrue(ua, ua.startsWith(app.getPackageName() + "/") && ua.endsWith(DeviceInfo.getUserAgentSuffix()));
        assertEquals("b", echo.getAsJsonObject("headers").get("x-a").getAsString());

        // A boe environment adds its X-TT-ENV header (SdkLauncher has no env value to pass yet).
        TTRetrofitFactory.init(app.getPackageName(), "1.0", true, "boe_env");
        String boe = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(server.baseUrl())
                .create(TTHttpApi.class).get(false, "e", null, null, null).execute().body();
        // The echo lists header names in lower case, which is why the lookup key is x-tt-env.
        assertEquals("boe_env", json(boe).getAsJsonObject("headers").get("x-tt-env").getAsString());
    }

    @Test
    public void goodsQuerySucceedsFailsWithServerCodeAndOnTransportError() throws Exception {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("lang", "en");
        // A normal open id gets the seeded goods array under data.goods.
        Result<RocketGoods> ok = await(query(new QueryGoodsParams("u1", "s1", "r1"), extra));
        assertEquals("gems_100", ok.ok.getData().getAsJsonArray("goods").get(0).getAsJsonObject()
                .get("product_id").getAsString());

        Result<RocketGoods> blocked = await(query(new QueryGoodsParams("banned", "s1", "r1"), null));
        // getMsg is the assertion message, so a wrong code prints the server's text. The same text
        // must also have been shown as the latest toast.
        assertEquals(blocked.failed.getMsg(), -4001, blocked.failed.getCode());
        assertEquals(blocked.failed.getMsg(), ShadowToast.getTextOfLatestToast());

        server.close();
        // With the server closed no reply arrives, and the failure comes back as code -1.
        Result<RocketGoods> down = await(query(new QueryGoodsParams("u1", "s1", "r1"), null));
        assertEquals(-1, down.failed.getCode());
    }

    /**
     * Returns the holder at once; callers pass it to await before reading it.
     */
    private Result<RocketGoods> query(QueryGoodsParams params, HashMap<String, String> extra) {
        Result<RocketGoods> r = new Result<>();
        ServiceManager.get().getService(GoodsQuery.class).queryGoods(app, params, extra, r);
        return r;
    }

    @Test
    public void createOrderSucceedsAndAnswersWhenTheReplyHasNoBody() throws Exception {
        RocketPayInfo pay = new RocketPayInfo().setSdkOpenId("u1").setProductId("gems_100").setServerId("s1")
                .setRoleId("r1").setRoleLevel("10");
        Result<OrderResult> ok = new Result<>();
        ServiceManager.get().getService(OrderCreator.class).create(app, new OrderParams("gp_pay", pay), ok);
        await(ok);
        assertEquals("gems_100", ok.ok.data.get("product_id").getAsString());
        // The server's order ids carry the order- prefix.
        assertTrue(ok.ok.data.get("order_id").getAsString().startsWith("order-"));

        // No product id: the server answers 400 with no body, and the caller still hears.
        Result<OrderResult> noBody = new Result<>();
        ServiceManager.get().getService(OrderCreator.class).create(app, new OrderParams("gp_pay", pay.setProductId(null)), noBody);
        await(noBody);
        // Even a 400 with no body reaches onFailed, here with code -1.
        assertEquals(-1, noBody.failed.code);
        // The order monitor reported both outcomes.
        List<String> events = new ArrayList<>();
        // Each report becomes name:status, so containsAll matches the status 0 "all" event and the
        // status 1 "error" event in any order and ignores other reports.
        for (org.json.JSONObject r : SdkMonitorUtils.getInstance("2292").getReports()) {
            events.add(r.getString("name") + ":" + r.getJSONObject("category").getInt("status"));
        }
        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "gsdk_union_create_order_status_all:0", "gsdk_union_create_order_status_error:1")));
    }

    @Test
    public void plainHttpClientsGoThroughOkhttp() throws Exception {
        NetworkService client = ServiceManager.get().getService(NetworkService.class);
        assertEquals("1", json(client.get(server.baseUrl() + "echo?a=1")).getAsJsonObject("query").get("a").getAsString());
        // Form posts URL-encode values, so the space in "v w" arrives as %20.
        assertEquals("k=v%20w", json(client.post(server.baseUrl() + "form",
                Arrays.asList(Pair.create("k", "v w")))).get("body").getAsString());
        assertEquals("{\"x\":1}", json(client.postJson(server.baseUrl() + "json", "{\"x\":1}")).get("body").getAsString());
        File target = new File(app.getCacheDir(), "dl.json");
        assertTrue(client.downloadFile(server.baseUrl() + "file", target.getPath()));
        assertEquals("/file", json(new String(Files.readAllBytes(target.toPath()), "UTF-8")).get("path").getAsString());
        // A full disk fails the download instead of leaving an empty file behind a success.
        try {
            // /dev/full opens but rejects every write on Linux, so downloadFile must throw
            // IOException.
            client.downloadFile(server.baseUrl() + "file", "/dev/full");
            fail();
        } catch (IOException expected) {
        }
        try {
            // A GET on the goods path comes back with a 400 status, which get turns into
            // NetworkErrorException with the status in its message.
            client.get(server.baseUrl() + "gsdk/pay/goods");
            fail();
        } catch (NetworkErrorException e) {
            assertTrue(e.getMessage().contains("400"));
        }
        // The shared okhttp client from OkHttpManager also reaches the server directly.
        String body = OkHttpManager.getInstance().getClient()
                .newCall(new Request.Builder().url(server.baseUrl() + "t").build()).execute().body().string();
        assertEquals("/t", json(body).get("path").getAsString());
    }

    @Test
    public void hostRequesterGetsAndPosts() throws Exception {
        HttpRequester requester = ServiceManager.get().getService(HttpRequester.class);
        JsonObject got = json(requester.doGet(server.baseUrl() + "g", Collections.singletonMap("X-A", "1"), null));
        assertEquals("1", got.getAsJsonObject("headers").get("x-a").getAsString());
        assertEquals("a=1", json(requester.doPostForm(server.baseUrl() + "f",
                Collections.singletonList(Pair.create("a", "1")), null, null)).get("body").getAsString());
        assertEquals("raw", json(requester.doPostBytes(server.baseUrl() + "b", "raw".getBytes("UTF-8"), null, null))
                .get("body").getAsString());
        server.close();
        // With the server closed, doPostBytes answers null instead of throwing.
        assertNull(requester.doPostBytes(server.baseUrl() + "b", new byte[1], null, null));
    }

    @Test
    public void messageSocketConnectsSendsAndEchoes() throws Exception {
        List<WsChannelMsg> echoed = Collections.synchronizedList(new ArrayList<>());
        MessageWsManager ws = MessageWsManager.getInstance();
        ws.init(app, new WsConfig(echoed::add));
        ClientInfo info = new ClientInfo();
        info.fpid = 5;
        info.appKey = "key";
        info.deviceId = "d1";
        info.urls = Collections.singletonList(server.baseUrl().replace("http", "ws") + "ws");
        // The test still polls isConnected after connect returns true, before sending.
        assertTrue(ws.connect(app, 7, info));
        await(ws::isConnected);
        // Of the numbers, the echo is checked for 12 as seq_id and 5 as cmd. The channel id 7
        // comes from connect, not from the message.
        WsMessage message = new WsMessage(11, 12, 3, 4, 5, "hi".getBytes("UTF-8"), "pb", "none");
        message.setExtra("k", "v");
        ws.sendMessage(message);
        await(() -> !echoed.isEmpty());
        WsChannelMsg back = echoed.get(0);
        assertEquals(7, back.getChannelId());
        assertEquals("hi", new String(back.getPayload(), "UTF-8"));
        assertEquals("5", back.getExtras().get("cmd"));
        assertEquals("12", back.getExtras().get("seq_id"));
        assertEquals("v", back.getExtras().get("k"));
        ws.disconnect();
        // isConnected is false right after disconnect returns, with no looper drain between them.
        assertFalse(ws.isConnected());
    }
}
