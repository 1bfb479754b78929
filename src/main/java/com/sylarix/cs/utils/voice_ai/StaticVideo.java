/*
 * Shared constants: two hex codes and a voice name, with its .pcm name built once at class
 * initialization.
 */
package com.sylarix.cs.utils.voice_ai;

public class StaticVideo {
    //人脸框
    public static final int UPDATE_FACE_RECT = 0x1000;
    public static final int CAMERA_HAS_STARTED_PREVIEW = 0x1001;

    public static String VoiceName = "guoshou";
    public static String VoiceNamePcm = VoiceName + ".pcm";

}
