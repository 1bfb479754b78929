/*
 * Memory units whose declaration order gives the power of 1024 that FileUtils.byte2Size divides
 * by.
 */
package com.drarara.cmskit.util;

public class ConstUtils {
    public enum MemoryUnit {
        BYTE, KB, MB, GB
    }
}
