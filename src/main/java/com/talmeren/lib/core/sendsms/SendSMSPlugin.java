/*
 * Sends an SMS for the game, either by opening the system messaging screen or, when SEND_SMS is
 * granted, directly through SMSMethod. SendMessage picks the path from its type argument. For the
 * direct path it stores the URL in smsUrl, and when a runtime permission prompt is needed the send
 * finishes later in onRequestPermissionsResult, falling back to the messaging screen if permission
 * is refused. initialize must run first, since it registers the plugin for activity callbacks and
 * captures the activity that both send paths use.
 */
package com.talmeren.lib.core.sendsms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.talmeren.lib.core.Cocos2dxActivityWrapper;
import com.talmeren.lib.core.IPlugin;
import com.talmeren.lib.core.LifecycleObserverAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendSMSPlugin  extends LifecycleObserverAdapter implements IPlugin {
    protected String id;
    /**
     * Last known SEND_SMS permission state, updated by the self-check and by permission results.
     */
    private int sendSms = PackageManager.PERMISSION_DENIED;

    private Activity mainActivity = null;

    /**
     * Holds the URL while a permission prompt is pending; empty means nothing is waiting, and it
     * is cleared after each send.
     */
    protected  String smsUrl = "";

    protected final static int REQUEST_CODE_ASK_SEND_SMS = 100026;

    @Override
    public void initialize() {
        Cocos2dxActivityWrapper.getContext().addObserver(this);
        mainActivity = Cocos2dxActivityWrapper.getContext();

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_SEND_SMS) {
            // Any granted SEND_SMS entry flips the state to granted, and a denied entry does not
            // reset an earlier grant.
            for (int i = 0; i < permissions.length; i++) {
                if(permissions[i].equals(Manifest.permission.SEND_SMS)
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    sendSms = PackageManager.PERMISSION_GRANTED;
                }
            }
            if(sendSms == PackageManager.PERMISSION_GRANTED)
            {
                if(!smsUrl.equals("")){
                    sendSmsByAuto(smsUrl);
                    smsUrl = "";
                }

            }
            else{
                if(!smsUrl.equals("")){
                    sendSmsByUser(smsUrl);
                    smsUrl = "";
                }
            }
        }
    }

    private boolean requestPermissions() {
        // Below Android 6.0 permissions are granted at install time, so the direct path is taken
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sendSms = mainActivity.checkSelfPermission(Manifest.permission.SEND_SMS);

            if(sendSms == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            mainActivity.requestPermissions(new String[]{Manifest.permission.SEND_SMS}, REQUEST_CODE_ASK_SEND_SMS);
            return false;
        }

        return true;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void SendMessage(String url, String type){
        if(type.equals("sms")){
            sendSmsByUser(url);
        }
        else{
            smsUrl = url;
            if(requestPermissions()){
                sendSmsByAuto(smsUrl);
                smsUrl = "";
            }

        }

    }

    private void sendSmsByUser(String url){
        if(mainActivity != null){
            Uri smsToUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            mainActivity.startActivity(intent);
        }
    }

    private void sendSmsByAuto(String url){
        String number = "";
        String body = "";

        // Example: "sms:123?body=hi" gives number "123" and body "hi", while a URL with no digits
        // after "sms:" or an empty body sends nothing.
        Pattern pattern = Pattern.compile("(sms:)([0-9]*)(\\?body=)(.*)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            number = matcher.group(2);
            body = matcher.group(4);
        }

        if(!number.equals("") && !body.equals("")){
            SMSMethod.getInstance(mainActivity).SendMessage(number, body);
        }
    }

}
