/*
 * Stand-in for the Cocos2d-x engine's script bridge, which is not rebuilt here: evalString logs the
 * script under the tag "Cocos2dxJavascriptJavaBridge" in place of evaluating it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        return 0;
    }
}
