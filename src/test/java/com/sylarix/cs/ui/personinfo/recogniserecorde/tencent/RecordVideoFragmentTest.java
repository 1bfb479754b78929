/*
 * Reaches RecordVideoFragment through TestApiActivity launched with e-home extras, passing a speed
 * dialog, a second dialog, the server-time notice and a camera chooser. The test records with the
 * back camera, feeds blank preview frames through the shadow camera, ticks each script item and
 * waits for reading to end, then stops recording. It checks four results: one ScreenShoot record
 * per script item, a non-empty video file in the contract's folder, result code 1, and the
 * contract in the not-uploaded list. Before each test the setup registers the camera, grants
 * permissions, writes the "video" preference and enables a live microphone; after each test the
 * activity is torn down.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.tencent;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.login.TestApiActivity;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.ui.watch.list.model.ContReModel;
import com.sylarix.cs.ui.watch.list.tencent.ListItemBean;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/** RecordVideoFragment, reached from TestApiActivity, records with the phone camera and saves. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoFragmentTest {
    private StubServer server;
    /**
     * Kept in a field so tearDown can destroy the activity even when an assertion fails midway.
     */
    private ActivityController<TestApiActivity> controller;

    @Before
    public void setUp() {
        server = EntryTestSupport.startServer();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only one camera is registered, a back camera at id 0, which is the id asserted after the
        // chooser's positive button.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // commit writes synchronously, so the preference is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("video", "tencent").commit();
        EntryTestSupport.liveMicrophone();
    }

    @After
    public void tearDown() {
        // a finished activity that is never destroyed keeps the fragment on the EventBus for later tests
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void fragmentRecordsReadsTheScriptAndSaves() throws Exception {
        App.setDb(null);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TestApiActivity.class)
                .putExtra("isEHome", true).putExtra("eHomeInfo", "EHOME-KINESCOPE-0001");
        controller = Robolectric.buildActivity(TestApiActivity.class, launch).setup();
        TestApiActivity t = controller.get();
        // The speed dialog fragment appears asynchronously, so the test polls for its tag before
        // clicking a speed.
        await(() -> t.getSupportFragmentManager().findFragmentByTag("SPEED") != null);
        ((DialogFragment) t.getSupportFragmentManager().findFragmentByTag("SPEED")).getDialog()
                .findViewById(R.id.tv_speed_medium).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_waizhi).performClick();
        idle();
        RecordVideoFragment fragment = (RecordVideoFragment) t.getSupportFragmentManager().findFragmentByTag("RecordVideoFragment");
        // CONTID is read only after the fragment exists, and the captured value is used for every
        // later query and path.
        String contId = Constants.CONTID;

        // server time, the notice, then the phone camera
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The first alert is the notice shown after the server time; its positive button leads to
        // the camera chooser.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择使用的摄像头", shadowOf(chooser).getTitle().toString());
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        View root = fragment.getView();
        root.findViewById(R.id.recordbutton_recordevideo).performClick();
        // logic and its camera are private, so reflection is used to reach the Camera instance the
        // shadow needs to deliver preview frames.
        RecordVideoLogic logic = logic(fragment);
        Field cameraField = RecordVideoLogic.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(logic);
        // One 1280 by 720 frame in a 12-bit YUV 4:2:0 layout: 921,600 luma bytes plus 460,800
        // chroma bytes, 1,382,400 in all.
        byte[] frame = new byte[1280 * 720 * 3 / 2];
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }
        RecyclerView list = root.findViewById(R.id.rv_wordList);
        int items = list.getAdapter().getItemCount();
        for (int i = 0; i < items; i++) {
            // Idling before each lookup lets the RecyclerView bind the holder, since
            // findViewHolderForAdapterPosition only returns laid-out rows.
            idle();
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_select).performClick();
            await(() -> !logic.isReading());
            // Pressing record while items remain unticked is refused with a toast; this is checked
            // once, after the first of at least two items.
            if (i == 0 && items > 1) {
                root.findViewById(R.id.recordbutton_recordevideo).performClick();
                assertEquals("请查阅未勾选项", ShadowToast.getTextOfLatestToast());
            }
        }
        // One ScreenShoot row is expected per ticked item, so the count must equal the item count.
        assertEquals(String.valueOf(items), new ExeSQL().getOneValue(
                "select count(*) from lsrecord where contid='" + contId + "' and operationtype='ScreenShoot'"));

        Thread.sleep(500);
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }
        // With every item ticked, this press stops the recording instead of being refused.
        root.findViewById(R.id.recordbutton_recordevideo).performClick();
        // idleFor advances the main looper's clock by three seconds, so tasks delayed within that
        // time run before the finish is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(t::isFinishing);
        // 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (which is -1).
        assertEquals(1, shadowOf(t).getResultCode());
        File folder = new File(CommonUtils.getMediaFolderPath(t) + "/VideoRecorder/" + contId);
        File mp4 = new File(folder, contId + ".mp4");
        // Either file name is accepted, so the check holds whichever of the two the save leaves in
        // the folder.
        File saved = mp4.exists() ? mp4 : new File(folder, contId + ".mp4.d");
        assertTrue(saved.length() > 0);
        boolean listed = false;
        // The contract counts as listed if any bean in the not-uploaded list carries its id.
        for (ListItemBean bean : ContReModel.getInstance().getNouploadFromDb()) {
            listed |= contId.equals(bean.getContId());
        }
        assertTrue(listed);
    }

    /**
     * Reflection reads the fragment's private logic field.
     */
    private static RecordVideoLogic logic(RecordVideoFragment fragment) throws Exception {
        Field f = RecordVideoFragment.class.getDeclaredField("logic");
        f.setAccessible(true);
        return (RecordVideoLogic) f.get(fragment);
    }

    /**
     * Runs every task already queued on the main looper without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
