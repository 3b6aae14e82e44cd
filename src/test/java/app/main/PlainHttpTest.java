package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.NetworkErrorException;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;
import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PlainHttpTest {
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayServer(new JsonObject(), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void getPostJsonAndDownloadGoThroughOkhttp() throws Exception {
        NetworkService client = new NetworkClient();
        JsonObject got = json(client.get(server.baseUrl() + "echo?a=1"));
        assertEquals("GET", got.get("method").getAsString());
        assertEquals("1", got.getAsJsonObject("query").get("a").getAsString());

        JsonObject posted = json(client.post(server.baseUrl() + "form", Arrays.asList(Pair.create("k", "v w"))));
        assertEquals("k=v%20w", posted.get("body").getAsString());

        JsonObject postedJson = json(client.postJson(server.baseUrl() + "json", "{\"x\":1}"));
        assertEquals("{\"x\":1}", postedJson.get("body").getAsString());
        assertTrue(postedJson.getAsJsonObject("headers").get("content-type").getAsString().startsWith("application/json"));

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl.json");
        assertTrue(client.downloadFile(server.baseUrl() + "file", target.getPath()));
        assertEquals("/file", json(new String(Files.readAllBytes(target.toPath()), "UTF-8")).get("path").getAsString());
    }

    @Test
    public void nonOkStatusThrows() throws Exception {
        try {
            new NetworkClient().get(server.baseUrl() + "gsdk/pay/goods");
            fail();
        } catch (NetworkErrorException e) {
            assertTrue(e.getMessage().contains("400"));
        }
    }

    @Test
    public void trafficInterceptorLogsOnOkHttpManagerClient() throws Exception {
        String body = OkHttpManager.getInstance().getClient()
                .newCall(new Request.Builder().url(server.baseUrl() + "t").build()).execute().body().string();
        assertEquals("/t", json(body).get("path").getAsString());
    }
}
