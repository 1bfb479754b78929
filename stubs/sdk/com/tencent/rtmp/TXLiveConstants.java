/* Stand-in for the Tencent LiteAV SDK (not served): the player event codes the app uses. */
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_END = 2006;
}
