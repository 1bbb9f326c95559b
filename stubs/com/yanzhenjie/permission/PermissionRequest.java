// Stand-in for AndPermission's runtime permission request, with this app's notice step a(text): the notice
// (PermissionNoticeUtil) shows at the top while Android asks for the permissions and closes before a rationale
// shows; the result goes to onGranted or onDenied.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gj.basemodule.utils.PermissionNoticeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionRequest {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final Context context;
    private final String[] permissions;
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    private String notice;
    private Dialog noticeDialog;

    PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** The notice text shown at the top of the screen while the permissions are asked for. */
    public PermissionRequest a(String notice) {
        this.notice = notice;
        return this;
    }

    public void start() {
        if (notice == null) {
            request();
            return;
        }
        noticeDialog = PermissionNoticeUtil.judgeAndNotice(context, notice, new PermissionNoticeUtil.NoticeCallBack() {
            @Override
            public void onPermissionCanRequest() {
                request();
            }
        }, permissions);
    }

    private void request() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            finish();
            return;
        }
        final Activity activity = activity(context);
        if (rationale != null && activity != null) {
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    PermissionNoticeUtil.dismissDialog(noticeDialog);
                    rationale.showRationale(context, missing, new RequestExecutor() {
                        @Override
                        public void execute() {
                            ask(activity);
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
                    return;
                }
            }
        }
        ask(activity);
    }

    private void ask(Activity activity) {
        // Without a ComponentActivity behind the context, such as an application context, this
        // stub asks for nothing and passes the permissions still missing to onDenied.
        // AndPermission asks from any context through its own bridge activity.
        if (!(activity instanceof ComponentActivity)) {
            finish();
            return;
        }
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "AndPermission#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    finish();
                });
        launcher[0].launch(permissions);
    }

    private void finish() {
        PermissionNoticeUtil.dismissDialog(noticeDialog);
        List<String> missing = missing();
        if (missing.isEmpty()) {
            if (granted != null) granted.onAction(Arrays.asList(permissions));
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
