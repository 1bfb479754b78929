/*
 * Exercises the three pages of the watch tab: not uploaded (listType 0), uploading (1) and
 * uploaded (2). Before each test a temporary directory goes into the cs.stub.store property, the
 * server starts and a signed-in main screen is built; after each test the property is cleared and
 * the server stopped. Local policies come from WatchTestSupport.insertRecordedPolicy, with isdone
 * 0 for the first page and E for the second. Rows and swipe menus are reached by laying lists out
 * by hand and calling private listeners. Results are read back from the lscont and lsrecord tables
 * through ExeSQL, from the stub server's API, or from toasts and dialogs.
 */
package com.sylarix.cs.ui.watch.list.view;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static com.sylarix.cs.login.AccountTestSupport.pressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.ui.watch.WatchTestSupport;
import com.sylarix.cs.ui.watch.detail.tencent.InfoFragment;
import com.sylarix.cs.ui.watch.list.tencent.ListItemFinishBean;
import com.sylarix.cs.ui.watch.list.tencent.UploadItemBean;
import com.sylarix.cs.utils.ExeSQL;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The three lists of the watch tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ContReListFragmentTest {

    private StubServer server;
    private File store;
    private MainActivity activity;
    private final ExeSQL exeSQL = new ExeSQL();

    @Before
    public void setUp() throws Exception {
        // The property is set before the server starts, so the store directory is known to the
        // server; the resume test blocks uploads by creating a file in this directory.
        store = Files.createTempDirectory("stubstore").toFile();
        System.setProperty("cs.stub.store", store.getPath());
        server = EntryTestSupport.startServer();
        activity = WatchTestSupport.startMain(server);
    }

    @After
    public void tearDown() {
        System.clearProperty("cs.stub.store");
        server.stop();
    }

    /** The watch tab opened anew (its lists loaded again), at page listType. */
    private ContReListFragment openTab(int listType) {
        // Removing the watch entry makes page click the tab button again, which rebuilds the tab
        // and reloads every list.
        Constants.fragmentMap.remove("watch");
        return WatchTestSupport.page(activity, listType);
    }

    private static SwipeMenuRecyclerView list(ContReListFragment page) {
        return page.getView().findViewById(R.id.smrv_list);
    }

    /**
     * Lays the list out at 480 by 2000 before reading, so rows added since the last layout are
     * children.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * An empty string here means the contract row is gone, as the delete tests expect.
     */
    private String isDone(String contId) {
        return exeSQL.getOneValue("select isdone from lscont where contid='" + contId + "'");
    }

    /**
     * Registers a 480 height and a 75000 ms duration for the video path, so metadata queries on
     * the zero-byte file return values.
     */
    private File recordPlayable(String contId, String busiNum) throws Exception {
        File video = WatchTestSupport.insertRecordedPolicy(activity, contId, busiNum, "0", "0");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        return video;
    }

    @Test
    public void notUploadedTabListsRecordingWithQualityFlag() throws Exception {
        // The row must show the business number, the passed-quality text and the labelled
        // applicant name.
        WatchTestSupport.insertRecordedPolicy(activity, "C34", "240010000000341", "0", "0");
        SwipeMenuRecyclerView list = list(openTab(0));
        assertEquals("240010000000341", rowText(list, 0, R.id.tv_businum));
        assertTrue(rowText(list, 0, R.id.tv_file_size).contains("智能质检通过"));
        assertEquals("投保人姓名：李四", rowText(list, 0, R.id.tv_appnt_name));
    }

    @Test
    public void pullToRefreshAfterLastRowIsGoneShowsEmptyList() throws Exception {
        WatchTestSupport.insertRecordedPolicy(activity, "C39", "240010000000391", "0", "0");
        ContReListFragment page = openTab(0);
        assertEquals(1, list(page).getAdapter().getItemCount());
        // The row is deleted behind the page's back, and the refresh listener is then called
        // straight from SwipeRefreshLayout's private mListener, as a pull gesture would. The page
        // must reload to zero rows and show its empty view.
        exeSQL.execUpdateSQL("delete from lscont where contid='C39'");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.getView().findViewById(R.id.refresh_layout))).onRefresh();
        assertEquals(0, list(page).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tv_empty_data).getVisibility());
    }

    @Test
    public void deleteRemovesRowsAndFiles() throws Exception {
        File video = WatchTestSupport.insertRecordedPolicy(activity, "C36", "240010000000361", "0", "0");
        SwipeMenuRecyclerView list = list(openTab(0));
        // Menu item 2 of the first row deletes. After confirmation the contract row, its file
        // records and the video folder are gone and the adapter is empty.
        WatchTestSupport.clickMenu(list, 0, 2);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", isDone("C36"));
        assertEquals("0", exeSQL.getOneValue("select count(*) from lsrecord where contid='C36'"));
        assertFalse(video.getParentFile().exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void uploadStoresZipCommitsAndMarksUploaded() throws Exception {
        recordPlayable("C37", "240010000000371");
        // Menu item 1 of the first row uploads; two dialogs must be confirmed before the upload
        // runs.
        WatchTestSupport.clickMenu(list(openTab(0)), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        pressDialog(DialogInterface.BUTTON_POSITIVE); // 上传前提示
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("继续"));
        pressDialog(DialogInterface.BUTTON_POSITIVE); // ping 不可用：网络状况未知，继续上传
        // The upload is finished when isdone becomes 1; remark2 must then be P, and the zip built
        // next to the video folder must be removed.
        await(() -> "1".equals(isDone("C37")));
        assertEquals("P", exeSQL.getOneValue("select remark2 from lscont where contid='C37'"));
        assertFalse(new File(WatchTestSupport.videoFile(activity, "C37").getParent() + ".zip").exists());
        // Reads the server's copy back through its showAll API; the applicant name and a video url
        // containing the contract id show that the commit reached the server.
        JSONObject stored = WatchTestSupport.api(server, "/api/policy/showAll", "{\"contNo\":\"C37\"}");
        assertEquals("true", stored.getString("success"));
        assertEquals("李四", stored.getJSONObject("data").getJSONObject("appnt").getString("name"));
        assertTrue(stored.getJSONObject("data").getJSONObject("video").getString("url").contains("C37"));
    }

    @Test
    public void uploadWithoutVideoIsRefused() throws Exception {
        File video = WatchTestSupport.insertRecordedPolicy(activity, "C37b", "240010000000372", "0", "0");
        // With the video deleted, upload must stop at a toast and leave isdone at 0.
        video.delete();
        WatchTestSupport.clickMenu(list(openTab(0)), 0, 1);
        assertEquals("存在未完成视频录制，请先录制视频，再尝试上传。", ShadowToast.getTextOfLatestToast());
        assertEquals("0", isDone("C37b"));
    }

    @Test
    public void uploadingTabResumesFailedUploadAndReverts() throws Exception {
        recordPlayable("C38", "240010000000381");
        recordPlayable("C38b", "240010000000382");
        // isdone E moves both policies to the uploading page, where each row shows the failed
        // label.
        exeSQL.execUpdateSQL("update lscont set isdone='E' where contid in ('C38','C38b')");
        ContReListFragment uploading = openTab(1);
        SwipeMenuRecyclerView list = list(uploading);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("上传失败", rowText(list, 0, R.id.tv_upload_fail));
        WatchTestSupport.clickMenu(list, 1, 1); // 回退
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the reverted policy is back at isdone 0, the not-uploaded value.
        assertEquals("0", isDone("C38b"));
        File blocker = new File(store, "cos-uploads"); // a file where the object store keeps its parts: this try fails
        assertTrue(blocker.createNewFile());
        WatchTestSupport.clickMenu(list, 0, 0); // 续传
        // Resume sets isdone to U at once, before the continue dialog. After that dialog the
        // blocked store makes the upload fail with a toast naming the business number, and the row
        // shows the failed label again.
        assertEquals("U", isDone("C38"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("继续"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> "投保单240010000000381上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传失败", rowText(list, 0, R.id.tv_upload_fail));
        assertTrue(blocker.delete());
        // Once the blocking file is removed, a second resume reaches the store; with isdone 1 the
        // row leaves the uploading page.
        WatchTestSupport.clickMenu(list, 0, 0); // 续传 again, now reaching the store
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> "1".equals(isDone("C38")));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void uploadingRowAtHundredShowsMerging() throws Exception {
        WatchTestSupport.insertRecordedPolicy(activity, "C40", "240010000000401", "0", "E");
        ContReListFragment page = openTab(1);
        SwipeMenuRecyclerView list = list(page);
        // Reading a row forces a layout, so the adapter has bound that row before its bean is
        // changed.
        rowText(list, 0, R.id.tv_percentage);
        // mUploading holds the beans of the uploading rows. The first bean is marked running at
        // 100 and passed through updateItem, and its row must then show the merging text in place
        // of a percentage.
        UploadItemBean b = page.mUploading.valueAt(0);
        b.running = true;
        b.process = 100;
        page.mUploadingAdapter.updateItem(b);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("合并中", rowText(list, 0, R.id.tv_percentage));
    }

    @Test
    public void uploadedTabPagesServerListAndOpensDetailByState() throws Exception {
        ContReListFragment page = openTab(2);
        SwipeMenuRecyclerView list = list(page);
        // Waits until the uploaded page holds the server's two entries; by then both are also
        // stored locally, the first with state L and the second with isdone 1.
        await(() -> page.uploaded.size() == 2);
        assertEquals("L", exeSQL.getOneValue("select state from lscont where contid='5d1f0c2e-0000-4000-8000-000000000001'"));
        assertEquals("1", isDone("5d1f0c2e-0000-4000-8000-000000000002"));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(1).findViewById(R.id.btn_detail).performClick(); // S: archived
        assertEquals("该单视频已经归档，不可再查看。", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.btn_detail).performClick(); // L: opens the detail
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the detail must put an InfoFragment under watch_info, show it and hide the watch
        // tab.
        assertTrue(Constants.fragmentMap.get("watch_info") instanceof InfoFragment);
        assertEquals(View.VISIBLE, Constants.fragmentMap.get("watch_info").getView().getVisibility());
        assertTrue(Constants.fragmentMap.get("watch").isHidden());
    }

    @Test
    public void updateDataSyncsLocalRows() throws Exception {
        // D1 and D2 exist locally with state A and isdone 1; D3 has no local row.
        WatchTestSupport.insertRecordedPolicy(activity, "D1", "111", "A", "1");
        File kept = WatchTestSupport.insertRecordedPolicy(activity, "D2", "222", "A", "1");
        ContReListFragment uploaded = openTab(2);
        ListItemFinishBean removed = bean("D1", "111", "L", "N", "true");
        ListItemFinishBean renamed = bean("D2", "333", "R", "Y", "false");
        ListItemFinishBean missing = bean("D3", "444", "S", "N", "false");
        // updateData gets three server beans, and two of them come back for display. Afterwards D1
        // (isDel true) has lost its row and folder. D2 has its new business number and state, and
        // its folder is removed. D3 has been added locally with isdone 1.
        List<ListItemFinishBean> shown = uploaded.updateData(Arrays.asList(removed, renamed, missing));
        assertEquals(2, shown.size());
        assertEquals("", isDone("D1"));
        assertFalse(WatchTestSupport.videoFile(activity, "D1").getParentFile().exists());
        assertEquals("333", exeSQL.getOneValue("select businum from lscont where contid='D2'"));
        assertEquals("R", exeSQL.getOneValue("select state from lscont where contid='D2'"));
        assertFalse(kept.getParentFile().exists());
        assertEquals("1", isDone("D3"));
    }

    /**
     * Builds one server list entry with a fixed make date; delFile and isDel are passed as strings
     * because that is what the bean takes.
     */
    private static ListItemFinishBean bean(String contId, String busiNum, String state, String delFile, String isDel) {
        ListItemFinishBean b = new ListItemFinishBean();
        b.setContId(contId);
        b.setBusiNum(busiNum);
        b.setStateFlag(state);
        b.setMakeDate("2026-01-05 10:00:00");
        b.setDelFile(delFile);
        b.setIsDel(isDel);
        return b;
    }
}
