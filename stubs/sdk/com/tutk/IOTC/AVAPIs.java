/*
 * Each call looks up the StandInCamera by its index. A missing camera gives AV_ER_INVALID_SID, and
 * an empty frame queue gives AV_ER_DATANOREADY.
 */
package com.tutk.IOTC;

/**
 * Stand-in for TUTK's AV API (native, served by no registry): the AV channel of a session to
 * StandInCamera. The AV index of a session is its session id.
 */
public class AVAPIs {
    public static final int AV_ER_BUFPARA_MAXSIZE_INSUFF = -20001;
    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_DATANOREADY = -20012;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;

    public static int avInitialize(int channels) {
        return channels;
    }

    public static int avDeInitialize() {
        return 0;
    }

    public static void avClientSetMaxBufSize(int size) {
    }

    public static int avClientStart(int sid, String account, String password, long timeoutSec, int[] servType, int channel) {
        StandInCamera cam = StandInCamera.get(sid);
        if (cam == null) {
            return AV_ER_INVALID_SID;
        }
        // This stub ignores timeoutSec, servType and channel, unlike the TUTK call, which waits up
        // to timeoutSec and writes the device's service type into servType[0].
        return cam.login(account, password) ? sid : AV_ER_WRONG_VIEWACCorPWD;
    }

    public static void avClientStop(int avIndex) {
        StandInCamera cam = StandInCamera.get(avIndex);
        if (cam != null) {
            cam.stopStream();
        }
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int size) {
        StandInCamera cam = StandInCamera.get(avIndex);
        if (cam == null) {
            return AV_ER_INVALID_SID;
        }
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        cam.onCommand(copy);
        return 0;
    }

    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int maxSize, int timeoutMs) {
        StandInCamera cam = StandInCamera.get(avIndex);
        if (cam == null) {
            return AV_ER_INVALID_SID;
        }
        byte[] reply = cam.takeReply(timeoutMs);
        if (reply == null) {
            return AV_ER_TIMEOUT;
        }
        if (reply.length > maxSize) {
            return AV_ER_BUFPARA_MAXSIZE_INSUFF;
        }
        // A fixed type is written here, whereas the TUTK call reports the IO type the device
        // actually sent.
        ioType[0] = 0x0100;
        System.arraycopy(reply, 0, buf, 0, reply.length);
        return reply.length;
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] actualSize, int[] expectedSize,
                                       byte[] frameInfo, int frameInfoSize, int[] actualInfoSize, int[] frameIndex) {
        StandInCamera cam = StandInCamera.get(avIndex);
        if (cam == null) {
            return AV_ER_INVALID_SID;
        }
        return copy(cam.video.poll(), buf, bufSize, actualSize, frameInfo, frameInfoSize, actualInfoSize, frameIndex, expectedSize);
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo, int frameInfoSize, int[] frameIndex) {
        StandInCamera cam = StandInCamera.get(avIndex);
        if (cam == null) {
            return AV_ER_INVALID_SID;
        }
        return copy(cam.audio.poll(), buf, bufSize, null, frameInfo, frameInfoSize, null, frameIndex, null);
    }

    /** frame[0] is the frame info, frame[1] the data. */
    private static int copy(byte[][] frame, byte[] buf, int bufSize, int[] size, byte[] info, int infoSize,
                            int[] actualInfoSize, int[] frameIndex, int[] expected) {
        if (frame == null) {
            return AV_ER_DATANOREADY;
        }
        if (frame[1].length > bufSize || frame[0].length > infoSize) {
            return AV_ER_BUFPARA_MAXSIZE_INSUFF;
        }
        System.arraycopy(frame[0], 0, info, 0, frame[0].length);
        System.arraycopy(frame[1], 0, buf, 0, frame[1].length);
        int frameNo = (frame[0][20] & 0xFF) | (frame[0][21] & 0xFF) << 8 | (frame[0][22] & 0xFF) << 16 | (frame[0][23] & 0xFF) << 24;
        frameIndex[0] = frameNo;
        if (size != null) size[0] = frame[1].length;
        if (expected != null) expected[0] = frame[1].length;
        if (actualInfoSize != null) actualInfoSize[0] = frame[0].length;
        return frame[1].length;
    }
}
