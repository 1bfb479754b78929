// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBinary extends BasicBinary {
    private final File file;

    public FileBinary(File file) {
        super(file.getName(), null);
        this.file = file;
    }

    @Override
    public long getBinaryLength() {
        return file.length();
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
