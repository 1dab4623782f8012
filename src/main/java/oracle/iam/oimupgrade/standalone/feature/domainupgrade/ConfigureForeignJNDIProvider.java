package oracle.iam.oimupgrade.standalone.feature.domainupgrade;

import java.util.Map;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

import org.python.util.InteractiveInterpreter;

import weblogic.management.scripting.utils.WLSTInterpreter;

/**
 * Adds to the domain, through the admin server's scripting (WLST), the foreign JNDI provider by
 * which the OIM server looks up the workflow services of the SOA server. An existing provider of
 * that name is left as it is.
 */
public class ConfigureForeignJNDIProvider {

    private static final String PROVIDER_NAME = "ForeignJNDIProvider-SOA";

    public ConfigureForeignJNDIProvider() {
    }

    public void doUpgrade(java.sql.Connection connection, Map<String, String> map, Logger logger)
            throws OIMUpgradeException {
        String oimServer = OIMUpgradeEarDeployer.target(map.get("domainHome"), "oim");
        String adminProtocol = map.get("weblogic_Protocol") == null ? "t3" : map.get("weblogic_Protocol");
        String soaProtocol = map.get("soa_Protocol") == null ? "t3" : map.get("soa_Protocol");
        String ls = System.getProperty("line.separator");
        StringBuilder script = new StringBuilder();
        script.append("connect('").append(map.get("adminUsername")).append("','").append(map.get("adminPassword"))
              .append("','").append(adminProtocol).append("://").append(map.get("adminHostMachine")).append(':')
              .append(map.get("adminport")).append("')").append(ls);
        script.append("edit()").append(ls).append("startEdit()").append(ls).append("cd('/')").append(ls);
        script.append("if getMBean('/ForeignJNDIProviders/").append(PROVIDER_NAME).append("') is None:").append(ls);
        script.append("  provider = cmo.createForeignJNDIProvider('").append(PROVIDER_NAME).append("')").append(ls);
        script.append("  provider.setProviderURL('").append(soaProtocol).append("://").append(map.get("soaHostMachine"))
              .append(':').append(map.get("soaPortNumber")).append("')").append(ls);
        script.append("  provider.setUser('").append(map.get("SOAUsername")).append("')").append(ls);
        script.append("  provider.setPassword('").append(map.get("SOAPassword")).append("')").append(ls);
        script.append("  provider.addTarget(getMBean('/Servers/").append(oimServer).append("'))").append(ls);
        script.append("save()").append(ls).append("activate()").append(ls).append("disconnect()").append(ls);
        WriteLog.writeMessage(logger, ODLLevel.INFO, "Configuring " + PROVIDER_NAME + " for server " + oimServer);
        try {
            InteractiveInterpreter interpreter = new WLSTInterpreter();
            interpreter.exec(script.toString());
        } catch (Exception e) {
            throw new OIMUpgradeException("Error in configuring " + PROVIDER_NAME, e);
        }
    }
}
