package com.iflytek.speech;

import android.content.Context;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's synthesizer: hands the text on to Android's TextToSpeech
 * and reports begin and completion to the listener. "speed" and "pitch" run from 0 to 100, 50
 * being normal.
 */
public class SpeechSynthesizer implements ISpeechModule {
    private final TextToSpeech mTts;
    private final Map<String, String> mParams = new HashMap<String, String>();

    public SpeechSynthesizer(Context context, final InitListener listener) {
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                listener.onInit(SpeechSynthesizer.this, status);
            }
        });
    }

    /**
     * Every key is stored and 0 is returned, but only "speed" and "pitch" are read back, whereas
     * the SDK also applies keys such as volume.
     */
    public int setParameter(String key, String value) {
        mParams.put(key, value);
        return 0;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        mTts.setSpeechRate(scale("speed"));
        mTts.setPitch(scale("pitch"));
        // Only begin and completion reach the listener; onSpeakProgress, onSpeakPaused and
        // onSpeakResumed are never called, though the SDK reports progress while speaking.
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                try {
                    listener.onSpeakBegin();
                } catch (RemoteException e) {
                }
            }

            @Override
            public void onDone(String utteranceId) {
                completed(listener, 0);
            }

            @Override
            public void onError(String utteranceId) {
                completed(listener, TextToSpeech.ERROR);
            }
        });
        return mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    public int stopSpeaking(SynthesizerListener listener) {
        return mTts.stop();
    }

    public void destory() {
        mTts.shutdown();
    }

    private float scale(String key) {
        String value = mParams.get(key);
        return value == null ? 1f : Integer.parseInt(value) / 50f;
    }

    private static void completed(SynthesizerListener listener, int error) {
        try {
            listener.onCompleted(error);
        } catch (RemoteException e) {
        }
    }
}
