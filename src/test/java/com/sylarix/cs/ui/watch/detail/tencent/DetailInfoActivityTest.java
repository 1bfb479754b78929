/*
 * Checks that the policy detail screen fills itself from local database rows alone. It writes a
 * recorded policy and two ID photo records, then opens DetailInfoActivity for that contract. After
 * waiting for the loading to finish, it checks the policy number, applicant, certificate type and
 * insured photo. Last, it checks that tapping the applicant photo opens the large-image screen
 * with that file's path.
 */
package com.sylarix.cs.ui.watch.detail.tencent;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.ui.main.BigImgActivity;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.ui.watch.WatchTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full policy detail from the local rows, with the ID photos. */
@RunWith(RobolectricTestRunner.class)
public class DetailInfoActivityTest {

    /**
     * Writes a real 40 by 25 PNG so the screen has an image it can decode into a drawable.
     */
    private static File photo(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void showsProductsApplicantInsuredAndTheirPhotos() throws Exception {
        // Only the local database is needed, so no server is started; the operator that
        // insertRecordedPolicy stores is set by hand instead of by sign-in.
        EntryTestSupport.openDb();
        Constants.Operator = "U0001";
        File dir = WatchTestSupport.insertRecordedPolicy(App.getContext(), "C43", "240010000000431", "A", "1").getParentFile();
        // Both photos sit in the policy's video folder and are recorded for C43 with types AIDPic
        // and IIDPic.
        WatchTestSupport.record("C43", "AID43", "AIDPic", photo(dir, "aid.png").getPath(), null);
        WatchTestSupport.record("C43", "IID43", "IIDPic", photo(dir, "iid.png").getPath(), null);
        // The screen reads the contract id from the contid extra and the state from the state
        // extra.
        Intent intent = new Intent(App.getContext(), DetailInfoActivity.class).putExtra("contid", "C43").putExtra("state", "A");
        DetailInfoActivity activity = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
        TextView insuredName = activity.findViewById(R.id.tv_detail_info_insured_name);
        // Waits for all three loads: three views in the product box, the applicant photo's
        // drawable and the insured's name.
        await(() -> ((LinearLayout) activity.findViewById(R.id.ll_product_info)).getChildCount() == 3
                && activity.ivAppntImage.getDrawable() != null && "李小四".contentEquals(insuredName.getText()));
        assertEquals("240010000000431", ((TextView) activity.findViewById(R.id.tv_detail_info_insure_no)).getText().toString());
        assertEquals("李四", ((TextView) activity.findViewById(R.id.tv_detail_info_insure_name)).getText().toString());
        // The applicant's ID type 4 from insertRecordedPolicy must appear as its certificate
        // label, not as the raw code.
        assertEquals("身份证", ((TextView) activity.findViewById(R.id.tv_detail_info_certificate_type)).getText().toString());
        ImageView insuredPhoto = activity.findViewById(R.id.iv_insured_idcard);
        assertEquals(View.VISIBLE, insuredPhoto.getVisibility());
        assertNotNull(insuredPhoto.getDrawable());
        activity.ivAppntImage.performClick();
        // The click must start BigImgActivity with the applicant photo's path in the url extra.
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(new File(dir, "aid.png").getPath(), big.getStringExtra("url"));
    }
}
