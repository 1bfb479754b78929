package com.sylarix.cs.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sylarix.cs.R;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.utils.common.CheckUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Shared set-up of the account tests: stub server, permissions, waiting for replies, the SMS the stub "sends". */
public final class AccountTestSupport {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public synchronized void write(int b) {
                console.write(b);
                OUT.write(b);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                OUT.write(b, off, len);
            }
        }, true));
    }

    /** The permissions that the login screen asks for. */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private AccountTestSupport() {
    }

    public static StubServer startServer() {
        lastLogin = null;
        StubServer server = EntryTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return server;
    }

    private static ActivityController<LoginActivity> lastLogin;

    /** A new login screen; the one before (finished by its login) is destroyed first, as on a device. */
    public static LoginActivity startLogin() {
        return startLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    public static LoginActivity startLogin(Intent intent) {
        if (lastLogin != null && !lastLogin.get().isDestroyed()) {
            lastLogin.pause().stop().destroy();
        }
        lastLogin = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return lastLogin.get();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A tap, past the app's double-tap guard (CheckUtils lets one tap through per second). */
    public static void tap(Activity a, int id) {
        try {
            Field f = CheckUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the latest alert dialog (its listener runs from the main looper). */
    public static void pressDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types the user and password, ticks the agreement and taps login. */
    public static void submitLogin(LoginActivity a, String user, String password) {
        type(a, R.id.edt_username, user);
        type(a, R.id.edt_password, password);
        ((CheckBox) a.findViewById(R.id.iv_check)).setChecked(true);
        tap(a, R.id.btn_login);
    }

    /** Logs in and returns the screen started after the login screen. */
    public static Intent login(LoginActivity a, String user, String password) throws Exception {
        submitLogin(a, user, password);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the stub server's SMS to the phone and returns its code. */
    public static String smsCode(String phone) throws InterruptedException {
        Pattern p = Pattern.compile("stubserver SMS to " + phone + ": (\\d+)");
        String[] code = new String[1];
        await(() -> {
            Matcher m = p.matcher(OUT.toString());
            while (m.find()) code[0] = m.group(1);
            return code[0] != null;
        });
        OUT.reset();
        return code[0];
    }
}
