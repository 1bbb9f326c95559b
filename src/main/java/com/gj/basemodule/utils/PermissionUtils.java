/*
 * Checks a device by actually opening it and releasing it in every outcome. Any exception counts
 * as not available.
 */
package com.gj.basemodule.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** Below Android 6.0 a granted permission may still be refused by the system: these try the devices. */
public class PermissionUtils {
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, which reads as unavailable.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) camera.release();
        }
    }

    public static boolean isAudioRecordAvailable() {
        // Asks for the smallest buffer for 44.1kHz mono 16-bit PCM. The call gives a negative
        // error code when that format is unsupported.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            // Math.max keeps the buffer size positive and at least 2048 bytes, even when the size
            // query failed.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            record.startRecording();
            // The recorder only counts as working if it actually entered the recording state after
            // startRecording().
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) record.release();
        }
    }
}
