// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayBinary extends BasicBinary {
    private final byte[] bytes;

    public ByteArrayBinary(byte[] bytes, String fileName) {
        super(fileName, null);
        this.bytes = bytes;
    }

    @Override
    public long getBinaryLength() {
        return bytes.length;
    }

    @Override
    protected InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
