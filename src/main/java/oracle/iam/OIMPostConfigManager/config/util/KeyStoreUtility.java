/*
 * Builds or updates a JKS keystore. createKeyStore copies its arguments into static fields, picks
 * a security provider by JVM vendor, loads the keystore file or starts an empty one, and adds a
 * new RSA key pair with a self-signed certificate. It then writes a certificate request and the
 * certificate as header-framed Base64 text files, stores the same certificate again as a trusted
 * entry and saves the keystore. The private helpers read the static keystore field, so they work
 * only after createKeyStore has set it, and concurrent calls share all of this state.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.logging.Level;

import javax.security.auth.x500.X500Principal;

import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.security.crypto.cert.CertificateRequest;
import oracle.security.crypto.cert.X500Name;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.core.DSAPrivateKey;
import oracle.security.crypto.core.DSAPublicKey;
import oracle.security.crypto.core.RSAPrivateKey;
import oracle.security.crypto.core.RSAPublicKey;

import java.util.Base64;

/**
 * This class creates a keyStore
 * 
 * 
 */
public class KeyStoreUtility {

	/**
	 * Shared by the helper methods; createKeyStore assigns it before calling them.
	 */
	static KeyStore keystore = null;

	/**
	 * These file, password and alias fields are overwritten on each createKeyStore call.
	 */
	static String keyStoreFile = null;

	static String certReqFile = null;

	static String certFile = null;

	static char[] keyStorePasswd = null;

	static char[] privateKeyPasswd = null;

	// DEFAULT VALUES. MAY VARY
	static String privateKeyAlias = "xell";

	static String trustedCertAlias = "xeltrusted";

	static String certDN = "CN=Customer,OU=Customer,O=Customer,L=City,"
			+ "ST=NY,C=US";

	/**
	 * Key size in bits for the RSA key pair; createKeyStore does not override it, so every
	 * generated key uses this value.
	 */
	static int iKeysize = 2048;

	/**
	 * Passed unchanged to the X509 constructor as its validity argument; createKeyStore does not
	 * override it.
	 */
	static int iValidity = 3650;

	static BigInteger serialNum = new BigInteger("10");

	/**
	 * Each header and footer is one line of text; the literals are joined at compile time.
	 */
	final static String CERT_REQ_HEADER = "-----BEGIN NEW CERTIFICATE "
			+ "REQUEST-----";

	final static String CERT_REQ_FOOTER = "-----END NEW CERTIFICATE "
			+ "REQUEST-----";

	final static String CERT_HEADER = "-----BEGIN CERTIFICATE-----";

	final static String CERT_FOOTER = "-----END CERTIFICATE-----";

	private static final String CLASS_NAME = "KeyStoreUtility";

	/**
	 * Returns true only when every step, including saving the keystore, completes; any exception
	 * is logged and turns into false. A null password makes toCharArray throw inside the try, so
	 * it also yields false.
	 */
	public static boolean createKeyStore(String keyStorePassword,
			String keyPasswd, String alias, String trustedKeyAlias,
			String keyStoreFile, String certFile, String csrFile,
			String baseDN, BigInteger serialNumber, String javaPath) {

		OIMPostConfigLogger.LOGGER.log(Level.INFO,
				"Entering createKeyStore() method of KeyStoreUtility class");

		String providerName = null;

		try {

			KeyStoreUtility.keyStoreFile = keyStoreFile;
			KeyStoreUtility.certReqFile = csrFile;
			KeyStoreUtility.certFile = certFile;
			KeyStoreUtility.keyStorePasswd = keyStorePassword.toCharArray();
			KeyStoreUtility.privateKeyPasswd = keyPasswd.toCharArray();
			KeyStoreUtility.privateKeyAlias = alias;
			KeyStoreUtility.trustedCertAlias = trustedKeyAlias;
			KeyStoreUtility.certDN = baseDN;
			KeyStoreUtility.serialNum = serialNumber;

			// pick the security provider matching the JVM vendor
			if (Utility.isJVMVendorIBM(javaPath)) {
				providerName = "com.ibm.crypto.provider.IBMJCE";
			} else {
				providerName = "sun.security.provider.Sun";
			}

			Provider m_securityProvider = null;

			// take the provider the JVM has registered (its class is not open to reflection on
			// newer JVMs), else load the provider class
			for (Provider registered : Security.getProviders()) {
				// Matches by exact class name; the loop has no break, so with several matches the
				// last one is kept.
				if (registered.getClass().getName().equals(providerName)) {
					m_securityProvider = registered;
				}
			}
			// No registered match: the class is loaded by name and built with its no-argument
			// constructor; a missing class or failed construction ends in the catch and returns
			// false.
			if (m_securityProvider == null) {
				Class moProviderClass = Class.forName(providerName);
				m_securityProvider = (Provider) moProviderClass.newInstance();
			}

			// If a provider with this name is already installed, addProvider returns -1 and leaves
			// the provider list unchanged.
			Security.addProvider(m_securityProvider);

			File fileKeyStore = new File(keyStoreFile);
			// An existing file is loaded with the keystore password; a wrong password makes load
			// throw, so the call returns false.
			if (fileKeyStore.exists()) {
				keystore = KeyStore.getInstance("JKS", m_securityProvider
						.getName());
				keystore.load(new FileInputStream(keyStoreFile), keyStorePasswd);
				OIMPostConfigLogger.LOGGER.log(
						Level.INFO,
						"\n[OIM_CONFIG] The file " + keyStoreFile
								+ " loaded to KEYSTORE object successfully");
			} else {
				keystore = KeyStore.getInstance("JKS", m_securityProvider
						.getName());
				// Loading with a null stream initializes a new, empty keystore in memory.
				keystore.load(null, null);
				OIMPostConfigLogger.LOGGER
						.log(Level.INFO,
								"\n[OIM_CONFIG] The KEYSTORE object created successfully");
			}

			// to create a self-signed Certificate and Private Key
			addSelfSignedCertUsingRSA(new X500Principal(certDN), iKeysize,
					iValidity, serialNum, privateKeyAlias, privateKeyPasswd);

			// to generate certificate request file
			String sCertReq = exportCertReqB64(privateKeyAlias, privateKeyPasswd);
			// FileWriter replaces any existing content of the request file.
			FileWriter istrCreq = new FileWriter(certReqFile);
			istrCreq.write(sCertReq);
			istrCreq.flush();

			// to generate the certificate file
			String sCert = exportCertB64(privateKeyAlias);
			FileWriter istrCert = new FileWriter(certFile);
			istrCert.write(sCert);
			istrCert.flush();

			// add an entry for trusted certificate entry
			Certificate trustedCert = keystore.getCertificate(privateKeyAlias);
			// If trustedCertAlias equals privateKeyAlias, the alias already names a key entry and
			// setCertificateEntry throws, so the whole call returns false.
			keystore.setCertificateEntry(trustedCertAlias, trustedCert);

			// save the keystore to the disk
			FileOutputStream fos = new FileOutputStream(keyStoreFile);
			// Writes every entry, including ones loaded from an existing file, back to the same
			// path, replacing it.
			keystore.store(fos, keyStorePasswd);
			fos.close();

			OIMPostConfigLogger
					.LOGGER
					.log(Level.INFO,
							"Exiting createKeyStore() method of KeyStoreUtility class");
		} catch (Exception e) {
			// Steps already done are not undone; for example, a failure at store leaves the
			// request and certificate files written.
			OIMPostConfigLogger.LOGGER.log(Level.INFO,
					"Exception during keystore generation " + e.getMessage());
			e.printStackTrace();
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					"\n Issue seen during keystores generation.." + "\n "
							+ e.getMessage());
			return false;
		}

		return true;

	}

	/*
	 * Check if an alias already present in keystore
	 */
	public static boolean aliasPresent(String alias, String keyStoreFile,
			char[] keyStorePasswd) {
		// A false result covers both an absent alias and a keystore that could not be opened or
		// loaded, such as a missing file or wrong password.
		boolean aliasPresent;
		try {
			// Uses the default provider order, unlike createKeyStore, which names its provider.
			KeyStore ks = KeyStore.getInstance("JKS");
			FileInputStream fis = new FileInputStream(keyStoreFile);
			ks.load(fis, keyStorePasswd);
			aliasPresent = ks.containsAlias(alias);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return aliasPresent;
	}

	/**
	 * Case-insensitive substring test on java.vm.vendor; for example, a vendor value of "IBM
	 * Corporation" upper-cases to contain "IBM" and returns true.
	 */
	public static boolean isJVMVendorIBM() {
		String vendor = System.getProperty("java.vm.vendor");
		if (vendor.toUpperCase().contains("IBM")) {
			return true;
		} else {
			return false;
		}
	}

	// To create self signed certificates
	private static void addSelfSignedCert(X500Principal subjectDN, int iKeysize,
			int iValidity, BigInteger serialNum, String alias,
			char[] privateKeyPasswd) throws Exception {

		KeyPairGenerator gen = KeyPairGenerator.getInstance("DSA");
		gen.initialize(iKeysize);

		KeyPair keys = gen.generateKeyPair();

		PublicKey sunPublicKey = keys.getPublic();
		PrivateKey sunPrivateKey = keys.getPrivate();

		// get private key to use with certificate
		DSAPrivateKey privKey = new DSAPrivateKey(sunPrivateKey
				.getEncoded());

		// get public key to use with certificate
		DSAPublicKey pubKey = new DSAPublicKey(sunPublicKey
				.getEncoded());

		// create certificate
		X500Name dn = new X500Name(subjectDN.toString());
		X509 cert = new X509(dn, pubKey, dn, privKey, serialNum, iValidity);

		// extract certificate
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		X509Certificate jcert = (X509Certificate) cf
				.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));

		// create cert chain
		Certificate[] chain = { jcert };

		KeyFactory keyFactory = KeyFactory.getInstance("DSA");
		EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privKey
				.getEncoded());
		PrivateKey privateKey2 = keyFactory.generatePrivate(privateKeySpec);

		// store it in keystore
		keystore.setKeyEntry(alias, privateKey2, privateKeyPasswd, chain);
	}

	/**
	 * Generates the RSA key pair and re-wraps both keys, through their encoded forms, in the
	 * crypto library's RSA types so its X509 class can build the certificate; the result is stored
	 * under alias as a key entry with a one-certificate chain.
	 */
	private static void addSelfSignedCertUsingRSA(X500Principal subjectDN,
			int iKeysize, int iValidity, BigInteger serialNum, String alias,
			char[] privateKeyPasswd) throws Exception {

		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(iKeysize);

		KeyPair keys = gen.generateKeyPair();

		PublicKey sunPublicKey = keys.getPublic();
		PrivateKey sunPrivateKey = keys.getPrivate();

		// get private key to use with certificate
		RSAPrivateKey privKey = new RSAPrivateKey(sunPrivateKey
				.getEncoded());

		// get public key to use with certificate
		RSAPublicKey pubKey = new RSAPublicKey(sunPublicKey
				.getEncoded());

		// create certificate
		X500Name dn = new X500Name(subjectDN.toString());
		// Subject and issuer are the same name and the issuer key is the pair's own private key,
		// which makes the certificate self-signed.
		X509 cert = new X509(dn, pubKey, dn, privKey, serialNum, iValidity);

		// extract certificate
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// Re-parses the library certificate's encoding through the standard factory, giving a
		// java.security certificate that KeyStore.setKeyEntry accepts.
		X509Certificate jcert = (X509Certificate) cf
				.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));

		// create cert chain
		Certificate[] chain = { jcert };

		// Turns the library private key back into a standard PrivateKey through its PKCS#8
		// encoding, again so the keystore accepts it.
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privKey
				.getEncoded());
		PrivateKey privateKey2 = keyFactory.generatePrivate(privateKeySpec);

		// store it in keystore
		keystore.setKeyEntry(alias, privateKey2, privateKeyPasswd, chain);
	}

	// to generate certificate request
	private static String exportCertReqB64(String alias, char[] privateKeyPasswd)
			throws Exception {

		String sCertReq = null;

		X509Certificate cert = (X509Certificate) keystore.getCertificate(alias);

		// The cast assumes the alias holds an RSA key; any other key type throws
		// ClassCastException.
		java.security.interfaces.RSAPublicKey pubkey = 
				(java.security.interfaces.RSAPublicKey)cert.getPublicKey();

		// The key password must match the one used in setKeyEntry, or getKey throws.
		PrivateKey pvtkey = (PrivateKey) keystore.getKey(alias, privateKeyPasswd);

		RSAPublicKey p_pubkey = new RSAPublicKey(pubkey.getEncoded());
		RSAPrivateKey p_pvtkey = new RSAPrivateKey(pvtkey.getEncoded());

		oracle.security.crypto.core.KeyPair keys =
				new oracle.security.crypto.core.KeyPair(p_pubkey, p_pvtkey);

		// The request takes the certificate's subject name and the key pair rebuilt from the
		// keystore entry.
		CertificateRequest request = new CertificateRequest(new X500Name(cert
				.getSubjectDN().toString()), keys);

		// MIME encoding splits the output into lines of 76 characters separated by "\n"; for
		// example, 200 encoded characters become lines of 76, 76 and 48.
		Base64.Encoder b64Enc = Base64.getMimeEncoder(76, "\n".getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		request.output(out);

		// A line break follows the encoded text, so the footer starts on its own line.
		sCertReq = CERT_REQ_HEADER + "\n"
				+ b64Enc.encodeToString(out.toByteArray()) + "\n" + CERT_REQ_FOOTER;

		return sCertReq;
	}

	/**
	 * Returns null when no certificate is stored under the alias; otherwise its DER bytes framed
	 * by the certificate header and footer.
	 */
	private static String exportCertB64(String alias) throws Exception {

		String sCert = null;

		X509Certificate cert = (X509Certificate) keystore.getCertificate(alias);

		if (cert != null) {
			Base64.Encoder b64Enc = Base64.getMimeEncoder(76, "\n".getBytes());
			byte[] cenc = cert.getEncoded();

			sCert = CERT_HEADER + "\n" + b64Enc.encodeToString(cenc) + "\n"
					+ CERT_FOOTER;
		}
		return sCert;
	}
}
