/*
 * Static helpers shared by the policy-entry tests. They open the local database as the app does,
 * pace a fake microphone in real time, start the stub server and point the app's API base at it,
 * sign in by calling the stub's login endpoint directly, answer input dialogs, write a QR image
 * for the scan screen, and clear FileProvider's static path cache. signIn calls openDb itself and
 * writes the token, operator and an LSUser row, so it has to run before anything reads those;
 * qrImage sets the cs.qr.image property, which callers clear in tearDown.
 */
package com.sylarix.cs.ui.personinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.utils.DbOpenHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Shared set-up of the policy-entry tests: stub server, signed-in agent, input dialogs, QR codes. */
public final class EntryTestSupport {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private EntryTestSupport() {
    }

    /** Opens the local DB as the start screen does. */
    public static void openDb() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each call builds a new helper on the sss.db file at schema version 2 and gives its
        // writable database to App.
        App.setDb(new DbOpenHelper(ctx, ctx.getDatabasePath("sss.db").getPath(), null, 2).getWritableDatabase());
    }

    /** The microphone delivers 16 kHz PCM in real time. */
    public static void liveMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as the samples would take at 16000 per second: a read of 1600
                    // samples waits 100 ms.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                // Reports the whole requested size as read and leaves the buffer contents as they
                // are.
                return size;
            }
        });
    }

    public static StubServer startServer() {
        // Port 0 lets the server take any free port, which url() then reports.
        StubServer server = StubServer.start(0);
        // The app's API base is the server URL plus /mid, the same prefix the login request below
        // uses.
        System.setProperty("cs.api.url", server.url() + "/mid");
        return server;
    }

    /** Signs in like LoginLogic does (token in Constants, LSUser row with the role in ModifyTime). */
    public static void signIn(StubServer server, String agentCode, String md5Password, String userId,
                              String role, String channel, String orgCode) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/mid/sso/uaa/login").openConnection();
        // Turning on output makes HttpURLConnection send a POST with the JSON body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The body is built by string concatenation, so the code and password are placed in
            // the JSON without escaping.
            out.write(("{\"usercode\":\"" + agentCode + "\",\"password\":\"" + md5Password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String body;
        // getInputStream throws an IOException when the server answers with an error status, so a
        // refused login fails the test here.
        try (InputStream in = c.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject data = JSON.parseObject(body).getJSONObject("data");
        // The token comes from data.access_token of the reply.
        Constants.token = data.getString("access_token");
        Constants.Operator = userId;
        Constants.agentCode = agentCode;
        // Clearing the current contract and number keeps a previous test's policy from carrying
        // over.
        Constants.CONTID = "";
        Constants.BusiNum = "";
        openDb();
        LSUserDB user = new LSUserDB();
        user.setUserID(userId);
        // Deleting first leaves a single row for the user id when a test signs in more than once
        // on the same database.
        user.delete();
        user.setModifyTime(role);
        user.setChannel(channel);
        user.setOrgCode(orgCode);
        // Company code 24001, which the entry screen later passes to the product picker.
        user.setComCode("24001");
        user.insert();
    }

    public static void signInAgent(StubServer server) throws Exception {
        // The agent used by most tests: user U0001, role S, channel A10, organisation 2400101.
        signIn(server, "24001000000001", "1A56250802281EB2262D442CAD66EEB7", "U0001", "S", "A10", "2400101");
    }

    /** Types the value into the latest input dialog and presses OK. */
    public static void answer(String value) {
        // Uses the newest alert dialog, so the dialog to answer must be the last one shown, and
        // its custom view must be an EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the OK handler's posted work and any next dialog appear
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera of the scan screen sees a QR code of the text (setting cs.qr.image). */
    public static void qrImage(String text) throws Exception {
        File qr = File.createTempFile("qrcode", ".png");
        // Encodes the text as a 200 by 200 QR matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Set modules become black (0) and the rest white (0xFFFFFF).
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ImageIO.write(img, "png", qr);
        // The scan screen reads this property to find the image its camera "sees".
        System.setProperty("cs.qr.image", qr.getPath());
    }

    /** FileProvider keeps the paths of the first app it saw; each Robolectric test has new ones. */
    public static void clearFileProviderCache() throws Exception {
        // Reads FileProvider's private static sCache through reflection and empties it, so the
        // next FileProvider lookup builds fresh paths for the current test's app.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }
}
