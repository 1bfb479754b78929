/*
 * Robolectric tests that drive the "me" tab of a signed-in MainActivity against a stub server
 * started for each test. They cover the shown user info, practice entry and train-mode switch,
 * editing the name and head photo, changing the password and phone number, feedback and the about
 * screen. Each test starts from MainTestSupport.login() and reaches sub-screens through open(),
 * which taps an item of the tab and builds the activity from the intent that tap started. setUp
 * gives the server a fresh temporary store directory through the cs.stub.store property, so the
 * feedback tests can read the feedback.log the server writes there.
 */
package com.sylarix.cs.ui.me;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.login.AccountTestSupport.smsCode;
import static com.sylarix.cs.login.AccountTestSupport.tap;
import static com.sylarix.cs.login.AccountTestSupport.type;
import static com.sylarix.cs.ui.main.MainTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.login.AccountTestSupport;
import com.sylarix.cs.login.LoginActivity;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.main.MainTestSupport;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.utils.CommonUtil;
import com.sylarix.cs.utils.CommonUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The "me" tab: my info and practice, edit and head photo, password, phone, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Started in setUp and stopped in tearDown; its url() is also the prefix the saved head image
     * URL must carry.
     */
    private StubServer server;
    /**
     * A new temporary directory for each test, so a feedback.log found here can only come from the
     * running test.
     */
    private File store;

    @Before
    public void setUp() throws Exception {
        store = Files.createTempDirectory("stubstore").toFile();
        // The property is set before AccountTestSupport.startServer runs, and tearDown clears it
        // after the test.
        System.setProperty("cs.stub.store", store.getPath());
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MainTestSupport.close();
        System.clearProperty("cs.stub.store");
        server.stop();
    }

    /**
     * Casts the view to TextView, so an id of any other view type fails with ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a screen of the "me" tab and returns it. */
    private static <T extends Activity> T open(MainActivity main, int id, Class<T> type) {
        // Switching to the "me" tab first puts the tapped item on screen.
        tab(main, R.id.btn_me, "me");
        tap(main, id);
        // getNextStartedActivity consumes the intent, and it returns null if the tap started
        // nothing, so the next line would throw instead of comparing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume, so its views and first
        // loads are ready when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The same "config" preferences file the app uses; the tests write login_password into it and
     * read login_password and isTrainMode back.
     */
    private static SharedPreferences config(Context c) {
        return c.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void myInfoAndPractice() throws Exception {
        MainActivity main = MainTestSupport.login();
        tab(main, R.id.btn_me, "me");
        assertEquals("张三", text(main, R.id.tv_userName));
        assertEquals("示例人寿保险股份有限公司", text(main, R.id.tv_com));
        assertEquals("北京分公司", text(main, R.id.tv_org));
        // Entering practice must start the entry screen with isPractice set to true.
        tap(main, R.id.enter_practice);
        Intent practice = shadowOf(main).getNextStartedActivity();
        assertEquals(RecogniseRecordeActivity.class.getName(), practice.getComponent().getClassName());
        assertTrue(practice.getBooleanExtra("isPractice", false));
        // Leaving the tab and coming back makes the "me" tab show its state again, which after
        // practice has the train-mode switch on and its label visible.
        tab(main, R.id.btn_guide, "guide");
        tab(main, R.id.btn_me, "me");
        assertTrue(((Switch) main.findViewById(R.id.switch_train_mode)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_is_train_mode).getVisibility());
        ((Switch) main.findViewById(R.id.switch_train_mode)).setChecked(false);
        // The default of true makes this fail if turning the switch off never wrote the key.
        assertFalse(config(main).getBoolean("isTrainMode", true));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_is_train_mode).getVisibility());
    }

    @Test
    public void editNameAndHeadPhotoShownAfterAFreshLogin() throws Exception {
        MainActivity main = MainTestSupport.login();
        EditMyInfoActivity edit = open(main, R.id.im_edit_info, EditMyInfoActivity.class);
        // Waits until the channel field is filled, which shows the screen's own data has loaded
        // before the name is typed.
        await(() -> !text(edit, R.id.et_channel).isEmpty());
        type(edit, R.id.et_name, "张三丰");
        // FileProvider keeps a static path cache from an earlier test's app, and the camera intent
        // built next needs this test's paths.
        com.sylarix.cs.ui.personinfo.EntryTestSupport.clearFileProviderCache();
        tap(edit, R.id.shoot_touxiang);
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture is written to the headImg file named after user U0001 before the camera
        // result arrives, so the screen finds a photo; the result carries no data intent.
        MainTestSupport.picture(new File(CommonUtils.getMediaFolderPath(edit) + "/VideoRecorder/headImg/U0001.jpg"));
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        tap(edit, R.id.bt_save);
        await(edit::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Reads the local LSUser row, whose head image must now be a URL on the stub server.
        LSUserDB user = new LSUserDB();
        user.setUserID("U0001");
        assertTrue(user.getInfo());
        assertTrue(user.getHeadImg().startsWith(server.url()));
        // The head image cache is keyed by the decimal string of the URL's hashCode.
        assertTrue(Constants.mHeadImgDiskLruCache.get("" + user.getHeadImg().hashCode()) != null);

        // A second login builds a new MainActivity, which must show the new name and a bitmap head
        // image.
        MainActivity again = MainTestSupport.login();
        tab(again, R.id.btn_me, "me");
        assertEquals("张三丰", text(again, R.id.tv_userName));
        assertTrue(((ImageView) again.findViewById(R.id.im_userHead)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        MainActivity main = MainTestSupport.login();
        // Stores a saved password so the test can see the change clear it.
        config(main).edit().putString("login_password", "Abc12345").apply();
        ChangePasswordActivity change = open(main, R.id.ll_change_password, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "Abc12345");
        type(change, R.id.et_new_password, "Xyz67890");
        tap(change, R.id.bt_save);
        await(change::isFinishing);
        // Cleared to an empty string rather than removed: a missing key would give the null
        // default and fail.
        assertEquals("", config(main).getString("login_password", null));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountTestSupport.submitLogin(login, "13800000001", "Abc12345");
        // The old password is refused with an alert dialog, and no screen is started.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        MainTestSupport.login("13800000001", "Xyz67890");
        // The new password signs in the same user.
        assertEquals("U0001", Constants.Operator);
    }

    @Test
    public void changePhoneRefusesAWrongCodeThenChangesIt() throws Exception {
        MainActivity main = MainTestSupport.login();
        config(main).edit().putString("login_password", "Abc12345").apply();
        UnBindTelNumActivity change = open(main, R.id.ll_unbind_tel_num, UnBindTelNumActivity.class);
        type(change, R.id.et_tel, "13800000001"); // taken: the server's refusal frees the code button
        tap(change, R.id.btn_yanzhengma);
        // The code button comes back enabled once the server refuses the taken number.
        await(() -> change.findViewById(R.id.btn_yanzhengma).isEnabled());
        type(change, R.id.et_tel, "13900000009");
        tap(change, R.id.btn_yanzhengma);
        // smsCode reads the code the stub server sent to this number.
        String code = smsCode("13900000009");
        await(() -> "消息发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_password, "Abc12345");
        type(change, R.id.et_tel, "13900000008"); // the code was sent to 13900000009
        type(change, R.id.et_yanzhengma, code);
        tap(change, R.id.bt_commit);
        // The code is right but the number differs from the one it was sent to, so the check
        // fails.
        assertEquals("验证码验证失败", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_tel, "13900000009");
        // Picks a wrong code whatever the real one is: 222222 if the real code is 111111,
        // otherwise 111111.
        type(change, R.id.et_yanzhengma, code.equals("111111") ? "222222" : "111111");
        tap(change, R.id.bt_commit);
        assertEquals("验证码验证失败", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_yanzhengma, code);
        tap(change, R.id.bt_commit);
        await(() -> "解绑成功。".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change sends the user back to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // The saved password is cleared, and the phone number changed on the server lets the old
        // password log in with the new number.
        assertEquals("", config(main).getString("login_password", null));
        MainTestSupport.login("13900000009", "Abc12345");
        assertEquals("U0001", Constants.Operator);
    }

    @Test
    public void feedbackNeedsATitleThenIsStored() throws Exception {
        MainActivity main = MainTestSupport.login();
        FeedbackActivity feedback = open(main, R.id.ll_feedback, FeedbackActivity.class);
        type(feedback, R.id.et_content, "录制时语音播报太快");
        tap(feedback, R.id.btn_commit);
        // Without a title nothing is sent and the incomplete-form toast shows.
        assertEquals("请填写完整信息。", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_title, "语速");
        tap(feedback, R.id.btn_commit);
        await(feedback::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        String log = new String(Files.readAllBytes(new File(store, "feedback.log").toPath()), "UTF-8");
        // The server logs each feedback as user id, bracketed priority, then title and content.
        assertTrue(log.contains("U0001 [默认优先级] 语速: 录制时语音播报太快"));
    }

    @Test
    public void feedbackLeftWhileSendingShowsNothingAfterwards() throws Exception {
        MainActivity main = MainTestSupport.login();
        tab(main, R.id.btn_me, "me");
        tap(main, R.id.ll_feedback);
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        type(screen.get(), R.id.et_title, "语速");
        type(screen.get(), R.id.et_content, "录制时语音播报太快");
        tap(screen.get(), R.id.btn_commit);
        // The screen is paused, stopped and destroyed right after submitting, while the request is
        // still in flight.
        screen.pause().stop().destroy();
        // Waits until the server has written the feedback, so the reply has been sent before the
        // check.
        await(new File(store, "feedback.log")::exists);
        // About one second of main-looper runs (50 rounds of 20 ms) gives any late reply handler
        // the chance to post its toast.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("提交成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void about() throws Exception {
        MainActivity main = MainTestSupport.login();
        AboutActivity about = open(main, R.id.ll_about, AboutActivity.class);
        // The about screen must show the app name and a version text containing
        // CommonUtil.getVersionName().
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_app_name));
        assertTrue(text(about, R.id.tv_version).contains(CommonUtil.getVersionName()));
    }
}
