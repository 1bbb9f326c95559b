/*
 * Runs LoginActivity from the manifest's launcher intent under Robolectric, with the TestServer
 * rule's login endpoints recording users, SMS codes, config and blocks. setUp resets the
 * process-wide AppConfig, the local config and the user before each test, because the tests change
 * them and the singletons outlive a test. open() builds a new page each time, so most tests reopen
 * the page to see config changes take effect. Logins are started by tapping views; the tests then
 * check the stored user, the backend's user map and which screen was started next. A tap is always
 * followed by an idle, so the posted work has finished before anything is asserted.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.config.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.PreferenceUtils;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;
import com.liaotian.jiaoyou.server.LoginEndpoints;
import com.lormedex.calridex.activities.ChatMainActivity;
import com.lormedex.calridex.activities.WebActivity;
import com.lormedex.calridex.events.BlockUserEvent;
import com.lormedex.calridex.response.LoginResponse;
import com.zenlemex.login.R;
import com.zenlemex.login.widgets.PermissionDetailDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.jiguang.verifysdk.LoginAuthActivity;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity as the launcher starts it, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TestServer server = new TestServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent only while this instance is registered on EventBus, which only the
     * blocked-user test does.
     */
    private final List<Object> events = new ArrayList<>();
    private LoginEndpoints backend;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        backend = server.get().login;
        // agreementType 0 leaves out the consent checkbox and 1 adds it, as the checkbox tests
        // show; loginModes is cleared so the server's value is what the page shows.
        AppConfig config = AppConfig.getInstance();
        config.agreementType = 0;
        config.showVisitor = true;
        config.loginModes = null;
        config.jiguangLogin = true;
        AppLocalConfig.privacyDisagreed = false;
        // Clears the stored user so checks on the id start from nothing.
        UserInfoConfig.logout();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BlockUserEvent event) {
        events.add(event);
    }

    /** LoginActivity built from the manifest's launcher intent, with extras. */
    private LoginActivity open(Intent extras) {
        // Starting from the launcher intent also checks that the manifest names LoginActivity as
        // the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // putExtras copies the given intent's extras onto the launch intent; setup() takes the
        // page through create, start and resume.
        controller = Robolectric.buildActivity(LoginActivity.class, launch.putExtras(extras)).setup();
        Screens.idle();
        return controller.get();
    }

    /**
     * The consent flag is written after the page opens, so the consent popup still shows on this
     * page and is dismissed; later taps on this page then go through.
     */
    private LoginActivity openAgreed() {
        LoginActivity page = open(new Intent());
        PreferenceUtils.putString(app, "COMMON_PROTOCOL_CHECK", "1");
        ShadowDialog.getLatestDialog().dismiss();
        return page;
    }

    private void tap(Activity page, int id) {
        page.findViewById(id).performClick();
        Screens.idle();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, which the banned-user case relies on.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Searches depth first for the first Button that is not a CheckBox (a CheckBox is itself a
     * Button). The match inside a child group is searched once to test it and again to return it;
     * the result is null when there is none.
     */
    private static Button button(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && !(v instanceof CheckBox)) return (Button) v;
            if (v instanceof ViewGroup && button((ViewGroup) v) != null) return button((ViewGroup) v);
        }
        return null;
    }

    /** The one-tap auth page the SDK opened, its login button tapped. */
    private void oneTapOnAuthPage() {
        Activity auth = Screens.startNext();
        assertTrue(auth instanceof LoginAuthActivity);
        button((ViewGroup) auth.findViewById(android.R.id.content)).performClick();
        Screens.idle();
    }

    @Test
    public void pageShowsTheAllowedLoginsAndTheServersWallpaper() throws Exception {
        // Only wechat and phone are allowed, so the QQ entry is hidden. The wallpaper URL points
        // at a route the server answers with GIF bytes.
        backend.config.put("loginModes", "wechat,phone");
        server.get().on("/wallpaper.gif", r -> "GIF89a");
        backend.config.put("wpAnimation", server.get().url() + "/wallpaper.gif");
        LoginActivity first = open(new Intent());
        assertEquals("wechat,phone", AppConfig.getInstance().loginModes);
        // On this first page the animated wallpaper view is shown and the static background is
        // hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.gjev_ad).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_login_bg).getVisibility());

        LoginActivity page = open(new Intent());
        assertEquals(View.GONE, page.findViewById(R.id.login_ll_by_qq).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_wechat_login).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_ll_by_visitor).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.img_login_visitor_close).getVisibility());
        // agreementType is 0, so the consent checkbox is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rb_agree).getVisibility());

        // hideVisitor swaps the visitor entry for the close button.
        LoginActivity hidden = open(new Intent().putExtra("hideVisitor", true));
        assertEquals(View.GONE, hidden.findViewById(R.id.login_ll_by_visitor).getVisibility());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.img_login_visitor_close).getVisibility());
    }

    @Test
    public void consentPopupPermissionExplainerAndCheckbox() {
        ShadowSystemClock.advanceBy(Duration.ofDays(30));
        open(new Intent());
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView message = privacy.findViewById(R.id.tvMessage);
        Spanned text = (Spanned) message.getText();
        // Index 1 is the second clickable span in the message; it opens WebActivity with a URI
        // that contains "privacy".
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(message);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.toUri(0).contains("privacy"));
        privacy.findViewById(R.id.tvConfirm).performClick();
        assertEquals("1", PreferenceUtils.getString(app, "COMMON_PROTOCOL_CHECK"));

        // Next start: the permission explainer, once; the SDKs start on its confirm.
        open(new Intent());
        Dialog explainer = ShadowDialog.getLatestDialog();
        assertTrue(explainer instanceof PermissionDetailDialog);
        // The flag reads "0" while the explainer is up and "1" after its confirm, so the third
        // open shows no new dialog and the latest dialog is still the same one.
        assertEquals("0", PreferenceUtils.getString(app, "PERMISSION_DETAIL_SHOW"));
        ((AlertDialog) explainer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("1", PreferenceUtils.getString(app, "PERMISSION_DETAIL_SHOW"));
        open(new Intent());
        assertSame(explainer, ShadowDialog.getLatestDialog());

        // Checkbox mode: a login is refused with the hint until the box is ticked.
        AppConfig.getInstance().agreementType = 1;
        LoginActivity page = open(new Intent());
        ShadowDialog.getLatestDialog().dismiss();
        tap(page, R.id.login_ll_by_qq);
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_check_hint).getVisibility());
        // No user was created, so the refused login never reached the backend.
        assertTrue(backend.users.isEmpty());
        ((CheckBox) page.findViewById(R.id.rb_agree)).setChecked(true);
        assertEquals(View.GONE, page.findViewById(R.id.img_check_hint).getVisibility());
        tap(page, R.id.login_ll_by_qq);
        assertEquals(1, backend.users.size());
    }

    @Test
    public void qqAndWechatLoginStoreTheUserAndRouteOn() {
        // The first QQ login creates user 10001, marks the app logged in, sets the push alias to
        // the id and, for a new user, goes to profile setup.
        LoginActivity page = openAgreed();
        tap(page, R.id.login_ll_by_qq);
        String uid = UserInfoConfig.getInstance().id;
        assertEquals("10001", uid);
        assertTrue(AppLocalConfig.getInstance().isLoggedIn());
        assertEquals(uid, JPushInterface.alias);
        assertEquals(ProfileSetupActivity.class.getName(), nextStarted());

        // WeChat creates a separate user, 10002.
        tap(page, R.id.iv_wechat_login);
        assertEquals("10002", UserInfoConfig.getInstance().id);
        assertEquals(ProfileSetupActivity.class.getName(), nextStarted());

        // With updateInfo set and the two fids stored, the next QQ login copies the fids, opens
        // the main screen and finishes the login page.
        backend.users.get(uid).updateInfo = true;
        backend.users.get(uid).fid = "f1";
        backend.users.get(uid).guestFid = "f2";
        LoginActivity again = openAgreed();
        tap(again, R.id.login_ll_by_qq);
        assertEquals("f1", UserInfoConfig.getInstance().fid);
        assertEquals("f2", UserInfoConfig.getInstance().guestFid);
        assertEquals(ChatMainActivity.class.getName(), nextStarted());
        assertTrue(again.isFinishing());

        backend.block(uid, "spam");
        // The local user is cleared so the null check below shows that the blocked login stored
        // nothing.
        UserInfoConfig.logout();
        LoginActivity banned = openAgreed();
        tap(banned, R.id.login_ll_by_qq);
        // The block reason is shown in a dialog and no screen is started.
        assertEquals("spam", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertNull(UserInfoConfig.getInstance().id);
        assertNull(nextStarted());
    }

    @Test
    public void oneTapLoginAndItsFallbackToSms() {
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // The one-tap path reads this line number, and it becomes the new user's phone.
        shadowOf(phone).setLine1Number("13800001234");
        LoginActivity page = openAgreed();
        tap(page, R.id.login_ll_by_phone);
        oneTapOnAuthPage();
        assertEquals("13800001234", backend.users.get(UserInfoConfig.getInstance().id).phone);
        assertEquals(ProfileSetupActivity.class.getName(), nextStarted());

        // With an empty line number, the phone entry opens the SMS login page instead.
        shadowOf(phone).setLine1Number("");
        tap(page, R.id.login_ll_by_phone);
        Activity sms = Screens.startNext();
        assertTrue(sms instanceof PhoneLoginActivity);
        ((EditText) sms.findViewById(R.id.et_phone)).setText("13900005678");
        tap(sms, R.id.btn_get_code);
        ((EditText) sms.findViewById(R.id.et_code)).setText(backend.smsCodes.get("13900005678"));
        tap(sms, R.id.btn_login);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertEquals("13900005678", backend.users.get(UserInfoConfig.getInstance().id).phone);
        // Hands the SMS page's result back to the login page as the answer to the request it
        // started, which sends it on to profile setup.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Screens.idle();
        assertEquals(ProfileSetupActivity.class.getName(), nextStarted());

        // Another failure reported by the auth page also falls back to the SMS page.
        shadowOf(phone).setLine1Number("13800001234");
        tap(page, R.id.login_ll_by_phone);
        assertTrue(Screens.startNext() instanceof LoginAuthActivity);
        // Reports a failure through the SDK's listener; code 6003 also ends on the SMS page.
        JVerificationInterface.verifyListener.onResult(6003, "page failed", null, null);
        Screens.idle();
        assertTrue(Screens.startNext() instanceof PhoneLoginActivity);
    }

    @Test
    public void visitorModeOpensTheMainScreen() {
        // Starts with a stored id so the visitor login is seen to replace it with "0".
        UserInfoConfig.getInstance().id = "10001";
        LoginActivity page = openAgreed();
        tap(page, R.id.login_ll_by_visitor);
        assertFalse(AppLocalConfig.getInstance().isLoggedIn());
        assertEquals("0", UserInfoConfig.getInstance().id);
        assertEquals(ChatMainActivity.class.getName(), nextStarted());
    }

    @Test
    public void closeFinishesAndBackReportsIt() {
        LoginActivity page = open(new Intent().putExtra("hideVisitor", true));
        tap(page, R.id.img_login_visitor_close);
        assertTrue(page.isFinishing());
        LoginActivity other = open(new Intent());
        other.onBackPressed();
        // Back sets the RESULT_BACK_PRESSED result on the page.
        assertEquals(LoginActivity.RESULT_BACK_PRESSED, shadowOf(other).getResultCode());
    }

    @Test
    public void blockedUserDialogNeedsConsentThenPostsTheEvent() {
        EventBus.getDefault().register(this);
        LoginResponse.BlockUserInfoDTO info = new LoginResponse.BlockUserInfoDTO();
        info.reason = "fraud";
        AppConfig.getInstance().agreementType = 1;
        // The "data" extra carries the block info, and agreementType 1 puts a checkbox in the
        // dialog. Confirm without the tick shows the hint and posts nothing; after the tick it
        // posts the event and closes the dialog.
        open(new Intent().putExtra("data", info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("fraud", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_check_hint).getVisibility());
        assertTrue(events.isEmpty());
        dialog.findViewById(R.id.rb_agree).performClick();
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("fraud", ((BlockUserEvent) events.get(0)).blockUserInfo.reason);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void profileSetupReturnsAndTheUserIsFetchedAgain() {
        LoginActivity page = openAgreed();
        tap(page, R.id.login_ll_by_qq);
        Activity setup = Screens.startNext();
        assertTrue(setup instanceof ProfileSetupActivity);
        ((EditText) setup.findViewById(R.id.et_nickname)).setText("Ann");
        tap(setup, R.id.btn_save);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // The page gets a plain OK result for profile setup, then fetches the user again, which
        // brings in the new nickname "Ann".
        shadowOf(page).receiveResult(new Intent(app, ProfileSetupActivity.class), Activity.RESULT_OK, null);
        Screens.idle();
        assertEquals("Ann", UserInfoConfig.getInstance().nickname);
        assertEquals(ChatMainActivity.class.getName(), nextStarted());
    }

    @Test
    public void oneTapLoginAfterDecliningThePrivacyPopup() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800009999");
        LoginActivity page = open(new Intent());
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Declining consent closes the popup; the phone one-tap below still goes through, while
        // the QQ tap does not.
        privacy.findViewById(R.id.tvCancel).performClick();
        tap(page, R.id.login_ll_by_qq); // QQ waits for the consent: the popup shows again
        assertTrue(backend.users.isEmpty());
        assertTrue(privacy.isShowing());
        privacy.dismiss();
        tap(page, R.id.login_ll_by_phone);
        oneTapOnAuthPage();
        assertEquals("13800009999", backend.users.get(UserInfoConfig.getInstance().id).phone);
        assertEquals(ProfileSetupActivity.class.getName(), nextStarted());
    }
}
