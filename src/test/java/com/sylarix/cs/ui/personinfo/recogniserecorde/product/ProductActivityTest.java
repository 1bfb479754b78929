/*
 * Opens ProductActivity with a comCode extra against a stub server and waits for three
 * product-type tabs to load. It then searches for "附加", picks the single match and fills the
 * premium and period dialog. Finally it checks the result intent carries the risk code, risk name
 * and a JSON product entity. The server is started once for the class and stopped after all its
 * tests, so the sign-in inside the test runs against that same instance.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.product;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sylarix.cs.R;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Products of /api/policy/typename in tabs, search, and the picked risk with premium and periods. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = EntryTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pickedRiskReturnsWithPremiumAndPeriods() throws Exception {
        EntryTestSupport.signInAgent(server);
        Intent intent = new Intent().putExtra("comCode", "24001");
        intent.setClassName("com.sylarix.cs", ProductActivity.class.getName());
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_product_type);
        // The tabs fill after the product list is fetched, so the test polls until all three are
        // present instead of asserting at once.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("示例终身寿险", tabs.getTabAt(0).getText().toString());

        ((EditText) activity.findViewById(R.id.et_input_search)).setText("附加");
        activity.findViewById(R.id.btn_confirm_search).performClick();
        RecyclerView list = activity.findViewById(R.id.vp_lists).findViewById(R.id.smrv_list);
        // Both the adapter count and the laid-out child count must be 1, since getChildAt(0) below
        // needs the row to be laid out, not only counted.
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        // Running the main looper lets the dialog opened by the click show before getLatestDialog
        // picks it up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_mqxj)).setText("1200");
        ((Spinner) dialog.findViewById(R.id.sp_jffs)).setSelection(3);
        ((Spinner) dialog.findViewById(R.id.sp_jfqj)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.et_jfqj)).setText("20");
        ((Spinner) dialog.findViewById(R.id.sp_qj_bxqj)).setSelection(0);
        // Spinner selection callbacks are posted to the main looper, so they must run before the
        // confirm button reads the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_true).performClick();

        // The confirm click finishes the activity directly, so no await is needed here.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("R002", result.getStringExtra("riskCode"));
        assertEquals("附加意外伤害保险", result.getStringExtra("riskName"));
        // productEntity travels as a JSON string and is parsed with fastjson to check each field.
        com.alibaba.fastjson.JSONObject entity = com.alibaba.fastjson.JSON.parseObject(result.getStringExtra("productEntity"));
        assertEquals("R002", entity.getString("riskCode"));
        assertEquals("05", entity.getString("intersectionPayInty"));
        assertEquals("1200", entity.getString("intersectionPrem"));
        assertEquals("20年", entity.getString("intersectionPayEndYear"));
        assertEquals("终身", entity.getString("intersectionInsuYear"));
    }
}
