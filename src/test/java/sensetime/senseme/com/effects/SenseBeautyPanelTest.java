/*
 * Each test places a real video call and checks the camera view, its renderer and the beauty panel
 * against what the user does. setUp asks the fake server for a recommended friend, taps that
 * friend's call button, and starts CallingActivity from the intent that tap fires. Tests then act
 * only through views: taps by id, clicks on list rows, and touch drags on the seek bar. They check
 * the renderer, UserInfoConfig, and the arrays saved in preferences. Every action is followed by
 * idling the main looper so dialogs and click handlers finish before the asserts run.
 */
package sensetime.senseme.com.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.activity.CallingActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.config.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.PreferenceUtils;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.LoginEndpoints;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.trtc.TRTCCloud;
import com.zenlemex.chatapp.friends.FriendsListsTest;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import sensetime.senseme.com.effects.display.EffectsRenderer;
import sensetime.senseme.com.effects.view.BeautySeekBar;
import tv.zenlemex.core.util.ArrayStringUtils;

/** The camera view of a running video call, its renderer, and the beauty panel it opens over the call screen. */
@RunWith(RobolectricTestRunner.class)
public class SenseBeautyPanelTest {
    /**
     * Static, so it keeps its value from one test to the next, and each setUp idles one minute
     * longer than the one before.
     */
    private static int run;
    @Rule
    public TestServer server = new TestServer();
    private ActivityController<CallingActivity> controller;
    private FragmentActivity activity;
    private SenseCameraView cameraView;
    private EffectsRenderer renderer;
    /**
     * The panel dialog's decor view; openPanel sets it, so tap and the panel lookups work only
     * after openPanel has run.
     */
    private View panel;

    @Before
    public void setUp() {
        // Clears the user left over from the previous test before the new user id is set.
        UserInfoConfig.logout();
        // Runs io-scheduler work at once on the calling thread, so server replies arrive before
        // the next line.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The callee u2 must exist on the fake server and be its only recommended row, so row 0 is
        // the one that gets called.
        server.get().login.users.put("u2", new LoginEndpoints.User());
        FriendsUserBean row = new FriendsUserBean();
        row.uid = "u2";
        server.get().friends.recommend.add(row);
        UserInfoConfig.getInstance().id = "me";
        AppLocalConfig.getInstance().setLoggedIn(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Hosts the home fragment and binds row 0 by hand, so the call button can be clicked
        // without laying out the list.
        RecyclerView rv = FriendsListsTest.host(new HomeTopFragment()).requireView().findViewById(R.id.rvRecommend);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(holder, 0);
        ShadowLooper.idleMainLooper(++run, TimeUnit.MINUTES); // past the row's tap guard
        holder.itemView.findViewById(R.id.ivCall).performClick();
        // The click only records an intent; building CallingActivity from that intent and calling
        // setup() takes it through create, start and resume.
        controller = Robolectric.buildActivity(CallingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        activity = controller.get();
        idle();
        // The camera view is the first child of the movable preview container on the call screen.
        cameraView = (SenseCameraView) ((ViewGroup) activity.findViewById(R.id.seMovable)).getChildAt(0);
        // The renderer is private to the view, so it is read by reflection to check what the view
        // passed to it.
        renderer = ReflectionHelpers.getField(cameraView, "renderer");
    }

    @After
    public void tearDown() {
        // Ends the call so the call manager singleton starts the next test with no call running,
        // then removes the trampoline io scheduler.
        ChatCallManger.getInstance().endCall();
        RxJavaPlugins.reset();
    }

    @Test
    public void cameraViewDrivesRendererStickersStreamingAndFrames() {
        assertTrue(cameraView.findViewById(R.id.id_gl_sv) instanceof GLSurfaceView);
        // The preview layout holds two children in all.
        assertEquals(2, ((ViewGroup) cameraView.findViewById(R.id.id_preview_layout)).getChildCount());
        // The renderer counts as ready only after resume; stickers and frames are checked in that
        // state.
        cameraView.resume();
        assertTrue(cameraView.isRendererReady());
        cameraView.addSticker(SenseCameraView.STICKER_ID_B);
        assertEquals(SenseCameraView.STICKER_ID_B, renderer.getSticker());
        cameraView.removeSticker();
        assertNull(renderer.getSticker());

        TRTCCloud cloud = TRTCCloud.sharedInstance(activity);
        cameraView.setTRTCCloud(cloud);
        assertSame(cloud, cameraView.getTRTCCloud());
        TXLivePusher pusher = new TXLivePusher(activity);
        cameraView.setTxLivePusher(pusher);
        assertSame(pusher, renderer.getTxLivePusher());

        final int[] frames = {0};
        cameraView.setOnDrawFrameListener(new EffectsRenderer.OnDrawFrameListener() {
            @Override
            public boolean shouldDraw() {
                return true;
            }

            @Override
            public void onFrameDrawn() {
                frames[0]++;
            }
        });
        // While the renderer is ready, one refresh draws exactly one frame.
        cameraView.refreshEffects();
        idle();
        assertEquals(1, frames[0]);

        // After pause the renderer is not ready, so the refresh draws nothing and the count stays
        // at 1.
        cameraView.pause();
        assertFalse(cameraView.isRendererReady());
        cameraView.refreshEffects();
        idle();
        assertEquals(1, frames[0]);
        cameraView.release();
        new SenseCameraView(activity, null, 0).addSticker(SenseCameraView.STICKER_ID_B); // built by the three-argument constructor too
    }

    @Test
    public void panelOpensAtBottomClosesOnOutsideTapAndShowNeverThrows() {
        openPanel();
        Dialog dialog = cameraView.beautyDialog.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // fy_beauty is the area of the panel outside its controls; tapping it closes the dialog.
        tap(R.id.fy_beauty);
        assertFalse(dialog.isShowing());

        // Once the activity is stopped its state is saved, so a fragment commit would throw; show
        // must skip adding the panel instead.
        controller.pause().stop();
        cameraView.showBeautyDialog(activity.getSupportFragmentManager());
        idle();
        assertFalse(cameraView.beautyDialog.isAdded());
    }

    @Test
    public void beautyTabItemsOptionsAndBar() {
        openPanel();
        RecyclerView base = panel.findViewById(R.id.rv_beauty_base);
        RecyclerView options = panel.findViewById(R.id.rv_beauty_options);
        BeautySeekBar bar = panel.findViewById(R.id.beauty_seek_bar);
        // The beauty tab lists 19 items, which is the length of the saved beauty array, and 4
        // preset options.
        assertEquals(19, base.getAdapter().getItemCount());
        assertEquals(4, options.getAdapter().getItemCount());

        // Signed bar: step = value × 100 + 100, so -0.5 gives 50; dragging to 170 gives (170 −
        // 100) / 100 = 0.7, which goes to renderer parameter 15 and saved slot 10.
        click(base, 10); // signed item, -0.5: the bar spans -100..100
        assertEquals(50, bar.getProgress());
        drag(bar, 170);
        assertEquals(0.7f, renderer.getBeautyParam(15), 1e-6);
        assertEquals(0.7f, savedBeauty()[10], 1e-6);

        // Unsigned bar: step = value × 200, so 0.45 gives 90; dragging to 120 gives 0.6, which
        // goes to renderer parameter 4 and saved slot 3.
        click(base, 3); // unsigned item, 0.45: the bar spans 0..200
        assertEquals(90, bar.getProgress());
        drag(bar, 120);
        assertEquals(0.6f, renderer.getBeautyParam(4), 1e-6);
        assertEquals(0.6f, savedBeauty()[3], 1e-6);
        assertTrue(renderer.isBeautyEnabled());

        // Preset option 1 writes fixed values (0.4 to parameter 2, 0.3 to parameter 4), stores 1
        // as the menu index and hides the bar.
        click(options, 1);
        assertEquals(0.4f, renderer.getBeautyParam(2), 1e-6);
        assertEquals(0.3f, renderer.getBeautyParam(4), 1e-6);
        assertEquals(1, UserInfoConfig.getInstance().senseMenuIndex);
        assertEquals(View.GONE, bar.getVisibility());

        // Option 0 asks for confirmation. Once confirmed, parameters go back to the item values
        // seen at open (0.45 and -0.5) rather than the dragged 0.6 and 0.7, and the menu index
        // becomes 3.
        click(options, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        idle();
        assertEquals(0.45f, renderer.getBeautyParam(4), 1e-6);
        assertEquals(-0.5f, renderer.getBeautyParam(15), 1e-6);
        assertEquals(3, UserInfoConfig.getInstance().senseMenuIndex);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void filterTabPicksFilterAndStrength() {
        openPanel();
        tap(R.id.tv_filter);
        RecyclerView filters = panel.findViewById(R.id.recyclerView_filter);
        BeautySeekBar bar = panel.findViewById(R.id.beauty_seek_bar);
        assertEquals(View.VISIBLE, filters.getVisibility());

        // Filter row 2 turns the filter on at strength 0.5, shown as bar step 100 (0.5 × 200).
        click(filters, 2);
        assertTrue(renderer.isFilterEnabled());
        assertEquals("filter_portrait/filter_style_soft.model", renderer.getFilterStyle());
        assertEquals(0.5f, renderer.getFilterStrength(), 1e-6);
        assertEquals(2, UserInfoConfig.getInstance().senseFilter);
        assertEquals(100, bar.getProgress());

        // Step 160 sets strength 0.8, stored as the percentage 80 in UserInfoConfig and in slot 2
        // (the selected filter) of the saved filter array.
        drag(bar, 160);
        assertEquals(0.8f, renderer.getFilterStrength(), 1e-6);
        assertEquals(80, UserInfoConfig.getInstance().senseFilterValue);
        assertEquals(80, ArrayStringUtils.toIntArray(PreferenceUtils.getString(activity, "KEY_SENSE_FILTER"))[2]);

        // Row 0 turns the filter off and hides the bar.
        click(filters, 0);
        assertFalse(renderer.isFilterEnabled());
        assertEquals(0, UserInfoConfig.getInstance().senseFilter);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void reopeningShowsWhatWasSaved() {
        openPanel();
        click(panel.findViewById(R.id.rv_beauty_base), 3);
        drag(panel.findViewById(R.id.beauty_seek_bar), 120);
        tap(R.id.tv_filter);
        click(panel.findViewById(R.id.recyclerView_filter), 4);
        drag(panel.findViewById(R.id.beauty_seek_bar), 160);
        tap(R.id.fy_beauty);

        openPanel();
        RecyclerView base = panel.findViewById(R.id.rv_beauty_base);
        BeautySeekBar bar = panel.findViewById(R.id.beauty_seek_bar);
        assertTrue(base.findViewHolderForAdapterPosition(3).itemView.isSelected());
        assertEquals(120, bar.getProgress());
        tap(R.id.tv_filter);
        RecyclerView filters = panel.findViewById(R.id.recyclerView_filter);
        assertTrue(filters.findViewHolderForAdapterPosition(4).itemView.isSelected());
        assertEquals(160, bar.getProgress());
    }

    @Test
    public void savedCustomValuesReachTheRendererAtOpen() {
        // A 19-entry saved array with 0.8 in slot 3 and menu index 3 must reach renderer parameter
        // 4 as soon as the panel opens, with no clicks.
        float[] saved = new float[19];
        saved[3] = 0.8f;
        PreferenceUtils.putString(activity, "KEY_SENSE_BEAUTY", ArrayStringUtils.fromFloatArray(saved));
        UserInfoConfig.getInstance().updateSenseMenuIndex(3);
        openPanel();
        assertEquals(0.8f, renderer.getBeautyParam(4), 1e-6);
    }

    /**
     * The dialog exists only after the looper idles, so the panel is read after idle().
     */
    private void openPanel() {
        cameraView.showBeautyDialog(activity.getSupportFragmentManager());
        idle();
        panel = cameraView.beautyDialog.getDialog().getWindow().getDecorView();
    }

    private void tap(int id) {
        panel.findViewById(id).performClick();
        idle();
    }

    /**
     * The row must already be laid out; findViewHolderForAdapterPosition returns null for rows not
     * on screen.
     */
    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Moves the bar by touch to the given step (0..200). */
    private static void drag(BeautySeekBar bar, int step) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * step / 200f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    private float[] savedBeauty() {
        return ArrayStringUtils.toFloatArray(PreferenceUtils.getString(activity, "KEY_SENSE_BEAUTY"));
    }

    private static void idle() {
        Screens.idle();
    }
}
