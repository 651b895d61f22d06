/*
 * Receives the broadcasts fired after an SMS is sent and after it is delivered, tells them apart
 * by comparing the intent's action with the two action constants on SMSMethod, and shows a short
 * toast with the outcome.
 */
package com.talmeren.lib.core.sendsms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断是哪一个动作
        if(intent.getAction().equals(SMSMethod.SMS_SEND_ACTION)){
            //判断短信是否发送成功
            try {
                // The result code set on this broadcast carries the outcome; only OK and generic
                // failure show a toast, and other codes fall through silently.
                switch (getResultCode()){
                    case Activity.RESULT_OK:
                        Toast.makeText(context, "SMS sent successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(context, "SMS failed to send", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception ex) {
            }
        } else if(intent.getAction().equals(SMSMethod.SMS_DELIVERED_ACTION)){
            // The delivery report uses the same mapping, and again no toast appears for other
            // codes.
            switch (getResultCode()){
                case Activity.RESULT_OK:
                    Toast.makeText(context, "SMS has been delivered", Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
