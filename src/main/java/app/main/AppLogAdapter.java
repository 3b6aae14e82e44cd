/*
 * Implements DeviceParamsProvider by forwarding the device id, install id, SSID, device-wait and
 * common-parameter calls to the static TeaAgent and AppLog methods, and takes the link channel
 * from ChannelUtils. It keeps no state of its own.
 */
package app.main;

import android.content.Context;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.Map;

/**
 * 封装AppLog库中所有的共有的函数
 */
public class AppLogAdapter  implements DeviceParamsProvider {

    @Override
    public String getServerDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getInstallId() {
        return TeaAgent.getInstallId();
    }

    @Override
    public void getSSIDs(Map<String, String> params) {
        // Nothing is returned, so results reach the caller only through the map passed in.
        TeaAgent.getSSIDs(params);
    }

    @Override
    public void tryWaitDeviceInit() {
        TeaAgent.tryWaitDeviceInit();
    }

    @Override
    public String addCommonParams(String url, boolean post) {
        return AppLog.addCommonParams(url, post);
    }

    @Override
    public void addCustomHeaders() {
        //unused
    }

    @Override
    public String getPangoLinkChannel(Context ctx){
        return ChannelUtils.getChannel(ctx);
    }
}
