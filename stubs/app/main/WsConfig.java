// Stand-in for the outside socket SDK's config: where received messages go.
package app.main;

import com.bytedance.common.wschannel.model.WsChannelMsg;

public class WsConfig {
    public interface OnMessageListener {
        void onMessage(WsChannelMsg msg);
    }

    final OnMessageListener listener;

    public WsConfig(OnMessageListener listener) {
        this.listener = listener;
    }
}
