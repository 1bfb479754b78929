/*
 * Robolectric tests of RecogniseRecordeActivity, the policy entry screen, against one stub server
 * shared by the whole class. They cover typed and scanned policy numbers, the limit of ten
 * numbers, filling the form from the core system, saving applicant and insured, the applicant
 * checks, the ID photo and its OCR, the bank-role fields and the steps before recording starts.
 * Each test first calls open(role), which signs in, builds the screen and drains the main looper;
 * the helpers click, answer and pickItem also drain it after each action, so dialogs, toasts and
 * saved rows are ready for the next check. setUp clears FileProvider's cache and the activity's
 * static flags, which building a new activity does not reset.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.ui.personinfo.EntryTestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.client.android.CaptureActivity2;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSInsuredDB;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The policy entry screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EntryFlowTest {

    /**
     * The policy number most tests enter; the fetch test relies on the stub server holding a
     * policy for it.
     */
    private static final String NUM = "240010000000201";
    /**
     * A path relative to the working directory; the sample card image is copied in as the camera's
     * photo.
     */
    private static final String ID_CARD = "stubs/server/files/idcard-sample.png";
    private static StubServer server;
    private ActivityController<RecogniseRecordeActivity> controller;
    private RecogniseRecordeActivity activity;

    @BeforeClass
    public static void startServer() {
        server = EntryTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        EntryTestSupport.clearFileProviderCache();
        RecogniseRecordeActivity.clickedTong = false;
        RecogniseRecordeActivity.needTakePhotoA = false;
        RecogniseRecordeActivity.needTakePhotoI = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("cs.qr.image");
    }

    private void open(String role) throws Exception {
        // The bank role B signs in with channel A16, every other role with A10.
        EntryTestSupport.signIn(server, "24001000000001", "1A56250802281EB2262D442CAD66EEB7", "U0001", role,
                "B".equals(role) ? "A16" : "A10", "2400101");
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("isPractice", false).putExtra("role", role);
        // The intent names its target class explicitly, under the package com.sylarix.cs.
        intent.setClassName("com.sylarix.cs", RecogniseRecordeActivity.class.getName());
        controller = Robolectric.buildActivity(RecogniseRecordeActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper now, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setText(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private void typeNumber(String first, String second) {
        // The screen asks for the number twice, and the two answers must match before it is kept.
        click(R.id.iv_dlt_add_bussinessNum);
        answer(first);
        answer(second);
    }

    private static void pickItem(int index) {
        // Clicks the item at this index in the newest list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    private static LSContDB cont() {
        LSContDB cont = new LSContDB();
        cont.setContId(Constants.CONTID);
        // Fails the test when no contract row exists for the current CONTID.
        assertTrue(cont.getInfo());
        return cont;
    }

    /** Takes the ID photo: the camera's answer is the sample card written to the file the intent names. */
    private File takePhoto(int button, boolean ocr) throws Exception {
        click(button);
        // The photo chooser's tv_text2 option leads to OCR, tv_text1 to a plain photo.
        ShadowDialog.getLatestDialog().findViewById(ocr ? R.id.tv_text2 : R.id.tv_text1).performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is asked to write to a content URI of the app's FileProvider.
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sylarix.cs.fileprovider", uri.getAuthority());
        // The file behind the URI is taken to be the last path segment inside VideoRecorder/CONTID
        // of the media folder.
        File photo = new File(CommonUtils.getMediaFolderPath(activity) + "/VideoRecorder/" + Constants.CONTID, uri.getLastPathSegment());
        // Replacing an existing file lets the same name be photographed again in one test.
        Files.copy(Paths.get(ID_CARD), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries an empty intent, so the screen has to read the photo from the file it
        // named.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        return photo;
    }

    private void fillApplicant(String name, String idNo) {
        // Item 0 of the ID type list is the ID card; the other fields are set directly, not
        // through their pickers.
        click(R.id.select_id_type);
        pickItem(0); // 身份证
        setText(R.id.tv_name, name);
        setText(R.id.tv_sex, "男");
        setText(R.id.tv_birthday, "1980-01-01");
        setText(R.id.tv_address, "北京市东城区示例路1号");
        setText(R.id.tv_idNum, idNo);
    }

    /** Number, applicant with photo, insured "same as applicant" with relation 本人. */
    private void enterParties() throws Exception {
        // The number comes first, then the applicant with a photo is saved before the insured
        // section is opened and filled from the applicant.
        typeNumber(NUM, NUM);
        fillApplicant("王小明", "110101198001010010");
        takePhoto(R.id.iv_dlt_paizhao, false);
        click(R.id.btn_save_appnt);
        click(R.id.btn_add_bei);
        click(R.id.btn_extend_appnt);
        click(R.id.recognizee_relation);
        pickItem(12); // 本人
        click(R.id.btn_save_insurance);
    }

    @Test
    public void numbersTypedTwiceOrScannedAreKeptOnceInTheContract() throws Exception {
        open("S");
        typeNumber(NUM, NUM);
        // The same number a second time is refused as a duplicate.
        typeNumber(NUM, NUM);
        assertEquals("投保单号重复", ShadowToast.getTextOfLatestToast());
        // Two answers that differ are refused and nothing is added.
        typeNumber("240010000000202", "240010000000203");
        assertEquals("两次输入的投保单号不一致！", ShadowToast.getTextOfLatestToast());

        EntryTestSupport.qrImage("240010000000202");
        click(R.id.iv_dlt_saomiao);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scan for a policy number is started with type "0".
        assertEquals("0", scan.intent.getStringExtra("type"));
        CaptureActivity2 scanner = Robolectric.buildActivity(CaptureActivity2.class, scan.intent).create().get();
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();

        // Only two rows: the first number and the scanned one; the duplicate and the mismatched
        // pair were not kept.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_business_num)).getChildCount());
        // Numbers are stored comma-joined in the order they were entered, and Constants.BusiNum
        // mirrors the stored value.
        assertEquals(NUM + ",240010000000202", cont().getBusiNum());
        assertEquals(cont().getBusiNum(), Constants.BusiNum);
    }

    @Test
    public void atMostTenNumbers() throws Exception {
        open("S");
        // Ten numbers, A0 to A9.
        for (int i = 0; i < 10; i++) typeNumber("A" + i, "A" + i);
        // An eleventh tap shows the limit toast instead of the input dialog.
        click(R.id.iv_dlt_add_bussinessNum);
        assertEquals("投保单号最多录制10条", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_dlt_saomiao);
        // At the limit the scan button starts nothing either.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(10, cont().getBusiNum().split(",").length);
    }

    @Test
    public void fetchFromCoreSystemFillsTheForm() throws Exception {
        open("S");
        typeNumber(NUM, NUM);
        click(R.id.btn_getMessage);
        // The core system answers asynchronously; once the name is filled, the rest of the form
        // has been filled too.
        await(() -> "王小明".equals(text(R.id.tv_name)));
        assertEquals("1980-01-01", text(R.id.tv_birthday));
        assertEquals("身份证", text(R.id.tv_id_type));
        assertEquals("王小红", text(R.id.tv_name_bei));
        assertEquals("女", text(R.id.tv_sex_bei));
        assertEquals("本人", text(R.id.recognizee_relation));
        // The product list gets two rows from the fetched policy.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_product)).getChildCount());
    }

    @Test
    public void applicantAndInsuredSavedThenInsuredRemoved() throws Exception {
        open("S");
        // The insured section stays hidden until an insured is added.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bei).getVisibility());
        enterParties();
        LSAppntDB appnt = new LSAppntDB();
        appnt.setContNo(Constants.CONTID);
        assertTrue(appnt.getInfo());
        assertEquals("王小明", appnt.getAppntName());
        // The first ID type item is stored as code "4".
        assertEquals("4", appnt.getIDType());
        LSInsuredDB insured = new LSInsuredDB();
        insured.setContNo(Constants.CONTID);
        assertTrue(insured.getInfo());
        assertEquals("王小明", insured.getName());
        // The relation picked as item 12 is stored as "M".
        assertEquals("M", insured.getRelationToAppnt());
        ExeSQL sql = new ExeSQL();
        // Though only the applicant's photo was taken, an IIDPic record with a path exists for the
        // insured.
        assertFalse(sql.getOneValue("select filepath from lsrecord where contid='" + Constants.CONTID + "' and operationtype='IIDPic'").isEmpty());

        click(R.id.cancel_bei);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bei).getVisibility());
        // Removing the insured hides the section and leaves no insured number for the contract.
        assertEquals("", sql.getOneValue("select insuredno from lsinsured where contno='" + Constants.CONTID + "'"));
    }

    @Test
    public void rules_applicantNameAndIdNumberAreChecked() throws Exception {
        open("S");
        typeNumber(NUM, NUM);
        fillApplicant("王1", "110101198001010010");
        click(R.id.btn_save_appnt);
        // A name containing a digit is refused first.
        assertEquals("姓名输入错误", ShadowToast.getTextOfLatestToast());
        // Changing only the last digit of a valid number fails the number check.
        fillApplicant("王小明", "110101198001010011");
        click(R.id.btn_save_appnt);
        assertEquals("证件号码不正确！请检查证件中的出生日期、性别是否与输入相符", ShadowToast.getTextOfLatestToast());
        // A number one digit short is reported as incomplete.
        setText(R.id.tv_idNum, "11010119800101001");
        click(R.id.btn_save_appnt);
        assertEquals("请输入完整的投保人证件号。", ShadowToast.getTextOfLatestToast());
        setText(R.id.tv_idNum, "110101198001010010");
        click(R.id.btn_save_appnt);
        // With name and number right, saving still needs the applicant's ID photo, so nothing is
        // saved.
        assertEquals("请录入投保人身份证图像信息。", ShadowToast.getTextOfLatestToast());
        assertEquals("", new ExeSQL().getOneValue("select appntno from lsappnt where contno='" + Constants.CONTID + "'"));
    }

    @Test
    public void idPhotoStoredAndReadByOcr() throws Exception {
        open("S");
        typeNumber(NUM, NUM);
        click(R.id.select_id_type);
        pickItem(0);
        File photo = takePhoto(R.id.iv_dlt_paizhao, true);
        // The photo's path is recorded as the applicant's AIDPic record of the contract.
        assertEquals(photo.getPath(), new ExeSQL().getOneValue(
                "select filepath from lsrecord where contid='" + Constants.CONTID + "' and operationtype='AIDPic'"));
        // OCR runs asynchronously and fills name, number and birthday from the sample card.
        await(() -> "王小明".equals(text(R.id.tv_name)));
        assertEquals("110101198001010010", text(R.id.tv_idNum));
        assertEquals("1980-01-01", text(R.id.tv_birthday));
    }

    @Test
    public void bankFieldsForBankRole() throws Exception {
        open("B");
        // The bank role shows the bank selection fields.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_select_bank).getVisibility());
        setText(R.id.et_site_code, "B0010000000001");
        click(R.id.btn_select_manager);
        // The manager list comes from the server, so the button is tapped again until a dialog
        // with items shows.
        await(() -> {
            activity.findViewById(R.id.btn_select_manager).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && shadowOf(d).getItems() != null;
        });
        pickItem(1);
        // Item 1 of the list fills manager code M0002.
        assertEquals("M0002", text(R.id.et_manager_code));

        // Taps the bank button until it starts BankActivity; peeking leaves the intent in the
        // queue for the next line.
        await(() -> {
            activity.findViewById(R.id.btn_select_bank).performClick();
            ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
            return next != null && "com.sylarix.cs.ui.regist.BankActivity".equals(next.intent.getComponent().getClassName());
        });
        ShadowActivity.IntentForResult bank = shadowOf(activity).getNextStartedActivityForResult();
        assertFalse(bank.intent.getStringArrayListExtra("bankNameList").isEmpty());
        String code = bank.intent.getStringArrayListExtra("bankCodeList").get(0);
        String name = bank.intent.getStringArrayListExtra("bankNameList").get(0);
        // Hands back the first bank of the lists the screen sent, as the bank screen would.
        shadowOf(activity).receiveResult(bank.intent, Activity.RESULT_OK,
                new Intent().putExtra("bankName", name).putExtra("bankCode", code));
        idle();
        assertEquals(name, text(R.id.et_bank));
    }

    @Test
    public void recordStartsAfterChecksPapersScriptSpeedAndCamera() throws Exception {
        open("S");
        enterParties();
        click(R.id.iv_dlt_luxiang);
        // Recording is refused until a product is chosen.
        assertEquals("请选择保险公司及险种类型", ShadowToast.getTextOfLatestToast());

        click(R.id.btn_dlt_add_product);
        ShadowActivity.IntentForResult product = shadowOf(activity).getNextStartedActivityForResult();
        // The product picker gets the company code 24001 that signIn stored for the user.
        assertEquals("24001", product.intent.getStringExtra("comCode"));
        shadowOf(activity).receiveResult(product.intent, Activity.RESULT_OK, new Intent().putExtra("riskCode", "R001")
                .putExtra("riskName", "示例终身寿险").putExtra("productEntity",
                        "{\"riskCode\":\"R001\",\"riskName\":\"示例终身寿险\",\"wholesalePrem\":\"1000\",\"wholesaleInsuYear\":\"终身\"}"));
        idle();
        Thread.sleep(1100); // past the double-click guard
        // Adding the same risk code again, here with a different premium, is refused.
        click(R.id.btn_dlt_add_product);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("riskCode", "R001")
                .putExtra("riskName", "示例终身寿险").putExtra("productEntity", "{\"riskCode\":\"R001\",\"wholesalePrem\":\"2000\"}"));
        idle();
        assertEquals("产品不能重复选择。", ShadowToast.getTextOfLatestToast());

        click(R.id.iv_dlt_luxiang);
        // Recording first opens the papers dialog, shown as the "paper" fragment.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("paper") != null);
        Dialog papers = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("paper")).getDialog();
        papers.findViewById(R.id.btn_check_all).performClick();
        papers.findViewById(R.id.btn_paper_confirm).performClick();
        // Confirming all papers opens the speed dialog and loads the script word list.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("SPEED") != null);
        assertFalse(Constants.wordList.isEmpty());
        // The contract now holds the risk code, the risk name in remark9 and the product JSON in
        // t1Location.
        assertEquals("R001", cont().getRiskType());
        assertEquals("示例终身寿险", cont().getremark9());
        assertTrue(cont().gett1Location().contains("\"riskCode\":\"R001\""));
        // The refused second product with premium 2000 was not stored.
        assertFalse(cont().gett1Location().contains("2000"));

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SPEED")).getDialog()
                .findViewById(R.id.tv_speed_medium).performClick();
        idle();
        // The camera choice dialog's tv_hou option gives typeCamera "2", and medium speed gives
        // "6".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hou).performClick();
        idle();
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity", record.intent.getComponent().getClassName());
        assertEquals("6", record.intent.getStringExtra("AUDIO_SPEACH_SPEED"));
        assertEquals("2", record.intent.getStringExtra("typeCamera"));
        assertEquals("ordinary", record.intent.getStringExtra("isEHome"));

        // Result code 1 from the recorder makes the entry screen finish with the same code.
        shadowOf(activity).receiveResult(record.intent, 1, new Intent());
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy(); // the entry screen closes without an exception
    }
}
