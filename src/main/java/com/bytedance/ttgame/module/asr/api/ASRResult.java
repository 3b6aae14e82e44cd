package com.bytedance.ttgame.module.asr.api;

/**
 * A recognised text and the id of the recording it came from.
 */
public class ASRResult {
    private final String originalData;
    /**
     * The id the bridge hands back to ISpeechRecognitionService.playVoice to replay this
     * recording.
     */
    private final String voiceId;

    public ASRResult(String originalData, String voiceId) {
        this.originalData = originalData;
        this.voiceId = voiceId;
    }

    public String getOriginalData() {
        return originalData;
    }

    public String getVoiceId() {
        return voiceId;
    }
}
