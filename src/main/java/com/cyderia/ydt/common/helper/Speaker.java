/*
 * Wraps one system TextToSpeech engine created on the application context. Set-up finishes later
 * in onInit, so speak either talks at once or parks its text in pendingText until onInit marks the
 * engine ready. A failed set-up, a finished utterance and an utterance error all end in
 * notifyFinish, which posts the finish listener to the main thread. release shuts the engine down,
 * after which speak does nothing.
 */
package com.cyderia.ydt.common.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks text through the system text-to-speech engine. Text given before the engine is ready is
 * spoken once it is. The finish listener is called on the main thread.
 */
public class Speaker {

    private static final String UTTERANCE_ID = "speaker_utterance";

    private TextToSpeech textToSpeech;
    private boolean ready;
    /**
     * Holds only the latest text asked for before set-up finishes; a second early call replaces
     * the first.
     */
    private String pendingText;
    private OnSpeakFinishListener onSpeakFinishListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public Speaker(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINA);
                    ready = true;
                    if (pendingText != null) {
                        String text = pendingText;
                        pendingText = null;
                        // Runs after ready is set, so speak goes straight to the engine.
                        speak(text);
                    }
                } else {
                    pendingText = null;
                    // A failed set-up still reports finish, so a caller waiting for that call
                    // still gets it.
                    notifyFinish();
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                notifyFinish();
            }

            @Override
            public void onError(String utteranceId) {
                notifyFinish();
            }
        });
    }

    public void speak(String text) {
        if (textToSpeech == null) {
            return;
        }
        if (!ready) {
            pendingText = text;
            return;
        }
        // QUEUE_FLUSH drops whatever is still being spoken; every utterance shares one id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
    }

    public void stop() {
        pendingText = null;
        // Before set-up finishes there is nothing to stop in the engine, so clearing the pending
        // text is enough.
        if (textToSpeech != null && ready) {
            textToSpeech.stop();
        }
    }

    public void release() {
        pendingText = null;
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    public void setOnSpeakFinishListener(OnSpeakFinishListener onSpeakFinishListener) {
        this.onSpeakFinishListener = onSpeakFinishListener;
    }

    private void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSpeakFinishListener != null) {
                    onSpeakFinishListener.onSpeakFinish();
                }
            }
        });
    }

    public interface OnSpeakFinishListener {
        void onSpeakFinish();
    }
}
