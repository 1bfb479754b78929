package com.sylarix.cs.ui.main;

import static com.sylarix.cs.login.AccountTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.login.AccountTestSupport;
import com.sylarix.cs.login.LoginActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared set-up of the main-shell tests: a login on the login screen, then the main screen it starts. */
public final class MainTestSupport {

    private static ActivityController<MainActivity> lastMain;

    private MainTestSupport() {
    }

    /** Logs in on a new login screen and opens the main screen it starts (a new process would start with no tabs). */
    public static MainActivity login(String user, String password) throws Exception {
        Constants.fragmentMap.clear();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = login.get();
        Intent main = AccountTestSupport.login(a, user, password);
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // the started screens are kept for the test's own checks only from here on
        }
        login.pause().stop().destroy();
        if (lastMain != null && lastMain.get().getApplication() == RuntimeEnvironment.getApplication() && !lastMain.get().isDestroyed()) lastMain.pause().stop().destroy();
        lastMain = Robolectric.buildActivity(MainActivity.class, main).setup();
        return lastMain.get();
    }

    /** Closes the main screen at the end of a test, as leaving the app does (its screens drop their dialogs). */
    public static void close() {
        if (lastMain != null && !lastMain.get().isDestroyed()) lastMain.pause().stop().destroy();
        lastMain = null;
    }

    public static MainActivity login() throws Exception {
        return login("13800000001", "Abc12345");
    }

    /** Taps a tab and returns the fragment it shows. */
    public static Fragment tab(MainActivity main, int buttonId, String key) {
        tap(main, buttonId);
        main.getSupportFragmentManager().executePendingTransactions();
        return Constants.fragmentMap.get(key);
    }

    /** A small picture file (a "photo"). */
    public static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, x < 20 ? 0x3366cc : 0xffcc00);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
