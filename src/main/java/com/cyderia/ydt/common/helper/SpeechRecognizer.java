/*
 * Wraps the platform android.speech.SpeechRecognizer and turns its callbacks into simpler
 * OnRecognizeListener events. start asks for free-form Chinese recognition with partial results,
 * and the recognizer then reports readiness, volume, partial text and final text or an error
 * through recognitionListener. The started flag, set on readiness and cleared by finishSession,
 * makes onStop fire once per session; an error before readiness gives onError without onStop.
 */
package com.cyderia.ydt.common.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Push-to-talk speech recognition over the system recognizer. onStart comes when the recognizer
 * is ready for speech, and onStop follows every started session, after onFinish or onError.
 */
public class SpeechRecognizer {

    private android.speech.SpeechRecognizer recognizer;
    private OnRecognizeListener onRecognizeListener;
    /**
     * True from onReadyForSpeech until the session's result or error.
     */
    private boolean started;

    public SpeechRecognizer(Context context) {
        recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        // recognitionListener is a field initialiser, so it is already set when the constructor
        // body runs.
        recognizer.setRecognitionListener(recognitionListener);
    }

    public void setOnRecognizeListener(OnRecognizeListener onRecognizeListener) {
        this.onRecognizeListener = onRecognizeListener;
    }

    public void start() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Asking for partial results is what makes the recognizer call onPartialResults, and so
        // onTemp.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    public void stop() {
        // Ends audio capture; the outcome still arrives later through onResults or onError.
        recognizer.stopListening();
    }

    public void release() {
        recognizer.destroy();
    }

    private void finishSession() {
        if (started) {
            started = false;
            if (onRecognizeListener != null) {
                onRecognizeListener.onStop();
            }
        }
    }

    private static String[] toArray(Bundle bundle) {
        // A null bundle and one without a result list both give an empty array, never null.
        ArrayList<String> list = bundle == null ? null
                : bundle.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
        if (list == null) {
            return new String[0];
        }
        return list.toArray(new String[list.size()]);
    }

    private RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            started = true;
            if (onRecognizeListener != null) {
                onRecognizeListener.onStart();
            }
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // rmsdB runs from about -2 to 10; mapped to 0..24.
            if (onRecognizeListener != null) {
                // Only the low end is clamped: rmsdB 3 gives (3+2)*2 = 10, rmsdB -5 gives -6 and
                // so 0, and rmsdB 12 gives 28.
                int value = (int) ((rmsdB + 2) * 2);
                onRecognizeListener.onVolume(value < 0 ? 0 : value);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            if (onRecognizeListener != null) {
                onRecognizeListener.onError();
            }
            finishSession();
        }

        @Override
        public void onResults(Bundle results) {
            String[] texts = toArray(results);
            if (onRecognizeListener != null) {
                // The first candidate is taken as the text; with no candidates it is an empty
                // string.
                onRecognizeListener.onFinish(texts, texts.length > 0 ? texts[0] : "");
            }
            finishSession();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String[] texts = toArray(partialResults);
            // Partial results with no text are dropped rather than sent as an empty update.
            if (onRecognizeListener != null && texts.length > 0) {
                onRecognizeListener.onTemp(texts, texts[0]);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    public interface OnRecognizeListener {
        void onStart();

        void onTemp(String[] texts, String text);

        void onFinish(String[] texts, String text);

        void onError();

        void onVolume(int value);

        void onStop();
    }
}
