/*
 * Receives the recognition lifecycle: the init outcome, engine start, stop and error, partial text
 * during recording, and the final result or its failure code.
 */
package com.bytedance.ttgame.module.asr.api;

public interface ISpeechRecognitionListener {
    void initSuccess(String voiceMode);

    void initFiled(int code, String msg);

    void engineStart(String voiceMode);

    void engineStop(String voiceMode);

    void engineError(int code, String msg);

    void partialResult(String voiceMode, String text);

    void finalResultSuccess(ASRResult result);

    void finalResultFailed(ASRResult result, int code, String msg);
}
