package com.xiaomi.smarthome.fastvideo;

import android.content.Context;

/**
 * Copies a texture (of the given target type, e.g. an external OES texture) into a Photo through
 * a shader. Stand-in renderer: there is no GL here, so process only hands the size on.
 */
public class GlslFilter {
    private final Context mContext;
    private int mType;
    private final float[] mTextureMatrix = new float[16];

    public GlslFilter(Context context) {
        mContext = context;
    }

    public void setType(int type) {
        mType = type;
    }

    public void initial() {
    }

    public void release() {
    }

    public void updateTextureMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, mTextureMatrix, 0, mTextureMatrix.length);
    }

    public void process(Photo in, Photo out) {
        out.updateSize(in.width, in.height);
    }
}
