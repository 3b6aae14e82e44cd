/*
 * An immutable bundle for ISpeechRecognitionService.init: the host activity, the play mode, and
 * the listeners for recognition and playback. The constructor sets the public final fields once
 * and checks none of them for null.
 */
package com.bytedance.ttgame.module.asr.api;

import android.app.Activity;

import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;

public class ASRInitConfig {
    public final Activity activity;
    /** 1: play through the speakerphone. */
    public final int playMode;
    public final ISpeechRecognitionListener listener;
    public final IPlayVoiceListener playVoiceListener;

    public ASRInitConfig(Activity activity, int playMode, ISpeechRecognitionListener listener,
                         IPlayVoiceListener playVoiceListener) {
        this.activity = activity;
        this.playMode = playMode;
        this.listener = listener;
        this.playVoiceListener = playVoiceListener;
    }
}
