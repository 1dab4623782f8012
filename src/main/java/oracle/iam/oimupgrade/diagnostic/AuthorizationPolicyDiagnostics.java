/*
 * Exports the domain's authorization policies into a report folder by temporarily editing the JSE
 * security configuration. It writes a skeleton XML policy store named destination.xml under the
 * logging directory and backs up jps-config-jse.xml. It then adds a service instance that points
 * at destination.xml, plus two contexts: destinationContext bound to that instance and
 * sourceContext bound to policystore.db. Next it runs an Ant export target against the edited
 * file. Afterwards the edited file is replaced by the backup and the backup is deleted. Nothing
 * happens when OIMHomeDirectory does not name a directory.
 */
package oracle.iam.oimupgrade.diagnostic;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.mdstransferlisteners.util.CommonUtil;
import oracle.iam.oimupgrade.standalone.utils.AntUtil;
import oracle.iam.oimupgrade.standalone.utils.OSValidator;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AuthorizationPolicyDiagnostics {

	/**
	 * Path of the live jps-config-jse.xml. It is set inside the edit block and read again after
	 * it, both as the Ant property value and as the file the restore step overwrites.
	 */
	String jps_config_jse_xml_loc;

	/**
	 * Reads OIMHomeDirectory, loggingDirectory, domainHome and ssl_args from upgProperties. It
	 * returns early when the report folder cannot be written or the backup copy fails. Other I/O
	 * and XML errors in the edit block are logged, and the run still goes on to the export and
	 * restore steps.
	 */
	public void generateAuthorizationPolicyDiagnostics(
			HashMap<String, String> upgProperties, Logger logger)
			throws OIMUpgradeException {

		File oim_home_dir = new File(upgProperties.get("OIMHomeDirectory"));

		if (oim_home_dir.isDirectory()) {
			String outputReportFolder = upgProperties.get("loggingDirectory")
					+ File.separator + "Authorization_Policies";
			File outRepDir = new File(outputReportFolder);
			if (!outRepDir.exists()) {
				outRepDir.mkdirs();
			}

			// canWrite is false for a path that does not exist, so this check also catches a
			// folder that mkdirs could not create.
			if (!outRepDir.canWrite()) {
				System.out.println("The log directory " + outputReportFolder
						+ "does not have write permission ");
				return;
			}

			try {

				// create destination.xml
				BufferedWriter destination_xml = new BufferedWriter(
						new FileWriter(new File(outputReportFolder
								+ File.separator + "destination.xml")));
				// The skeleton has an empty realm and one application entry with no policies. It
				// becomes the export destination once the service instance added below points at
				// it by absolute path.
				StringBuilder s = new StringBuilder();
				s.append("<?xml version='1.0' encoding='utf-8'?>\n\n");
				s.append("<jazn-data>\n\n");
				s.append("    <jazn-realm>\n\n");
				s.append("    </jazn-realm>\n\n");
				s.append("    <policy-store>\n\n");
				s.append("    <applications>\n\n");
				s.append("        <application locale=\"en_US\" metadata-provisioned=\"false\"/>\n\n");
				s.append("   </applications>\n\n");
				s.append("   </policy-store>\n\n");
				s.append("</jazn-data>");

				destination_xml.write(s.toString());
				destination_xml.close();

				// update jps-config
				jps_config_jse_xml_loc = upgProperties.get("domainHome")
						+ File.separator + "config" + File.separator
						+ "fmwconfig" + File.separator + "jps-config-jse.xml";
				File jps_config_jse_xml_org = new File(jps_config_jse_xml_loc);
				// The backup sits next to the original in DOMAIN_HOME/config/fmwconfig. Its name,
				// jps-config-jse-cpy.xml, must match the one rebuilt in the restore step.
				File jps_config_jse_xml_cpy = new File(
						upgProperties.get("domainHome") + File.separator
								+ "config" + File.separator + "fmwconfig"
								+ File.separator + "jps-config-jse-cpy.xml");

				// This backup is the only way to restore the original file at the end; if the copy
				// fails, nothing further is changed.
				try {
					UpgradeUtil.copyFile(jps_config_jse_xml_org,
							jps_config_jse_xml_cpy);
				} catch (OIMUpgradeException e) {
					WriteLog.write(logger, e);
					return;
				}

				try {
					DocumentBuilderFactory domFactory = DocumentBuilderFactory
							.newInstance();
					// do not resolve external entities
					try {
						domFactory.setFeature(
								"http://xml.org/sax/features/external-general-entities",
								false);
						domFactory.setFeature(
								"http://xml.org/sax/features/external-parameter-entities",
								false);
					} catch (ParserConfigurationException e) {
						// If the factory rejects a feature, the error is only logged and a builder
						// is still requested.
						WriteLog.write(logger, e);
					}
					DocumentBuilder domBuilder = null;
					try {
						domBuilder = domFactory.newDocumentBuilder();
					} catch (ParserConfigurationException e) {
						WriteLog.write(logger, e);
					}
					// filestr names the same file as jps_config_jse_xml_loc, so the parse reads
					// the live configuration rather than the backup.
					String filestr = upgProperties.get("domainHome")
							+ File.separator + "config" + File.separator
							+ "fmwconfig" + File.separator
							+ "jps-config-jse.xml";
					Document document = domBuilder.parse(new File(filestr));

					// add serviceInstace
					Node node = document.createElement("serviceInstance");
					// The new serviceInstance carries a name, provider policystore.xml.provider,
					// and a location set to the absolute path of destination.xml. The name
					// destination.policystore.xml is what the destinationContext reference below
					// must match.
					NamedNodeMap attributes = node.getAttributes();
					Node attNode = node.getOwnerDocument().createAttribute(
							"name");
					attNode.setNodeValue("destination.policystore.xml");
					attributes.setNamedItem(attNode);
					Node attNode2 = node.getOwnerDocument().createAttribute(
							"provider");
					attNode2.setNodeValue("policystore.xml.provider");
					attributes.setNamedItem(attNode2);
					Node attNode3 = node.getOwnerDocument().createAttribute(
							"location");
					attNode3.setNodeValue(outputReportFolder + File.separator
							+ "destination.xml");
					attributes.setNamedItem(attNode3);

					// item(0) takes the first serviceInstances element in document order; the new
					// instance is appended as its last child.
					Node serviceInstances = document.getElementsByTagName(
							"serviceInstances").item(0);
					serviceInstances.appendChild(node);

					// add jpsContext destinationContext
					Node nodeJpscontext = document.createElement("jpsContext");
					NamedNodeMap attributes_jps1 = nodeJpscontext
							.getAttributes();
					Node attNode_jps = nodeJpscontext.getOwnerDocument()
							.createAttribute("name");
					attNode_jps.setNodeValue("destinationContext");
					attributes_jps1.setNamedItem(attNode_jps);

					Element serviceInstanceRef = document
							.createElement("serviceInstanceRef");
					NamedNodeMap attributes_ref = serviceInstanceRef
							.getAttributes();
					Node attNode_ref = serviceInstanceRef.getOwnerDocument()
							.createAttribute("ref");
					attNode_ref.setNodeValue("destination.policystore.xml");
					attributes_ref.setNamedItem(attNode_ref);

					nodeJpscontext.appendChild(serviceInstanceRef);
					// Both new contexts are appended to the first jpsContexts element, after any
					// contexts already present.
					Node jpsContexts = document.getElementsByTagName(
							"jpsContexts").item(0);
					jpsContexts.appendChild(nodeJpscontext);

					// add jpsContext sourceContext
					Node nodeJpscontext2 = document.createElement("jpsContext");
					NamedNodeMap attributes_jps2 = nodeJpscontext2
							.getAttributes();
					Node attNode_jps2 = nodeJpscontext2.getOwnerDocument()
							.createAttribute("name");
					attNode_jps2.setNodeValue("sourceContext");
					attributes_jps2.setNamedItem(attNode_jps2);

					Element serviceInstanceRef2 = document
							.createElement("serviceInstanceRef");
					NamedNodeMap attributes_ref2 = serviceInstanceRef2
							.getAttributes();
					// The attribute is created through serviceInstanceRef's owner document. That
					// is the same document that owns serviceInstanceRef2, so the attribute can be
					// attached there.
					Node attNode_ref2 = serviceInstanceRef.getOwnerDocument()
							.createAttribute("ref");
					attNode_ref2.setNodeValue("policystore.db");
					attributes_ref2.setNamedItem(attNode_ref2);

					nodeJpscontext2.appendChild(serviceInstanceRef2);
					Node jpsContexts2 = document.getElementsByTagName(
							"jpsContexts").item(0);
					jpsContexts2.appendChild(nodeJpscontext2);

					// Overwrites jps-config-jse.xml in place with the edited DOM. The Ant export
					// reads this file through JPS_CONTEXT_FILE_LOC.
					CommonUtil.write(
							document,
							upgProperties.get("domainHome") + File.separator
									+ "config" + File.separator
									+ "fmwconfig", "jps-config-jse.xml");

				} catch (SAXException e) {
					WriteLog.write(logger, e);
				} catch (IOException e) {
					WriteLog.write(logger, e);
				}
			} catch (IOException e) {
				WriteLog.write(logger, e);
			}

			// Backslashes become forward slashes, so the path handed to Ant uses one separator
			// style on every platform.
			jps_config_jse_xml_loc = jps_config_jse_xml_loc.replace('\\', '/');

			// run ant target to export the authorization policies
			AntUtil antUtil = new AntUtil(
					"oim-upgrade-plugin.xml",
					upgProperties.get("OIMHomeDirectory") + File.separator
							+ "server" + File.separator + "upgrade",
					upgProperties, "Authorization_Policy_Export");
			// JPS_CONTEXT_FILE_LOC points Ant at the edited configuration; ssl_args is passed on
			// unchanged from upgProperties.
			antUtil.setProperty("JPS_CONTEXT_FILE_LOC",
					jps_config_jse_xml_loc);
			antUtil.setProperty("ssl_args", upgProperties.get("ssl_args"));
			// Executes a specific ant task
			if (OSValidator.isWindows()) {
				AntUtil.runTarget("exportAuthPolicies-unix");
			} else {
				AntUtil.runTarget("exportAuthPolicies-unix");
			}

			WriteLog.writeMessage(logger, ODLLevel.INFO,
					" END: exportAuthPolicies");

			// undo update to jps-config.xml
			File jps_config_jse_xml_org = new File(jps_config_jse_xml_loc);
			File jps_config_jse_xml_cpy = new File(
					upgProperties.get("domainHome") + File.separator + "config"
							+ File.separator + "fmwconfig" + File.separator
							+ "jps-config-jse-cpy.xml");

			// Order matters here. The edited file is deleted before the backup is copied over it,
			// and the backup is removed only after that copy succeeds. A failure at any step is
			// logged and leaves the remaining files where they are. This also runs when the XML
			// edit failed, in which case it writes back the same content.
			try {
				UpgradeUtil.delete(jps_config_jse_xml_org);
				UpgradeUtil.copyFile(jps_config_jse_xml_cpy,
						jps_config_jse_xml_org);
				UpgradeUtil.delete(jps_config_jse_xml_cpy);
			} catch (OIMUpgradeException e) {
				WriteLog.write(logger, e);
			} catch (IOException e) {
				WriteLog.write(logger, e);
			}

		}

	}

}
