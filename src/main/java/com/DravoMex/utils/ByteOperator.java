package com.DravoMex.utils;

/**
 * Byte helpers of the camera protocol. Multi-byte values are little-endian, as the camera sends
 * them (the 10051 reply carries the low byte of the bit rate first).
 */
public class ByteOperator {

    public static String byteArrayToHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static short byteArrayToShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
    }

    public static int byteArray4int(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
    }

    public static byte[] shortToByteArray(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** The low two bytes of value. */
    public static byte[] intTobyteArray2(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /** Copies src[srcStart..srcEnd] (both ends included) into dst from dstPos. */
    public static void byteArrayCopy(byte[] dst, int dstPos, byte[] src, int srcStart, int srcEnd) {
        System.arraycopy(src, srcStart, dst, dstPos, srcEnd - srcStart + 1);
    }

    public static byte[] reverseByteArray(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[data.length - 1 - i];
        }
        return out;
    }
}
