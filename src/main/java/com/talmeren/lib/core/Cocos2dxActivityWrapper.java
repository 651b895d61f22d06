/*
 * Builds the plug-ins and passes the activity's callbacks on to the registered observers. onCreate
 * first stores the instance as the static context, then gives each plug-in its map key as id and
 * initializes it, and only then calls onCreate on each observer. An observer that a plug-in adds
 * inside initialize therefore still gets this onCreate. onResume runs the queue that runOnResumed
 * fills, and onPause clears the resumed flag.
 */
package com.talmeren.lib.core;

import android.content.Intent;
import android.os.Bundle;

import com.talmeren.lib.core.sendsms.SendSMSPlugin;
import com.talmeren.lib.core.takephoto.TakePhotoPlugin;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's activity. It creates the plug-ins, hands them to the engine side by id and passes the
 * activity's callbacks on to every observer.
 */
public class Cocos2dxActivityWrapper extends Cocos2dxActivity {
    /**
     * Stays null until the first onCreate; a recreated activity replaces it.
     */
    private static Cocos2dxActivityWrapper sContext = null;
    private final List<LifecycleObserverAdapter> observers = new ArrayList<>();
    private final Map<String, IPlugin> plugins = new HashMap<>();
    /**
     * True only between onResume and onPause. It is package-private so that Cocos2dxActivityUtil
     * can read it.
     */
    boolean resumed = false;
    /**
     * Holds the tasks parked by runOnResumed. Each one runs once, on the next onResume.
     */
    final List<Runnable> onResumed = new ArrayList<>();

    public static Cocos2dxActivityWrapper getContext() {
        return sContext;
    }

    public void addObserver(LifecycleObserverAdapter observer) {
        observers.add(observer);
    }

    public IPlugin getPlugin(String id) {
        return plugins.get(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        plugins.put("sendsms", new SendSMSPlugin());
        plugins.put("takephoto", new TakePhotoPlugin());
        // A HashMap has no fixed order, so the plug-ins are initialized in no set order.
        for (Map.Entry<String, IPlugin> plugin : plugins.entrySet()) {
            plugin.getValue().setId(plugin.getKey());
            plugin.getValue().initialize();
        }
        for (LifecycleObserverAdapter observer : observers) {
            observer.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the queue runs. A task that calls runOnResumed then runs at once
        // instead of adding to the list being iterated, which would throw
        // ConcurrentModificationException.
        resumed = true;
        for (Runnable runnable : onResumed) {
            runnable.run();
        }
        // The list is cleared after the loop, so a later resume does not run a task again.
        onResumed.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every observer gets every result whatever its requestCode, so each observer must filter
        // for its own code.
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
