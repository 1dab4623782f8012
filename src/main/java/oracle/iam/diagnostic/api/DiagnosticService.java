/*
 * Declares the diagnostic checks the platform exposes as a service, covering WSDL retrieval, a
 * header test, SPML invocation, user-name generation, user and role creation, directory
 * connections and connector configuration. Most methods return a String result and may throw a
 * checked Exception.
 */
package oracle.iam.diagnostic.api;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service
public interface DiagnosticService {

    public String getWSDL(String wsdl_file) throws Exception;
    /**
     * Passwords are passed as char arrays rather than Strings, so a caller can clear them after
     * the call.
     */
    public String testOwsmHeader(String username, char[] password) throws Exception;
    public String testSpmlOimReqInvocation(String username, String uid, char[] password) throws Exception;
    public Map<String,String> getSPMLOIMAttrMap();
    public String getUserNameGenPolicy() throws Exception;
    /**
     * Declares no checked exception, unlike most methods here.
     */
    public Map<String,String> generateUserName();
    public String testUserCreate(String username, char[] password) throws Exception;
    public String testRoleCreate(String rolname, char[] password) throws Exception;
    public String testOvdConnect() throws Exception;
    public String testLdapUserReserveContainer() throws Exception;
    
    
    /**
     * errMsg is a mutable buffer an implementation can append to while the boolean carries the
     * outcome; hmMap is a raw HashMap, so its key and value types are not checked at compile time.
     */
    public boolean testConnector( HashMap hmMap,String ciName,String bundleName,StringBuffer errMsg) throws Exception ;
    
}
