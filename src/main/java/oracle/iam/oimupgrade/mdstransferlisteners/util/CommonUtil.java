/*
 * Helpers for an MDS metadata upgrade. They derive file names and directories from slash-separated
 * document paths, write DOM documents to disk, copy classpath resources to the file system, and
 * read change deltas. getDeltaFileName turns a document path into a delta resource name, and
 * readChanges unmarshals that resource with JAXB, optionally keeping only entries newer than a
 * given release, and reports to MDSReport when no delta applies. Other methods pull job names,
 * protected document names, version entries and a path-to-merge-class map out of DOM documents,
 * and getMergeClass instantiates a merge class by name.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.upgrade.changes.jaxb.Changes;
import oracle.iam.upgrade.changes.jaxb.Entity;
import oracle.iam.upgrade.changes.jaxb.Param;
import oracle.mds.naming.DocumentName;
import oracle.mds.transfer.TransferUnitResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

/**
 * Static helpers sit beside instance methods; the instance methods load classpath resources
 * through this class's class loader.
 */
public class CommonUtil {
           
    /**
     * Each failure path overwrites this before wrapping it in OIMUpgradeException, so it holds
     * only the latest message and is shared by all callers.
     */
    private static String msg = "";
    
    private static HashMap<String,String> systemPropertyMap = null;
    
    static{
        // All system properties are copied once, when the class initializes. getTempDir and
        // getXLHOME read this copy, so properties set later, including the JAXB factory property
        // set in readChanges, are not seen.
        systemPropertyMap = new HashMap<String,String>();            
        Properties p = System.getProperties();    
        Enumeration keys = p.keys();
        while (keys.hasMoreElements()) {  
            String key = (String) keys.nextElement();  
            String value = (String) p.get(key);    
            systemPropertyMap.put(key,value);           
        }
        
    }
    
    /**
     * Serializes the DOM to a string with an identity Transformer and writes it to
     * directory/fileName, creating missing directories first. Any failure is wrapped in
     * OIMUpgradeException naming the target path.
     */
    public static void write(Document doc,
                                  String directory, String fileName) throws OIMUpgradeException{
        new DOMSource(doc);
        try {
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // This creates or truncates the file and writes UTF-8, which matches the encoding
            // declared by the transformer below.
            PrintWriter out =
                new PrintWriter(directory + File.separator + fileName, "UTF-8");

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc),
                                  new StreamResult(writer));
            String output = writer.getBuffer().toString();

            // println adds a line separator after the serialized XML.
            out.println(output);
            out.flush();
            out.close();


        } catch (Exception e) {
            msg = " Problem in writing document using LS :" + directory +
                File.separator + fileName;
            throw new OIMUpgradeException(msg,e); 
        }
    }
 
    public static String getStringFromDoc(Document doc)
    {
        // The cast requires the document's DOM implementation to support Load and Save; the whole
        // document comes back as one string.
        DOMImplementationLS domImplementation =
            (DOMImplementationLS)doc.getImplementation();
        LSSerializer lsSerializer = domImplementation.createLSSerializer();
        return lsSerializer.writeToString(doc);   
    }

    /**
     * Returns the last '/'-separated segment: "/db/oim/a.xml" gives "a.xml", and a name without
     * '/' is returned unchanged. Trailing slashes are ignored because split drops trailing empty
     * strings.
     */
    public static String getFileName(String name){
      String[] stringArray  = name.split("/");  
      return stringArray[stringArray.length-1];                    
    }

    /**
     * Flattens a path into a delta resource name. "/db/oim/a.xml" becomes "_db_oim_a.xml", is cut
     * at the last dot to "_db_oim_a", and is returned as "delta_db_oim_a.xml". A name with no dot
     * makes lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public static  String getDeltaFileName(String fileName){
        String deltaFileName = fileName.replace("/", "_");
        int lastIndexOfDot =    deltaFileName.lastIndexOf(".");
        deltaFileName = deltaFileName.substring(0,lastIndexOfDot);
        return  "delta" + deltaFileName + ".xml"; 
    }  

    /**
     * Returns every segment but the last, each prefixed with '/', skipping empty segments. For
     * "/db/oim/a.xml", split gives four parts: "" is skipped, "/db" and "/oim" are appended, and
     * the counter reaches 3 and stops the loop, giving "/db/oim". "db/a.xml" gives "/db", and a
     * name without '/' gives "".
     */
    public static  String getDirectory(String name){
      String[] stringArray  = name.split("/");  
      StringBuffer directory = new StringBuffer("");
      int i = 0;    
     
      if (stringArray.length > 1 ) {                          
            for (String s : stringArray) {
                if (!s.equals("") ) {
                    directory.append("/" + s);
                }
                i++;
                // Skipped empty segments still advance the counter, so the final segment is never
                // appended.
                if (i == stringArray.length - 1)
                    break;
            }          
       }            
      return  directory.toString();
    }

   
   /**
    * Each element of the raw list must be a TransferUnitResult or the cast throws
    * ClassCastException. Results with no excluded list are skipped, and names keep list order,
    * duplicates included.
    */
   public static List<String>  getExludedDcoument (List transferUnitResultList){
       List<String> listOfExcludedDcouments = new ArrayList<String>();
       Iterator<TransferUnitResult> iterator = transferUnitResultList.iterator();
       while (iterator.hasNext()) {
           TransferUnitResult  tuResult   = iterator.next();
                      
           if ( null != tuResult.getExcludedList()  ){
               List<DocumentName> documentList  =
                   tuResult.getExcludedList();
               for (DocumentName dName : documentList) {
                   listOfExcludedDcouments.add(dName.getAbsoluteName());
               }
                        
           }        
       
       }
       return listOfExcludedDcouments;        
   }
    
    
    /**
     * Writes each system property as "key: value" to a fixed file and to standard output. An
     * IOException is printed and swallowed, so callers never see a failure.
     */
    public static void printSystemProperties(){

        try{

            BufferedWriter bw = new BufferedWriter(new FileWriter("/scratch/system.properties"));
     
        Properties p = System.getProperties();    
        Enumeration keys = p.keys();
        while (keys.hasMoreElements()) {  
            String key = (String) keys.nextElement();  
            String value = (String) p.get(key);   
            bw.write(key + ": " + value);
            System.out.println(key + ": " + value);     
        }    
            bw.close();
        }
        catch(IOException e){ e.printStackTrace();}    
    }

    /**
     * Uses the XL.HomeDir value captured at class load; if that property was absent, string
     * concatenation yields "null/logs".
     */
    public static String getTempDir(){
        String XLHOME = systemPropertyMap.get("XL.HomeDir");
        return XLHOME + "/logs";       
    }
     
    
    /**
     * Returns -1, 0 or 1 at the first unequal segment. Segments are trimmed and parsed as longs,
     * empty segments count as 0, and a non-numeric segment such as "1a" throws
     * NumberFormatException. For example, "11.1" against "11.1.0" compares 11 with 11, 1 with 1
     * and 0 with 0, and returns 0.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && x[i].trim().length() > 0 ? Long.parseLong(x[i].trim()) : 0;
            long v = i < y.length && y[i].trim().length() > 0 ? Long.parseLong(y[i].trim()) : 0;
            if (u != v)
                return u < v ? -1 : 1;
        }
        return 0;
    }

    /**
     * Loads deltadir/<delta name> from the classpath and keeps only entities with a "release"
     * parameter newer than sourceVersion. A missing resource returns an empty list without any
     * report. If the resource exists but nothing passes the filter, the file is reported through
     * registerDeltaNotFound. An entity with several newer "release" parameters is added once per
     * parameter.
     */
    public List<Entity> readChanges (String fileName , String sourceVersion) throws OIMUpgradeException{
        Changes entityRoot = null;   
        String deltaFile = CommonUtil.getDeltaFileName(fileName);        
        List<Entity> changedEntities = new ArrayList<Entity>();
        List<Entity> filteredChangedEntities = new ArrayList<Entity>();
        InputStream in   =   getClass().getClassLoader().   
                                    getResourceAsStream("deltadir/"+deltaFile);

       if ( null != in ){      
            try {
                // The factory property is set JVM-wide before the context is created, so
                // JAXBContext.newInstance selects the EclipseLink implementation here and in later
                // lookups.
                System.setProperty(JAXBContext.JAXB_CONTEXT_FACTORY,
                                   "org.eclipse.persistence.jaxb.JAXBContextFactory");
                // The context is built from a package name, so the JAXB classes of that package
                // must be loadable by this class loader.
                JAXBContext jaxbContext   =  JAXBContext.newInstance("oracle.iam.upgrade.changes.jaxb");
                Unmarshaller unmarshaller =  jaxbContext.createUnmarshaller();
                entityRoot                =  (Changes) unmarshaller.unmarshal(in); 
                changedEntities           =  entityRoot.getEntity();
                for (Entity entity : changedEntities) {
                    for(Param p : entity.getParam()) {
                        if (p.getName().equals("release")) {
                        // Versions are compared segment by segment as numbers, e.g. "11.1.2"
                        // is older than "11.1.10". Missing segments count as 0.
                        if(compareVersions(p.getValue(), sourceVersion) > 0)
                             filteredChangedEntities.add(entity);
                        }
                    }
                }                
            }        
            catch (JAXBException e) {
                // Only JAXBException is wrapped; other runtime failures during unmarshalling
                // propagate unchanged.
                msg = "Error in marshalling :" + deltaFile;
                 throw new OIMUpgradeException(msg,e);          
            }                
                if (filteredChangedEntities.size() == 0)
                    MDSReport.registerDeltaNotFound(fileName);                
       }
        return filteredChangedEntities;
    }


    /**
     * Returns every entity in the delta resource without filtering. Unlike the versioned overload,
     * it reports the file as delta-not-found both when the resource is missing and when it has no
     * entities.
     */
    public List<Entity> readChanges (String fileName ) throws OIMUpgradeException{
        Changes entityRoot = null;
        String deltaFile = CommonUtil.getDeltaFileName(fileName);
        List<Entity> changedEntities = new ArrayList<Entity>();
            InputStream in   =   getClass().getClassLoader().   
            getResourceAsStream("deltadir/"+deltaFile);                      
           if ( null != in ){    
            try {
                System.setProperty(JAXBContext.JAXB_CONTEXT_FACTORY,
                                   "org.eclipse.persistence.jaxb.JAXBContextFactory");
                JAXBContext jaxbContext   =  JAXBContext.newInstance("oracle.iam.upgrade.changes.jaxb");
                Unmarshaller unmarshaller =  jaxbContext.createUnmarshaller();
                entityRoot                =  (Changes) unmarshaller.unmarshal(in); 
                changedEntities           =  entityRoot.getEntity();  
            }
         
            catch (JAXBException e) {
                msg = "Error in marshalling :" + deltaFile;
                 throw new OIMUpgradeException(msg,e);          
            }        
           }                   
            // changedEntities is still the empty list created above when the resource is missing,
            // which triggers the report in that case.
            if (changedEntities.size() == 0)
                MDSReport.registerDeltaNotFound(fileName);            
            return changedEntities;
    }
              
    /**
     * Maps the node name of each direct child of the root to its text content. Whitespace text
     * nodes land under "#text", and a repeated element name keeps its last value.
     */
    public static HashMap<String,String> readVersionInfo(Document doc) throws TransformerConfigurationException{
        
        HashMap<String,String> versionMap  = new HashMap<String,String>();
        TransformerFactory tranFactory = TransformerFactory.newInstance();  
        Transformer transformer  = tranFactory.newTransformer();

        Element root = doc.getDocumentElement();
        NodeList childNodes = root.getChildNodes();       
       
        for (int i = 0; i < childNodes.getLength(); i++) {                
            Node currentNode = childNodes.item(i);                 
            versionMap.put(currentNode.getNodeName(), currentNode.getTextContent());                  
        }
        
        return versionMap;
    }

    /**
     * Collects the text of every "name" element two levels below the root, in document order. For
     * example, a root holding <job><name>A</name></job><job><name>B</name></job> yields {"A","B"}.
     * Text nodes are skipped at both levels.
     */
    public String[] readDeleteJobList(String relativePathJobDeleteFile) throws  Exception{ 
        InputStream in   =   getClass().getClassLoader().   
                                    getResourceAsStream(relativePathJobDeleteFile);
        Document doc = getDocumentBuilder().parse(new InputSource(in));
        List<String> jobList = new ArrayList<String>();
        TransformerFactory tranFactory = TransformerFactory.newInstance();  
        Transformer transformer  = tranFactory.newTransformer();

        Element root = doc.getDocumentElement();
        NodeList childNodes = root.getChildNodes();       
       
        for (int i =0; i < childNodes.getLength(); i++ ){          
        
            Node jobNode = childNodes.item(i);                  
            if (jobNode.getNodeType() != Node.TEXT_NODE) { 
                NodeList jobNodeChilds = jobNode.getChildNodes();              
                for (int j = 0; j <jobNodeChilds.getLength(); j++) {
                    Node jobPropertyNode = jobNodeChilds.item(j);
                    if (jobPropertyNode.getNodeType() != Node.TEXT_NODE) {
                    if (jobPropertyNode.getNodeName().equals("name")) {
                        String jobName = jobPropertyNode.getTextContent();
                        jobList.add(jobName);
                    }
                    }
                }       
            }
        }

        // The list is copied into a same-sized array in the same order.
        String[] jobDeleteArray = new String[jobList.size()];
        int count = 0;
        for (String name : jobList) {
           jobDeleteArray[count] = name;
            count++;
        }
        
        return jobDeleteArray;
    }
    
    /**
     * Creates a new non-validating parser on each call that drops comments and merges CDATA into
     * adjacent text. Any failure is rethrown as a plain Exception carrying only the original
     * message.
     */
    public static DocumentBuilder getDocumentBuilder() throws Exception {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringComments(true);
            dbf.setCoalescing(true);
            dbf.setIgnoringElementContentWhitespace(true);
            dbf.setValidating(false);
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            return dbf.newDocumentBuilder();
        } catch (Exception exc) {
            throw new Exception(exc.getMessage());
        }
    }
    
    public static List<String> getProtectedmetadataFilesList(Document doc) throws OIMUpgradeException{
        
        List<String> protectedmetadataFilesList = new ArrayList<String>();
        // getElementsByTagName searches the whole document in document order, not only the root's
        // children.
        NodeList nodeList= doc.getElementsByTagName("match");
             
        for(int i=0;i<nodeList.getLength();i++)
        {
            Element element=(Element)nodeList.item(i);
            String docName = element.getAttribute("mo-name");
            // getAttribute returns an empty string for a missing attribute, so only elements with
            // a non-empty mo-name are kept. A value of only spaces passes this check and is added
            // as "" after trimming.
            if (null != docName && !"".equals(docName)) {
                protectedmetadataFilesList.add(docName.trim());
            }
        }        
        return protectedmetadataFilesList;        
    }

    /**
     * Builds a map from trimmed mdsPath text to trimmed mergeClassName text, with one candidate
     * entry per child of the root.
     */
    public static HashMap<String,String> readmetadataMergeClassMap(Document doc) throws OIMUpgradeException{
                
        HashMap<String,String> metadataMergeClassMap  = new HashMap<String,String>();
        TransformerFactory tranFactory = TransformerFactory.newInstance();  
        try {
            Transformer transformer  = tranFactory.newTransformer();
        }
        catch (Exception e){
            msg = "Error in reading merge class map";
            throw new OIMUpgradeException(msg,e);       
        }

        Element root = doc.getDocumentElement();
        NodeList childNodes = root.getChildNodes();       
       
        for (int i = 0; i < childNodes.getLength(); i++) {                
            // Whitespace text nodes have no children, so the inner loop adds nothing for them.
            Node currentNode = childNodes.item(i);                                                                
                String mergeClassName = "";
                String metadataName = "";
                NodeList childNodesMap =
                    currentNode.getChildNodes();
                for (int l = 0;
                     l < childNodesMap.getLength(); l++) {

                    // If a child holds several mergeClassName or mdsPath elements, the last one
                    // wins.
                    Node cNode = childNodesMap.item(l);
                    if (cNode.getNodeName().equals("mergeClassName"))
                        mergeClassName =
                                cNode.getTextContent();
                    if (cNode.getNodeName().equals("mdsPath"))
                        metadataName =
                                cNode.getTextContent();
                        
                }                

                // An entry is added only when both values are non-empty, and a later child with
                // the same mdsPath replaces the earlier class name.
                if (null != mergeClassName &&
                    null != metadataName &&
                    !"".equals(mergeClassName) &&
                    !"".equals(metadataName)) {
                    metadataMergeClassMap.put(metadataName.trim(), mergeClassName.trim());
                }                   
            }   
        
        return metadataMergeClassMap;
    }

  
    /**
     * Loads the class with Class.forName and creates it through its accessible no-argument
     * constructor. A class that loads and instantiates but does not implement MDSMergable yields
     * null rather than an exception, so callers must check the result.
     */
    public static MDSMergable getMergeClass(String clazzName)throws OIMUpgradeException {
        
        
        MDSMergable retrunClass = null;
        Class mergeClass = null;
        try {
             mergeClass =  Class.forName(clazzName);
             Object mergeClassObject = mergeClass.newInstance();
            retrunClass = null;
            if (mergeClassObject instanceof MDSMergable)
                retrunClass =
                        (MDSMergable)mergeClassObject;

        } catch (ClassNotFoundException e) {
            msg = "Error in getting instance of Merge Class " + clazzName ;
            throw new OIMUpgradeException(msg,e);
        }catch (InstantiationException e) {
            msg = "Error in getting instance of Merge Class " + clazzName ;
            throw new OIMUpgradeException(msg,e);
        }
        catch (IllegalAccessException e) {
            msg = "Error in getting instance of Merge Class " + clazzName ;
            throw new OIMUpgradeException(msg,e);
        }
    return retrunClass;
        
    }

    /**
     * Copies a classpath resource to targetDirectory/targetPath under its last path segment,
     * creating that directory if needed. For example, "templates/a/b.xml" with "/tmp/out" and
     * "mds" writes /tmp/out/mds/b.xml. I/O errors are wrapped in OIMUpgradeException.
     */
    public void writeToFileSystemFromClassPath(String relativeClassPath,String targetDirectory,String targetPath)throws OIMUpgradeException {
        
        
        InputStream inputStream =
            getClass().getClassLoader().getResourceAsStream(relativeClassPath);
        
        String fileName = getFileName(relativeClassPath);
        String directory = getDirectory(relativeClassPath);
        
        File fDir = new File(targetDirectory + File.separator +
                                     targetPath);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }          

        File outF =
            new File(targetDirectory + File.separator + targetPath + File.separator +
                     fileName);
        try {
            int len;
            OutputStream out = new FileOutputStream(outF);

            byte[] buf = new byte[1024];
            // Copies in chunks of up to 1024 bytes; read returns -1 at end of stream, which ends
            // the loop.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            msg =
                    "Error in writing file to filesystem" ;
            throw new OIMUpgradeException(msg,e);
        } catch (IOException e) {
            msg =
                    "Error in writing file to filesystem" ;
            throw new OIMUpgradeException(msg,e);
        }
    }

    /**
     * Reads XL.HomeDir from the class-load snapshot and returns null if it was not set then.
     */
    public static String getXLHOME(){
     return systemPropertyMap.get("XL.HomeDir");
    }

    /**
     * Converts a string to URL. Returns null if the passed string is empty or
     * malformed, or if the URL has no host or no explicit port.
     */
    public static URL converToURL(String url) {
        URL u = null;
        if (url == null || url.trim().equals(""))
            return null;

        // new URL checks the protocol and basic syntax. The toURI call below also rejects strings
        // that URI parsing refuses, such as a path containing a space.
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }

        try {
            u.toURI();
        } catch (URISyntaxException e) {
            return null;
        }
        if (u.getHost() == null  || "".equals(u.getHost().trim()))
            return null;
           if (u.getPort() == -1)
            return null;
           return u;
        }

    /**
     * Returns true only if the path can be opened for reading. A null name, a missing or
     * unreadable file, or a directory gives false.
     */
    public static boolean fileExists(String fileName) {
        if (null == fileName)
            return false;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            fis = null;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

   
}
