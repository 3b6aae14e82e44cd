/*
 * Declares device operations: waiting for setup, server device and install ids, a channel lookup,
 * adding headers and request parameters, and filling a map of SSIDs.
 */
package app.main;

import android.content.Context;

import java.util.Map;

/**
 * 设备信息提供接口
 *
 */
public interface DeviceParamsProvider {

    void tryWaitDeviceInit();

    String getServerDeviceId();

    String getInstallId();

    String getPangoLinkChannel(Context context);

    void addCustomHeaders();

    String addCommonParams(String request, boolean isCache);

    void getSSIDs(Map<String, String> ssidList);
}
