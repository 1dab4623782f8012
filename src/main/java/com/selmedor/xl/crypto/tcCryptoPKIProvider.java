package com.selmedor.xl.crypto;

import java.security.cert.X509Certificate;

/**
 *  interface tcCryptoPKIProvider  defines PKI functions.
 */
public interface tcCryptoPKIProvider
{
	/**
	 * This method is used in adding PKI signature to the given string.
	 * @param toSign : String to be signed.
	 * @param certificateName : Alias used to refer to the certificate
	 * @return tcSignatureMessage
	 * @throws tcCryptoException
	 */
	tcSignatureMessage sign(String toSign, String certificateName) throws tcCryptoException;

	/**
	 * This method is used to retrieve the certificate associated with the alias.
	 * @param certificatename : certificate Name
	 * @return X509Certificate
	 * @throws tcCryptoException
	 */
	X509Certificate getCertificate(String certificatename) throws tcCryptoException;


	/**
	 * This method is used to verify the PKI signature for a tcSignatureMessage.
	 * @param signature : tcSignatureMessage to be verified.
	 * @return true or false based on if the signatures match or fails
	 * @throws tcCryptoException
	 */
	boolean verifySignature(tcSignatureMessage signature) throws tcCryptoException;
}
