/*
 * Records one mp4 per Constants.CONTID. This thread encodes queued camera frames to H.264, while a
 * second thread reads the microphone, hands each PCM chunk to TencentAsrStream and encodes it to
 * AAC; both write into one MediaMuxer. A static field holds the single current recording:
 * startMuxer stops any earlier one, addVideoFrameData feeds it camera frames, and stopMuxer clears
 * running and blocks until both encoders drain and the file closes. The muxer starts only after
 * both tracks have reported formats.
 */
package com.sylarix.cs.utils.voice_ai.realtime;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.voice_ai.recordutils.TencentAsrStream;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 实时录制：把摄像头预览帧（NV21）编码为 H.264，把麦克风的声音编码为 AAC，一起写入
 * <media>/VideoRecorder/<CONTID>/<CONTID>.mp4；麦克风的 PCM 同时交给语音识别（TencentAsrStream）
 */
public class MediaMuxerThread extends Thread {
    /**
     * Frames must be NV21 at exactly this size, because the encoder format and nv21ToNv12 both
     * assume it.
     */
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    private static final int FRAME_RATE = 15;
    private static final int SAMPLE_RATE = 16000;
    private static final long TIMEOUT_US = 10000;

    /**
     * The current recording. startMuxer and stopMuxer change it under the class lock;
     * addVideoFrameData reads it without the lock.
     */
    private static MediaMuxerThread muxerThread;

    /**
     * Holds at most 15 frames, one second at FRAME_RATE. offer drops new frames when the queue is
     * full instead of blocking the camera thread.
     */
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>(FRAME_RATE);
    private final String filePath;
    /**
     * volatile because stopMuxer, the video loop and the audio thread all read or write it.
     */
    private volatile boolean running = true;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Read and written only under this object's lock, which the video and audio threads share.
     */
    private boolean muxerStarted;
    private long startNanos;
    /**
     * The last timestamp handed out, so that timestamps from both threads always increase.
     */
    private long lastPts;

    private MediaMuxerThread(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 开始写入当前保单的 mp4；上一次未停止的录制（页面中途退出）先停止
     */
    public static synchronized void startMuxer() {
        // Stopping first blocks until the old file is closed, so two recordings never run at once.
        stopMuxer();
        File folder = new File(videoFolder());
        folder.mkdirs();
        // CONTID is read now, so changing it later does not move this recording.
        muxerThread = new MediaMuxerThread(folder + File.separator + Constants.CONTID + ".mp4");
        muxerThread.start();
    }

    /**
     * 当前保单的视频目录 <media>/VideoRecorder/<CONTID>
     */
    public static String videoFolder() {
        return CommonUtils.getMediaFolderPath(App.getContext()) + File.separator + "VideoRecorder" + File.separator + Constants.CONTID;
    }

    /**
     * 停止并等待文件写完
     */
    public static synchronized void stopMuxer() {
        if (muxerThread == null) {
            return;
        }
        // Clearing running lets the video loop empty its queue, and then both threads send end of
        // stream.
        muxerThread.running = false;
        try {
            muxerThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        muxerThread = null;
    }

    /**
     * 录制中时收下一帧预览画面；编码跟不上时丢帧
     */
    public static void addVideoFrameData(byte[] data) {
        // The static is read once, so a concurrent stop cannot null it between the check and the
        // offer.
        MediaMuxerThread thread = muxerThread;
        if (thread != null && thread.running && data != null) {
            // The array itself is queued, so its contents must not change until it has been
            // encoded.
            thread.frames.offer(data);
        }
    }

    @Override
    public void run() {
        MediaCodec videoCodec = null;
        MediaCodec audioCodec = null;
        Thread audioThread = null;
        try {
            // Timestamps count from here, so the file starts near zero.
            startNanos = System.nanoTime();
            muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
            // Semi-planar 4:2:0 input means a full Y plane followed by interleaved U,V pairs,
            // which is why each NV21 frame is converted first.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // 1280 × 720 × 3 = 2,764,800 bits per second.
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, WIDTH * HEIGHT * 3);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // Requests a key frame every second.
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoCodec.start();
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioCodec.start();
            final MediaCodec audio = audioCodec;
            audioThread = new Thread(() -> recordAudio(audio), "MediaMuxerAudio");
            audioThread.start();
            // After stop, the loop keeps going until the queue is empty, so frames accepted
            // earlier still reach the file. The 20 ms poll lets it notice when running turns
            // false.
            while (running || !frames.isEmpty()) {
                byte[] frame = frames.poll(20, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    encode(videoCodec, nv21ToNv12(frame), true);
                }
            }
            // Sends video end of stream and writes the rest of the video before the audio thread
            // is joined below.
            finish(videoCodec, true);
        } catch (IOException | RuntimeException | InterruptedException e) {
            SinoLog.e("录制失败：" + e);
            // Clearing running on failure also ends the audio loop, so the join in finally
            // returns.
            running = false;
        } finally {
            // Waiting for audio first keeps that thread from using an encoder or muxer after
            // release.
            try {
                if (audioThread != null) {
                    audioThread.join();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            release(videoCodec);
            release(audioCodec);
            if (muxer != null) {
                try {
                    // MediaMuxer's stop is only valid after start, so a muxer that never got both
                    // tracks is only released.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (RuntimeException e) {
                    SinoLog.e("保存视频失败：" + e);
                }
            }
        }
    }

    /**
     * 麦克风：16k 单声道 PCM，交给语音识别并编码
     */
    private void recordAudio(MediaCodec codec) {
        // The record buffer is twice the larger of the platform minimum and 4096 bytes.
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096) * 2);
        // Each read takes up to 1024 samples, 64 ms at 16 kHz.
        short[] pcm = new short[1024];
        try {
            record.startRecording();
            while (running) {
                int n = record.read(pcm, 0, pcm.length);
                // Reads returning zero or an error code are skipped, and polling continues until
                // running is false.
                if (n <= 0) {
                    continue;
                }
                // A copy of just the samples read, because pcm is overwritten by the next read.
                short[] data = new short[n];
                System.arraycopy(pcm, 0, data, 0, n);
                TencentAsrStream.shareInstance().writeByte(data);
                byte[] bytes = new byte[n * 2];
                // Writes little-endian 16-bit bytes, low byte first: the sample 0x1234 becomes
                // 0x34 then 0x12.
                for (int i = 0; i < n; i++) {
                    bytes[2 * i] = (byte) data[i];
                    bytes[2 * i + 1] = (byte) (data[i] >> 8);
                }
                encode(codec, bytes, false);
            }
            // Reached only after running turns false, so audio end of stream is sent once
            // recording stops.
            finish(codec, false);
        } catch (RuntimeException e) {
            SinoLog.e("录音失败：" + e);
        } finally {
            record.release();
        }
    }

    /**
     * 把一段数据送进编码器（缓冲区小于数据时分几次送），再取出已编码的数据写入文件
     */
    private void encode(MediaCodec codec, byte[] data, boolean video) {
        // Every chunk of one piece of data gets the same timestamp, taken before queuing.
        long pts = presentationTime();
        int offset = 0;
        while (offset < data.length) {
            // A negative index means no free input buffer arrived within 10 ms. The drain below
            // moves output along before the next try.
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                buffer.clear();
                // Fills as much as fits: 4096 bytes into a 2048-byte buffer take two passes.
                int n = Math.min(buffer.remaining(), data.length - offset);
                buffer.put(data, offset, n);
                codec.queueInputBuffer(index, 0, n, pts, 0);
                offset += n;
            }
            drain(codec, video);
        }
    }

    private void drain(MediaCodec codec, boolean video) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // A timeout of 0 returns at once. Any negative code other than a format change, such
            // as try-again-later, ends the drain.
            int index = codec.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The encoder reports its output format here, and that is where its track is
                // added.
                addTrack(codec.getOutputFormat(), video);
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is already part of the output format, so its size is set
                    // to zero and writeSample skips it.
                    info.size = 0;
                }
                writeSample(video, codec.getOutputBuffer(index), info);
                codec.releaseOutputBuffer(index, false);
            } else {
                return;
            }
        }
    }

    /**
     * 送入结束标记，并把编码器里剩下的数据全部写入文件
     */
    private void finish(MediaCodec codec, boolean video) {
        int index;
        // Waits for an input buffer, draining output in the meantime so the encoder can free one.
        while ((index = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(codec, video);
        }
        codec.queueInputBuffer(index, 0, 0, presentationTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Loops until the end-of-stream output arrives, writing every sample before it.
        while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(codec.getOutputFormat(), video);
            } else if (out >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                writeSample(video, codec.getOutputBuffer(out), info);
                codec.releaseOutputBuffer(out, false);
            }
        }
    }

    /**
     * Called from both threads, hence synchronized. The second track to arrive starts the muxer,
     * because MediaMuxer takes no tracks after start.
     */
    private synchronized void addTrack(MediaFormat format, boolean video) {
        if (video) {
            videoTrack = muxer.addTrack(format);
        } else {
            audioTrack = muxer.addTrack(format);
        }
        // For example, if video reports first, videoTrack is 0 and audioTrack -1, so there is no
        // start; when audio then gets track 1, the muxer starts.
        if (videoTrack >= 0 && audioTrack >= 0) {
            muxer.start();
            muxerStarted = true;
        }
    }

    /**
     * 两条轨道都就绪前的数据丢弃
     */
    private synchronized void writeSample(boolean video, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Samples that come before start, as well as empty or config samples, are dropped.
        // Position and limit select just the encoded bytes.
        if (muxerStarted && info.size > 0) {
            buffer.position(info.offset);
            buffer.limit(info.offset + info.size);
            muxer.writeSampleData(video ? videoTrack : audioTrack, buffer, info);
        }
    }

    private synchronized long presentationTime() {
        // Microseconds since start, forced at least one above the last value: two calls in the
        // same microsecond give 5000 and 5001.
        lastPts = Math.max(lastPts + 1, (System.nanoTime() - startNanos) / 1000);
        return lastPts;
    }

    private static byte[] nv21ToNv12(byte[] nv21) {
        byte[] nv12 = nv21.clone();
        // The Y plane (1280 × 720 = 921,600 bytes) is kept as is, and after it each V,U pair is
        // swapped to U,V. The i + 1 bound skips an odd trailing byte.
        for (int i = WIDTH * HEIGHT; i + 1 < nv12.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }

    private static void release(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException e) {
                // 未启动
            }
            // Release runs even when stop failed.
            codec.release();
        }
    }
}
