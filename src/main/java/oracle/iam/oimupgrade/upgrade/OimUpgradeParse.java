/*
 * Reads the one-hop upgrade metadata XML through JAXB and turns it into a readable upgrade plan.
 * The plan is echoed to standard output, partly sent to the upgrade log, and finally written to a
 * text file. main unmarshals the metadata and passes its four sections, in a fixed order, to
 * getCurrentSchemaVersion, getUpgradeTrains, getSchemaUpgradeDetails and
 * getMiddleTierUpgradeDetails. Every one of them appends to the shared static upgPlan buffer and
 * overwrites shared static scratch fields, so all calls share one state. The plan file is written
 * only at the end of getMiddleTierUpgradeDetails, so that call must come last, and a failure in
 * any earlier section leaves no plan file.
 */
package oracle.iam.oimupgrade.upgrade;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.UpgradeLogger;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.iam.upgrade.metadata.CommonPlugins;
import oracle.iam.upgrade.metadata.CommonSchemaUpgradeModules;
import oracle.iam.upgrade.metadata.CurrentRelease;
import oracle.iam.upgrade.metadata.DeltaFiles;
import oracle.iam.upgrade.metadata.DomainPatching;
import oracle.iam.upgrade.metadata.FeatureUpgradePlugins;
import oracle.iam.upgrade.metadata.Hop;
import oracle.iam.upgrade.metadata.MDSPatching;
import oracle.iam.upgrade.metadata.MODelta;
import oracle.iam.upgrade.metadata.MiddleTierUpgrade;
import oracle.iam.upgrade.metadata.Plugin;
import oracle.iam.upgrade.metadata.Plugins;
import oracle.iam.upgrade.metadata.ReleaseSpecificPlugins;
import oracle.iam.upgrade.metadata.SchemaUpgrade;
import oracle.iam.upgrade.metadata.SchemaVersion;
import oracle.iam.upgrade.metadata.SwitchTrain;
import oracle.iam.upgrade.metadata.Train;
import oracle.iam.upgrade.metadata.UpgradeMetadata;
import oracle.iam.upgrade.metadata.UpgradeScripts;
import oracle.iam.upgrade.metadata.UpgradeTrains;

/**
 * All members are static and main is the entry point. The metadata types it walks come from the
 * separate oracle.iam.upgrade.metadata package, which main binds into the JAXB context.
 */
@XmlRootElement
public class OimUpgradeParse {
	
	/**
	 * Component and version of the schema entry being read. After getCurrentSchemaVersion returns,
	 * they hold the last entry in the list.
	 */
	static String schemaVersionComponent ="";
	static String schemaVersion = "";
	/**
	 * Maps schema component to version and is rebuilt on every getCurrentSchemaVersion call. A
	 * component listed twice keeps the version that appears last, because HashMap.put replaces the
	 * earlier value.
	 */
	private static HashMap<String,String> currentSchemaVersionDetails;

	/**
	 * Maps train name to its ordered station list: the start station first, then each hop's next
	 * hop in document order. It is rebuilt on every getUpgradeTrains call.
	 */
	private static HashMap<String,List<String>> upgradeTrainDetails;
	/**
	 * From here down, the String fields are per-item scratch values that are overwritten while the
	 * XML is walked. Each holds only the most recently read value, so reading one after a section
	 * has finished gives that section's last item.
	 */
	static String upgradeTrainName = "";
	static String jelemName = "";
    static String jelemValue = "";
    static String usrloglevel = "";
    static String usrinputfile = "";
    static String upgradeTrainStartStn ="";
    static String hopName = "";
    static String nextHop ="";
    static String trainName = "";
    static String startStation = "";
    static String switchHopName = "";
    static String schemaDescriptor = "";
    static String upgradescriptsfrom = "";
	static String upgradescriptsto = "";
	static String upgradeScriptLocation = "";
	static String storedProceduresIndependentScripts = "";
	static String storedProceduresDependentScripts = "";
	static String commonStoredProcs = "";
	static String logLevel = ""; 
	static String inputfileloc = "";
	static String domainChangeMetadatafile = "";
	
	static String commonsfeatureid = "";
	static String commonsupgradeclass = "";
	static String commonsserver = "";
	static String commonsisenabled = "";
	static String report = "";
	
	static String relpluginfrom = "";
	static String relpluginto = "";
	static String relspecfeatureId = "";
	static String relspecupgradeclass = "";
	static String relspecserver = "";
	static String relspecisenabled = "";
	static String moname = "";
	static String deltafilename = "";
	static String xsdName= "";
	static String exclusionListXMLfile = "";
	static String mergeClassMappingXMLfile = "";
	
    /**
     * Both paths are absolute, so the metadata is read from, and the plan written to, the
     * /onehopupgrade directory whatever the working directory is.
     */
    static String upgradeMetadataXml = "/onehopupgrade/UpgradeMetadata.xml";
    static String printUpgradePlan = "/onehopupgrade/OIMUpgradePlan.txt";
    
    /**
     * Accumulates the whole plan text; every section method appends to it and writeToFile dumps
     * it. Nothing in this class resets it, so a second run in the same JVM repeats the earlier
     * content ahead of the new one.
     */
    static StringBuffer upgPlan = new StringBuffer();
    /**
     * Set from the line.separator system property at the start of main. Until then it is empty, so
     * calling the section methods without main would build a plan with no line breaks.
     */
    static String newline = "";

    /**
     * Set by initLogger. WriteLog calls made before it succeeds, for example when creating the
     * JAXB context fails, receive null.
     */
    private static Logger m_logger = null;
    static String logMessage = "";
	/**
	 * Log directory assembled by initLogger from logHome, logs and mt. With separator / this gives
	 * ./ + / + logs + / + MT = .//logs/MT, which resolves to ./logs/MT relative to the working
	 * directory.
	 */
	static String outputReportFolder = null;
	static String mt = "MT";
	static String logHome = "./";
	static String logs = "logs";
	/**
	 * Wrapper whose java.util.logging Logger becomes m_logger once initLogger succeeds.
	 */
	private static UpgradeLogger logger = null;

	/**
	 * Parses the upgrade metadata file and writes the upgrade plan.
	 * @throws OIMUpgradeException 
	 */
	public static void main(String[] args) throws OIMUpgradeException {
		// Only JAXBException is caught here. OIMUpgradeException thrown by the logger setup or by
		// the section methods propagates straight to the caller with its own message.
		try {
			
			// Must run before anything is appended, since every separator in the plan, including
			// the header lines below, uses this value.
			newline = System.getProperty("line.separator");
			
			/*Header of the upgrade plan*/
			upgPlan.append("-------------------------------------------------");
			upgPlan.append(newline);
			upgPlan.append("One Hop Upgrade Plan");
			upgPlan.append(newline);
			upgPlan.append("-------------------------------------------------");
			upgPlan.append(newline);
			
			
		    // The context is built from the generated metadata package path. It is created before
		    // the logger, so if this call fails the error is handed to WriteLog while m_logger is
		    // still null.
		    JAXBContext jaxbContext = JAXBContext.newInstance("oracle.iam.upgrade.metadata");
		    
		    //Init Log file
		    try{
		      // A logger failure is rethrown with a fixed message and no chained cause; the
		      // original exception appears only in the printed stack trace and in WriteLog.
		      m_logger = initLogger();
			  }catch(OIMUpgradeException e){
				e.printStackTrace();
				WriteLog.write(m_logger, e);
				throw new OIMUpgradeException("An error occured while initiatilizing the logger");
			  }

		    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		    // The file is unmarshalled from the fixed absolute path, and a missing or malformed
		    // file surfaces as the JAXBException caught below. The cast expects the document root
		    // to bind directly to UpgradeMetadata.
		    UpgradeMetadata upgradeMetadata = (UpgradeMetadata) unmarshaller.unmarshal(new File(upgradeMetadataXml));
		    
		    /*For Current Release Version*/
		    CurrentRelease currentrelease = upgradeMetadata.getCurrentRelease();
		    // The sections run in a fixed order that does not depend on the document. Their return
		    // values are ignored here, since all output goes into upgPlan, and the middle-tier
		    // step must stay last because it writes the plan file.
		    getCurrentSchemaVersion(currentrelease);
		    
		    /*For Upgrade Trains*/
		    UpgradeTrains upgradeTrains = upgradeMetadata.getUpgradeTrains();
		    getUpgradeTrains(upgradeTrains);
		    
		    /*For Schema Upgrade Files*/
		    SchemaUpgrade schemaupgrade = upgradeMetadata.getSchemaUpgrade();
		    getSchemaUpgradeDetails(schemaupgrade);
		    
		    /*For MiddleTier Upgrade Files*/
		    MiddleTierUpgrade middletierupgrade = upgradeMetadata.getMiddleTierUpgrade();
		    getMiddleTierUpgradeDetails(middletierupgrade);
		    
		} catch (JAXBException je) {
			je.printStackTrace();
			WriteLog.write(m_logger, je);
			// The new exception does not carry the JAXB cause, so parser details survive only in
			// the stack trace and the log.
			throw new OIMUpgradeException("An error occured while parsing OIM upgrade metadata xml file");
		} 
	}
	
	/*This handles the portion of xml file for current release version*/
	public static HashMap<String,String> getCurrentSchemaVersion(CurrentRelease currentrelease) throws OIMUpgradeException
	{
		// A null CurrentRelease makes the first call below throw; the catch at the end turns that
		// into OIMUpgradeException.
		try{
	    List<SchemaVersion> schemaVersions = currentrelease.getSchemaVersion();
	    // A fresh map is built on each call, so the returned map reflects only the metadata passed
	    // in, not earlier calls.
	    currentSchemaVersionDetails = new HashMap<String,String>();
	    
	    // Unlike the other sections, this one writes to standard output and the plan only; it uses
	    // WriteLog solely in its catch block.
	    System.out.println("\t");
	    System.out.println("*******Schema Components and Versions Start********");
	    System.out.println("\t");
	    upgPlan.append(newline);
	    upgPlan.append("*******Schema Components and Versions Start********");
	    upgPlan.append(newline);
	    
	    // An empty list only adds a notice. The loop then does nothing, and an empty map is
	    // returned rather than an error.
	    if(schemaVersions.isEmpty()){
	    System.out.println("The MetaData File does not have any Schema Versions Listed.");
	    upgPlan.append(newline);
	    upgPlan.append("The MetaData File does not have any Schema Versions Listed.");
	    upgPlan.append(newline);
	    }
	   
	    for(SchemaVersion sv: schemaVersions)
	    {
	      schemaVersionComponent = sv.getComponent();
	      schemaVersion = sv.getVersion();
		  System.out.println("The Schema for " +schemaVersionComponent +" has the version " +schemaVersion);
		  upgPlan.append(newline);
		  upgPlan.append("The Schema for " +schemaVersionComponent +" has the version " +schemaVersion);
		  upgPlan.append(newline);
	      // Worked example: entries (A, 1) then (A, 2) leave a single key A mapped to 2, while the
	      // plan still shows both lines.
	      currentSchemaVersionDetails.put(schemaVersionComponent, schemaVersion);
	     }
	    
	    System.out.println("\t");
	    System.out.println("*******Schema Components and Versions Ends********");
	    System.out.println("\t");
	    upgPlan.append(newline);
	    upgPlan.append("*******Schema Components and Versions Ends********");
	    upgPlan.append(newline);
		}catch(Exception e){
			e.printStackTrace();
			WriteLog.write(m_logger, e);
			throw new OIMUpgradeException("An error occured while getting the components and their Current Schema version");
		}
	    return currentSchemaVersionDetails;
	}

	/*This handles the portion of xml file for upgrade trains*/
	public static HashMap<String,List<String>> getUpgradeTrains(UpgradeTrains upgradeTrains) throws OIMUpgradeException
	{
		try{
	    // This section reports each line three ways: standard output, the plan buffer and WriteLog
	    // at NOTIFICATION level.
	    List<Train> train = upgradeTrains.getTrain();
	    System.out.println("\t");
	    System.out.println("*******Current Release and Upgrade Train Start********");
	    upgradeTrainDetails = new HashMap<String,List<String>>();
	    upgPlan.append(newline);
	    upgPlan.append("*******Current Release and Upgrade Train Start********");
	    upgPlan.append(newline);
	    
	    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION , "*******Current Release and Upgrade Train Start********");
	    
	    // An empty train list only adds a notice, without a trailing separator, and an empty map
	    // is returned.
	    if(train.isEmpty()){
	    System.out.println("The MetaData File does not have any Upgrade Train Listed.");
	    upgPlan.append("The MetaData File does not have any Upgrade Train Listed.");
	    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION , "The MetaData File does not have any Upgrade Train Listed.");
	    }
	   
	    for(Train upgradetrain: train){
		     upgradeTrainName = upgradetrain.getName();
		     // The list starts with the start station, so it never ends up empty, even for a train
		     // with no hops.
		     List<String> hoplist = new ArrayList<String>();
		     upgradeTrainStartStn = upgradetrain.getStartStation();
		     hoplist.add(upgradeTrainStartStn);
		     // Mixed content arrives as a list of objects in document order. Hop and SwitchTrain
		     // are handled below; any other object, such as text between elements, matches neither
		     // instanceof test and is skipped.
		     List<Object> upgradetrainobjects = upgradetrain.getContent();
		     
		     if(upgradetrainobjects.isEmpty()){
				 System.out.println("The Upgrade Train does not have upgrade path");
				 upgPlan.append("The Upgrade Train does not have upgrade path");
				 WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION , "The Upgrade Train does not have upgrade path");
				}
		      
		     System.out.println("\t");
		     System.out.println("The Upgrade Train "+upgradeTrainName +" having current release version "+upgradeTrainStartStn+ " has the following path : ");
		     WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION , "The Upgrade Train "+upgradeTrainName +" having current release version "+upgradeTrainStartStn+ " has the following path :");
		     upgPlan.append(newline);
		     upgPlan.append("The Upgrade Train "+upgradeTrainName +" having current release version "+upgradeTrainStartStn+ " has the following path : ");
		     upgPlan.append(newline);
		     
		     for(Object object:upgradetrainobjects){
		    	  if(object instanceof Hop){
		    		   Hop hop = (Hop) object;
		    		   hopName = hop.getName();
		    		   nextHop = hop.getNextHop(); 
		    		   // Only the next hop is added, not the hop's own name. Example: start
		    		   // station R1 with hops R1->R2 and R2->R3 gives [R1, R2, R3]. The list
		    		   // relies on each hop starting where the previous one ended, which is not
		    		   // checked.
		    		   hoplist.add(nextHop);
		    		   System.out.println(hopName+"--->" +nextHop);
		    		   WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION , hopName+"--->" +nextHop);
		    		   upgPlan.append(hopName+"--->" +nextHop);
		    		   upgPlan.append(newline);
		    		 }
		    	  // A switch train is reported in the plan but adds nothing to the station list.
		    	  if(object instanceof SwitchTrain){
		    		  SwitchTrain switchTrain = (SwitchTrain) object;
		    		  trainName = switchTrain.getTrainName();
		    		  startStation = switchTrain.getStartStation();
		    		  switchHopName = switchTrain.getHopName();
		    		  
		    		  // The two checks are independent, so a switch entry with a train name, a hop
		    		  // name and a start station prints both lines.
		    		  if(trainName != null && switchHopName != null){
		    		  System.out.println("and has a Switch Train Name "+trainName + " having a Hop release " +switchHopName);
		    		  WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION , "and has a Switch Train Name "+trainName + " having a Hop release " +switchHopName);
		    		  upgPlan.append("and has a Switch Train Name "+trainName + " having a Hop release " +switchHopName);
		    		  upgPlan.append(newline);
		    		  }
		    		  if(trainName != null && startStation != null){
		    		  System.out.println("and has a Switch Train Name "+trainName + " having the starting release  " +startStation);
		    		  WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION , "and has a Switch Train Name "+trainName + " having the starting release  " +startStation);
		    		  upgPlan.append("and has a Switch Train Name "+trainName + " having the starting release  " +startStation);
		    		 }
		    	   }
		     	}
		    // A repeated train name replaces the station list of the earlier train with the same
		    // name.
		    upgradeTrainDetails.put(upgradeTrainName, hoplist);
		    }
	    System.out.println("\t");
	    System.out.println("*******Current Release and Upgrade Train ENDS********");
	    System.out.println("\t");
	    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION , "*******Current Release and Upgrade Train ENDS********");
	    upgPlan.append(newline);
	    upgPlan.append(newline);
	    upgPlan.append("*******Current Release and Upgrade Train ENDS********");
	    upgPlan.append(newline);
	 }catch(Exception e){
	      e.printStackTrace();
	      WriteLog.write(m_logger, e);
	      throw new OIMUpgradeException("An error occured while getting the upgrade train");
	    }
	    return upgradeTrainDetails;
  }
	
	/*This handles the portion of xml file for schema upgrade files*/
	public static SchemaUpgrade getSchemaUpgradeDetails(SchemaUpgrade schemaupgrade) throws OIMUpgradeException
	{
		try{
		// A null SchemaUpgrade makes this first getter throw, and the catch below reports it as a
		// schema upgrade failure.
		schemaDescriptor = schemaupgrade.getOimSchemaDescriptor();
		System.out.println("\t");
	    System.out.println("*******Schema Upgrade Files Start********");
	    System.out.println("\t");
	    System.out.println("The OIM Upgrade Descriptor file is at the location ::"
	                        +" "+schemaDescriptor);
	    System.out.println("\t");
	    upgPlan.append(newline);
	    upgPlan.append(newline);
	    upgPlan.append("*******Schema Upgrade Files Start********");
	    upgPlan.append(newline);
	    upgPlan.append(newline);
	    upgPlan.append("The OIM Upgrade Descriptor file is at the location ::"+" "+schemaDescriptor);
	    upgPlan.append(newline);
	    List<UpgradeScripts> upgradescripts = schemaupgrade.getUpgradeScripts();
	    
	    // Each UpgradeScripts entry describes one from/to release step. Its script location and
	    // its two stored-procedure script lists are each reported only when present; absent values
	    // are silently left out.
	    for(UpgradeScripts upgsc: upgradescripts)
	    {
		    upgradescriptsfrom = upgsc.getFrom();
		    upgradescriptsto = upgsc.getTo();
		    upgradeScriptLocation = upgsc.getScriptLocation();
		    upgPlan.append(newline);
		    
		    if(upgradeScriptLocation != null){
		    System.out.println("The Schema upgrade from Release "+upgradescriptsfrom +" to Release "+upgradescriptsto +" has the upgrade scripts at the location "+upgradeScriptLocation);
		    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "The Schema upgrade from Release "+upgradescriptsfrom +" to Release "+upgradescriptsto 
		    	                   +" has the upgrade scripts at the location "+upgradeScriptLocation);
		    upgPlan.append("The Schema upgrade from Release "+upgradescriptsfrom +" to Release "+upgradescriptsto +" has the upgrade scripts at the location "
		    	          +upgradeScriptLocation);
		    upgPlan.append(newline);
		  }
		    upgPlan.append(newline);
		    storedProceduresIndependentScripts=  upgsc.getStoredProcedureIndependentScripts();
		    storedProceduresDependentScripts = upgsc.getStoredProcedureDependentScripts();
		  
		    // According to the plan text, the independent list runs before stored procedures are
		    // compiled and the dependent list after. Both are only reported here, not executed.
		    if(storedProceduresIndependentScripts!= null)
		    {
		    System.out.println(storedProceduresIndependentScripts +" contains the list of files to be executed before compilation of Stored Procedure ");
		    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, storedProceduresIndependentScripts +" contains the list of files to be executed before compilation of Stored Procedure ");
		    upgPlan.append(storedProceduresIndependentScripts +" contains the list of files to be executed before compilation of Stored Procedure ");
		    }
		    if(storedProceduresDependentScripts!= null)
		    {
		    System.out.println(storedProceduresDependentScripts +" contains the list of files to be executed after compilation of Stored Procedure ");
		    upgPlan.append(storedProceduresDependentScripts +" contains the list of files to be executed after compilation of Stored Procedure ");
		    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, storedProceduresDependentScripts +" contains the list of files to be executed after compilation of Stored Procedure ");
		    }
		    upgPlan.append(newline);
		    
		  }
	    
	    // A missing common-modules element makes the next line throw, which aborts the whole
	    // section through the catch below.
	    CommonSchemaUpgradeModules commonschemaupgrade = schemaupgrade.getCommonSchemaUpgradeModules();
	    commonStoredProcs = commonschemaupgrade.getStoredProcedures();
	    upgPlan.append(newline);
	    if(commonStoredProcs!= null)
	    {
	    System.out.println("The Stored Procedures that are common for schema upgrade release will be executed from the location "+" "+commonStoredProcs);
	    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "The Stored Procedures that are common for schema upgrade release will be executed from the location "+" "+commonStoredProcs);
	    upgPlan.append("The Stored Procedures that are common for schema upgrade release will be executed from the location "+" "+commonStoredProcs);
	    }
	   
	    System.out.println("\t");
	    System.out.println("*******Schema Upgrade Files ENDS********");
	    System.out.println("\t");
	    upgPlan.append(newline);
	    upgPlan.append(newline);
	    upgPlan.append("*******Schema Upgrade Files ENDS********");
	    upgPlan.append(newline);
	    upgPlan.append(newline);
		}catch(Exception e){
			e.printStackTrace();
			WriteLog.write(m_logger, e);
			throw new OIMUpgradeException("An error occured while getting schema upgrade details");
		}
	  // Returns the argument unchanged, since the method only reports on it.
	  return schemaupgrade;
	}
	
	/*This handles the portion of xml file for MiddleTier upgrade files*/
	public static void getMiddleTierUpgradeDetails(MiddleTierUpgrade middletierupgrade) throws OIMUpgradeException
	{
		try{
	    // Mixed content holds simple JAXBElement values (logLevel, InputFile) and the structured
	    // DomainPatching, FeatureUpgradePlugins and MDSPatching objects. Each item is handled by
	    // its type in document order and can match only one branch.
	    List<Object> contents = middletierupgrade.getContent();
	    System.out.println("*******MiddleTier Upgrade Files Start********");
	    System.out.println("\t");
	    upgPlan.append(newline);
	    upgPlan.append("*******MiddleTier Upgrade Files Start********");
	    upgPlan.append(newline);
	    upgPlan.append(newline);
	    
	    for(Object content:contents){
	    	if(content instanceof JAXBElement){
			    // This is an unchecked cast, so values are read as text through toString. A null
			    // value makes that call throw, and the catch turns it into OIMUpgradeException.
			    JAXBElement<String> jelem = (JAXBElement<String>)content;
			    // QName.toString returns just the local part only when the element has no
			    // namespace. A namespaced element reads as {uri}local and matches neither name
			    // tested below.
			    jelemName = jelem.getName().toString();
			    jelemValue = jelem.getValue().toString(); 
			    
			    /*loglevel*/
			    if((jelemName!= null || jelemName.equals("")) && jelemName.equals("logLevel")){
			    usrloglevel = jelem.getValue().toString();
			    // An empty value produces the default-level notice; any other text is reported as
			    // given, without validation. The value is only reported, and no logger level is
			    // changed here.
			    if(usrloglevel.isEmpty() && usrloglevel.equals(""))
			                            {
				                            System.out.println("No user defined log level. The log level will be set to default.");
				                            WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "No user defined log level. The log level will be set to default.");
				                            upgPlan.append("No user defined log level. The log level will be set to default.");
			                            }
			    else
			        {
				        System.out.println(usrloglevel +" is the user defined log level");
				        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, usrloglevel +" is the user defined log level");
				        upgPlan.append(usrloglevel +" is the user defined log level");
			        }
			    }
			    
			    /*inputfile*/
			    if((jelemName!= null || jelemName.equals("")) && jelemName.equals("InputFile")){
			    upgPlan.append(newline);
			    usrinputfile = jelem.getValue().toString(); 
			    if(usrinputfile.isEmpty() && usrinputfile.equals(""))
			                             {
				                            System.out.println("No input properties file defined to fetch inputs to MT Upgrade");
				                            WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "No input properties file defined to fetch inputs to MT Upgrade");
				                            upgPlan.append("No input properties file defined to fetch inputs to MT Upgrade");
			                             }
			    else
			        {
				        System.out.println(usrinputfile +" input file is used to fetch inputs to MT Upgrade");
				        WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, usrinputfile +" input file is used to fetch inputs to MT Upgrade");
				        upgPlan.append(usrinputfile +" input file is used to fetch inputs to MT Upgrade");
			         }
			    }
	    	}
		    // Runs for every content item, including items that matched no branch, so each item
		    // adds one line separator to the plan.
		    upgPlan.append(newline);
		    
		    /*Domain Patching*/
		    if (content instanceof DomainPatching){
		        DomainPatching domainpatching  =(DomainPatching)content;
			    domainChangeMetadatafile = domainpatching.getDomainChangeMetadata();
			    System.out.println("The file "+domainChangeMetadatafile +" contains the changes to the domain over different releases");
			    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "The file "+domainChangeMetadatafile +" contains the changes to the domain over different releases");
			    upgPlan.append("The file "+domainChangeMetadatafile +" contains the changes to the domain over different releases");
		    }
		    
		    /*Feature Upgrade Module*/
		    if (content instanceof FeatureUpgradePlugins){
			      FeatureUpgradePlugins featureupgradeplugins = (FeatureUpgradePlugins)content;
				  // A FeatureUpgradePlugins without CommonPlugins, or later without
				  // ReleaseSpecificPlugins, makes the next getter call throw and ends the section
				  // through the catch.
				  CommonPlugins commonplugins = featureupgradeplugins.getCommonPlugins();
				  List<Plugin> plugin = commonplugins.getPlugin();
				  System.out.println("\t");
				  System.out.println("The following Common Plugins are release independent plugins which should be run irrespective of the source version");
				  WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "The following Common Plugins are release independent plugins which should be run irrespective of the source version");
				  upgPlan.append(newline);
				  upgPlan.append("The following Common Plugins are release independent plugins which should be run irrespective of the source version");
				  upgPlan.append(newline);
				  
				  for(Plugin plugindetails:plugin)
				  {
				    commonsfeatureid = plugindetails.getFeatureID();
				    if(commonsfeatureid!= null){
				    System.out.println("Feature ID ::" + " " +commonsfeatureid);
				    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Feature ID ::" + " " +commonsfeatureid);
				    upgPlan.append("Feature ID ::" + " " +commonsfeatureid);
				    upgPlan.append(newline);
				    }
				    
				    commonsupgradeclass = plugindetails.getUpgradeClass();
				    if(commonsupgradeclass!= null){
				    System.out.println("Upgrade Class ::" + " " +commonsupgradeclass);
				    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Upgrade Class ::" + " " +commonsupgradeclass);
				    upgPlan.append("Upgrade Class ::" + " " +commonsupgradeclass);
				    upgPlan.append(newline);
				    }
				    
				    commonsserver = plugindetails.getServer();
				    if(commonsserver!= null){
				    System.out.println("Server Name ::" + " " +commonsserver);
				    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Server Name ::" + " " +commonsserver);
				    upgPlan.append("Server Name ::" + " " +commonsserver);
				    upgPlan.append(newline);
				    }
				    
				    commonsisenabled = plugindetails.getEnabled();
				    if(commonsisenabled!= null){
				    System.out.println("Feature Enabled ::" + " " +commonsisenabled);
				    WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Feature Enabled ::" + " " +commonsisenabled);
				    upgPlan.append("Feature Enabled ::" + " " +commonsisenabled);
				    upgPlan.append(newline);
				    }
				    
				    report = plugindetails.getReport();
				    if(report!= null){
					System.out.println("Report ::" + " " +report);
					WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Report ::" + " " +report);
					upgPlan.append("Report ::" + " " +report);
					upgPlan.append(newline);
					}
				    
				 }
			  
				ReleaseSpecificPlugins releaseSpecificPlugins = featureupgradeplugins.getReleaseSpecificPlugins();
				List<Plugins> relplugs = releaseSpecificPlugins.getPlugins();
				System.out.println("\t");
				System.out.println("The following Release Specific Plugins are only run for a particular release:");
				WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "The following Release Specific Plugins are only run for a particular release:");
				upgPlan.append(newline);
				upgPlan.append("The following Release Specific Plugins are only run for a particular release:");
				upgPlan.append(newline);
				
				// Each Plugins group covers one from/to release step and lists the plugins that
				// apply to it.
				for(Plugins relplugsdetails: relplugs)
				{
				  relpluginfrom = relplugsdetails.getFrom();
				  relpluginto = relplugsdetails.getTo();
				  System.out.println("From Release" + " " +relpluginfrom +" " +"to release" +" " +relpluginto);
				  WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "From Release" + " " +relpluginfrom +" " +"to release" +" " +relpluginto);
				  upgPlan.append("From Release" + " " +relpluginfrom +" " +"to release" +" " +relpluginto);
				  upgPlan.append(newline);
				  
				  List<Plugin> relSpecPlugin = relplugsdetails.getPlugin();
				  for(Plugin relPlugin:relSpecPlugin)
				  {
							relspecfeatureId = relPlugin.getFeatureID();
							if(relspecfeatureId!= null){
							System.out.println("Feature ID ::" + " " +relspecfeatureId);
							WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Feature ID ::" + " " +relspecfeatureId);
							upgPlan.append("Feature ID ::" + " " +relspecfeatureId);
							upgPlan.append(newline);
							}
							
							relspecupgradeclass = relPlugin.getUpgradeClass();
							if(relspecupgradeclass!= null){
							System.out.println("Upgrade Class ::" + " " +relspecupgradeclass);
							WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Upgrade Class ::" + " " +relspecupgradeclass);
							upgPlan.append("Upgrade Class ::" + " " +relspecupgradeclass);
							upgPlan.append(newline);
							}
							
							// An entry with neither a feature ID nor an upgrade class is flagged.
							// Its server and enabled values are still reported below.
							if((relspecfeatureId == null) && (relspecupgradeclass == null))
							{
							System.out.println("Not Defined for this release!!");
							WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Not Defined for this release!!");
							upgPlan.append("Not Defined for this release!!");
							upgPlan.append(newline);
							}
							
							relspecserver = relPlugin.getServer();
							if(relspecserver!= null){
							System.out.println("Server Name ::" + " " +relspecserver);
							WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Server Name ::" + " " +relspecserver);
							upgPlan.append("Server Name ::" + " " +relspecserver);
							upgPlan.append(newline);
							}
							
							relspecisenabled = relPlugin.getEnabled();
							if(relspecisenabled!= null){
							System.out.println("Feature Enabled ::" + " " +relspecisenabled);
							WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Feature Enabled ::" + " " +relspecisenabled);
							upgPlan.append("Feature Enabled ::" + " " +relspecisenabled);
							upgPlan.append(newline);
							}
							 System.out.println("\t");
							 upgPlan.append(newline);
					  }
				
                }
		   }
	   
	   /*MDS Patching*/
	   if(content instanceof MDSPatching){
	   System.out.println("*******************MDS Patching Details Start*******************");
	   upgPlan.append(newline);
	   upgPlan.append("*******************MDS Patching Details Start*******************");
	   upgPlan.append(newline);
		   MDSPatching mdspatching = (MDSPatching)content;
		   xsdName = mdspatching.getXSD();
	   	   // Unlike the plugin fields, each MDS setting writes an explicit notice when it is
	   	   // absent, so the plan shows every one of the three settings either way.
	   	   if(xsdName != null ){
		       System.out.println(xsdName +" " +"file defines the delta XMLs");
		       WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, xsdName +" " +"file defines the delta XMLs");
		       upgPlan.append(newline);
		       upgPlan.append(xsdName +" " +"file defines the delta XMLs");
		       upgPlan.append(newline);
	   	    }
	   	   else{
	   	       System.out.println("No XSD file found that defines the delta XMLs");
	   	       WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "No XSD file found that defines the delta XMLs");
	   	       upgPlan.append(newline);
	   	       upgPlan.append("No XSD file found that defines the delta XMLs");
	   	       upgPlan.append(newline);
	   	       }
	   	   
	       exclusionListXMLfile = mdspatching.getExclusionListXML();
	   	   if(exclusionListXMLfile != null ){
		       System.out.println(exclusionListXMLfile + " " +"is the Exclusion List containing Metdata to be protected while doing upgrade");
		       WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, exclusionListXMLfile + " " +"is the Exclusion List containing Metdata to be protected while doing upgrade");
		       upgPlan.append(newline);
		       upgPlan.append(exclusionListXMLfile + " " +"is the Exclusion List containing Metdata to be protected while doing upgrade");
		       upgPlan.append(newline);
	            }
	   	   else{
		       System.out.println("No Exclusion List found containing Metdata to be protected while doing upgrade");
		       WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "No Exclusion List found containing Metdata to be protected while doing upgrade");
		       upgPlan.append(newline);
		       upgPlan.append("No Exclusion List found containing Metdata to be protected while doing upgrade");
		       upgPlan.append(newline);
	   		   }
	   
	       mergeClassMappingXMLfile =  mdspatching.getMergeClassMappingXML();
	   	   if(mergeClassMappingXMLfile != null ){
		       System.out.println("MDS Merge Class Mapping ::" + " " +mergeClassMappingXMLfile);
		       WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "MDS Merge Class Mapping ::" + " " +mergeClassMappingXMLfile);
		       upgPlan.append(newline);
		       upgPlan.append("MDS Merge Class Mapping ::" + " " +mergeClassMappingXMLfile);
		       upgPlan.append(newline);
	   		   }
	   	   else{
		       System.out.println("No MDS Merge Class Mapping found");
		       WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "No MDS Merge Class Mapping found");
		       upgPlan.append(newline);
		       upgPlan.append("No MDS Merge Class Mapping found");
		       upgPlan.append(newline);
	   		   }
	   	   
	   	DeltaFiles deltafiles = mdspatching.getDeltaFiles();
	   	// A missing DeltaFiles element makes the getter call throw. An empty delta list prints
	   	// just the heading.
	   	List<MODelta> modelta = deltafiles.getMODelta();
	   	   System.out.println("MetaData change related MDS delta files : ");
	   	   upgPlan.append(newline);
	   	   upgPlan.append("MetaData change related MDS delta files : ");
	   	   upgPlan.append(newline);
	   	   
	   	for(MODelta modeltaobj: modelta)
		    {
			   moname = modeltaobj.getMoName();
			   deltafilename = modeltaobj.getDeltaFileName();
			   // Four cases depend on which of the name and the delta file are present. For
			   // example, name X with no delta file gives the "does not have" message, and both
			   // absent gives the not-found message.
			   if(moname != null && deltafilename != null ){
			   System.out.println("MetaData file " + moname + " " +"with the corresponding Delta file having changes between release : " +deltafilename);
			   WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "MetaData file " + moname + " " +"with the corresponding Delta file having changes between release : " +deltafilename);
			   upgPlan.append("MetaData file " + moname + " " +"with the corresponding Delta file having changes between release : " +deltafilename);
			   upgPlan.append(newline);
			   }else if(moname != null && deltafilename == null ){
			   System.out.println("MetaData file " + moname + " " +"does not have the corresponding Delta file having changes between release");
			   WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "MetaData file " + moname + " " +"does not have the corresponding Delta file having changes between release");
			   upgPlan.append("MetaData file " + moname + " " +"does not have the corresponding Delta file having changes between release");
			   upgPlan.append(newline);
			   }else if(moname == null && deltafilename != null ){
			   System.out.println("MetaData file missing with the corresponding Delta file having changes between release : " +deltafilename);
			   WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "MetaData file missing with the corresponding Delta file having changes between release : " +deltafilename);
			   upgPlan.append("MetaData file missing with the corresponding Delta file having changes between release : " +deltafilename);
			   upgPlan.append(newline);
			   }else{
			   System.out.println("No MetaData file with the corresponding Delta file having changes between release found");
			   WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "No MetaData file with the corresponding Delta file having changes between release found");
			   upgPlan.append("No MetaData file with the corresponding Delta file having changes between release found");
			   upgPlan.append(newline);
			   }
		    	}
		   }//Closing of MDS Patching Details
	  }// closing of For loop
	  
	  System.out.println("\t");
	  System.out.println("*******************MDS Patching Details ENDS*******************");
	  upgPlan.append(newline);
	  upgPlan.append("*******************MDS Patching Details ENDS*******************");
	  }catch(Exception e){
		  e.printStackTrace();
		  WriteLog.write(m_logger, e);
		  throw new OIMUpgradeException("An error occured while getting Middle Tier Upgrade Details");
	      }
	  
	  System.out.println("\t");
	  System.out.println("*******MiddleTier Upgrade Files ENDS********");
	  upgPlan.append(newline);
	  upgPlan.append(newline);
	  upgPlan.append("*******MiddleTier Upgrade Files ENDS********");
	  // The plan is written only here, after every section has run, and it contains everything
	  // appended to upgPlan so far. If the write fails, stdout and the log already hold the
	  // content.
	  try {
		writeToFile(printUpgradePlan,upgPlan);
	  } catch (IOException e) {
		e.printStackTrace();
		WriteLog.write(m_logger, e);
		throw new OIMUpgradeException("An error occured while printing upgrade plan");
	  }
	}

	/**
	 * Writes the buffer to the named file with FileWriter, which replaces any existing content and
	 * uses the platform default encoding. The parent directory must already exist, or FileWriter
	 * throws IOException to the caller.
	 */
	public static void writeToFile(String pFilename, StringBuffer pData) throws IOException 
	    {
	        BufferedWriter out = new BufferedWriter(new FileWriter(pFilename));
	        out.write(pData.toString());
	        out.flush();
	        out.close();
	    }


  /**
   * Builds the log directory path, creates it if it is missing, and takes the java.util.logging
   * Logger from UpgradeLogger. A directory that is not writable is reported but does not stop
   * setup.
   */
  private static Logger initLogger() throws OIMUpgradeException {
	  try {
		  outputReportFolder = logHome + File.separator + logs + File.separator + mt;
		  // An UpgradeLogger is created here, before the directory is ensured, and again after;
		  // m_logger is taken from the second instance.
		  logger = new UpgradeLogger(outputReportFolder);
		  File outRepDir = new File(outputReportFolder);
		  if (!outRepDir.exists()) {
			  // mkdirs creates any missing parents too. Its result is not checked, and the
			  // canWrite test below is the only follow-up.
			  outRepDir.mkdirs();
		  }
		  if (!outRepDir.canWrite()) {
			  System.out.println("The log directory " + outputReportFolder + "does not have write permission ");
			  WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "The log directory " + outputReportFolder + "does not have write permission ");
		  }

		  logger = new UpgradeLogger(outputReportFolder);
		  // If no logger is produced, m_logger keeps its previous value. On the first call that
		  // value is null, so the log call below throws and the catch reports it as
		  // OIMUpgradeException.
		  if (null == logger.getLogger()) {
			  System.out.println("Problem in initiating Logger");
			  WriteLog.writeMessage(m_logger, ODLLevel.NOTIFICATION, "Problem in initiating Logger");
		  } else {
			  m_logger = logger.getLogger();
		  }
		  m_logger.log(ODLLevel.NOTIFICATION, "logger initiated");
		  m_logger.log(ODLLevel.NOTIFICATION, "Log file can be found at :" + logger.getLogFileName());
		  // Stops records from also going to parent handlers, such as the root console handler, so
		  // they reach only this logger's own handlers.
		  m_logger.setUseParentHandlers(false);
	  }catch (Exception e) {
		  e.printStackTrace();
		  WriteLog.write(m_logger, e);
		  throw new OIMUpgradeException("An error occured while initializing Upgrade Middle Tier Logger");
	  }
	  return m_logger;
	}
}
