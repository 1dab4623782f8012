package com.selmedor.xl.util;

/**
 * Base64 encoding (RFC 2045 alphabet with '=' padding) of byte arrays. With lineSep the encoded
 * text is broken into lines of 76 characters separated by "\r\n"; decoding skips line breaks.
 */
public class Base64 {

    private Base64() {
    }

    public static String encodeToString(byte[] sArr, boolean lineSep) {
        if (sArr == null) {
            return null;
        }
        // The MIME encoder breaks lines at 76 characters with \r\n; the basic encoder writes a
        // single line.
        java.util.Base64.Encoder encoder = lineSep ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder();
        return encoder.encodeToString(sArr);
    }

    public static char[] encodeToChar(byte[] sArr, boolean lineSep) {
        String s = encodeToString(sArr, lineSep);
        return s == null ? null : s.toCharArray();
    }

    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        // The MIME decoder ignores characters outside the alphabet, line breaks included, so text
        // from either encoder decodes.
        return java.util.Base64.getMimeDecoder().decode(str);
    }

    public static byte[] decode(char[] sArr) {
        if (sArr == null) {
            return null;
        }
        return decode(new String(sArr));
    }
}
