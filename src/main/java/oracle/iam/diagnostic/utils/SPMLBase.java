/*
 * Shared setup and helpers for SPML diagnostic tests. The constructor runs setUp, which reads
 * spml-srg.properties from the classpath. It then builds the SPML SOAP port against the OIM
 * front-end URL, with the OWSM policy and the credentials that policy needs. It also prepares a
 * JAXB context for the PSO schema and loads the required user attributes as admin. Subclasses then
 * use the port, marshaller and unmarshaller for requests, the random-string helpers to name test
 * entities, and getService, getLdapContext and getContainerDn to check results. setCredentials and
 * resetCredentials switch and restore the identity on the shared port.
 */
package oracle.iam.diagnostic.utils;

import com.oracle.oim.gcp.pool.ConnectionService;
import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLRequestPortType;
import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLService;

import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.naming.ldap.LdapContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceRef;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.ldapsync.impl.DefaultLDAPContainerMapper;
import oracle.iam.ldapsync.impl.repository.LDAPConnection;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.config.DiscoveryConfig;
import oracle.iam.platform.utils.Configuration;

import org.w3c.dom.Node;

import weblogic.wsee.jws.jaxws.owsm.SecurityPolicyFeature;

public class SPMLBase {

    /**
     * Annotated for injection, but setUp always replaces it with a service built from the
     * front-end WSDL location.
     */
    @WebServiceRef
    protected SPMLService service;
    /**
     * Looked up under oracle/iam/diagnostic/data/ on the class loader's path; every setting read
     * in setUp comes from it.
     */
    public static final String SPMLWS_PROPERTIES_FILE = "spml-srg.properties";
    protected String userName;
    protected char[] password;
    protected String owsmPolicy;

    protected Unmarshaller unmarshaller;
    protected Marshaller marshaller;
    protected JAXBContext jAXBContext;
    protected SPMLRequestPortType port;
    protected Properties testProps;
    /**
     * Seconds, from time_to_sleep; RoleOperations multiplies it by 1000 before sleeping.
     */
    protected long timeToSleep;
    protected String specialCharProperty;
    protected List<String> specialChars;
    protected String itResName;
    /**
     * Stays null if the admin lookup at the end of setUp fails.
     */
    protected Map<String, AttributeDefinition> mandatoryAttributes;

    public SPMLBase() throws Exception {

        setUp();
    }

    /**
     * Public and re-runnable: a second call reloads the properties, replaces specialChars and
     * builds a fresh port, dropping any credentials set through setCredentials.
     */
    public void setUp() throws Exception {

        testProps = new Properties();
        // A missing resource gives a null stream and load fails, so the constructor throws before
        // any other field is set.
        testProps.load(getClass().getClassLoader().getResourceAsStream("oracle/iam/diagnostic/data/" + SPMLWS_PROPERTIES_FILE));

        specialChars = new ArrayList<String>();

        userName = (String) testProps.get("appid_username");
        // appid_password and time_to_sleep must be present: a missing password fails on
        // toCharArray, and a missing or non-numeric sleep value fails in parseLong.
        password = ((String) testProps.get("appid_password")).toCharArray();
        owsmPolicy = (String) testProps.get("owsm_policy");
        timeToSleep = Long.parseLong((String) testProps.get("time_to_sleep"));
        specialCharProperty = (String) testProps.get("special_chars");
        itResName = (String) testProps.get("it_resourcename");

        // Splits on spaces and newlines only and drops empty tokens, so a value of "#  $ %" yields
        // the three entries #, $ and %.
        StringTokenizer stok = new StringTokenizer(specialCharProperty, " \n");
        while (stok.hasMoreTokens()) {
            specialChars.add(stok.nextToken());
        }

        // The policy name gets an "oracle/" prefix, so
        // owsm_policy=wss_username_token_client_policy attaches the feature
        // oracle/wss_username_token_client_policy.
        SecurityPolicyFeature[] securityFeature = new SecurityPolicyFeature[]{new SecurityPolicyFeature("oracle/" + owsmPolicy)};
        Configuration config = Platform.getConfiguration();
        DiscoveryConfig discoveryConfig = config.getDiscoveryConfig();
        String oimFrontEndURL = discoveryConfig.getOimFrontEndURL();
        URL wsdlLocationURL = new URL(oimFrontEndURL + "/spml-xsd/SPMLService?WSDL");
        service = new SPMLService(wsdlLocationURL, new QName("http://xmlns.oracle.com/idm/identity/webservice/SPMLService", "SPMLService"));
        port = service.getSPMLServiceProviderSoap(securityFeature);

        // Only these three policy names add request-context settings; any other value leaves the
        // port with just the security feature and no username.
        if (owsmPolicy.equals("wss_username_token_client_policy")) {
            System.out.println("in wss_username_token_client_policy");
            ((BindingProvider) port).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, userName);
            ((BindingProvider) port).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, new String(password));
        } else if (owsmPolicy.equals("wss11_username_token_with_message_protection_client_policy")) {
            System.out.println("in wss11_username_token_with_message_protection_client_policy");
            ((BindingProvider) port).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, userName);
            ((BindingProvider) port).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, new String(password));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.location", testProps.get("keystore_location"));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.keystore.pass", testProps.get("keystore_password"));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.keystore.type", testProps.get("keystore_type"));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.keystore.recipient.alias", testProps.get("key_alias"));
        } else if (owsmPolicy.equals("wss11_saml_token_with_message_protection_client_policy")) {
            // This policy sends the username without a password and signs with key_alias and
            // key_password; key_alias also serves as the recipient alias.
            System.out.println("in wss11_saml_token_with_message_protection_client_policy");
            ((BindingProvider) port).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, userName);
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.keystore.sign.alias", testProps.get("key_alias"));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.keystore.sign.pass", testProps.get("key_password"));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.location", testProps.get("keystore_location"));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.keystore.pass", testProps.get("keystore_password"));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.keystore.type", testProps.get("keystore_type"));
            ((BindingProvider) port).getRequestContext().put("oracle.wsm.keystore.recipient.alias", testProps.get("key_alias"));
            ((BindingProvider) port).getRequestContext().put("saml.issuer.name", "www.oracle.com");
        }

        // One context for the PSO schema package backs both the marshaller and the unmarshaller
        // shared with subclasses.
        jAXBContext = JAXBContext.newInstance("oracle.iam.wsschema.model.common.pso");
        unmarshaller = jAXBContext.createUnmarshaller();
        marshaller = jAXBContext.createMarshaller();
        // A failure here is printed and swallowed, so construction still succeeds with
        // mandatoryAttributes left null.
        try {
            OIMInternalClient platform = new OIMInternalClient();
            platform.loginAsAdmin();
            ConfigManager configMgr = platform.getService(ConfigManager.class);
            mandatoryAttributes = configMgr.getAttributes(Constants.Entity.USER, Constants.Properties.REQUIRED, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected String getRandomString() {
        return getRandomString(8);
    }

    protected String getRandomNumericString() {
        return getRandomNumericString(3);
    }

    /**
     * Eight lowercase letters followed by three digits, e.g. an 11-character ID like
     * "kqwzrtab407"; the result is not checked against existing IDs.
     */
    public String getRandomUserID() {

        return getRandomString() + getRandomNumericString();
    }

    /**
     * Takes a pooled connection for the IT resource named by it_resourcename; the cast requires
     * the pool to return an LDAPConnection for that name.
     */
    protected LdapContext getLdapContext() throws Exception {
        ConnectionService service = new ConnectionService();
        LDAPConnection LdapConn = (LDAPConnection) service.getConnection(itResName);
        return LdapConn.getContext();
    }

    /**
     * Draws size letters from a fresh Random, so size 8 gives 8 characters and a size of 0 or less
     * gives an empty string.
     */
    protected String getRandomString(int size) {
        String alphabets = "abcdefghijklmnopqrstuvwxyz";
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        int te = 0;
        for (int i = 1; i <= size; i++) {
            te = r.nextInt(26);
            sb.append(alphabets.charAt(te));
        }

        return sb.toString();

    }

    /**
     * Same scheme as getRandomString(int) but over digits; leading zeros are kept, so "007" is a
     * possible result.
     */
    protected String getRandomNumericString(int size) {
        String numbers = "0123456789";
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        int te = 0;
        for (int i = 1; i <= size; i++) {
            te = r.nextInt(10);
            sb.append(numbers.charAt(te));
        }

        return sb.toString();

    }

    /**
     * Serializes without the XML declaration and with indentation; any transform error is printed
     * and null is returned.
     */
    protected String xMLToString(Node doc) {
        String xmlString = null;
        try {

            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            trans.setOutputProperty(OutputKeys.INDENT, "yes");

            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            trans.transform(source, result);
            xmlString = sw.toString();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return xmlString;
    }

    /**
     * Accepts only "user" or "role"; any other entity, or an empty container map, ends in the
     * exception below.
     */
    protected String getContainerDn(String entity) throws Exception {
        DefaultLDAPContainerMapper defaultLDAPContainerMapper = new DefaultLDAPContainerMapper();
        Map<String, String> containerDescriptionMap = null;
        if ("user".equals(entity)) {
            containerDescriptionMap = defaultLDAPContainerMapper.getContainerToDescriptionMap("user");
        } else if ("role".equals(entity)) {
            containerDescriptionMap = defaultLDAPContainerMapper.getContainerToDescriptionMap("role");
        }
        if (containerDescriptionMap != null && !containerDescriptionMap.isEmpty()) {
            HashMap<String, Object> containerDnMap = (HashMap) containerDescriptionMap;
            String containerDn = null;
            if ("user".equals(entity)) {
                containerDn = defaultLDAPContainerMapper.getUserContainerDN(containerDnMap);
            } else if ("role".equals(entity)) {
                containerDn = defaultLDAPContainerMapper.getRoleContainerDN(containerDnMap);
            }
            System.out.println(entity + "ContainerDn:" + containerDn);
            return containerDn;
        } else
            throw new Exception("Unable to get Container Description map");
    }

    /**
     * Succeeds only if the schema for baseDn can be read through the IT resource's context;
     * otherwise the exception propagates, and on success the argument comes back unchanged.
     */
    protected String testLdapReserveContainer(String baseDn) throws Exception {
        LdapContext ldapContext = getLdapContext();
        ldapContext.getSchema(baseDn);

        return baseDn;
    }

    protected UserManager getUserManagerService() throws Exception {
        return this.getService(UserManager.class);
    }

    /**
     * Builds a new client with an empty environment on each call and logs in by signature as
     * userName, so a setUserName call changes the identity of services fetched afterwards.
     */
    protected <T> T getService(Class<T> serviceClass) throws Exception {
        Hashtable<String, String> env = new Hashtable<>();
        OIMInternalClient oimClient = new OIMInternalClient(env);
        oimClient.signatureLogin(userName);

        return oimClient.getService(serviceClass);
    }

    protected RoleManager getRoleManagerService() throws Exception {
        return this.getService(RoleManager.class);
    }

    protected String getUserName() {
        return userName;
    }

    protected void setUserName(String userName) {
        this.userName = userName;
    }

    protected void setPassword(char[] password) {
        this.password = password;
    }

    protected String getOwsmPolicy() {
        return owsmPolicy;
    }

    protected void setOwsmPolicy(String owsmPolicy) {
        this.owsmPolicy = owsmPolicy;
    }

    /**
     * Changes the identity on the shared port for all later requests until resetCredentials or
     * another call replaces it.
     */
    protected void setCredentials(String spmlUsername, char[] spmlPassword) {
        ((BindingProvider) port).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, spmlUsername);
        ((BindingProvider) port).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, new String(spmlPassword));
    }

    /**
     * Restores the field values, which are the property values unless setUserName or setPassword
     * changed them; it sets a password even under the SAML policy, where setUp set none.
     */
    protected void resetCredentials() {
        setCredentials(userName, password);
    }

    protected Map<String, AttributeDefinition> getMandatoryAttributes() {
        return mandatoryAttributes;
    }

    protected void setMandatoryAttributes(Map<String, AttributeDefinition> mandatoryAttributes) {
        this.mandatoryAttributes = mandatoryAttributes;
    }

}
