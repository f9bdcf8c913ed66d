/*
 * Records voice clips to AMR files under the app's files directory while the press-to-speak button
 * is held, driven by the touches forwarded to onPressToSpeakBtnTouch. A press stops any playing
 * voice message and starts MediaRecorder, and moves switch the hint text. A release either
 * discards the clip, when the finger is above the button's top, or stops it and reports its length
 * to the callback. isRecording lets stopRecording tell a live recording from a failed start or a
 * repeated release. The overlay is made visible only after recording starts, and made invisible on
 * every stop.
 */
package com.belvitro.im.widget.chatinput;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitro.base.utils.Logs;
import com.belvitro.im.R;

import java.io.File;

/**
 * Hint overlay shown while the press-to-speak button is held. Recording runs from press to
 * release; releasing with the finger above the button discards it, and a clip under one second
 * is dropped.
 */
public class EaseVoiceRecorderView extends RelativeLayout {

    private static final String TAG = "EaseVoiceRecorderView";

    private TextView recordingHint;

    private MediaRecorder recorder;
    /**
     * Replaced on each start; the completion callback reads its path after stopping.
     */
    private File voiceFile;
    /**
     * elapsedRealtime is monotonic, so wall-clock changes do not skew clip length.
     */
    private long startTime;
    /**
     * True only between a successful start and releaseRecorder.
     */
    private boolean isRecording;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_widget_voice_recorder, this);
        recordingHint = findViewById(R.id.recording_hint);
        // INVISIBLE hides the overlay but keeps its layout space.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Drives recording from the press-to-speak button's touches.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A playing voice message would be recorded too.
                EaseChatRowVoicePlayer voicePlayer = EaseChatRowVoicePlayer.getInstance(getContext());
                if (voicePlayer.isPlaying()) {
                    voicePlayer.stop();
                }
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button's top, so a negative value means the finger has
                // moved above it.
                if (event.getY() < 0) {
                    recordingHint.setText(R.string.im_release_to_cancel);
                } else {
                    recordingHint.setText(R.string.im_move_up_to_cancel);
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    // Seconds are truncated: a 2.7 s hold reports 2, 0.6 s gives 0 (file already
                    // deleted, toast shown), and -1 means nothing was recording, so nothing
                    // happens.
                    int length = stopRecording();
                    if (length > 0) {
                        if (recorderCallback != null) {
                            recorderCallback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
                        }
                    } else if (length == 0) {
                        Toast.makeText(getContext(), R.string.im_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            // Any other action, ACTION_CANCEL among them, discards the clip and reports the touch
            // as not handled.
            default:
                v.setPressed(false);
                discardRecording();
                return false;
        }
    }

    private void startRecording() {
        File dir = new File(getContext().getFilesDir(), "voice");
        // mkdirs leaves an existing directory as it is.
        dir.mkdirs();
        voiceFile = new File(dir, "voice" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs source, then format, then encoder settings, then output file,
            // then prepare, before start; reordering these throws.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The clock starts after start() returns, so setup time is not counted in the length.
            startTime = SystemClock.elapsedRealtime();
            isRecording = true;
            recordingHint.setText(R.string.im_move_up_to_cancel);
            setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logs.e(TAG, "start recording failed: " + e.getMessage());
            // releaseRecorder clears isRecording, so a later release returns -1 instead of
            // touching a dead recorder.
            releaseRecorder();
            voiceFile.delete();
            Toast.makeText(getContext(), R.string.im_recording_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the clip length in whole seconds, or -1 when nothing was being recorded. A clip
     * under one second (0) is deleted.
     */
    private int stopRecording() {
        setVisibility(View.INVISIBLE);
        if (!isRecording) {
            return -1;
        }
        // Integer division truncates: 1999 ms gives 1, 999 ms gives 0.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            // stop() can throw, for example when no audio was captured; catching it lets the
            // recorder still be released.
            recorder.stop();
        } catch (Exception e) {
            Logs.e(TAG, "stop recording failed: " + e.getMessage());
        }
        releaseRecorder();
        if (seconds == 0) {
            voiceFile.delete();
        }
        return seconds;
    }

    private void discardRecording() {
        // stopRecording has already deleted a 0-second clip; here any recorded clip is deleted,
        // while -1 means there is no file to remove.
        if (stopRecording() >= 0) {
            voiceFile.delete();
        }
    }

    private void releaseRecorder() {
        isRecording = false;
        if (recorder != null) {
            recorder.release();
            // Nulling the field makes a second releaseRecorder a no-op.
            recorder = null;
        }
    }

    /**
     * onVoiceRecordComplete gets the file path and a whole-second length that is always at least
     * 1.
     */
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
