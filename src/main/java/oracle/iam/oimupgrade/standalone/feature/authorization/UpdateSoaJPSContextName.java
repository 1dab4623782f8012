/*
 * Sets the jpsContextName property of SOA's workflow identity configuration to oim by passing the
 * file through MDS. It exports the file from the soa-infra MDS application into SOA_MDS_EXPORT
 * under the logging directory. It then edits the parsed XML, writes it back to the same place and
 * imports it. If that directory is not writable, it prints a message and returns without exporting
 * anything.
 */
package oracle.iam.oimupgrade.standalone.feature.authorization;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

  public class UpdateSoaJPSContextName
{

  public UpdateSoaJPSContextName()
  {
  }

  /**
   * Export and import share one directory, so the file rewritten after editing is the one
   * importMDS reads. Errors after the export are passed to customException with the final flag
   * false.
   */
  public void updateSoaJPSContextName(Map<String,String> upgradeProperties, Logger logger) throws OIMUpgradeException
  {

   String importDir = null;
   String exportDir = null;
   String files = null;

   // Example: a loggingDirectory of /logs gives /logs/SOA_MDS_EXPORT on Unix. The result of mkdirs
   // is not checked, but a directory that was not created also fails the canWrite test below.
   String outputReportFolder = upgradeProperties.get("loggingDirectory")+File.separator+"SOA_MDS_EXPORT";
   File outRepDir = new File(outputReportFolder);
   if (!outRepDir.exists()) {
      outRepDir.mkdirs();
   }

   if (!outRepDir.canWrite()) {
      System.out.println("The log directory " + outputReportFolder+"does not have write permission ");
      return;
   }

   exportDir = outputReportFolder;
   importDir = outputReportFolder;
   // This MDS path of the file is used for both export and import, so the edited copy replaces the
   // same document.
   files = "/soa/configuration/default/workflow-identity-config.xml";

   // The exported file is later read from md2/soa/configuration/default under this directory, so
   // md2 is created before the export.
   File dirExport = new File(exportDir + "/md2");
   if (!dirExport.exists()) {
     dirExport.mkdirs();
   }

   File dirImport = new File(importDir + "/md2");
   if (!dirImport.exists()) {
     dirImport.mkdirs();
   }

   // A copy of the caller's properties, plus the export and import directories and the soa-infra
   // application name, configures UpgradeUtil. The caller's map is not modified.
   HashMap<String, String> newParamMap = new HashMap<String, String>();
   newParamMap.putAll(upgradeProperties);
   newParamMap.put("exportDir", exportDir);
   newParamMap.put("importDir", importDir);
   newParamMap.put("mdsApplication", "soa-infra");
   UpgradeUtil upgradeUtil = new UpgradeUtil(newParamMap, logger);
   upgradeUtil.exportMDS(files);

   try {
     DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
     // do not resolve external entities of the exported file
     domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
     domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
     domFactory.setExpandEntityReferences(false);
     DocumentBuilder domBuilder = null;
     domBuilder = domFactory.newDocumentBuilder();
     String filestr = upgradeProperties.get("loggingDirectory")+File.separator+"SOA_MDS_EXPORT"+File.separator+"md2"+File.separator+"soa"+File.separator+"configuration"+File.separator+"default";
     Document document =
       domBuilder.parse(new File(filestr + File.separator + "workflow-identity-config.xml"));
     // Every property element whose name attribute equals jpsContextName in any letter case gets
     // the value oim. All other properties keep their values.
     NodeList propertyList = document.getElementsByTagName("property");
     Element property=null;
     for(int i=0;i<propertyList.getLength();i++){
          property=(Element)propertyList.item(i);
          if(property.getAttribute("name").equalsIgnoreCase("jpsContextName")){
             property.setAttribute("value", "oim");
           }
     }
     WriteLog.writeMessage(logger, ODLLevel.INFO, "default original value changed : " +
                                  property.getTextContent());
     // The edited document overwrites the exported copy before the import, so the import picks up
     // the new context name.
     CommonUtil.write(document, filestr, "workflow-identity-config.xml");
     upgradeUtil.importMDS(files);
 }
     catch(Exception e){
         UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error in updateSoaJPSContextName ::"+e.getMessage(), false);
     }

  }
}
