/*
 * One walk through the whole host under Robolectric that prints instead of asserting. It sends an
 * SMS through the messaging app and then directly after a permission grant, and shows the
 * sent-report toast. It then takes a photo across an activity recreation, and records and plays a
 * voice clip. ShadowLog.stream sends the script log to standard output, so every script the host
 * emits is printed too.
 */
package com.talmeren.lib.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import com.talmeren.lib.core.sendsms.SendSMSPlugin;
import com.talmeren.lib.core.takephoto.TakePhotoPlugin;
import com.talmeren.lib.core.voice.VoiceBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The start (see README): the activity on Robolectric, each script call once, the host's answers. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The controller is kept so that the activity can be recreated later.
        ActivityController<Cocos2dxActivityWrapper> controller = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup();
        Cocos2dxActivityWrapper activity = controller.get();
        System.out.println("permission: " + activity.getPackageManager().getPermissionInfo(io.ixvolia.casino.Manifest.permission.C2D_MESSAGE, 0).name);

        SendSMSPlugin sms = (SendSMSPlugin) activity.getPlugin("sendsms");
        sms.SendMessage("sms:12345?body=hi", "sms");
        System.out.println("messaging app: " + shadowOf(activity).getNextStartedActivity());
        // Type 'auto' without SEND_SMS requests the permission with code 100026 and holds the
        // message back.
        sms.SendMessage("sms:12345?body=hi", "auto");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Grant result 0 is PERMISSION_GRANTED, so this answer sends the held message.
        activity.onRequestPermissionsResult(100026, new String[]{Manifest.permission.SEND_SMS}, new int[]{0});
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        System.out.println("sent: " + sent.getText() + " to " + sent.getDestinationAddress());
        // Firing the sent report with RESULT_OK gives the success toast once the looper runs.
        sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TakePhotoPlugin photo = (TakePhotoPlugin) activity.getPlugin("takephoto");
        photo.addTakeResultObserver("onPhoto('%s','%s')");
        photo.getTakePhoto().onPickFromCapture(Uri.parse("file:///sdcard/photo.jpg"));
        // The camera is still open when the activity is recreated, so the output URI must come
        // back through the saved state.
        controller.recreate();
        // The started intent is read from the old activity, but the result goes to the new one.
        shadowOf(controller.get()).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String voice = activity.getCacheDir() + "/voice.amr";
        System.out.println("Start: " + VoiceBridge.Start(voice) + ", Stop: " + VoiceBridge.Stop());
        // Gives the file a 500 ms length so that the shadow player can prepare and finish it; the
        // looper run that follows reaches that end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(500, 0));
        System.out.println("Play: " + VoiceBridge.Play(voice, "onVoiceEnd()") + ", IsPlaying: " + VoiceBridge.IsPlaying());
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
