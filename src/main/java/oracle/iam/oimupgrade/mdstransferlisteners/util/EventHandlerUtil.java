/*
 * Loads an event-handler XML document into the JAXB model of the oracle.iam.kernel.jaxb package
 * and writes handler lists back out. Each of the three constructors fills the root from a
 * different input (a file named by the exportDir and fileName properties, a DOM Document, or a
 * file path) and exposes the root's handler list through getListEventHandlers. marshal and
 * marsalConflicts replace the root's handlers with a given list and write the root to a file. The
 * root is a static field shared by all instances, so the last successful load decides which root
 * both write methods use.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.kernel.jaxb.Eventhandlers;

import org.w3c.dom.Document;

public class EventHandlerUtil {
    HashMap<String, String> upgProperties = null;

    private String importDir = "";
    private String exportDir = "";
    private String fileName = "";
    private String msg = "";

    /**
     * Static: every constructor that unmarshals successfully overwrites it for all instances, and
     * the static marsalConflicts can use it only after some instance has loaded a root; while it
     * is null, marsalConflicts throws NullPointerException and marshal writes nothing.
     */
    private static Eventhandlers entityRoot = null;
    List listEventHandlers = null;

    public EventHandlerUtil(HashMap<String, String> upgProperties) {

        this.upgProperties = upgProperties;
        exportDir = upgProperties.get("exportDir");
        fileName = upgProperties.get("fileName");

        // Read failures are only printed; the object is still built, with listEventHandlers left
        // null.
        try {
            readEntity();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JAXBException e) {
            e.printStackTrace();
        }


    }


    public EventHandlerUtil(Document sourceDoc) {

        if (sourceDoc != null) {
            try {

                // The DOM is serialized to bytes by an identity Transformer, without the XML
                // declaration, and those bytes are then unmarshalled, so JAXB reads the document
                // as a stream rather than from the DOM nodes.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                Result outputTarget = new StreamResult(outputStream);
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                t.transform(new DOMSource(sourceDoc), outputTarget);
                InputStream is = new ByteArrayInputStream(outputStream.toByteArray());


                JAXBContext jc2 = JAXBContext.newInstance("oracle.iam.kernel.jaxb");
                Unmarshaller unmarshaller = jc2.createUnmarshaller();
                        
                entityRoot = (Eventhandlers)unmarshaller.unmarshal(is);

                listEventHandlers = entityRoot.getPreviewHandlerOrValidationHandlerOrCompensateHandler();

            } catch (JAXBException e) {
                e.printStackTrace();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerFactoryConfigurationError e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                System.out.println("in Throwable");
                e.printStackTrace();

            }

        } else {

            // A null Document gives an object with no handler list and leaves the shared root
            // unchanged.
            System.out.println("Document is NULL in EventHandlerUtil");
        }        }

    public EventHandlerUtil(String filePath) {

        try {

            JAXBContext jc2 = JAXBContext.newInstance("oracle.iam.kernel.jaxb");
            Unmarshaller unmarshaller = jc2.createUnmarshaller();

            entityRoot = (Eventhandlers)unmarshaller.unmarshal(new File(filePath));
            listEventHandlers = entityRoot.getPreviewHandlerOrValidationHandlerOrCompensateHandler();

        } catch (JAXBException e) {
            e.printStackTrace();
        }
    }

    private void readEntity() throws JAXBException, FileNotFoundException {
        JAXBContext jc2 = JAXBContext.newInstance("oracle.iam.kernel.jaxb");
        Unmarshaller unmarshaller = jc2.createUnmarshaller();
        File entityFile = null;
        // The path is exportDir and fileName joined with "/"; a missing property appears in the
        // path as the text null.
        entityFile = new File(exportDir + "/" + fileName);

        try {
            entityRoot = (Eventhandlers)unmarshaller.unmarshal(entityFile);
            listEventHandlers = entityRoot.getPreviewHandlerOrValidationHandlerOrCompensateHandler();
        } catch (Exception e) {
            // Any failure to unmarshal is stored in msg and printed, and the shared root keeps its
            // previous value.
            msg = "Unable to read User.xml";
            e.printStackTrace();
        }

    }

    public void marshal(final List eventHandlers, final String directory,
           final String fileName) {
        try {
            final JAXBContext jc2 =
                JAXBContext.newInstance("oracle.iam.kernel.jaxb");
            final Marshaller m2 = jc2.createMarshaller();

            // If no root has been loaded, nothing is written.
            if (null != entityRoot) {

                // The input is copied before the root's list is cleared because it can be that
                // very list, for example the one returned by getListEventHandlers; clearing first
                // would then empty the input as well and write no handlers.
                List handlersCopy = new ArrayList(eventHandlers);
                entityRoot.getPreviewHandlerOrValidationHandlerOrCompensateHandler().clear();
                entityRoot.getPreviewHandlerOrValidationHandlerOrCompensateHandler().addAll(handlersCopy);
                m2.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                File f = new File(directory);
                if (!f.exists()) {
                    // mkdirs also creates any missing parent directories; the file is then written
                    // to directory/fileName with formatted output.
                    f.mkdirs();

                }
                m2.marshal(entityRoot, new FileOutputStream(directory + "/" +
                                                            fileName));
                
                     }
        } catch (PropertyException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JAXBException e) {
            e.printStackTrace();
        }

    }

    public List getListEventHandlers() {
        return listEventHandlers;
    }

    public void setListEventHandlers(List listEventHandlers) {
        this.listEventHandlers = listEventHandlers;
    }

    public static void marsalConflicts(List conflictedEventHandlerList, String reportdir,
                                        String fileName) throws JAXBException,
                                                                  FileNotFoundException {
        JAXBContext jc2 = JAXBContext.newInstance("oracle.iam.kernel.jaxb");
        Marshaller m2 = jc2.createMarshaller();
        m2.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        // fileName may include a relative directory, which CommonUtil separates from the file part
        // and which is then appended under reportdir; for instance, if getDirectory gives "a" and
        // getFileName gives "b.xml" for "a/b.xml", the report is written to reportdir/a/b.xml.
        String reportFileName = CommonUtil.getFileName(fileName);
        String reportPath = CommonUtil.getDirectory(fileName);
        System.out.println("reportdir --->" + reportdir);
        System.out.println("fileName --->" + fileName);
        System.out.println("reportPath --->" + reportPath);
        System.out.println("reportFileName --->" + reportFileName);

        if (reportPath != null && !reportPath.equals("")) {
            reportdir = reportdir + File.separator + reportPath;
        }

        File f = new File(reportdir);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Copied before clearing for the same reason as in marshal; this replaces the shared
        // root's handlers, and they stay in place until the next marshal or marsalConflicts call.
        List handlersCopy = new ArrayList(conflictedEventHandlerList);
        entityRoot.getPreviewHandlerOrValidationHandlerOrCompensateHandler().clear();
        entityRoot.getPreviewHandlerOrValidationHandlerOrCompensateHandler().addAll(handlersCopy);

        m2.marshal(entityRoot, new FileOutputStream(reportdir +
                                                    File.separator +
                                                    reportFileName));
    }


}
