/*
 * Resolves the offline text and voice model files for one voice type under the app's files
 * directory, copying each from assets the first time. A path is returned even when its asset is
 * missing, in which case no file exists there.
 */
package com.sylarix.cs.utils.tts;

import android.content.Context;
import android.content.res.AssetManager;

import com.sylarix.cs.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 离线合成的模型文件：从 assets 的 baiduTTS 目录复制到应用目录。assets 中没有时只给出路径，
 * 混合模式下引擎改用在线合成
 */
public class OfflineResource {
    private static final String SAMPLE_DIR = "baiduTTS";
    private final String textFilename;
    private final String modelFilename;

    /**
     * @param voiceType F 女声，M 男声，X 情感女声，Y 情感男声
     */
    public OfflineResource(Context context, String voiceType) throws IOException {
        // Any other code fails here, before any file work.
        if (!"F".equals(voiceType) && !"M".equals(voiceType) && !"X".equals(voiceType) && !"Y".equals(voiceType)) {
            throw new IOException("voice type not supported: " + voiceType);
        }
        File dir = new File(context.getFilesDir(), SAMPLE_DIR);
        dir.mkdirs();
        textFilename = copyAsset(context.getAssets(), dir, "text.dat");
        // The model name uses the lower-cased type; for example, "F" gives speech_f.dat.
        modelFilename = copyAsset(context.getAssets(), dir, "speech_" + voiceType.toLowerCase() + ".dat");
    }

    private static String copyAsset(AssetManager assets, File dir, String name) throws IOException {
        File dest = new File(dir, name);
        // An existing file is reused as is, with no check of its size or content.
        if (!dest.exists()) {
            try {
                // If either open throws FileNotFoundException, no file is created and the path is
                // still returned.
                CommonUtils.writeFileToSD(assets.open(SAMPLE_DIR + "/" + name), new FileOutputStream(dest));
            } catch (FileNotFoundException e) {
                // assets 中没有离线模型
            } catch (IOException e) {
                // A partly written copy is deleted so that the next run tries again instead of
                // keeping it.
                dest.delete();
                throw e;
            }
        }
        return dest.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
