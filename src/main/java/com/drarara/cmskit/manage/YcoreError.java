package com.drarara.cmskit.manage;

/**
 * A CMS error with its code. A Throwable but not an Exception: callers catch it after
 * {@code catch (Exception e)}.
 */
public class YcoreError extends Throwable {
    private final int code;

    public YcoreError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
