/*
 * Registers bridge modules with BridgeRegistry.instance through one shared registrar. register()
 * always adds the clipboard, network, gallery and app info modules. It adds the share, speech
 * recognition and network diagnosis modules only when their service interface class can be loaded,
 * and logs each outcome under the gsdk_bridge tag.
 */
package app.main;

import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.ShareBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;

import timber.log.Timber;

public class BridgeModuleRegistrar implements BridgeRegistrar {

  /**
   * The holder class is loaded, and the instance built, on the first getInstance call; class
   * initialization makes that happen once.
   */
  static class InstanceHolder {
    private InstanceHolder() {

    }

    public static BridgeModuleRegistrar instance = new BridgeModuleRegistrar();
  }

  public static final BridgeModuleRegistrar getInstance() {
    return InstanceHolder.instance;
  }

  private BridgeModuleRegistrar() {

  }

  @Override
  public void register() {
    BridgeRegistry.instance.add(new ClipboardBridgeModule());
    BridgeRegistry.instance.add(new NetworkBridgeModule());
    BridgeRegistry.instance.add(new GalleryBridgeModule());
    BridgeRegistry.instance.add(new AppInfoBridgeModule());

    Class shareService = null;
    try {
      // A failed lookup leaves shareService null, so the share module is skipped.
      shareService = Class.forName("com.bytedance.ttgame.module.share.api.IShareService");
    } catch (Exception e) {
      Timber.tag("gsdk_bridge").d("share module not exist");
      e.printStackTrace();
    }
    if (null != shareService) {
      Timber.tag("gsdk_bridge").d("share module exist");
      BridgeRegistry.instance.add(new ShareBridgeModule());
    }

    try {
      // Reaching the next line means the class exists; an exception from building the module is
      // logged in the same way as a missing class.
      Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService");
      BridgeRegistry.instance.add(new SpeechRecognitionBridgeModule());
    } catch (Exception e) {
      Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.getMessage());
    }

    try {
      Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService");
      BridgeRegistry.instance.add(new NetDiagnoseBridgeModule());
      Timber.tag("gsdk_bridge").d("netdiagnose module exist");
    } catch (Exception e) {
      Timber.tag("gsdk_bridge").d("netdiagnose module not exist ==>" + e.getMessage());
    }

  }
}
