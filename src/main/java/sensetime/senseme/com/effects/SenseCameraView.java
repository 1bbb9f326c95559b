/*
 * Hosts the camera effects preview: it inflates a layout with a GLSurfaceView, drives it through
 * an EffectsRenderer, and hands that renderer to stickers, the beauty dialog and the TXLivePusher
 * or TRTCCloud it pushes to. Construction runs initialize, which builds the views and renderer,
 * turns processing on and looks up the rotation-vector sensor whose events go to the renderer. The
 * host calls resume and pause with its own lifecycle and release at the end; after release the
 * sensor manager is gone, so pause and unregisterSensor do nothing. One handler is shared with the
 * renderer and carries layout, frame-drawn and value-replacement work back to the thread that
 * built the view.
 */
package sensetime.senseme.com.effects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.c.a.j;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import sensetime.senseme.com.effects.display.EffectsRenderer;
import sensetime.senseme.com.effects.display.RenderSizeListener;
import sensetime.senseme.com.effects.utils.Accelerometer;
import sensetime.senseme.com.effects.utils.EffectListLoader;
import sensetime.senseme.com.effects.view.EffectItem;
import tv.zenlemex.core.log.Logger;

public class SenseCameraView extends FrameLayout implements SensorEventListener, View.OnClickListener {
    public static final boolean DEBUG_MODE = false;

    private EffectsRenderer renderer;


    public static final String STICKER_ID_A = "6dc0af51b69247d0af4b0a676e11b5ee";
    public static final String STICKER_ID_B = "e4156e4d61b040d2bcbf896c798d06e3";
    public static final String STICKER_ID_C = "3cd2dae0f6c211e8877702f2beb67403";
    public static final String STICKER_ID_D = "4e869010f6c211e888ea020d88863a42";
    public static final String STICKER_ID_E = "5aea6840f6c211e899f602f2be7c2171";
    public static final String STICKER_ID_F = "65365cf0f6c211e8877702f2beb67403";
    public static final String STICKER_ID_G = "6d036ef0f6c211e899f602f2be7c2171";
    public static final String STICKER_ID_H = "46028a20f6c211e888ea020d88863a42";
    public static final String STICKER_ID_I = "73bffb50f6c211e899f602f2be7c2171";
    public static final String STICKER_ID_J = "7c6089f0f6c211e8877702f2beb67403";

    // video constants
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREVIEW = 3;
    public static final int STATE_RECORDING = 4;
    public static final int STATE_PAUSED = 5;

    public static final int DEFAULT_FPS = 12;

    // handler message
    public static final int MSG_START = 100;
    public static final int MSG_STOP = 101;
    public static final int MSG_PAUSE = 102;
    public static final int MSG_RESUME = 103;
    public static final int MSG_SWITCH = 104;

    public static final int MSG_REPLACE_VALUE = 106;

    public static final int MSG_UPDATE = 107;

    private static final String LOG_TAG = "CameraActivity";
    private ArrayList<EffectItem> effectItems;
    private Accelerometer accelerometer = null;
    private View rootView;
    private ImageView focusView;
    private GLSurfaceView glSurfaceView;
    private FrameLayout previewLayout;
    SenseBeautyDialog beautyDialog;

    private SensorManager sensorManager;
    private Sensor sensor;


    private static final int REQUEST_CODE_PERMISSION = 1001;

    private boolean permissionRequested = false;

    private Paint paint = new Paint();

    private Map<Integer, Integer> idMap;
    /**
     * Created in a field initializer without a Looper, so it is bound to the thread building the
     * view, normally the main thread. For MSG_REPLACE_VALUE it rewrites every idMap entry whose
     * value equals arg1 to arg2; for example {1=5, 2=7} with arg1=5 and arg2=9 becomes {1=9, 2=7}.
     * Other message codes are ignored here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REPLACE_VALUE) {
                int oldValue = msg.arg1;
                int newValue = msg.arg2;
                Set<Integer> set = idMap.keySet();
                for (Integer id : set) {
                    int current = idMap.get(id);
                    if (current == oldValue) {
                        idMap.put(id, newValue);
                    }
                }
            }
        }
    };
    /**
     * The renderer may report size changes off the UI thread, so the relayout of the preview
     * container is posted to the handler rather than done in place.
     */
    private RenderSizeListener sizeListener = new RenderSizeListener() {
        @Override
        public void onRenderSizeChanged(final int ratioWidth, final int ratioHeight) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    previewLayout.requestLayout();
                }
            });
        }
    };

    private boolean paused = false;

    private Context appContext;

    /**
     * appContext must be set before initialize(), because initViews and initialize use it.
     */
    public SenseCameraView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        initialize();
    }

    public SenseCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context.getApplicationContext();
        initialize();
    }

    public SenseCameraView(Context context) {
        // Delegates with null attributes, so initialize also runs for views built in code.
        this(context, null);
    }

    private void initViews() {
        // Passing this as the root attaches the layout to this view, so rootView is the view
        // itself and the ids below are found inside it.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        accelerometer = new Accelerometer(appContext);
        glSurfaceView = rootView.findViewById(R.id.id_gl_sv);
        previewLayout = rootView.findViewById(R.id.id_preview_layout);

        //对焦框imageView的设置
        focusView = new ImageView(appContext);
        focusView.setImageResource(R.drawable.choose);
        // An 80 by 80 pixel indicator, added hidden to the preview container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, 80);
        focusView.setLayoutParams(params);
        previewLayout.addView(focusView);
        focusView.setVisibility(INVISIBLE);

        // The renderer is built after the views it draws into and is given the same handler, so
        // its messages reach the handler above.
        renderer = new EffectsRenderer(appContext, sizeListener, glSurfaceView);
        renderer.setHandler(handler);

        effectItems = EffectListLoader.loadEffects(getContext(), "newEngine");
    }

    public void addSticker(String id) {
        j.b("准备去添加贴纸---->" + id);
        // Enabling comes before the id is set; removeSticker reverses both by disabling and
        // passing null.
        renderer.setStickerEnabled(true);
        renderer.setSticker(id);
    }

    public void removeSticker() {
        Logger.info(LOG_TAG, "移除 water");
        renderer.setStickerEnabled(false);
        renderer.setSticker(null);
    }

    public void setTxLivePusher(TXLivePusher mLivePusher) {
        renderer.setTxLivePusher(mLivePusher);
    }

    public void setTRTCCloud(TRTCCloud trtcCloud) {
        renderer.setTRTCCloud(trtcCloud);
    }

    public TRTCCloud getTRTCCloud() {
        return renderer.getTRTCCloud();
    }

    private void initPaint() {
        // Besides styling a red stroke paint, this switches renderer processing on, which is why
        // initialize runs it after initViews has created the renderer.
        paint = new Paint();
        paint.setColor(Color.rgb(240, 100, 100));
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        renderer.setProcessingEnabled(true);
    }


    public void refreshEffects() {
        renderer.refresh();
    }

    public void showBeautyDialog(FragmentManager manager){
        // One dialog is created lazily and reused, and the renderer is set before its first show
        // so the dialog's onCreate can hand it to the beauty panel.
        if(beautyDialog==null){
            beautyDialog=new SenseBeautyDialog();
            beautyDialog.setDisplay(renderer);
        }
        beautyDialog.show(manager,"");
    }

    @Override
    public void onClick(View view) {
    }

    public void resume() {
        Logger.e(LOG_TAG, "onResume");
        // Starts the accelerometer, registers the rotation sensor at game rate, then resumes and
        // unpauses the renderer. It uses sensorManager without a null check, so it belongs between
        // initialize and release.
        accelerometer.start();
        sensorManager.registerListener(this,
                sensor, SensorManager.SENSOR_DELAY_GAME);
        renderer.onResume();
        renderer.setPaused(false);
        paused = false;
    }

    public void setOnDrawFrameListener(@NonNull final EffectsRenderer.OnDrawFrameListener listener) {
        // The wrapper answers shouldDraw synchronously on the renderer's calling thread, while the
        // frame-drawn callback is deferred through the handler.
        renderer.setOnDrawFrameListener(new EffectsRenderer.OnDrawFrameListener() {
            @Override
            public boolean shouldDraw() {
                return listener.shouldDraw();
            }

            @Override
            public void onFrameDrawn() {
                // forward the callback on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFrameDrawn();
                    }
                });
            }
        });
    }

    public void pause() {
        Logger.e(LOG_TAG, "onPause");

        // After release sensorManager is null, so this returns before touching the accelerometer
        // or renderer.
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(this);
        paused = true;
        accelerometer.stop();
        renderer.onPause();
    }

    public void unregisterSensor() {
        if (sensorManager == null) {
            return;
        }
        // Only the rotation sensor is unregistered; the null check lets this run from both detach
        // and release in any order.
        sensorManager.unregisterListener(this, sensor);
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterSensor();
        super.onDetachedFromWindow();
    }

    public void release() {
        // The renderer goes first. Clearing the handler afterwards drops posted relayouts,
        // frame-drawn callbacks and pending messages so none run on a released view. Nulling
        // sensorManager makes later pause and unregisterSensor calls do nothing.
        renderer.release();
        if (idMap != null) {
            idMap.clear();
            idMap = null;
        }

        handler.removeCallbacksAndMessages(null);
        unregisterSensor();
        accelerometer.stop();
        sensorManager = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    /**
     * Subclasses may supply another layout, but it must contain id_gl_sv and id_preview_layout for
     * initViews.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_sense_camera;
    }

    protected void initialize() {
        initViews();
        initPaint();

        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        // The sensor list returned here is discarded; getDefaultSensor gives null on devices
        // without a rotation-vector sensor.
        sensorManager.getSensorList(Sensor.TYPE_ALL);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }


    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 clears the pending-request flag; other codes are ignored.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            permissionRequested = false;
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Every rotation-vector event is handed straight to the renderer.
        renderer.onSensorChanged(event);
    }


    public boolean isRendererReady() {
        // Reads readiness from the renderer's engine field directly.
        return renderer.engine.isReady();
    }

    public void setIsPk(boolean isPk) {
        renderer.setPkMode(isPk);
    }

}
