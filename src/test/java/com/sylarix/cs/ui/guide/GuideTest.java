/*
 * Logs in through MainTestSupport, switches to the guide tab and opens each of its three
 * sub-screens from the tab's buttons, checking what each one shows. The open helper taps a button,
 * checks which activity the tap started and builds that activity from the same intent, because
 * Robolectric only records starts. The download-link screen fills its list from the stub server,
 * so the test waits for both rows before copying one link and opening it.
 */
package com.sylarix.cs.ui.guide;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.login.AccountTestSupport.tap;
import static com.sylarix.cs.ui.main.MainTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.login.AccountTestSupport;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.main.MainTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The guide tab's pages (FAQ with its QR code, guide pictures, download links). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Closes the main screen that login opened, so the next test does not start with it still
        // alive.
        MainTestSupport.close();
        server.stop();
    }

    private static <T extends Activity> T open(MainActivity main, int id, Class<T> type) {
        tap(main, id);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails at once if a button starts a different screen from the one the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void guidePages() throws Exception {
        MainActivity main = MainTestSupport.login();
        tab(main, R.id.btn_guide, "guide");
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.rv_guide)).getAdapter().getItemCount());

        FAQActivity faq = open(main, R.id.btn_faq, FAQActivity.class);
        faq.findViewById(R.id.iv_qrcode).performLongClick(); // the placeholder holds no code: nothing opens
        assertNull(shadowOf(faq).getNextStartedActivity());

        GuideWordsToolActivity words = open(main, R.id.btn_guide_words, GuideWordsToolActivity.class);
        assertEquals(6, ((ListView) words.findViewById(R.id.lv_imgs)).getAdapter().getCount());

        DownUrlActivity links = open(main, R.id.btn_down_url, DownUrlActivity.class);
        ListView list = links.findViewById(R.id.lv_list);
        // The adapter may be unset until the stub's reply lands, so the null check comes before
        // the count of two rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView with no convertView inflates a fresh row for the first link, whose copy button
        // and row click are then used without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) links.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the row's URL on the clipboard as the first item of the primary clip.
        assertEquals("https://docs.example/manual.pdf", clip.getPrimaryClip().getItemAt(0).getText().toString());
        row.performClick();
        Intent open = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A tap on the row itself opens the link with ACTION_VIEW; only the ending of the file
        // name is checked.
        assertTrue(open.getDataString().endsWith("manual.pdf"));
    }
}
