/*
 * Checks packet building in CamCommand, header parsing and validation in CamProtocolUtils, and
 * reply handling in CommandTreatment, which updates the ConnectControl singleton and posts
 * messages to a handler. Payload bytes are compared after the HEAD_LENGTH header.
 */
package com.DravoMex.CameraAPI.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.DravoMex.CameraAPI.connection.ConnectControl;
import com.DravoMex.Obj.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CamProtocolTest {

    private static byte[] dataOf(byte[] packet) {
        // Assumes the packet is at least HEAD_LENGTH bytes long.
        return Arrays.copyOfRange(packet, CamProtocolUtils.HEAD_LENGTH, packet.length);
    }

    @Test
    public void commandsCarryTheirFieldsAfterTheHeader() {
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) key[i] = (byte) i;
        byte[] auth = CamCommand.K10002_connectAuth(key, "ab", true, false);
        CamProtocolUtils p = CamProtocolUtils.getFromBytes(auth);
        assertEquals(10002, p.getCode());
        // 22 is 16 key bytes, 4 password bytes, one video byte and one audio byte.
        assertEquals(22, p.getDataLength());
        // all 16 key bytes, then 4 bytes of the password ("ab" padded with "1234"), video, audio
        assertArrayEquals(key, Arrays.copyOf(p.getData(), 16));
        assertEquals("ab12", new String(p.getData(), 16, 4));
        assertEquals(1, p.getData()[20]);
        assertEquals(0, p.getData()[21]);
        assertNull(CamCommand.K10002_connectAuth(new byte[15], "1234", true, true));

        // The first value takes two bytes, low byte first: 200 is 0xC8 0x00, written here as
        // (byte) 200, 0. Then 3, 12, 0 and 1 follow, one byte each.
        assertArrayEquals(new byte[]{(byte) 200, 0, 3, 12, 0, 1}, dataOf(CamCommand.K10052_setVideoParam(200, 3, 12, 0, 1)));
        // A leading 1, then the password's byte length, then its bytes.
        assertArrayEquals(new byte[]{1, 5, 'p', 'w', 'd', '4', '5'}, dataOf(CamCommand.K10062_setAP_Pwd("pwd45")));
        // the length is in bytes (the default charset is UTF-8)
        assertArrayEquals(new byte[]{1, 3, (byte) 0xC3, (byte) 0xA9, 'a'}, dataOf(CamCommand.K10062_setAP_Pwd("\u00e9a")));
        assertArrayEquals(new byte[]{7}, dataOf(CamCommand.K10302_setBuf(7)));
        // For these valid packets, checkData gives the payload length: 0 for getInfo and 4 for
        // setCameraTime below.
        assertEquals(0, CamProtocolUtils.checkData(CamCommand.K10050_getInfo(), true));
    }

    @Test
    public void badOrCutPacketsAreRefused() {
        byte[] p = CamCommand.K10092_setCameraTime(1000);
        assertEquals(4, CamProtocolUtils.checkData(p, true));
        assertNull(CamProtocolUtils.getFromBytes(Arrays.copyOf(p, 18)));
        // A changed first byte fails the check only when the second argument is true; with false,
        // the same bytes still pass with length 4.
        p[0] = 'X';
        assertTrue(CamProtocolUtils.checkData(p, true) < 0);
        assertEquals(4, CamProtocolUtils.checkData(p, false));
    }

    @Test
    public void theBitRateIsReadLowByteFirst() throws Exception {
        new CommandTreatment(new Handler(Looper.getMainLooper()))
                .processData(CamProtocolUtils.create(10051, 6, new byte[]{0x2C, 0x01, 3, 15, 0, 0}));
        Field br = CameraInfo.class.getDeclaredField("bitRate");
        br.setAccessible(true);
        assertEquals(300, br.getInt(ConnectControl.instance()));
    }

    @Test
    public void repliesSplitOrJoinedAreEachHandled() throws Exception {
        final List<Message> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied with Message.obtain because the looper recycles each message after
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        CommandTreatment t = new CommandTreatment(h);
        byte[] ack = CamProtocolUtils.create(10053, 1, new byte[]{1});
        byte[] info = CamProtocolUtils.create(10051, 6, new byte[]{90, 0, 1, 12, 0, 0});
        byte[] both = new byte[ack.length + info.length];
        System.arraycopy(ack, 0, both, 0, ack.length);
        System.arraycopy(info, 0, both, ack.length, info.length);
        // noise before the header, then the two replies cut in the middle of the second header
        byte[] first = new byte[3 + ack.length + 5];
        first[0] = 7;
        // first holds 3 noise bytes (7, 0, 0), the whole ack and the first 5 bytes of info. The
        // next call supplies the rest of info, which CommandTreatment must join to it.
        System.arraycopy(both, 0, first, 3, ack.length + 5);
        t.processData(first);
        t.processData(Arrays.copyOfRange(both, ack.length + 5, both.length));

        // the connection reply is matched to the pending auth command
        ConnectControl.cameraCmd.clear();
        // cameraCmd is static, so it is cleared first to keep entries from earlier tests out of
        // the pairing.
        ConnectControl.cameraCmd.add(new CommandInfo(10002, null, "", ""));
        String json = "{\"connectionRes\":1,\"cameraInfo\":{\"videoParm\":{\"bitRate\":\"80\",\"resolution\":\"3\",\"fps\":\"15\"},"
                + "\"basicInfo\":{\"firmware\":\"3.8.3\",\"mac\":\"AA\"},\"channelResquestResult\":{\"video\":\"1\"}}}";
        byte[] js = json.getBytes("UTF-8");
        t.processData(CamProtocolUtils.create(10003, js.length, js));
        byte[] busy = "{\"connectionRes\":3}".getBytes("UTF-8");
        ConnectControl.cameraCmd.add(new CommandInfo(10002, null, "", ""));
        t.processData(CamProtocolUtils.create(10003, busy.length, busy));
        // Delivers the messages posted by processData.
        shadowOf(Looper.getMainLooper()).idle();

        // The split ack and info replies and the two connection replies together must yield
        // exactly four messages.
        assertEquals(4, got.size());
        assertEquals(10007, got.get(0).what);
        assertEquals(Boolean.TRUE, got.get(0).obj);
        assertEquals(25011, got.get(1).what);
        assertEquals(1, got.get(1).arg1);
        assertEquals(21002, got.get(2).what);
        assertEquals(102, got.get(3).what);
        assertEquals(1023, got.get(3).arg2);
        ConnectControl c = ConnectControl.instance();
        // These match the first JSON reply's basicInfo firmware and its videoParm fps and
        // resolution.
        assertEquals("3.8.3", c.getFirmwareVersion());
        assertEquals(15, c.getFrameRate());
        assertEquals(3, c.getResolution());
    }
}
