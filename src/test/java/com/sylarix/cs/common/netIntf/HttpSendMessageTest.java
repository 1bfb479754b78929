/*
 * Sends requests through HttpSendMessage to a StubServer from EntryTestSupport. It covers a plain
 * request, a token that has expired and is refreshed before the request, and a failed refresh that
 * falls back to logging in again with the user stored in the local database. setUp starts the
 * server, clears the static token state and opens the database. tearDown stops the server and
 * removes the cs.api.url property. The send helper turns the asynchronous handler calls into a
 * return value on the test thread.
 */
package com.sylarix.cs.common.netIntf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.login.LoginLogic;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.utils.OkHttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpSendMessageTest {

    private StubServer server;
    /**
     * Robolectric's application, used to obtain HttpSendMessage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = EntryTestSupport.startServer();
        // Constants is static and keeps values between tests, so the token and its expiry are
        // reset before each test.
        Constants.token = "";
        Constants.expires_in = 0;
        EntryTestSupport.openDb();
    }

    @After
    public void tearDown() {
        server.stop();
        // System properties outlive a test, so cs.api.url is removed along with the stopped
        // server.
        System.clearProperty("cs.api.url");
    }

    /** Sends one request through HttpSendMessage and waits for its handler. */
    private String send(String flagV) throws Exception {
        // One slot is enough, since each request calls exactly one handler. Errors are prefixed
        // with "error:" so they still arrive as a string, and the JSON parsing or asserts in the
        // test then reject them.
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        // The object from getInstance is configured afresh on every call: flag, empty parameters
        // and a new handler, all before send.
        HttpSendMessage send = HttpSendMessage.getInstance(context);
        send.setFlagV(flagV);
        send.setParam(new JSONObject());
        send.setMsgHandle(new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object obj) {
                replies.add(obj.toString());
            }

            @Override
            public void ErroHandle(String msg) {
                replies.add("error:" + msg);
            }
        });
        send.send();
        // Waits up to ten seconds. A null result means neither handler ran, which is reported as
        // "no reply".
        String reply = replies.poll(10, TimeUnit.SECONDS);
        assertTrue("no reply", reply != null);
        return reply;
    }

    /** Logs the seed user in as LoginLogic does and leaves the session expired. */
    private void loginAndExpire() throws Exception {
        String randomCode = "a1b2c3";
        // The password is hashed with the random code by LoginLogic.generateMd5Pwd, and the body
        // is posted directly to the stub's /mid login interface, bypassing the screen.
        JSONObject body = new JSONObject().put("usercode", "13800000001").put("randomCode", randomCode)
                .put("password", new LoginLogic().generateMd5Pwd("Abc12345", randomCode));
        JSONObject reply = new JSONObject(OkHttpUtil.post(server.url() + "/mid" + HttpEnum.INTF_LOGIN, body));
        // Fills the token fields of Constants from the reply's data object, as a real login would.
        LoginLogic.initTokenConstants(reply.getJSONObject("data"));
        // Moving login_time three hours into the past makes the session count as expired. It is
        // stored as Date.toString text, which new Date(String) reads back later.
        Constants.login_time = new Date(System.currentTimeMillis() - 3 * 3600 * 1000L).toString();
    }

    @Test
    public void requestReachesServerAndComesBackToHandler() throws Exception {
        JSONObject reply = new JSONObject(send(HttpEnum.INTF_GETCHANNEL.toString()));
        assertEquals("true", reply.getString("success"));
        assertTrue(reply.getJSONArray("result").length() > 0);
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheRequest() throws Exception {
        loginAndExpire();
        String oldToken = Constants.token;
        // Date.toString keeps only whole seconds, so the stored login time can read up to 999 ms
        // early. One second taken off here, plus another in the assertion, absorbs that.
        long before = System.currentTimeMillis() - 1000;

        JSONObject reply = new JSONObject(send(HttpEnum.INTF_GETALLUSERINFO.toString()));

        assertEquals("true", reply.getString("success"));
        assertEquals("13800000001", reply.getJSONObject("data").getString("phoneNo"));
        assertNotEquals(oldToken, Constants.token);
        assertTrue(new Date(Constants.login_time).getTime() >= before - 1000);
    }

    @Test
    public void failedRefreshLogsInAgainWithTheStoredUser() throws Exception {
        loginAndExpire();
        // A stored user with a plain password and the matching operator id is what the fallback
        // login uses. The unknown refresh token makes the refresh step fail first.
        LSUserDB user = new LSUserDB();
        user.setUserID("U0001");
        user.setPhoneNo("13800000001");
        user.setPassword("Abc12345");
        user.insert();
        Constants.setOperator("U0001");
        Constants.refresh_token = "no-such-refresh-token";
        String oldToken = Constants.token;

        JSONObject reply = new JSONObject(send(HttpEnum.INTF_GETALLUSERINFO.toString()));

        assertEquals("true", reply.getString("success"));
        assertNotEquals(oldToken, Constants.token);
    }
}
