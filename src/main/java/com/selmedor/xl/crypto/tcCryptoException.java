package com.selmedor.xl.crypto;

import oracle.iam.platform.utils.crypto.CryptoException;

/**
 * The Base Exception for all exceptions thrown by the CryptoSystem.
 */
public class tcCryptoException extends CryptoException
{

    /**
     * The numeric code is passed unchanged to CryptoException.
     */
    public tcCryptoException(int tcCryptoExceptionCode, String s)
    {
        super(tcCryptoExceptionCode, s);
    }

	public tcCryptoException(int tcCryptoExceptionCode, String s, Exception ex)
    {
        super(tcCryptoExceptionCode, s, ex);
    }

}
