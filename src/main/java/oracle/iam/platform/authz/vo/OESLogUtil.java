/*
 * Builds a temp directory path from the OIM_ORACLE_HOME environment variable and the name of the
 * running managed server, read through JMX.
 */
package oracle.iam.platform.authz.vo;

import java.io.File;
import java.util.logging.Level;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

public class OESLogUtil {

	public static final String OIM_ORACLE_HOME_ENV_VAR = "OIM_ORACLE_HOME";

	/**
	 * For example, a home of /opt/oim and a server named oim_server1 give
	 * "/opt/oim/oim_server1-OESTEMP". If OIM_ORACLE_HOME is unset, getenv returns null and the
	 * StringBuffer constructor throws NullPointerException.
	 */
	public static String getTempDirectory() {
		StringBuffer filePattern = new StringBuffer(
				System.getenv(OIM_ORACLE_HOME_ENV_VAR));
		filePattern.append(File.separator);
		filePattern.append(getManagedServerName()).append("-");
		filePattern.append("OESTEMP");
		return filePattern.toString();
	}

	public static String getManagedServerName() {
		String managedServerName = null;
		// Reads the server name from the WebLogic runtime MBean server: first the ServerRuntime
		// object name, then its Name attribute.
		try {
			InitialContext ctx = new InitialContext();
			MBeanServer mBeanServer = (MBeanServer) ctx
					.lookup("java:comp/env/jmx/runtime");
			ObjectName runtimeServiceObjectName = new ObjectName(
					"com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
			ObjectName managedServerObjectName = (ObjectName) mBeanServer
					.getAttribute(runtimeServiceObjectName, "ServerRuntime");
			managedServerName = (String) mBeanServer.getAttribute(
					managedServerObjectName, "Name");
			 
		} catch (Exception e) {
			// On any failure it logs a warning, then tries the weblogic.Name environment variable,
			// and uses "oimserver" if that is unset.
			__.LOGGER.log(Level.WARNING, "IAM-1010042", e);
			managedServerName = System.getenv("weblogic.Name");
			if (managedServerName == null) {
				managedServerName = "oimserver";
			}
		}
		__.LOGGER.log(Level.INFO, "IAM-1010041", managedServerName);
		return managedServerName;
	}
}
