/*
 * Schedules plug-in work through the activity that Cocos2dxActivityWrapper.getContext returns. A
 * task can go straight to that activity's runOnGLThread, or to it after a delay on the main
 * looper. It can also wait in the activity's onResumed queue until the next onResume.
 */
package com.talmeren.lib.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs plug-in work on the engine's GL thread, or once the activity is in the foreground.
 */
public class Cocos2dxActivityUtil {
    public static void runOnGLThread(Runnable runnable) {
        // This needs onCreate to have run first, because getContext returns null until then.
        Cocos2dxActivityWrapper.getContext().runOnGLThread(runnable);
    }

    public static void runOnGLThreadDelay(final Runnable runnable, long delayMillis) {
        // The delay is counted on the main looper, and the task is handed to runOnGLThread only
        // after it ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                runOnGLThread(runnable);
            }
        }, delayMillis);
    }

    /**
     * Runs at once when the activity is resumed, else at its next onResume.
     */
    public static void runOnResumed(Runnable runnable) {
        Cocos2dxActivityWrapper activity = Cocos2dxActivityWrapper.getContext();
        if (activity.resumed) {
            runnable.run();
        } else {
            activity.onResumed.add(runnable);
        }
    }
}
