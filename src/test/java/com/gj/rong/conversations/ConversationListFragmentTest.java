/*
 * Drives the messages tab of ChatMainActivity against conversations fed into the IM SDK's
 * conversation manager and a TestServer rule that holds a banner and a family room. The helpers
 * read the list's adapter items as target ids or class names, tap rows, pick entries from the
 * long-press menu, confirm dialogs and read the unread count. All of them advance the main looper
 * so posted work runs. setUp clears old conversations and seeds four chats, three groups and a pin
 * on u1.
 */
package com.gj.rong.conversations;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.gj.rong.R;
import com.gj.rong.activity.ChatSquareActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.BannerResponse;
import com.gj.rong.bean.MessageFixedBean;
import com.gj.rong.bean.RongModel;
import com.gj.rong.conversations.viewmodel.MessageViewModel;
import com.gj.rong.room.RoomChatActivity;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.lormedex.calridex.activities.ChatMainActivity;
import com.lormedex.calridex.activities.WebActivity;
import com.lormedex.calridex.activities.WhoSeenMeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.tencent.imsdk.v2.V2TIMConversation.V2TIM_C2C;
import static com.tencent.imsdk.v2.V2TIMConversation.V2TIM_GROUP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {
    @Rule
    public TestServer server = new TestServer();
    private final V2TIMConversationManager im = V2TIMManager.getConversationManager();
    /**
     * Message times are passed in seconds, so offsets such as now - 300 mean five minutes earlier.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private ConversationListFragment fragment;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The conversation manager outlives each test, so what earlier tests left behind is
        // cleared first.
        im.clear();
        AppConfig.getInstance().checkMode = false;
        // fid marks f1 as the user's family, which lists it among the fixed rows. Groups that are
        // neither the family nor listed, such as g9 and official_notice, never appear as rows.
        UserInfoConfig.getInstance().fid = "f1";
        im.receiveMessage(V2TIM_C2C, "u1", "Alice", "", now - 300);
        im.receiveMessage(V2TIM_C2C, "u2", "Bob", "", now - 200);
        im.receiveMessage(V2TIM_C2C, "u3", "Carol", "", now - 100);
        im.receiveMessage(V2TIM_C2C, "10000", "Official", "", now - 400);
        im.receiveMessage(V2TIM_GROUP, "f1", "My family", "", now - 500);
        im.receiveMessage(V2TIM_GROUP, "g9", "Other group", "", now);
        im.receiveMessage(V2TIM_GROUP, "official_notice", "Notice", "", now);
        im.pinConversation("c2c_u1", true, null);
        server.get().messages.addBanner("Summer party", "https://example.com/party");
        server.get().messages.openFamilyRoom("f1", 101, "Family room", false);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Advances the main looper clock by ms, running anything posted up to then.
     */
    private void idle(int ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The messages tab of the main screen, as the app shows it. */
    private void host() {
        ChatMainActivity main = Screens.start(ChatMainActivity.class);
        ((ViewGroup) main.findViewById(com.liaotian.jiaoyou.R.id.main_tabs)).getChildAt(1).performClick();
        idle(2000);
        fragment = (ConversationListFragment) main.getSupportFragmentManager().findFragmentById(com.liaotian.jiaoyou.R.id.main_container);
    }

    private RecyclerView list() {
        return fragment.requireView().findViewById(R.id.recycleView);
    }

    private List<Object> rows() {
        return new ArrayList<>(((me.drakeet.multitype.MultiTypeAdapter) list().getAdapter()).getItems());
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Object o : rows()) ids.add(o instanceof RongModel ? ((RongModel) o).getTargetId() : o.getClass().getSimpleName());
        return ids;
    }

    private View row(int position) {
        RecyclerView rv = list();
        // A 480×4000 layout gives the RecyclerView view holders for the rows used.
        // findViewHolderForAdapterPosition returns null for a row not laid out, which would throw
        // here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(View v) {
        // A second before and after the click lets delayed work on either side run and keeps
        // successive taps a second apart.
        idle(1000);
        v.performClick();
        idle(1000);
    }

    private Activity next() {
        return Screens.startNext();
    }

    private String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tvPageTitle)).getText().toString();
    }

    private void menu(String target, int entry) {
        row(ids().indexOf(target)).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The menu entries are the children of the dialog content's first child, and each must be
        // a TextView. Every entry whose text matches is clicked.
        ViewGroup items = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(fragment.getString(entry))) items.getChildAt(i).performClick();
        }
        idle(2000);
    }

    private void confirm(int textId, String text) {
        assertEquals(text, ((TextView) ShadowDialog.getLatestDialog().findViewById(textId)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.tvConfirm).performClick();
        idle(2000);
    }

    /**
     * The value is unboxed, so it throws if the LiveData has no value yet.
     */
    private int unread() {
        return new ViewModelProvider(fragment.requireActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(MessageViewModel.class).getUnreadCount().getValue();
    }

    @Test
    public void listsBannerFixedEntriesAndConversationsPinnedFirstThenPagesAndEmpties() {
        // Twenty chats older than all seeded ones fill the paging. The first page has 20 rows: 7
        // listed rows plus p0 to p12. After loadmore there are 27, with all 20 of the p chats.
        for (int i = 0; i < 20; i++) im.receiveMessage(V2TIM_C2C, "p" + i, "P" + i, "", now - 1000 - i);
        host();
        List<String> ids = ids();
        // Expected order: banner, fixed entries, official 10000, family f1, pinned u1, then the
        // rest newest first, so u3 (now - 100) comes before u2 (now - 200).
        assertEquals(List.of("BannerResponse", "MessageFixedBean", "10000", "f1", "u1", "u3", "u2"), ids.subList(0, 7));
        assertEquals(1, ((MessageFixedBean) rows().get(1)).getUnreadCount());
        assertEquals(20, ids.size());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.loadingPager).getVisibility());
        SmartRefreshLayout refresh = fragment.requireView().findViewById(R.id.refreshLayout);
        refresh.autoLoadmore();
        idle(2000);
        assertEquals(27, ids().size());
        assertTrue(ids().contains("p19"));
        // clearAll empties the list, and the loading layout switches to its empty state.
        fragment.clearAll();
        idle(100);
        assertEquals(SuperLoadingLayout.STATUS_EMPTY, ((SuperLoadingLayout) fragment.requireView().findViewById(R.id.loadingPager)).getStatus());
    }

    @Test
    public void checkModeLoadsOnceWithoutRefreshOrFamilies() {
        // checkMode must be set before host, since it is expected to turn off refresh and loadmore
        // and leave the family out.
        AppConfig.getInstance().checkMode = true;
        host();
        SmartRefreshLayout refresh = fragment.requireView().findViewById(R.id.refreshLayout);
        assertFalse(refresh.isEnableRefresh());
        assertFalse(refresh.isEnableLoadmore());
        assertFalse(ids().contains("f1"));
        assertTrue(ids().contains("u3"));
    }

    @Test
    public void liveChangesUpdateRowsAndUnreadCount() {
        host();
        // The count is expected to go from 5 to 6 across a new chat, a new message to u2 and the
        // deletion of u3.
        assertEquals(5, unread());
        im.receiveMessage(V2TIM_C2C, "u9", "Dan", "", now + 10);
        idle(100);
        // Index 5 is the first position after banner, fixed, 10000, f1 and the pinned u1, so the
        // newest chat u9 lands there.
        assertEquals(5, ids().indexOf("u9"));
        V2TIMManager.getMessageManager().receiveMessage(V2TIMMessage.createTextMessage("Hi").deliver("u2", null));
        idle(100);
        assertTrue(ids().indexOf("u2") < ids().indexOf("u3"));
        im.deleteConversation("c2c_u3", null);
        idle(100);
        assertFalse(ids().contains("u3"));
        assertEquals(6, unread());
    }

    @Test
    public void rowTapsOpenChatsRoomsAndEntries() {
        host();
        tap(row(ids().indexOf("u3")));
        assertEquals("Carol", title(next()));
        tap(row(ids().indexOf("f1")));
        assertEquals("Family room", ((TextView) next().findViewById(R.id.tvRoomTitle)).getText().toString());
        // After the switch to f2, whose room is not open on the server, tapping the f2 row shows a
        // dialog instead of opening a room.
        UserInfoConfig.getInstance().fid = "f2";
        im.receiveMessage(V2TIM_GROUP, "f2", "Closed family", "", now + 5);
        idle(100);
        tap(row(ids().indexOf("f2")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View fixed = row(1);
        tap(fixed.findViewById(R.id.tvOfficial));
        assertTrue(next() instanceof RongConversationActivity);
        tap(fixed.findViewById(R.id.tvSquare));
        assertTrue(next() instanceof ChatSquareActivity);
        tap(fixed.findViewById(R.id.tvWhoLikeMe));
        assertTrue(next() instanceof WhoSeenMeActivity);
        // Row 0 is the banner, and tapping it opens WebActivity.
        tap(row(0));
        assertTrue(next() instanceof WebActivity);
        List<RongModel> opened = new ArrayList<>();
        // Once a listener is set, a row tap is handed to it and no activity starts.
        fragment.setOnItemClickListener(opened::add);
        tap(row(ids().indexOf("u2")));
        assertEquals("u2", opened.get(0).getTargetId());
        assertNull(next());
    }

    @Test
    public void managerMenuPinsDeletesMarksAndSetsFriends() {
        host();
        menu("u3", R.string.set_top_conversation);
        assertTrue(ids().indexOf("u3") < ids().indexOf("u1"));
        menu("u3", R.string.cancel_top_conversation);
        assertEquals(ids().indexOf("u1") + 1, ids().indexOf("u3"));
        menu("f1", R.string.set_top_conversation);
        menu("u3", R.string.set_top_conversation);
        menu("f1", R.string.cancel_top_conversation);
        // After pinning f1 then u3 and unpinning f1, f1 stays in its family place after 10000, and
        // the pinned u3 comes before u1.
        assertEquals(List.of("10000", "f1", "u3", "u1", "u2"), ids().subList(2, 7));
        menu("u3", R.string.cancel_top_conversation);
        menu("u2", R.string.set_close_friend);
        assertEquals(1, ((RongModel) rows().get(ids().indexOf("u2"))).getUserInfo().isCloseFriend);
        menu("f1", R.string.family_conversation_set_undisturb);
        assertEquals(1, UserInfoConfig.getInstance().hideFamilyNotify);
        menu("u3", R.string.delete_conversation);
        // Deleting a chat waits for the confirmation dialog. Until it is confirmed, u3 is still
        // listed.
        assertTrue(ids().contains("u3"));
        confirm(com.gj.basemodule.R.id.tvTitle, "确定删除该会话及其聊天记录吗？");
        assertFalse(ids().contains("u3"));
        menu("u1", R.string.mark_all_conversation_readed);
        assertEquals(0, unread());
        menu("u2", R.string.converstaion_delete_all);
        confirm(com.gj.basemodule.R.id.tvMessage, "确定删除所有未置顶的会话吗？此操作不可撤销。");
        // Deleting all chats removes the ones that are not pinned, including 10000. It keeps the
        // family f1 and the pinned u1.
        assertEquals(List.of("BannerResponse", "MessageFixedBean", "f1", "u1"), ids());
        menu("u1", R.string.delete_not_interested);
        assertTrue(fragment.showNotActive(false));
    }

    @Test
    public void cleanUpModeDeletesInactiveChatsAndPinnedHeaderFolds() {
        // A chat 30 days old (2 592 000 seconds) is the single inactive one that clean-up mode is
        // expected to count.
        im.receiveMessage(V2TIM_C2C, "old", "Old friend", "", now - 30 * 24 * 3600);
        host();
        fragment.removeInactivityStatus(true);
        idle(2000);
        TextView count = fragment.requireView().findViewById(R.id.tvNumConversation);
        assertEquals(fragment.getString(R.string.stripe, "1"), count.getText().toString());
        View close = fragment.requireView().findViewById(R.id.btn_close), delete = fragment.requireView().findViewById(R.id.ivDelete);
        assertTrue(close.getRight() <= count.getLeft() && count.getRight() <= delete.getLeft());
        // In clean-up mode a row tap opens nothing and shows a toast instead.
        tap(row(ids().indexOf("u3")));
        assertNull(next());
        assertEquals(fragment.getString(R.string.title_click_tips), ShadowToast.getTextOfLatestToast());
        tap(fragment.requireView().findViewById(R.id.ivDelete));
        assertFalse(ids().contains("old"));
        assertFalse(fragment.showNotActive(false));

        RecyclerView rv = list();
        row(0);
        // Drawing the list first lets the pinned header be placed. A tap 10 pixels above u1's row
        // then lands on it, and the list intercepts the tap to fold the header.
        rv.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 4000, android.graphics.Bitmap.Config.ARGB_8888)));
        float y = row(ids().indexOf("u1")).getTop() - 10;
        assertTrue(rv.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, y, 0)));
        idle(100);
        assertTrue(new ViewModelProvider(fragment.requireActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(com.gj.rong.conversations.viewmodel.ConversationListViewModel.class).isNoTop());
    }

    @Test
    public void scrollsToUnreadAndReloads() {
        host();
        fragment.scrollToLatestUnreadConversation();
        assertTrue(list().getLayoutManager().isSmoothScrolling());
        // After the conversations are cleared, reload leaves only the banner and fixed-entry rows.
        im.clear();
        fragment.reload();
        idle(2000);
        assertEquals(List.of("BannerResponse", "MessageFixedBean"), ids());
    }
}
