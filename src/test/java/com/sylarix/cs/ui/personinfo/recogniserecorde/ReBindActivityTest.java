/*
 * Drives ReBindActivity against a stub server for a signed-in agent who has one recorded policy
 * with a single number. The test deletes that number, adds a new one through the add button and
 * two prompts, and closes the screen. It then checks three results: the activity finished with
 * RESULT_OK, the local lscont table holds the new number exactly once, and the server's showAll
 * reply for the contract returns it.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.ui.personinfo.EntryTestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.ui.watch.WatchTestSupport;
import com.sylarix.cs.utils.ExeSQL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Re-binding the policy numbers of an uploaded policy changes them on the server and locally. */
@RunWith(RobolectricTestRunner.class)
public class ReBindActivityTest {

    @Test
    public void newNumberReplacesTheOldOnServerAndLocally() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        StubServer server = EntryTestSupport.startServer();
        try {
            EntryTestSupport.signInAgent(server);
            String contId = "5d1f0c2e-0000-4000-8000-000000000001";
            WatchTestSupport.insertRecordedPolicy(App.getContext(), contId, "240010000000101", "0", "0");
            // Constants.CONTID is static shared state and is set before the activity is built, so
            // the screen opens on this contract, as the one-row check below confirms.
            Constants.CONTID = contId;
            ReBindActivity activity = Robolectric.buildActivity(ReBindActivity.class).setup().get();
            LinearLayout numbers = activity.findViewById(R.id.ll_business_num);
            assertEquals(1, numbers.getChildCount());
            numbers.getChildAt(0).findViewById(R.id.btn_delete).performClick();
            activity.findViewById(R.id.iv_dlt_add_bussinessNum).performClick();
            // The same number goes to the two successive prompts opened by the add button; the row
            // count still being one afterwards shows the deleted row was replaced, not added to.
            answer("240010000000999");
            answer("240010000000999");
            assertEquals(1, numbers.getChildCount());
            activity.findViewById(R.id.iv_close).performClick();
            // await polls the condition, because the finish need not happen within the click
            // itself.
            await(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // getOneValue returns the count as a string, hence "1" rather than 1.
            assertEquals("1", new ExeSQL().getOneValue("select count(*) from lscont where businum='240010000000999'"));
            JSONObject stored = WatchTestSupport.api(server, "/api/policy/showAll", "{\"contNo\":\"" + contId + "\"}");
            assertEquals("240010000000999", stored.getJSONObject("data").getString("busiNum"));
        } finally {
            server.stop();
        }
    }
}
