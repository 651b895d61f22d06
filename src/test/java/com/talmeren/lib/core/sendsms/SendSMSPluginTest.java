/*
 * Tests the SMS plug-in's two send types. 'sms' opens the messaging app with the URL. 'auto' sends
 * the body through SmsManager when SEND_SMS is held; otherwise it requests the permission with
 * code 100026, sends on a grant and opens the messaging app on a denial. The report PendingIntents
 * are fired by hand to check the toasts.
 */
package com.talmeren.lib.core.sendsms;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.talmeren.lib.core.Cocos2dxActivityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendSMSPluginTest {
    private static final String URL = "sms:12345?body=hi";
    private final Cocos2dxActivityWrapper activity = Robolectric.setupActivity(Cocos2dxActivityWrapper.class);
    private final SendSMSPlugin plugin = (SendSMSPlugin) activity.getPlugin("sendsms");

    { // SmsManager's default instance outlives a test
        // Without this reset, sent() could return a message from an earlier test and the
        // assertNull checks would fail.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Returns null when nothing has been sent since the reset.
     */
    private TextSmsParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private void assertMessagingAppOpened() {
        // The fallback is an ACTION_SENDTO intent that carries the whole URL as its data, not only
        // the number.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals(URL, intent.getDataString());
    }

    private void sendAndAnswerPermission(int result) {
        plugin.SendMessage(URL, "auto");
        // The request is recorded, and the next line shows nothing has been sent yet.
        assertEquals(100026, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(sent());
        // The callback is called directly with the chosen grant result.
        activity.onRequestPermissionsResult(100026, new String[]{Manifest.permission.SEND_SMS}, new int[]{result});
    }

    @Test
    public void smsTypeOpensMessagingApp() {
        plugin.SendMessage(URL, "sms");
        assertMessagingAppOpened();
    }

    @Test
    public void grantedSendsDirectlyAndEmptyBodySendsNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // An empty text after body= sends nothing at all.
        plugin.SendMessage("sms:12345?body=", "auto");
        assertNull(sent());
        plugin.SendMessage(URL, "auto");
        // Shows the URL being split: sms:12345?body=hi gives the address 12345 and the text hi.
        assertEquals("12345", sent().getDestinationAddress());
        assertEquals("hi", sent().getText());
    }

    @Test
    public void permissionGrantSendsParkedMessage() {
        sendAndAnswerPermission(PERMISSION_GRANTED);
        assertEquals("hi", sent().getText());
    }

    @Test
    public void permissionDenialOpensMessagingApp() {
        sendAndAnswerPermission(PERMISSION_DENIED);
        assertNull(sent());
        assertMessagingAppOpened();
    }

    @Test
    public void reportsShowToasts() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        plugin.SendMessage(URL, "auto");
        // idle lets the broadcast reach the receiver before the toast is read.
        sent().getSentIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SMS sent successfully", ShadowToast.getTextOfLatestToast());
        // A delivery report with RESULT_ERROR_GENERIC_FAILURE gives the not-delivered toast.
        sent().getDeliveryIntent().send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SMS not delivered", ShadowToast.getTextOfLatestToast());
    }
}
