/*
 * Loads one XML configuration document into memory when constructed, then offers methods that each
 * edit particular elements of that document in place and write the whole tree back out, indented,
 * to a file. The parser field is the shared state: every update method edits the same in-memory
 * tree, so changes made by one call stay in the tree and are written again by any later call on
 * the same instance. Elements are found with getElementsByTagName and the first match is used, so
 * each method needs its target tags to exist in the file. Parse and write failures are logged at
 * SEVERE and rethrown unchanged.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.logging.Level;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The isUpgradeCase flag is read only by updateOIMConfigXML; every other method behaves the same
 * whatever the flag holds.
 */
public class XMLUpdate
{
	/**
	 * Set once by whichever constructor ran. The update methods fetch the parsed tree from it with
	 * getDocument each time they run.
	 */
	private DOMParser parser;
	/**
	 * Defaults to false, so objects built with the one-argument constructors take the non-upgrade
	 * branch of updateOIMConfigXML. Because it is a Boolean, a null passed to the two-argument
	 * constructor would fail on unboxing when that branch is chosen.
	 */
	private Boolean isUpgradeCase = false;

	public XMLUpdate(String xmlDoc, Boolean isUpgradeCase)
			throws XMLParseException, SAXException, IOException
	{

		// Delegating first means parsing finishes before the flag is stored; if parsing throws, no
		// object is created and the flag is never used.
		this(xmlDoc);
		this.isUpgradeCase = isUpgradeCase;

	}

	/**
	 * Parses the file at the given path through a FileInputStream. A missing or unreadable file
	 * surfaces as an IOException, which is logged and rethrown like the parse errors.
	 */
	public XMLUpdate(String xmlDoc) throws XMLParseException, SAXException,
			IOException
	{
		try
		{
			// Each instance gets its own DOMParser, so separate XMLUpdate objects never share a
			// tree.
			parser = new DOMParser();
			File fin = new File(xmlDoc);
			FileInputStream finstream = new FileInputStream(fin);
			parser.parse(finstream);

		} catch (XMLParseException xmle)
		{
			// Each catch logs with the exception attached and rethrows the same object, so callers
			// see the original type and stack trace.
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					"[XMLUpdate] XMLParseException thrown while parsing xml doc. ",
					xmle);
			throw xmle;

		} catch (SAXException saxe)
		{
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					"[XMLUpdate] SAXException thrown while parsing xml doc.  ",
					saxe);
			throw saxe;

		} catch (IOException ioe)
		{
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					"[XMLUpdate] IOException thrown while parsing xml doc.  ",
					ioe);
			throw ioe;

		}

	}

	/**
	 * Parses from a stream the caller supplies; this constructor does not close the stream itself,
	 * so closing it stays with the caller.
	 */
	public XMLUpdate(InputStream xmlDoc) throws XMLParseException, SAXException,
			IOException
	{
		try
		{

			parser = new DOMParser();
			parser.parse(xmlDoc);

		} catch (XMLParseException xmle)
		{
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					"[XMLUpdate] XMLParseException thrown while parsing xml doc. ",
					xmle);
			throw xmle;

		} catch (SAXException saxe)
		{
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					"[XMLUpdate] SAXException thrown while parsing xml doc.  ",
					saxe);
			throw saxe;

		} catch (IOException ioe)
		{
			OIMPostConfigLogger.LOGGER.log(Level.SEVERE,
					"[XMLUpdate] IOException thrown while parsing xml doc.  ",
					ioe);
			throw ioe;

		}

	}

	/**
	 * Replaces the text of the first deploymentMode element only when deployMode is non-null, then
	 * writes the tree to oimConfigFileLocation. A missing deploymentMode element fails only when
	 * deployMode is non-null, but a missing cacheConfig always raises a NullPointerException,
	 * because that lookup is unconditional.
	 */
	public void updateOIMdeployMode(String deployMode,
			String oimConfigFileLocation) throws IOException,
			TransformerConfigurationException, TransformerException
	{
		try
		{

			// The tree comes from the parser at every call, so it already holds edits made by
			// earlier update methods on this instance.
			XMLDocument doc = parser.getDocument();
			NodeList list = doc.getElementsByTagName("deploymentMode");
			XMLElement e = (XMLElement) list.item(0);

			if (deployMode != null)
			{
				e.setTextContent(deployMode);
			}

			list = doc.getElementsByTagName("cacheConfig");
			e = (XMLElement) list.item(0);
			// The hasAttribute guard means clustered is only overwritten, never added; a
			// cacheConfig without the attribute is left unchanged.
			if (e.hasAttribute("clustered"))
			{
				e.setAttribute("clustered", "true");
			}

			OIMPostConfigLogger.LOGGER.log(Level.INFO, "Setting deploymentMode");

			// FileOutputStream creates or truncates the target before the transform runs. The
			// target can be the same file that was parsed, because the whole tree is already held
			// in memory.
			FileOutputStream fos = new FileOutputStream(new File(
					oimConfigFileLocation));

			// newTransformer with no stylesheet gives an identity transform that copies the DOM as
			// it is; INDENT=yes only adds whitespace between elements.
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

		} catch (IOException ioe)
		{
			OIMPostConfigLogger.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] IOException thrown in updateOIMdeployMode method. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			// TransformerConfigurationException is a subclass of TransformerException, so its
			// catch has to come before the broader one for the code to compile.
			OIMPostConfigLogger.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateOIMdeployMode method.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateOIMdeployMode method.  ",
							tfe);
			throw tfe;
		}

	}

	/**
	 * Replaces the text of the first KeyManagerFactory element with IbmX509 only when
	 * Utility.isJVMVendorIBM returns true for java_path. The file is rewritten either way, so a
	 * false result still writes the document out, including edits from earlier calls.
	 */
	public void updateOIMKeyManagerFactory(String oimConfigFileLocation,
			String java_path) throws IOException,
			TransformerConfigurationException, TransformerException
	{
		try
		{

			XMLDocument doc = parser.getDocument();
			NodeList list = doc.getElementsByTagName("KeyManagerFactory");
			// The element is fetched on every call but is dereferenced only after the vendor check
			// passes, so a file without KeyManagerFactory is accepted when that check fails.
			XMLElement e = (XMLElement) list.item(0);

			if (Utility.isJVMVendorIBM(java_path))
			{
				e.setTextContent("IbmX509");
				OIMPostConfigLogger.LOGGER.log(Level.INFO,
						"Setting KeyManagerFactory");
			}

			FileOutputStream fos = new FileOutputStream(new File(
					oimConfigFileLocation));

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

		} catch (IOException ioe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] IOException thrown in updateOIMKeyManagerFactory method. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateOIMKeyManagerFactory method.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateOIMKeyManagerFactory method.  ",
							tfe);
			throw tfe;
		}

	}

	/**
	 * Sets the text of the first oimFrontEndURL element when url is non-null. The output goes to a
	 * file named oim-config.xml, resolved against the process working directory, not to a path the
	 * caller gives.
	 */
	public void updateOIMurl(String url) throws IOException,
			TransformerConfigurationException, TransformerException
	{
		try
		{

			XMLDocument doc = parser.getDocument();
			NodeList list = doc.getElementsByTagName("oimFrontEndURL");
			XMLElement e = (XMLElement) list.item(0);
			if (url != null)
			{
				e.setTextContent(url);
			}

			FileOutputStream fos = new FileOutputStream(new File(
					"oim-config.xml"));

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

		} catch (IOException ioe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tfe);
			throw tfe;
		}

	}

	/**
	 * Follows the same pattern as updateOIMurl, but on the first bIPublisherURL element; it logs
	 * the new value and writes to oimConfigFileLocation.
	 */
	public void updateBIPurl(String url, String oimConfigFileLocation)
			throws IOException, TransformerConfigurationException,
			TransformerException
	{
		try
		{

			XMLDocument doc = parser.getDocument();
			NodeList list = doc.getElementsByTagName("bIPublisherURL");
			XMLElement e = (XMLElement) list.item(0);
			if (url != null)
			{
				e.setTextContent(url);
				OIMPostConfigLogger.LOGGER.log(Level.INFO,
						"Updated the bIPublisherURL:" + url);
			}

			FileOutputStream fos = new FileOutputStream(new File(
					oimConfigFileLocation));

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

		} catch (IOException ioe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tfe);
			throw tfe;
		}

	}

	/**
	 * Sets the text of the first bIPublisherURL element when url is non-null. On the first
	 * directDBConfigParams element it rewrites url and username only where those attributes
	 * already exist. The result is written to oim-config.xml in the working directory.
	 */
	public void updateBIPublisherInfo(String url, String db_string,
			String db_user) throws IOException,
			TransformerConfigurationException, TransformerException
	{
		try
		{

			XMLDocument doc = parser.getDocument();
			NodeList list = doc.getElementsByTagName("bIPublisherURL");
			XMLElement e = (XMLElement) list.item(0);
			if (url != null)
			{
				e.setTextContent(url);
			}

			list = doc.getElementsByTagName("directDBConfigParams");
			e = (XMLElement) list.item(0);
			if (e.hasAttribute("url"))
			{
				// The method adds the thin JDBC prefix itself, so db_string is expected without
				// it: host:1521/svc becomes jdbc:oracle:thin:@host:1521/svc. A null db_string is
				// concatenated as the text null.
				e.setAttribute("url", "jdbc:oracle:thin:@" + db_string);
			}

			if (e.hasAttribute("username"))
			{
				e.setAttribute("username", db_user);
			}

			FileOutputStream fos = new FileOutputStream(new File(
					"oim-config.xml"));

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

		} catch (IOException ioe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tfe);
			throw tfe;
		}

	}

	/**
	 * Prepares the document for the websphere application server. It sets appServerName,
	 * optionally switches the crypto providers, and updates the database attributes, front-end
	 * URLs, initial context factory, first username element and SOA soap and rmi URLs. It also
	 * sets two random multicast addresses, then writes the result to oimConfigFileLocation.
	 */
	public void updateOIMConfigXMLForWAS(String oimFrontEndURL,
			String db_string, String db_user, String oimConfigFileLocation,
			String weblogicUsername, String soa_def_URL, String soa_boot_URL,
			String oimExternalFrontEndURL, String java_path) throws IOException,
			TransformerConfigurationException, TransformerException
	{
		try
		{

			// entering logs at FINER, which java.util.logging emits only when the logger and its
			// handlers are set to that level.
			OIMPostConfigLogger
					.LOGGER
					.entering(
							"XMLUpdate",
							"updateOIMConfigXMLForWAS");

			XMLDocument doc = parser.getDocument();
			NodeList list = null;
			XMLElement e = null;

			list = doc.getElementsByTagName("appServerName");
			e = (XMLElement) list.item(0);
			// This runs unconditionally and first, so a document without appServerName fails
			// before any other edit is made.
			e.setTextContent("websphere");

			// The four provider attributes are rewritten only for a JVM that
			// Utility.isJVMVendorIBM accepts. cryptoConfigParams must then contain
			// PKIProviderConfigParams and symmetricProviderConfig, each holding a
			// keyStoreConfigParams; otherwise a NullPointerException ends the method before
			// anything is written.
			if (Utility.isJVMVendorIBM(java_path))
			{
				list = doc.getElementsByTagName("cryptoConfigParams");
				e = (XMLElement) list.item(0);

				// The search runs only below the first cryptoConfigParams element, so same-named
				// elements elsewhere in the file are not touched.
				NodeList innerList = e
						.getElementsByTagName("PKIProviderConfigParams");
				XMLElement innerXMLElement = (XMLElement) innerList.item(0);
				if (innerXMLElement.hasAttribute("signatureProvider"))
				{
					innerXMLElement.setAttribute("signatureProvider",
							"com.ibm.crypto.provider.IBMJCE");
				}
				// This lookup is scoped to the PKIProviderConfigParams subtree, so it finds the
				// keyStoreConfigParams belonging to that element.
				innerList = innerXMLElement
						.getElementsByTagName("keyStoreConfigParams");
				innerXMLElement = (XMLElement) innerList.item(0);
				if (innerXMLElement.hasAttribute("provider"))
				{
					innerXMLElement.setAttribute("provider",
							"com.ibm.crypto.provider.IBMJCE");
				}

				// The lookup goes back to e, which still holds cryptoConfigParams, so
				// symmetricProviderConfig is searched across that whole subtree rather than under
				// the element just edited.
				innerList = e.getElementsByTagName("symmetricProviderConfig");
				innerXMLElement = (XMLElement) innerList.item(0);
				if (innerXMLElement.hasAttribute("signatureProvider"))
				{
					innerXMLElement.setAttribute("signatureProvider",
							"com.ibm.crypto.provider.IBMJCE");
				}
				innerList = innerXMLElement
						.getElementsByTagName("keyStoreConfigParams");
				innerXMLElement = (XMLElement) innerList.item(0);
				if (innerXMLElement.hasAttribute("provider"))
				{
					innerXMLElement.setAttribute("provider",
							"com.ibm.crypto.provider.IBMJCE");
				}

			}

			list = doc.getElementsByTagName("directDBConfigParams");
			e = (XMLElement) list.item(0);

			if (e.hasAttribute("url"))
			{
				// db_string is written exactly as given here, unlike updateBIPublisherInfo, which
				// adds the JDBC prefix.
				e.setAttribute("url", db_string);
			}

			if (e.hasAttribute("username"))
			{
				e.setAttribute("username", db_user);
			}

			list = doc.getElementsByTagName("oimFrontEndURL");
			e = (XMLElement) list.item(0);
			if (oimFrontEndURL != null)
			{
				e.setTextContent(oimFrontEndURL);
			}

			list = doc.getElementsByTagName("oimExternalFrontEndURL");
			e = (XMLElement) list.item(0);
			// Unlike oimFrontEndURL, this element is optional. A missing element, or a null or
			// blank value, leaves the document unchanged; for example, a value of three spaces
			// trims to length 0 and is skipped.
			if (e != null && oimExternalFrontEndURL != null
					&& oimExternalFrontEndURL.trim() != ""
					&& oimExternalFrontEndURL.trim().length() != 0)
			{
				e.setTextContent(oimExternalFrontEndURL);
			}

			list = doc.getElementsByTagName("initialContextFactory");
			e = (XMLElement) list.item(0);
			e.setTextContent("com.ibm.websphere.naming.WsnInitialContextFactory");

			// getElementsByTagName searches the whole document, so this takes the first username
			// element in document order, whatever its parent. The username attribute of
			// directDBConfigParams is an attribute, not an element, and does not match.
			list = doc.getElementsByTagName("username");
			e = (XMLElement) list.item(0);
			if (weblogicUsername != null)
			{
				e.setTextContent(weblogicUsername);
			}

			// soapurl is fetched before the emptiness check but dereferenced only in the else
			// branch, so a missing element matters only when soa_def_URL is non-blank.
			list = doc.getElementsByTagName("soapurl");
			e = (XMLElement) list.item(0);

			// The else branch runs only when soa_def_URL is set; soa_boot_URL is handled
			// separately below.
			if (soa_def_URL == null || soa_def_URL.trim().length() == 0)
			{
				OIMPostConfigLogger
						.LOGGER
						.log(Level.INFO,
								"\n[OIM_CONFIG] SOA http Managed Server URL is either null or empty");
			} else
			{
				// Replace the 7-character prefix with http:// and keep only the first comma-separated entry
				int i = soa_def_URL.indexOf(",");
				if (i == -1)
				{
					soa_def_URL = "http://" + soa_def_URL.substring(7);
				} else
				{
					soa_def_URL = "http://" + soa_def_URL.substring(7, i);
				}
				OIMPostConfigLogger.LOGGER.log(Level.INFO,
						"\n[OIM_CONFIG] SOA HTTP URL is :" + soa_def_URL);
				OIMPostConfigLogger.LOGGER.log(Level.INFO,
						"SOA HTTP (DEFAULT) URL is :" + soa_def_URL);

				// Only the rewritten local copy is stored; the caller's string is unaffected,
				// because reassigning a parameter does not change the caller's variable.
				e.setTextContent(soa_def_URL);
			}

			// rmiurl receives soa_boot_URL exactly as given, with no rewriting, and only when it
			// is non-null. The value is logged even when it is null, and the element has to exist
			// only when the value is non-null.
			list = doc.getElementsByTagName("rmiurl");
			e = (XMLElement) list.item(0);
			OIMPostConfigLogger.LOGGER.log(Level.INFO,
					"\n[OIM_CONFIG] SOA rmi url is:" + soa_boot_URL);
			OIMPostConfigLogger.LOGGER.log(Level.INFO, "SOA rmi url is :"
					+ soa_boot_URL);
			if (soa_boot_URL != null)
			{
				e.setTextContent(soa_boot_URL);
			}

			// Each octet comes from its own Random. nextInt(16)+224 keeps the first octet in
			// 224..239, the IPv4 multicast range, and the other three fall in 0..255. For example,
			// draws of 5, 10, 20 and 30 give 229.10.20.30.
			Random r1 = new Random();
			int n1 = r1.nextInt(16) + 224;
			Random r2 = new Random();
			int n2 = r2.nextInt(256);
			Random r3 = new Random();
			int n3 = r3.nextInt(256);
			Random r4 = new Random();
			int n4 = r4.nextInt(256);

			String multiCastChoice = "" + n1 + "." + n2 + "." + n3 + "." + n4;

			list = doc.getElementsByTagName("xLCacheProviderProps");
			e = (XMLElement) list.item(0);
			// Only an existing multicastAddress attribute is replaced; the address is generated
			// even when the attribute is absent and the value goes unused.
			if (e.hasAttribute("multicastAddress"))
			{
				e.setAttribute("multicastAddress", multiCastChoice);
			}

			// A second draw from the same four generators gives schedulerConfig its own address.
			// The code does not check that it differs from the cache address.
			n1 = r1.nextInt(16) + 224;
			n2 = r2.nextInt(256);
			n3 = r3.nextInt(256);
			n4 = r4.nextInt(256);

			multiCastChoice = "" + n1 + "." + n2 + "." + n3 + "." + n4;

			list = doc.getElementsByTagName("schedulerConfig");
			e = (XMLElement) list.item(0);
			if (e.hasAttribute("multicastAddress"))
			{
				e.setAttribute("multicastAddress", multiCastChoice);
			}

			// Everything above is held in memory until this point, so any exception thrown earlier
			// leaves the target file as it was.
			FileOutputStream fos = new FileOutputStream(new File(
					oimConfigFileLocation));

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

		} catch (IOException ioe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] IOException thrown in updateOIMConfigXMLForWAS method. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateOIMConfigXMLForWAS method.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateOIMConfigXMLForWAS method.  ",
							tfe);
			throw tfe;
		}

	}

	/**
	 * Targets the weblogic application server, with two extra controls. isCluster applies the same
	 * deploymentMode and cacheConfig edits as updateOIMdeployMode, and the isUpgradeCase field
	 * chooses between appending new elements and the full rewrite. The two branches are exclusive,
	 * so an upgrade run leaves the database, URL, crypto and multicast settings as they were.
	 */
	public void updateOIMConfigXML(String oimFrontEndURL, String db_string,
			String db_user, String oimConfigFileLocation,
			String weblogicUsername, String httpURL, String soaTargetT3URL,
			String oimExternalFrontEndURL, String java_path,
			boolean isCluster, String deployMode) throws IOException,
			TransformerConfigurationException, TransformerException
	{
		try
		{

			XMLDocument doc = parser.getDocument();
			NodeList list = null;
			XMLElement e = null;

			list = doc.getElementsByTagName("appServerName");
			e = (XMLElement) list.item(0);
			// This happens before any branching, so every path sets appServerName, and the element
			// must exist in all cases.
			e.setTextContent("weblogic");

			// This check comes before the upgrade check, so the cluster settings are applied on
			// both the upgrade and the non-upgrade paths.
			if (isCluster)
			{
				NodeList list1 = doc.getElementsByTagName("deploymentMode");
				XMLElement e1 = (XMLElement) list1.item(0);

				if (deployMode != null)
				{
					e1.setTextContent(deployMode);
				}

				list1 = doc.getElementsByTagName("cacheConfig");
				e1 = (XMLElement) list1.item(0);
				if (e1.hasAttribute("clustered"))
				{
					e1.setAttribute("clustered", "true");
				}
			}

			// Each call appends new children without checking for existing ones, so a second run
			// on an already upgraded file adds a second copy of every element.
			if (isUpgradeCase)
			{
				list = doc.getElementsByTagName("discoveryConfig");
				Element discoveryConfig = (Element) list.item(0);
				Element activityRestURL = doc
						.createElement("activityRestURL");
				// The URL text is a fixed local address, not derived from any parameter.
				activityRestURL.setTextContent("http://localhost:14000/odr");
				discoveryConfig.appendChild(activityRestURL);

				list = doc.getElementsByTagName("cacheCategoriesConfig");
				Element cacheCategoriesConfig = (Element) list.item(0);
				// Both cache categories are appended after any existing cacheCategoryConfig
				// children, in the order shown, with their attribute values as fixed strings.
				Element cacheCategoryConfig = doc
						.createElement("cacheCategoryConfig");
				cacheCategoryConfig.setAttribute("enabled", "true");
				cacheCategoryConfig.setAttribute("expirationTime", "-1");
				cacheCategoryConfig.setAttribute("name",
						"ActivityRecordingUsers");
				cacheCategoriesConfig.appendChild(cacheCategoryConfig);

				Element cacheCategoryConfig1 = doc
						.createElement("cacheCategoryConfig");
				cacheCategoryConfig1.setAttribute("enabled", "true");
				cacheCategoryConfig1.setAttribute("expirationTime", "-1");
				cacheCategoryConfig1.setAttribute("name", "ActivityClientWrapper");
				cacheCategoriesConfig.appendChild(cacheCategoryConfig1);
				
				list = doc.getElementsByTagName("ssoConfig");
				Element ssoConfig = (Element) list.item(0);

				// The new children go at the end of the first ssoConfig in this order; if
				// ssoConfig is absent, appendChild fails with a NullPointerException.
				Element debug = doc.createElement("debug");
				debug.setTextContent("false");
				ssoConfig.appendChild(debug);

				Element minConnections = doc.createElement("minConnections");
				minConnections.setTextContent("5");
				ssoConfig.appendChild(minConnections);

				Element maxConnections = doc.createElement("maxConnections");
				maxConnections.setTextContent("10");
				ssoConfig.appendChild(maxConnections);

				Element timeout = doc.createElement("timeout");
				timeout.setTextContent("30000");
				ssoConfig.appendChild(timeout);

				Element retry = doc.createElement("retry");
				retry.setTextContent("5");
				ssoConfig.appendChild(retry);
			} else
			{
				// Repeats the provider, database, front-end URL, username and multicast edits of
				// updateOIMConfigXMLForWAS. It differs in the context factory value and in storing
				// httpURL and soaTargetT3URL as given instead of parsing a list.
				if (Utility.isJVMVendorIBM(java_path))
				{
					list = doc.getElementsByTagName("cryptoConfigParams");
					e = (XMLElement) list.item(0);

					NodeList innerList = e
							.getElementsByTagName("PKIProviderConfigParams");
					XMLElement innerXMLElement = (XMLElement) innerList.item(0);
					if (innerXMLElement.hasAttribute("signatureProvider"))
					{
						innerXMLElement.setAttribute("signatureProvider",
								"com.ibm.crypto.provider.IBMJCE");
					}
					innerList = innerXMLElement
							.getElementsByTagName("keyStoreConfigParams");
					innerXMLElement = (XMLElement) innerList.item(0);
					if (innerXMLElement.hasAttribute("provider"))
					{
						innerXMLElement.setAttribute("provider",
								"com.ibm.crypto.provider.IBMJCE");
					}

					innerList = e
							.getElementsByTagName("symmetricProviderConfig");
					innerXMLElement = (XMLElement) innerList.item(0);
					if (innerXMLElement.hasAttribute("signatureProvider"))
					{
						innerXMLElement.setAttribute("signatureProvider",
								"com.ibm.crypto.provider.IBMJCE");
					}
					innerList = innerXMLElement
							.getElementsByTagName("keyStoreConfigParams");
					innerXMLElement = (XMLElement) innerList.item(0);
					if (innerXMLElement.hasAttribute("provider"))
					{
						innerXMLElement.setAttribute("provider",
								"com.ibm.crypto.provider.IBMJCE");
					}

				}

				list = doc.getElementsByTagName("directDBConfigParams");
				e = (XMLElement) list.item(0);

				if (e.hasAttribute("url"))
				{
					// db_string is stored exactly as given, with no JDBC prefix added.
					e.setAttribute("url", db_string);
				}

				if (e.hasAttribute("username"))
				{
					e.setAttribute("username", db_user);
				}

				list = doc.getElementsByTagName("oimFrontEndURL");
				e = (XMLElement) list.item(0);
				if (oimFrontEndURL != null)
				{
					e.setTextContent(oimFrontEndURL);
				}

				list = doc.getElementsByTagName("oimExternalFrontEndURL");
				e = (XMLElement) list.item(0);
				if (e != null && oimExternalFrontEndURL != null
						&& oimExternalFrontEndURL.trim() != ""
						&& oimExternalFrontEndURL.trim().length() != 0)
				{
					e.setTextContent(oimExternalFrontEndURL);
				}

				list = doc.getElementsByTagName("initialContextFactory");
				e = (XMLElement) list.item(0);
				// Same step as the context-factory edit in the WAS method, but with the weblogic
				// factory class.
				e.setTextContent("weblogic.jndi.WLInitialContextFactory");

				list = doc.getElementsByTagName("username");
				e = (XMLElement) list.item(0);
				if (weblogicUsername != null)
				{
					e.setTextContent(weblogicUsername);
				}

				list = doc.getElementsByTagName("soapurl");
				e = (XMLElement) list.item(0);

				// httpURL is stored as given, with no prefix replacement or comma splitting. The
				// soapurl element has to exist only when httpURL is non-null.
				if (null != httpURL)
				{
					e.setTextContent(httpURL);
				}

				list = doc.getElementsByTagName("rmiurl");
				e = (XMLElement) list.item(0);

				if (soaTargetT3URL != null)
				{
					e.setTextContent(soaTargetT3URL);
				}

				// Uses the same multicast scheme as the WAS method: first octet 224 to 239, and a
				// separate draw for schedulerConfig.
				Random r1 = new Random();
				int n1 = r1.nextInt(16) + 224;
				Random r2 = new Random();
				int n2 = r2.nextInt(256);
				Random r3 = new Random();
				int n3 = r3.nextInt(256);
				Random r4 = new Random();
				int n4 = r4.nextInt(256);

				String multiCastChoice = "" + n1 + "." + n2 + "." + n3 + "."
						+ n4;

				list = doc.getElementsByTagName("xLCacheProviderProps");
				e = (XMLElement) list.item(0);
				if (e.hasAttribute("multicastAddress"))
				{
					e.setAttribute("multicastAddress", multiCastChoice);
				}

				n1 = r1.nextInt(16) + 224;
				n2 = r2.nextInt(256);
				n3 = r3.nextInt(256);
				n4 = r4.nextInt(256);

				multiCastChoice = "" + n1 + "." + n2 + "." + n3 + "." + n4;

				list = doc.getElementsByTagName("schedulerConfig");
				e = (XMLElement) list.item(0);
				if (e.hasAttribute("multicastAddress"))
				{
					e.setAttribute("multicastAddress", multiCastChoice);
				}

			}

			// Reached by both branches, so an upgrade run also writes the whole file back out with
			// indentation.
			FileOutputStream fos = new FileOutputStream(new File(
					oimConfigFileLocation));

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

		} catch (IOException ioe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tfe);
			throw tfe;
		}

	}

	/**
	 * Takes container elements by position: the first in document order gets defaultUserContainer
	 * and the second gets defaultRoleContainer, so the file must list them in that order. A null
	 * value leaves its container untouched. A non-blank description is trimmed and appended as a
	 * new description child of the first rule under the first user or role element.
	 */
	public void updateLDAPContainerRulesXML(String defaultUserContainer,
			String defaultRoleContainer, String userDescription,
			String roleDescription, String fileName) throws IOException,
			TransformerConfigurationException, TransformerException
	{

		try
		{
			XMLDocument doc = parser.getDocument();
			NodeList list = doc.getElementsByTagName("container");
			XMLElement e = (XMLElement) list.item(0);
			e = (XMLElement) list.item(0);

			if (defaultUserContainer != null)
			{
				e.setTextContent(defaultUserContainer);
			}

			// item(1) returns null when there are fewer than two container elements; this fails
			// only when defaultRoleContainer is non-null.
			e = (XMLElement) list.item(1);

			if (defaultRoleContainer != null)
			{
				e.setTextContent(defaultRoleContainer);
			}

			// The trimmed value is both tested and stored: "  Users  " becomes Users, while three
			// spaces add nothing. Each call appends another description element even if one is
			// already there.
			if (userDescription != null && userDescription.trim().length() != 0)
			{
				NodeList user = doc.getElementsByTagName("user");
				e = (XMLElement) user.item(0);
				NodeList userList = e.getElementsByTagName("rule");

				e = (XMLElement) userList.item(0);
				Element userDescriptionElement = doc
						.createElement("description");
				userDescriptionElement.setTextContent(userDescription.trim());
				e.appendChild(userDescriptionElement);

			}

			if (roleDescription != null && roleDescription.trim().length() != 0)
			{
				NodeList rule = doc.getElementsByTagName("role");
				e = (XMLElement) rule.item(0);
				// Searching for rule inside the role element keeps the lookup from picking the
				// rule that sits under user.
				NodeList roleList = e.getElementsByTagName("rule");

				e = (XMLElement) roleList.item(0);
				Element roleDescriptionElement = doc
						.createElement("description");
				roleDescriptionElement.setTextContent(roleDescription.trim());
				e.appendChild(roleDescriptionElement);
			}

			// fileName may be the file that was parsed; it is overwritten in place from the
			// in-memory tree.
			FileOutputStream fos = new FileOutputStream(new File(fileName));

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

		} catch (IOException ioe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] IOException thrown in updateBIPublisherInfo method. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"[XMLUpdate] TransformerConfigurationException thrown in updateBIPublisherInfo method.  ",
							tfe);
			throw tfe;
		}
	}

	/**
	 * Builds a grant subtree and appends it as the last child of the first jazn-policy element,
	 * then writes the document. The subtree holds a grantee with a codesource url, one permission
	 * with class, name and actions, and an empty permission-set-refs. Nothing checks for an
	 * existing identical grant, so each call adds one more.
	 */
	public void updateSystemJaznDataXML(String jaznDataFileLocation)
			throws IOException, TransformerConfigurationException,
			TransformerException
	{
		try
		{
			OIMPostConfigLogger
					.LOGGER.log(Level.INFO, "\n[XMLUpdate] Updating system-jazn-data.xml, granting permission to OIM Authenticator.");
			
			XMLDocument doc = parser.getDocument();
			
			Element grantElement = doc.createElement("grant");
			
			Element granteeElement = doc.createElement("grantee");	
			Element codesourceElement = doc.createElement("codesource");
			Element urlElement = doc.createElement("url");
			// The ${XL.HomeDir} placeholder is written literally; this code performs no
			// substitution.
			urlElement.setTextContent("file:${XL.HomeDir}/loginmodule/wls/OIMAuthenticator.jar");
			codesourceElement.appendChild(urlElement);
			granteeElement.appendChild(codesourceElement);
			
			Element permissionsElement = doc.createElement("permissions");
			
			Element permissionElement = doc.createElement("permission");
			Element classElement = doc.createElement("class");
			classElement.setTextContent("oracle.security.jps.service.credstore.CredentialAccessPermission");
			Element nameElement = doc.createElement("name");
			nameElement.setTextContent("context=SYSTEM,mapName=oim,keyName=*");
			Element actionsElement = doc.createElement("actions");
			actionsElement.setTextContent("read,write");
			permissionElement.appendChild(classElement);
			permissionElement.appendChild(nameElement);
			permissionElement.appendChild(actionsElement);
			
			permissionsElement.appendChild(permissionElement);
			
			Element permissionsetrefsElement = doc.createElement("permission-set-refs");
			
			// Children are attached as grantee, permissions, then permission-set-refs, and they
			// appear in that order in the output.
			grantElement.appendChild(granteeElement);
			grantElement.appendChild(permissionsElement);
			grantElement.appendChild(permissionsetrefsElement);
			
			NodeList list = doc.getElementsByTagName("jazn-policy");
			
			// If no jazn-policy element exists, item(0) is null and this logging call throws a
			// NullPointerException before the cast below.
			OIMPostConfigLogger.LOGGER.log(Level.INFO, list.item(0).getClass().getName());
			
			XMLElement e = (XMLElement) list.item(0);
			e.appendChild(grantElement);
			
			FileOutputStream fos = new FileOutputStream(new File(
					jaznDataFileLocation));

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domsrc = new DOMSource(doc);
			StreamResult strResult = new StreamResult(fos);
			transformer.transform(domsrc, strResult);
			fos.flush();
			fos.close();

			OIMPostConfigLogger
					.LOGGER.log(Level.INFO, "\n[XMLUpdate] Updated system-jazn-data.xml file successfully.");

		} catch (IOException ioe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"\n[XMLUpdate] IOException thrown  while Updating system-jazn-data.xml. ",
							ioe);
			throw ioe;
		} catch (TransformerConfigurationException tce)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"\n[XMLUpdate] TransformerConfigurationException thrown  while Updating system-jazn-data.xml.  ",
							tce);
			throw tce;
		} catch (TransformerException tfe)
		{
			OIMPostConfigLogger
					.LOGGER
					.log(Level.SEVERE,
							"\n[XMLUpdate] TransformerException thrown  while Updating system-jazn-data.xml.  ",
							tfe);
			throw tfe;
		}

	}

	/**
	 * Reads the JavaHome attribute of the first java-installation element from the parsed tree
	 * without writing anything. The declared transformer exceptions are never thrown by this body,
	 * and a document without java-installation raises a NullPointerException.
	 */
	public String getJavaHome() throws IOException,
			TransformerConfigurationException, TransformerException
	{
		XMLDocument doc = parser.getDocument();
		NodeList list = doc.getElementsByTagName("java-installation");
		XMLElement e = (XMLElement) list.item(0);
		return e.getAttribute("JavaHome");
	}
}
