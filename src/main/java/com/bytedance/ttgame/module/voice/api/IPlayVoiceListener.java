/*
 * Playback events for each voice id, plus errors that carry a code and a message.
 */
package com.bytedance.ttgame.module.voice.api;

public interface IPlayVoiceListener {
    void onStart(String voiceId);

    void onComplete(String voiceId);

    void onError(int code, String msg);
}
