package com.DravoMex.CameraAPI.connection;

import android.media.MediaFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The external camera job as RoundCameraUtil drives it, against the stand-in TUTK camera. */
@RunWith(RobolectricTestRunner.class)
public class ConnectControlTest {
    private static final String UID = "STANDINCAMERA0000001";
    private final List<Integer> ui = new ArrayList<>();
    private int keyFrames;

    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ui.add(msg.what);
            if (msg.what == 25006 && msg.getData().getInt("isFrame") == 1) {
                keyFrames++;
            }
        }
    };

    /** Runs the main looper (and its clock) for up to ms until what arrives. */
    private boolean waitFor(int what, long ms) throws InterruptedException {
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
    public void recordsTheCameraStreamToMp4() throws Exception {
        // the host's AAC encoder: Robolectric's codec, taking RecordData's 2048-byte PCM buffers
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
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
        assertEquals(10, control.getFrameRate());

        assertEquals(0, control.startManualRecord(0));
        assertTrue(waitFor(25015, 3000));
        waitFor(-1, 2500);
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoRecorder/C1/");
        dir.mkdirs();
        assertEquals(0, control.stopManualRecord(dir + "/", "C1"));
        control.stopAllConnection();

        assertTrue(keyFrames > 0);
        IsoFile mp4 = new IsoFile(new File(dir, "C1.mp4").getPath());
        List<String> tracks = new ArrayList<>();
        for (TrackBox t : mp4.getMovieBox().getBoxes(TrackBox.class)) {
            tracks.add(t.getMediaBox().getHandlerBox().getHandlerType());
        }
        mp4.close();
        assertTrue(tracks.toString(), tracks.contains("vide") && tracks.contains("soun"));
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
