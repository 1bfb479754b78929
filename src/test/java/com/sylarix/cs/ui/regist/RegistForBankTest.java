/*
 * Drives the bank-channel registration screen end to end under Robolectric against a stub server.
 * It reaches the screen through RegistForInsuranceTest.openRegistration and first checks that an
 * empty form is refused. It then picks a bank in BankActivity and hands that result back, fills
 * the site, operator and contact fields, and registers with the SMS code the stub issued. It
 * finishes by logging in by phone. The server started inside the test is the state that tearDown
 * stops afterwards.
 */
package com.sylarix.cs.ui.regist;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.login.AccountTestSupport.tap;
import static com.sylarix.cs.login.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.login.AccountTestSupport;
import com.sylarix.cs.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A bank-channel user picks a bank, registers (refused first for an empty field) and logs in by phone. */
@RunWith(RobolectricTestRunner.class)
public class RegistForBankTest {
    /**
     * Started inside the test itself and stopped after each test by tearDown.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Presses the positive button of the dialog that the register button shows; the outcome toast
     * only appears after that press.
     */
    private static void confirm() {
        AccountTestSupport.pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void bankUserRegistersAndLogsInByPhone() throws Exception {
        server = AccountTestSupport.startServer();
        RegistForBankActivity b = RegistForInsuranceTest.openRegistration(RegistForBankActivity.class, R.id.btn_bank_man);

        // Register on the untouched form, once confirmed, must end with the incomplete-information
        // toast.
        tap(b, R.id.btn_regist);
        confirm();
        assertEquals("请把信息填写完整!", ShadowToast.getTextOfLatestToast());

        // await repeats the lambda, so the bank field is tapped again until the screen has
        // recorded an activity start.
        await(() -> {
            tap(b, R.id.edt_bank);
            return shadowOf(b).peekNextStartedActivity() != null;
        });
        // The recorded intent is taken here and reused in receiveResult below, so the result is
        // delivered for this same request.
        Intent pick = shadowOf(b).getNextStartedActivity();
        BankActivity bank = Robolectric.buildActivity(BankActivity.class, pick).setup().get();
        ListView names = bank.findViewById(R.id.find_main_lv_names);
        // populateItems makes the ListView create its rows, so getChildAt(0) returns a row without
        // a real layout pass.
        shadowOf(names).populateItems();
        names.getChildAt(0).findViewById(R.id.tv_name).performClick();
        // Clicking the first row's name must finish the picker with RESULT_OK, carrying the bank's
        // name and code as extras.
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        Intent picked = shadowOf(bank).getResultIntent();
        assertEquals("建设示范银行", picked.getStringExtra("bankName"));
        assertEquals("B002", picked.getStringExtra("bankCode"));
        // Hands the picker's result back to the registration screen, which must write the bank
        // name into its bank field.
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("建设示范银行", ((TextView) b.findViewById(R.id.edt_bank)).getText().toString());

        type(b, R.id.edt_site, "b0020000000001");
        await(() -> { // the manager picker offers the typed site's managers after manual entry
            tap(b, R.id.iv_dlt_add_manager_code);
            // Each try opens the manager dialog and dismisses it at once; its list view is still
            // read afterwards to check the two offered codes.
            AlertDialog managers = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            managers.dismiss();
            return managers.getListView().getCount() == 2 && "M0003".equals(managers.getListView().getItemAtPosition(1));
        });
        EditText operator = b.findViewById(R.id.edt_operator);
        operator.getText().append("2400"); // typed into the field: the 4th character looks up the organisation
        await(() -> !((TextView) b.findViewById(R.id.edt_org_code)).getText().toString().isEmpty());
        assertEquals("银保业务部", ((TextView) b.findViewById(R.id.edt_org_code)).getText().toString());
        // The rest of the operator code is appended after the organisation lookup, so the field
        // ends as 2400 followed by 01234567890.
        operator.getText().append("01234567890");
        type(b, R.id.edt_name, "吴六");
        type(b, R.id.edt_tel_number, "13900000006");
        type(b, R.id.edt_password, "Bank6666");
        type(b, R.id.edt_confirm_password, "Bank6666");
        tap(b, R.id.btn_yanzhengma);
        // The code the stub server sent for this phone number, after the code button asked for
        // one.
        type(b, R.id.edt_yanzhengma, AccountTestSupport.smsCode("13900000006"));
        tap(b, R.id.btn_regist);
        confirm();
        // Registration counts as done when the screen finishes itself; the success toast is
        // checked only after that.
        await(b::isFinishing);
        assertEquals("注册成功,请十分钟后登陆!", ShadowToast.getTextOfLatestToast());

        // Logs in by phone (byAgentCode false) with the new credentials and expects the resulting
        // intent to open MainActivity.
        assertEquals(MainActivity.class.getName(),
                RegistForInsuranceTest.logIn(false, "13900000006", "Bank6666").getComponent().getClassName());
    }
}
