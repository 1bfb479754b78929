/*
 * Offers two ways to scramble files. An instance builds a DES key from a text rule and prepares
 * one encrypting and one decrypting Cipher. It then streams an input through one of them into a
 * file at a given path, printing success or failure instead of throwing. The static methods edit a
 * file's leading bytes in place through a memory-mapped region: encrypt XORs the first bytes with
 * their positions, and replaceFileHeader overwrites them with a supplied array.
 */
package com.drarara.cmskit.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class FileDES {
    private Cipher mEncryptCipher;
    private Cipher mDecryptCipher;
    private Key mKey;
    /**
     * Number of leading bytes that encrypt changes; in a file shorter than this, every byte is
     * processed.
     */
    private static final int REVERSE_LENGTH = 6;

    public FileDES(String keyRule) throws Exception {
        initKey(keyRule);
        initCipher();
    }

    /**
     * Copies at most the first 8 bytes of the rule, encoded with the platform default charset,
     * into the key array; any further bytes are ignored.
     */
    public void initKey(String keyRule) {
        byte[] byteTemp = new byte[8];
        byte[] keyByte = keyRule.getBytes();
        for (int i = 0; i < byteTemp.length && i < keyByte.length; i++) {
            byteTemp[i] = keyByte[i];
        }
        mKey = new SecretKeySpec(byteTemp, "DES");
    }

    /**
     * Must run after initKey, since both ciphers are initialised with mKey. The bare "DES"
     * transformation leaves mode and padding to the provider's defaults.
     */
    private void initCipher() throws Exception {
        mEncryptCipher = Cipher.getInstance("DES");
        mEncryptCipher.init(Cipher.ENCRYPT_MODE, mKey);
        mDecryptCipher = Cipher.getInstance("DES");
        mDecryptCipher.init(Cipher.DECRYPT_MODE, mKey);
    }

    /**
     * Takes ownership of in and closes it on every path. The output file is created or
     * overwritten, and any exception is printed and swallowed, so the caller cannot tell failure
     * from success.
     */
    public void doEncryptFile(InputStream in, String savePath) {
        if (in == null) {
            System.out.println("inputstream is null");
            return;
        }
        CipherInputStream cin = null;
        OutputStream os = null;
        try {
            cin = new CipherInputStream(in, mEncryptCipher);
            os = new FileOutputStream(savePath);
            byte[] bytes = new byte[1024];
            int len = 0;
            // Reads at most 1024 bytes at a time until read returns 0 or -1, writing each chunk as
            // it arrives.
            while ((len = cin.read(bytes)) > 0) {
                os.write(bytes, 0, len);
                os.flush();
            }
            os.close();
            cin.close();
            in.close();
            System.out.println("加密成功");
        } catch (Exception e) {
            System.out.println("加密失败");
            e.printStackTrace();
        } finally {
            closeQuietly(os);
            closeQuietly(cin);
            closeQuietly(in);
        }
    }

    /**
     * Skips null and swallows IOException, so the finally blocks can close every stream whatever
     * failed before.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public void doEncryptFile(String filePath, String savePath)
            throws FileNotFoundException {
        doEncryptFile(new FileInputStream(filePath), savePath);
    }

    /**
     * Mirrors the encrypting overload but uses mDecryptCipher. Input must come from an instance
     * built with the same key rule; any resulting exception is only printed.
     */
    public void doDecryptFile(InputStream in, String path) {

        if (in == null) {
            System.out.println("inputstream is null");
            return;
        }
        CipherInputStream cin = null;
        OutputStream outputStream = null;
        try {
            cin = new CipherInputStream(in, mDecryptCipher);// 解密
            outputStream = new FileOutputStream(path);
            byte[] bytes = new byte[1024];
            int i = 0;
            while ((i = cin.read(bytes)) > 0) {
                outputStream.write(bytes, 0, i);
                outputStream.flush();
            }
            outputStream.close();
            cin.close();
            in.close();
            System.out.println("解密成功");
        } catch (Exception e) {
            System.out.println("解密失败");
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
            closeQuietly(cin);
            closeQuietly(in);
        }
    }

    public void doDecryptFile(String filePath, String outPath) throws Exception {
        doDecryptFile(new FileInputStream(filePath), outPath);
    }

    public static void main(String[] args) throws Exception {
        new FileDES("spring.sky").doEncryptFile("d:/a.txt", "d:/b");
    }

    /**
     * 将文件前几个字节与其下标异或
     *
     * @param strFile 要加密文件的路径
     * @return 是否加密成功
     */
    public static boolean encrypt(String strFile) {
        int len = REVERSE_LENGTH;
        RandomAccessFile raf = null;
        FileChannel channel = null;

        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
            raf = new RandomAccessFile(f, "rw");
            long filelen = raf.length();
            // Clamps the mapped length to the file size: a 4-byte file has all 4 bytes processed,
            // and an empty file has none.
            if (filelen < REVERSE_LENGTH) {
                len = (int) filelen;
            }

            channel = raf.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, len);
            for (int i = 0; i < len; i++) {
                byte b = buffer.get(i);
                // Position 0 is unchanged because x ^ 0 = x. A byte 0x41 at position 3 becomes
                // 0x42, and running encrypt again restores the original, since XOR is its own
                // inverse.
                b = (byte) (b ^ i);
                buffer.put(i, b);
            }
            // force writes the mapped changes to the file before the channel is closed.
            buffer.force();
            buffer.clear();

        } catch (Exception e) {
            return false;
        } finally {
            if (raf != null) {
                IOUtils.close(raf);
            }
            if (channel != null) {
                IOUtils.close(channel);
            }
        }
        return true;
    }

    /**
     * 修改文件头
     * @param strFile 目标文件路径
     * @param header  头文件
     * @return 是否修改成功
     */
    public static boolean replaceFileHeader(String strFile, byte[] header) {
        // Returns false for a null header, a missing file or any exception. A header longer than
        // the file grows the file, because a read-write mapping past its end extends it.
        if (header == null) {
            return false;
        }
        RandomAccessFile raf = null;
        FileChannel channel = null;

        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
            raf = new RandomAccessFile(f, "rw");
            channel = raf.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, header.length);

            for (int i = 0; i < header.length; i++) {
                byte b = header[i];
                buffer.put(i, b);
            }
            buffer.force();
            buffer.clear();
        } catch (Exception e) {
            return false;
        } finally {
            if (raf != null) {
                IOUtils.close(raf);
            }
            if (channel != null) {
                IOUtils.close(channel);
            }
        }
        return true;
    }
}
