/*
 * Walks a first-login password reset from end to end on the stub server. A login with this account
 * raises a dialog, and its confirm button starts the reset screen with the phone already filled
 * in. Committing without a code is refused first. The test then takes the SMS code that the stub
 * prints to standard output, sets a new password and logs in with it on a fresh login screen.
 */
package com.sylarix.cs.login;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.login.AccountTestSupport.tap;
import static com.sylarix.cs.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.sylarix.cs.R;
import com.sylarix.cs.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A user who must reset on first login resets by SMS code and logs in with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLoginResetThenLogIn() throws Exception {
        server = AccountTestSupport.startServer();
        LoginActivity a = AccountTestSupport.startLogin();
        AccountTestSupport.submitLogin(a, "13800000002", "Bank1234");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AccountTestSupport.pressDialog(DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button starts the reset screen at once, so the started intent is
        // read with no wait.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("FIRST_LOGIN", false));

        ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        assertEquals("13800000002", ((EditText) f.findViewById(R.id.et_phone)).getText().toString());
        // Committing before any code has been requested must stop at the code check, seen in the
        // latest toast.
        tap(f, R.id.btn_commit);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        tap(f, R.id.btn_get_code);
        // smsCode waits until the stub has logged a code for this phone, then clears the captured
        // output, so a later call cannot pick up this code again.
        type(f, R.id.et_code, AccountTestSupport.smsCode("13800000002"));
        type(f, R.id.et_new_password, "NewPass99");
        type(f, R.id.et_confirm_password, "NewPass99");
        tap(f, R.id.btn_commit);
        // The reset screen finishes itself once the server accepts the change; only after that is
        // the success toast checked.
        await(f::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // startLogin destroys the earlier login screen first, so only the fresh screen's started
        // activity is read.
        Intent main = AccountTestSupport.login(AccountTestSupport.startLogin(), "13800000002", "NewPass99");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
