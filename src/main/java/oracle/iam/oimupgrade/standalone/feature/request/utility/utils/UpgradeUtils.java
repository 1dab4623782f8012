package oracle.iam.oimupgrade.standalone.feature.request.utility.utils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.feature.request.RequestDataUpgrade;
import oracle.iam.oimupgrade.standalone.feature.request.utility.beans.CredentialBean;
import oracle.iam.oimupgrade.standalone.feature.request.utility.dao.DAOManager;
import oracle.iam.oimupgrade.standalone.feature.request.utility.mds.MDSManager;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.request.dataset.vo.RequestDataSet;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** Utility class which holds utility methods like XML Marhsalling/Un-marshalling using JAXB,
 * creating document objects and updating document objects.
 * This class also holds the credential bean, which has the database credentials to connect to OIM and MDS databases
 *
 */
public class UpgradeUtils {

	/**
	 * Lazily created and reused, since building a JAXB context for the package is costly.
	 */
	private static JAXBContext datasetJAXBContext;
	/**
	 * Static holder filled by the caller before any MDS or database connection is attempted.
	 */
	private static CredentialBean credentialBean;
	private static Logger LOGGER = Logger.getLogger(UpgradeUtils.class.getName());
	
	private UpgradeUtils()
	{

	}

	/** Method for Un-marshalling the request dataset xml as document, using JAXB in form of Request Dataset Java object
	 *
	 * @param document The xml MDS document for the request dataset
	 * @return	the request dataset java object
	 * @throws OIMUpgradeException If any exception during un-marshalling
	 */

	public static RequestDataSet getRequestDataSet(Document document) throws OIMUpgradeException
	{
		RequestDataSet requestDatset = null;

		try
		{
			// A fresh unmarshaller per call, since unmarshallers are not thread-safe while the
			// context is.
			Unmarshaller unmarshaller = getDatasetJAXBInstance().createUnmarshaller();

			// Validation against the XSD rejects documents that do not fit the dataset schema.
			Schema schema = getRequestDatasetXSDSchema();
			unmarshaller.setSchema(schema);
			requestDatset = (RequestDataSet) unmarshaller.unmarshal(document.getDocumentElement());
		}
		catch(Exception e)
		{
			// Failures pass false to the handler and the method returns null, which callers must
			// check.
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while Un-Marshalling the dataset ::" +e.getMessage(), false);
		}

		return requestDatset;
	}

	/**
	 * Get the JAXB instance for Request Datset. New instance is created if not created previously.
	 * @return the JAXB instance for request dataset
	 * @throws JAXBException If any exception during creation
	 */
	private static JAXBContext getDatasetJAXBInstance() throws JAXBException
	{
		if(null == datasetJAXBContext)
		{
			// Not synchronized; concurrent first calls may each build a context, and the last one
			// wins.
			datasetJAXBContext = JAXBContext.newInstance("oracle.iam.request.dataset.vo");
		}

		return datasetJAXBContext;
	}

	/**
	 * Get the Request Dataset XSD specification for the JAXB schema
	 * @return	the schema specification for request dataset
	 * @throws SAXException If any exception during creation
	 */
	private static Schema getRequestDatasetXSDSchema() throws SAXException
	{
		// The schema is reloaded and recompiled on every call.
		SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema"); 
		ClassLoader classLoader = RequestDataUpgrade.class.getClassLoader();
		// Loaded from the classpath of the upgrade classes; a missing resource gives a null URL
		// and schema creation fails.
		URL urlSchema = classLoader.getResource("oracle/iam/request/schema/RequestDataSet.xsd");
		return schemaFactory.newSchema(urlSchema);
	}


	/**
	 * Method which creates an XML document object using the request dataset java object
	 * @param dataset The java object of request dataset
	 * @return	The MDS xml document of the request dataset
	 * @throws OIMUpgradeException If any exception during creation
	 */
	public static Document createDocument(RequestDataSet dataset) throws OIMUpgradeException
	{
		Document xmlDoc=null;
		try {
			StringWriter strwr = new StringWriter();
			// A new context is built here on each call instead of reusing the cached one.
			JAXBContext context = JAXBContext.newInstance("oracle.iam.request.dataset.vo");
			Marshaller mrs=context.createMarshaller();
			Schema schema = getRequestDatasetXSDSchema();
			// Marshalling is validated too, so an invalid dataset produces no document.
			mrs.setSchema(schema); 
			mrs.marshal(dataset, strwr);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder build = factory.newDocumentBuilder();
			// Encoded as UTF-8 to match the parser's default when the XML declaration gives no
			// other encoding.
			byte[] bytes=strwr.toString().getBytes("UTF-8");
			if(bytes!=null)
			{
				ByteArrayInputStream inputStream=new ByteArrayInputStream(bytes);
				xmlDoc=build.parse(inputStream);
			}

		} catch (Exception e) {
			// Errors return null, which updateDocument treats as nothing to replace.
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error in createDocument ::" + e.getMessage(), false);
		}
		return xmlDoc;
	}

	/**
	 * Method for updating an MDS document object with another modified MDS document object
	 * @param originalDocument actual MDS document which needs to be modified
	 * @param documentToUpdate	the document object which has to be used for replacing in actual document
	 */
	public static void updateDocument(Document originalDocument, Document documentToUpdate)
	{
		// A null replacement leaves the original document as it was.
		if(documentToUpdate != null)
		{
			// The old root must be removed first, since a DOM document may hold only one element
			// child.
			originalDocument.removeChild(originalDocument.getDocumentElement());
			// Adoption moves the node into the original document's ownership; appending a node
			// from another document without it would fail.
			originalDocument.appendChild(originalDocument.adoptNode(documentToUpdate.getDocumentElement()));
		}
	}

	/**
	 * Method to set the obtained credential bean.
	 * @param upgradeUtilityCredentialBean the credential bean object
	 */
	public static void setCredentialBean(CredentialBean upgradeUtilityCredentialBean)
	{
		credentialBean = upgradeUtilityCredentialBean;
	}

	/**
	 * Method to get the credential bean which holds the username/password/database server url
	 * @return The credential bean holding the info
	 */
	public static CredentialBean getCredentialBean()
	{
		return credentialBean;
	}

	public static boolean isDBConnectionValid() {

		try {
			// Only checks that a connection can be obtained; the connection is not closed here.
			DAOManager.getDBConnection();
		} catch (OIMUpgradeException e) {
			LOGGER.log(Level.SEVERE, "Error while getting OIM db connection ", e);
			return false;
		}

		return true;
	}

	public static boolean isMDSConnectionValid() {

		try {
			// Creates and caches the MDS instance as a side effect, so later calls reuse it.
			MDSManager.getMDSInstance();
		} catch (OIMUpgradeException e) {
			LOGGER.log(Level.SEVERE, "Error while getting MDS db connection ", e);
			return false;
		}

		return true;
	}
}
