/*
 * One app-wide flag recording whether video is playing full screen.
 */
package com.sylarix.cs.utils.video;

/**
 * 视频播放控制：记录是否全屏播放
 */
public class UniversalMediaController {
    public static boolean mIsFullScreen_c = false;
}
