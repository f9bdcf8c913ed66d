/*
 * Speaks texts through one lazily created TextToSpeech engine shared across the app. startSpeech
 * holds texts in a list until the engine's init callback reports success, then queues each on the
 * engine in arrival order. Both startSpeech and the init handler are synchronized on the instance,
 * so queueing and draining never interleave.
 */
package com.belvitro.base.speech;

import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.belvitro.base.App;
import com.belvitro.base.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads pushed texts aloud with the system text-to-speech engine, one after another. Texts that
 * arrive while the engine is still starting are spoken once it is ready.
 */
public class SpeechManager {

    private static final String TAG = "SpeechManager";

    private static SpeechManager singleton = null;
    private static final Object objectLock = new Object();

    private TextToSpeech mTextToSpeech;
    private boolean mReady;
    private final List<String> mPendingList = new ArrayList<>();

    public static SpeechManager getInstance() {
        if (singleton == null) {
            synchronized (objectLock) {
                if (singleton == null) {
                    singleton = new SpeechManager();
                }
            }
        }
        return singleton;
    }

    private SpeechManager() {
    }

    public synchronized void startSpeech(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mReady) {
            speak(content);
            return;
        }
        mPendingList.add(content);
        // Only the first pending text creates an engine; texts arriving before onInit just wait in
        // the list.
        if (mTextToSpeech == null) {
            mTextToSpeech = new TextToSpeech(App.getInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    onEngineInit(status);
                }
            });
        }
    }

    /**
     * mReady stays false after a failure, so the next startSpeech queues again and, finding
     * mTextToSpeech null, builds a new engine.
     */
    private synchronized void onEngineInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            // Dropped; the next text tries a new engine.
            Logs.e(TAG, "text to speech init failed: " + status);
            mPendingList.clear();
            if (mTextToSpeech != null) {
                mTextToSpeech.shutdown();
            }
            mTextToSpeech = null;
            return;
        }
        mReady = true;
        for (String content : mPendingList) {
            speak(content);
        }
        mPendingList.clear();
    }

    private void speak(String content) {
        // QUEUE_ADD appends behind anything still speaking instead of cutting it off; the nanoTime
        // string gives each utterance its own id.
        mTextToSpeech.speak(content, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.nanoTime()));
    }
}
