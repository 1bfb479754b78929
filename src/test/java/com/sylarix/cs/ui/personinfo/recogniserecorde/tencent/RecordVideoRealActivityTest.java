/*
 * Runs RecordVideoRealActivity against a stub server and a local contract prepared by savedPolicy,
 * which also sets the shared static Constants.CONTID, BusiNum and wordList. A temporary transcript
 * file named by the system property cs.asr.transcript holds the answers the tests expect to be
 * recognised, and a back and a front camera are registered. startRecording brings the screen to
 * the recording state. The tests then tick script items, feed preview frames and check several
 * outcomes: which answers pass, what lsrecord and lscont hold after saving, and where a face box
 * is drawn.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.tencent;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.ui.personinfo.recogniserecorde.WordBean;
import com.sylarix.cs.ui.watch.list.model.ContReModel;
import com.sylarix.cs.ui.watch.list.tencent.ListItemBean;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.eventbus.Event;
import com.sylarix.cs.utils.eventbus.EventBusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** Recording with the phone camera, script read aloud, answers recognised, saved as not uploaded. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoRealActivityTest {
    /**
     * One contract id used by savedPolicy, the remark3 lookup and every query in the tests.
     */
    static final String CONT = "C0031";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = EntryTestSupport.startServer();
        EntryTestSupport.signInAgent(server);
        savedPolicy();
        File transcript = File.createTempFile("asr", ".txt");
        // Two answer lines, "同意" then "不同意", so in the first test the first item passes and the
        // second is reported as not passed.
        Files.write(transcript.toPath(), "同意\n不同意\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("cs.asr.transcript", transcript.getPath());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        // Back is id 0 and front is id 1; startRecording compares the last opened id with
        // CAMERA_FACING_FRONT, whose value is also 1, so the front camera is the one expected
        // open.
        ShadowCamera.addCameraInfo(1, front);
        EntryTestSupport.liveMicrophone();
    }

    @After
    public void tearDown() {
        // The property is cleared so it does not carry over into later tests in the same JVM.
        System.clearProperty("cs.asr.transcript");
        server.stop();
    }

    /** A policy entered and saved, with a two-question script as MainLogic leaves it in Constants.wordList. */
    static void savedPolicy() {
        Constants.CONTID = CONT;
        Constants.BusiNum = "240010000000301";
        LSContDB cont = new LSContDB();
        cont.setContId(CONT);
        cont.setBusiNum(Constants.BusiNum);
        cont.setOperator(Constants.Operator);
        cont.setIsDone("0");
        cont.setState("0");
        cont.setremark8("I");
        // The contract starts with isDone "0", which the first test still expects after saving,
        // alongside remark2 "N".
        cont.insert();
        LSAppntDB appnt = new LSAppntDB();
        appnt.setContNo(CONT);
        appnt.setAppntNo("A" + CONT);
        appnt.setAppntName("李四");
        appnt.setIDType("4");
        appnt.setIDNo("110101198001010010");
        appnt.insert();
        // A mutable ArrayList copy is stored, so anything that changes the shared list does not
        // hit the fixed-size Arrays.asList view.
        Constants.wordList = new ArrayList<>(Arrays.asList(
                word("w1", "0", "本产品保险期间为终身。", "您是否清楚本产品的保险期间？"),
                word("w2", "1", "犹豫期内解除合同可全额退费。", "您是否同意投保？")));
    }

    static WordBean word(String id, String order, String content, String question) {
        WordBean w = new WordBean();
        w.setWordid(id);
        w.setOrder(order);
        // The title is built from the order, so order "0" gives "第1步" and "1" gives "第2步"; a
        // non-numeric order makes parseInt throw.
        w.setTitle("第" + (Integer.parseInt(order) + 1) + "步");
        w.setContent(content);
        w.setIsRead("Y");
        w.setQuestion(question);
        // The second test relies on "是的" being one of these keys and "好的" not.
        w.setKeys(new String[]{"同意", "是的"});
        w.setIsUseBasicOCR("N");
        w.setIsUseIDCardOCR("N");
        return w;
    }

    /**
     * Reads remark3 of the record row whose selectinfo is the word id; the tests expect "Y" for a
     * passed item and "N" for one not passed.
     */
    static String remark3(String wordId) {
        return new ExeSQL().getOneValue("select remark3 from lsrecord where contid='" + CONT + "' and selectinfo='" + wordId + "'");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen with the phone camera, passes the server time, face and orientation prompts and starts recording. */
    private static ActivityController<RecordVideoRealActivity> startRecording() throws Exception {
        Intent intent = new Intent().putExtra("FINISH_OR_NOT", false).putExtra("AUDIO_OR_NOT", true)
                .putExtra("AUDIO_SPEACH_SPEED", "6").putExtra("typeCamera", "1").putExtra("isEHome", "ordinary");
        intent.setClassName("com.sylarix.cs", RecordVideoRealActivity.class.getName());
        ActivityController<RecordVideoRealActivity> screen = Robolectric.buildActivity(RecordVideoRealActivity.class, intent).setup();
        RecordVideoRealActivity activity = screen.get();
        SurfaceHolder holder = activity.surfaceview.getHolder();
        // surfaceCreated is called by hand on each callback registered with the fake holder, as a
        // real surface would trigger when created.
        for (SurfaceHolder.Callback c : shadowOf(activity.surfaceview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // The free-memory and recordable-time labels are filled during setup, with "MB" and "分钟"
        // suffixes.
        assertTrue(activity.tv_memory.getText().toString().endsWith("MB"));
        assertTrue(activity.tv_canRecordTime.getText().toString().endsWith("分钟"));

        // server time, then the face and orientation prompts
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_true) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        Dialog renlian = ShadowDialog.getLatestDialog();
        renlian.findViewById(R.id.tv_true).performClick();
        assertFalse(renlian.isShowing());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        // With the prompts closed, this press starts recording and sets isStartRecord.
        activity.btn_start.performClick();
        assertTrue(activity.isStartRecord);
        return screen;
    }

    @Test
    public void recordReadAloudAnswersCheckedThenSavedAsNotUploaded() throws Exception {
        RecordVideoRealActivity activity = startRecording().get();
        byte[] frame = new byte[1280 * 720 * 3 / 2];
        for (int i = 0; i < 3; i++) {
            shadowOf(activity.camera).invokePreviewCallback(frame);
        }

        // first item: read aloud, "同意" passes it
        item(activity, 0).findViewById(R.id.iv_select).performClick();
        // The pass is awaited through the database, since recognition finishes after the click.
        await(() -> "Y".equals(remark3("w1")));

        // With the second item still unticked, pressing start again is refused with a toast and
        // recording continues.
        activity.btn_start.performClick();
        assertEquals("请查阅未勾选项", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isStartRecord);

        // second item: the refusal is reported and the item stays marked as not passed
        item(activity, 1).findViewById(R.id.iv_select).performClick();
        await(() -> "识别失败:不同意".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("N", remark3("w2"));

        for (int i = 0; i < 3; i++) {
            shadowOf(activity.camera).invokePreviewCallback(frame);
        }
        // With both items ticked, the press now stops the recording.
        activity.btn_start.performClick();
        assertFalse(activity.isStartRecord);
        // The finish button sits on the last item's row; idling runs the save and finish it
        // triggers.
        item(activity, 1).findViewById(R.id.bt_dlt_wancheng).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        ExeSQL sql = new ExeSQL();
        String path = sql.getOneValue("select filepath from lsrecord where contid='" + CONT + "' and operationtype='video'");
        assertTrue(path.endsWith("/VideoRecorder/" + CONT + "/" + CONT + ".mp4"));
        assertTrue(new File(path).length() > 0);
        // SQLite's || joins the two columns, so "0N" checks isdone "0" and remark2 "N" in one
        // query.
        assertEquals("0N", sql.getOneValue("select isdone || remark2 from lscont where contid='" + CONT + "'"));
        Constants.CONTID = "";
        boolean listed = false;
        for (ListItemBean bean : ContReModel.getInstance().getNouploadFromDb()) {
            listed |= CONT.equals(bean.getContId());
        }
        assertTrue(listed);
    }

    @Test
    public void anAnswerMatchingNoKeyLeavesTheItemOpenForTheNextAnswer() throws Exception {
        Files.write(Paths.get(System.getProperty("cs.asr.transcript")), "好的\n".getBytes(StandardCharsets.UTF_8));
        ActivityController<RecordVideoRealActivity> screen = startRecording();
        item(screen.get(), 0).findViewById(R.id.iv_select).performClick();
        // Waiting for this log line ensures the first answer has been handled before the next
        // segment is sent.
        await(() -> ShadowLog.getLogsForTag("wqs").stream().anyMatch(log -> log.msg.equals("肯定识别1: 好的")));
        // the recogniser's next segment in the same session
        EventBusUtil.sendEvent(new Event<>(1048578, "是的"));
        await(() -> "Y".equals(remark3("w1")));
        // This test leaves the screen running, so it is destroyed explicitly.
        screen.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faceBoxesFollowTheMirroredFrontCameraPreview() throws Exception {
        ActivityController<RecordVideoRealActivity> screen = startRecording();
        RecordVideoRealActivity activity = screen.get();
        Camera.Face face = new Camera.Face();
        // With face coordinates on the usual -1000 to 1000 scale mapped onto the 200 by 100 view,
        // x -900..-500 falls at 10..50 unmirrored and 150..190 mirrored, and y -100..100 at
        // 45..55, which is why pixel (150, 50) is expected green and (10, 50) transparent.
        face.rect = new Rect(-900, -100, -500, 100);
        activity.mainHandler.obtainMessage(4096, new Camera.Face[]{face}).sendToTarget();
        // The face array is delivered as a message on mainHandler, and idling runs its handling
        // before drawing.
        idle();
        // An explicit 200 by 100 layout gives the face view the fixed size the pixel checks depend
        // on.
        activity.mFaceView.layout(0, 0, 200, 100);
        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        activity.mFaceView.draw(new Canvas(drawn));
        // the front camera's preview is mirrored, so a face on the sensor's left shows on the right
        assertEquals(Color.GREEN, drawn.getPixel(150, 50));
        assertEquals(0, drawn.getPixel(10, 50));
        screen.pause().stop().destroy();
    }

    /**
     * Idles first so the RecyclerView has bound the row; findViewHolderForAdapterPosition returns
     * null for a row that is not laid out.
     */
    private static View item(RecordVideoRealActivity activity, int position) {
        idle();
        return activity.rv_wordList.findViewHolderForAdapterPosition(position).itemView;
    }
}
