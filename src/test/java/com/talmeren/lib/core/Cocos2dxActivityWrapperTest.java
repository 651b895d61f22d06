/*
 * Robolectric tests of the activity's start. They check that onCreate registers both plug-ins
 * under their ids and that an activity result reaches the photo plug-in's script observer. They
 * also check that the app declares its C2D_MESSAGE permission. Scripts are read from the log lines
 * written under the Cocos2dxJavascriptJavaBridge tag.
 */
package com.talmeren.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.talmeren.lib.core.sendsms.SendSMSPlugin;
import com.talmeren.lib.core.takephoto.TakePhotoPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxActivityWrapperTest {
    /**
     * setupActivity runs create, start and resume, so the plug-ins already exist.
     */
    private final Cocos2dxActivityWrapper activity = Robolectric.setupActivity(Cocos2dxActivityWrapper.class);

    @Test
    public void startRegistersPluginsAndForwardsActivityResult() {
        assertTrue(activity.getPlugin("sendsms") instanceof SendSMSPlugin);
        TakePhotoPlugin photo = (TakePhotoPlugin) activity.getPlugin("takephoto");
        // CAMERA is granted first so that the capture opens the camera instead of asking for the
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        photo.addTakeResultObserver("photo('%s')");
        photo.getTakePhoto().onPickFromCapture(Uri.parse("file:///tmp/p.jpg"));

        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The report is delayed on the main looper, so that looper runs to its end, delayed tasks
        // included, before the log is read.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // A cancelled capture fills the single %s with the status 'cancel'.
        assertEquals("photo('cancel')", ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg);
    }

    @Test
    public void manifestDeclaresC2dMessagePermission() throws Exception {
        String name = io.ixvolia.casino.Manifest.permission.C2D_MESSAGE;
        assertEquals(name, activity.getPackageManager().getPermissionInfo(name, 0).name);
    }
}
