/*
 * Drives the ConnectControl singleton end to end under Robolectric, recording every message code
 * its handler receives. One test connects to a camera UID, changes resolution, frame rate and bit
 * rate, and expects key frames. The other gives an unknown UID and expects 928 and then 25007,
 * with no 21002.
 */
package com.DravoMex.CameraAPI.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.DravoMex.Obj.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The external camera's connection, settings and frames, against the stand-in TUTK camera (RoundCameraUtilTest records through it). */
@RunWith(RobolectricTestRunner.class)
public class ConnectControlTest {
    private static final String UID = "STANDINCAMERA0000001";
    /**
     * Holds every what in arrival order. JUnit builds a fresh test instance per test, so the list
     * starts empty each time.
     */
    private final List<Integer> ui = new ArrayList<>();
    private int keyFrames;

    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ui.add(msg.what);
            // Counts only 25006 messages whose data bundle has isFrame set to 1.
            if (msg.what == 25006 && msg.getData().getInt("isFrame") == 1) {
                keyFrames++;
            }
        }
    };

    /** Runs the main looper (and its clock) for up to ms until what arrives. */
    private boolean waitFor(int what, long ms) throws InterruptedException {
        // Each pass advances the main looper's clock by 50 ms, then sleeps 50 ms of real time so
        // work on other threads can post. Because ui is never cleared, an earlier arrival also
        // counts.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (ui.contains(what)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void setsTheVideoParametersAndMarksKeyFrames() throws Exception {
        System.setProperty("cs.camera.uid", UID);
        ConnectControl control = ConnectControl.instance();
        control.setP2pID(UID);
        control.init(uiHandler);
        control.startConnectCamera(uiHandler);
        assertTrue(waitFor(21002, 5000));
        control.func_setResolution(3);
        control.func_setFameRate(10);
        control.func_setBitRate(100);
        assertTrue(waitFor(25011, 3000));
        // bitRate is declared on CameraInfo and read reflectively from the control, so the control
        // must be a CameraInfo.
        Field br = CameraInfo.class.getDeclaredField("bitRate"); br.setAccessible(true); assertEquals(100, br.getInt(control));
        assertEquals(10, control.getFrameRate());
        assertTrue(waitFor(25006, 3000));
        control.stopAllConnection();
        assertTrue(keyFrames > 0);
    }

    @Test
    public void aCameraThatNeverAnswersEndsInConnectionLost() throws Exception {
        ConnectControl control = ConnectControl.instance();
        control.setP2pID("NOSUCHCAMERA00000001");
        control.init(uiHandler);
        control.startConnectCamera(uiHandler);
        assertTrue(waitFor(928, 3000));
        assertTrue(waitFor(25007, 25000));
        assertTrue(!ui.contains(21002));
        control.stopAllConnection();
    }
}
