package sensetime.senseme.com.effects.display;

import android.hardware.SensorEvent;
import android.os.Handler;

/**
 * What the beauty panel drives on the preview: beauty parameters, filter, object tracking.
 */
public interface EffectDisplay {

    void setHandler(Handler handler);

    void setBeautyParam(int type, float value);

    void enableBeauty(boolean enabled);

    void enableFilter(boolean enabled);

    void setFilterStyle(String path);

    /**
     * Strength on the 0..1 scale that FilterUtils.getFilterStrength makes from a 0..100 slider
     * value.
     */
    void setFilterStrength(float strength);

    void enableObject(boolean enabled);

    void resetObjectTrack();

    void setPaused(boolean paused);

    void setSensorEvent(SensorEvent event);
}
