/*
 * Checks in one test what DeviceInfo reads for the web page queries, with each value set through
 * Robolectric shadows: storage texts, carrier name, system locale, battery level from the sticky
 * battery broadcast, network type for Wi-Fi, mobile and no network, and memory totals.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void answersTheWebPageQueries() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Storage text is a number with dots or commas, a space and a unit ending in B, for
        // example "12.5 GB".
        assertTrue(DeviceInfo.getTotalStorageText(ctx).matches("[\\d.,]+ \\S*B"));
        assertTrue(DeviceInfo.getAvailableStorageText(ctx).matches("[\\d.,]+ \\S*B"));
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        assertEquals("Carrier", DeviceInfo.getCarrierName(ctx));
        assertEquals(java.util.Locale.getDefault().toString(), DeviceInfo.getSystemLocale());
        // The level comes from the sticky ACTION_BATTERY_CHANGED broadcast's EXTRA_LEVEL.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        assertEquals(57, DeviceInfo.getBatteryLevel(ctx));

        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", DeviceInfo.getNetworkType(ctx));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // On a mobile network, READ_PHONE_STATE is granted before LTE is read, and LTE is reported
        // as "4G".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", DeviceInfo.getNetworkType(ctx));
        // With no active network the type is "unknown".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", DeviceInfo.getNetworkType(ctx));

        // Available memory never exceeds the total memory.
        assertTrue(DeviceInfo.getMemInfo(ctx).getTotalMemory() >= DeviceInfo.getMemInfo(ctx).getAvailableMemory());
    }
}
