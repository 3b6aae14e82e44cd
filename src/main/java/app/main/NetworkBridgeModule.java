/*
 * Network checks that page scripts call through the bridge. getInfo reads network type and carrier
 * and replies directly. The three other calls go through start. It checks the target, captures the
 * page's WebView and queues the job on a thread pool, replying right away. A worker then builds
 * the event data: the target, the job's fields and code 1, or code 0 with the error text. It
 * dispatches the data as the named event to that WebView.
 */
package app.main;

import android.app.Activity;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network diagnosis for pages: getInfo answers at once; resolveHostName, pingMethod and
 * downloadSpeed answer {code:1} and send their result later as a network.* event.
 */
public class NetworkBridgeModule extends BridgeModule {
  /**
   * A cached pool runs each check on a thread of its own when none is idle, so a slow ping does
   * not hold up a download test.
   */
  private static final ExecutorService WORKER = Executors.newCachedThreadPool();
  /**
   * The timeout applies to each attempt, so a host that never answers costs about count seconds in
   * total.
   */
  private static final int PING_TIMEOUT_MS = 1000;
  /** One client for every download, so its connection pool and threads are shared. */
  private static final OkHttpClient HTTP = new OkHttpClient();

  @BridgeMethod(value = BridgeNames.NetworkMethodNames.GET_INFO, mode = "SYNC")
  public BridgeResponse getInfo(@BridgeCallbackParam BridgeCallback callback) throws JSONException {
    Activity activity = callback.getActivity();
    if (activity == null) {
      return BridgeResponse.FACTORY.error("context is null", null);
    }
    JSONObject result = new JSONObject();
    result.put("network_type", DeviceInfo.getNetworkType(activity));
    result.put("carrier", DeviceInfo.getCarrierName(activity));
    return BridgeResponse.FACTORY.success(result, "success");
  }

  @BridgeMethod(value = BridgeNames.NetworkMethodNames.RESOLVE_HOST_NAME, mode = "SYNC")
  public BridgeResponse resolveHostName(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam("host") final String host) {
    return start(callback, host, BridgeNames.NetworkMethodNames.ON_RESOLVE_HOST_NAME_RESULT, new Job() {
      @Override
      public void run(JSONObject data) throws Exception {
        data.put("ips", new JSONArray(Arrays.asList(HostResolver.resolveAddresses(host))));
      }
    });
  }

  @BridgeMethod(value = BridgeNames.NetworkMethodNames.PING_METHOD, mode = "SYNC")
  public BridgeResponse pingMethod(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam("host") final String host, @BridgeParam("count") final String count) {
    return start(callback, host, BridgeNames.NetworkMethodNames.ON_PING_RESULT, new Job() {
      @Override
      public void run(JSONObject data) throws Exception {
        // count arrives as text and means 4 attempts when absent; a value that is no number throws
        // inside the job, so the event carries code 0.
        PingIpResult ping = ping(host, count == null ? 4 : Integer.parseInt(count));
        data.put("total", ping.getTotalPacket()).put("received", ping.getReceivedPacket())
            .put("loss", ping.getPacketLoss()).put("min", ping.getMinDelay())
            .put("max", ping.getMaxDelay()).put("avg", ping.getAvgDelay()).put("stddev", ping.getStddev());
      }
    });
  }

  @BridgeMethod(value = BridgeNames.NetworkMethodNames.DOWNLOAD_SPEED, mode = "SYNC")
  public BridgeResponse downloadSpeed(@BridgeCallbackParam BridgeCallback callback,
      @BridgeParam("url") final String url) {
    return start(callback, url, BridgeNames.NetworkMethodNames.ON_DOWNLOAD_SPEED_RESULT, new Job() {
      @Override
      public void run(JSONObject data) throws Exception {
        long begin = System.nanoTime();
        long bytes = 0;
        // The body is read and thrown away; only the byte count and the elapsed time are used.
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
          InputStream in = response.body().byteStream();
          byte[] buf = new byte[8192];
          for (int n; (n = in.read(buf)) != -1; ) {
            bytes += n;
          }
        }
        // Elapsed milliseconds, floored at 0.001 so the speed below never divides by zero.
        double ms = Math.max((System.nanoTime() - begin) / 1e6, 0.001);
        // speed is in KiB per second: 524288 bytes in 250 ms gives 512 / 0.25 = 2048.
        data.put("bytes", bytes).put("ms", ms).put("speed", bytes / 1024.0 / (ms / 1000));
      }
    });
  }

  /** The page that gets this module's events. */
  protected WebView eventTarget(BridgeCallback callback) {
    // Only a BridgeContext callback carries a WebView; for any other, null is passed on to the
    // event dispatch.
    return callback instanceof BridgeContext ? ((BridgeContext) callback).getWebView() : null;
  }

  /**
   * One unit of check work: it adds its result fields to data and throws to report a failure.
   */
  private interface Job {
    void run(JSONObject data) throws Exception;
  }

  private BridgeResponse start(BridgeCallback callback, final String target, final String event, final Job job) {
    // An empty host or URL fails the call at once, and no work is queued.
    if (StringUtils.isEmpty(target)) {
      return BridgeResponse.FACTORY.error("params error", null);
    }
    // The WebView is captured on the calling thread, before the job runs on the pool.
    final WebView webView = eventTarget(callback);
    WORKER.execute(new Runnable() {
      @Override
      public void run() {
        JSONObject data = new JSONObject();
        // target is set before the job runs, so the event names it even when the job fails.
        JsonUtils.put(data, "target", target);
        try {
          job.run(data);
          // code 1 is set only after the job returns; fields added before an exception stay in the
          // event next to code 0.
          JsonUtils.put(data, "code", 1);
        } catch (Exception e) {
          JsonUtils.put(data, "code", 0);
          JsonUtils.put(data, "error", String.valueOf(e));
        }
        JsEventDispatcher.dispatch(event, data, webView);
      }
    });
    JSONObject result = new JSONObject();
    JsonUtils.put(result, "code", 1);
    return BridgeResponse.FACTORY.success(result, "success");
  }

  static PingIpResult ping(String host, int count) throws Exception {
    // The name is resolved once; if the lookup throws, no attempts are made.
    InetAddress address = InetAddress.getByName(host);
    float[] delays = new float[count];
    int received = 0;
    for (int i = 0; i < count; i++) {
      long begin = System.nanoTime();
      // Java's isReachable uses ICMP where it can, and otherwise tries a TCP connection to the
      // echo port.
      if (address.isReachable(PING_TIMEOUT_MS)) {
        // Only answered attempts store a delay, packed at the front of delays; entries past
        // received stay 0 and are never read.
        delays[received++] = (System.nanoTime() - begin) / 1e6f;
      }
    }
    PingIpResult result = new PingIpResult();
    result.setTotalPacket(count);
    result.setReceivedPacket(received);
    // Loss is a truncated integer percent: 4 sent and 3 received give 25%, 3 sent and 1 received
    // give 66%, and a count of 0 reports 0%.
    result.setPacketLoss(count == 0 ? "0%" : (count - received) * 100 / count + "%");
    // With no replies, min, max, avg and stddev are never set and keep whatever PingIpResult
    // starts with.
    if (received > 0) {
      float min = Float.MAX_VALUE, max = 0, sum = 0, sq = 0;
      for (int i = 0; i < received; i++) {
        min = Math.min(min, delays[i]);
        max = Math.max(max, delays[i]);
        sum += delays[i];
        sq += delays[i] * delays[i];
      }
      float avg = sum / received;
      result.setMinDelay(min);
      result.setMaxDelay(max);
      result.setAvgDelay(avg);
      // Population standard deviation, as the mean of squares minus the squared mean, clamped at 0
      // because float rounding can make it slightly negative; delays 10 and 20 give sqrt(250 -
      // 225) = 5.
      result.setStddev((float) Math.sqrt(Math.max(sq / received - avg * avg, 0)));
    }
    return result;
  }
}
