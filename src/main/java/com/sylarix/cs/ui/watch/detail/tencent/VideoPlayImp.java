/*
 * Plays a list of videos in sequence. Local files play through MediaPlayer on a SurfaceView it
 * adds to a FrameLayout; when type is 2, addresses play through TXVodPlayer on a TXCloudVideoView.
 * setVideoPlay picks the type before playVideo, which stops any earlier playback and starts at the
 * first entry, and each end-of-video event moves index on to the next entry. pause, resume and
 * stop act on whichever player exists, and stop also removes the SurfaceViews added to the frame.
 */
package com.sylarix.cs.ui.watch.detail.tencent;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.cs.ui.personinfo.recogniserecorde.WordBean;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放：1 本地文件（MediaPlayer，画在 FrameLayout 里的 SurfaceView 上），2 点播地址（TXVodPlayer）。
 * 列表里的视频依次播放。
 */
public class VideoPlayImp implements MediaPlayer.OnCompletionListener {
    private final Context mContext;
    private final List<String> urls = new ArrayList<>();
    private FrameLayout localView;
    private TXCloudVideoView vodView;
    /**
     * 2 selects TXVodPlayer; any other value, including the default 0, plays local files.
     */
    private int type;
    private int index;
    /**
     * Set only when pause really paused the local player, so resume does not restart one that was
     * stopped or had finished.
     */
    private boolean paused;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private TXVodPlayer vodPlayer;
    private TextView talksView;

    public VideoPlayImp(Context context, FrameLayout view, List list) {
        mContext = context;
        localView = view;
        addUrls(list);
    }

    public VideoPlayImp(Context context, TXCloudVideoView view, List list) {
        mContext = context;
        vodView = view;
        addUrls(list);
    }

    /**
     * Example: [" a.mp4 ", null, "  "] keeps only "a.mp4"; any object is taken by its toString.
     */
    private void addUrls(List list) {
        if (list == null) return;
        for (Object url : list) {
            if (url != null && !url.toString().trim().equals("")) urls.add(url.toString().trim());
        }
    }

    public void setVideoPlay(int type) {
        this.type = type;
    }

    /** 本地播放时在画面上叠加话术，show 为 false 时隐藏 */
    public void setTalks(List<WordBean> talks, boolean show) {
        if (localView == null) return;
        // The overlay is created once, filling the frame with its text at the bottom. playVideo
        // inserts its SurfaceView at index 0, so this view stays above the video.
        if (talksView == null) {
            talksView = new TextView(mContext);
            talksView.setGravity(Gravity.BOTTOM);
            localView.addView(talksView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        StringBuilder text = new StringBuilder();
        if (talks != null) {
            for (WordBean talk : talks) {
                // One title per line; trim drops the final newline, and a null list clears the
                // text.
                text.append(talk.getTitle()).append('\n');
            }
        }
        talksView.setText(text.toString().trim());
        talksView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void playVideo() {
        stop();
        index = 0;
        // With no entries only a toast shows and no player is created.
        if (urls.isEmpty()) {
            Toast.makeText(mContext, "没有可播放的视频", Toast.LENGTH_LONG).show();
            return;
        }
        if (type == 2) {
            vodPlayer = new TXVodPlayer(mContext);
            vodPlayer.setPlayerView(vodView);
            vodPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                    // Only the end event of the current player advances. Example: with three urls,
                    // the end of entry 2 checks 3 < 3 and does nothing, so playback stops after
                    // the last entry.
                    if (event == TXLiveConstants.PLAY_EVT_PLAY_END && player == vodPlayer
                            && index + 1 < urls.size()) {
                        index++;
                        if (player.startPlay(urls.get(index)) != 0) {
                            Toast.makeText(mContext, "视频播放失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onNetStatus(TXVodPlayer player, Bundle status) {
                }
            });
            if (vodPlayer.startPlay(urls.get(0)) != 0) {
                Toast.makeText(mContext, "视频播放失败", Toast.LENGTH_LONG).show();
            }
        } else {
            SurfaceView surfaceView = new SurfaceView(mContext);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    // playLocal can run before the new surface exists, so the player already made
                    // is attached here once the surface is created.
                    if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceHolder = null;
                }
            });
            localView.addView(surfaceView, 0);
            playLocal();
        }
    }

    /**
     * Creates a fresh MediaPlayer for the entry at index and prepares it synchronously. On failure
     * the player is released and set to null and a toast shows; no later entries play.
     */
    private void playLocal() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(urls.get(index));
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(mContext, "视频播放失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the finished player before playLocal replaces it. After the last entry the
        // player is kept, and only stop releases it.
        if (index + 1 < urls.size()) {
            mediaPlayer.release();
            index++;
            playLocal();
        }
    }

    /**
     * The on-demand player is paused unconditionally, the local one only if it is playing, so
     * paused marks exactly what resume must restart.
     */
    public void pause() {
        if (vodPlayer != null) vodPlayer.pause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void resume() {
        if (vodPlayer != null) vodPlayer.resume();
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public void stop() {
        paused = false;
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
            vodPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (localView != null) {
            // Walks the children from the end, so removals do not shift the indexes still to be
            // visited; the talks overlay is kept.
            for (int i = localView.getChildCount() - 1; i >= 0; i--) {
                if (localView.getChildAt(i) instanceof SurfaceView) localView.removeViewAt(i);
            }
        }
    }

    public void release() {
        stop();
    }
}
