package com.DravoMex.CameraAPI.protocol;

import com.DravoMex.utils.ByteOperator;

/**
 * One packet of the camera protocol: a 16-byte header, then the data.
 * Header: 'H','L', command code (2 bytes), data length (4 bytes), 8 reserved bytes (0).
 */
public class CamProtocolUtils {
    public static final int HEAD_LENGTH = 16;

    private int code;
    private byte[] data;
    private int dataLength;

    /** Header plus the first dataLen bytes of data (zeros where data is shorter or null). */
    public static byte[] create(int code, int dataLen, byte[] data) {
        byte[] packet = new byte[HEAD_LENGTH + dataLen];
        packet[0] = 'H';
        packet[1] = 'L';
        System.arraycopy(ByteOperator.shortToByteArray((short) code), 0, packet, 2, 2);
        System.arraycopy(ByteOperator.intToByteArray(dataLen), 0, packet, 4, 4);
        if (data != null) {
            System.arraycopy(data, 0, packet, HEAD_LENGTH, Math.min(dataLen, data.length));
        }
        return packet;
    }

    /**
     * The data length the header announces; -1 for a missing or short header, -2 when checkHead
     * is set and the header does not start with "HL", -3 for a negative length.
     */
    public static long checkData(byte[] head, boolean checkHead) {
        if (head == null || head.length < HEAD_LENGTH) {
            return -1;
        }
        if (checkHead && (head[0] != 'H' || head[1] != 'L')) {
            return -2;
        }
        int len = ByteOperator.byteArray4int(head, 4);
        return len < 0 ? -3 : len;
    }

    /** Parses one whole packet; null when the header is bad or the data is cut short. */
    public static CamProtocolUtils getFromBytes(byte[] packet) {
        long len = checkData(packet, true);
        if (len < 0 || packet.length < HEAD_LENGTH + len) {
            return null;
        }
        CamProtocolUtils p = new CamProtocolUtils();
        p.code = ByteOperator.byteArrayToShort(packet, 2) & 0xFFFF;
        p.dataLength = (int) len;
        if (len > 0) {
            p.data = new byte[(int) len];
            System.arraycopy(packet, HEAD_LENGTH, p.data, 0, (int) len);
        }
        return p;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return dataLength;
    }
}
