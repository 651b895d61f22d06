/*
 * Records microphone audio to a file as mono AMR narrowband and plays such files back, exposed to
 * Cocos2d-x JavaScript through static methods that all delegate to one lazily created instance. On
 * Android 6 and later, Start first checks the record-audio permission, asks for it if missing and
 * returns false, so the caller has to call Start again once access is granted. A JavaScript string
 * given to Play is kept in a static field and evaluated on the GL thread when playback completes
 * or fails to open, then cleared. Play is refused while a file is still playing.
 */
package com.talmeren.lib.core.voice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.talmeren.lib.core.Cocos2dxActivityUtil;
import com.talmeren.lib.core.Cocos2dxActivityWrapper;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class VoiceBridge {
    private static final String TAG = "VoiceBridge";
    /**
     * Shared by the completion listener and the playback error path; an empty string means no
     * script is waiting.
     */
    private static String callbackScript="";
    // Requesting permission to RECORD_AUDIO
    private static VoiceBridge instance;
    protected static final int REQUEST_CODE_ASK_RECORD_AUDIO = 200000;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * Overwritten by each permission check in startRecorder; the start value differs from
     * PERMISSION_GRANTED.
     */
    private int  recordAudioState=PackageManager.PERMISSION_GRANTED-2;
    /**
     * Creates the shared instance on first use; every static entry point goes through it.
     */
    public static VoiceBridge getInstance() {
        if (instance == null) {
            instance = new VoiceBridge();
        }
        return instance;
    }
    public VoiceBridge() {
        // One player per instance is reused across plays, with reset in playRecordingFile
        // returning it to idle before each new file.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.i(TAG, "MediaPlayer onCompletion");
                if(callbackScript.length()>0) {
                    // The script is posted to the GL thread to run in the Cocos2d-x engine, and it
                    // is cleared afterwards so a later completion cannot run it again.
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(callbackScript);
                            callbackScript="";
                        }
                    });
                }
            }
        });
    }
    public boolean startRecorder(String filename){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            Activity activity=Cocos2dxActivityWrapper.getContext();
            recordAudioState = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (recordAudioState != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_RECORD_AUDIO);
                return false;
            }
        }
        // Releases any recorder still open so the new one does not overlap it.
        stopRecorder();
        File file = new File(filename);
        // Only a regular file at the path is deleted; a directory there is left alone.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder and output file
        // before prepare, and throws if they come in another order.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setAudioChannels(1);
        mRecorder.setOutputFile(filename);

        try {
            mRecorder.prepare();
        } catch (IOException exception) {
            Log.e(TAG, "prepare() failed");
            // Released and nulled so a later Stop sees no recorder and returns false.
            mRecorder.release();
            mRecorder = null;
            return false;
        }
        mRecorder.start();
        return true;
    }
    public boolean stopRecorder(){
        // Nothing to stop when recording never started (e.g. permission was denied)
        if (mRecorder == null) {
            return false;
        }
        // stop throws when no audio was captured yet (a very short press); the recorder is
        // released all the same and Stop returns false, as the file holds no recording.
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException exception) {
            stopped = false;
        }
        mRecorder.release();
        mRecorder = null;
        return stopped;
    }
    public boolean isPlayerPlaying(){
        return mPlayer.isPlaying();
    }
    public boolean playRecordingFile(String filename){
        try {
            mPlayer.reset();
            mPlayer.setDataSource(filename);
            // prepare is synchronous, so start can follow at once; a missing or unreadable file
            // throws here or in setDataSource.
            mPlayer.prepare();
            mPlayer.start();
            return true;
        } catch (IOException e){
            e.printStackTrace();
            Log.e(TAG, "playRecordingFile() failed filename:"+filename);
            // The stored script runs on failure too, so JavaScript waiting for playback to end is
            // still called back.
            if(callbackScript.length()>0) {
                Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(callbackScript);
                        callbackScript="";
                    }
                });
            }
            return false;
        }
    }

    /**
     * Returns false when permission was just requested or prepare failed, and true once recording
     * has started.
     */
    public static boolean Start(String filename){
        return getInstance().startRecorder(filename);
    }
    public static boolean Stop(){
        return getInstance().stopRecorder();
    }
    /**
     * Returns false while a file plays and leaves the stored script untouched; otherwise replaces
     * it with callbackJS before starting playback.
     */
    public static boolean Play(String filename,String callbackJS){
        if(getInstance().isPlayerPlaying()){
            Log.e(TAG, "playRecordingFile() isPlaying");
            return false;
        }
        if(callbackScript.length()>0){
            callbackScript="";
        }
        callbackScript=callbackJS;
        Log.e(TAG, "voice filepath:"+filename+"|callbackJS:"+callbackJS);
        return getInstance().playRecordingFile(filename);
    }
    public static boolean IsPlaying(){
        return getInstance().isPlayerPlaying();
    }



};
