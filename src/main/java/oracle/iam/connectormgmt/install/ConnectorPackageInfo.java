/*
 * Reads a connector package's CI XML into JAXB objects and turns it into install metadata: the
 * connector's name and version, sets of jar and resource artifacts, and one configuration
 * artifact. All the work happens in the constructor. It stores the package path first, because
 * getFullPath builds every artifact's source folder from it, then unmarshals the file and runs the
 * three setters in turn. Each artifact records a type, the file names listed in the XML and a
 * source folder under the package path. The getters return the fields themselves, so callers get
 * the live sets.
 */
package oracle.iam.connectormgmt.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.iam.connectormgmt.exception.ConnectorInstallException;
import oracle.iam.connectormgmt.jaxb.TConnector;
import oracle.iam.connectormgmt.jaxb.TDestination;
import oracle.iam.connectormgmt.jaxb.TSource;
import oracle.iam.connectormgmt.logging.ConnectorMgmtLogger;

public class ConnectorPackageInfo {

	
	/**
	 * JAXBContext.newInstance uses this as its context path, so it must name the package that
	 * holds ObjectFactory; otherwise building the context fails and surfaces as
	 * ConnectorInstallException.
	 */
	private static final String CONNECTORMGMT_JAXB_PACKAGE = "oracle.iam.connectormgmt.jaxb";
	/**
	 * A destination folder named "bundles" is relabelled as ICFBundle and its files are read from
	 * the singular "bundle" folder inside the package.
	 */
	private static final String CONNECTOR_BUNDLE = "bundles";
	private static final String CONNECTOR_BUNDLE_FOLDER_NAME="bundle";
	private static final String CONNECTOR_BUNDLE_ARTIFACT_TYPE="ICFBundle";
	
	
	private Logger logger = ConnectorMgmtLogger.getLOGGER();
	private String connectorName;
	private String connectorVersion;
	private String connectorPkgPath;

	/**
	 * Holds both plain jars read from lib and ICF bundle jars, told apart only by their artifact
	 * type.
	 */
	private Set<ConnectorArtifact> jarArtifacts = new HashSet<>();
	private Set<ConnectorArtifact> resouceBundleArtifacts = new HashSet<>();
	private ConnectorArtifact dmXmlArtifacts;

	/**
	 * Any read or parse failure on ciXmlFile ends construction with ConnectorInstallException;
	 * connectorPkgPath is used as given, without any check.
	 */
	public ConnectorPackageInfo(File ciXmlFile, String connectorPkgPath) throws ConnectorInstallException {
		String methodName = "ConnectorPackageInfo";
		logger.entering(getClass().getName(), methodName);
		
		// Must be assigned before the setters run, since each of them calls getFullPath, which
		// reads this field.
		this.connectorPkgPath=connectorPkgPath;
		
		TConnector tconnector = unmarshallCIXml(ciXmlFile);
		
		setConnectorNameAndVersion(tconnector);	
		setJarsAndResouceBundleInfo(tconnector);		
		setDMXmlInfo(tconnector);
		
		logger.exiting(this.getClass().getName(), methodName);
	}

	private void setDMXmlInfo(TConnector tconnector) {
		String methodName = "setDMXmlInfo";
		logger.entering(this.getClass().getName(), methodName);		
		
		TSource tsource = tconnector.getConfiguration().getSource();
		
		List<String> dmXmlFiles = tsource.getFile();
					
		dmXmlArtifacts = new ConnectorArtifact();
		dmXmlArtifacts.setArtifactType("configuration");
		dmXmlArtifacts.setArtifactElements(dmXmlFiles);
		// For example, a package path "/pkg" and a source folder "xml" give "/pkg/xml" on a system
		// whose separator is "/".
		dmXmlArtifacts.setSourceFolder(getFullPath(tsource.getFolder()));
			
		logger.exiting(this.getClass().getName(), methodName);
	}



	private void setJarsAndResouceBundleInfo(TConnector tconnector) {
		String methodName = "setJarsAndResouceBundleInfo";
		logger.entering(this.getClass().getName(), methodName);
		
		// Fetch jars information
		List<TDestination> tdestinations = tconnector.getFilecopy().getDestination();
		
		// Each destination becomes one artifact, visited in XML order, and its type starts out as
		// the folder name.
		for(TDestination tdestination : tdestinations){
			
			ConnectorArtifact connectorArtifact  = new ConnectorArtifact();
						
			String destinationFolder = tdestination.getFolder();
			
			connectorArtifact.setArtifactType(destinationFolder);
			connectorArtifact.setArtifactElements(tdestination.getFile());
			
			// The first group is matched ignoring case, while the others need an exact match:
			// "thirdparty" goes to lib, but "Bundles" matches no branch, so its artifact is built
			// and then dropped.
			if("JavaTasks".equalsIgnoreCase(destinationFolder) 
					|| "ScheduleTask".equalsIgnoreCase(destinationFolder) 
					|| "ThirdParty".equalsIgnoreCase(destinationFolder)){				
				// All three of these folder names share the package's lib folder as source, and
				// each keeps its XML folder name as its type.
				connectorArtifact.setSourceFolder(getFullPath("lib"));
				jarArtifacts.add(connectorArtifact);				
			} 
			else if(destinationFolder.equals("connectorResources")
					|| destinationFolder.equals("customResources")){
				connectorArtifact.setSourceFolder(getFullPath("resources"));
				resouceBundleArtifacts.add(connectorArtifact);
			}			
			else if(destinationFolder.equals(CONNECTOR_BUNDLE)){
				/*
				 * All the jars under bundles folder are to be treated as ICFBundle artifacts
				 */
				connectorArtifact.setArtifactType(CONNECTOR_BUNDLE_ARTIFACT_TYPE);
				// The source folder is package path plus "bundle", not the "bundles" name used in
				// the XML.
				connectorArtifact.setSourceFolder(getFullPath(CONNECTOR_BUNDLE_FOLDER_NAME));
				jarArtifacts.add(connectorArtifact);
			}
		}
		
		logger.exiting(this.getClass().getName(), methodName);
	}

	/**
	 *  Get connector Name and version to be installed
	 */
	private void setConnectorNameAndVersion(TConnector tconnector) {
		this.connectorName = tconnector.getConnectorName();
		this.connectorVersion = tconnector.getConnectorVersion();
	}

	/*
	 *  JAXB unmarshalling of CI xml
	 */
	@SuppressWarnings("unchecked")
	private TConnector unmarshallCIXml(File ciXmlFile) throws ConnectorInstallException {
		String methodName = "unmarshallCIXml";
		logger.entering(this.getClass().getName(), methodName);		
		JAXBElement<TConnector> root = null;
				
		// try-with-resources closes the file stream even when parsing throws.
		try (InputStream in = new FileInputStream(ciXmlFile)) {
			JAXBContext jc = JAXBContext.newInstance(CONNECTORMGMT_JAXB_PACKAGE);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			// External entities are not resolved while parsing the CI xml
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader reader = xif.createXMLStreamReader(in);
			// TConnector has no @XmlRootElement, and its root element is declared through
			// ObjectFactory.createConnector, so the unmarshaller returns a JAXBElement wrapper
			// rather than the bean itself.
			root = (JAXBElement<TConnector>) unmarshaller.unmarshal(reader);
		} catch (JAXBException | XMLStreamException | IOException e) {
			// All three checked failures are wrapped the same way, keeping the cause and the
			// file's absolute path in the message.
			throw new ConnectorInstallException("Error occured while unmarshalling CI xml:"+ciXmlFile.getAbsolutePath(),e);
		}
		
		// Only reached after a successful unmarshal, so root has been assigned here.
		TConnector tconnector = root.getValue();
		
		logger.exiting(this.getClass().getName(), methodName);
		return tconnector;
	}

	public String getConnectorName() {
		return connectorName;
	}

	public String getConnectorVersion() {
		return connectorVersion;
	}
	

	public Set<ConnectorArtifact> getJarArtifacts() {
		return jarArtifacts;
	}

	public Set<ConnectorArtifact> getResouceBundleArtifacts() {
		return resouceBundleArtifacts;
	}

	public ConnectorArtifact getDmXmlArtifacts() {
		return dmXmlArtifacts;
	}

	private String getConnectorPkgPath() {
		return connectorPkgPath;
	}
	
	private String getFullPath(String folder){
		return getConnectorPkgPath()+File.separator+folder;
	}
	

}
