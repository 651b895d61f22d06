/*
 * Tests the photo plug-in through the TakePhoto classes. A capture starts ACTION_IMAGE_CAPTURE
 * when CAMERA is held and requests the permission otherwise. A result reaches the script only once
 * the activity is resumed and 300 ms have then passed. A denial reports 'error', and the pending
 * output path survives a recreation. Scripts are read from the lines logged under the
 * Cocos2dxJavascriptJavaBridge tag.
 */
package com.talmeren.lib.core.takephoto;

import static android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS;
import static android.provider.MediaStore.ACTION_IMAGE_CAPTURE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.talmeren.lib.core.Cocos2dxActivityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoPluginTest {
    /**
     * A controller is used instead of setupActivity so that tests can pause, resume and recreate
     * the activity.
     */
    private final ActivityController<Cocos2dxActivityWrapper> controller =
            Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup();

    private void grantCamera() {
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Success fills two %s with the status and the path; fail and cancel fill one with the status. */
    private Intent capture(String script) {
        // controller.get() returns the current activity, which changes after recreate.
        TakePhotoPlugin plugin = (TakePhotoPlugin) controller.get().getPlugin("takephoto");
        plugin.addTakeResultObserver(script);
        // The path of this URI, /tmp/photo.jpg, is the second value that success reports.
        plugin.getTakePhoto().onPickFromCapture(Uri.parse("file:///tmp/photo.jpg"));
        return shadowOf(controller.get()).getNextStartedActivityForResult().intent;
    }

    private List<ShadowLog.LogItem> scriptsAfter(long millis) {
        // idleFor moves the clock forward and runs the tasks due in that time. Calls add up, so
        // 299 ms and then 1 ms reach the 300 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
    }

    @Test
    public void photoIsReportedOnceResumedAnd300msLater() {
        grantCamera();
        Intent camera = capture("photo('%s','%s')");
        assertEquals(ACTION_IMAGE_CAPTURE, camera.getAction());
        // Pausing clears resumed, so the result is parked in the onResumed queue.
        controller.pause();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // Nothing is reported while paused, even after a second.
        assertTrue(scriptsAfter(1000).isEmpty());
        controller.resume();
        // After resume the report still waits 300 ms: nothing at 299 ms, and the script at 300 ms.
        assertTrue(scriptsAfter(299).isEmpty());
        assertEquals("photo('success','/tmp/photo.jpg')", scriptsAfter(1).get(0).msg);
    }

    /** Without CAMERA the capture waits for the answer to its permission request. */
    private void answerCameraRequest(int result) {
        // Without CAMERA the capture is held and a permission request is started instead of the
        // camera.
        assertEquals(ACTION_REQUEST_PERMISSIONS, capture("photo('%s')").getAction());
        if (result == PackageManager.PERMISSION_GRANTED) {
            grantCamera();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // The code and permissions are read back from the shadow so that the answer matches the
        // request.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void deniedCameraReportsError() {
        answerCameraRequest(PackageManager.PERMISSION_DENIED);
        // A denial reports only the status 'error' in the single %s.
        assertEquals("photo('error')", scriptsAfter(300).get(0).msg);
    }

    @Test
    public void grantedCameraOpensCamera() {
        answerCameraRequest(PackageManager.PERMISSION_GRANTED);
        // A grant replays the held onPickFromCapture, so the camera opens.
        assertEquals(ACTION_IMAGE_CAPTURE, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void pendingPhotoSurvivesRecreation() {
        grantCamera();
        Intent camera = capture("photo('%s','%s')");
        // recreate saves and restores state, so the new activity's TakePhoto gets the output URI
        // back and can report success.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("photo('success','/tmp/photo.jpg')", scriptsAfter(300).get(0).msg);
    }
}
