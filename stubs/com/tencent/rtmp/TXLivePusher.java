// Stand-in for Tencent LiteAV's live pusher (a device and media service with native code): it keeps
// the camera preview, camera and mirror state it is told; nothing is captured or pushed.
package com.tencent.rtmp;

import android.content.Context;
import android.view.View;

public class TXLivePusher {
    private View previewView;
    private boolean frontCamera = true, cameraEnabled = true, mirror;

    public TXLivePusher(Context context) {
    }

    /** Shows the camera in the view. */
    public void startCameraPreview(View view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public View getPreviewView() {
        return previewView;
    }

    public boolean isPreviewing() {
        return previewView != null;
    }

    /** Turns between the front and the back camera. */
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Opens or closes the camera; a closed camera sends no picture. */
    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
