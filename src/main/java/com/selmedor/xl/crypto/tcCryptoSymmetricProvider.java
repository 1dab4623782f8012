package com.selmedor.xl.crypto;

/**
 *  This interface supports Symmetric key generation and encryption decryption functions.<br><br>
 */
public interface tcCryptoSymmetricProvider
{
		/**
		 * Encrypts the given bytes with the key of the given alias.
		 */
	public abstract byte[] encrypt(byte[]bytesToEncrypt, String certificateName)throws tcCryptoException;

		/**
		 * Decrypts data produced by encrypt with the same alias.
		 */
		public abstract byte[] decrypt(byte[]  encrypted, String certificateName)throws tcCryptoException;


		/**
		 * The size of the encrypted data.
		 */
		 public abstract int getEncryptedSize(int size, String certificateName) throws tcCryptoException;
}
