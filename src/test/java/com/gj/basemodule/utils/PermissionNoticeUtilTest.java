/*
 * Checks PermissionNoticeUtil.judgeAndNotice and dismissDialog. For a permission not yet granted,
 * judgeAndNotice shows a dialog with a title chosen by the permission and the content given, and
 * still calls onPermissionCanRequest. When everything is granted it returns null and calls back.
 * It also accepts an Application context. dismissDialog leaves the dialog up while its activity is
 * finishing and closes it otherwise.
 */
package com.gj.basemodule.utils;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.R;
import com.liaotian.jiaoyou.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionNoticeUtilTest {
    /**
     * Counts callbacks. JUnit builds a new instance for each test, so the count starts at 0 in
     * each.
     */
    private int requests;

    private final PermissionNoticeUtil.NoticeCallBack callback = new PermissionNoticeUtil.NoticeCallBack() {
        @Override
        public void onPermissionCanRequest() {
            requests++;
        }
    };

    @Test
    public void noticeShowsTitleAndContentThenLetsTheRequestStart() {
        FragmentActivity activity = Screens.start(FragmentActivity.class);
        Dialog dialog = PermissionNoticeUtil.judgeAndNotice(activity, "需要获取您的相机权限，用于视频通话", callback,
                Manifest.permission.CAMERA);
        // The callback fires even while the notice is showing, so requests is 1 right after the
        // dialog appears.
        Screens.idle();
        assertTrue(dialog.isShowing());
        // The camera and microphone permissions each get their own fixed title, while the content
        // is the caller's text as given.
        assertEquals("相机权限使用说明", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("需要获取您的相机权限，用于视频通话", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(1, requests);

        // No notice while the activity is finishing: the dialog is left alone.
        activity.finish();
        PermissionNoticeUtil.dismissDialog(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void grantedPermissionsNeedNoNotice() {
        FragmentActivity activity = Screens.start(FragmentActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A granted permission returns null yet still counts one callback.
        assertNull(PermissionNoticeUtil.judgeAndNotice(activity, "需要获取您的相机权限", callback, Manifest.permission.CAMERA));
        assertEquals(1, requests);
        // With the Application as context a dialog is still shown. Because no activity is
        // finishing, dismissDialog then closes it.
        Dialog dialog = PermissionNoticeUtil.judgeAndNotice(activity.getApplication(), "需要获取您的麦克风权限", callback,
                Manifest.permission.RECORD_AUDIO);
        assertEquals("麦克风权限使用说明", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        PermissionNoticeUtil.dismissDialog(dialog);
        assertFalse(dialog.isShowing());
    }
}
