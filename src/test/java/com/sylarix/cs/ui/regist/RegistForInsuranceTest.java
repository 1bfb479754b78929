/*
 * Tests the insurance-agent registration screen under Robolectric against a stub server. It also
 * provides two static helpers that RegistForBankTest uses: openRegistration walks from the login
 * screen through the channel choice to a registration screen, and logIn signs in on a fresh login
 * screen. The test selects a channel in the spinner and checks field validation. It then verifies
 * the agent data with the server and picks an organisation from a dialog list. It ends by
 * registering and logging in by agent code.
 */
package com.sylarix.cs.ui.regist;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.login.AccountTestSupport.tap;
import static com.sylarix.cs.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.login.AccountTestSupport;
import com.sylarix.cs.login.LoginActivity;
import com.sylarix.cs.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A new insurance agent registers from the login screen and logs in by agent code. */
@RunWith(RobolectricTestRunner.class)
public class RegistForInsuranceTest {
    /**
     * Started inside the test and stopped after each test by tearDown.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Login screen, "register", then the channel choice with the given button. */
    static <T extends Activity> T openRegistration(Class<T> screen, int channelButton) throws Exception {
        // Each step builds the next activity from the intent the previous one recorded, so the
        // chain login, channel choice, registration runs without a real activity stack.
        LoginActivity login = AccountTestSupport.startLogin();
        tap(login, R.id.tv_login_register);
        SelectChannelActivity select = Robolectric.buildActivity(SelectChannelActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        tap(select, channelButton);
        Intent next = shadowOf(select).getNextStartedActivity();
        // Fails as soon as the channel button opened a different screen than the caller asked for,
        // before it is built as that class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Returns the intent that AccountTestSupport.login gives back after submitting; callers check
     * that it targets the main screen.
     */
    static Intent logIn(boolean byAgentCode, String user, String password) throws Exception {
        LoginActivity login = AccountTestSupport.startLogin();
        // Without the tap the screen logs in by phone; one tap on the switch changes it to
        // agent-code login.
        if (byAgentCode) tap(login, R.id.tv_change_login_type);
        return AccountTestSupport.login(login, user, password);
    }

    @Test
    public void newAgentRegistersAndLogsInByAgentCode() throws Exception {
        server = AccountTestSupport.startServer();
        RegistForInsuranceActivity r = openRegistration(RegistForInsuranceActivity.class, R.id.btn_insurance_man);
        Spinner channel = r.findViewById(R.id.edt_channel);
        // The channel spinner gets its adapter only after loading, so the selection waits until
        // the adapter is set.
        await(() -> channel.getAdapter() != null);
        channel.setSelection(1); // 个人代理 (A10)

        // With every field still empty, verification must stop at the name check first.
        tap(r, R.id.btn_verify_info);
        assertEquals("姓名为空", ShadowToast.getTextOfLatestToast());
        type(r, R.id.edt_name, "周五");
        type(r, R.id.edt_operator, "24001000000002");
        type(r, R.id.et_fxs, "2400102");
        type(r, R.id.edt_tel_number, "13900000005");
        tap(r, R.id.btn_verify_info);
        // The server check reports its result by toast, and await polls until the success toast is
        // the latest one.
        await(() -> "校验通过".equals(ShadowToast.getTextOfLatestToast()));

        // Each try opens the organisation dialog and lays out its RecyclerView by hand so that
        // rows exist as children. When there is more than one row it clicks the second, and
        // performClick's true result ends the wait. Otherwise it closes the dialog and tries
        // again.
        await(() -> {
            tap(r, R.id.edt_org_code);
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            if (list.getChildCount() > 1) return list.getChildAt(1).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        assertEquals("上海分公司", ((EditText) r.findViewById(R.id.edt_org_code)).getText().toString());

        // The remaining fields are filled before the SMS code is requested, and the code is then
        // taken from the stub server for the same phone.
        type(r, R.id.tv_birthday, "1992-05-01");
        type(r, R.id.et_idCard, "310104199205010027");
        type(r, R.id.edt_password, "Agent555");
        type(r, R.id.edt_confirm_password, "Agent555");
        tap(r, R.id.btn_yanzhengma);
        type(r, R.id.edt_yanzhengma, AccountTestSupport.smsCode("13900000005"));
        tap(r, R.id.btn_regist);
        // Success is the screen finishing itself, followed by the success toast.
        await(r::isFinishing);
        assertEquals("注册成功,请十分钟后登陆!", ShadowToast.getTextOfLatestToast());

        // Logs in with the agent code instead of the phone number and expects the main screen.
        assertEquals(MainActivity.class.getName(), logIn(true, "24001000000002", "Agent555").getComponent().getClassName());
    }
}
