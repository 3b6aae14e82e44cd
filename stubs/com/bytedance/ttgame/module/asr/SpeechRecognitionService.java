// Stand-in for the outside speech SDK behind ISpeechRecognitionService: recognition by the platform
// SpeechRecognizer, each utterance recorded (MediaRecorder) under its voice id and played back by id
// with MediaPlayer (playMode 1: speakerphone).
package com.bytedance.ttgame.module.asr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SpeechRecognitionService implements ISpeechRecognitionService {
    private ASRInitConfig config;
    private SpeechRecognizer recognizer;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private String voiceId;
    private final Map<String, String> recordings = new HashMap<>();

    private String mode() {
        return config.playMode == 1 ? "speakerphone" : "default";
    }

    @Override
    public void init(ASRInitConfig config) {
        this.config = config;
        Activity activity = config.activity;
        if (activity == null) {
            config.listener.initFiled(-1, "no activity");
        } else if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            config.listener.initFiled(-2, "no RECORD_AUDIO permission");
        } else {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(new Listener());
            config.listener.initSuccess(mode());
        }
    }

    @Override
    public void startRecord() {
        voiceId = UUID.randomUUID().toString();
        String path = new File(config.activity.getCacheDir(), "asr_" + voiceId + ".m4a").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            recordings.put(voiceId, path);
        } catch (Exception e) {
            stopRecorder();
            config.listener.engineError(-3, "recorder: " + e.getMessage());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    @Override
    public void stopRecord() {
        recognizer.stopListening();
        stopRecorder();
    }

    @Override
    public void unInit() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        stopRecorder();
        stopVoice();
    }

    @Override
    public void playVoice(List<String> voiceIds) {
        stopVoice();
        AudioManager audio = (AudioManager) config.activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(config.playMode == 1);
        playNext(new ArrayList<>(voiceIds));
    }

    private void playNext(final List<String> queue) {
        if (queue.isEmpty() || config == null) {
            return;
        }
        final String id = queue.remove(0);
        String path = recordings.get(id);
        if (path == null) {
            config.playVoiceListener.onError(-1, "no recording " + id);
            playNext(queue);
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                mp.release();
                player = null;
                config.playVoiceListener.onComplete(id);
                playNext(queue);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                config.playVoiceListener.onError(what, "play " + id);
                return false;
            });
            player.prepare();
            player.start();
            config.playVoiceListener.onStart(id);
        } catch (Exception e) {
            config.playVoiceListener.onError(-2, "play " + id + ": " + e.getMessage());
        }
    }

    @Override
    public void stopVoice() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
    }

    private static String first(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? null : texts.get(0);
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            config.listener.engineStart(mode());
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            config.listener.partialResult(mode(), first(partialResults));
        }

        @Override
        public void onResults(Bundle results) {
            stopRecorder();
            config.listener.finalResultSuccess(new ASRResult(first(results), voiceId));
            config.listener.engineStop(mode());
        }

        @Override
        public void onError(int error) {
            stopRecorder();
            if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                config.listener.finalResultFailed(new ASRResult(null, voiceId), error, "no speech recognised");
            } else {
                config.listener.engineError(error, "recognizer error " + error);
            }
            config.listener.engineStop(mode());
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
