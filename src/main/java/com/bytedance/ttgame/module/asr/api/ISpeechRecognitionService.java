package com.bytedance.ttgame.module.asr.api;

import java.util.List;

/**
 * Speech recognition and playback of the recorded voices, reported through the listeners of init.
 */
public interface ISpeechRecognitionService {
    void init(ASRInitConfig config);

    void startRecord();

    void stopRecord();

    void unInit();

    /**
     * Takes ids from ASRResult.getVoiceId; progress goes to the IPlayVoiceListener given at init.
     */
    void playVoice(List<String> voiceIds);

    void stopVoice();
}
