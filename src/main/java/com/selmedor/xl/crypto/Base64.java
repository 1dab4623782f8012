package com.selmedor.xl.crypto;

/**
 * Wrapper for this package around the com.selmedor.xl.util.Base64 methods, which hold the actual implementation.
 */
public class Base64

{

    /**
     * Returns a string encoding of the byte array.
     */
    public static String getEncoded(byte data[])
    {
        // Both encoders pass true to the shared encoder, while MessageDigestImpl passes false for
        // hash output.
        return com.selmedor.xl.util.Base64.encodeToString(data, true);
    }

    /**
     * Returns a char array encoding of the byte array.
     */
    public static char[] encode(byte data[])
    {
        return com.selmedor.xl.util.Base64.encodeToChar(data, true);
    }

    /**
     * Returns a byte array containing the decoded version of <code>data</code>.
     */
    public static byte[] getDecoded(String data)
    {
        return com.selmedor.xl.util.Base64.decode(data);
    }

    /**
     * Returns a byte array containing the decoded version of <code>data</code>.
     */
    public static byte[] decode(char data[])
    {
        return com.selmedor.xl.util.Base64.decode(data);
    }
}
