/*
 * Edits a domain's jps-config.xml for an upgrade. updateJPSConfig loads the file through the JPS
 * JAXB binding classes, saves a backup, and points the DATASOURCE_NAME property of the idstore.oim
 * service instance at a fixed JNDI name, writing the file back only if a property changed; main
 * runs it against DOMAIN_HOME/config/fmwconfig. doJPSHandling and the create methods work on raw
 * text lines instead. They copy the config to a timestamped temp file, insert a migrateStripe
 * context that references the DB policy store, and can add XML policy-store instances and contexts
 * that point at files in a backup folder. This text path anchors its insertions on the first line
 * containing </jpsContext> and leaves the original file untouched.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.security.jps.v11_1.config.jaxb.JpsConfig;
import oracle.security.jps.v11_1.config.jaxb.JpsConfigSerializer;
import oracle.security.jps.v11_1.config.jaxb.JpsContextType;
import oracle.security.jps.v11_1.config.jaxb.JpsContextsType;
import oracle.security.jps.v11_1.config.jaxb.PropertyType;
import oracle.security.jps.v11_1.config.jaxb.ServiceInstanceRefType;
import oracle.security.jps.v11_1.config.jaxb.ServiceInstanceType;
import oracle.security.jps.v11_1.config.jaxb.ServiceInstancesType;
import oracle.security.jps.v11_1.config.jaxb.ServiceProviderType;
import oracle.security.jps.v11_1.config.jaxb.ServiceType;

public class JPSConfigUpdate {

	public static void main(String[] args) throws Exception {
		Logger log = Logger.getAnonymousLogger();
		JPSConfigUpdate util = new JPSConfigUpdate();

		// DOMAIN_HOME comes from a JVM system property.
		if (System.getProperty("DOMAIN_HOME") == null) {
			System.out.println("Usage: java -DDOMAIN_HOME=<domain folder> JPSConfigUpdate");
			return;
		}
		String jpsConfigDir = System.getProperty("DOMAIN_HOME") + File.separator
				+ "config" + File.separator + "fmwconfig";

		util.updateJPSConfig(jpsConfigDir, "jps-config.xml", log);

	}

	/**
	 * Sets the DATASOURCE_NAME property of the idstore.oim service instance
	 * to "jdbc/soaOIMLookupDB"
	 * 
	 * @param jpsConfigDir
	 * @param jpsConfigFileName
	 * @param log
	 * @throws Exception
	 */
	public void updateJPSConfig(String jpsConfigDir, String jpsConfigFileName, Logger log)
			throws Exception {
		// Decides at the end whether the modified model is written back over the original file.
		Boolean jndiUpdated = false;

		String configFile = jpsConfigDir + File.separator + jpsConfigFileName;
		JpsConfigSerializer serializer = new JpsConfigSerializer();

		JpsConfig jpsConfig = serializer.unmarshall(configFile);
		JpsContextsType jpsContexts = jpsConfig.getJpsContexts();
		JpsContextType oimContext = new JpsContextType();

		// take a backup of jpsconfig.xml before modifying it.
		serializer.marshall(jpsConfig, configFile + "_beforeMT.bak");

		// Not reset between iterations, so once idstore.oim is found it stays selected for any
		// later identity-store reference.
		ServiceInstanceType serviceInstance = null;
		for (JpsContextType context : jpsContexts.getJpsContext()) {
						
			// Only the context named exactly "default" is examined; other contexts are skipped.
			if (context.getName().equals("default")) {
				oimContext.setName("oim");
				oimContext.getServiceInstanceRef()
						.addAll(context.getServiceInstanceRef());				
				
				Iterator<ServiceInstanceRefType> it = context
						.getServiceInstanceRef().iterator();
				
				while (it.hasNext()) {

					ServiceInstanceRefType serviceInstanceRef = it.next();
					
					Object instanceObj = serviceInstanceRef.getRef();
					if (instanceObj instanceof ServiceInstanceType) {
						ServiceInstanceType serviceInstanceInFile = (ServiceInstanceType) instanceObj;

						// Only references whose provider type is IDENTITY_STORE trigger the
						// search. The cast assumes the provider object is a ServiceProviderType.
						if (ServiceType.IDENTITY_STORE.equals(((ServiceProviderType) serviceInstanceInFile
								.getProvider()).getType())) {

							ServiceInstancesType servicesType = jpsConfig
									.getServiceInstances();
						
							Iterator<ServiceInstanceType> it2 = servicesType
									.getServiceInstance().iterator();
							
							while (it2.hasNext()) {
								ServiceInstanceType serviceInstanceType = it2
										.next();
								// The instance is looked up by name in the top-level
								// serviceInstances list, not taken from the reference itself; the
								// first match is used.
								if (serviceInstanceType.getName().equals(
										"idstore.oim")) {
									serviceInstance = serviceInstanceType;
									break;
								}
							}

							if (serviceInstance != null) {

								List<PropertyType> properties = serviceInstance
										.getProperty();
								
								for (int i = 0; i < properties.size(); i++) {

									PropertyType p = properties.get(i);

									// The property name is matched ignoring case, and only the
									// first matching property is changed. If none matches,
									// jndiUpdated stays false.
									if ( p.getName().equalsIgnoreCase(
											"DATASOURCE_NAME")) {

										p.setValue("jdbc/soaOIMLookupDB");
										jndiUpdated = true;
										break;
									}
								}

							} else {
								log.log(Level.INFO,
										"idstore.oim Service instance not found");
							}

						}
					}

				}
						
			}
		}
		
		// The file is rewritten only when a value changed. The _beforeMT.bak backup is written in
		// either case.
		if (jndiUpdated) {
			serializer.marshall(jpsConfig, configFile);
		} else {
			log.log(Level.INFO, "\n jps-config.xml could not be updated.");
		}

		log.log(Level.INFO, "JPS API to update jndi complete");
	}

	/**
	 * Makes a copy of file
	 * 
	 * @param srcFilePath
	 * @param targetFilePath
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static boolean copyFile(File srcFilePath, File targetFilePath)
			throws FileNotFoundException, IOException {
		// Copies line by line, so line endings become "\n" and a final newline is always added:
		// "a\r\nb" becomes "a\nb\n". Both streams use the platform default charset. The method
		// either returns true or throws.
		BufferedReader br = new BufferedReader(new FileReader(srcFilePath));
		FileWriter fw = new FileWriter(targetFilePath);
		try {
			String line = null;
			while ((line = br.readLine()) != null) {
				fw.write(line);
				fw.write("\n");
			}

		} finally {
			if (br != null) {
				br.close();
			}
			if (fw != null) {
				fw.close();
			}
		}
		return true;
	}

	/**
	 * Creates a temporary copy of jps-config.xml with the migration context,
	 * then adds the XML based destination policy stores and contexts to it
	 * 
	 * @param domainHome
	 * @param backUpLocation
	 * @return
	 * @throws Exception
	 */
	public static String doJPSHandling(String domainHome, String backUpLocation)
			throws Exception {
		// Order matters: the temp copy with migrateStripe is made first, and the XML-based
		// instances and contexts are then added to that same temp file.
		String jpsConfigTempFileName = doJPSHandling(domainHome);
		File jpsConfigTempFile = new File(jpsConfigTempFileName);
		createJpsContextXMLBased(jpsConfigTempFile, backUpLocation);
		return jpsConfigTempFileName;
	}

	/**
	 * Copies jps-config.xml of the domain to a temporary file, adds the
	 * migration context to it and returns the temporary fileName
	 * 
	 * @param domainHome
	 * @return
	 * @throws Exception
	 */
	public static String doJPSHandling(String domainHome) throws Exception {

		String jpsConfigFileName = domainHome
				+ "/config/fmwconfig/jps-config.xml";
		// The millisecond suffix gives each run a new temp file, so the original jps-config.xml is
		// never modified on this path.
		String jpsConfigTempFileName = domainHome
				+ "/config/fmwconfig/jps-config_temp"
				+ System.currentTimeMillis() + ".xml";

		File jpsConfigFile = new File(jpsConfigFileName);
		File jpsConfigTempFile = new File(jpsConfigTempFileName);

		// If jps-config.xml is missing, no temp file is written but its path is still returned, so
		// the returned path may not exist.
		if (jpsConfigFile.exists()) {
			// Copying to temp file since MT handling work on temp file jps
			// properties
			copyFile(jpsConfigFile, jpsConfigTempFile);

			// MT handling
			createJpsContext(jpsConfigTempFile);
		}
		return jpsConfigTempFileName;
	}

	/**
	 * This method creates the XML based destination policy files and adds
	 * their service instances and jpsContexts to the config file
	 * 
	 * @param configFile
	 * @param backUpLocation
	 * @throws Exception
	 */
	public static void createJpsContextXMLBased(File configFile,
			String backUpLocation) throws Exception {

		// Create the destination XML based policy files
		BufferedWriter oim_xml = new BufferedWriter(new FileWriter(new File(
				backUpLocation+File.separator+"OIM.xml")));
		BufferedWriter oracle_xml = new BufferedWriter(new FileWriter(new File(
				backUpLocation+File.separator+"OracleIdentityManager.xml")));

		// Each destination policy file starts as an empty jazn-data root and overwrites any
		// existing file of the same name.
		String s = "<?xml version='1.0' encoding='utf-8'?>\n<jazn-data>\n</jazn-data>";
		oim_xml.write(s);
		oracle_xml.write(s);

		oim_xml.close();
		oracle_xml.close();

		// The two policy files are created even when the config file does not exist.
		if (configFile.exists()) {

			BufferedReader in = new BufferedReader(new FileReader(configFile));
			StringBuilder sBuilder = new StringBuilder();

			String sTemp = null;

			while ((sTemp = in.readLine()) != null) {
				// The two instances are inserted just before the closing tag, making them the last
				// children of serviceInstances. This only happens if that line comes before the
				// first </jpsContext> line, because everything after that line is copied
				// unchanged.
				if (sTemp.contains("</serviceInstances>")) {
					sBuilder.append("<serviceInstance name=\"serviceInsOracle\" provider=\"policystore.xml.provider\" location=\"");
					sBuilder.append(backUpLocation);
					sBuilder.append("/OracleIdentityManager.xml\"/>");
					sBuilder.append("\n");
					sBuilder.append("<serviceInstance name=\"serviceInsOIM\" provider=\"policystore.xml.provider\" location=\"");
					sBuilder.append(backUpLocation);
					sBuilder.append("/OIM.xml\"/>");
					sBuilder.append("\n");
				}
				sBuilder.append(sTemp);
				sBuilder.append("\n");
				// After the first </jpsContext> line, two contexts are added, each referring by
				// name to one of the instances inserted above.
				if (sTemp.contains("</jpsContext>")) {
					sBuilder.append("<jpsContext name=\"desContextOracle\">");
					sBuilder.append("\n");
					sBuilder.append("<serviceInstanceRef ref=\"serviceInsOracle\"/>");
					sBuilder.append("\n");
					sBuilder.append("</jpsContext>");
					sBuilder.append("\n");
					sBuilder.append("<jpsContext name=\"desContextOIM\">");
					sBuilder.append("\n");
					sBuilder.append("<serviceInstanceRef ref=\"serviceInsOIM\"/>");
					sBuilder.append("\n");
					sBuilder.append("</jpsContext>");
					sBuilder.append("\n");
					while ((sTemp = in.readLine()) != null) {
						sBuilder.append(sTemp);
						sBuilder.append("\n");
					}
					break;
				}
			}

			in.close();
			in = null;

			// Replaces the whole file with the rebuilt text; println adds one extra line break at
			// the end.
			PrintWriter out = new PrintWriter(new FileWriter(configFile));
			out.print(sBuilder.toString());
			out.println();

			out.flush();
			out.close();
			out = null;
		}
	}

	/**
	 * This method adds the migrateStripe jpsContext referencing the DB
	 * policy store service instance
	 * 
	 * @param configFile
	 * @throws Exception
	 */
	public static void createJpsContext(File configFile) throws Exception {

		if (configFile.exists()) {
			BufferedReader in = new BufferedReader(new FileReader(configFile));
			StringBuilder sBuilder = new StringBuilder();

			String sTemp = null;
			// Holds the line before the current one, so the name of the serviceInstance whose
			// property follows can be read.
			String previousTemp = null;
			// This default is kept unless a DB_ORACLE policystore.type property appears before the
			// first </jpsContext> line.
			String serviceRefName = "policystore.db";

			while ((sTemp = in.readLine()) != null) {
				sBuilder.append(sTemp);
				sBuilder.append("\n");
				if (sTemp
						.contains("<property name=\"policystore.type\" value=\"DB_ORACLE\"/>")) {
					// The property line must directly follow the serviceInstance line and match
					// the exact text, spacing included. Example: previous line <serviceInstance
					// name="myStore" provider="p"> leaves myStore" provider="p"> after the first
					// quote, and cutting at the next quote gives myStore.
					if (previousTemp.contains("<serviceInstance name=\"")) {
						String result = previousTemp
								.substring(previousTemp.indexOf("\"") + 1);
						serviceRefName = result.substring(0,
								result.indexOf("\""));
					}
				} else if (sTemp.contains("</jpsContext>")) {
					sBuilder.append("<jpsContext name=\"migrateStripe\">");
					sBuilder.append("\n");
					sBuilder.append("<serviceInstanceRef ref=\"");
					sBuilder.append(serviceRefName);
					sBuilder.append("\"/>");
					sBuilder.append("\n");
					sBuilder.append("</jpsContext>");
					sBuilder.append("\n");
					while ((sTemp = in.readLine()) != null) {
						sBuilder.append(sTemp);
						sBuilder.append("\n");
					}
					break;
				}
				previousTemp = sTemp;
			}

			in.close();
			in = null;

			// Rewrites the file in place with the rebuilt text, plus one extra trailing line break
			// from println.
			PrintWriter out = new PrintWriter(new FileWriter(configFile));
			out.print(sBuilder.toString());
			out.println();

			out.flush();
			out.close();
			out = null;
		}
	}

}
