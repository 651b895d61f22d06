/*
 * Bridges the TakePhoto library into the Cocos2d-x activity so that script code can take a photo
 * and get the result back. Activity callbacks (create, save state, activity result) are forwarded
 * to a lazily built TakePhoto instance. Permission checks go through invoke, which keeps a pending
 * InvokeParam so that onRequestPermissionsResult can resume the call. Results arrive through
 * takeSuccess, takeFail and takeCancel. Each of these waits until the activity is resumed, then
 * runs on the GL thread after 300 ms and evaluates the registered callback script with a status
 * word.
 */
package com.talmeren.lib.core.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talmeren.lib.core.Cocos2dxActivityUtil;
import com.talmeren.lib.core.Cocos2dxActivityWrapper;
import com.talmeren.lib.core.IPlugin;
import com.talmeren.lib.core.LifecycleObserverAdapter;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TakePhotoPlugin extends LifecycleObserverAdapter implements IPlugin, TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = "com.talmeren.lib.core.takephoto.TakePhotoPlugin";
    protected String id;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Static, so one registered script is shared by all instances. It is a String.format pattern
     * whose first argument is the status and whose second, on success only, is the image path.
     */
    private static String callbackScript = "";

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Forwarded with the saved bundle, pairing with onSaveInstanceState below so the library
        // gets back state saved before the activity was recreated.
        getTakePhoto().onCreate(savedInstanceState);//很重要
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The implementation is wrapped by TakePhotoInvocationHandler bound to this plugin,
            // which is what routes calls through invoke below; the wrapper is built once and
            // reused.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(Cocos2dxActivityWrapper.getContext(), this));
        }
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        getTakePhoto().onSaveInstanceState(bundle);//很重要
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on unfiltered, because the request code is not checked
        // here.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Uses the invokeParam that invoke saved when the check returned WAIT, so the interrupted
        // call can continue after the user answers.
        PermissionManager.handlePermissionsResult(activity, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults),
                invokeParam, this);
    }

    @Override
    public void initialize() {
        Cocos2dxActivityWrapper.getContext().addObserver(this);
    }

    public void addTakeResultObserver(String script) {
        callbackScript = script;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void takeSuccess(final TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getPath());
        // Waiting for resume and then posting to the GL thread with a 300 ms delay keeps the
        // script call on the engine thread after control returns from the camera.
        Cocos2dxActivityUtil.runOnResumed(new Runnable() {
            public void run() {
                Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
                    public void run() {
                        Log.d(TAG, "pick path:" + result.getImage().getPath());
                        // Example: with the script "cb('%s','%s')" this evaluates
                        // cb('success','/path/img.jpg').
                        Cocos2dxJavascriptJavaBridge.evalString(String.format(callbackScript, "success", result.getImage().getPath()));
                    }
                }, 300);
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
        if (null != callbackScript) {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
                        public void run() {
                            Log.d(TAG, "take photo error");
                            Cocos2dxJavascriptJavaBridge.evalString(String.format(callbackScript, "error"));
                        }
                    }, 300);
                }
            });
        }
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
        if (null != callbackScript) {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
                        public void run() {
                            Log.d(TAG, "take photo cancel");
                            Cocos2dxJavascriptJavaBridge.evalString(String.format(callbackScript, "cancel"));
                        }
                    }, 300);
                }
            });
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(Cocos2dxActivityWrapper.getContext()), invokeParam.getMethod());
        // Only a WAIT result stores the parameter, since only then does a permission answer arrive
        // later to resume it.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
