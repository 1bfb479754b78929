/*
 * Holds one frame as passed to VideoView.drawVideoFrame. size is the count of bytes in data that
 * VideoGlSurfaceView hands to the software decoder, together with timeStamp.
 */
package com.xiaomi.smarthome.fastvideo;

/** One encoded video frame; codeType 1 is H.264 (the default), 2 is HEVC. */
public class VideoFrame {
    public byte[] data;
    public int num;
    public int size;
    public int width;
    public int height;
    public long timeStamp;
    public boolean isIFrame;
    public int codeType = 1;

    public VideoFrame(byte[] data, int num, int size, int width, int height, long timeStamp, boolean isIFrame) {
        this.data = data;
        this.num = num;
        this.size = size;
        this.width = width;
        this.height = height;
        this.timeStamp = timeStamp;
        this.isIFrame = isIFrame;
    }
}
