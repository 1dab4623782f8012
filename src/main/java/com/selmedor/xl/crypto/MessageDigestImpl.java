/*
 * Hashes strings with SHA-256 and returns the digest as Base64 text; each instance creates one
 * MessageDigest and shares it across all calls.
 */
package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestImpl implements MessageDigestProvider
{
	private MessageDigest md;
	private static final String MD_ALGORITHM = "SHA-256";
	private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

	public MessageDigestImpl() throws tcCryptoException
	{
		try {
            md = MessageDigest.getInstance(MD_ALGORITHM);
	    } catch (NoSuchAlgorithmException nsae)	{
	    	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "MessageDigestImpl/MessageDigestImpl()", nsae.getMessage()), nsae);
	        // If the platform lacks SHA-256, construction fails with code 19 after logging.
	        throw new tcCryptoException (19, nsae.getMessage(), nsae);
	    }
	}

	public String hash(String data) throws tcCryptoException
    {
       	byte[] raw = null;
		try
		{
       		// MessageDigest is not thread-safe, so concurrent calls are serialized; digest also
       		// resets it for the next call.
       		synchronized(this)
       		{
       			// Every Java platform supports UTF-8, so code 17 is not expected.
       			raw = md.digest(data.getBytes("UTF-8"));
       		}
		}
		catch (UnsupportedEncodingException uee)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "MessageDigestImpl/hash", uee.getMessage()), uee);
			throw new tcCryptoException (17, uee.getMessage(), uee);
		}
		return com.selmedor.xl.util.Base64.encodeToString(raw, false);
    }
}
