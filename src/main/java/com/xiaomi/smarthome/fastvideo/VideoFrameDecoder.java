package com.xiaomi.smarthome.fastvideo;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Decodes the frames queued by the view and hands the decoded picture to it. Its initial,
 * drawFrame and release run on the view's render thread; subclasses decode (VideoFrameDecoderGPU).
 */
public class VideoFrameDecoder {
    private static final int MAX_FRAMES = 30;
    protected int mVideoWidth;
    protected int mVideoHeight;
    private final VideoGlSurfaceView mVideoGlSurfaceView;
    private final LinkedBlockingQueue<VideoFrame> mFrames = new LinkedBlockingQueue<>(MAX_FRAMES);
    private volatile boolean mFFMPEGDecoder = false;

    public VideoFrameDecoder(VideoGlSurfaceView videoGlSurfaceView) {
        mVideoGlSurfaceView = videoGlSurfaceView;
    }

    public void initial() {
        mFrames.clear();
    }

    public void release() {
        mFrames.clear();
    }

    public void drawFrame() {
    }

    public VideoGlSurfaceView getVideoGlSurfaceView() {
        return mVideoGlSurfaceView;
    }

    public void setPhoto(Photo photo) {
        mVideoGlSurfaceView.setPhoto(photo);
    }

    /** The hardware path failed: from now on the view's software (FFMPEG) decoder takes the frames. */
    public void enableFFMPEGDecoder() {
        mFFMPEGDecoder = true;
        requestRender();
    }

    boolean isFFMPEGDecoder() {
        return mFFMPEGDecoder;
    }

    public void requestRender() {
        mVideoGlSurfaceView.requestRender();
    }

    public VideoFrame takeVideoFrame() throws InterruptedException {
        return mFrames.take();
    }

    VideoFrame pollVideoFrame() {
        return mFrames.poll();
    }

    boolean putVideoFrame(VideoFrame frame) {
        return mFrames.offer(frame);
    }

    boolean isBufferFull() {
        return mFrames.remainingCapacity() == 0;
    }
}
