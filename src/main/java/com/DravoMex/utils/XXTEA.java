/*
 * Decrypts data as little-endian words with the given key and returns the plaintext bytes;
 * encryption is not done here.
 */
package com.DravoMex.utils;

/**
 * XXTEA (corrected block TEA), the camera protocol's cipher. Bytes are read as little-endian
 * 32-bit words; the key is the first 16 bytes (zero padded).
 */
public class XXTEA {
    private static final int DELTA = 0x9E3779B9;

    public static byte[] decrypt(byte[] data, byte[] key) {
        // Null, empty or non-multiple-of-4 input is returned as the same array, undecrypted.
        if (data == null || data.length == 0 || data.length % 4 != 0) {
            return data;
        }
        int[] v = toInts(data, data.length);
        int[] k = toInts(key, 16);
        int n = v.length;
        // The round count is 6 + 52/n; e.g. 8 bytes give n 2 and 32 rounds, and 16 bytes give n 4
        // and 19 rounds.
        int y = v[0], z, sum = DELTA * (6 + 52 / n);
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                z = v[(p + n - 1) % n];
                v[p] -= (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
                y = v[p];
            }
            // Int arithmetic wraps, and after exactly that many subtractions sum returns to 0,
            // ending the loop.
            sum -= DELTA;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return out;
    }

    private static int[] toInts(byte[] b, int len) {
        int[] r = new int[len >>> 2];
        // The i < b.length test stops early for a short key, so the words it does not reach stay
        // zero.
        for (int i = 0; i < len && i < b.length; i++) {
            r[i >>> 2] |= (b[i] & 0xFF) << ((i & 3) << 3);
        }
        return r;
    }
}
