// Stand-in for a device that cannot be had here: the TUTK Wi-Fi camera (see the class comment).
package com.tutk.IOTC;

import com.DravoMex.utils.XXTEA;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in camera (the device behind the TUTK stand-in). It has the UID of the setting
 * cs.camera.uid and the AV login cs.camera.user / cs.camera.pwd (default admin/admin). It answers
 * the app's "HL" commands: 10000 with a random challenge, 10002 (the key the app made from the
 * challenge; checked when the setting cs.camera.secret gives the camera's pairing secret) with
 * its info, 10050/10052 with its stream settings, 10092 by setting its clock. After a login that
 * asks for video/audio it streams the H.264 access units of <cs.camera.media>.h264 at its frame
 * rate and the 8 kHz 16-bit mono PCM of <cs.camera.media>.pcm in 40 ms frames, in a loop.
 */
class StandInCamera {
    private static final Map<Integer, StandInCamera> sessions = new ConcurrentHashMap<>();
    private static int nextSid = 1;
    private static List<byte[]> accessUnits;
    private static byte[] pcm;

    final LinkedBlockingQueue<byte[][]> video = new LinkedBlockingQueue<>(100);
    final LinkedBlockingQueue<byte[][]> audio = new LinkedBlockingQueue<>(100);
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final byte[] challenge = new byte[16];
    private final String uid;
    private int bitRate = 100, resolution = 3, fps = 10, horFlip, verFlip;
    private volatile long clockOffsetMs;
    private volatile Thread stream;

    private StandInCamera(String uid) {
        this.uid = uid;
        new SecureRandom().nextBytes(challenge);
    }

    static synchronized int connect(String uid) {
        if (uid == null || !uid.equals(System.getProperty("cs.camera.uid"))) {
            return IOTCAPIs.IOTC_ER_CAN_NOT_FIND_DEVICE;
        }
        int sid = nextSid++;
        sessions.put(sid, new StandInCamera(uid));
        return sid;
    }

    static StandInCamera get(int sid) {
        return sessions.get(sid);
    }

    static void close(int sid) {
        StandInCamera cam = sessions.remove(sid);
        if (cam != null) {
            cam.stopStream();
        }
    }

    static void closeAll() {
        for (Integer sid : sessions.keySet()) {
            close(sid);
        }
    }

    boolean login(String account, String password) {
        return System.getProperty("cs.camera.user", "admin").equals(account)
                && System.getProperty("cs.camera.pwd", "admin").equals(password);
    }

    byte[] takeReply(int timeoutMs) {
        try {
            return replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    /** One "HL" packet: code (2 bytes LE) at 2, data length (4 bytes LE) at 4, data from 16. */
    synchronized void onCommand(byte[] p) {
        if (p.length < 16 || p[0] != 'H' || p[1] != 'L') {
            return;
        }
        int code = (p[2] & 0xFF) | (p[3] & 0xFF) << 8;
        byte[] data = Arrays.copyOfRange(p, 16, p.length);
        switch (code) {
            case 10000: {
                byte[] r = new byte[17];
                r[0] = 0x01;
                System.arraycopy(challenge, 0, r, 1, 16);
                reply(10001, r);
                break;
            }
            case 10002: {
                if (data.length < 22) {
                    return;
                }
                String secret = System.getProperty("cs.camera.secret");
                boolean keyOk = secret == null || Arrays.equals(Arrays.copyOf(data, 16), keyOf(secret));
                boolean withVideo = data[20] == 1, withAudio = data[21] == 1;
                try {
                    JSONObject info = new JSONObject()
                            .put("videoParm", new JSONObject().put("bitRate", "" + bitRate)
                                    .put("resolution", "" + resolution).put("fps", "" + fps))
                            .put("basicInfo", new JSONObject().put("firmware", "3.8.3").put("mac", macOf(uid)))
                            .put("channelResquestResult", new JSONObject().put("video", withVideo ? "1" : "0"));
                    JSONObject res = new JSONObject().put("connectionRes", keyOk ? 1 : 0).put("cameraInfo", info);
                    reply(10003, res.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                if (keyOk) {
                    startStream(withVideo, withAudio);
                }
                break;
            }
            case 10050:
                reply(10051, settings());
                break;
            case 10052:
                if (data.length >= 6) {
                    int br = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
                    // A zero field keeps the current value.
                    if (br != 0) bitRate = br;
                    if (data[2] != 0) resolution = data[2];
                    if (data[3] != 0) fps = data[3];
                    if (data[4] != 0) horFlip = data[4];
                    if (data[5] != 0) verFlip = data[5];
                }
                reply(10053, new byte[]{1});
                break;
            case 10092:
                if (data.length >= 4) {
                    long t = (data[0] & 0xFFL) | (data[1] & 0xFFL) << 8 | (data[2] & 0xFFL) << 16 | (data[3] & 0xFFL) << 24;
                    clockOffsetMs = t * 1000 - System.currentTimeMillis();
                }
                reply(10093, new byte[]{1});
                break;
        }
    }

    /** The key the app derives from the challenge: XXTEA-decrypted with the secret, bytes reversed. */
    private byte[] keyOf(String secret) {
        return reverse(XXTEA.decrypt(reverse(challenge), reverse(secret.getBytes())));
    }

    private byte[] settings() {
        return new byte[]{(byte) bitRate, (byte) (bitRate >> 8), (byte) resolution, (byte) fps, (byte) horFlip, (byte) verFlip};
    }

    private void reply(int code, byte[] data) {
        byte[] p = new byte[16 + data.length];
        p[0] = 'H';
        p[1] = 'L';
        p[2] = (byte) code;
        p[3] = (byte) (code >> 8);
        putInt(p, 4, data.length);
        System.arraycopy(data, 0, p, 16, data.length);
        replies.add(p);
    }

    private synchronized void startStream(final boolean withVideo, final boolean withAudio) {
        if (stream != null || (!withVideo && !withAudio)) {
            return;
        }
        loadMedia();
        stream = new Thread(() -> {
            int vNo = 0, aNo = 0, pcmPos = 0;
            long start = System.currentTimeMillis(), nextVideo = start, nextAudio = start;
            while (stream == Thread.currentThread()) {
                long now = System.currentTimeMillis();
                int clock = (int) ((now + clockOffsetMs) / 1000);
                if (withVideo && now >= nextVideo) {
                    byte[] au = accessUnits.get(vNo % accessUnits.size());
                    vNo++;
                    offer(video, frameInfo(0x4E, isKeyFrame(au) ? 1 : 0, clock, au.length, vNo), au);
                    nextVideo += 1000 / Math.max(1, fps);
                }
                if (withAudio && now >= nextAudio) {
                    byte[] chunk = new byte[640];
                    for (int i = 0; i < chunk.length; i++, pcmPos++) {
                        chunk[i] = pcm[pcmPos % pcm.length];
                    }
                    aNo++;
                    // flags: 8 kHz (0) << 2 | 16 bit (1) << 1 | mono (0)
                    offer(audio, frameInfo(0x8C, 2, clock, chunk.length, aNo), chunk);
                    nextAudio += 40;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "stand-in camera " + uid);
        stream.setDaemon(true);
        stream.start();
    }

    synchronized void stopStream() {
        stream = null;
        video.clear();
        audio.clear();
    }

    private void offer(LinkedBlockingQueue<byte[][]> q, byte[] info, byte[] data) {
        while (!q.offer(new byte[][]{info, data})) {
            q.poll();
        }
    }

    private byte[] frameInfo(int codec, int flags, int timestamp, int length, int frameNo) {
        byte[] info = new byte[32];
        info[0] = (byte) codec;
        info[2] = (byte) flags;
        info[4] = 1;
        putInt(info, 12, timestamp);
        putInt(info, 16, length);
        putInt(info, 20, frameNo);
        putInt(info, 24, resolution);
        putInt(info, 28, frameNo - 1);
        return info;
    }

    private static synchronized void loadMedia() {
        if (accessUnits != null) {
            return;
        }
        String base = System.getProperty("cs.camera.media", "stubs/sdk/com/tutk/IOTC/camera");
        try {
            byte[] h264 = Files.readAllBytes(new File(base + ".h264").toPath());
            pcm = Files.readAllBytes(new File(base + ".pcm").toPath());
            accessUnits = splitAccessUnits(h264);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in camera media " + base, e);
        }
    }

    /** Splits an Annex B stream into access units: a new one starts at an SPS or at a slice after a slice. */
    private static List<byte[]> splitAccessUnits(byte[] s) {
        List<Integer> nals = new ArrayList<>();
        for (int i = 0; i + 3 < s.length; i++) {
            if (s[i] == 0 && s[i + 1] == 0 && (s[i + 2] == 1 || (s[i + 2] == 0 && s[i + 3] == 1))) {
                nals.add(i);
                i += 2;
            }
        }
        List<byte[]> units = new ArrayList<>();
        int start = 0;
        boolean hasSlice = false;
        for (int n : nals) {
            int type = nalType(s, n);
            boolean slice = type == 1 || type == 5;
            if (n > start && (type == 7 || (slice && hasSlice))) {
                units.add(Arrays.copyOfRange(s, start, n));
                start = n;
                hasSlice = false;
            }
            hasSlice |= slice;
        }
        units.add(Arrays.copyOfRange(s, start, s.length));
        return units;
    }

    private static int nalType(byte[] s, int startCode) {
        int i = s[startCode + 2] == 1 ? startCode + 3 : startCode + 4;
        return s[i] & 0x1F;
    }

    private static boolean isKeyFrame(byte[] au) {
        for (int i = 0; i + 3 < au.length; i++) {
            if (au[i] == 0 && au[i + 1] == 0 && au[i + 2] == 1 && (au[i + 3] & 0x1F) == 5) {
                return true;
            }
        }
        return false;
    }

    private static String macOf(String uid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", uid.charAt(i % uid.length()) & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] reverse(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = b[b.length - 1 - i];
        }
        return r;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
