/*
 * Wraps GLES20 texture creation and deletion. After each call, checkGlError reads one pending GL
 * error and throws a RuntimeException naming the operation and the error code.
 */
package com.xiaomi.smarthome.fastvideo;

import android.opengl.GLES20;

public class RendererUtils {

    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        return textures[0];
    }

    public static void clearTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        checkGlError("glDeleteTextures");
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}
