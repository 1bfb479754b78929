/*
 * Hardware-decodes H.264/HEVC frames with MediaCodec into a SurfaceTexture bound to an external
 * OES texture, then redraws each new image into an ordinary photo for display. initial() runs the
 * GL setup, creates the external texture, then starts the decode worker, whose doInitial wraps
 * that texture in the SurfaceTexture and Surface the codec renders into. The worker pulls frames,
 * feeds the codec and releases each output to the Surface. The frame-available callback sets
 * updateSurface and requests a render, and drawFrame then latches the image, applies the transform
 * matrix through the filter and passes the result to setPhoto. Exceptions on either path call
 * enableFFMPEGDecoder.
 */
package com.xiaomi.smarthome.fastvideo;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

@TargetApi(16)
public class VideoFrameDecoderGPU extends VideoFrameDecoder {
    private static final String TAG = "VideoGPU";
    /**
     * Destination photo sized to the decoded video; created on the first drawn frame and then
     * resized in place with updateSize.
     */
    Photo mPhoto;
    GlslFilter mTextureFilter;
    /**
     * Wraps the external texture id with the size seen on the first drawn frame; later size
     * changes do not rebuild it.
     */
    Photo mTexturePhoto;
    int mSurfaceTextureId;
    volatile VideoDecodeThread mVideoDecodeThread;

    boolean DEBUG_ENABLE = false;
    /**
     * Set by the frame-available callback and cleared by drawFrame on the render thread; volatile
     * so each thread sees the other's write.
     */
    volatile boolean updateSurface = false;
    /**
     * 4x4 texture transform (16 floats) filled by SurfaceTexture.getTransformMatrix and handed to
     * the filter on each frame.
     */
    float[] mTextureMatrix = new float[16];
    public VideoFrameDecoderGPU(VideoGlSurfaceView videoGlSurfaceView) {
        super(videoGlSurfaceView);
    }

    /**
     * Issues GL calls, so it must run on the thread owning the GL context. The texture is created
     * before the worker starts because the worker's doInitial reads it through
     * getSurfaceTextureId.
     */
    public void initial() {
        super.initial();
        mTextureFilter = new GlslFilter(getVideoGlSurfaceView().getContext());
        mTextureFilter.setType(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mTextureFilter.initial();

        mSurfaceTextureId = RendererUtils.createTexture();

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mSurfaceTextureId);
        RendererUtils.checkGlError("glBindTexture mTextureID");
        // Can't do mipmapping with an external texture source
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        // Clamp to edge is the only option
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        updateSurface = false;
        RendererUtils.checkGlError("surfaceCreated");

        mVideoDecodeThread = new VideoDecodeThread();
        mVideoDecodeThread.start();
    }

    /**
     * The worker is stopped asynchronously; its doRelease releases the SurfaceTexture, Surface and
     * codec, while this method deletes the texture and frees the photos.
     */
    public void release() {
        super.release();
        if (mVideoDecodeThread != null) {
            mVideoDecodeThread.stopThreadAsyn();
            mVideoDecodeThread = null;
        }
        RendererUtils.clearTexture(mSurfaceTextureId);
        mTexturePhoto = null;
        mTextureFilter.release();
        if (mPhoto != null) {
            mPhoto.clear();
            mPhoto = null;
        }
    }

    public void drawFrame() {
        super.drawFrame();
        try {
            // The flag is cleared before processing, so a frame that arrives meanwhile sets it
            // again and is drawn on the next render.
            if (updateSurface) {
                updateSurface = false;
                if (mVideoDecodeThread == null) {
                    return;
                }
                int videoWith = mVideoDecodeThread.getVideoWidth();
                int videoHeight = mVideoDecodeThread.getVideoHeight();
                // Both sizes stay 0 until the worker has dequeued its first output buffer, so
                // nothing is drawn before then.
                if (videoWith == 0 || videoHeight == 0) {
                    return;
                }
                if (mPhoto == null) {
                    mPhoto = Photo.create(videoWith, videoHeight);
                }else {
                    mPhoto.updateSize(videoWith, videoHeight);
                }
                if (mTexturePhoto == null) {
                    mTexturePhoto = new Photo(mSurfaceTextureId, videoWith, videoHeight);
                }
                // updateTexImage latches the newest decoded image into the external texture and
                // must run on the GL thread. The matrix it yields tells the filter how to sample
                // that texture.
                mVideoDecodeThread.updateSurfaceTexture(mTextureMatrix);
                mTextureFilter.updateTextureMatrix(mTextureMatrix);
                mTextureFilter.process(mTexturePhoto, mPhoto);
                setPhoto(mPhoto);
            }
        } catch (Exception e) {
            // Any failure while drawing hands decoding over to the FFmpeg path.
            enableFFMPEGDecoder();
        }
    }

    int getSurfaceTextureId() {
        return mSurfaceTextureId;
    }

    class VideoDecodeThread extends WorkThread {
        private static final int DEQUEUE_INPUT_TIMEOUT = 2000;
        private static final int DEQUEUE_OUTPUT_TIMEOUT = 2000;
        private MediaCodec decoder;
        private ByteBuffer[] inputBuffers;
        AndroidH264DecoderUtil.DecoderProperties mDecoderProperties;
        int mWidth;
        int mHeight;
        int mCodeType;
        VideoFrame mRemainFrame;
        Surface mSurface;
        SurfaceTexture mSurfaceTexture;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        volatile boolean mInitialError = false;
        public VideoDecodeThread() {
            super("VideoDecodeThread");
            Log.d(TAG, "VideoDecodeThread start");
        }

        public synchronized int getVideoWidth() {
            return mVideoWidth;
        }

        public synchronized int getVideoHeight() {
            return mVideoHeight;
        }

        /**
         * Handles one frame per call: take a frame (a leftover first), recreate the codec if
         * needed, queue the frame, then drain output until the codec has nothing ready. Every path
         * returns 0.
         */
        protected int doRepeatWork() throws InterruptedException {
            if (!mIsRunning) {
                return 0;
            }
            VideoFrame frame = null;
            // A frame that found no free input buffer last time is retried before a new one is
            // taken, so frames stay in order.
            if (mRemainFrame != null) {
                frame = mRemainFrame;
                mRemainFrame = null;
            } else {
                frame = takeVideoFrame();
            }
            if (!mIsRunning) {
                return 0;
            }
            long curtime = System.currentTimeMillis();
            if (frame == null || frame.data == null) {
                return 0;
            }

            // Once configuration has failed, frames are dropped here; only doInitial clears the
            // flag.
            if (mInitialError)
                return 0;

            try {
                // Recreate the decoder when there is none or the frame size or codec type changed
                if (decoder == null || (frame.width != mWidth || frame.height != mHeight
                        || frame.codeType != mCodeType)) {
                    Log.d(TAG, "release media decoder, isIFrame:"+ frame.isIFrame + " ("+mWidth+","+mHeight+")-->("+frame.width+","+frame.height+")");
                    mWidth = frame.width;
                    mHeight = frame.height;
                    mCodeType = frame.codeType;
                    releseMediaDecode();
                    configureMediaDecode(mWidth, mHeight, frame.codeType);
                }
                // configureMediaDecode leaves the decoder null when creation or configuration
                // throws.
                if (decoder == null) {
                    return 0;
                }
                Long time = System.currentTimeMillis();
                // MediaCodec timeouts are in microseconds, so 2000 waits at most 2 ms.
                int inputBufIndex = decoder.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT);
                if (DEBUG_ENABLE)
                    Log.e("VideoFrameGPU","dequeueInputBuffer - "+(System.currentTimeMillis() - time));
                if (inputBufIndex >= 0) {
                    ByteBuffer dstBuf;
                    // Below API 21 the buffer array cached by configureMediaDecode is used; later
                    // versions fetch each buffer by index.
                    if (Build.VERSION.SDK_INT < 21) {
                        dstBuf = inputBuffers[inputBufIndex];
                    } else {
                        dstBuf = decoder.getInputBuffer(inputBufIndex);
                    }
                    ((Buffer) dstBuf).rewind();
                    // rewind moves the position to 0, so the frame is written from the start. A
                    // frame larger than the buffer throws and lands in the catch below.
                    dstBuf.put(frame.data, 0, frame.size);
                    time = System.currentTimeMillis();
                    // Presentation time is the current wall clock, not a frame timestamp.
                    decoder.queueInputBuffer(inputBufIndex, 0, frame.size, System.currentTimeMillis(), 0);
                    if (DEBUG_ENABLE)
                        Log.e("VideoFrameGPU", "queueInputBuffer - " +(System.currentTimeMillis() - time));
                } else {
                    if (DEBUG_ENABLE)
                    Log.e("VideoFrameDecoder", "dequeue input buffer time out");
                    // No input buffer within the timeout: keep the frame for the next call and
                    // still drain output, which frees buffers.
                    mRemainFrame = frame;
                }
                time = System.currentTimeMillis();
                // Each ready output is released with render true, which pushes it to the Surface
                // and fires onFrameAvailable. Any other negative code, such as
                // INFO_TRY_AGAIN_LATER after 2 ms with no output, ends this call.
                while (mIsRunning) {
                    long t = System.currentTimeMillis();
                    int res = decoder.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_TIMEOUT);
                    if (DEBUG_ENABLE)
                        Log.e("VideoFrameGPU", "queueOutputBuffer - "+(System.currentTimeMillis() - t));
                    if (res >= 0) {
                        MediaFormat outformat = decoder.getOutputFormat();

                        // Published for drawFrame through the synchronized getters.
                        mVideoWidth = outformat.getInteger("width");
                        mVideoHeight = outformat.getInteger("height");
                        decoder.releaseOutputBuffer(res, true);
                    } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // keep draining output
                    } else {
                        if (DEBUG_ENABLE)
                            Log.e("VideoFrameGPU", "total dequeueOutBuffer - "+(System.currentTimeMillis() - time));
                        return 0;
                    }
                }
            } catch (Exception e) {
                enableFFMPEGDecoder();
                e.printStackTrace();
            }
            return 0;
        }

        protected void doInitial() {
            Log.d(TAG, "doInitial");
            // Zero sizes plus a null decoder make the first frame trigger codec creation.
            mWidth = 0;
            mHeight = 0;
            int surfaceId = getSurfaceTextureId();
            mSurfaceTexture = new SurfaceTexture(surfaceId);
            mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    // The callback only flags the new image and asks for a render; latching it
                    // needs the GL thread and happens in drawFrame.
                    updateSurface = true;
                    requestRender();
                }
            });
            mSurface = new Surface(mSurfaceTexture);
            mInitialError = false;
        }

        protected void doRelease() {
            Log.d(TAG, "doRelease");
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurface.release();
            releseMediaDecode();
            Log.d(TAG, "VideoDecodeThread stop");
        }


        /**
         * Type 1 selects "video/avc" and type 2 "video/hevc". Because the codec is configured with
         * mSurface, decoded frames go to the SurfaceTexture rather than to output byte buffers. On
         * any exception it marks mInitialError, frees the codec and switches to FFmpeg.
         */
        void configureMediaDecode(int width, int height, int type) {
            Log.d(TAG, "configureMediaDecode width:" + width + " height:" + height);
            String videoType = null;
            try {
                switch (type) {
                    case 1:
                        videoType = "video/avc";
                        break;
                    case 2:
                        videoType = "video/hevc";
                        break;
                }
                // Supplies both the codec name to instantiate and the color format placed in the
                // format.
                AndroidH264DecoderUtil.DecoderProperties property = AndroidH264DecoderUtil.findAVCDecoder(videoType);
                MediaFormat format = MediaFormat.createVideoFormat(videoType, width, height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, property.colorFormat);
                Log.d(TAG, "Codec Name--------" + property.codecName + "Codec Format--------" + property.colorFormat);
                try {
                    decoder = MediaCodec.createByCodecName(property.codecName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                decoder.configure(format, mSurface, null, 0);
                decoder.start();
                if (Build.VERSION.SDK_INT < 21) {
                    inputBuffers = decoder.getInputBuffers();
                }
            } catch (Exception e) {
                Log.e(TAG, "configureMediaDecode", e);
                mInitialError = true;
                releseMediaDecode();
                enableFFMPEGDecoder();
            }
        }

        /**
         * stop and release sit in separate try blocks so a failing stop still reaches release. The
         * decoder reference is cleared only when release succeeds.
         */
        void releseMediaDecode() {
            Log.d(TAG, "releseMediaDecode");
            if (decoder != null ) {
                try {
                    decoder.stop();
                } catch (Exception e) {
                    Log.d(TAG, "Stop decoder error" + e.getMessage());
                }
                try {
                    decoder.release();
                    decoder = null;
                    Log.d(TAG, "Release decoder success");
                } catch (Exception e) {
                    Log.d(TAG, "Release decoder error" + e.getMessage());
                }
            }
        }

        /**
         * Called from drawFrame on the GL thread. It does nothing until doInitial has created the
         * SurfaceTexture.
         */
        public void updateSurfaceTexture(float[] mtx) {
            if (mSurfaceTexture == null) {
                return;
            }
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mtx);
        }
    }
}
