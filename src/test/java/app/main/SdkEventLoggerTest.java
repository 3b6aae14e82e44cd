/*
 * Calls each SdkEventLogger entry point once after the SDK starts, and reads what reached AppLog's
 * event list. It checks the event names in call order and selected payloads. The GameSdkConfig
 * login fields and a RocketPayInfo are set first because several payloads copy them. Only events
 * added after the starting count are examined, and ones whose name starts with secure_ are
 * skipped.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkEventLoggerTest {

    @Test
    public void everyEventReachesTheAnalyticsSdkWithItsPayload() throws Exception {
        CoreStartTest.start(new SdkConfig("1234", "gp", 0));
        GameSdkConfig.setLoginId();
        GameSdkConfig.setUiFlag(2);
        GameSdkConfig.setLoginType("auto");
        GameSdkConfig.setPhoneLoginType("sms");
        RocketPayInfo pay = new RocketPayInfo().setRoleId("r1").setProductId("p1").setRoleVipLevel(3).setServerId("s1").setDuration(1500);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("order_id", "o1");
        // Events logged while the SDK started are counted here and cut off later with subList.
        int before = AppLog.getEvents().size();

        SdkEventLogger.logLoginCall();
        SdkEventLogger.logBsdkLoginCall();
        SdkEventLogger.logLogin("phone", "");
        // Fast login also logs under the plain login name, which is why login appears twice in the
        // expected names.
        SdkEventLogger.logFastLogin(null, "1", "auto");
        SdkEventLogger.logLoginSuccess("phone");
        SdkEventLogger.logLoginFail("guest", -4001, null, "log1");
        SdkEventLogger.logLoginFailWithDetail("guest", 1, "m", "d", null);
        SdkEventLogger.logLoginChannelSuccess(20L);
        SdkEventLogger.logLoginChannelFail(5, "m", 30);
        SdkEventLogger.logLoginChannelFailCode("E5", null);
        SdkEventLogger.logStartPurchase(pay);
        SdkEventLogger.logPurchaseSuccess(pay, extra);
        SdkEventLogger.logPurchaseFail(pay, null);
        Activity deepLink = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?gd_label=spring"))).get();
        SdkEventLogger.onLaunchEvent(deepLink);
        SdkEventLogger.onLaunchEvent(Robolectric.buildActivity(Activity.class).get());
        SdkEventLogger.logEvent("custom");
        SdkEventLogger.logActivationCodeRestricted();
        SdkEventLogger.logActivationCodeConvertResult(1);

        List<String> names = new ArrayList<>();
        List<JSONObject> params = new ArrayList<>();
        List<JSONObject> events = AppLog.getEvents();
        for (JSONObject e : events.subList(before, events.size())) {
            if (e.getString("event").startsWith("secure_")) continue;   // the security module's own stats
            names.add(e.getString("event"));
            params.add(e.getJSONObject("params"));
        }
        // 18 calls give 18 events. Several calls share a name: both login calls give login, both
        // fail variants give login_fail, both channel fails give login_channel_fail, and both
        // launches give launch_log.
        assertEquals(Arrays.asList("login_call", "bsdk_login_call", "login", "login", "login_success", "login_fail",
                "login_fail", "login_channel_success", "login_channel_fail", "login_channel_fail", "start_purchase",
                "purchase_success", "purchase_fail", "launch_log", "launch_log", "custom", "activation_code_restricted",
                "activation_code_convert_result"), names);

        // Compared as an exact string, so the key order the logger writes matters too; the empty
        // second argument of logLogin adds no key.
        assertEquals("{\"login_way\":\"phone\",\"login_id\":\"" + GameSdkConfig.getLoginId() + "\",\"ui_flag\":2}", params.get(2).toString());
        JSONObject success = params.get(4);
        assertEquals(1, success.getInt("growth_deepevent"));
        assertEquals("auto", success.getString("login_type"));
        assertEquals("sms", success.getString("phone_login_type"));
        JSONObject fail = params.get(5);
        // The numeric code is stored as the string "-4001" and the null message as an empty
        // string; phone_login_type is only added on success.
        assertEquals("-4001", fail.getString("error_code"));
        assertEquals("", fail.getString("error_msg"));
        assertFalse(fail.has("phone_login_type"));
        // A null message on the channel fail code leaves out error_msg entirely rather than
        // storing an empty string.
        assertFalse(params.get(9).has("error_msg"));
        // start_purchase fills currency with rmb, leaves empty strings for the unset channel
        // product id and pay type, and writes vip level 3 as a string.
        assertEquals("{\"role_id\":\"r1\",\"currency\":\"rmb\",\"game_product_id\":\"p1\",\"channel_product_id\":\"\","
                + "\"pay_type\":\"\",\"vip_level\":\"3\",\"server_id\":\"s1\"}", params.get(10).toString());
        assertEquals("o1", params.get(11).getString("order_id"));
        // The 1500 duration set on the RocketPayInfo appears on success only; the fail payload at
        // index 12 lacks it.
        assertEquals(1500, params.get(11).getLong("duration"));
        assertFalse(params.get(11).has("growth_deepevent"));         // only on the cn flavor
        assertFalse(params.get(12).has("duration"));
        // The deep link's gd_label query parameter goes into the first launch_log; the activity
        // started without data is reported with launch_method enter_launch.
        assertEquals("spring", params.get(13).getString("gd_label"));
        assertEquals("enter_launch", params.get(14).getString("launch_method"));
        // A custom event logged with no parameters carries an empty object.
        assertEquals(0, params.get(15).length());
        assertEquals(1, params.get(17).getInt("status"));

        // An empty argument is left out, so only the message key remains. Code 0 is still kept in
        // the second call even though its message is empty.
        assertEquals("{\"detailErrorMsg\":\"m\"}", SdkEventLogger.buildDetailErrorJson("", "m"));
        assertEquals("{\"detailErrorCode\":0}", SdkEventLogger.buildDetailErrorJsonWithCode(0, ""));
    }
}
