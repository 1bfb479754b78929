/*
 * Drives LoginActivity through AccountTestSupport's helpers against a StubServer that is started
 * and stopped for each test. One test logs in by phone with "remember password" checked, then by
 * agent code without it. Another walks through the screen's own checks in order and ends on the
 * server's error message. A third opens the privacy policy screen. login returns the intent the
 * screen starts, and a MainActivity target marks a successful login.
 */
package com.sylarix.cs.login;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.login.AccountTestSupport.login;
import static com.sylarix.cs.login.AccountTestSupport.tap;
import static com.sylarix.cs.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSComDB;
import com.sylarix.cs.lis.db.LSOrganizationDB;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Logging in by phone and by agent code, and the privacy policy, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logInByPhoneThenByAgentCode() throws Exception {
        LoginActivity a = AccountTestSupport.startLogin();
        ((CheckBox) a.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        // A successful login saves user U0001 locally and sets Constants.Operator, agentCode and
        // ROLE from the reply. Company 24001 and organization 2400101 under it are saved too.
        assertEquals(MainActivity.class.getName(), login(a, "13800000001", "Abc12345").getComponent().getClassName());
        LSUserDB user = new LSUserDB();
        user.setUserID("U0001");
        assertTrue(user.getInfo());
        assertEquals("张三", user.getName());
        assertEquals("U0001", Constants.Operator);
        assertEquals("24001000000001", Constants.agentCode);
        assertEquals("S", Constants.ROLE);
        LSComDB com = new LSComDB();
        com.setComCode("24001");
        assertTrue(com.getInfo());
        LSOrganizationDB org = new LSOrganizationDB();
        org.setOrgCode("2400101");
        org.setComCode("24001");
        assertTrue(org.getInfo());

        // remembered: the next start fills both fields; by agent code without "remember" clears them
        LoginActivity b = AccountTestSupport.startLogin();
        // Because the first login remembered the password, a new login screen fills in both the
        // phone number and the password.
        assertEquals("13800000001", ((EditText) b.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("Abc12345", ((EditText) b.findViewById(R.id.edt_password)).getText().toString());
        // After the tap, the toggle's label offers login by phone, meaning the screen is now in
        // agent-code mode.
        tap(b, R.id.tv_change_login_type);
        assertEquals(b.getString(R.string.login_by_phone), ((TextView) b.findViewById(R.id.tv_change_login_type)).getText().toString());
        ((CheckBox) b.findViewById(R.id.cb_remember_pwd)).setChecked(false);
        assertEquals(MainActivity.class.getName(), login(b, "24001000000001", "Abc12345").getComponent().getClassName());
        // Without "remember", the saved password becomes an empty string, while the login type is
        // still saved as agent code.
        SharedPreferences config = b.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("", config.getString("login_password", null));
        assertEquals(LoginActivity.LOGIN_TYPE_AGENT_CODE, config.getInt("login_type", 0));
    }

    @Test
    public void checksAndServerMessagesAreShown() throws Exception {
        LoginActivity a = AccountTestSupport.startLogin();
        // The first check is the privacy-policy box, so an empty form with it unchecked only shows
        // the privacy toast.
        tap(a, R.id.btn_login);
        assertEquals("请先阅读并同意隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.iv_check)).setChecked(true);
        tap(a, R.id.btn_login);
        // The password is checked before the user name: with both empty the password message
        // appears, and once a password is typed the user-name message appears.
        assertEquals(a.getString(R.string.password_required), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_password, "wrong-pwd");
        tap(a, R.id.btn_login);
        assertEquals(a.getString(R.string.username_required), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_username, "13800000001");
        tap(a, R.id.btn_login);
        // The login request runs asynchronously, so the test waits for the dialog that shows the
        // server's message for a wrong password.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户名或密码错误", shadowOf(dialog).getMessage().toString().trim());
    }

    @Test
    public void privacyPolicyOpensFromLogin() throws Exception {
        LoginActivity a = AccountTestSupport.startLogin();
        tap(a, R.id.tv_yszc1);
        // The intent started by tapping the policy link is used to build YSZCActivity, which must
        // show the yszc_content text.
        Intent intent = shadowOf(a).getNextStartedActivity();
        YSZCActivity y = Robolectric.buildActivity(YSZCActivity.class, intent).setup().get();
        assertEquals(y.getString(R.string.yszc_content), ((TextView) y.findViewById(R.id.tv_yszc)).getText().toString());
    }
}
