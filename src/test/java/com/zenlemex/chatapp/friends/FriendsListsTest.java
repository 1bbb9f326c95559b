/*
 * Checks the rows of HomeTopFragment's lists (recommend, VIP and friends) and its recommend-users
 * grid, plus the taps on them, with the data placed in server.get().friends before the page is
 * hosted. Before each test, setUp puts io on the trampoline, makes "me" the logged-in current user
 * with sex 1, advances the main looper's clock and clears ChatCallManger's calling flag. Rows come
 * from row(), which has the adapter create and bind a holder, so a test sees what binding gives
 * without relying on the RecyclerView's own layout. click() lets a second of looper time pass
 * before each tap so the fast-click guard lets it through.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.config.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter;
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The friends lists of the moments page's top (HomeTopFragment), fed by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListsTest {
    /**
     * Static, so it survives between test instances; each setUp raises it by one and advances the
     * looper by that many minutes (1, 2, 3, ...).
     */
    private static int run;
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // "me" is the uid used for the self-call case, and sex 1 is the current user's sex during
        // every test.
        UserInfoConfig.getInstance().id = "me";
        UserInfoConfig.getInstance().sex = 1;
        AppLocalConfig.getInstance().setLoggedIn(true);
        // The fast-click guard keeps the last tap time across tests: move the clock on past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++run));
        // Clears the calling flag a test may have left set, since a started call is never ended
        // here.
        endCall();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** A page hosted as the app hosts it: in one of its BaseMFragmentActivity screens (the call path casts to one). */
    public static <F extends Fragment> F host(F page) {
        // Screens.start launches a Host; commitNow adds the fragment into android.R.id.content at
        // once, so its view exists when this returns.
        Host host = Screens.start(Host.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Screens.idle();
        return page;
    }

    /**
     * A bare BaseMFragmentActivity whose layout is a platform one, there only so the activity has
     * a layout to inflate.
     */
    public static class Host extends BaseMFragmentActivity {
        @Override
        protected int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }
    }

    /** Nothing here ends a call (the call screen does), so each test starts with none. */
    public static void endCall() throws Exception {
        // Writes the private calling field of the singleton by reflection; if the field is
        // renamed, getDeclaredField throws and setUp fails for every test.
        java.lang.reflect.Field calling = ChatCallManger.class.getDeclaredField("calling");
        calling.setAccessible(true);
        calling.setBoolean(ChatCallManger.getInstance(), false);
    }

    /**
     * Every user is 25 with nickname "nick-" plus the uid; the age texts asserted below start from
     * that 25.
     */
    static FriendsUserBean user(String uid, int sex) {
        FriendsUserBean u = new FriendsUserBean();
        u.uid = uid;
        u.nickname = "nick-" + uid;
        u.sex = sex;
        u.age = 25;
        return u;
    }

    /** Row pos of the host's list rvId, made and bound by its adapter. */
    static RecyclerView.ViewHolder row(HomeTopFragment f, int rvId, int pos) {
        // The holder is made for the item's view type and bound but never attached to the
        // RecyclerView; each call binds anew, so a row taken after a state change shows that
        // change.
        RecyclerView rv = f.requireView().findViewById(rvId);
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder;
    }

    static void click(View v) {
        // One second of looper time before the tap keeps the fast-click guard from dropping it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        // Runs whatever the click posted to the main thread before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendRowShowsUserAndPlaysCurrentVideo() {
        // a sets every field the recommend row shows; b sets only a video, with no status.
        FriendsUserBean a = user("a", 2);
        a.remark = "Remark A";
        a.height = 165;
        a.job = "teacher";
        a.constellation = "Leo";
        a.status = 1;
        a.video = "http://v/a.mp4";
        FriendsUserBean b = user("b", 2);
        b.video = "http://v/b.mp4";
        server.get().friends.recommend.addAll(Arrays.asList(a, b));
        HomeTopFragment f = host(new HomeTopFragment());

        View first = row(f, R.id.rvRecommend, 0).itemView;
        assertEquals("Remark A", text(first, R.id.tvNickname));
        // The remark replaces the nickname; age, height with cm, job and constellation are joined
        // with '/'.
        assertEquals("25岁/165cm/teacher/Leo", text(first, R.id.tvGender));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivStatus).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivChatWith).getVisibility());
        // Only row 0 shows its video; b's row has a video URL yet keeps videoView GONE, as does
        // its ivStatus with no status set.
        assertEquals(View.VISIBLE, first.findViewById(R.id.videoView).getVisibility());
        View second = row(f, R.id.rvRecommend, 1).itemView;
        assertEquals(View.GONE, second.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ivStatus).getVisibility());

        // After onTabUnselect, binding row 0 anew hides its video too.
        f.onTabUnselect();
        assertEquals(View.GONE, row(f, R.id.rvRecommend, 0).itemView.findViewById(R.id.videoView).getVisibility());
    }

    @Test
    public void callFromRecommendRow() {
        // Row 0 is the current user "me", rows 1 and 2 are other users.
        server.get().friends.recommend.addAll(Arrays.asList(user("me", 1), user("c", 2), user("d", 2)));
        HomeTopFragment f = host(new HomeTopFragment());
        Application app = RuntimeEnvironment.getApplication();

        // Logged out, a call tap opens LoginActivity with hideVisitor and reportFlag both true.
        AppLocalConfig.getInstance().setLoggedIn(false);
        click(row(f, R.id.rvRecommend, 1).itemView.findViewById(R.id.ivCall));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("hideVisitor", false) && login.getBooleanExtra("reportFlag", false));

        AppLocalConfig.getInstance().setLoggedIn(true);
        // Calling one's own row gives the can_not_call_self toast.
        click(row(f, R.id.rvRecommend, 0).itemView.findViewById(R.id.ivCall));
        assertEquals(app.getString(R.string.can_not_call_self), ShadowToast.getTextOfLatestToast());

        // Denied: the permission dialog, no call.
        click(row(f, R.id.rvRecommend, 1).itemView.findViewById(R.id.ivCall));
        // The tap asks for permissions; its request code is sent back by hand with both results
        // -1, PackageManager's PERMISSION_DENIED.
        assertNotNull(shadowOf(f.requireActivity()).getLastRequestedPermission());
        int code = shadowOf(f.requireActivity()).getLastRequestedPermission().requestCode;
        f.requireActivity().onRequestPermissionsResult(code,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.call_no_mic_camera_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        // After the deny, the dialog's message is call_no_mic_camera_permission and no call is
        // marked as running.
        assertFalse(ChatCallManger.getInstance().isCalling());

        // Next tap after a deny: the rationale (the same dialog) shows and the top permission notice is closed.
        ReflectionHelpers.setField(f.requireActivity(), "mHasCurrentPermissionsRequest", false); // as Android's own result does
        // The flag is cleared by hand because the deny above reached the activity through a direct
        // onRequestPermissionsResult call; the rationale is then turned on for RECORD_AUDIO.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        click(row(f, R.id.rvRecommend, 1).itemView.findViewById(R.id.ivCall));
        // The last dialog shown carries the same message, and the one shown before it is no longer
        // showing.
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(app.getString(R.string.call_no_mic_camera_permission),
                ((TextView) shown.get(shown.size() - 1).findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(shown.get(shown.size() - 2).isShowing());

        // Granted: the call starts; a second call is refused while it runs.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // With both permissions granted the call starts, and since nothing ends it, row 2's tap
        // gets the calling_please_again_later toast.
        click(row(f, R.id.rvRecommend, 1).itemView.findViewById(R.id.ivCall));
        assertTrue(ChatCallManger.getInstance().isCalling());
        click(row(f, R.id.rvRecommend, 2).itemView.findViewById(R.id.ivCall));
        assertEquals(app.getString(R.string.calling_please_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipRowShowsBadgesAndTaps() {
        // vipLevel 3 and a non-null hasHouse drive the badges; no signature and no income are set.
        FriendsUserBean v = user("v", 2);
        v.vipLevel = 3;
        v.hasHouse = "house";
        server.get().friends.vip.add(v);
        HomeTopFragment f = host(new HomeTopFragment());

        View r = row(f, R.id.rvVip, 0).itemView;
        assertEquals("nick-v", text(r, R.id.tvNickName));
        assertEquals("25岁", text(r, R.id.tvAge));
        // With no signature, tvSignature shows the make_friend_with_me string.
        assertEquals(app().getString(R.string.make_friend_with_me), text(r, R.id.tvSignature));
        assertEquals(View.VISIBLE, r.findViewById(R.id.ivVipLogo).getVisibility());
        // vipLevel 3 shows the icon_vip_year drawable.
        assertEquals(R.drawable.icon_vip_year, shadowOf(((android.widget.ImageView) r.findViewById(R.id.ivVipLogo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, r.findViewById(R.id.tvHouse).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.tvIncome).getVisibility());
        // A sex of 2 colours the age text with color_female.
        assertEquals(app().getColor(R.color.color_female), ((TextView) r.findViewById(R.id.tvAge)).getCurrentTextColor());

        // Each tap is recorded as "item:" or "pickup:" plus the uid, in order.
        List<String> taps = new ArrayList<>();
        ((FriendsListBaseAdapter) ((RecyclerView) f.requireView().findViewById(R.id.rvVip)).getAdapter())
                .setOnItemClickListener(listener(taps));
        // The row is bound again after the listener is set, so its handlers use the new listener.
        r = row(f, R.id.rvVip, 0).itemView;
        click(r);
        assertEquals(Arrays.asList("item:v"), taps);
        // privateChat starts RongConversationActivity itself.
        click(r.findViewById(R.id.privateChat));
        Intent chat = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void friendsRowShowsUserAndPickup() {
        // u fills every badge field and three gallery entries; w has one gallery entry and no
        // novice flag.
        FriendsUserBean u = user("u", 1);
        u.signature = "hello";
        u.height = 180;
        u.job = "pilot";
        u.novice = true;
        u.isTPAuth = true;
        u.isPlaying = true;
        u.gallery = Arrays.asList("g1", "g2", "g3");
        FriendsUserBean w = user("w", 2);
        w.gallery = Arrays.asList("g1");
        server.get().friends.friends.addAll(Arrays.asList(u, w));
        HomeTopFragment f = host(new HomeTopFragment());
        List<String> taps = new ArrayList<>();
        ((FriendsListBaseAdapter) ((RecyclerView) f.requireView().findViewById(R.id.rvFriends)).getAdapter())
                .setOnItemClickListener(listener(taps));

        View r = row(f, R.id.rvFriends, 0).itemView;
        assertEquals("hello", text(r, R.id.tvSignature));
        // Age, height with cm and job are joined with " | "; vOnline stays GONE as no status is
        // set.
        assertEquals("25岁 | 180cm | pilot", text(r, R.id.tvAge));
        assertEquals(View.GONE, r.findViewById(R.id.vOnline).getVisibility());
        // novice, isTPAuth, isPlaying and the three gallery entries make these views VISIBLE; w's
        // single entry leaves iv1 GONE.
        for (int id : new int[]{R.id.ivNewOne, R.id.ivIsAuth, R.id.ivLive, R.id.iv1, R.id.iv3}) {
            assertEquals(View.VISIBLE, r.findViewById(id).getVisibility());
        }
        View r2 = row(f, R.id.rvFriends, 1).itemView;
        assertEquals(View.GONE, r2.findViewById(R.id.iv1).getVisibility());
        assertEquals(View.GONE, r2.findViewById(R.id.ivNewOne).getVisibility());

        // The second pickup tap has no looper time before it and is still recorded, so both taps
        // reach the listener, followed by the item tap on w's row.
        click(r.findViewById(R.id.btnPickup));
        r.findViewById(R.id.btnPickup).performClick();
        click(r2);
        assertEquals(Arrays.asList("pickup:u", "pickup:u", "item:w"), taps);
    }

    @Test
    public void recommendUsersMultiSelect() {
        // Three users for the grid, each with only a uid and a nickname.
        for (String id : new String[]{"r1", "r2", "r3"}) {
            RecommendUserBean b = new RecommendUserBean();
            b.uid = id;
            b.nickname = "nick-" + id;
            server.get().friends.recommendUsers.add(b);
        }
        HomeTopFragment f = host(new HomeTopFragment());
        GridView grid = f.requireView().findViewById(R.id.gvRecommendUsers);
        RecommendUserAdpater adapter = (RecommendUserAdpater) grid.getAdapter();
        assertEquals(3, adapter.getCount());

        // A null convertView makes getView inflate a new view for each call.
        View first = adapter.getView(0, null, grid);
        assertEquals("nick-r1", text(first, R.id.tvNickName));
        // Selecting r1 then r3 marks r1's ivSelect; tapping r1 again takes it back, leaving only
        // r3 in getSelectUserList.
        first.performClick();
        adapter.getView(2, null, grid).performClick();
        assertTrue(first.findViewById(R.id.ivSelect).isSelected());
        first.performClick();
        List<RecommendUserBean> picked = adapter.getSelectUserList();
        assertEquals(1, picked.size());
        assertEquals("r3", picked.get(0).uid);
    }

    /**
     * The application context, used for strings, colours and started activities.
     */
    static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Records each callback as "item:" or "pickup:" plus the user's uid, in call order.
     */
    static FriendsListBaseAdapter.OnItemClickListener listener(List<String> taps) {
        return new FriendsListBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FriendsUserBean bean) {
                taps.add("item:" + bean.uid);
            }

            @Override
            public void onPickupClick(FriendsUserBean bean) {
                taps.add("pickup:" + bean.uid);
            }
        };
    }
}
