/*
 * Pairs a GL texture name with its size. create and clear allocate and delete the texture through
 * RendererUtils, so they need a current GL context. clear also sets texture to 0.
 */
package com.xiaomi.smarthome.fastvideo;

/** A picture held in a GL texture. */
public class Photo {
    int texture;
    int width;
    int height;

    public Photo(int texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    public static Photo create(int width, int height) {
        return new Photo(RendererUtils.createTexture(), width, height);
    }

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void clear() {
        RendererUtils.clearTexture(texture);
        texture = 0;
    }
}
