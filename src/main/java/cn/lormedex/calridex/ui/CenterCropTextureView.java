package cn.lormedex.calridex.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/** A TextureView that fills itself with the video, cropping what overflows (like centerCrop). */
public class CenterCropTextureView extends TextureView {
    private int videoWidth, videoHeight;

    public CenterCropTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyCrop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyCrop();
    }

    private void applyCrop() {
        int w = getWidth(), h = getHeight();
        // The crop is applied from both setVideoSize and onSizeChanged, so whichever comes last
        // wins. Until both the video size and the view size are known, nothing is applied.
        if (videoWidth <= 0 || videoHeight <= 0 || w == 0 || h == 0) return;
        // The texture is stretched to the view; scale it back to the video's shape, enough to cover the view.
        float scale = Math.max((float) w / videoWidth, (float) h / videoHeight);
        Matrix matrix = new Matrix();
        // Example: a 1080x1920 view with a 1280x720 video gives scale max(0.84, 2.67) = 2.67, so x
        // ≈ 3.16 and y = 1.0. The width overflows and is cropped evenly around the centre.
        matrix.setScale(videoWidth * scale / w, videoHeight * scale / h, w / 2f, h / 2f);
        setTransform(matrix);
    }
}
