/*
 * Robolectric tests of the message tab of MainActivity against a stub server started for each
 * test. They check the first page, loading more when scrolled to the end, the end footer, refresh
 * going back to the first page, and a tapped message loading its policy into the local tables and
 * opening the watch info fragment. A last test stops the server before opening the tab and checks
 * that the tab buttons become clickable again and an error dialog shows.
 */
package com.sylarix.cs.ui.message;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.ui.main.MainTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.login.AccountTestSupport;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.main.MainTestSupport;
import com.sylarix.cs.ui.watch.detail.tencent.InfoFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The message list (refresh, load more, no more), and a message opening its policy. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    /**
     * The contract id the first message refers to; the second test expects both Constants.CONTID
     * and the local rows to use it.
     */
    private static final String CONT = "5d1f0c2e-0000-4000-8000-000000000001";
    private StubServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MainTestSupport.close();
        server.stop();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolls to the last adapter position, the point where the list asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Advances the main looper clock by 1.1 s so work the list posts with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void pagedListRefreshLoadMoreAndNoMore() throws Exception {
        MainActivity main = MainTestSupport.login();
        MessageFragment fragment = (MessageFragment) tab(main, R.id.btn_message, "message");
        RecyclerView list = main.findViewById(R.id.message_recyclerView);
        // The first load gives 11 items, and loading more gives 13.
        await(() -> list.getAdapter().getItemCount() == 11);
        // The tab buttons are clickable again once the first page has loaded.
        assertTrue(MainActivity.btn_me.isClickable());
        // Robolectric gives views no size by itself; laying out at 480 by 2000 leaves room for
        // several rows, so the list sees it is not yet full.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertTrue(list.getChildCount() > 1); // a row does not fill the list

        scrollToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        await(() -> {
            // Position 12 is the last of 13 items, the footer whose end text must show once no
            // more pages come.
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(12);
            return footer != null && footer.itemView.findViewById(R.id.tv_end).getVisibility() == View.VISIBLE;
        });

        // Refreshing replaces the list with the first page instead of adding to it, so the count
        // falls back to 11.
        fragment.onRefresh();
        await(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void messageOpensItsPolicyIntoLocalTables() throws Exception {
        MainActivity main = MainTestSupport.login();
        tab(main, R.id.btn_message, "message");
        RecyclerView list = main.findViewById(R.id.message_recyclerView);
        await(() -> list.getAdapter().getItemCount() == 11);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_body).performClick();
        // The message tap opens the watch info fragment asynchronously, so the test waits until it
        // is in fragmentMap and attached.
        await(() -> Constants.fragmentMap.get("watch_info") != null && Constants.fragmentMap.get("watch_info").isAdded());
        assertTrue(Constants.fragmentMap.get("watch_info") instanceof InfoFragment);
        assertEquals(CONT, Constants.CONTID);
        LSContDB cont = new LSContDB();
        cont.setContId(CONT);
        assertTrue(cont.getInfo());
        assertEquals("L", cont.getState());
        assertEquals("240010000000101", cont.getBusiNum());
        LSAppntDB appnt = new LSAppntDB();
        appnt.setContNo(CONT);
        assertTrue(appnt.getInfo());
        assertEquals("王小明", appnt.getAppntName());
    }

    @Test
    public void tabButtonsComeBackWhenTheListFails() throws Exception {
        MainActivity main = MainTestSupport.login();
        // With the server stopped before the tab opens, the list request fails.
        server.stop();
        tab(main, R.id.btn_message, "message");
        await(() -> MainActivity.btn_main.isClickable() && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(MainActivity.btn_me.isClickable());
    }
}
