/*
 * Robolectric tests of the home tab of MainActivity, of the big image screen and of scanning a QR
 * code, against a stub server started for each test. One test checks the shown user, logs out to
 * the login screen, and after a new login waits for the head image uploaded to the server to be
 * cached and shown, then opens it in BigImgActivity. Another opens BigImgActivity on a local file
 * and closes it by a tap. The QR test feeds a generated code through CaptureActivity2, checks that
 * the entry screen is started for the policy it names, and then hands back result 1 to open the
 * watch tab.
 */
package com.sylarix.cs.ui.personinfo;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.login.AccountTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity2;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.login.AccountTestSupport;
import com.sylarix.cs.login.LoginActivity;
import com.sylarix.cs.ui.main.BigImgActivity;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.main.MainTestSupport;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.ui.watch.list.view.NewContListFragement;
import com.sylarix.cs.utils.OkHttpUtil;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The home tab (log out), a QR code to the entry screen, and the big image. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MainTestSupport.close();
        System.clearProperty("cs.qr.image");
        server.stop();
    }

    /**
     * Casts the view to TextView and returns its text as a string.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Wraps the cache's checked IOException in IllegalStateException so callers, lambdas included,
     * need not handle it.
     */
    private static boolean cached(String key) {
        try {
            return Constants.mHeadImgDiskLruCache.get(key) != null;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void homeShowsUserAndHeadImageLogOutAndBigImage() throws Exception {
        MainActivity main = MainTestSupport.login();
        assertTrue(text(main, R.id.tv_personinfo_name).endsWith("张三"));
        assertTrue(text(main, R.id.tv_personinfo_cyqy).endsWith("北京分公司"));
        // Writes a picture into the cache directory and uploads it straight to the stub's headImg
        // endpoint; the reply's data.headImg is the URL the home tab should later show.
        File head = MainTestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg"));
        String url = new JSONObject(OkHttpUtil.postImage(server.url() + "/mid/api/user/headImg", head))
                .getJSONObject("data").getString("headImg");

        // Logging out starts the login screen and finishes the main screen.
        tap(main, R.id.tv_exit);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainActivity again = MainTestSupport.login();
        ImageView headView = again.findViewById(R.id.im_userHead);
        // The head image is fetched and cached asynchronously after the new login, keyed by the
        // decimal string of the URL's hashCode.
        await(() -> cached("" + url.hashCode()) && headView.getDrawable() instanceof BitmapDrawable);

        tap(again, R.id.im_userHead);
        Intent big = shadowOf(again).getNextStartedActivity();
        // Tapping the head image passes that same URL to BigImgActivity.
        assertEquals(url, big.getStringExtra("url"));
        BigImgActivity b = Robolectric.buildActivity(BigImgActivity.class, big).setup().get();
        assertTrue(((ImageView) b.findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void bigImageFromLocalFile() throws Exception {
        File photo = MainTestSupport.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "id.jpg"));
        // A local file path in the url extra, with state "S", instead of a web address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImgActivity.class)
                .putExtra("url", photo.getPath()).putExtra("state", "S");
        BigImgActivity b = Robolectric.buildActivity(BigImgActivity.class, intent).setup().get();
        assertNotNull(((ImageView) b.findViewById(R.id.iv_photo)).getDrawable());
        tap(b, R.id.iv_photo);
        assertTrue(b.isFinishing());
    }

    @Test
    public void qrCodeBringsItsPolicyIntoTheEntryScreen() throws Exception {
        MainActivity main = MainTestSupport.login();
        // The QR image is set before the scan starts, so the scan screen decodes this text.
        EntryTestSupport.qrImage("QR-KINESCOPE-0001");

        tap(main, R.id.ll_code);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scanner is only created; its result is read from its shadow and handed back to the
        // main screen by hand, as Robolectric passes no results between activities by itself.
        CaptureActivity2 scanner = Robolectric.buildActivity(CaptureActivity2.class, scan.intent).create().get();
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Handling the scan result is asynchronous, so the test waits until the main screen starts
        // its next activity for a result.
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult entry = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecogniseRecordeActivity.class.getName(), entry.intent.getComponent().getClassName());
        assertTrue(entry.intent.getBooleanExtra("isZXing", false));
        // The scanned code has brought its policy into the local tables under Constants.CONTID.
        LSContDB cont = new LSContDB();
        cont.setContId(Constants.CONTID);
        assertTrue(cont.getInfo());
        assertEquals("240010000000302", cont.getBusiNum());

        // the recording done, the entry screen answers 1: the watch tab opens
        shadowOf(main).receiveResult(entry.intent, 1, null);
        // Runs the pending fragment transaction so the watch fragment is added before the checks.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Constants.fragmentMap.get("watch") instanceof NewContListFragement);
        assertTrue(Constants.fragmentMap.get("watch").isAdded());
    }
}
