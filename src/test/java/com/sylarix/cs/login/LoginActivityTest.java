/*
 * Starts the app the way the launcher does, by resolving the package's launch intent to an
 * activity class and building that class. After the build, it idles the main looper for about two
 * seconds so the startup version check can come back. One test grants the login permissions up
 * front and checks the login screen's widgets, the open shared database and its LSUser table, then
 * prints the visible text. The other leaves the permissions ungranted, showing that the database
 * stays closed until the permission result is delivered.
 */
package com.sylarix.cs.login;

import static com.sylarix.cs.login.AccountTestSupport.PERMISSIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start: the launcher activity opens from its intent, asks for its permissions, opens the local
 * database and checks the version against the stub server. Also the README's start command: it prints what
 * the login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // EntryTestSupport is used directly rather than AccountTestSupport.startServer, so no
        // permissions are granted here; each test decides that for itself.
        server = EntryTestSupport.startServer();
        // Dropping the app-wide database handle lets each test see whether the launch opens it
        // again.
        App.setDb(null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the cs.api.url property so it cannot carry over into the next test.
        System.clearProperty("cs.api.url");
    }

    /** Starts the activity that the launcher intent names. */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest at run time, so the test follows whichever
        // activity is declared as the launcher.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Forty rounds of a 50 ms sleep plus a looper idle give the version-check reply about two
        // seconds to arrive; unlike await, there is no condition to stop on early.
        for (int i = 0; i < 40; i++) { // let the version check come back from the server
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void print(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        } else if (v instanceof TextView && v.isShown()) {
            TextView t = (TextView) v;
            // An empty field prints its hint in brackets instead, so the output tells an input box
            // from a label.
            String text = t.getText().length() == 0 && t.getHint() != null ? "(" + t.getHint() + ")" : t.getText().toString();
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + text);
        }
    }

    @Test
    public void showsTheLoginScreenAndOpensTheDatabase() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity activity = launch();

        assertEquals("com.sylarix.cs.login.LoginActivity", activity.getClass().getName());
        assertEquals("登录", ((Button) activity.findViewById(R.id.btn_login)).getText().toString());
        assertEquals(activity.getString(R.string.login_by_agent_code),
                ((TextView) activity.findViewById(R.id.tv_change_login_type)).getText().toString());
        assertEquals(activity.getString(R.string.hint_login_username),
                ((EditText) activity.findViewById(R.id.edt_username)).getHint().toString());
        assertNotNull(App.getDb());
        assertTrue(App.getDb().isOpen());
        // The query throws if the LSUser table is missing; its cursor is closed straight away.
        App.getDb().rawQuery("select count(*) from LSUser", null).close();

        System.out.println("Login screen (" + activity.getClass().getName() + "):");
        print(activity.getWindow().getDecorView());
    }

    @Test
    public void asksForPermissionsBeforeOpeningTheDatabase() throws Exception {
        Activity activity = launch();

        // This is the request the activity made while starting, so its length must equal the full
        // permission list.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(PERMISSIONS.length, asked.length);
        assertNull(App.getDb());

        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] granted = new int[PERMISSIONS.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Robolectric shows no permission dialog, so the result callback is called directly; the
        // shadow grant before it makes later permission checks agree with the granted array.
        activity.onRequestPermissionsResult(1000, PERMISSIONS, granted);

        assertNotNull(App.getDb());
    }
}
