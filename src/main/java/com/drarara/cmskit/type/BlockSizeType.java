/*
 * Maps file-size thresholds in megabytes to upload chunk sizes in bytes.
 * CommonUtils.getFileBlockSize compares a file's size against each size field in turn to pick
 * blockSize, for example 512 * 1024 = 524,288 bytes for DEFAULT.
 */
package com.drarara.cmskit.type;

/**
 * describe: 分片大小
 */

public enum BlockSizeType {
    DEFAULT(400, 512 * 1024L, "小于400M分块512kb"),
    _1024(1024, 1024 * 1024L, "大于400M分块1M"),
    _2048(2048, 2048 * 1024L, "大于1024M分块2M");

    private int size;
    private long blockSize;
    private String desc;

    BlockSizeType(int size, long blockSize, String desc) {
        this.size = size;
        this.blockSize = blockSize;
        this.desc = desc;
    }

    public int getSize() {
        return size;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public String getDesc() {
        return desc;
    }
}
