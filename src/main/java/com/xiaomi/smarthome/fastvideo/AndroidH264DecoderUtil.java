/*
 * Finds a MediaCodec decoder for a mime type and the colour format to use with it. It scans the
 * device codec list in order and stops at the first decoder that lists the type, ignoring case.
 */
package com.xiaomi.smarthome.fastvideo;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class AndroidH264DecoderUtil {

    /**
     * Result pair: the codec name from MediaCodecInfo.getName and a
     * MediaCodecInfo.CodecCapabilities colour constant.
     */
    public static class DecoderProperties {
        public final String codecName;
        public final int colorFormat;

        DecoderProperties(String codecName, int colorFormat) {
            this.codecName = codecName;
            this.colorFormat = colorFormat;
        }
    }

    /** The first decoder of this mime type, with a YUV 4:2:0 colour format it offers; null when none. */
    public static DecoderProperties findAVCDecoder(String mime) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    // Falls back to COLOR_FormatYUV420Flexible when the decoder lists neither
                    // semi-planar nor planar; otherwise, whichever of those two comes first in the
                    // codec's own list wins.
                    int color = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
                    for (int f : info.getCapabilitiesForType(type).colorFormats) {
                        if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                                || f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                            color = f;
                            break;
                        }
                    }
                    return new DecoderProperties(info.getName(), color);
                }
            }
        }
        return null;
    }
}
