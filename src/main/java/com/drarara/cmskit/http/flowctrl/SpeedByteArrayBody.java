/*
 * Supplies an in-memory byte array as a binary part for the NoHttp library, wrapping each stream
 * it hands out in the RBU_UPLOAD throttle. That throttle is shared with every other stream using
 * the same constant, so their combined rate is limited.
 */
package com.drarara.cmskit.http.flowctrl;

import com.yanzhenjie.nohttp.BasicBinary;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SpeedByteArrayBody extends BasicBinary {

    private byte[] byteArray;
    private ByteArrayInputStream byteArrayInputStream;

    /**
     * @param byteArray byteArray.
     * @param fileName  fileName.
     */
    public SpeedByteArrayBody(byte[] byteArray, String fileName) {
        this(byteArray, fileName, null);
    }

    /**
     * The byte [] to pass in
     *
     * @param byteArray    byteArray
     * @param fileName     fileName
     * @param mineType mimeType
     */
    public SpeedByteArrayBody(byte[] byteArray, String fileName, String mineType) {
        super(fileName, mineType);
        // A null array is rejected here with the file name in the message, so getBinaryLength and
        // getInputStream can use it without checks.
        if (byteArray == null) {
            throw new IllegalArgumentException("ByteArray is null: " + fileName);
        }
        this.byteArray = byteArray;
    }

    @Override
    public long getBinaryLength() {
        return byteArray.length;
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        // A new stream is made on each call, so the body can be read again from the start;
        // ByteArrayInputStream reads the shared array directly rather than a copy.
        byteArrayInputStream = new ByteArrayInputStream(byteArray);
        return new FlowCtrlInputStream(FlowControllers.RBU_UPLOAD, byteArrayInputStream);
    }

    @Override
    public void onWriteBinary(OutputStream outStream) {
        super.onWriteBinary(outStream);
    }




}
