/*
 * Set-up helpers for the watch-tab tests. startMain signs an agent in against the stub server and
 * builds a fresh MainActivity, and page opens the watch tab and returns the list page for a tab
 * index. insertRecordedPolicy and record write a recorded policy into the local tables and put a
 * zero-filled video on disk. clickRow and clickMenu call the swipe list's private click listeners
 * by reflection, and api posts JSON to the stub server. State is shared through Constants:
 * fragmentMap holds the shown fragments, and Operator and token come from sign-in. So Operator
 * must be set, by sign-in or by hand, before a policy is inserted, and sign-in must come before
 * api.
 */
package com.sylarix.cs.ui.watch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSInsuredDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.ui.watch.list.view.ContReListFragment;
import com.sylarix.cs.ui.watch.list.view.NewContListFragement;
import com.sylarix.cs.utils.CommonUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeSwitch;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/** Shared set-up of the watch-tab tests: the main screen, its list pages, a recorded policy in the local DB and swipe-menu clicks. */
public final class WatchTestSupport {

    /**
     * Not instantiable; every helper is static.
     */
    private WatchTestSupport() {
    }

    /** The signed-in agent's main screen in a fresh app (no screens left from an earlier test), with the tencent player. */
    public static MainActivity startMain(StubServer server) throws Exception {
        // Sign-in runs first so the main screen starts as the signed-in agent.
        EntryTestSupport.signInAgent(server);
        // fragmentMap is static, so clearing it drops fragments kept from an earlier test and lets
        // page build the watch tab anew.
        Constants.fragmentMap.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit writes the player choice at once, so it is in place before a test opens playback.
        activity.getSharedPreferences("config", 0).edit().putString("video", "tencent").commit();
        return activity;
    }

    /** Page listType of the watch tab, selected (the tab is opened when it isn't). */
    public static ContReListFragment page(MainActivity activity, int listType) {
        // The watch entry exists only once the tab has been opened; clicking the bottom button and
        // idling the main looper creates it.
        if (Constants.fragmentMap.get("watch") == null) {
            activity.findViewById(R.id.btn_watch).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        NewContListFragement watch = (NewContListFragement) Constants.fragmentMap.get("watch");
        ((TabLayout) watch.getView().findViewById(R.id.tab_layout)).getTabAt(listType).select();
        // Idling lets the tab selection attach its child page before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        // Each child page carries its listType in its arguments, and the page whose value equals
        // the requested one is returned; for example, listType 2 selects the third tab and returns
        // the page holding listType 2.
        for (Fragment f : watch.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("listType") == listType) return (ContReListFragment) f;
        }
        // Reached when no child fragment carries the requested listType.
        throw new AssertionError("no page " + listType);
    }

    /** The video file of a recorded policy: <media>/VideoRecorder/<contId>/<contId>.mp4 */
    public static File videoFile(Context context, String contId) {
        // Example: contId C40 gives <media>/VideoRecorder/C40/C40.mp4; the deletion checks in the
        // list tests look at this file's parent folder.
        return new File(CommonUtils.getMediaFolderPath(context) + "/VideoRecorder/" + contId, contId + ".mp4");
    }

    /** A policy as the recording screens leave it: contract, applicant, insured, video (20 kB), a passed screenshot. */
    public static File insertRecordedPolicy(Context context, String contId, String busiNum, String state, String isDone) throws Exception {
        // Only contId, busiNum, state and isDone come from the caller; every other column of the
        // contract row is fixed test data.
        LSContDB cont = new LSContDB();
        cont.setContId(contId);
        cont.setBusiNum(busiNum);
        cont.setComCode("24001");
        cont.setRiskType("R001");
        cont.setScanDate("2026-01-05");
        cont.setScanTime("10:00:00");
        cont.setMakeDate("2026-01-05");
        // Taken from Constants.Operator, so that value must be set before the call.
        cont.setOperator(Constants.Operator);
        cont.setState(state);
        cont.setIsDone(isDone);
        cont.setremark1("");
        cont.setremark2("N");
        cont.setremark4("");
        cont.setremark6("");
        cont.setremark7("");
        cont.setremark8("I");
        cont.setremark9("安心终身寿险,附加意外险");
        cont.insert();
        LSAppntDB appnt = new LSAppntDB();
        appnt.setContNo(contId);
        appnt.setAppntNo("A" + contId);
        appnt.setAppntName("李四");
        appnt.setAppntSex("0");
        appnt.setAppntBirthday("1980-01-01");
        appnt.setIDType("4");
        appnt.setIDNo("110101198001010010");
        appnt.setAddressNo("北京市示例路1号");
        appnt.insert();
        LSInsuredDB insured = new LSInsuredDB();
        insured.setContNo(contId);
        insured.setInsuredNo("I" + contId);
        insured.setName("李小四");
        insured.setSex("1");
        insured.setBirthday("2010-06-01");
        insured.setIDType("4");
        insured.setIDNo("110101201006010021");
        insured.setAddressNo("北京市示例路1号");
        insured.insert();
        // The video is 20000 zero bytes: it exists and has a size but holds no stream, so tests
        // that play it or read its metadata register that information with the Robolectric shadows
        // themselves.
        File video = videoFile(context, contId);
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[20000]);
        // File ids are V or S followed by contId; the video record gets no quality value, while
        // the screenshot record gets Y in remark3.
        record(contId, "V" + contId, "video", video.getPath(), null);
        record(contId, "S" + contId, "ScreenShoot", new File(video.getParentFile(), "s1.jpg").getPath(), "Y");
        return video;
    }

    /**
     * Adds one file record of a policy; quality goes to remark3 and may be null.
     */
    public static void record(String contId, String fileId, String type, String path, String quality) {
        LSRecordDB record = new LSRecordDB();
        record.setFileId(fileId);
        record.setContId(contId);
        record.setFilePath(path);
        // The regex removes everything from the first dot: /x/s1.jpg gives s1, and a.b.jpg gives
        // a.
        record.setFileName(new File(path).getName().replaceFirst("\\..*$", ""));
        // Type video gives file type mp4 and a duration of 75; any other type gives jpg and an
        // empty duration.
        record.setFileType(type.equals("video") ? "mp4" : "jpg");
        record.setOperationType(type);
        record.setIsLocal("D");
        record.setRecordDuration(type.equals("video") ? "75" : "");
        record.setRecordStartTiem("2026-01-05 10:01:00");
        record.setremark3(quality);
        record.insert();
    }

    /** Taps the row at position, as the list's item click does. */
    public static void clickRow(SwipeMenuRecyclerView list, int position) throws Exception {
        // Calls the list's private item listener with the child view at position, so the row must
        // already be laid out. position serves as both child index and adapter position, which
        // match while the list is not scrolled.
        Field f = SwipeMenuRecyclerView.class.getDeclaredField("mSwipeItemClickListener");
        f.setAccessible(true);
        ((SwipeItemClickListener) f.get(list)).onItemClick(list.getChildAt(position), position);
    }

    /** Clicks menu item menuPosition of the row at adapterPosition, as the opened swipe menu does. */
    public static void clickMenu(SwipeMenuRecyclerView list, int adapterPosition, int menuPosition) throws Exception {
        Field f = SwipeMenuRecyclerView.class.getDeclaredField("mSwipeMenuItemClickListener");
        f.setAccessible(true);
        SwipeMenuItemClickListener listener = (SwipeMenuItemClickListener) f.get(list);
        // Every boolean method of this proxy answers true and every other method null, so the
        // bridge treats its menu as open.
        SwipeSwitch open = (SwipeSwitch) Proxy.newProxyInstance(SwipeSwitch.class.getClassLoader(),
                new Class<?>[]{SwipeSwitch.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? true : null);
        // The bridge's constructor is not public. It is built with the right-side direction and
        // the menu position, and the adapter position is then written into its private field
        // because the constructor takes none.
        Constructor<SwipeMenuBridge> c = SwipeMenuBridge.class.getDeclaredConstructor(int.class, int.class, SwipeSwitch.class, View.class);
        c.setAccessible(true);
        SwipeMenuBridge bridge = c.newInstance(SwipeMenuRecyclerView.RIGHT_DIRECTION, menuPosition, open, list);
        Field p = SwipeMenuBridge.class.getDeclaredField("mAdapterPosition");
        p.setAccessible(true);
        p.set(bridge, adapterPosition);
        // The listener receives the bridge just as a tap on the opened menu item would deliver it.
        listener.onItemClick(bridge);
    }

    /** Calls the stub API as the signed-in agent. */
    public static JSONObject api(StubServer server, String path, String json) throws Exception {
        // Posts to the server url followed by /mid and the path, for example
        // .../mid/api/policy/showAll, using the bearer token that sign-in left in Constants.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/mid" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + Constants.token);
        // The body is written before the response is read. getInputStream throws for an error
        // status, so a failed call surfaces as an exception rather than as JSON.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
