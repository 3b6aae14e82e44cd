/*
 * Collects string names used by the bridge, grouped by area: reserved, speech-recognition
 * statuses, app, system, media, page and network. Values match literals in @BridgeMethod
 * annotations elsewhere, such as getAppInfo, close and view.setNavBarVisible. Those annotations
 * use literals, not these constants, so renaming a constant here does not rename a bridge method.
 */
package app.main;

public interface BridgeNames {
  String ALL_PARAMS_KEY = "__all_params__";

  interface ReservedNames {
  }

  interface AsrEventNames {
    String ASR_STATUS = "ASR_status";
    String ENGINE_START = "Engine_Start";
    String ENGINE_STOP = "Engine_Stop";
    String ENGINE_ERROR = "Engine_Error";
    String ERROR = "Error";
    String PARTIAL_RESULT = "PartialResult";
    String ASR_RESULT = "ASR_Result";
    String FINAL_RESULT_SUCCESS = "FinalResultSuccess";
    String FINAL_RESULT_FAILED = "FinalResultFailed";
    String VOICE_ID = "Voice_Id";
  }

  /**
   * The first five match AppInfoBridgeModule's method names and GALLERY matches GalleryBridge.
   */
  interface AppMethodNames {
    String GET_APP_INFO = "getAppInfo";
    String SEND_LOG_V3 = "sendLogV3";
    String REGISTER_EXPERIMENTS = "registerExperiments";
    String GET_EXPERIMENT_VALUE = "getExperimentValue";
    String TRACK_HEADER = "trackHeader";
    String SHARE = "share";
    String GALLERY = "gallery";
  }

  /**
   * SET_CLIPBOARD_DATA matches ClipboardBridgeModule's method name.
   */
  interface SystemMethodNames {
    String SET_CLIPBOARD_DATA = "setClipboardData";
    String GET_STATUS_BAR_INFO = "getStatusBarInfo";
  }

  interface MediaMethodNames {
    String PLAY_VIDEO = "playVideo";
    String PLAY_NATIVE_VIDEO = "playNativeVideo";
    String TAKE_PHOTO = "takePhoto";
    String CONFIRM_UPLOAD_PHOTO = "confirmUploadPhoto";
    String SAVE_IMAGE = "saveImage";
    String ASR_INIT = "ASRInit";
    String ASR_START = "ASRStart";
    String ASR_STOP = "ASRStop";
    String ASR_UN_INIT = "ASRUnInit";
    String START_PLAY_AUDIO = "StartPlayAudio";
    String STOP_PLAY_AUDIO = "StopPlayAudio";
  }

  /**
   * OPEN, CLOSE, SET_TITLE and the view.* names declared by PageBridgeModule match those modules.
   * The view. prefix is part of the method name, so callers must send the prefixed form.
   */
  interface PageMethodNames {
    String OPEN = "open";
    String CLOSE = "close";

    String SET_BACK_BUTTON_STYLE = "setBackButtonStyle";
    String SET_STATUS_BAR_STYLE = "setStatusBarStyle";
    String SET_TITLE = "setTitle";

    String SET_SWIPE_ENABLED = "setSwipeEnabled";
    String SET_SWIPE_DISABLED = "setSwipeDisabled";
    String DISABLE_HISTORY = "disableHistory";

    String HIDE_STATUS_BAR = "hideStatusBar";
    String HIDE_NAVIGATION_BAR = "hideNavigationBar";
    String ON_PAGE_VISIBLE = "onPageVisible";
    String ON_PAGE_INVISIBLE = "onPageInvisible";
    String ON_PAGE_STATE_CHANGE = "onPageStateChange";
    String ON_NAV_BAR_VISIBLE = "view.onNavBarVisible";
    String SET_NAV_BAR_VISIBLE = "view.setNavBarVisible";
    String SET_NAV_BAR_INVISIBLE = "view.setNavBarInvisible";
    String SHOW_EDITOR = "view.showEditor";
    String ENABLE_TITLE_BAR = "view.enableTitleBar";
    String ENABLE_NAV_BAR = "view.enableNavBar";
    String SET_ORIENTATION = "view.setOrientation";
    String OPEN_BY_OUT_BROWSER = "view.openByOutBrowser";
    // asr
    String ON_ASR_START = "view.onASRStart";
    String ON_ASR_STOP = "view.onASRStop";
    String ON_ASR_ERROR = "view.onASRError";
    String ON_ASR_PARTIAL_RESULT = "view.onASRPartialResult";
    String ON_ASR_FINAL_RESULT = "view.onASRFinalResult";
    String ON_START_PLAY_AUDIO = "view.onStartPlayAudio";
    String ON_COMPLETE_PLAY_AUDIO = "view.onCompletePlayAudio";
    String ON_ERROR_PLAY_AUDIO = "view.onErrorPlayAudio";
  }

  /**
   * Names with the network. prefix differ from the plain method names above them, e.g. pingMethod
   * versus network.onPingResult.
   */
  interface NetworkMethodNames {
    String GET_INFO = "getInfo";
    String RESOLVE_HOST_NAME = "resolveHostName";
    String PING_METHOD = "pingMethod";
    String DOWNLOAD_SPEED = "downloadSpeed";
    String ON_PING_RESULT = "network.onPingResult";
    String ON_DOWNLOAD_SPEED_RESULT = "network.onDownloadSpeedResult";
    String ON_RESOLVE_HOST_NAME_RESULT = "network.onResolveHostNameResult";
  }

}
