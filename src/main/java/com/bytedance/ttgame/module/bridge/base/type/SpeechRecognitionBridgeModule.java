/*
 * Exposes a speech recognition and voice playback service to JavaScript in a WebView through
 * bridge methods. ASRInit looks the service up, builds a config holding two listeners bound to the
 * caller's callback, and hands it to the service; the start, stop, uninit and audio methods then
 * forward to that same instance in mService, so ASRInit has to run first. The init outcome goes
 * back through the callback's respond, while later engine and playback events are pushed as named
 * JS events by sendJSEvent, which dispatches on the activity's UI thread to the WebView given to
 * setWebView.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import static app.main.BridgeNames.ALL_PARAMS_KEY;

import android.support.annotation.Keep;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;

import app.main.BridgeCallback;
import app.main.BridgeCallbackParam;
import app.main.BridgeMethod;
import app.main.BridgeParam;
import app.main.BridgeResponse;
import app.main.JsEventDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Keep
public class SpeechRecognitionBridgeModule {

    private static final String TAG = SpeechRecognitionBridgeModule.class.getName();
    /**
     * Assigned only in init; every other bridge method calls it directly.
     */
    private ISpeechRecognitionService mService;

    private static final int PLAY_MODE_DEFAULT = 0;
    private static final int PLAY_MODE_SPEAKERPHONE = 1;
    /**
     * Static, so it is shared by all module instances and read by both static observer classes;
     * being weak, it does not keep the WebView alive, and once cleared sendJSEvent drops events.
     */
    private static WeakReference<WebView> mWebView;

    public void setWebView(WebView webView) {
        mWebView = new WeakReference<>(webView);
    }

    /**
     * Answers the init request once through respond, then reports engine events as JS events. One
     * JSONObject is reused for every event, so keys accumulate: after engineError sets "Error", a
     * later partialResult still carries that Error key.
     */
    static class ASRInitObserver implements ISpeechRecognitionListener {

        private BridgeCallback mBridgeContext;

        private JSONObject mJSONObject;

        public ASRInitObserver(BridgeCallback callback) {
            this.mBridgeContext = callback;
            this.mJSONObject = new JSONObject();
        }

        @Override
        public void initSuccess(String voiceMode) {
            try {
                mJSONObject.put("ASR_status", voiceMode);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // The payload is {"ASR_status": voiceMode}.
            mBridgeContext.respond(BridgeResponse.FACTORY.success(mJSONObject, null));
        }

        @Override
        public void initFiled(int code, String msg) {
            try {
                mJSONObject.put("ASR_status", String.format("errorCode = %s & errorMsg = %s", code, msg));
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // The details travel in the payload, e.g. code 3 with msg "x" gives "errorCode = 3 &
            // errorMsg = x".
            mBridgeContext.respond(BridgeResponse.FACTORY.error(null, mJSONObject));
        }

        @Override
        public void engineStart(String voiceMode) {
            try {
                mJSONObject.put("ASR_status", "Engine_Start");
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRStart", mJSONObject);
        }

        @Override
        public void engineStop(String voiceMode) {
            try {
                mJSONObject.put("ASR_status", "Engine_Stop");
                // Drops the last recognized text so the stop event does not repeat it; other keys
                // such as Voice_Id or Error stay.
                if (mJSONObject.has("ASR_Result")) {
                    mJSONObject.remove("ASR_Result");
                }
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRStop", mJSONObject);
        }

        @Override
        public void engineError(int code, String msg) {
            try {
                mJSONObject.put("ASR_status", "Engine_Error");
                mJSONObject.put("Error", msg);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRError", mJSONObject);
        }

        @Override
        public void partialResult(String voiceMode, String text) {
            try {
                mJSONObject.put("ASR_status", "PartialResult");
                mJSONObject.put("ASR_Result", text);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRPartialResult", mJSONObject);
        }

        @Override
        public void finalResultSuccess(ASRResult result) {
            try {
                mJSONObject.put("ASR_status", "FinalResultSuccess");
                mJSONObject.put("ASR_Result", result.getOriginalData());
                mJSONObject.put("Voice_Id", result.getVoiceId());
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onASRFinalResult", mJSONObject);
        }

        @Override
        public void finalResultFailed(ASRResult result, int code, String msg) {
            try {
                mJSONObject.put("ASR_status", "FinalResultFailed");
                // Putting null removes the key in org.json, so a null result also clears text left
                // from an earlier partialResult.
                mJSONObject.put("ASR_Result", result == null ? null : result.getOriginalData());
                mJSONObject.put("Error",String.format("errorCode = %s & errorMsg = %s", code, msg));
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            // Shares its event name with the success case; JS tells them apart by ASR_status.
            sendJSEvent(mBridgeContext, "view.onASRFinalResult", mJSONObject);
        }
    }

    /**
     * Forwards playback events to JS with the same shared-object behaviour: an Error key set by
     * onError is still present in later onStart and onComplete events.
     */
    static class PlayVoiceObserver implements IPlayVoiceListener {

        private BridgeCallback mBridgeContext;

        private JSONObject mJSONObject;

        public PlayVoiceObserver(BridgeCallback callback) {
            this.mBridgeContext = callback;
            this.mJSONObject = new JSONObject();
        }

        @Override
        public void onStart(String voiceId) {
            try {
                mJSONObject.put("Voice_Id", voiceId);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onStartPlayAudio", mJSONObject);
        }

        @Override
        public void onComplete(String voiceId) {
            try {
                mJSONObject.put("Voice_Id", voiceId);
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onCompletePlayAudio", mJSONObject);
        }

        @Override
        public void onError(int code, String msg) {
            try {
                mJSONObject.put("Error", String.format("errorCode = %s & errorMsg = %s", code, msg));
            } catch (JSONException e) {
                Timber.tag(TAG).e("JsonError：" + e.toString());
            }
            sendJSEvent(mBridgeContext, "view.onErrorPlayAudio", mJSONObject);
        }
    }

    @BridgeMethod("ASRInit")
    public void init(
            @BridgeCallbackParam BridgeCallback callback,
            @BridgeParam(ALL_PARAMS_KEY) JSONObject params
    ) {
        mService = ServiceManager.get().getService(ISpeechRecognitionService.class);

        // Stays at the default when playModel is missing or not numeric, since getInt then throws;
        // any number but 1, e.g. 2, also maps to the default 0.
        int playMode = PLAY_MODE_DEFAULT;
        try {
            playMode = params.getInt("playModel") == 1
                    ? PLAY_MODE_SPEAKERPHONE : PLAY_MODE_DEFAULT;
        } catch (JSONException e) {
            Timber.tag(TAG).e("JsonError：" + e.toString());
        }
        // 初始化并返回
        ASRInitConfig config = new ASRInitConfig(
                callback.getActivity(), playMode,
                new ASRInitObserver(callback), new PlayVoiceObserver(callback)
        );

        // The config is built before this check; when the service is missing the caller gets an
        // error response and mService stays null.
        if (mService == null) {
            callback.respond(BridgeResponse.FACTORY.error("speech service absent", null));
            return;
        }
        // The result reaches JS through ASRInitObserver's initSuccess or initFiled, which respond
        // on this same callback.
        mService.init(config);
    }

    @BridgeMethod("ASRStart")
    public void start() {
        // 开始语音识别
        mService.startRecord();
    }

    @BridgeMethod("ASRStop")
    public void stop() {
        // 停止
        mService.stopRecord();
    }

    @BridgeMethod("ASRUnInit")
    public void unInit() {
        mService.unInit();
    }

    @BridgeMethod("StartPlayAudio")
    public void playVoice(
            @BridgeParam(ALL_PARAMS_KEY) JSONObject params
    ) {
        try {
            // voiceIdList arrives as a string holding a JSON array; a missing key yields an empty
            // string, which the JSONArray constructor rejects with a JSONException that is only
            // logged.
            JSONArray jsonArray = new JSONArray(params.optString("voiceIdList"));
            // An empty array such as "[]" plays nothing; otherwise each entry is read as a string,
            // in order.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<String> voiceList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    voiceList.add(jsonArray.getString(i));
                }
                mService.playVoice(voiceList);
            }
        } catch (JSONException e) {
            Timber.tag(TAG).e("JsonError：" + e.toString());
        }
    }

    @BridgeMethod("StopPlayAudio")
    public void stopVoice() {
        mService.stopVoice();
    }

    /**
     * The callback is used only for its activity. The dispatch is posted to the UI thread because
     * WebView calls must run there; mWebView must already be set by setWebView, since it is
     * dereferenced here.
     */
    private static void sendJSEvent(@BridgeCallbackParam BridgeCallback callback, String event, JSONObject data) {
        if (mWebView.get() != null && callback.getActivity() != null) {
            callback.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsEventDispatcher.dispatch(event, data, mWebView.get());
                }
            });
        }
    }
}
