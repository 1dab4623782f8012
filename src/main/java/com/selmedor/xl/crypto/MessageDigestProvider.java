package com.selmedor.xl.crypto;

/**
 * This interface supports MessageDigest functions.
 */
public interface MessageDigestProvider
{
	/**
	 *  This method implements taking the hash value of a string object.<br><br>
	 *  @param data : A string value which should be hashed.
	 *  @return String : The hashed value of the data string.
	 * @throws  tcCryptoException
	 */
	public abstract String hash(String data) throws tcCryptoException;
}
