/*
 * Loads notification templates from a zip of XML translation files into the NOTIFICATIONTEMPLATE
 * and LOCALTEMPLATE tables. The credential-based loadTemplate opens a JDBC connection and hands it
 * to the zip-based loadTemplate. That method reads the entry XLIFsequence.properties, resolves
 * each listed entry's locale against the supported languages stored in LKU/LKV, and parses each
 * entry with a fresh instance. Parsing walks file, header and body elements into groupHashMap and
 * fills %N placeholders from prop elements; callInsertQueries then inserts or updates the template
 * and locale rows for each body, merging the long message into a skeleton entry read back from the
 * same zip. The static fields locale, XLIFDir and isUpgradeCase carry state from the loader to
 * those per-file instances and to the static helpers, and proMode, set by isApplicable, decides
 * which user key stamps the rows.
 */
package oracle.iam.rcu;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Per-instance fields hold the run's mode and the groups parsed from the current file; the static
 * fields are shared by every instance, including the per-file ones created in
 * loadNotificationXLIF, and by the static skeleton helpers.
 */
public class LoadNotificationTemplate implements Template{

      private String SourceXLIFFile = null;
      /**
       * Maps a group id to a map of unit id to text, for example "Locale_Template" to a map
       * holding "LOCALE", "SUBJECT" and so on; getfileConfig replaces it for each file element and
       * callInsertQueries reads the two groups it needs from it.
       */
      private HashMap groupHashMap = null;
      private boolean enableauditcomplience = false;
      /**
       * Path of the zip being loaded; static because getMergedData is static and reopens this zip
       * to read skeleton entries while the per-file instances write rows.
       */
      private static String XLIFDir;
      /**
       * Marker in a skeleton line that replace swaps for a template's long message; only its first
       * occurrence in each logical line is replaced.
       */
      static private String skeletonStringForNotification = "%%%%%LONGMESSAGE%%%%%";
      /**
       * Locale resolved from the current entry name by the zip loader and read during parsing to
       * replace unit text that is exactly en_US or en-US; it is empty when the name lacks "_" or
       * "." and null when no supported locale matches, and in both cases the text is kept.
       */
      private static String locale = "";
      /**
       * Set by isApplicable and copied into each per-file instance; false makes callInsertQueries
       * stamp rows with user key -1, while true looks up the System user's key instead.
       */
      private boolean proMode;
      /**
       * When true, existing template and locale rows are left untouched and only missing rows are
       * inserted.
       */
      private static boolean isUpgradeCase = false;
      
      /**
       * Only the exact, case-sensitive value "ON" turns proMode on; anything else, including "on",
       * turns it off, and a null argument throws NullPointerException. proMode stays set for later
       * loads on this instance.
       */
      public boolean isApplicable(String xlvModeValue) {
          if (xlvModeValue.equals("ON")){
              proMode = true;
              return proMode;
          }else {
              proMode = false;
              return proMode;
          }

      }
      
      /**
       * The flag is static, so it stays in force for every instance and every later load until it
       * is set again.
       */
      public static void setUpgradable(boolean upgradeCase) {
          isUpgradeCase = upgradeCase;
      }
      
      /**
       * Sets the static upgrade flag first so that callInsertQueries, several calls down, reads
       * the value passed here, then runs the ordinary credential-based load.
       */
      public void loadTemplate(String dbType, String dbDriver, String jdbcURL, 
              String dbUserName, String dbPassword, String XLIFDir, 
              boolean enableauditcomplience,boolean isUpgradeCase) throws Exception {

          setUpgradable(isUpgradeCase);
          
          loadTemplate(dbType, dbDriver, jdbcURL, dbUserName, dbPassword,
                  XLIFDir, enableauditcomplience);

      }
      
      /**
       * Loads the driver class by name, connects with user and password properties, runs the zip
       * load on that connection and closes the connection afterwards whether or not the load
       * succeeded. Every exception is logged with a short message and stack trace and then
       * rethrown unchanged.
       */
      public void loadTemplate(String dbType, String dbDriver, String jdbcURL, 
                               String dbUserName, String dbPassword, String XLIFDir, 
                               boolean enableauditcomplience) throws Exception {
          
          this.enableauditcomplience = enableauditcomplience;
          BufferedReader in = null;
          Connection conn = null;
          try {    
              
              /* loading the driver */
              Class.forName(dbDriver);

              /* setting up the properties */

              Properties props = new Properties();
              // The two encoding properties are added only when dbType matches this value,
              // ignoring case; other types connect with user and password alone.
              if (dbType.equalsIgnoreCase("oracle")) {
                  props.put("characterEncoding", "UTF-8");
                  props.put("useUnicode", "true");
              }
              props.put("user", dbUserName);
              props.put("password", dbPassword);

              /* creating a new connection */

              conn = DriverManager.getConnection(jdbcURL, props);                     
              // The XLIFDir argument is the zip file path and is passed on as xlifZip. Nothing
              // here calls commit, so each statement is committed by the connection's default
              // auto-commit mode.
              loadTemplate(conn, XLIFDir,enableauditcomplience,dbType);                 
              
          } catch (ClassNotFoundException e) {
              // ClassNotFoundException and SQLException are caught ahead of Exception so each gets
              // its own log message; all three branches rethrow the same object.
              LoadTemplateDataLogger.writeLog("Driver not found" + e.getMessage());           
              e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));          
              throw e;
          } catch (SQLException e) {
              LoadTemplateDataLogger.writeLog("Error getting connection" + e.getMessage());
              e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));       
              throw e;
          } catch (Exception e) {
              LoadTemplateDataLogger.writeLog("Error invoking loadTemplate" + e.getMessage());
              e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));       
              throw e;
          }
          finally {
              // Close failures here are only logged, so they never replace an exception that is
              // already propagating.
              try {             
                  if (in != null)
                  in.close();                           
              } catch (IOException ex) {
                  ex.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));           
              }
              try {
                  if (conn != null)
                  conn.close();
              } catch (SQLException ex) {
                  ex.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));
              }
          }
       } 
      
      /**
       * Returns false once a document was read and written to the database, and true when
       * XlifUtils.doReadXLIFXML yields no document, so true means nothing was loaded.
       */
      private boolean XLIFXMLParsing(InputStreamReader readerXLIFXML, Connection conn)
                                    throws Exception {
          Document xlifDocument = null;
          xlifDocument = XlifUtils.doReadXLIFXML(readerXLIFXML);
          if (xlifDocument != null) {
              doXLIFXMLParsing(xlifDocument, conn);
              return false;
          }
          return true;
      } 
      
      /**
       * Same contract as the stream variant, for a file path, with one more case: a null or empty
       * name is logged and returns false without parsing, which is the same result as a successful
       * load.
       */
      private boolean XLIFXMLParsing(String fileXLIFXML, Connection conn) throws Exception {

          if (fileXLIFXML == null || fileXLIFXML.length() < 1) {
              LoadTemplateDataLogger.writeLog("Problem with source xml file name " +
                                              fileXLIFXML);

              return false;
          } 
          
            {
                SourceXLIFFile = fileXLIFXML;
                Document xlifDocument = null;
                // The file is read once here to test for a document and again below for parsing,
                // so on success it is parsed twice.
                if (XlifUtils.doReadXLIFXML(fileXLIFXML) == null) {
                    
                    return true;
                } 
                
                  {
                      // Parse and database errors are logged here and then rethrown to the caller.
                      try {
                          xlifDocument = XlifUtils.doReadXLIFXML(fileXLIFXML);
                          doXLIFXMLParsing(xlifDocument, conn);
                          return false;
                      } catch (Exception e) {
                          LoadTemplateDataLogger.writeLog("Problem while file parsing " +
                                                          e.getMessage());
                          e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));
                          throw e;
                      }
                  }
              } 
       
      }
      
      

      /**
       * Reads XLIFsequence.properties from the zip, one entry name per line, and loads each named
       * entry in that order on the given connection. A blank line or a name with no matching entry
       * is skipped silently, and a zip without the sequence entry loads nothing and raises no
       * error. The supported locales are fetched before the sequence entry is checked.
       */
      public void loadTemplate(Connection conn, String xlifZip, 
              boolean enableauditcomplience,String dbType) throws Exception {


          ZipFile zipFile = null;
          ZipEntry zipEntryXlif = null;
          ZipEntry zipEntryXLSq = null;
          BufferedReader bReader = null;
          InputStream ins = null;
          InputStream insXlif = null;
          // Stored before any entry is parsed, because getMergedData reopens the zip from this
          // static path while rows are being written.
          XLIFDir = xlifZip; 
          String XLIFname = null;


          try {        
              zipFile = new ZipFile(xlifZip);      
              zipEntryXLSq = zipFile.getEntry("XLIFsequence.properties");
              List<String> localeList = getSupportedLocalesList(conn);
              if(zipEntryXLSq!=null)
           	   {
           	   	   ins = zipFile.getInputStream(zipEntryXLSq);
                   bReader = new BufferedReader(new InputStreamReader(ins));   
                   String language;
                   int firstIndex;
                   int secondIndex;
                     while ( (XLIFname = bReader.readLine()) != null) {
                     // Names are trimmed before lookup, so surrounding whitespace in the sequence
                     // file does not prevent a match.
                     XLIFname = XLIFname.trim();
                     if(!"".equals(XLIFname))
             		  {
             	   	   zipEntryXlif = zipFile.getEntry(XLIFname);
                       	   if(zipEntryXlif!=null)
                             {
                         		  // The language is the text between the first "_" and the first
                         		  // ".": for "Notifications_fr.xml" it is "fr", and for
                         		  // "Notifications_pt_BR.xml" it is "pt_BR". A name whose first
                         		  // "." comes before its first "_" makes substring throw
                         		  // StringIndexOutOfBoundsException.
                         		  firstIndex = XLIFname.indexOf("_");
                                  secondIndex = XLIFname.indexOf(".");
                                  if (firstIndex != -1&& secondIndex != -1) {
                                 	 language =
                                     XLIFname.substring(firstIndex + 1, secondIndex);
                                 	 // locale is the static field, so the fresh instance that
                                 	 // parses this entry sees it; it may be null when no supported
                                 	 // locale matches.
                                 	 locale =getSupportedLocale(localeList, language);
                                  } else {
                                 	 // An empty locale leaves en_US and en-US text unchanged
                                 	 // during parsing.
                                 	 locale = "";
                                  } 
                               // Entries are decoded as UTF-8 regardless of the platform default,
                               // and each entry stream is closed before the next is opened.
                               insXlif = zipFile.getInputStream(zipEntryXlif);
                               InputStreamReader insReaderXlif = 
                                   new InputStreamReader(insXlif, "UTF-8");
                                   loadNotificationXLIF(conn, insReaderXlif, 
                                   enableauditcomplience,dbType);              
                               insXlif.close();
                       
                           }}  
               	
                 }}}           
              
            catch (FileNotFoundException e) {
              // FileNotFoundException is caught before its parent IOException so it gets its own
              // message; SQLException and other exceptions from parsing and loading pass through
              // here without being logged.
              LoadTemplateDataLogger.writeLog("Physical file is not present." + e.getMessage());
              e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));    
              throw e;
          } catch (IOException e) {
              LoadTemplateDataLogger.writeLog("General Problem." + e.getMessage());
              e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));    
              throw e;
          }
          finally
          {
              // Only the sequence stream is closed here; entry streams are closed inside the loop.
              try {             
                  if (ins != null)
                      ins.close();                           
              } catch (IOException ex) {
                  ex.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));             
              }
          }
      } 
     
      /**
       * Parses one already-opened entry stream and writes its templates through a fresh instance.
       */
      private void loadNotificationXLIF(Connection conn, InputStreamReader xlifInsReader, 
              boolean enableauditcomplience,String dbType) throws Exception {
          // A fresh instance is created for each file and given this instance's proMode, so its
          // callInsertQueries stamps rows as isApplicable chose. The static fields locale, XLIFDir
          // and isUpgradeCase are shared with this instance, so the values set by the caller still
          // apply.
          LoadNotificationTemplate loadNotificationxlif = new LoadNotificationTemplate();
          loadNotificationxlif.proMode = proMode;
          // The boolean result is not checked, so an entry that yields no document is skipped
          // without an error.
          loadNotificationxlif.XLIFXMLParsing(xlifInsReader, conn);   
      } 
      
      /**
       * File-path counterpart of the stream variant, with the same proMode hand-off to a fresh
       * instance.
       */
      private void loadNotificationXLIF(Connection conn, String XLIFFilepath, 
                                      boolean enableauditcomplience,String dbType)
                                      throws Exception {
          LoadNotificationTemplate loadNotificationxlif = new LoadNotificationTemplate();
          loadNotificationxlif.proMode = proMode;
          loadNotificationxlif.XLIFXMLParsing(XLIFFilepath, conn);

      } 
      
   
      /**
       * Every element child of the root must be a file element; the first one that is not stops
       * the walk and returns false, and files before it have already been written. Each file
       * element goes to getfileConfig, which writes its rows before the next file is read. A root
       * with no element children returns true.
       */
      public boolean doXLIFXMLParsing(Document document, Connection conn) throws 
           Exception {
       
           boolean status = true;  
          
          NodeList nodes_i = document.getDocumentElement().getChildNodes();
          for (int i = 0; i < nodes_i.getLength(); i++) {
              Node node_i = nodes_i.item(i);
              if (node_i.getNodeType() == Node.ELEMENT_NODE) {
                  Element ele_root = (Element)node_i;
                  String TagName = ele_root.getTagName();
                  if (!TagName.equals("file")) {
                      LoadTemplateDataLogger.writeLog("Failed to Parse XML. Unable to find record in XLIF file ");
                      status = false;
                      return false;
                  }
                  getfileConfig(ele_root, conn);     
                  
              }
          } 
         
          return status;
      } 
      
      /**
       * Walks one file element. A header's skl child supplies the skeleton entry name, taken from
       * the href of its last element child. Each body holds groups keyed by id, and each group
       * holds units keyed by id; each unit's source or target text, after placeholder substitution
       * from prop elements, is stored as groupHashMap[group id][unit id]. Once a body is walked,
       * its groups are written by callInsertQueries, so the header must come before the body for
       * the skeleton name to apply.
       */
      private void getfileConfig(Element rootElement, Connection conn)
                                throws Exception {
          Element headerElement = null;
          Element childelement = null;
          Element childelement2 = null;
          Element childelement3 = null;
          Element childelement4 = null;
          Element childelement5 = null;
          NodeList headerChildNodeList = null;
          NodeList childHeaderNodeList2 = null;
          NodeList childHeaderNodeList3 = null;
          NodeList childHeaderNodeList4 = null;
          NodeList childHeaderNodeList5 = null;
          NodeList childHeaderNodeList = null;
          NodeList nodelistheader = rootElement.getChildNodes();
          String tagnameheader = null;
          String tagnameheaderchild5 = null;
          String attributename4 = null;
          String attributename6 = null;
          String attributename5 = null;
          String attributename = null;
          String keyvalue = null;
          String bodystring = null;
          String externalFileName = null;    
          // The map is replaced for each file element, so groups never carry over between files;
          // two body elements in one file share one map.
          groupHashMap = new HashMap();
          HashMap bodyhashmap = null;
          HashMap prophashmap = null;
          for (int k = 0; k < nodelistheader.getLength(); k++) {
              Node node = nodelistheader.item(k);          
          if (node.getNodeType() == Node.ELEMENT_NODE) {
              headerElement = (Element)node;
              headerChildNodeList = headerElement.getChildNodes();            
              tagnameheader = headerElement.getTagName();
              if ("header".equals(tagnameheader)) {
                  for (int h = 0; h < headerChildNodeList.getLength(); h++) {
                     Node sklElement = headerChildNodeList.item(h);
                     if (sklElement.getNodeType() == Node.ELEMENT_NODE) {
                         Element sklElement1 = (Element)sklElement;
                         NodeList sklchildNodeList = sklElement.getChildNodes();
                         String sklnameheader = sklElement1.getTagName();                              
                         if ("skl".equals(sklnameheader)) {
                             for (int skl = 0;skl < sklchildNodeList.getLength(); skl++) 
                                  {   
                                      Node extFileNode = sklchildNodeList.item(skl);
                                      if (extFileNode.getNodeType() == Node.ELEMENT_NODE) 
                                      {
                                                  Element extFileElement = (Element)extFileNode;
                                                  externalFileName = extFileElement.getAttribute("href");
                                      }
                                  }                          
                         }
            }
          }
              }
          }
          // The same node is tested again, so an element named body is handled here after failing
          // the header check above.
          if (node.getNodeType() == Node.ELEMENT_NODE) {
              childelement = (Element)node;
              childHeaderNodeList = childelement.getChildNodes();
              tagnameheader = childelement.getTagName();
              if (tagnameheader.equals("body")) {
                  for (int k1 = 0; k1 < childHeaderNodeList.getLength(); k1++) 
                  {
                      Node nodechildheader = childHeaderNodeList.item(k1);
                      if (nodechildheader.getNodeType() == Node.ELEMENT_NODE) {
                          childelement2 = (Element)nodechildheader;
                          childHeaderNodeList2 = childelement2.getChildNodes();
                          attributename = childelement2.getAttribute("id");


                          // Both maps are new for each group; prophashmap is not reset between
                          // units, so prop values gathered for one unit remain available to later
                          // units in the same group.
                          bodyhashmap = new HashMap();
                          prophashmap = new HashMap();
                          for (int k2 = 0; k2 < childHeaderNodeList2.getLength();
                               k2++) {
                              Node nodechildheader2 =
                                  childHeaderNodeList2.item(k2);
                              if (nodechildheader2.getNodeType() ==
                                  Node.ELEMENT_NODE) {
                                  childelement3 = (Element)nodechildheader2;
                                  childHeaderNodeList3 =
                                          childelement3.getChildNodes();
                                  keyvalue = childelement3.getAttribute("id");
                                  for (int k3 = 0; k3 < childHeaderNodeList3.getLength();
                                       k3++) {
                                      Node nodechildheader3 =
                                          childHeaderNodeList3.item(k3);
                                      if (nodechildheader3.getNodeType() ==
                                          Node.ELEMENT_NODE) {
                                          childelement4 =
                                                  (Element)nodechildheader3;
                                          childHeaderNodeList4 =
                                                  childelement4.getChildNodes();
                                          for (int k4 = 0; k4 < childHeaderNodeList4.getLength();
                                               k4++) {
                                              Node nodechildheader4 =
                                                  childHeaderNodeList4.item(k4);
                                              // The tag tested is that of childelement4, not of
                                              // the child being iterated, so the branches below
                                              // repeat once per child node of a source, target or
                                              // prop-group element, with the same result each
                                              // time.
                                              String tagnameheaderchild4 =
                                                  childelement4.getTagName();
                                              // attributename4 takes the first child's text; when
                                              // a unit has both source and target, the one later
                                              // in document order wins.
                                              if (tagnameheaderchild4.equals("source")) {
                                                  attributename4 =
                                                          childelement4.getChildNodes().item(0).getNodeValue();
                                              }                                    
                                              if (tagnameheaderchild4.equals("target")) {
                                                  attributename4 =
                                                          childelement4.getChildNodes().item(0).getNodeValue();
                                              }                                
                       
                                              // Text that is exactly en_US or en-US is replaced by
                                              // the entry's resolved locale, which is how the
                                              // LOCALE unit gets its value; with locale "fr_FR", a
                                              // LOCALE unit reading en_US is stored as fr_FR.
                                              if (attributename4.equals("en_US") || attributename4.equals("en-US"))
                                              {                                            
                                                  if(locale != null && !locale.equals(""))    
                                                  {
                                                      attributename4 = locale; 
                                                  }                                
                                              }                     
                                              // Each prop under a prop-group maps its prop-type
                                              // attribute to its first child's text; prop-type "1"
                                              // with text "Ann" gives key "1" and value "Ann".
                                              if (tagnameheaderchild4.equals("prop-group")) {
                                                  if (nodechildheader4.getNodeType() ==
                                                      Node.ELEMENT_NODE) {
                                                      childelement5 = (Element)nodechildheader4;
                                                      childHeaderNodeList5 = childelement5.getChildNodes();
                                                      for (int k5 = 0;
                                                           k5 < childHeaderNodeList5.getLength();
                                                           k5++) {
                                                            tagnameheaderchild5 = childelement5.getTagName();                                                        
                                                            if (tagnameheaderchild5.equals("prop")) {
                                                              attributename6 = childelement5.getAttribute("prop-type");
                                                              attributename5 =  childelement5.getChildNodes().item(0).getNodeValue();
                                                              prophashmap.put(attributename6, attributename5);
                                                            }
                                                      }
                                                      }
                                                  }
                                          }
                                      }
                                  }
                                  // Placeholders are substituted only when the group has collected
                                  // at least one prop and the text is non-empty; otherwise the
                                  // text is stored as read.
                                  if (!prophashmap.isEmpty() &&
                                      !attributename4.equals("") &&
                                      !attributename4.equals(null)) {
                                      LoadTemplateDataLogger.writeLog("invoking get message : attributename4 = " +
                                              attributename4 +
                                              "prophashmap =" + prophashmap);
                                        bodystring =
                                                getMessage(attributename4, prophashmap);
                                      } else {
                                        bodystring = attributename4;
                                      } 
                                  // A repeated unit id in a group overwrites the earlier text, and
                                  // a later group with the same id replaces the earlier group's
                                  // map.
                                  bodyhashmap.put(keyvalue, bodystring);
                                  groupHashMap.put(attributename, bodyhashmap);    

                                              }
                                          }
                                      }                            
                  }
                 // Runs once per body element, after all its groups are collected, with the
                 // skeleton name found in a header so far, or null if none has been seen.
                 callInsertQueries(conn,externalFileName);
                  }
              }
          } 
      }
      
      /**
       * Scans for '%' and replaces each placeholder with its prop value through XlifUtils.replace.
       * A placeholder is '%' plus one character, or plus two when XlifUtils.IsNumeric accepts the
       * second character after the '%'. If it accepts "2" but not ",", "%1," yields key "1" and
       * "%12" yields key "12". The length is re-read on every pass because the message changes as
       * values are put in.
       */
      private String getMessage(String message, HashMap prophashmap) {
          int index;
          String charvalue = null;
          String key = null;
          String value = null;
          String sub = null;
          for (int i = 0; i < message.length(); i++) 
          {
              charvalue = message.charAt(i) + "";
              if (charvalue.equals("%")) 
              {
                  index = 2;
                  boolean flag = false;
                  // The bounds check keeps charAt inside the string when '%' is second to last, in
                  // which case the two-character form is used. A '%' as the very last character
                  // makes substring run past the end and throw.
                  if ((i + 2) < message.length()) 
                  {
                    flag = XlifUtils.IsNumeric(message.charAt(i + 2) + "");
                    if (flag) 
                    {
                      index = 3;
                    }
                  }
                  sub = message.substring(i, i + index);
                  // sub is the whole placeholder and key is the part after '%', for example sub
                  // "%12" and key "12"; a key missing from prophashmap gives null, which is passed
                  // on as is.
                  key = message.substring(i + 1, i + index);
                  value = (String)prophashmap.get(key);
                  message = XlifUtils.replace(message, sub, value);
                

                    }
                  }


          return message;
      }
      /**
       * Returns the first supported locale, in query order, that starts with the language, or null
       * when none does. For "zh" and a list of zh_CN and zh_TW it returns zh_CN; for "pt" and a
       * list of pt_BR and pt_PT it skips pt_BR and returns pt_PT, and with only pt_BR listed it
       * returns null.
       */
      private String getSupportedLocale(List localeList, String language) {
          String supportedLocale;
          String PROTUGUESE = "pt";
          String LOCALE_BRAZILIAN_PROTUGUESE = "pt_BR";
          for (int i = 0; i < localeList.size(); i++) {
              supportedLocale = (String)localeList.get(i);
              if (supportedLocale.startsWith(language)) {
                  // plain Portuguese must not resolve to Brazilian Portuguese
                  if (language.equals(PROTUGUESE) && 
                      (supportedLocale.equals(LOCALE_BRAZILIAN_PROTUGUESE)))
                      continue;
                  return supportedLocale;
              }
          }
          return null;
      }
      /**
       * Returns the decoded value of every lookup entry whose lookup code has the type key
       * Notification.Languages, in the order the database returns them; the list is empty when
       * there are none. Errors are logged and rethrown.
       */
      private List<String> getSupportedLocalesList(Connection conn) throws SQLException {
          PreparedStatement pstmt = null;        
          Statement locateRecordStmt = null;
          ResultSet rs = null;
          List<String> localeList = new ArrayList<String>();
          try {
              locateRecordStmt = conn.createStatement();
              pstmt =
                      conn.prepareStatement("select LKV_DECODED FROM LKV where LKU_KEY in (select LKU_KEY from LKU where LKU_TYPE_STRING_KEY=?)");
              pstmt.setString(1, "Notification.Languages");
              rs = pstmt.executeQuery();
              while (rs.next()) {
                  localeList.add(rs.getString("LKV_DECODED"));
              }

          } catch (SQLException e) {
              LoadTemplateDataLogger.writeLog("Problem while looking for notification supported locales "+ e.getMessage());
              e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));    
              throw e;
          } finally {
              try {
                  // Closing pstmt also closes its ResultSet, as JDBC requires of Statement.close.
                  if (pstmt != null) {
                      pstmt.close();
                  }      
                  if (locateRecordStmt != null) {
                      locateRecordStmt.close();
                  }
              } catch (SQLException e) {
                  LoadTemplateDataLogger.writeLog("Problem while closing database connection "); 
                  e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));
              }
          }
          return localeList;
      }
      
      /**
       * Writes the two groups parsed from one body: the Notification_Template group goes to
       * NOTIFICATIONTEMPLATE, then the Locale_Template group goes to LOCALTEMPLATE, linked by the
       * template's ID. A row is updated when it exists and upgrade mode is off, left alone when it
       * exists and upgrade mode is on, and inserted otherwise. An empty groupHashMap writes
       * nothing, and SQL errors are logged and rethrown.
       */
      private void callInsertQueries(Connection conn, String skeletonFile) throws Exception {

          // dbType is fixed here, so the first branch below is the one that supplies the SQL.
          String dbType = "oracle";
          PreparedStatement pstmt = null;
          PreparedStatement pstmtUpdate = null;
          PreparedStatement pstmt1 = null;     
          PreparedStatement pstmtLoc = null; 
          PreparedStatement pstmtUpdateLoc = null;
          PreparedStatement pstmt2  = null;
          Statement locateRecordStmt = null;
          int rowsAltered = 0;
          // id stays 0 until a template row is found; the second pass relies on this to re-query
          // after an insert or an upgrade-mode skip.
          int id = 0; 
          int locTempId;
          ResultSet findRecordValueRS = null;
          ResultSet locateRecordValueRS = null;
          String insertNotification = null;
          String insertLocaleTemp = null;
          String updateLocaleTemp =null;
          String templateName = null;
          HashMap templateHashMap;
          String updateNotification = null;
          
        
          try {
              int sysadmUsrKey = 0;
              boolean sysadmUsrKeyFlag = false;
              // Outside proMode, rows are stamped with user key -1 and no lookup is made.
              if (!proMode) {
                  sysadmUsrKey = -1;
                  sysadmUsrKeyFlag = true;
              } else {
                  locateRecordStmt = conn.createStatement();
                  locateRecordValueRS = locateRecordStmt.executeQuery("select usr_key from usr where usr_first_name='System'");
          
              
              // Only the first matching user is used; if no usr row has first name System,
              // sysadmUsrKeyFlag stays false and the whole write is skipped without an error.
              if (locateRecordValueRS.next()) { 
                  sysadmUsrKey = locateRecordValueRS.getInt("usr_key");
                  sysadmUsrKeyFlag = true;
              }
              }
          
              if(sysadmUsrKeyFlag){
              if (dbType.equalsIgnoreCase("oracle")) {
              // IDs come from the NOTIFICATIONTEMPLATE_SEQ and LOCALTEMPLATE_SEQ sequences and
              // timestamps from SYSTIMESTAMP, while LASTUSER and CREATEUSER both take
              // sysadmUsrKey.
              insertNotification="INSERT INTO NOTIFICATIONTEMPLATE (ID , TEMPLATENAME , DESCRIPTION , EVENTNAME , DATALEVEL, "+
                                       " LASTUPDATED , LASTUSER , CREATIONDATE , CREATEUSER ) VALUES (NOTIFICATIONTEMPLATE_SEQ.NEXTVAL , ? , ?  , ? , 0, "+
                                        "SYSTIMESTAMP, ?, SYSTIMESTAMP, ?)";
              // Updating also resets CREATIONDATE and CREATEUSER, so an updated row carries the
              // same creation stamp as a new one.
              updateNotification ="UPDATE NOTIFICATIONTEMPLATE SET DESCRIPTION=? , EVENTNAME =? ,  LASTUPDATED=SYSTIMESTAMP , LASTUSER=? , "+
                                       "CREATIONDATE=SYSTIMESTAMP , CREATEUSER=? WHERE ID=? ";
              insertLocaleTemp = "INSERT INTO LOCALTEMPLATE (ID , LOCALE , SUBJECT , SHORTMESSAGE , LONGMESSAGE , CONTENTTYPE , LASTUPDATED , LASTUSER ,"+ 
                                      " CREATIONDATE , CREATEUSER , ENCODING , TEMPLATEID ) VALUES (LOCALTEMPLATE_SEQ.NEXTVAL , ? , ? , ? ,?,?"+
                                      " ,SYSTIMESTAMP , ? , SYSTIMESTAMP ,? , ? , ?) ";
               updateLocaleTemp=  "UPDATE LOCALTEMPLATE SET  SUBJECT=? , SHORTMESSAGE=? , LONGMESSAGE=? , CONTENTTYPE=? ,"+ 
                                       " LASTUPDATED=SYSTIMESTAMP , LASTUSER=? , CREATIONDATE=SYSTIMESTAMP , CREATEUSER=? , ENCODING=? WHERE ID=? ";                               
              } else if (dbType.equalsIgnoreCase("sqlserver")) {
      
              }              
             
              pstmt1 = conn.prepareStatement("select ID "+
                                              " from NOTIFICATIONTEMPLATE "+
                                              " where TEMPLATENAME=? ");
              pstmtUpdate = conn.prepareStatement(updateNotification);
              pstmt = conn.prepareStatement(insertNotification);
              pstmtLoc = conn.prepareStatement(insertLocaleTemp);
              pstmtUpdateLoc = conn.prepareStatement(updateLocaleTemp);
              pstmt2 = conn.prepareStatement("select ID  from LOCALTEMPLATE where TEMPLATEID=? AND LOCALE=?");      
              if (!groupHashMap.isEmpty()) 
              {
                 boolean iterationOne = true;
                 // Two passes: iterationOne selects the template group on the first and the locale
                 // group on the second; i only counts them.
                 for (int i = 1; i < 3; i++)  
                  {
                  String templatename = null;
                      if (iterationOne)
                      {                     
                          templatename = "Notification_Template";                 
                          // Both groups are required here: a missing group makes get return null,
                          // and the next lookup throws NullPointerException.
                          templateHashMap = (HashMap)groupHashMap.get(templatename);              
                          String description = (String)templateHashMap.get("DESCRIPTION"); 
                          templateName = (String)templateHashMap.get("TEMPLATE_NAME"); 
                          String eventName = (String)templateHashMap.get("EVENTNAME");           
                          String snmpSupport = (String)templateHashMap.get("SNMPSUPPORTED");
                          LoadTemplateDataLogger.writeLog("Inserting "+templateName+"   "+ eventName+"   "+description+"   "+snmpSupport);

                          // pstmt1 keeps this parameter, so the second pass can re-run it for the
                          // same name without setting it again.
                          pstmt1.setString(1, templateName);                            
                              findRecordValueRS = pstmt1.executeQuery();
                              if (findRecordValueRS.next()) {
                                // In upgrade mode an existing template is left as is, and id stays
                                // 0.
                                if (!isUpgradeCase) {                             

                                    id = findRecordValueRS.getInt(1);        
                                    templatename = "Locale_Template";
                                    templateHashMap = (HashMap)groupHashMap.get(templatename);     
                                    // This local locale is the LOCALE unit text after parsing
                                    // rewrote en_US to the entry's resolved locale, and it shadows
                                    // the static field. The template row is updated only when it
                                    // is exactly "en_US", so a file whose locale resolved to
                                    // anything else never changes the shared description or event
                                    // name.
                                    String locale = (String)templateHashMap.get("LOCALE");
                                    if (locale != null && locale.equals("en_US")) {
                                    pstmtUpdate.setString(1, description);
                                    pstmtUpdate.setString(2, eventName);
                                    pstmtUpdate.setInt(3, sysadmUsrKey);
                                    pstmtUpdate.setInt(4, sysadmUsrKey);
                                    pstmtUpdate.setInt(5, id);
                                    rowsAltered = pstmtUpdate.executeUpdate();
                                    LoadTemplateDataLogger.writeLog("rowsUpdated  :"+rowsAltered);                     
                                 
                              }
                          }  
                          } else {                     
                              // A new template row gets its ID from the sequence, which is not
                              // read back here; the second pass finds it by name.
                              pstmt.setString(1, templateName);
                              pstmt.setString(2, description);
                              pstmt.setString(3, eventName);
                              pstmt.setInt(4, sysadmUsrKey);
                              pstmt.setInt(5, sysadmUsrKey);
                              rowsAltered = pstmt.executeUpdate();
                              LoadTemplateDataLogger.writeLog("rowsAltered  :"+rowsAltered);
                          }
                      }
                      else
                      {
                          templatename = "Locale_Template";
                          templateHashMap = (HashMap)groupHashMap.get(templatename);
                          String locale = (String)templateHashMap.get("LOCALE");  
                          String subject = (String)templateHashMap.get("SUBJECT");            
                          String shortMessage = (String)templateHashMap.get("SHORTMESSAGE");           
                          String longMessage = (String)templateHashMap.get("LONGMESSAGE");           
                          String contentType = (String)templateHashMap.get("CONTENTTYPE");               
                          String encoding = (String)templateHashMap.get("ENCODING");
                          // When a skeleton name is present, the long message is merged into that
                          // skeleton; an empty or absent href keeps the message as parsed.
                          if (skeletonFile != null && !skeletonFile.equals("")) {
                            longMessage = getMergedData(skeletonFile, longMessage);
                          }
                          
                           // After an insert or an upgrade-mode skip, id is still 0, so the
                           // template's ID is read back by name using the parameter set in the
                           // first pass.
                           if (id <= 0) {
                              findRecordValueRS = pstmt1.executeQuery();
                              if (findRecordValueRS.next()) {
                                id =
                                        findRecordValueRS.getInt(1);
                              }
                           }
                          
                          // A locale row is matched by template ID and locale together, so each
                          // locale of a template has its own row.
                          pstmt2.setInt(1, id);
                          pstmt2.setString(2, locale);                    
                            findRecordValueRS = pstmt2.executeQuery();
                              if (findRecordValueRS.next()) {
                                // Upgrade mode leaves an existing locale row unchanged.
                                if (!isUpgradeCase) {
                                  locTempId = findRecordValueRS.getInt(1);
                                  pstmtUpdateLoc.setString(1, subject);
                                  pstmtUpdateLoc.setString(2, shortMessage);
                                  pstmtUpdateLoc.setString(3, longMessage);
                                  pstmtUpdateLoc.setString(4, contentType);
                                  pstmtUpdateLoc.setInt(5, sysadmUsrKey);
                                  pstmtUpdateLoc.setInt(6, sysadmUsrKey);
                                  pstmtUpdateLoc.setString(7, encoding);
                                  pstmtUpdateLoc.setInt(8, locTempId);
                                  rowsAltered = pstmtUpdateLoc.executeUpdate();
                                  LoadTemplateDataLogger.writeLog("rowsUpdated :"+rowsAltered);
    
                              }
                              } else {
                                  pstmtLoc.setString(1, locale);
                                  pstmtLoc.setString(2, subject);
                                  pstmtLoc.setString(3, shortMessage);
                                  pstmtLoc.setString(4, longMessage);
                                  pstmtLoc.setString(5, contentType);
                                  pstmtLoc.setInt(6, sysadmUsrKey);
                                  pstmtLoc.setInt(7, sysadmUsrKey);
                                  pstmtLoc.setString(8, encoding);
                                  pstmtLoc.setInt(9, id);
                                  rowsAltered = pstmtLoc.executeUpdate();
                                  LoadTemplateDataLogger.writeLog("rowsAltered :"+rowsAltered);
                                
                                }
   
                          }
                          iterationOne = false;
                  } 
              }  
              } 
          
          } catch (SQLException e) {
              // Only SQLException is logged here; other exceptions, such as those from
              // getMergedData, propagate without being logged.
              LoadTemplateDataLogger.writeLog("Problem while inserting the data " +
                                              e.getMessage());
              e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));           
              throw e;
          }
          finally {
              // Close failures are logged and not rethrown, so they do not hide an earlier
              // exception.
              try {
                  if (pstmt != null)
                  pstmt.close();
          
                  if (pstmtUpdate != null)
                  pstmtUpdate.close();
                  
                  if (pstmt1 != null)
                  pstmt1.close();
                  
                  if (pstmtLoc != null)
                  pstmtLoc.close();
                  
                  if (pstmtUpdateLoc != null)
                  pstmtUpdateLoc.close();
                  
                  if (pstmt2 != null)
                  pstmt2.close();
                  
                  if (locateRecordStmt != null)
                      locateRecordStmt.close();
                  
              } catch (SQLException e) {
                  LoadTemplateDataLogger.writeLog("Problem while closing database connection ");              
                  e.printStackTrace(new PrintWriter(LoadTemplateDataLogger.getLogWriter()));
              }
          }
      } 
      
      public static void main(String[] args) throws Exception {
        
        
        }
    
    /**
     * Rebuilds the skeleton entry with the long message in place of the marker. Each non-blank
     * line, joined by a newline to its continuation lines when it ends in a backslash, is appended
     * with no line separator, so blank lines and breaks between logical lines are dropped. The
     * lines "<html>", the marker and "</html>" with message "Hi" give "<html>Hi</html>". When the
     * entry is missing, the result is an empty string.
     */
    public static String getMergedData(String skeletonFile , String stringToReplace) throws Exception
    {
      
      StringBuffer sb = new StringBuffer();
      // Opens the zip from the static XLIFDir, so this works only after the zip loader has set
      // that field.
      ZipFile zipFile = new ZipFile( XLIFDir);
      ZipEntry zipEntryXLSq = zipFile.getEntry(skeletonFile);
      if(zipEntryXLSq!=null){
      InputStream stream = zipFile.getInputStream(zipEntryXLSq);
      InputStreamReader input = new InputStreamReader(stream, "UTF-8");
      BufferedReader buffer = new BufferedReader(input);
      int index;
      String line;
      String tmp;
        while ((line = XlifUtils.changeEncoding(buffer.readLine(), "UTF-8")) != null) {
             if (line.trim().length() != 0) {
                tmp = line;             
                if(line.trim().endsWith("\\"))
                 {
                        do
                        {
                            line = buffer.readLine();
                            line = XlifUtils.changeEncoding(line, "UTF-8");
                            tmp = tmp + "\n" + line;
                        }while(line!=null && line.trim().endsWith("\\"));
                 }
                 
                 index = tmp.indexOf(skeletonStringForNotification); 
                 LoadTemplateDataLogger.writeLog("**********************index "+tmp);
                 // Lines without the marker are copied unchanged; replace is called only when the
                 // marker is present, which replace requires.
                 if(index!=-1 && index <tmp.length())
                  {
                      sb.append(replace(tmp , stringToReplace));         
                  }
                  else
                  {
                      sb.append(tmp);                        
                  }
                 
             }  
          
        LoadTemplateDataLogger.writeLog(line);
        }

      
      }
      LoadTemplateDataLogger.writeLog("Updated String "+sb.toString());
      // replaceWPTGTags returns its argument unchanged, so the merged text is returned as built.
      return replaceWPTGTags(sb.toString());
    }
  private static String replaceWPTGTags(String string)
  {
    return string;
  }
  /**
   * Replaces only the first occurrence of the marker: "<p>%%%%%LONGMESSAGE%%%%%</p>" with "Hi"
   * gives "<p>Hi</p>". The input must contain the marker, because indexOf returns -1 otherwise and
   * substring throws; a null replaceString is appended as the text "null".
   */
  public static String replace(String input, String replaceString)
  {
        
    String patternStr = skeletonStringForNotification;
    StringBuffer output = new StringBuffer(); 
    int index ;
    index = input.indexOf(patternStr);  
    output.append(input.substring(0, index)); 
    output.append(replaceString); 
    output.append(input.substring(index+patternStr.length(),input.length())); 
    LoadTemplateDataLogger.writeLog(output.toString());
    return output.toString();
  }
}
