package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.platform.config.PKIProviderConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;
import oracle.iam.platform.utils.CryptoConfig;

/**
 *  This class implements Factory pattern to generate an singleton instance of tcCryptoPKIProvider and tcCryptoSymmetricProvider service providers.<br><br>
 */
public class tcCryptoFactory
{
	private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");	
	// a static instance of tcCryptoPKIProvider
	private static tcCryptoPKIProvider m_pkiProvider = null;
	private static tcCryptoSymmetricProvider m_symmetricProvider = null;
	private static Object synchronizedObject = new Object();
	private static MessageDigestImpl mdImpl = null;
	public static CryptoConfig cryptoConfig = null;

	public static CryptoConfig getCryptoConfig()
	{
		return cryptoConfig;
	}

	public static void setCryptoConfig(CryptoConfig cc)
	{
		cryptoConfig = cc;
	}

	/**
	 *  This method returns Message Digest instance of MessageDigestImpl. <br><br>
	 *  @return A helper instance of the MessageDigestImpl class.
	 * @throws tcCryptoException
	 */
	public static MessageDigestProvider getMDProvider() throws tcCryptoException
    {
		// The check is not repeated inside the lock, so concurrent first callers may each create
		// an instance; the last one assigned is kept.
		if (mdImpl == null)
		{
			synchronized(synchronizedObject)
			{
       			mdImpl = new MessageDigestImpl();
       		}
		}
		return mdImpl;
    }

	public static void setKeystoreProviderNames(String pKIProviderName, String symmetricKeyKeystoreProvider)
	{
		tcCryptoHelper.setKeystoreProviderName(pKIProviderName, symmetricKeyKeystoreProvider);
	}
	
	/**
	 *  This is a factory method which returns<br>
	 *  an instance of <code>tcCryptoPKIProvider</code> based on the implementation class specified <br><br>
	 *  @return A helper instance of the tcCryptoProvider.
	 * @throws tcCryptoException
	 */
	public static tcCryptoPKIProvider getCryptoPKIImpl() throws tcCryptoException
	{
		if(m_pkiProvider==null)
		{
			synchronized(synchronizedObject)
			{

				// Rechecked inside the lock so only one provider instance is created.
				if(m_pkiProvider==null)
				{
					// The configuration is loaded once on first need and reused by both factory
					// methods.
					if (getCryptoConfig() == null) {
						// no configuration set, load it through the helper
						cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
					}
                    PKIProviderConfigParams pKIprovider = cryptoConfig.getPKIProviderConfigParams();
					String provider = pKIprovider.getPKIProviderName();
					try
					{
						// The configured name must be a class with a public no-argument
						// constructor that implements tcCryptoPKIProvider; otherwise code 1 is
						// thrown with the name.
						Class c = Class.forName(provider);
						m_pkiProvider = (tcCryptoPKIProvider) c.newInstance();
					}
					catch(Exception ex )
					{
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoFactory/getCryptoPKIImpl", ex.getMessage()), ex);
						throw new tcCryptoException(1, provider, ex);
					}
				}
			}
	    }
		return m_pkiProvider;
	}


	/**
	 *  This is a factory method which returns<br>
	 *  an instance of <code>tcCryptoSymmetricProvider</code> based on the implementation class specified <br><br>
	 *  @return A helper instance of the tcCryptoSymmetricProvider.
	 * @throws tcCryptoException
	 */
	public static tcCryptoSymmetricProvider getSymmetricImpl()throws tcCryptoException
	{
		// No lock here, so concurrent first calls may each instantiate the provider.
		if(m_symmetricProvider==null)
		{
			if (getCryptoConfig() == null) {
				// no configuration set, load it through the helper
				cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
			}

			SymmetricProviderConfigParams symProviderConfigParams = cryptoConfig.getSymmetricProviderConfig();
			String provider = symProviderConfigParams.getSymmetricProviderName();
			// instantiate the configured symmetric provider
			 try
			 {
				Class c = Class.forName(provider);
				m_symmetricProvider = (tcCryptoSymmetricProvider) c.newInstance();
			 }
			 catch (Exception ex){
				 logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoFactory/getSymmetricImpl", ex.getMessage()), ex);				 
				 throw new tcCryptoException(1, provider,ex);
			 }
		}
		return m_symmetricProvider;
	}

}
