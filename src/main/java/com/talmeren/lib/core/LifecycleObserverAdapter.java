/*
 * Base class for observers given to addObserver. The activity passes itself as the first argument
 * of each call.
 */
package com.talmeren.lib.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the activity callbacks that Cocos2dxActivityWrapper passes on. Every method does
 * nothing, so an observer overrides only those it needs.
 */
public class LifecycleObserverAdapter {
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * This is called for every result the activity gets, so an override must check requestCode.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
