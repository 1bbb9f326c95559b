// Stand-in for the effects renderer (GL preview and the native effects SDK, neither of which runs
// here). It keeps the beauty values, filter, sticker, streaming hooks and flags it is given, and
// "draws" a frame when refreshed while running.
package sensetime.senseme.com.effects.display;

import android.content.Context;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.tencent.rtmp.TXLivePusher;
import com.tencent.trtc.TRTCCloud;

import java.util.HashMap;
import java.util.Map;

public class EffectsRenderer implements EffectDisplay {

    public interface OnDrawFrameListener {
        boolean shouldDraw();

        void onFrameDrawn();
    }

    /** The effects engine: ready while the preview runs. */
    public static class Engine {
        private boolean ready;

        public boolean isReady() {
            return ready;
        }
    }

    public final Engine engine = new Engine();

    private final Map<Integer, Float> beautyParams = new HashMap<>();
    private final RenderSizeListener sizeListener;
    private final GLSurfaceView glSurfaceView;
    private Handler handler;
    private OnDrawFrameListener drawFrameListener;
    private TXLivePusher txLivePusher;
    private TRTCCloud trtcCloud;
    private SensorEvent sensorEvent;
    private String sticker;
    private String filterStyle;
    private float filterStrength;
    private boolean stickerEnabled, beautyEnabled, filterEnabled, objectEnabled, processingEnabled, paused, pkMode;

    public EffectsRenderer(Context context, RenderSizeListener sizeListener, GLSurfaceView glSurfaceView) {
        this.sizeListener = sizeListener;
        this.glSurfaceView = glSurfaceView;
    }

    public void onResume() {
        engine.ready = true;
        sizeListener.onRenderSizeChanged(glSurfaceView.getWidth(), glSurfaceView.getHeight());
    }

    public void onPause() {
        engine.ready = false;
    }

    public void release() {
        engine.ready = false;
        drawFrameListener = null;
        txLivePusher = null;
        trtcCloud = null;
    }

    /** Draws one frame if running and the listener wants it. */
    public void refresh() {
        if (engine.ready && !paused && drawFrameListener != null && drawFrameListener.shouldDraw()) {
            drawFrameListener.onFrameDrawn();
        }
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        drawFrameListener = listener;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setStickerEnabled(boolean enabled) {
        stickerEnabled = enabled;
    }

    public void setSticker(String sticker) {
        this.sticker = stickerEnabled ? sticker : null;
    }

    public String getSticker() {
        return sticker;
    }

    public void setTxLivePusher(TXLivePusher pusher) {
        txLivePusher = pusher;
    }

    public TXLivePusher getTxLivePusher() {
        return txLivePusher;
    }

    public void setTRTCCloud(TRTCCloud cloud) {
        trtcCloud = cloud;
    }

    public TRTCCloud getTRTCCloud() {
        return trtcCloud;
    }

    public void setProcessingEnabled(boolean enabled) {
        processingEnabled = enabled;
    }

    public void setPkMode(boolean pk) {
        pkMode = pk;
    }

    public void onSensorChanged(SensorEvent event) {
        setSensorEvent(event);
    }

    @Override
    public void setSensorEvent(SensorEvent event) {
        sensorEvent = event;
    }

    @Override
    public void setBeautyParam(int type, float value) {
        beautyParams.put(type, value);
    }

    /** The value last set for a beauty type, or null. */
    public Float getBeautyParam(int type) {
        return beautyParams.get(type);
    }

    @Override
    public void enableBeauty(boolean enabled) {
        beautyEnabled = enabled;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    @Override
    public void enableFilter(boolean enabled) {
        filterEnabled = enabled;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    @Override
    public void setFilterStyle(String path) {
        filterStyle = path;
    }

    public String getFilterStyle() {
        return filterStyle;
    }

    @Override
    public void setFilterStrength(float strength) {
        filterStrength = strength;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    @Override
    public void enableObject(boolean enabled) {
        objectEnabled = enabled;
    }

    @Override
    public void resetObjectTrack() {
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
