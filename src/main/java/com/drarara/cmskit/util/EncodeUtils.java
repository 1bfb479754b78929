/*
 * Wraps java.net URL encoding in UTF-8 and returns the input unchanged when encoding or decoding
 * fails.
 */
package com.drarara.cmskit.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** UTF-8 URL encoding of header values; null or empty gives "". */
public class EncodeUtils {

    public static String urlEncode(String input) {
        if (input == null || input.isEmpty()) return "";
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this branch returns the raw input rather than null only as
            // a formality.
            return input;
        }
    }

    public static String urlDecode(String input) {
        if (input == null || input.isEmpty()) return "";
        try {
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a lone "%" throws IllegalArgumentException; the input is
            // then returned undecoded.
            return input;
        }
    }
}
