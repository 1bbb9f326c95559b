/* Stand-in for JVerification's auth page (the SDK's own activity): the number, the login button, the privacy
 * box and line, and the app's custom views, as set by JVerifyUIConfig. */
package cn.jiguang.verifysdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;

import java.lang.ref.WeakReference;

public class LoginAuthActivity extends Activity {
    private CheckBox privacyBox;
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JVerificationInterface.authPage = new WeakReference<>(this);
        JVerifyUIConfig config = JVerificationInterface.uiConfig;
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);
        // This stub page applies only the background and login-button images from the settings;
        // the real page also applies the logo, navigation bar, colours, sizes, offsets and dialog
        // theme.
        int bg = drawable((String) config.settings.get("AuthBGImgPath"));
        if (bg != 0) root.setBackgroundResource(bg);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(40, 200, 40, 40);
        TextView numberView = new TextView(this);
        numberView.setTextSize(21);
        numberView.setTextColor(Color.BLACK);
        numberView.setText(JVerificationInterface.maskedNumber());
        column.addView(numberView);
        Button login = new Button(this);
        login.setText(config.logBtnText);
        int btn = drawable((String) config.settings.get("LogBtnImgPath"));
        if (btn != 0) login.setBackgroundResource(btn);
        login.setOnClickListener(v -> onLoginClicked());
        column.addView(login);
        privacyBox = new CheckBox(this);
        privacyBox.setChecked(config.privacyState || config.privacyCheckboxHidden);
        privacyBox.setVisibility(config.privacyCheckboxHidden ? View.GONE : View.VISIBLE);
        StringBuilder line = new StringBuilder(config.privacyPrefix);
        for (PrivacyBean b : config.privacyBeans) line.append(b.separator).append("《").append(b.name).append("》");
        privacyBox.setText(line.append(config.privacySuffix));
        privacyBox.setOnCheckedChangeListener((b, checked) -> {
            if (JVerificationInterface.eventListener != null) {
                JVerificationInterface.eventListener.onEvent(checked ? 6 : 7, checked ? "checkbox checked" : "checkbox unchecked");
            }
        });
        column.addView(privacyBox);
        root.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < config.customViews.size(); i++) {
            View view = config.customViews.get(i);
            JVerifyUIClickCallback callback = config.customCallbacks.get(i);
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (callback != null) view.setOnClickListener(v -> callback.onClicked(this, v));
            root.addView(view);
        }
        setContentView(root);
    }

    private int drawable(String name) {
        return name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown && JVerificationInterface.eventListener != null) {
            shown = true;
            JVerificationInterface.eventListener.onEvent(2, "auth page shown");
        }
    }

    private void onLoginClicked() {
        // No token without the user's consent to the agreements.
        if (!privacyBox.isChecked()) {
            if (JVerificationInterface.uiConfig.hintToast != null) JVerificationInterface.uiConfig.hintToast.show();
            return;
        }
        // The operator is always "CM" here, and the token is made by the stub itself, whereas the
        // real SDK reports the carrier that issued the token.
        JVerificationInterface.verifyListener.onResult(6000, JVerificationInterface.newToken(), "CM", null);
        if (JVerificationInterface.autoFinish) finish();
    }

    @Override
    public void onBackPressed() {
        JVerificationInterface.verifyListener.onResult(6002, "user cancelled", null, null);
        finish();
    }
}
