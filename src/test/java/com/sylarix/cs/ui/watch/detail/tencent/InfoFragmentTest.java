/*
 * Tests the recording detail fragment of the watch tab, which the main screen keeps in
 * Constants.fragmentMap under watch_info. Each test starts a stub server and a fresh signed-in
 * main screen. The detail is reached in one of three ways: through the first list after inserting
 * a local policy, through the third list from server data, or by adding the fragment by hand with
 * arguments. Playback is checked by reading private player fields by reflection and asking the
 * Robolectric media shadow what it plays.
 */
package com.sylarix.cs.ui.watch.detail.tencent;

import static com.sylarix.cs.login.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.ui.personinfo.EntryTestSupport;
import com.sylarix.cs.ui.watch.WatchTestSupport;
import com.sylarix.cs.utils.ExeSQL;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The recording detail (local or from the server), playback, re-record and re-upload. */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    /**
     * A contract id that the stub server's uploaded list also contains; ContReListFragmentTest
     * finds it there with state L.
     */
    private static final String SERVER_L = "5d1f0c2e-0000-4000-8000-000000000001";
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = EntryTestSupport.startServer();
        activity = WatchTestSupport.startMain(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lays the list out by hand at 480 by 2000 so its rows exist as child views for getChildAt.
     */
    private RecyclerView tab(int listType) {
        RecyclerView list = WatchTestSupport.page(activity, listType).getView().findViewById(R.id.smrv_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Null until a detail has been opened.
     */
    private InfoFragment info() {
        return (InfoFragment) Constants.fragmentMap.get("watch_info");
    }

    private String text(int id) {
        return ((TextView) info().getView().findViewById(id)).getText().toString();
    }

    /** Opens the recorded, not yet uploaded policy from the first list. */
    private File openLocalDetail(String contId) throws Exception {
        // State 0 and isDone 0 put the policy in the first list, so it is row 0 of tab(0).
        File video = WatchTestSupport.insertRecordedPolicy(activity, contId, "240010000000401", "0", "0");
        RecyclerView list = tab(0);
        // The row click goes through the list's private item listener, and idling then runs the
        // fragment transaction it starts.
        WatchTestSupport.clickRow((SwipeMenuRecyclerView) list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The local video box turns visible only after the local data is loaded, so the wait ends
        // only on a filled detail.
        await(() -> info() != null && info().getView() != null
                && info().getView().findViewById(R.id.info_localvideo_content).getVisibility() == View.VISIBLE);
        return video;
    }

    @Test
    public void localDetailShowsApplicantAndPlaysVideo() throws Exception {
        File video = openLocalDetail("C40");
        assertEquals("李四", text(R.id.info_wordlayout_insure_content));
        assertEquals("李小四", text(R.id.infor_wordlayout_insured_content));
        // Registers a 75000 ms duration for the file path so the shadow player can prepare it,
        // since the file holds only zero bytes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(75000, 0));
        info().getView().findViewById(R.id.info_videopaly_content).performClick();
        // InfoFragment keeps its VideoPlayImp in the private field play, and VideoPlayImp keeps
        // its MediaPlayer in mediaPlayer; both are read by reflection.
        Field play = InfoFragment.class.getDeclaredField("play");
        play.setAccessible(true);
        Field player = VideoPlayImp.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) player.get(play.get(info()));
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(mediaPlayer).getDataSource());
    }

    @Test
    public void onlineVideosArePlayedOneAfterAnother() throws Exception {
        // Each URL gets 1000 ms of media info so it can be prepared and played to its end.
        String u1 = "http://vod.example/1.mp4", u2 = "http://vod.example/2.mp4";
        for (String u : new String[]{u1, u2}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(u), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        VideoPlayImp p = new VideoPlayImp(activity, new TXCloudVideoView(activity), Arrays.asList(u1, u2));
        p.setVideoPlay(2);
        p.playVideo();
        // With two 1000 ms clips, 1500 ms of idled main-looper time lies past the end of the
        // first, so the player inside vodPlayer must already hold the second URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Field vod = VideoPlayImp.class.getDeclaredField("vodPlayer");
        vod.setAccessible(true);
        Field player = TXVodPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) player.get(vod.get(p));
        assertEquals(DataSource.toDataSource(u2), shadowOf(mediaPlayer).getDataSource());
    }

    @Test
    public void uploadedDetailLoadsPolicyAndReviewReasonFromServer() throws Exception {
        RecyclerView list = tab(2);
        await(() -> list.getAdapter().getItemCount() == 3); // two policies and the load-more footer
        // The list is laid out again after loading, because rows added since the last layout are
        // not yet children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The first row's detail button opens the detail, which fetches the policy and its review
        // reason from the server.
        list.getChildAt(0).findViewById(R.id.btn_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> text(R.id.info_wordlayout_insure_content).equals("王小明")
                && text(R.id.tv_reason).contains("犹豫期"));
        assertEquals("王小红", text(R.id.infor_wordlayout_insured_content));
        assertEquals("整改", ((TextView) info().getView().findViewById(R.id.btn_re_record)).getText().toString());
    }

    @Test
    public void reRecordStartsRecordingOfTheSamePolicy() throws Exception {
        openLocalDetail("C41");
        // Re-record asks for confirmation; after the positive press, the recording screen must
        // start for the same policy with work type I, and Constants.CONTID must name that
        // contract.
        info().getView().findViewById(R.id.btn_re_record).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecogniseRecordeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("I", started.getStringExtra("work_type"));
        assertEquals("C41", Constants.CONTID);
    }

    @Test
    public void sampledPolicyIsSentBackToTheFirstList() throws Exception {
        // Inserts the server-known policy locally with state Z and isDone 1 and makes it the
        // current contract. The detail is then opened by hand with FINISH_OR_NOT, DAI_OR_YI set to
        // Y, and RELOAD in its arguments.
        WatchTestSupport.insertRecordedPolicy(activity, SERVER_L, "240010000000101", "Z", "1");
        Constants.CONTID = SERVER_L;
        Bundle args = new Bundle();
        args.putBoolean("FINISH_OR_NOT", true);
        args.putString("DAI_OR_YI", "Y");
        args.putBoolean("RELOAD", true);
        // Opens the watch tab first so that fragmentMap has a watch fragment to hide.
        tab(2);
        InfoFragment detail = new InfoFragment();
        detail.setArguments(args);
        Constants.fragmentMap.put("watch_info", detail);
        // watch_info_back is pointed at the watch tab; the transaction then hides that tab and
        // adds the detail into the main content area.
        Constants.fragmentMap.put("watch_info_back", Constants.fragmentMap.get("watch"));
        activity.getSupportFragmentManager().beginTransaction().hide(Constants.fragmentMap.get("watch"))
                .add(R.id.ll_fragment_content, detail, "watch_info").commit();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !text(R.id.info_wordlayout_insure_content).isEmpty()); // shown once the server's copy is saved
        View reload = detail.getView().findViewById(R.id.btn_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // Reload must set isdone back to 0, after which the first list shows the policy by its
        // business number.
        reload.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", new ExeSQL().getOneValue("select isdone from lscont where contid='" + SERVER_L + "'"));
        RecyclerView list = tab(0);
        assertEquals("240010000000101", ((TextView) list.getChildAt(0).findViewById(R.id.tv_businum)).getText().toString());
    }
}
