/*
 * Rewrites the root start tag of XML documents in a database MDS store so that they carry
 * namespace and schema attributes given by the caller. The constructor opens one named MDS
 * instance and one read-committed session, and every later call shares them. getMDSFileAsXML
 * queries the store by element name and returns editable copies keyed by document.
 * addNameSpaceToXML serializes each copy, edits the start tag as text with replaceString, parses
 * the result back and replaces the stored object at the same path. updateNameSpace and
 * updateNotificationEventNameSpace call addNameSpaceToXML with fixed tag and namespace pairs.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.MDSConfigurationException;
import oracle.mds.config.NamespaceConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.ConcurrentMOChangeException;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataExistsException;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.core.ValidationException;
import oracle.mds.exception.InvalidNamespaceException;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.ReferenceException;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.persistence.MetadataStore;
import oracle.mds.persistence.stores.db.DBMetadataStore;
import oracle.mds.query.Condition;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.ElementCondition;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MetadataSync {
    /**
     * TEST_Metadata
     */
    private final static String mdsInstanceName = "TEST_Metadata";
    /**
     * mds instance
     */
    private transient MDSInstance mdsInst;
    /**
     * mds session
     */
    private transient MDSSession mdsSess;
    
    /**
     * Static and overwritten by each constructor, so all objects log through the logger passed to
     * the most recently built one. It is null until a constructor has run.
     */
    private static Logger m_logger = null;

    /**
     * Creates a new MetadataSync object.
     *
     * @param mdsUserName mds user name
     * @param mdsPassword mdsPassword of the user
     * @param connectionUrl connectionUrl of the mds user
     *
     */
    
    
    public MetadataSync(String mdsUserName, String mdsPassword, String connectionUrl,String applicationName,Logger logger) 
    throws InvalidNamespaceException, MDSConfigurationException, MDSException {
        
    	m_logger = logger;
        // The thin-driver prefix is always added here, so connectionUrl must carry only the part
        // that follows it.
        String jdbcConnectString ="jdbc:oracle:thin:@" + connectionUrl;

        MetadataStore dbMetadataStore = new DBMetadataStore(mdsUserName, mdsPassword,
                                                            jdbcConnectString,
                                                            applicationName);

        NamespaceConfig dbNamespaceConfig =
            new NamespaceConfig(Namespace.create("/"), dbMetadataStore);
        PConfig persistenceConfig =
            new PConfig(new NamespaceConfig[]{ dbNamespaceConfig });
        /*
         * Create configuration for the MDS instance
         */
        MDSConfig dbConfig = new MDSConfig(null, persistenceConfig, null);
        mdsInst =
                MDSInstance.getOrCreateInstance(MetadataSync.mdsInstanceName,
                                                dbConfig, false);

        // A READ_COMMITTED session that getMDSFileAsXML and addNameSpaceToXML both use. Mutable
        // copies taken by the query are therefore the ones deleted and flushed in the rewrite
        // loop.
        mdsSess =
                mdsInst.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED,
                                                         null, null), null);
    }

    /**
     * This method adds the namespace to the root tag of the matching xml files and stores them back in mds.
     * @param entityName
     * @param namespaceToAdd
     * @param tagToReplace
     * @throws UnsupportedUpdateException
     * @throws MetadataNotFoundException
     * @throws ConcurrentMOChangeException
     * @throws ValidationException
     * @throws MDSIOException
     * @throws TransformerConfigurationException
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     * @throws MetadataExistsException
     * @throws ReferenceException
     */
    public void addNameSpaceToXML(String entityName, String namespaceToAdd,
                                   String tagToReplace) throws UnsupportedUpdateException,
                                                               MetadataNotFoundException,
                                                               ConcurrentMOChangeException,
                                                               ValidationException,
                                                               MDSIOException,
                                                               TransformerConfigurationException,
                                                               TransformerException,
                                                               ParserConfigurationException,
                                                               SAXException,
                                                               IOException,
                                                               MetadataExistsException,
                                                               ReferenceException {
        HashMap<Document, MOReference> docMap =
            new HashMap<Document, MOReference>();

        // entityName may carry attributes, for example "oimplugins xmlns:xsi=...", which cannot
        // act as the element name in the query. When tagToReplace is given, it is the bare name
        // that is searched for, while entityName still builds the start-tag text to replace.
        if (tagToReplace != null) {
            docMap = getMDSFileAsXML(tagToReplace, true);
        } else {
            docMap = getMDSFileAsXML(entityName, true);
        }
        for (Map.Entry<Document, MOReference> entry : docMap.entrySet()) {
            Document xmlDocument = null;
            xmlDocument = entry.getKey();

            // Each document is written out without the XML declaration, so the edited text starts
            // at the root element and parses back as a fresh document.
            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer transformer = transFactory.newTransformer();
            StringWriter buffer = new StringWriter();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
                                          "yes");
            transformer.transform(new DOMSource(xmlDocument),
                                  new StreamResult(buffer));

            String str = buffer.toString();
            // The branches are tried in order. The event-handler document path is checked first,
            // so that document takes this branch on any call whose query returns it, whatever
            // entityName is.
            if (entry.getValue().getMOName().getAbsoluteName().equals("/metadata/iam-features-reconciliation/event-definition/EventHandlers.xml")) {
                // The whole xsi-only start tag is replaced, so any attribute it had must be
                // repeated in namespaceToAdd to survive.
                str =
                        replaceString(str, "<eventhandlers xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">", "<" +
                                      entityName + " " + namespaceToAdd + ">");

            } else if (entityName.equals("scheduledTasks xmlns=\"http://xmlns.oracle.com\"")) {
                // In this branch namespaceToAdd holds the full new start-tag content, element name
                // included. The old start tag spelled as entityName is swapped for one naming the
                // same element with a different default namespace.
                str = replaceString(str, "<"+entityName+">", "<"+namespaceToAdd+ ">");
                m_logger.log(ODLLevel.NOTIFICATION, "********************************");
                System.out.println(str);
                m_logger.log(ODLLevel.NOTIFICATION, "********************************");
            } else if ("Events".equals(tagToReplace)){
              // Events documents are handled in two start-tag forms: first the one spelled in
              // entityName, then one whose schema location path differs. Each form gets
              // namespaceToAdd inserted before its closing bracket, and a document with neither
              // form is stored again unchanged.
              str = replaceString(str, "<" + entityName + ">",
                                                               "<" + entityName + " " +
                                      namespaceToAdd + ">");
                str = replaceString(str, "<Events xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"../../../notification/metadata/NotificationEvent.xsd\">", "<Events xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"../../../notification/metadata/NotificationEvent.xsd\" " +
                            namespaceToAdd + ">");
                
            } else {

                // The default case needs the start tag to appear exactly as "<" + entityName +
                // ">". For example, "<SIL>" becomes "<SIL " + namespaceToAdd + ">", while a start
                // tag that has extra attributes is left as it was.
                str = replaceString(str, "<" + entityName + ">",
                                    "<" + entityName + " " +
                                    namespaceToAdd + ">");
            }
            DocumentBuilderFactory factory =
                DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The edited text is parsed before the session is touched, so text that does not parse
            // throws SAXException and leaves that document in the store as it was.
            Document docNew =
                builder.parse(new InputSource(new StringReader(str)));
            String absolutePath =
                entry.getValue().getMOName().getAbsoluteName();
            // The delete and the new object at the same path are flushed together, so a failed
            // create leaves the original document in the store.
            mdsSess.deleteMetadataObject(entry.getValue());
            mdsSess.createMetadataObject(absolutePath, docNew);
            mdsSess.flushChanges();

        }
        // This final flush runs after the loop; when the query finds no documents, it is the only
        // flush that runs.
        mdsSess.flushChanges();
    }

    private String replaceString(String s, String search,
                                 String replace) {
        // Replaces every occurrence of search, scanning left to right and resuming after the
        // inserted text, so text inside a replacement is never searched again. For example, s
        // "<a><a>", search "<a>" and replace "<a x>": a match at 0 gives "<a x><a>" with p at 5, a
        // match at 5 gives "<a x><a x>" with p at 10, and the loop stops because p equals the
        // length.
        int p = 0;
        while (p < s.length() && (p = s.indexOf(search, p)) >= 0) {
            s =
s.substring(0, p) + replace + s.substring(p + search.length(), s.length());
            p += replace.length();
        }
        return s;
    }

    /**
     * This method accepts a xml entity name and returns the mds documents having it, mapped to their references.
     * @param entityName
     * @param mutable
     * @return the matching documents mapped to their references
     * @throws UnsupportedUpdateException
     * @throws MetadataNotFoundException
     */
    public HashMap<Document, MOReference> getMDSFileAsXML(String entityName,
                                                          boolean mutable) throws UnsupportedUpdateException,
                                                                                  MetadataNotFoundException {
        Document doc = null;
        HashMap<Document, MOReference> docMap =
            new HashMap<Document, MOReference>();
        // entityName must be a bare element name here; attributes belong in the replacement text
        // built by addNameSpaceToXML, not in the query.
        QueryItem tag = new QueryItem(null, entityName);

        ElementCondition elementcondition =
            ConditionFactory.createElementCondition(tag);
        NameCondition filecondition =
            ConditionFactory.createNameCondition("/", "%", true);
        Condition condition = filecondition.and(elementcondition);

        DocumentQuery docQuery =
            QueryFactory.createDocumentQuery(mdsInst, condition);
        Iterator<DocumentResult> results = docQuery.execute();
        DocumentResult er;
        MOReference moref;
        MetadataObject mobj = null;
        while (results.hasNext()) {
            er = results.next();
            moref = er.getMOName().getMDSReference().getMOReference();
            String fileName = moref.getMOName().getAbsoluteName();
            // Each matching document path is printed to standard output.
            System.out.println(fileName);
            // The session reads each object. When mutable is set, a mutable copy is taken and its
            // own reference is stored instead of the query's, and that stored reference is what
            // addNameSpaceToXML later deletes.
            mobj = mdsSess.getMetadataObject(moref);
            if (!mutable) {
                doc = mobj.getDocument();
                docMap.put(doc, moref);
                continue;
            } else {
                mobj = mdsSess.getMutableMO(mobj.getReference());
                doc = mobj.getDocument();
                docMap.put(doc, mobj.getReference());
            }
        }
        return docMap;
    }

    /**
     * Runs five rewrites in order, and each document is flushed before the next one is handled.
     * SIL, SILRegistration and eventhandlers query by entityName itself. The plugin call queries
     * by a bare tag while its entityName carries an xsi attribute, and the scheduledTasks call
     * swaps its default namespace.
     */
    public void updateNameSpace() throws TransformerConfigurationException,TransformerException,ParserConfigurationException,SAXException,IOException,UnsupportedUpdateException,MetadataNotFoundException,ConcurrentMOChangeException,ValidationException,MDSIOException,MDSException{
        m_logger.log(ODLLevel.NOTIFICATION,"Namespace update starts.......");
        addNameSpaceToXML("SIL", "xmlns=\"http://xmlns.oracle.com/oim/sil/config\" version=\"11.1.1.000\"",
                                   null);
        addNameSpaceToXML("SILRegistration", "xmlns=\"http://xmlns.oracle.com/oim/sil/registration\" version=\"11.1.1.000\"",
                                   null);
        addNameSpaceToXML("eventhandlers", "xmlns=\"http://www.oracle.com/schema/oim/platform/kernel\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.oracle.com/schema/oim/platform/kernel orchestration-handlers.xsd\"",
                                   null);
        addNameSpaceToXML("oimplugins xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"", "xsi:schemaLocation=\"http://www.oracle.com/schema/oim/plugin plugin.xsd\"",
                                   "oimplugins");
        addNameSpaceToXML("scheduledTasks xmlns=\"http://xmlns.oracle.com\"", "scheduledTasks xmlns=\"http://xmlns.oracle.com/oim/scheduler\"",
                                   "scheduledTasks");
        m_logger.log(ODLLevel.NOTIFICATION,"Completed addition of the namespaces !!!!");
    }
    
    
    /**
     * Queries by the bare Events tag and adds the notification-event default namespace through the
     * Events branch of addNameSpaceToXML; it can run without updateNameSpace.
     */
    public void updateNotificationEventNameSpace() throws TransformerConfigurationException,TransformerException,ParserConfigurationException,SAXException,IOException,UnsupportedUpdateException,MetadataNotFoundException,ConcurrentMOChangeException,ValidationException,MDSIOException,MDSException{
        m_logger.log(ODLLevel.NOTIFICATION,"Notification namespace update starts.......");
        addNameSpaceToXML("Events xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"../../../metadata/NotificationEvent.xsd\"", "xmlns=\"http://xmlns.oracle.com/oim/notificationevent\"",
                                   "Events");
        
        
        m_logger.log(ODLLevel.NOTIFICATION,"Completed addition of the namespaces !!!!");
        }
}
