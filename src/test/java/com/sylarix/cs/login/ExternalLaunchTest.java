/*
 * Drives the two entry points another app can use when it starts this one with EHome extras,
 * against a fresh stub server for each test. Each test builds its entry activity from those extras
 * alone, with no taps. It then idles the main looper through AccountTestSupport.await until the
 * asynchronous work lands. Last, it checks what the app derived: either the intent forwarded to
 * the main screen, or the stored policy and the fragment shown.
 */
package com.sylarix.cs.login;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Another app starts us with a policy; both entries log in through /sl/login and go on. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLaunchTest {
    private StubServer server;

    @Before
    public void setUp() {
        // AccountTestSupport.startServer also grants the login screen's permissions, so the
        // launches below run on without stopping at a permission request.
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginScreenHandsTheLaunchToMain() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("isEHome", true).putExtra("ehomeinfo", "EHOME-KINESCOPE-0001");
        LoginActivity a = AccountTestSupport.startLogin(launch);
        // Nothing is typed or tapped; the login screen logs in from the launch extras on its own,
        // so the test only waits for the screen it starts next.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isEHome", false));
        // jumpTermnData is a JSON string extra; its data object names the target screen.
        JSONObject data = new JSONObject(main.getStringExtra("jumpTermnData")).getJSONObject("data");
        assertEquals("kinescope", data.getString("jumpTermn"));
        // Constants.Operator is static state set by this login, so it must hold the stub's user
        // code.
        assertEquals("U0001", Constants.Operator);
    }

    @Test
    public void testApiEntryOpensItsDatabaseSavesThePolicyAndOffersTheSpeeds() throws Exception {
        // With the app-wide database handle cleared, the test passes only if TestApiActivity opens
        // the database itself.
        App.setDb(null); // started on its own, as by another app
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TestApiActivity.class)
                .putExtra("isEHome", true).putExtra("eHomeInfo", "EHOME-KINESCOPE-0001");
        TestApiActivity t = Robolectric.buildActivity(TestApiActivity.class, launch).setup().get();
        // The checks below assume the policy reply has been handled; the SPEED fragment appearing
        // is what the test waits on for that.
        await(() -> t.getSupportFragmentManager().findFragmentByTag("SPEED") != null);
        assertFalse(Constants.wordList.isEmpty());
        LSContDB cont = new LSContDB();
        cont.setContId(Constants.CONTID);
        // The stored policy is read back under Constants.CONTID; getInfo must report success
        // before the business number can be compared.
        assertTrue(cont.getInfo());
        assertEquals("240010000000301", cont.getBusiNum());
    }
}
