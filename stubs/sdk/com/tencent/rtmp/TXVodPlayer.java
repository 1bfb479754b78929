/*
 * Stand-in for the Tencent LiteAV SDK (not served): a video-on-demand player. Hands the work to
 * Android's MediaPlayer, drawing on a SurfaceView it puts into the TXCloudVideoView; the end of play
 * goes to the listener as PLAY_EVT_PLAY_END.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

public class TXVodPlayer {
    private final Context context;
    private TXCloudVideoView view;
    private MediaPlayer player;
    private boolean paused;
    private ITXVodPlayListener listener;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** 0 when the stream was opened, -1 when it could not be. */
    public int startPlay(String url) {
        stopPlay(true);
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
            return -1;
        }
        if (view != null) {
            SurfaceView surface = new SurfaceView(context);
            surface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (player != null) player.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
            view.addView(surface);
        }
        player.setOnPreparedListener(MediaPlayer::start);
        // Only the end of play reaches the listener in this stub, and onNetStatus is never called,
        // unlike LiteAV, which also reports events such as play begin and progress and sends
        // network status periodically.
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        });
        player.prepareAsync();
        return 0;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        paused = false;
        if (player != null) {
            player.release();
            player = null;
        }
        if (clearLastFrame && view != null) view.removeAllViews();
        return 0;
    }

}
