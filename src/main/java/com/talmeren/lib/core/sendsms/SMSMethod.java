/*
 * Keeps one lazily made instance that holds the application context. It sends a text through the
 * default SmsManager with broadcast PendingIntents attached for the sent and delivered reports.
 */
package com.talmeren.lib.core.sendsms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * Sends an SMS through SmsManager. The sent and delivered reports are broadcast with the two
 * actions below to SMSReceiver, which the manifest registers and which turns them into toasts.
 */
public class SMSMethod {
    public static final String SMS_SEND_ACTION = "com.talmeren.lib.core.sendsms.SMS_SEND_ACTION";
    public static final String SMS_DELIVERED_ACTION = "com.talmeren.lib.core.sendsms.SMS_DELIVERED_ACTION";
    private static SMSMethod instance;
    private final Context context;

    private SMSMethod(Context context) {
        // Keeping the application context means the singleton does not keep the activity that was
        // passed in alive.
        this.context = context.getApplicationContext();
    }

    public static SMSMethod getInstance(Context context) {
        // Later calls ignore their argument and return the instance built by the first call.
        if (instance == null) {
            instance = new SMSMethod(context);
        }
        return instance;
    }

    public void SendMessage(String number, String message) {
        PendingIntent sent = report(SMS_SEND_ACTION);
        PendingIntent delivered = report(SMS_DELIVERED_ACTION);
        SmsManager.getDefault().sendTextMessage(number, null, message, sent, delivered);
    }

    private PendingIntent report(String action) {
        Intent intent = new Intent(action).setClass(context, SMSReceiver.class);
        // Both reports use request code 0 but differ in action, so they stay two distinct
        // PendingIntents. Each later send reuses the matching one. FLAG_IMMUTABLE stops the sender
        // from filling in the intent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
