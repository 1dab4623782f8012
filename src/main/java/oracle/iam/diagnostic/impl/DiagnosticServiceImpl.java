package oracle.iam.diagnostic.impl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.connectors.icfcommon.service.ServiceFactory;
import oracle.iam.connectors.icfcommon.service.StoreService;
import oracle.iam.diagnostic.api.DiagnosticService;
import oracle.iam.diagnostic.utils.RoleOperations;
import oracle.iam.diagnostic.utils.SpmlOperUtil;
import oracle.iam.diagnostic.utils.UserNameProvider;
import oracle.iam.diagnostic.utils.UserOperations;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.Platform;

import org.identityconnectors.framework.api.APIConfiguration;
import org.identityconnectors.framework.api.ConfigurationProperties;
import org.identityconnectors.framework.api.ConnectorFacadeFactory;
import org.identityconnectors.framework.api.ConnectorInfo;
import org.identityconnectors.framework.api.ConnectorInfoManagerFactory;

/**
 * The installation diagnostics: the checks of oracle.iam.diagnostic.utils. Those that send SPML
 * requests (user and role creation, the OWSM header, the request invocation) need the program's
 * SPML web service (a host, at the front-end URL of the discovery settings, with the settings of
 * oracle/iam/diagnostic/data/spml-srg.properties); those of the directory need the directory (a
 * host). The user name policy, the attribute map and the connector test are answered here.
 */
public class DiagnosticServiceImpl implements DiagnosticService {

    /** The text of the document at the URL wsdl_file (angle brackets escaped); null when empty. */
    public String getWSDL(String wsdl_file) throws Exception {
        return SpmlOperUtil.getWSDL(wsdl_file);
    }

    /** Lists the SPML targets as the user, reporting the OWSM client policy of the request. */
    public String testOwsmHeader(String username, char[] password) throws Exception {
        return UserOperations.getUserOperationsInstance().testListTargets(username, password);
    }

    /** Has the SPML service validate the user name uid, as the user username. */
    public String testSpmlOimReqInvocation(String username, String uid, char[] password) throws Exception {
        return UserOperations.getUserOperationsInstance().testValidateUserName(uid, username, password);
    }

    /**
     * The user attributes an SPML add request must carry, by the name the request gives them (the
     * attribute's name, see SpmlOperUtil.processMandatoryAttributes), with the column that keeps them.
     */
    public Map<String, String> getSPMLOIMAttrMap() {
        // Keeps the order in which the config manager returned the attributes.
        Map<String, String> map = new LinkedHashMap<String, String>();
        try {
            for (AttributeDefinition ad : Platform.getService(ConfigManager.class)
                    .getAttributes(Constants.Entity.USER, Constants.Properties.REQUIRED, true).values()) {
                map.put(ad.getName(), ad.getBackendName());
            }
        } catch (Exception e) {
            // Unchecked because the interface method declares no exception.
            throw new IllegalStateException("Cannot read the required user attributes", e);
        }
        return map;
    }

    /** The description of the default user name policy, in the server's locale. */
    public String getUserNameGenPolicy() throws Exception {
        // The locale is the JVM default, not the caller's.
        return userManager().getPolicyDescription(UserNameProvider.getDefaultPluginID(), Locale.getDefault());
    }

    /**
     * A user name the default policy generates for a sample user (random first and last name):
     * the policy, the sample's names and the generated name.
     */
    public Map<String, String> generateUserName() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A UUID without its dashes is 32 hex digits; the first 8 are split 4 and 4, e.g.
        // "a1b2c3d4" gives "Diaga1b2" and "Userc3d4".
        String sample = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("First Name", "Diag" + sample.substring(0, 4));
        attributes.put("Last Name", "User" + sample.substring(4));
        // The method declares no checked exception, so failures are wrapped in an unchecked
        // IllegalStateException.
        try {
            result.put("Policy", UserNameProvider.getDefaultPluginID());
            result.put("First Name", (String) attributes.get("First Name"));
            result.put("Last Name", (String) attributes.get("Last Name"));
            // The generated name goes last, so when generation fails nothing is returned, not even
            // the entries already put.
            result.put("User Login", userManager().generateUserNameFromDefaultPolicy(attributes));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot generate a user name", e);
        }
        return result;
    }

    public String testUserCreate(String username, char[] password) throws Exception {
        return UserOperations.getUserOperationsInstance().testAddUser(username, password);
    }

    public String testRoleCreate(String rolname, char[] password) throws Exception {
        return RoleOperations.getRoleOperationsInstance().testAddRole(rolname, password);
    }

    public String testOvdConnect() throws Exception {
        return UserOperations.getUserOperationsInstance().testOvdConnect();
    }

    public String testLdapUserReserveContainer() throws Exception {
        return UserOperations.getUserOperationsInstance().testLdapUserReserveContainer();
    }

    /**
     * Tests the connector ciName of the bundle bundleName (among the bundles kept by the program)
     * configured with the properties of hmMap; false with the reason in errMsg when the connector
     * is not there or its test fails.
     */
    public boolean testConnector(HashMap hmMap, String ciName, String bundleName, StringBuffer errMsg) throws Exception {
        ConnectorInfo found = null;
        for (ConnectorInfo info : ConnectorInfoManagerFactory.getInstance()
                .getLocalManager(ServiceFactory.getService(StoreService.class).getBundleURLs()).getConnectorInfos()) {
            // The loop does not stop at a match, so if several infos match, the last one listed is
            // used.
            if (info.getConnectorKey().getBundleName().equals(bundleName)
                && info.getConnectorKey().getConnectorName().equals(ciName)) {
                found = info;
            }
        }
        if (found == null) {
            // Appends to errMsg instead of replacing it, so text the caller put there is kept
            // before the reason.
            errMsg.append("No connector ").append(ciName).append(" in bundle ").append(bundleName);
            return false;
        }
        APIConfiguration config = found.createDefaultAPIConfiguration();
        ConfigurationProperties properties = config.getConfigurationProperties();
        // Keys must be Strings. A failure while setting a property is thrown to the caller rather
        // than reported in errMsg, since only the test below is inside the try.
        for (Object name : hmMap.keySet()) {
            properties.setPropertyValue((String) name, hmMap.get(name));
        }
        try {
            ConnectorFacadeFactory.getInstance().newInstance(config).test();
            return true;
        } catch (RuntimeException e) {
            errMsg.append(e.getMessage());
            return false;
        }
    }

    private static UserManager userManager() {
        return Platform.getService(UserManager.class);
    }
}
