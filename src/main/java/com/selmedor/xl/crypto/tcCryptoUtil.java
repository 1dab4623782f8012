package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

public class tcCryptoUtil
{

	// Random source for the salt values.
	private static SecureRandom random = new SecureRandom();
    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

	/**
	 * This method is used to verify the PKI signature of the given tcSignatureMessage.<br><br>
	 * @param sig : The signature object to be verified.
	 * @return boolean
	 * @throws tcCryptoException
	 */
	public static boolean verifySignature(tcSignatureMessage sig)throws tcCryptoException
	{
		//init
		tcCryptoPKIProvider pkiProvider = tcCryptoFactory.getCryptoPKIImpl();
		return pkiProvider.verifySignature(sig);
	}

	/**
	 * This method is used to generate a signature using PKI scheme.<br><br>
	 * @param plaintext : String format to be signed.
	 * @param certificateName : Alias to the certificate to be used in the sign operation.
	 * @return tcSignatureMessage
	 * @throws tcCryptoException
	 */
	public static tcSignatureMessage sign(String plaintext, String certificateName) throws  tcCryptoException {
			return tcCryptoFactory.getCryptoPKIImpl().sign(plaintext, certificateName);
	}

		/**
		 * This method is used to get the X509Certificate associated to the certificate alias.<br><br>
		 * @param certificateName : Alias of the certificate
		 * @return  X509Certificate
		 * @throws tcCryptoException
		 */
		public static X509Certificate getCertificate(String certificateName)throws tcCryptoException{
			return tcCryptoFactory.getCryptoPKIImpl().getCertificate(certificateName);
		}

		/**
		 * This method is used to encrypt the the given byte [] using a secure key.<br><br>
		 * @param bytesToEncrypt : byte array to be encrypted.
		 * @param certificateName : Alias to the key to be used in the encrypt operation.
		 * @return byte[]
		 * @throws tcCryptoException
		 */
		public static byte[] encrypt(byte[] bytesToEncrypt, String certificateName)throws tcCryptoException{
			return tcCryptoFactory.getSymmetricImpl().encrypt(bytesToEncrypt,certificateName);
		}

		/**
		 * This method is used to decrypt the the given byte [] using a secure key.<br><br>
		 * @param encrypted : Encrypted Byte array to be decrypted.
		 * @param certificateName : Alias to the key to be used in the decrypt operation.
		 * @return byte[]
		 * @throws tcCryptoException
		 */
		public static byte[] decrypt(byte[] encrypted, String certificateName)throws tcCryptoException{
			return tcCryptoFactory.getSymmetricImpl().decrypt(encrypted,certificateName);
		}


		/**
		 * This method returns the size the encrypted key for the given original String length.<br><br>
		 * @param size : The size of the String which needs to be encrypted.
		 * @param certificateName : The alias to secure key which should be used to encrypt
		 * @return int : The size of the corresponding length.
		 * @throws tcCryptoException
		 */
        public static int getEncryptedSize(int size, String certificateName) throws tcCryptoException{
        	// The 5 extra bytes cover the "nnnn:" salt prefix inside the plaintext. The result is
        	// the Base64 length ceil(esize/3)*4 plus 5 for the clear salt prefix. Example: size 10
        	// asks for 15; if the provider returns 16, (15/3+1)<<2 = 24, giving 29.
        	int esize = tcCryptoFactory.getSymmetricImpl().getEncryptedSize((size)+5,certificateName);
        	esize = ((esize-1)/3 + 1) << 2;
        	return esize + 5;
        }


  		/**
          * This method is used to encrypt the plaintext using a symmetric key associated with certificateName.
          * It will encrypt the plaintext as <code>salt:plaintext</code>. The <code>salt</code> will be encoded
          * directly as <code>String</code> and <code>plaintext</code> will be treated as <code>byte[]</code>.<br>
          * This method can be used when encoding is not necessary.
          *
          * @param plaintext : String format to be encrypted.
          * @param certificateName : Alias to the key to be used in the encrypt operation.
          * @return String
          * @throws tcCryptoException
          */
        public static String encrypt(String plaintext, String certificateName)throws tcCryptoException
        {
            // use the random salt generator.
            return encrypt(plaintext, certificateName, generateSalt());
        }

         /**
          * This utility method is used to return the next salt value available.<br><br>
          *
        * @return Salt
          */
        private static Salt generateSalt()
        {
        	// The number is padded to four digits so the salt prefix has fixed width, e.g. 7
        	// becomes "0007".
        	int salt_number = Math.abs(random.nextInt()) % 10000;
    		// Convert the salt number to String and add zeros as necessary.
			String salt = Integer.toString(salt_number);
    		if (salt_number < 10)
    			salt = "000" + salt;
    		else if (salt_number < 100)
    			salt = "00" + salt;
    		else if (salt_number < 1000)
    			salt = "0" + salt;

        	return new Salt(salt);
        }


		/**
			 * This method is used to encrypt the plaintext using a symmetric key associated with certificateName.
	         * It will encrypt the plaintext as <code>salt:plaintext</code>. The <code>salt</code> will be encoded
	         * directly as <code>String</code> and <code>plaintext</code> will be treated as <code>byte[]</code>.<br>
	         * This method can be used when encoding is not necessary.
	         *
			 * @param plaintext : String format to be encrypted.
			 * @param certificateName : Alias to the key to be used in the encrypt operation.
			 * @param salt : Salt to prepare the plain text to make it harder to retrieve the plain text by using brute force techniques.
			 * @return String
			 * @throws tcCryptoException
			 */
		public static String encrypt(String plaintext, String certificateName, Salt salt)throws tcCryptoException
        {
			if ((salt != null) && (salt.getValue() != null))
        	{
				//tack on the salt to the plaintext so no one knows what is the plaintext
				String strToEncrypt = salt.getValue() + ":" + plaintext;
				// Uses the platform default charset; the charEncoding overloads exist to pin it.
				byte[] bytes = strToEncrypt.getBytes();
				//Perform encryption
				byte[] encrypted = encrypt(bytes, certificateName);
				char[] encoded = Base64.encode(encrypted);
				// Output is "salt:base64"; the salt is kept in clear so decrypt can strip it from
				// the plaintext.
				return salt.getValue() + ":" + new String(encoded);
        	}
        	else
        	{
        		throw new tcCryptoException(5, "No Salt Specified");
        	}
        }

		/**
		 * This method is used to decrypt the the given string using a secure key.
		 *
		 * @param encrypted : Encrypted String to be decrypted.
		 * @param certificateName : Alias to the key to be used in the decrypt operation.
		 * @return String
		 * @throws tcCryptoException
		 */
		public static String decrypt(String encrypted, String certificateName)throws tcCryptoException
        {
        	// Separate out the String in the format salt:encrypted_value
        	String[] saltAndString = encrypted.split(":", 2);
            // With no colon the array has one element and index is 0, so the whole input is
            // treated as ciphertext and the decrypted text is returned as is.
            int index = saltAndString.length - 1;
        	// The char representation of the encrypted portion

        	char[] encoded = saltAndString[index].toCharArray();

            byte[] decoded = Base64.decode(encoded);

            byte[] decrypted = decrypt(decoded, certificateName);
            String decryptedStr = new String(decrypted);

            // The decrypted text starts with the same salt and colon, so that many characters are
            // dropped.
            if (index == 0)
            	return decryptedStr;
            else
            	return decryptedStr.substring(saltAndString[0].length() + 1);
        }

        /**
         * This method is used to encrypt the plaintext using a symmetric key associated with certificateName.
         * This method encodes the String to <code>charEncoding</code> type encoding first and then encrypts it.
		 *
		 * @param plaintext : String format to be encrypted.
		 * @param certificateName : Alias to the key to be used in the encrypt operation.
		 * @param charEncoding : Encoding used to convert the String to bytes before encrypting.
		 * @return String : encrypted string
		 * @throws tcCryptoException
		 */
		public static String encrypt(String plaintext, String certificateName, String charEncoding)throws tcCryptoException
        {
            // use the random salt generator
        	return encrypt(plaintext, certificateName, charEncoding, generateSalt());
        }

        /**
         * This method is used to encrypt the plaintext using a symmetric key associated with certificateName.<br>
         * This method encodes the String to <code>charEncoding</code> type encoding first and then encrypts it.<br>
		 *
		 * @param plaintext : String format to be encrypted.
		 * @param certificateName : Alias to the key to be used in the encrypt operation.
		 * @param charEncoding : Encoding used to convert the String to bytes before encrypting.
		 * @return String : encrypted string
		 * @throws tcCryptoException
		 */
		public static String encrypt(String plaintext, String certificateName, String charEncoding, Salt salt)throws tcCryptoException
        {
        	String strToEncrypt;

			if ((salt != null) && (salt.getValue() != null))
        	{
				// The String that should be encrypted is tacked with the salt information.
				strToEncrypt = salt.getValue() + ":" + plaintext;
        	}
        	else
        	{
        		throw new tcCryptoException(5, "No Salt Specified");
        	}

            //get the character encoding
            try
            {
                byte[] bytes = strToEncrypt.getBytes(charEncoding);
                byte[] encrypted = encrypt(bytes, certificateName);
                char[] encoded = Base64.encode(encrypted);

                return salt.getValue() + ":" + new String(encoded);
            }
            catch(UnsupportedEncodingException e)
            {
           		logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/encrypt", e.getMessage()), e);
            	throw new tcCryptoException(17, charEncoding, e);
            }
        }


		/**
		 * This method is used to decrypt the the given string using a secure key.
		 *
		 * @param encrypted : Encrypted String to be decrypted.
		 * @param certificateName : Alias to the key to be used in the decrypt operation.
		 * @param charEncoding : Encoding used to convert the decrypted bytes to a String.
		 * @return String : decrypted string
		 * @throws tcCryptoException
		 */
		public static String decrypt(String encrypted, String certificateName, String charEncoding)throws tcCryptoException
        {
        	// Same layout as the single-argument decrypt; only the first colon splits, since
        	// Base64 text holds none.
        	String[] saltAndString = encrypted.split(":", 2);
            int index = saltAndString.length - 1;

            try
            {
            	// The char representation of the encrypted portion
                char[] encoded = saltAndString[index].toCharArray();

                byte[] decoded = Base64.decode(encoded);

                byte[] decrypted = decrypt(decoded, certificateName);
                String decryptedStr = new String(decrypted, charEncoding);

                if (index == 0)
                    return decryptedStr;
                else
                    return decryptedStr.substring(saltAndString[0].length() + 1);
            }
            catch(UnsupportedEncodingException e)
            {
           		logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/decrypt", e.getMessage()), e);
                throw new tcCryptoException(17, charEncoding, e);
            }
        }

		/**
		 * This method is used to get the byte representation of a tcSignatureMessage.<br><br>
		 * @param poMessage : The tcSignatureMessage to be converted into byte[] representation.
		 * @return byte[] : Byte []
		 * @throws Exception
		 */
        public static byte[] getSerializedMessage(tcSignatureMessage poMessage)throws Exception
        {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(poMessage);
                oos.flush();
                return bos.toByteArray();
        }

	/**
         * This method is used to get the tcSignatureMessage from byte [] format in which it was stored.<br><br>
		 *
         * @param buf : byte[] to be converted to tcSignatureMessage.
		 * @return tcSignatureMessage
		 * @throws tcCryptoException
         */
        public static tcSignatureMessage getSignedMessage(byte[] buf)throws tcCryptoException
        {
            try{
                try
                {
                    ByteArrayInputStream bis = new ByteArrayInputStream(buf);
                    // Only the first class resolved, the stream's root object, must be
                    // tcSignatureMessage; classes of nested objects are resolved normally.
                    ObjectInputStream ois = new ObjectInputStream(bis) {
                        private boolean rootResolved = false;

                        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!rootResolved) {
                                rootResolved = true;
                                if (!tcSignatureMessage.class.getName().equals(desc.getName()))
                                    throw new InvalidClassException(desc.getName(), "Unexpected serialized class");
                            }
                            return super.resolveClass(desc);
                        }

                        // A proxy before the root class is rejected so the root can never be a
                        // proxy.
                        protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                            if (!rootResolved)
                                throw new InvalidClassException("Unexpected serialized proxy class");
                            return super.resolveProxyClass(interfaces);
                        }
                    };
                    Object moObject = ois.readObject();
                    // Checked again after reading, giving code 18 if the root is not a
                    // tcSignatureMessage.
                    if(!(moObject instanceof tcSignatureMessage))
                        throw new tcCryptoException(18,"");
                    return (tcSignatureMessage)moObject;
                }
                catch(IOException e)
                {
            		logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/getSignedMessage", e.getMessage()), e);
                    // The raw buffer is decoded with the default charset into the exception
                    // message.
                    throw new tcCryptoException(15,new String(buf),e);
                }
                catch(ClassNotFoundException e)
                {
            		logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/getSignedMessage", e.getMessage()), e);
                    throw new tcCryptoException(16,new String(buf),e);
                }
            }
            finally{
            }
        }

	/**
	 *  This method implements taking the hash value of a string object.<br><br>
	 *
	 * @param data : A string value which should be hashed.
	 * @return String : The hashed value of the data string.
	 * @throws tcCryptoException
	 */
	public static String hash(String data) throws tcCryptoException
	{
		return tcCryptoFactory.getMDProvider().hash(data);
	}

  /**
   * This method is used to encrypt the the given char [] using a secure key.
   *
   * @param plaintextChar : char [] format to be encrypted.
   * @param certificateName : Alias to the key to be used in the encrypt operation.
   * @param charEncoding : Encoding used to convert the chars to bytes before encrypting
   * @return String 
   * @throws tcCryptoException
   */
	public static String encrypt(char[] plaintextChar, String certificateName, String charEncoding)throws tcCryptoException
	{
		return encrypt(plaintextChar, certificateName, charEncoding, generateSalt());
	}

	/**
			         * This method is used to encrypt the plaintext using a symmetric key associated with certificateName.
			         * It will encrypt the plaintext as <code>salt:plaintext</code>, or only the plaintext if no salt is given.
			         *
			         * @param plaintextChar : char[] to be encrypted.
			         * @param certificateName : Alias to the key to be used in the encrypt operation.
			         * @param salt : Salt to prepare the plain text to make it harder to retrieve the plain text by using brute force techniques.
			         * @param charEncoding : Encoding used to convert the chars to bytes before encrypting
			         * @return String : encrypted string
			      * @throws tcCryptoException
			         */
	public static String encrypt(char[] plaintextChar, String certificateName, String charEncoding, Salt salt)throws tcCryptoException
	{
		// Unlike the String overloads, a missing salt does not throw; the plaintext is encrypted
		// without prefix and returned without "salt:".
		boolean withSalt = false;
		if ((salt != null) && (salt.getValue() != null)) {
			// The String that should be encrypted is tacked with the salt information.
			withSalt = true;
        }

		//get the character encoding
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Chars are encoded through a writer so the plaintext is never built into a String.
			OutputStreamWriter osw = new OutputStreamWriter(baos, charEncoding);

			if(withSalt == true){
				osw.write(salt.getValue());
				osw.write(":");
			}

			osw.write(plaintextChar);
			osw.flush();

			byte[] bytes = baos.toByteArray();

			byte[] encrypted = encrypt(bytes, certificateName);
			char[] encoded = Base64.encode(encrypted);
  
			if(withSalt == true){
				return salt.getValue() + ":" + new String(encoded);
			}
			else{
				return new String(encoded);
			}
		}
		catch(UnsupportedEncodingException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/encrypt", e.getMessage()), e);
			throw new tcCryptoException(17, charEncoding, e);
		}
		catch(IOException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/encrypt", e.getMessage()), e);
			throw new tcCryptoException(5, "", e);
		}
	}
	/**
	 * Mutable holder for the salt text; a null value makes the String encrypt overloads throw code
	 * 5.
	 */
	public static class Salt
	{
		String value;
		public Salt(String saltValue)
		{
			value = saltValue;
		}

		public void setValue(String value)
		{
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}
	}

}
