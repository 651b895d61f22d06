/*
 * Tests VoiceBridge's static record and play calls. Start without RECORD_AUDIO requests it with
 * code 200000 and fails. Stop returns true only for a recording that stopped cleanly, and a failed
 * stop still frees the recorder. Play refuses while a clip is playing. The end script is logged
 * once, either at the clip's end or at once when the clip fails to load.
 */
package com.talmeren.lib.core.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Looper;

import com.talmeren.lib.core.Cocos2dxActivityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceBridgeTest {
    /**
     * setupActivity makes this the activity that getContext returns.
     */
    private final Activity activity = Robolectric.setupActivity(Cocos2dxActivityWrapper.class);

    private List<ShadowLog.LogItem> scriptsAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
    }

    @Test
    public void recordAsksForMicThenStartsAndStops() {
        String file = activity.getCacheDir() + "/voice.amr";
        assertFalse(VoiceBridge.Start(file));
        assertEquals(200000, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Stop with no recording running returns false.
        assertFalse(VoiceBridge.Stop());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(VoiceBridge.Start(file));
        assertTrue(VoiceBridge.Stop());
        // A second Stop finds nothing left to stop.
        assertFalse(VoiceBridge.Stop());
    }

    /** A recorder that has captured nothing yet: stop throws, as on a device. */
    @Implements(MediaRecorder.class)
    public static class ShadowEmptyRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowEmptyRecorder.class)
    public void stopRightAfterStartFailsButFreesTheMic() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String file = activity.getCacheDir() + "/voice.amr";
        assertTrue(VoiceBridge.Start(file));
        // Stop fails because the shadow throws, yet the recorder is released: a second Stop also
        // fails and Start works again.
        assertFalse(VoiceBridge.Stop());
        assertFalse(VoiceBridge.Stop());
        assertTrue(VoiceBridge.Start(file));
        // Start while a recording is already running also returns true.
        assertTrue(VoiceBridge.Start(file));
        assertFalse(VoiceBridge.Stop());
    }

    @Test
    public void playRefusesWhilePlayingAndCallsBackOnceAtTheEnd() {
        // The clip is given a length of 1000 ms so that the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/clip.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertTrue(VoiceBridge.Play("/clip.amr", "done()"));
        assertTrue(VoiceBridge.IsPlaying());
        assertFalse(VoiceBridge.Play("/clip.amr", "other()"));
        // Nothing is logged before the clip ends at 1000 ms.
        assertTrue(scriptsAfter(999).isEmpty());

        // idleFor adds up, so this runs well past the end. One log line shows the callback fires
        // once and the refused call's other() never runs.
        List<ShadowLog.LogItem> scripts = scriptsAfter(1000);
        assertFalse(VoiceBridge.IsPlaying());
        assertEquals(1, scripts.size());
        assertEquals("done()", scripts.get(0).msg);
    }

    @Test
    public void clipThatFailsToLoadStillCallsBack() {
        // A clip that cannot be loaded makes Play return false, but the callback is still logged
        // with no time passing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/bad.amr"), new IOException("unreadable"));
        assertFalse(VoiceBridge.Play("/bad.amr", "done()"));
        assertEquals("done()", scriptsAfter(0).get(0).msg);
    }
}
