/*
 * Checks the main screen reached by a real login on the stub server, with the device location
 * supplied through the cs.location system property. That property holds three comma-separated
 * fields, and the last is the address checked below. Tabs are switched with MainTestSupport.tab,
 * which reads the shown fragment back from Constants.fragmentMap, a static map keyed by tab name.
 * A second test hands MainActivity a jump intent while a stale detail fragment is still held in
 * that map.
 */
package com.sylarix.cs.ui.main;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.ui.main.MainTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.login.AccountTestSupport;
import com.sylarix.cs.ui.guide.GuideFragment;
import com.sylarix.cs.ui.me.MyInfoFragment;
import com.sylarix.cs.ui.message.MessageFragment;
import com.sylarix.cs.ui.personinfo.PersonInfoFragment;
import com.sylarix.cs.ui.watch.detail.tencent.InfoFragment;
import com.sylarix.cs.ui.watch.list.view.NewContListFragement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The main screen after a login, its five tabs and the location line. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.startServer();
        // Set in setUp so it is already in place when the main screen starts; tearDown clears it
        // again.
        System.setProperty("cs.location", "39.9,116.4,北京市东城区示例路1号");
    }

    @After
    public void tearDown() {
        MainTestSupport.close();
        System.clearProperty("cs.location");
        server.stop();
    }

    @Test
    public void fiveTabsAndLocation() throws Exception {
        // locationThis is static, so blanking it first means the address asserted below must come
        // from this login.
        Constants.locationThis = "";
        MainActivity main = MainTestSupport.login();
        assertTrue(Constants.fragmentMap.get("main") instanceof PersonInfoFragment);
        assertTrue(Constants.fragmentMap.get("main").isVisible());
        assertEquals("北京市东城区示例路1号", Constants.locationThis);

        assertTrue(tab(main, R.id.btn_watch, "watch") instanceof NewContListFragement);
        MessageFragment message = (MessageFragment) tab(main, R.id.btn_message, "message");
        // The test waits on the static btn_guide until it becomes clickable, since tapping it
        // earlier would not switch tabs.
        await(() -> MainActivity.btn_guide.isClickable());
        assertTrue(tab(main, R.id.btn_guide, "guide") instanceof GuideFragment);
        assertTrue(tab(main, R.id.btn_me, "me") instanceof MyInfoFragment);
        assertTrue(Constants.fragmentMap.get("me").isVisible());
        assertTrue(tab(main, R.id.btn_main, "main").isVisible());
        // Going back to the main tab must leave the message fragment removed, not merely hidden.
        assertTrue(!message.isAdded());
        // The main tab's label must be shown in the selected green once that tab is active again.
        assertEquals(main.getColor(R.color.main_head_green), ((android.widget.TextView) main.findViewById(R.id.tv_main)).getCurrentTextColor());
    }

    @Test
    public void staleDetailDoesNotStopTheJumpToDetail() throws Exception {
        MainActivity main = MainTestSupport.login();
        // commit writes synchronously, unlike apply, so the preference is in place before the next
        // MainActivity reads it.
        main.getSharedPreferences("config", 0).edit().putString("video", "tencent").commit();
        // A detail fragment left over in the shared map; the jump must still add its own detail to
        // the new screen.
        Constants.fragmentMap.put("watch_info", new InfoFragment());
        Intent jump = new Intent(main, MainActivity.class).putExtra("jumpTermnData",
                "{\"data\":{\"jumpTermn\":\"warrantyDetail\"},\"result\":[{\"contNo\":\"C1\",\"type\":\"Y\"}]}");
        MainActivity detail = Robolectric.buildActivity(MainActivity.class, jump).setup().get();
        // The new screen must have added a fragment under the watch_info tag.
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("watch_info"));
    }
}
