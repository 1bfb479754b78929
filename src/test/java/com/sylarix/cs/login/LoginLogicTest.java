package com.sylarix.cs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.utils.DbOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginLogicTest {

    private StubServer server;
    private Activity activity;
    private Message reply;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reply = Message.obtain(msg);
        }
    };

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("cs.api.url", server.url() + "/mid");
        Constants.token = "";
        Constants.expires_in = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.setDb(new DbOpenHelper(activity, activity.getDatabasePath("sss.db").getPath(), null, 2).getWritableDatabase());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("cs.api.url");
    }

    private Message login(String user, String password) throws Exception {
        reply = null;
        new LoginLogic().login(user, password, handler, activity, LoginActivity.LOGIN_TYPE_PHONE);
        for (int i = 0; i < 200 && reply == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", reply != null);
        return reply;
    }

    @Test
    public void loginByPhoneFetchesTheUserIntoLSUser() throws Exception {
        Message msg = login("13800000001", "Abc12345");

        assertEquals(1000, msg.what);
        assertEquals("U0001", Constants.Operator);
        assertTrue(!Constants.token.equals(""));
        LSUserDB user = new LSUserDB();
        user.setUserID("U0001");
        assertTrue(user.getInfo());
        assertEquals("13800000001", user.getPhoneNo());
        assertEquals("张三", user.getName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Message msg = login("13800000001", "wrong-password");

        assertEquals(2000, msg.what);
        assertEquals("用户名或密码错误\n", msg.obj);
    }
}
