package com.sylarix.cs.utils.voice_ai.recordutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import com.DravoMex.CameraAPI.connection.ConnectControl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The recording screen with the external Wi-Fi camera (the stand-in TUTK camera). */
@RunWith(RobolectricTestRunner.class)
public class RoundCameraUtilTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper and its clock in real time until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void joinsTheCameraHotspotRecordsAndSavesMp4() throws Exception {
        // the camera connection is a process-wide singleton: start from a fresh one, as a new app would
        for (String name : new String[]{"mConnectControl", "isCreatingTutk"}) {
            java.lang.reflect.Field field = ConnectControl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.startsWith("is") ? (Object) false : null);
        }
        ConnectControl.cameraCmd.clear();
        server = EntryTestSupport.startServer();
        EntryTestSupport.signInAgent(server);
        Constants.CONTID = "C0032";
        Constants.wordList = new ArrayList<>();
        System.setProperty("cs.camera.uid", "STANDINCAMERA0000032");
        // the host's AAC encoder: Robolectric's codec, taking RecordData's 2048-byte PCM buffers
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        Intent intent = new Intent().putExtra("FINISH_OR_NOT", false).putExtra("AUDIO_OR_NOT", false)
                .putExtra("AUDIO_SPEACH_SPEED", "6").putExtra("typeCamera", "0").putExtra("isEHome", "ordinary");
        intent.setClassName("com.sylarix.cs", RecordVideoRealActivity.class.getName());
        ActivityController<RecordVideoRealActivity> screen = Robolectric.buildActivity(RecordVideoRealActivity.class, intent).setup();
        RecordVideoRealActivity activity = screen.get();
        assertTrue(wifi.isWifiEnabled());

        // "join the hl6-camera hotspot": confirm opens the system Wi-Fi picker
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
        // the user joins the camera's hotspot; the system reports the Wi-Fi network
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("hl6-camera-0032");
        shadowOf(wifi).setConnectionInfo(info);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onCapabilitiesChanged(ShadowNetwork.newInstance(1), caps);
        }
        assertTrue(waitFor(() -> "摄像头连接成功".equals(ShadowToast.getTextOfLatestToast()), 8000));

        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(activity.isStartRecord);
        waitFor(() -> false, 2500);
        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(waitFor(() -> "录制成功".equals(ShadowToast.getTextOfLatestToast()), 8000));

        File mp4 = new File(CommonUtils.getMediaFolderPath(activity), "VideoRecorder/C0032/C0032.mp4");
        assertTrue(mp4.length() > 0);
        IsoFile iso = new IsoFile(mp4.getPath());
        List<String> tracks = new ArrayList<>();
        for (TrackBox t : iso.getMovieBox().getBoxes(TrackBox.class)) {
            tracks.add(t.getMediaBox().getHandlerBox().getHandlerType());
        }
        iso.close();
        assertTrue(tracks.toString(), tracks.contains("vide") && tracks.contains("soun"));
        // leaving the screen stops it listening to network changes
        screen.pause().stop().destroy();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }
}
