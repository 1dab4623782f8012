/*
 * Loads an XML configuration file into JAXB objects and writes such objects back to a file. The
 * constructor takes the export directory and file name from the properties map and unmarshals that
 * file into a static root, which getEntityRoot and setEntityRoot share. marshal writes a given
 * root into a directory and creates the directory when it is absent.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.config.jaxb.XmlConfig;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

public class OimConfigUtil {

    HashMap<String, String> upgProperties = null;
    private String importDir = "";
    private String exportDir = "";
    private String fileName = "";
    private String msg = "";
    /**
     * Static, so the most recent successful read replaces the root for every caller of
     * getEntityRoot; it stays null until the first read succeeds.
     */
    private static XmlConfig entityRoot = null;
    private static Logger m_logger=null;
    
    public OimConfigUtil(HashMap<String, String> upgProperties,Logger logger) throws OIMUpgradeException {        
        this.upgProperties = upgProperties;
        // A missing key yields null, which the concatenation in readEntity turns into the text
        // "null". For example, exportDir "/tmp/exp" with no fileName reads "/tmp/exp/null".
        exportDir = upgProperties.get("exportDir");
        fileName = upgProperties.get("fileName");
        m_logger = logger;
        readEntity();
    }
    
    /**
     * Read the configuration file from the export directory.
     * After reading, the Objects are generated which will be used 
     * to enrich/manipulate the configuration. The entityRoot will be
     * referred by other utilities through getter methods.
     * @throws OIMUpgradeException
     */

    private void readEntity() throws OIMUpgradeException {
            JAXBContext jc2=null;
            try {
                // The context is built from a package name, so the generated classes of that
                // package must be on the classpath. Failures go to customException with the flag
                // false.
                jc2 = JAXBContext.newInstance("oracle.iam.config.jaxb");
                Unmarshaller unmarshaller = jc2.createUnmarshaller();
                File entityFile = null;
                entityFile = new File(exportDir + "/" + fileName);
                entityRoot = (XmlConfig) unmarshaller.unmarshal(entityFile);
                entityRoot.getCallbackOwsmSecurityPolicy();
            } catch (Exception e) {
                UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                            "Unable to read :" + fileName +
                                            " with the error : " +
                                            e.getMessage(), false);
            }
        }
    
    public void marshal(XmlConfig entityRoot,String directory,String fileName) throws OIMUpgradeException{        
        try{                       
            JAXBContext jc2 = JAXBContext.newInstance("oracle.iam.config.jaxb");
            Marshaller m2=jc2.createMarshaller();
            
            File marshalDir = new File(directory);
            if (!marshalDir.exists()) {
                marshalDir.mkdirs();
            }
            
            // The directory is created even when the given root is null, but nothing is written
            // then. The parameter hides the static field, so a caller passes getEntityRoot() to
            // write the loaded configuration.
            if(null!=entityRoot) {
                m2.marshal(entityRoot,new FileOutputStream(directory+"/"+fileName));
            }        
        }catch (Exception e) {
            
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "Error in marshalling the file :" +
                                        fileName + " with the error : " +
                                        e.getMessage(), true);
        }
    }
    
    public  static XmlConfig getEntityRoot() {
        return entityRoot;
    }
    
    public static void setEntityRoot(XmlConfig entityRoot) {
        OimConfigUtil.entityRoot = entityRoot;
    }
}
