/*
 * Splits a file into fixed-size chunk files for upload. getFileBlockSize picks the chunk size from
 * the file's total size, and getBlockCount uses that same size to count the chunks. getFileBlock
 * copies the chunk at a given index, counted from 0, into its own file under a hidden .block
 * directory beside the source. Callers pass the size from getFileBlockSize to getFileBlock so the
 * offsets line up with the count.
 */
package com.drarara.cmskit.util;

import com.drarara.cmskit.exception.YcException;
import com.drarara.cmskit.log.LogTool;
import com.drarara.cmskit.type.BlockSizeType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * describe: 分块相关工具类
 */
public class CommonUtils {

    /**
     * 获取文件所需的分块大小
     *
     * @param fileSize 文件的大小
     * @return 分块大小（字节）
     */
    public static long getFileBlockSize(long fileSize) {
        // Thresholds are checked smallest first: 300 MB gives 512 KiB chunks, exactly 400 MB or
        // 500 MB gives 1 MiB, and 1024 MB or more gives 2 MiB.
        double size = FileUtils.byte2Size(fileSize, ConstUtils.MemoryUnit.MB);
        if (size < BlockSizeType.DEFAULT.getSize()) {
            return BlockSizeType.DEFAULT.getBlockSize();
        }

        if (size < BlockSizeType._1024.getSize()) {
            return BlockSizeType._1024.getBlockSize();
        }
        return BlockSizeType._2048.getBlockSize();
    }

    /**
     * 获取文件的分块总数
     *
     * @param filePath 文件路径
     * @return 分块总数
     * @throws YcException 异常信息
     */
    public static long getBlockCount(String filePath) throws YcException {
        File file = new File(filePath);
        long fileBlockSize = getFileBlockSize(file.length());
        // Ceiling division: a 1,048,577-byte file with 524,288-byte chunks gives (1,048,576 /
        // 524,288) + 1 = 3. An empty file still counts as 1 chunk, because (-1) / n truncates to
        // 0.
        return (file.length() - 1) / fileBlockSize + 1;
    }

    /**
     * 生成文件分块名
     *
     * @param file  源文件
     * @param index 第几块
     * @return 分块文件
     * @throws YcException 抛出异常
     */
    private static String makeBlockFile(File file, long index) throws YcException {
        if (file == null || !file.exists()) {
            throw new YcException("原文件不存在");
        }

        String absolutePath = file.getAbsolutePath();
        int indexOf = absolutePath.lastIndexOf(File.separator);
        String dirPath = absolutePath.substring(0, indexOf);
        String fileName = file.getName();

        // A name without a dot gets the index appended at the end, so "data" becomes "data_2",
        // while "video.mp4" becomes "video_2.mp4".
        int suffixIndex = fileName.lastIndexOf(".") < 0 ? fileName.length() : fileName.lastIndexOf(".");

        String blockName = fileName.substring(0, suffixIndex) + "_" + index + fileName.substring(suffixIndex, fileName.length());
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        dirPath = dirPath + ".block";
        File dirFile = new File(dirPath);
        // The directory is created on demand and the result is only logged. If creation failed,
        // createNewFile below throws, and that surfaces as a YcException.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            boolean success = IOUtils.makeDirs(dirFile);
            LogTool.error("创建文件夹:[" + dirFile + "],状态：" + success);
        }
        return dirPath + File.separator + blockName;
    }

    /**
     * 修改文件的头文件
     *
     * @param path   文件路径
     * @param md5Str 新的文件头
     * @return 是否修改成功
     */
    public static boolean replaceFileHeader(String path, byte[] md5Str) {
        return FileDES.replaceFileHeader(path, md5Str);
    }

    /**
     * @param file          文件
     * @param fileBlockSize 文件块大小
     * @param currentBlock  默认从第几块进行读取，下标从0开始
     * @return 分块文件
     * @throws YcException 异常信息
     */
    public static File getFileBlock(File file, long fileBlockSize, long currentBlock)
            throws YcException {
        long index = currentBlock;
        if (!file.exists()) {
            throw new YcException("原文件不存在");
        }

        String blockFilePath = makeBlockFile(file, index);
        // A non-empty chunk file from an earlier call is returned as is; a zero-length one is
        // filled again below.
        File blockFile = new File(blockFilePath);
        //文件存在直接返回
        if (blockFile.exists() && blockFile.length() > 0) {
            return blockFile;
        }

        try {
            blockFile.createNewFile();
        } catch (IOException e) {
            throw new YcException("创建分片文件失败,path:[" + blockFilePath + "]" + e.getMessage(), e);
        }

        if (!blockFile.exists()) {
            throw new YcException("分片文件不存在");
        }

        RandomAccessFile raRead = null;
        RandomAccessFile out = null;
        try {
            raRead = new RandomAccessFile(file, "r");
            out = new RandomAccessFile(blockFile, "rw");
            //定位读取文件
            long currentPosition = fileBlockSize * index;

            // The offset is chunk size times index, so chunk 2 with 524,288-byte chunks starts at
            // byte 1,048,576.
            raRead.seek(currentPosition);
            byte[] data = new byte[(int) fileBlockSize];
            // The buffer is the full chunk size, but the final chunk may be shorter. read returns
            // -1 at end of file, and Math.max turns that into an empty write.
            int count = raRead.read(data);
            //这里是读取最后一个分块的时候可能到达文件的末尾
            out.write(data, 0, Math.max(count, 0));
        } catch (Exception e) {
            throw new YcException("保存分片文件失败:" + e.getMessage(), e);
        } finally {
            if (raRead != null) {
                IOUtils.close(raRead);
            }
            if (out != null) {
                IOUtils.close(out);
            }
        }
        return blockFile;
    }

}
