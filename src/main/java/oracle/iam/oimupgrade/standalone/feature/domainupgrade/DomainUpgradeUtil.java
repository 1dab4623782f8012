/*
 * Opens JMX connections to a WebLogic admin server, either to the domain runtime MBean server or
 * to the edit MBean server, and closes them. Both getters take the protocol, host, port and admin
 * credentials. They differ only in the MBean server name in the JNDI path. Each stores its
 * connector in one field, so closeConnection closes whichever connection was opened last. Opening
 * a second connection before closing the first leaves only the newer connector reachable.
 */
package oracle.iam.oimupgrade.standalone.feature.domainupgrade;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import weblogic.deploy.api.spi.WebLogicDeploymentManager;

public class DomainUpgradeUtil {
    private Logger m_logger;
    /**
     * Overwritten by each connection call and used by closeConnection.
     */
    private JMXConnector connector;
    public String oimServerName = "";
    public String soaServerName = "";
    private WebLogicDeploymentManager deployManager;

    
    public DomainUpgradeUtil(Logger m_logger)
    {
    	this.m_logger = m_logger;
    }

    /**
     * @description Get a JMX connection to the domain runtime mbean server.
     * @param hostName
     * @param portString
     * @param adminUserName
     * @param adminPassword
     * @return MBeanServerConnection
     * @throws Exception
     */
    public MBeanServerConnection getMBeanServerConnectionWLSForApplicationDefinedMbean(String hostName,
            String portString, String adminUserName, String adminPassword,String adminProtocol)
            throws Exception {
        // A port string that is not an integer throws NumberFormatException before any connection
        // is attempted.
        int port = Integer.valueOf(portString).intValue();
        String mserver = "weblogic.management.mbeanservers.domainruntime";
        JMXServiceURL serviceURL = null;
        try {
            serviceURL = new JMXServiceURL(adminProtocol, hostName, port, "/jndi/" +
                    mserver);
        } catch (MalformedURLException e) {
            WriteLog.write(m_logger, e);
            throw e;
        }
        // The principal and credentials authenticate the JNDI lookup. The provider package
        // property lets JMXConnectorFactory load the WebLogic protocol provider for the given
        // protocol.
        Hashtable h = new Hashtable();
        h.put("java.naming.security.principal", adminUserName);
        h.put("java.naming.security.credentials", adminPassword);
        //Need this property
        h.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

        MBeanServerConnection jmxConnection = null;
        try {
            // Both the URL error and the connect error are logged and then rethrown unchanged to
            // the caller.
            connector = JMXConnectorFactory.connect(serviceURL, h);
            jmxConnection = connector.getMBeanServerConnection();
        } catch (IOException e) {

            WriteLog.write(m_logger, e);
            throw e;
        }
        return jmxConnection;
    }

    /**
     * @description Get a JMX connection to the edit mbean server.
     * @param hostName
     * @param portString
     * @param adminUserName
     * @param adminPassword
     * @return MBeanServerConnection
     * @throws Exception
     */
    public MBeanServerConnection getMBeanServerConnectionWLS(String hostName,
            String portString, String adminUserName, String adminPassword, String adminProtocol)
            throws Exception {
        int port = Integer.valueOf(portString).intValue();
        // Same connection steps as the runtime variant, pointed at the edit MBean server instead.
        String mserver = "weblogic.management.mbeanservers.edit";
        JMXServiceURL serviceURL = null;
        try {
            serviceURL = new JMXServiceURL(adminProtocol, hostName, port, "/jndi/" +
                    mserver);
        } catch (MalformedURLException e) {
            WriteLog.write(m_logger, e);
            throw e;
        }
        Hashtable h = new Hashtable();
        h.put("java.naming.security.principal", adminUserName);
        h.put("java.naming.security.credentials", adminPassword);
        //Need this property
        h.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

        MBeanServerConnection jmxConnection = null;
        try {
            connector = JMXConnectorFactory.connect(serviceURL, h);
            jmxConnection = connector.getMBeanServerConnection();
        } catch (IOException e) {

            WriteLog.write(m_logger, e);
            throw e;
        }
        return jmxConnection;
    }

    /**
     * Close the connection
     * @param connection
     * @throws Exception
     */
    public void closeConnection(MBeanServerConnection connection)
            throws Exception {
        connection = null;
        // Closes the connector from the most recent get call. If neither getter has succeeded,
        // connector is null and this throws NullPointerException.
        connector.close();
    }

}
