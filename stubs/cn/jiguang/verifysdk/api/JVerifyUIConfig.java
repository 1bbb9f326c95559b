/* Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerifyUIConfig): the auth page's look, kept as set;
 * the stand-in page (cn.jiguang.verifysdk.LoginAuthActivity) reads what it draws. */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    /** Every setting by its setter's name, e.g. "LogoWidth". */
    public final Map<String, Object> settings = new HashMap<>();
    public final List<View> customViews = new ArrayList<>();
    public final List<JVerifyUIClickCallback> customCallbacks = new ArrayList<>();
    public List<PrivacyBean> privacyBeans = new ArrayList<>();
    public String privacyPrefix = "", privacySuffix = "", logBtnText = "";
    public boolean privacyState, privacyCheckboxHidden;
    public Toast hintToast;

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        /**
         * Most setters only record their value in settings, and the stub page reads just
         * AuthBGImgPath and LogBtnImgPath, so the rest change nothing on screen, unlike the real
         * SDK, where each one shapes the page.
         */
        private Builder set(String name, Object value) { config.settings.put(name, value); return this; }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return set("DialogTheme", new int[]{width, height, offsetX, offsetY, isBottom ? 1 : 0});
        }
        public Builder setAuthBGImgPath(String v) { return set("AuthBGImgPath", v); }
        public Builder setLogoHeight(int v) { return set("LogoHeight", v); }
        public Builder setLogoWidth(int v) { return set("LogoWidth", v); }
        public Builder setLogoOffsetBottomY(int v) { return set("LogoOffsetBottomY", v); }
        public Builder setLogoImgPath(String v) { return set("LogoImgPath", v); }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> v) { config.privacyBeans = v; return this; }
        public Builder setPrivacyMarginB(int v) { return set("PrivacyMarginB", v); }
        public Builder setPrivacyText(String prefix, String suffix) { config.privacyPrefix = prefix; config.privacySuffix = suffix; return this; }
        public Builder setPrivacyMarginR(int v) { return set("PrivacyMarginR", v); }
        public Builder setPrivacyMarginL(int v) { return set("PrivacyMarginL", v); }
        public Builder setNavColor(int v) { return set("NavColor", v); }
        public Builder setNavReturnImgPath(String v) { return set("NavReturnImgPath", v); }
        public Builder setNumberColor(int v) { return set("NumberColor", v); }
        public Builder setNumberSize(int v) { return set("NumberSize", v); }
        public Builder setNumberFieldOffsetBottomY(int v) { return set("NumberFieldOffsetBottomY", v); }
        public Builder setSloganOffsetY(int v) { return set("SloganOffsetY", v); }
        public Builder setSloganBottomOffsetY(int v) { return set("SloganBottomOffsetY", v); }
        public Builder setSloganTextColor(int v) { return set("SloganTextColor", v); }
        public Builder setSloganTextSize(int v) { return set("SloganTextSize", v); }
        public Builder setLogBtnOffsetY(int v) { return set("LogBtnOffsetY", v); }
        public Builder setLogBtnBottomOffsetY(int v) { return set("LogBtnBottomOffsetY", v); }
        public Builder setLogBtnImgPath(String v) { return set("LogBtnImgPath", v); }
        public Builder setLogBtnHeight(int v) { return set("LogBtnHeight", v); }
        public Builder setLogBtnTextSize(int v) { return set("LogBtnTextSize", v); }
        public Builder setLogBtnText(String v) { config.logBtnText = v; return this; }
        public Builder setLogBtnTextColor(int v) { return set("LogBtnTextColor", v); }
        public Builder setNavHidden(boolean v) { return set("NavHidden", v); }
        public Builder setPrivacyState(boolean checked) { config.privacyState = checked; return this; }
        public Builder setAppPrivacyColor(int base, int link) { return set("AppPrivacyColor", new int[]{base, link}); }
        public Builder setPrivacyTextSize(int v) { return set("PrivacyTextSize", v); }
        public Builder setCheckedImgPath(String v) { return set("CheckedImgPath", v); }
        public Builder setUncheckedImgPath(String v) { return set("UncheckedImgPath", v); }
        public Builder setPrivacyCheckboxInCenter(boolean v) { return set("PrivacyCheckboxInCenter", v); }
        public Builder setPrivacyCheckboxSize(int v) { return set("PrivacyCheckboxSize", v); }
        public Builder setNavReturnBtnHidden(boolean v) { return set("NavReturnBtnHidden", v); }
        public Builder setPrivacyCheckboxHidden(boolean v) { config.privacyCheckboxHidden = v; return this; }
        public Builder setPrivacyWithBookTitleMark(boolean v) { return set("PrivacyWithBookTitleMark", v); }
        public Builder setNeedStartAnim(boolean v) { return set("NeedStartAnim", v); }
        public Builder setNeedCloseAnim(boolean v) { return set("NeedCloseAnim", v); }
        public Builder enableHintToast(boolean enable, Toast toast) { config.hintToast = enable ? toast : null; return this; }
        public Builder setPrivacyTextCenterGravity(boolean v) { return set("PrivacyTextCenterGravity", v); }
        public Builder setStatusBarColorWithNav(boolean v) { return set("StatusBarColorWithNav", v); }

        /**
         * finishFlag is ignored here, so tapping a custom view never closes the auth page; in the
         * real SDK a true flag closes the page after the tap.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            config.customViews.add(view);
            config.customCallbacks.add(callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
