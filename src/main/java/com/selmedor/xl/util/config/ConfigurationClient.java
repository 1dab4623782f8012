/*
 * Loads an XML configuration file from the config directory under a home directory into a shared
 * static Properties map keyed by dot-joined element paths, and serves lookups in which JVM system
 * properties prefixed with XL. take precedence. Loading runs in the static init, which is reached
 * from the private constructor while the reload flag is set and from the file watchdog's change
 * hook. It parses the file and flattens elements through addSetting. If any element carries an
 * encrypted attribute, it then loads a key, decrypts values marked encrypted and encrypts those
 * still plain, after which it rotates backups and rewrites the file through writeSetting.
 * ComplexSetting narrows lookups to a path prefix, and the ConfigurationFormatter base turns the
 * strings into typed values.
 */
package com.selmedor.xl.util.config;

import com.selmedor.util.logging.Logger;
import com.selmedor.util.logging.helpers.FileWatchDog;
import com.selmedor.xl.crypto.Base64;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.security.Key;
import java.security.Provider;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
*  <br>
*  Description: Provides an interface to the basic configuration file. <br>
*/

public class ConfigurationClient extends ConfigurationFormatter
{
    //single logger  object instance
    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

	/**
	 * Resolved on the first init, from the XL.HomeDir system property or the working directory;
	 * later inits reuse it and m_configDir.
	 */
	private static File m_homeDir;
    private static File m_configDir;

	/**
	 * Flat map of setting paths to text, shared by all instances and ComplexSettings; it is also
	 * the lock that init and the readers use.
	 */
	private static Properties m_configuration = new Properties();

//  encrypted attributes (setting paths whose values are stored encrypted)
    private static Set m_encryptedAttrs = new HashSet();

//  unencrypted attributes (nodes that still have to be encrypted)
    private static Set m_unEncryptedAttrs = new HashSet();

    /**
     * Checked first as an environment variable, then as a system property, when the key file is
     * not found in the config directory.
     */
    private static final String WLS_DOMAIN_HOME_ENV_VARIABLE = "DOMAIN_HOME";

    /**
     *      Key Location can be: local/server
     */
    private static String m_keyLocation;

    /**
     *      incase the key is on server then its <ip:port> of the server.
     */
    private static String m_keyServer;

    /**
     *      Name of the file to read Key from.
     */
    private static String m_keyFileName;

    /**
     *      Security Provider Class name
     */
    private static String m_keyProvider;

    /**
     *      Key used for encryption and decryption
     */
    private static Key m_cipherKey;

    /**
     *      Provider that supplies algorithm for the encyption scheme.
     */
    private static Provider m_provider;


    /**
     * Line terminator used by writeSetting, fixed as a line feed whatever the platform.
     */
    private static String nl = "\n";
    private static boolean encryptConfiguration = true;

	/**
	 * Every call builds a new instance, which reruns init while reload is true; all instances
	 * share the same static data.
	 */
	public static ConfigurationClient getConfigurationClient()
	{
		return new ConfigurationClient();
	}

	/**
	 * Shortcut for a ComplexSetting rooted at the given dotted path; for example, "Security" reads
	 * keys that start with "Security.".
	 */
	public static ComplexSetting getComplexSettingByPath(String name)
	{
		ConfigurationClient c = new ConfigurationClient();
		return c.getComplexSetting(name);
	}

	private ConfigurationClient()
	{
        // reload stays true after a successful load and is cleared only when the file is missing,
        // so while the file exists each construction parses it again.
        if(reload)
		    init();
	}

	private static synchronized void init()
	{
        // Rechecked under the class lock because another thread may have cleared reload between
        // the constructor's check and entry here.
        if(!reload)
            return;

		// Clearing and refilling happen under m_configuration, which getSetting also locks, so a
		// reader waits instead of seeing the map mid-rebuild.
		synchronized(m_configuration)
		{
			m_configuration.clear();
            m_encryptedAttrs.clear();
            m_unEncryptedAttrs.clear();
            File configFile = null;
			// First init only: m_homeDir is set here and stays set, so later reloads take the else
			// branch and never start a second watchdog.
			if(m_homeDir == null)
			{
				if(System.getProperty("XL.HomeDir") == null){
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                           "ConfigurationClient/init",
                                                           "XL.HomeDir is not set, setting current directory as XL.homeDir : " + System.getProperty("user.dir")));
				}
				// Falls back to user.dir; for example, a process started in /opt/app with no
				// XL.HomeDir reads /opt/app/config/xlconfig.xml.
				m_homeDir =
						new File(System.getProperty(
   										"XL.HomeDir",
 										System.getProperty("user.dir")));

				m_configDir = new File(m_homeDir, "config");
                configFile = new File(m_configDir, "xlconfig.xml");
                if(!configFile.exists())
                {
                    logger.debug(LoggerMessages.getMessage("ErrorMethodDebug",
                                                           "ConfigurationClient/init",
                                                           "Configuration file xlconfig.xml not found in " + m_configDir +
                                                           "\treturning ConfigurationClient with out " +
                                                           "reading xlconfig.xml file")); 
                    // With reload cleared, later constructors skip init; this return comes before
                    // the watchdog start, so no watchdog is started on this path.
                    reload = false;
                    return;
                }
                // The watchdog is started at most once, on the first init, and only when
                // XL.ConfigAutoReload equals true in any letter case.
                if(System.getProperty("XL.ConfigAutoReload","false").equalsIgnoreCase("true"))
				{
                    logger.debug(LoggerMessages.getMessage("DataInfoDebug",
                                                           "ConfigurationClient/init",
                                                           "Starting XMLConfigFileWatchDog from ConfigurationClient"));
                    new XMLConfigFileWatchDog(configFile);
                }
            }
            else
			{
                configFile = new File(m_configDir, "xlconfig.xml");
                if(!configFile.exists())
                {
                    logger.debug(LoggerMessages.getMessage("ErrorMethodDebug",
                                       "ConfigurationClient/init",
                                       "Configuration file xlconfig.xml not found in " + m_configDir +
                                       "\treturning ConfigurationClient with out " +
                                       "reading xlconfig.xml file"));
                    reload = false;
                    return;
                }
            }
			try
			{
				DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
				// do not resolve external entities
				fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
				fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder db = fac.newDocumentBuilder();
				// Decoded explicitly as UTF-8 rather than with the platform default.
				Reader in = new java.io.InputStreamReader(new FileInputStream(configFile),"utf-8");
				InputSource is = new InputSource(in);
				Document doc;
				try
				{
					doc = db.parse(is);
				}
				finally
				{
					// Closed in finally so a parse error doesn't leave the file open; the error
					// still reaches the outer catch.
					in.close();
				}
                Element root = doc.getDocumentElement();
                // Only the root's children are walked, so the root tag name is not part of any
                // path; non-element children are dropped by addSetting.
                for(Node setting=root.getFirstChild(); setting != null; setting = setting.getNextSibling())
				{
					addSetting(setting, null);
				}

                // addSetting puts every element with an encrypted attribute into one of these
                // sets, so key handling runs only when such an element exists.
                if ((m_encryptedAttrs.size() > 0) || (m_unEncryptedAttrs.size() > 0))
                {

                    /*the following initialization only happens when encrypted data
                    is present in the configuration file*/

                    m_keyLocation = root.getAttribute("KeyLocation");
                    m_keyServer = root.getAttribute("KeyServer");
                    m_keyFileName = root.getAttribute("KeyFileName");
                    m_keyProvider = root.getAttribute("KeyProvider");

                    // getAttribute yields an empty string for a missing attribute, so the blank
                    // checks treat missing and empty alike and apply the defaults.
                    if ((m_keyLocation == null) || (m_keyLocation.trim().length() == 0))
                    {
                        m_keyLocation = "local";
                    }

                    if ((m_keyServer == null) || (m_keyServer.trim().length() == 0))
                    {
                        m_keyServer = "127.0.0.1:5675";
                    }

                    if ((m_keyFileName == null) || (m_keyFileName.trim().length() == 0))
                    {
                        m_keyFileName = "configkey.key";
                    }

                    if ((m_keyProvider == null) || (m_keyProvider.trim().length() == 0))
                    {
                        // Falls back to a setting already loaded from this same file, which is why
                        // key setup must follow the parse loop.
                        m_keyProvider =  m_configuration.getProperty("Security.XLSymmetricProvider.KeyStore.Provider");
                    }

                    // Must run before the decrypt pass; its exceptions are swallowed, so when
                    // provider or key is null, decrypt and encrypt below return null and are
                    // handled as failures.
                    initKeyStore();

                    //loop through all the encrypted data and decrypt them
                    Iterator iter = m_encryptedAttrs.iterator();
                    while(iter.hasNext())
                    {
                        String key = (String) iter.next();
                        // A value that fails to decrypt is logged and left as it is, so the pass
                        // goes on with the remaining settings.
                        String decrypted = decrypt(m_configuration.getProperty(key));
                        if(decrypted == null)
                            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                                   "ConfigurationClient/init",
                                                                   "Unable to decrypt the value for: "+key));
                        else
                            m_configuration.put(key, decrypted);
                    }

                    // if there is any unencrypted data
                    if (m_unEncryptedAttrs.size() > 0)
                    {
                        // isKeyValid stops the round-trip check after the first success; error
                        // blocks the file rewrite if any value fails to encrypt.
                        boolean isKeyValid = false;
                        boolean error = false;
                        Iterator unEncryptedIter = m_unEncryptedAttrs.iterator();
                        while(unEncryptedIter.hasNext())
                        {
                            // The set mixes encrypted attribute nodes with the text nodes they
                            // govern, in no fixed order, so each node is handled by its type.
                            Node element = (Node) unEncryptedIter.next();

                            if (element.getNodeType() == Node.ATTRIBUTE_NODE)
                            {
                                // Marking the attribute true makes the next load decrypt the
                                // rewritten value instead of encrypting it again.
                                element.setNodeValue("true");
                            }
                            else if (element.getNodeType() == Node.TEXT_NODE)
                            {
                                String value = encrypt(element.getNodeValue());
                                if (value == null)        
                                {
                                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                                           "ConfigurationClient/init",
                                                                           "Unable to encrypt the value for: "+element.getNodeName()));
                                    error = true;
                                    continue;
                                }
                                else if (isKeyValid == false)
                                {
                                    // Round trip: an encrypted value is decrypted back and
                                    // compared with its plaintext; a mismatch is only logged, and
                                    // the next value is checked in its place.
                                    String origValue = element.getNodeValue();
                                    String deValue = decrypt(value);
                                    if ( deValue != null && deValue.equals(origValue) )
                                    {
                                        isKeyValid = true;
                                        logger.info(LoggerMessages.getMessage("DataInfoDebug",
                                                                              "ConfigurationClient/init",
                                                                              "Checked the correctness of configkey.key"));
                                    }
                                    else
                                    {
                                        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                                               "ConfigurationClient/init",
                                                                               "configkey.key is invlid for "+element.getNodeName()));
                                    }
                                }

                                // Only the DOM node gets the ciphertext; m_configuration still
                                // holds the plaintext stored by addSetting, so lookups are
                                // unchanged.
                                element.setNodeValue(value);
							}
						}
					
                        /**************************************************
                        Write back the encrypted data to the configuration file
                        **************************************************/
                        //if there is no error during encryption then write to file
                        if (!error)
                        {
                            PrintStream pw;
                            File oldfile;
                            File newfile;
                            // Rotation: .9 is deleted, then .8 moves to .9 and so on down to .0
                            // moving to .1, so at most ten numbered backups remain and the oldest
                            // is lost.
                            oldfile = new File(m_configDir, "xlconfig.xml.9");
                            if (oldfile.exists())
                                oldfile.delete();
                            for (int i = 9; i > 0; i--)
                            {
                                oldfile = new File(m_configDir, "xlconfig.xml." + i);
                                newfile = new File(m_configDir, "xlconfig.xml." + (i - 1));
                                // renameTo returns false when the source is missing, so gaps in
                                // the numbering are passed over.
                                newfile.renameTo(oldfile);
                            }

                            oldfile = new File(m_configDir, "xlconfig.xml.0");
                            // The live file becomes .0 before a new file of the same name is
                            // written in its place.
                            configFile.renameTo(oldfile);
                            // The PrintStream writes UTF-8, matching the reader above.
                            pw = new PrintStream(new FileOutputStream(configFile), false, "UTF-8");
                            // Writing starts at the root with no indentation; only the root
                            // element and its contents are written back.
                            writeSetting(pw, root, "");
                            pw.close();
                        }
                    }
                }
			}
			catch(Exception ex)
			{
                // Any parse, key or write failure ends up here; settings added before the failure
                // stay in the map.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                       "ConfigurationClient/init",
                                                       ex.getMessage()),
                             ex);
            }
		}
	}     

    /**
     * The element is written back as XML using tabs for indentation. Attribute values and text are
     * escaped for XML, and text is trimmed, so whitespace-only text disappears.
     */
    private static void writeSetting(PrintStream out, Element element, String tab)
    {
        out.print(tab);
        out.print("<");
        out.print(element.getNodeName());
        out.flush();
        NamedNodeMap attribs = element.getAttributes();
        for (int i = 0; i < attribs.getLength(); i++)
        {
            Node attrib = attribs.item(i);
            out.print(" ");
            out.print(attrib.getNodeName());
            out.print("=\"");
            out.print(escapeXml(attrib.getNodeValue()));
            out.print("\"");
        }
        out.print(">");
        out.flush();

        // newline records whether a child element or comment was written: text-only elements print
        // on one line, such as <Port>80</Port>, while others close on their own indented line.
        boolean newline = false;
        for (Node children = element.getFirstChild(); children != null; children = children.getNextSibling())
        {
            int childType = children.getNodeType();
            if (childType == Node.TEXT_NODE)
            {
                String value = children.getNodeValue().trim();
                if (value.length() > 0)
                {
                    out.print(escapeXml(value));
                }
            }
            else if (childType == Node.ELEMENT_NODE)
            {
                if (!newline)
                    out.print(nl);
                newline = true;
                writeSetting(out, (Element)children, tab + "\t");
            }
            else if (childType == Node.COMMENT_NODE)
            {
                if (!newline)
                    out.print(nl);
                newline = true;
                out.print(tab + "\t");
                out.print("<!--");
                // Comment text is written as read, since XML comments are not entity-decoded.
                out.print(children.getNodeValue());
                out.print("-->");
                out.print(nl);
            }
        }
        if (newline)
        {
            out.print(tab);
        }
        out.print("</");
        out.print(element.getNodeName());
        out.print(">");
        out.print(nl);
        out.flush();
    }

    private static String escapeXml(String s)
    {
        // The ampersand is replaced first so the entities added by the later replacements aren't
        // escaped again: a<b&c becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }



	
    /**
     * encrypt
     * @param propertyValue String
     * @return String
     */
    private static String encrypt(String propertyValue)
    {
        // Returns the Base64 text of the cipher output, or null when no provider or key is loaded
        // or the cipher throws; init counts null as an encryption error.
        String encryptedString  = null;
        Cipher c;
        
        //if provider is null then don't attempt to encrypt
        if (m_provider == null)
            return null;

        //if Key is null then don't attempt to encrypt
        if (m_cipherKey == null)
            return null;

        // Cipher.getInstance with a provider name looks the provider up among those installed in
        // the JVM, so m_provider contributes only its name; the transformation is the key's bare
        // algorithm, so the provider's default mode and padding apply.
        try
        {
            //getting the algorithm to use for encryption
            c = Cipher.getInstance(m_cipherKey.getAlgorithm(),m_provider.getName());
            // Initialize the cipher for encryption
            c.init(Cipher.ENCRYPT_MODE, m_cipherKey);

            // encrypt the plaintext using the configuration key
            byte[] encrypted = c.doFinal(propertyValue.getBytes("UTF-8"));

            // Base64 turns the binary ciphertext into text that can sit in an XML text node; UTF-8
            // is used on both sides so non-ASCII values survive the round trip.
            char[] encoded = Base64.encode(encrypted);

            encryptedString = new String(encoded);
        }
        catch (Exception ex)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                   "ConfigurationClient/encrypt",
                                                   ex.getMessage()),
                         ex);
        }

        return encryptedString;
    }

     private static String decrypt(String propertyValue)
     {
         // Reverses encrypt: Base64-decode, decrypt, then decode as UTF-8; null means no provider
         // or key, or a failure, and init then leaves the stored ciphertext in place.
         String decrypted = null;
         Cipher c;

         //if provider is null then don't attempt to decrypt
         if (m_provider == null)
             return null;

         //if Key is null then don't attempt to decrypt
         if (m_cipherKey == null)
            return null;

         try
         {
             //getting the algorithm to use for decryption
             c = Cipher.getInstance(m_cipherKey.getAlgorithm(),m_provider.getName());
            // Initialize the cipher for decryption
            c.init(Cipher.DECRYPT_MODE, m_cipherKey);

            char[] encoded = propertyValue.toCharArray();

            byte[] decoded = Base64.decode(encoded);

            // decrypt the ciphertext using the configuration key
            decrypted = new String(c.doFinal(decoded),"UTF-8");
         }
         catch (javax.crypto.IllegalBlockSizeException ie)
         {
             logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                    "ConfigurationClient/decrypt",
                                                    "Keystore password mismatch"));
             logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                    "ConfigurationClient/decrypt",
                                                    ie.getMessage()),
                          ie);
         }
         catch (Exception ex)
         {
             logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                    "ConfigurationClient/decrypt",
                                                    ex.getMessage()),
                          ex);
         }

         return decrypted;
    }

    /**
     *  initializes the Provider and Key used for encryption and decryption
     */
    private static void initKeyStore()
    {
        // The provider class named by m_keyProvider is created by reflection, so it must have an
        // accessible no-argument constructor.
        try
        {
            // getting the security provider
            m_provider = (Provider) Class.forName(m_keyProvider).newInstance();

            // Any location other than server, in any letter case, reads the key from a file.
            if (m_keyLocation.equalsIgnoreCase("server"))
            {
                getKeyFromServer();
            }
            else
            {
                getKeyFromFile();
            }

        }
        catch (Exception ex)
        {
        }
    }

    private static void getKeyFromFile() throws Exception
    {
        // An absolute key file name is used as given; a relative one is looked up in the config
        // directory, then under the domain home's config/fmwconfig.
        File f = new File(m_keyFileName);
        if (!f.isAbsolute())
        {
            f = new File(m_configDir, m_keyFileName);

            //configkey.key is not found in config directory
            //check in fmwconfig direcory
            if ( !f.exists() )
            {
                String domainHomeDir = System.getenv(WLS_DOMAIN_HOME_ENV_VARIABLE);
                if ( domainHomeDir == null )
                {
                    domainHomeDir = System.getProperty(WLS_DOMAIN_HOME_ENV_VARIABLE);
                }

                if (domainHomeDir == null)
                {
                    logger.warn("Neither DOMAIN_HOME env variable nor DOMAIN_HOME System Property is set");
                    // With no domain home, the path starts at the separator, such as
                    // /config/fmwconfig/configkey.key on a Unix-like system.
                    domainHomeDir = "";
                }

                //configKeyDir = <domain home>/config/fmwconfig
                String configKeyDir = domainHomeDir +
                                    File.separator +
                                    "config" +
                                    File.separator +
                                    "fmwconfig";

                // For example, DOMAIN_HOME=/srv/domain gives
                // /srv/domain/config/fmwconfig/configkey.key.
                f = new File(configKeyDir, m_keyFileName);
                if ( !f.exists() )
                {
                    // Only logged; the FileInputStream below then throws, and the catch in
                    // initKeyStore ends the attempt.
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                                           "ConfigurationClient/getKeyFromFile",
                                                           "configKey.key not found. in "
                                                           + m_configDir));
                }
            }
        }
        ObjectInputStream objstream = new ObjectInputStream(new FileInputStream(f));
        // The file must hold a serialized Key; any other object type fails the cast with
        // ClassCastException.
        m_cipherKey = (Key) objstream.readObject();
    }


    private static void getKeyFromServer()
    {
    }  
 
	/**
	 * Recursively flattens an element into m_configuration under its dotted path and sorts
	 * elements with an encrypted attribute into the two encryption sets.
	 */
	private static void addSetting(Node setting, String root)
	{
        if( setting.getNodeType() != Node.ELEMENT_NODE )
            return;

		String tagName = setting.getNodeName();

		// For <Security><Port>80</Port></Security> under the root, Security gets the path Security
		// and Port gets Security.Port with value 80.
		String rootname;
		if(root == null)
		{
			rootname = tagName;
		}
		else
		{
			rootname = root + "." + tagName;
		}

		/*
			first do all of the attributes
		*/
        boolean encrypt = false;
        Node child = setting.getFirstChild();
        // true means the stored text is ciphertext to decrypt; any other value, such as false,
        // means the text is plaintext to encrypt and the attribute is set to true later.
        Node enc_setting = setting.getAttributes().getNamedItem("encrypted");

        if (enc_setting != null)
        {
            if (!enc_setting.getNodeValue().equalsIgnoreCase("true"))
            {
                encrypt = true;
                // The attribute node itself is queued so init can set it to true after encrypting.
                m_unEncryptedAttrs.add(enc_setting);
            }
            else
            {
                // The path is kept rather than the node because decryption works on the value in
                // the map.
                m_encryptedAttrs.add(rootname);
            }
        }

        // encrypt applies only to this element's own text nodes; child elements are judged by
        // their own attribute.
        for(; child != null; child = child.getNextSibling())
		{
			short type = child.getNodeType();
			if(type == Node.ELEMENT_NODE)
			{
				addSetting(child, rootname);
			}
			else if(type == Node.TEXT_NODE)
			{
				String value = child.getNodeValue();
				// Whitespace-only text such as indentation is skipped, but kept text is stored
				// untrimmed; with several non-blank text nodes the last one wins.
				if(value != null && value.trim().length() > 0)
				{
					if(encrypt)
                        m_unEncryptedAttrs.add(child);
                    m_configuration.put(rootname, value);					
				}
			}
        }
	}

	/**
	 * A system property overrides the file: setting Foo.Bar reads XL.Foo.Bar first, then Foo.Bar
	 * from the map, and is null when neither exists.
	 */
	protected String getSetting(String setting)
	{
		String val =System.getProperty("XL."+setting);
		synchronized(m_configuration)
		{
			if(val == null) val = m_configuration.getProperty(setting);
			return val;
		}
	}

	public ComplexSetting getComplexSetting(String name)
	{
		return new ComplexSetting(name);
	}

	public File getConfigurationDirectory()
	{
		return m_configDir;
	}

	public File getHomeDirectory()
	{
		return m_homeDir;
	}

	/**
	 * Inner view of the same shared map under the prefix csName; nesting appends segments, so
	 * getComplexSetting("A").getComplexSetting("B") reads keys under A.B.
	 */
	public class ComplexSetting extends ConfigurationFormatter
	{
		private String csName;

		private ComplexSetting(String name)
		{
			csName = name;
		}

		protected File getConfigurationDirectory()
		{
			return m_configDir;
		}


		protected File getHomeDirectory()
		{
			return m_homeDir;
		}

		protected String getSetting(String setting)
		{
			// Same precedence as the outer getSetting, with the prefix inserted:
			// XL.<prefix>.<setting> first, then <prefix>.<setting>.
			String val = System.getProperty("XL."+csName+"."+setting);
			synchronized(m_configuration)
			{
				if(val == null)
					val = m_configuration.getProperty(csName+"."+setting);
				return val;
			}
		}

    	public ComplexSetting getComplexSetting(String name)
		{
			return new ComplexSetting(csName+"."+name);
		}

    /**
     * Collects every setting under the prefix with the prefix and dot removed, so prefix Security
     * turns Security.Key.Path into Key.Path; system properties go in first, and containsKey keeps
     * them over file values.
     */
    public Properties getAllSettings()
    {
			synchronized(m_configuration)
			{
      	Properties p = new Properties();
        Enumeration keys = System.getProperties().keys();
      	String csprefix = "XL."+csName;
        while(keys.hasMoreElements())
        {
        	String name = (String) keys.nextElement();
          // Matching the prefix plus a dot keeps prefix Sec from catching a key such as
          // SecurityPort.
          if(name.startsWith(csprefix + "."))
          {
          	String keyname = name.substring(csprefix.length()+1);
            if(!p.containsKey(keyname)) p.put(keyname, System.getProperty(name));
				  }
        }
        keys = m_configuration.keys();
      	csprefix = csName;
        while(keys.hasMoreElements())
        {
        	String name = (String) keys.nextElement();
          if(name.startsWith(csprefix + "."))
          {
          	String keyname = name.substring(csprefix.length()+1);
            if(!p.containsKey(keyname)) p.put(keyname, m_configuration.get(name));
				  }
        }
        keys = m_configuration.keys();
      	csprefix = csName;
        while(keys.hasMoreElements())
        {
        	String name = (String) keys.nextElement();
          if(name.startsWith(csprefix + "."))
          {
          	String keyname = name.substring(csprefix.length()+1);
            if(!p.containsKey(keyname)) p.put(keyname, m_configuration.get(name));
				  }
        }
        return p;
      }
    }
	}
    
    /**
     * Starts true so the first construction loads; init clears it only when the file is missing,
     * and the watchdog sets it again before reloading.
     */
    static boolean reload = true;

    /**
     * Reloads the configuration from its doOnChange hook, which forces reload on before calling
     * init.
     */
    private static class XMLConfigFileWatchDog extends FileWatchDog
    {
        public XMLConfigFileWatchDog(File f)
        {
            super(f);
        }

        /**
         * This takes the class lock first, as init does, and init then takes m_configuration, so
         * readers wait on m_configuration while the maps are cleared and refilled.
         */
        public void doOnChange()
        {
            // Setting reload and calling init under one class lock keeps a constructor's init from
            // running between the two steps.
            synchronized(ConfigurationClient.class)
            {
                reload = true;
                init();
            }
        }
    }
}
