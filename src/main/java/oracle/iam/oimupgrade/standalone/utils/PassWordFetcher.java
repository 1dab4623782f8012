/*
 * Reads config/xlconfig.xml under the oim91Home path given in the upgrade properties and flattens
 * it into dotted property names. It then decrypts the values marked encrypted and returns the key
 * store and database connection settings as a map. getConfigParams drives the flow: addSetting
 * walks the XML tree into the static m_configuration, initKeyStore loads the provider class and
 * the serialised key, and decrypt uses them on each recorded name. All parsed state is static, so
 * every instance shares it, and each getConfigParams call clears and refills it. ComplexSetting
 * reads the same table under a name prefix through the ConfigurationFormatter accessors.
 */
package oracle.iam.oimupgrade.standalone.utils;

import com.selmedor.xl.crypto.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.security.Key;
import java.security.Provider;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class PassWordFetcher extends ConfigurationFormatter {

	HashMap<String, String> upgProperties = null;

	/**
	 * Set once, from the oim91Home of the first instance that calls getConfigParams, and reused by
	 * later calls and instances.
	 */
	private static File m_homeDir;

	private static File m_configDir;

	private static Properties m_configuration = new Properties();

	/**
	 * Dotted names of elements whose encrypted attribute equals true, ignoring case; after
	 * parsing, their text values are replaced with decrypted ones.
	 */
	private static Set m_encryptedAttrs = new HashSet();

	private static Set m_unEncryptedAttrs = new HashSet();

	private static String m_keyLocation;

	private static String m_keyServer;

	private static String m_keyFileName;

	private static String m_keyProvider;

	private static Key m_cipherKey;

	private static Provider m_provider;

	private static String msg = "";
	private String oim91Home = "";

	private static Logger m_logger = null;

	/**
	 * oim91Home is read at once, so upgProperties must not be null. The logger goes into a static
	 * field, so it replaces the one given by any earlier instance.
	 */
	public PassWordFetcher(HashMap<String, String> upgProperties, Logger logger) {
		oim91Home = upgProperties.get("oim91Home");
		this.upgProperties = upgProperties;
		m_logger = logger;
	}

	@SuppressWarnings("deprecation")
	public Map<String, String> getConfigParams() throws OIMUpgradeException {
		// Clears the shared tables first so that settings from an earlier parse do not mix with
		// this one.
		m_configuration.clear();
		m_encryptedAttrs.clear();
		m_unEncryptedAttrs.clear();
		File configFile = null;
		HashMap<String, String> configParams = null;
		// Only the first call derives the directories from oim91Home; later calls, from any
		// instance, reuse them.
		if (m_homeDir == null) {
			m_homeDir = new File(oim91Home);
			m_configDir = new File(m_homeDir, "config");

			configFile = new File(m_configDir, "xlconfig.xml");
			if (!configFile.exists()) {
			}
		} else {
			configFile = new File(m_configDir, "xlconfig.xml");
			if (!configFile.exists()) {
			}
		}
		try {
			configParams = new HashMap();
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			// Turns off external general and parameter entities, so the parse reads only the
			// file's own content.
			fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			fac.setExpandEntityReferences(false);

			DocumentBuilder db = fac.newDocumentBuilder();
			@SuppressWarnings("resource")
			Reader in = new InputStreamReader(
					new FileInputStream(configFile), "utf-8");
			InputSource is = new InputSource(in);
			Document doc = db.parse(is);

			Element root = doc.getDocumentElement();
			// Each top-level element becomes the first segment of a name; whitespace and other
			// non-element siblings are dropped inside addSetting.
			Node setting = root.getFirstChild();
			while (setting != null) {
				addSetting(setting, null);
				setting = setting.getNextSibling();
			}

			// If no element carries an encrypted attribute at all, the method returns null instead
			// of a map, so callers must allow for null.
			if ((m_encryptedAttrs.size() <= 0) && (m_unEncryptedAttrs.size() <= 0))
				return null;

			// getAttribute returns an empty string for a missing attribute, so the blank checks
			// below supply the defaults.
			m_keyLocation = root.getAttribute("KeyLocation");
			m_keyServer = root.getAttribute("KeyServer");
			m_keyFileName = root.getAttribute("KeyFileName");
			m_keyProvider = root.getAttribute("KeyProvider");
			if ((m_keyLocation == null)
					|| (m_keyLocation.trim().length() == 0))
				m_keyLocation = "local";
			if ((m_keyServer == null) || (m_keyServer.trim().length() == 0))
				m_keyServer = "127.0.0.1:5675";
			if ((m_keyFileName == null)
					|| (m_keyFileName.trim().length() == 0))
				m_keyFileName = "configkey.key";
			// Without a KeyProvider attribute, the provider class name comes from the parsed
			// setting Security.XLSymmetricProvider.KeyStore.Provider, which means a nested
			// Security/XLSymmetricProvider/KeyStore/Provider element.
			if ((m_keyProvider == null)
					|| (m_keyProvider.trim().length() == 0))
				m_keyProvider = m_configuration
						.getProperty("Security.XLSymmetricProvider.KeyStore.Provider");

			// This must run after the key attributes are settled, because it reads m_keyProvider,
			// m_keyLocation and m_keyFileName.
			initKeyStore();

			Iterator iter = m_encryptedAttrs.iterator();
			String key;
			String decrypted;
			while (iter.hasNext()) {
				key = (String) iter.next();
				// The ciphertext is replaced in place. A name marked encrypted but holding no text
				// gives decrypt a null value; decrypt then throws, which aborts the whole call.
				decrypted = decrypt(m_configuration.getProperty(key));

				m_configuration.put(key, decrypted);
			}
			// The map keys are exact strings that callers look up, so they must stay as spelled. A
			// value is null where the setting is absent.
			configParams
					.put("DataBaseKey",
							m_configuration
									.getProperty("Security.XLSymmetricProvider.Keys.DBSecretKey.Alias"));
			configParams
					.put("KeyPassword",
							m_configuration
									.getProperty("Security.XLSymmetricProvider.Keys.DBSecretKey.Password"));
			configParams
					.put("KeyStorePssword",
							m_configuration
									.getProperty("Security.XLSymmetricProvider.KeyStore.Password"));
			configParams
					.put("KeyStoreProvider",
							m_configuration
									.getProperty("Security.XLSymmetricProvider.KeyStore.Provider"));
			configParams
					.put("KeyStoreType",
							m_configuration
									.getProperty("Security.XLSymmetricProvider.KeyStore.Type"));
			configParams.put("dbPassword",
					m_configuration.getProperty("DirectDB.password"));
			configParams.put("dbUser",
					m_configuration.getProperty("DirectDB.username"));
			configParams.put("db_url_rec",
					m_configuration.getProperty("DirectDB.url"));

			return configParams;
		} catch (Exception ex) {
			msg = "Error in fetching the passwords";
			WriteLog.write(m_logger, ex);
			throw new OIMUpgradeException(msg, ex);
		}
	}

	/**
	 * Builds a Cipher for the key's algorithm from the loaded provider, Base64-decodes the stored
	 * text and decrypts it to a UTF-8 string. Returns null when the provider or key has not been
	 * set.
	 */
	private static String decrypt(String propertyValue)
			throws OIMUpgradeException {
		String decrypted = null;

		if (m_provider == null)
			return null;
		if (m_cipherKey == null) {
			return null;
		}
		try {
			Cipher c = Cipher.getInstance(m_cipherKey.getAlgorithm(),
					m_provider.getName());

			c.init(Cipher.DECRYPT_MODE, m_cipherKey);

			char[] encoded = propertyValue.toCharArray();
			byte[] decoded = Base64.decode(encoded);

			decrypted = new String(c.doFinal(decoded), "UTF-8");
		} catch (IllegalBlockSizeException ie) {
			msg = "Error in decryption";
			throw new OIMUpgradeException(msg, ie);
		} catch (Exception ex) {
			msg = "Error in decryption";
			throw new OIMUpgradeException(msg, ex);
		}

		return decrypted;
	}

	private static void initKeyStore() throws OIMUpgradeException {
		try {
			// Instantiates the provider class by name through its no-argument constructor; a
			// missing class name fails here and is wrapped below.
			m_provider = (Provider) Class.forName(m_keyProvider).newInstance();

			// Only the value server, in any case, takes this branch; every other value, including
			// the default local, reads the key file.
			if (m_keyLocation.equalsIgnoreCase("server")) {
				getKeyFromServer();
			} else
				getKeyFromFile();
		} catch (Exception ex) {
			msg = "Error in initializing keystore";
			throw new OIMUpgradeException(msg, ex);
		}

	}

	/**
	 * A relative KeyFileName is resolved against the config directory, so the default
	 * configkey.key means config/configkey.key under the home directory. The file must hold one
	 * serialised Key object, and the stream is not closed here.
	 */
	private static void getKeyFromFile() throws Exception {
		File f = new File(m_keyFileName);

		if (!f.isAbsolute()) {
			f = new File(m_configDir, m_keyFileName);
			if (!f.exists()) {
			}
		}
		ObjectInputStream objstream = new ObjectInputStream(
				new FileInputStream(f));
		m_cipherKey = (Key) objstream.readObject();
	}

	private static void getKeyFromServer() {

	}

	/**
	 * Recursively flattens an element into dotted names: for <A><B>x</B></A> the text x is stored
	 * under A.B. Nested elements extend the prefix, and text that is empty after trimming is
	 * skipped.
	 */
	private static void addSetting(Node setting, String root) {
		if (setting.getNodeType() != Node.ELEMENT_NODE)
			return;

		String tagName = setting.getNodeName();
		String rootname;
		if (root == null)
			rootname = tagName;
		else {
			rootname = root + "." + tagName;
		}

		boolean encrypt = false;

		Node child = setting.getFirstChild();

		// Only an encrypted value of true, in any case, records the dotted name for decryption;
		// any other value puts the attribute node in the other set.
		Node enc_setting = setting.getAttributes().getNamedItem("encrypted");
		if (enc_setting != null) {
			if (!enc_setting.getNodeValue().equalsIgnoreCase("true")) {
				encrypt = true;
				m_unEncryptedAttrs.add(enc_setting);
			} else {
				m_encryptedAttrs.add(rootname);
			}
		}

		while (child != null) {
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE)
				addSetting(child, rootname);
			else if (type == Node.TEXT_NODE) {
				String value = child.getNodeValue();
				if ((value != null) && (value.trim().length() > 0)) {
					if (encrypt)
						m_unEncryptedAttrs.add(child);
					// If one element has several non-blank text nodes, the last one is kept,
					// because each put overwrites the same name.
					m_configuration.put(rootname, value);
				}
			}

			child = child.getNextSibling();
		}
	}

	/**
	 * Lookups read the shared static table, so they see whatever the most recent getConfigParams
	 * parsed, including the decrypted values.
	 */
	protected String getSetting(String setting) {
		return m_configuration.getProperty(setting);
	}

	public ComplexSetting getComplexSetting(String name) {
		return new ComplexSetting(name);
	}

	public File getConfigurationDirectory() {
		return m_configDir;
	}

	public File getHomeDirectory() {
		return m_homeDir;
	}

	/**
	 * A view of the shared table limited to names under csName. For example,
	 * getComplexSetting("DirectDB").getString("url", null) reads DirectDB.url, and nested views
	 * append further segments.
	 */
	public class ComplexSetting extends ConfigurationFormatter {
		private String csName;

		private ComplexSetting(String name) {
			csName = name;
		}

		protected File getConfigurationDirectory() {
			return PassWordFetcher.m_configDir;
		}

		protected File getHomeDirectory() {
			return PassWordFetcher.m_homeDir;
		}

		protected String getSetting(String setting) {
			return PassWordFetcher.m_configuration
					.getProperty(csName + "." + setting);
		}

		public ComplexSetting getComplexSetting(String name) {
			return new ComplexSetting(csName + "." + name);
		}

		/**
		 * Copies each entry whose name starts with csName into a new Properties object, keyed by
		 * the rest of the name after csName and one separator character, so DirectDB.url becomes
		 * url; the first entry found for a key is kept.
		 */
		public Properties getAllSettings() {
			Properties p = new Properties();

			Enumeration e = System.getProperties().keys();
			String csprefix = "XL." + csName;

			e = PassWordFetcher.m_configuration.keys();
			csprefix = csName;
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (name.startsWith(csprefix)) {
					String keyname = name.substring(csprefix.length() + 1);
					if (!p.containsKey(keyname)) {
						p.put(keyname, PassWordFetcher.m_configuration
								.get(name));
					}
				}
			}

			e = PassWordFetcher.m_configuration.keys();
			csprefix = csName;
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (name.startsWith(csprefix)) {
					String keyname = name.substring(csprefix.length() + 1);
					if (!p.containsKey(keyname)) {
						p.put(keyname, PassWordFetcher.m_configuration
								.get(name));
					}
				}
			}

			return p;
		}
	}
}
