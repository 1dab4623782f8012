/*
 * Runs a named create or delete operation on each runtime MBean that matches a fixed object name.
 * It passes administrator credentials read from the credential store MBeans of the same privileged
 * MBean server. The two public wrappers log at INFO and delegate to invokeSoaIntegrationOp, which
 * obtains the server, reads the credentials first, and then invokes the operation.
 */
package oracle.iam.conf;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.as.jmx.framework.PortableMBeanFactory;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * Creates or deletes the compliance views for SOA user tasks through the
 * OIM SOA integration MBean.
 */

public class ComplianceConfigUtil {
    
    static final Logger logger = SuperLogger.getLogger();
    /**
     * These strings are sent as JMX operation names, so they must match operations exposed by the
     * target MBean.
     */
    final static String CREATE_OP = "createComplianceViews";
    final static String DELETE_OP = "deleteComplianceViews";
    
    public void createComplianceViews() throws Exception {
    	logger.log(Level.INFO, "Creating compliance SOA user task views");
        invokeSoaIntegrationOp(CREATE_OP);
    }
    
    public void deleteComplianceViews() throws Exception {
    	logger.log(Level.INFO, "Deleting compliance SOA user task views");
        invokeSoaIntegrationOp(DELETE_OP);
    }
     
    public void invokeSoaIntegrationOp(String operation) throws Exception {
        try{
            PortableMBeanFactory pmbf = new PortableMBeanFactory();
            MBeanServer conn = pmbf.getPrivilegedMBeanServer();
            // Credentials are read before the query, so a failure while reading them stops the
            // operation; if none are found, both entries are null and are still passed on.
            String[] credentials = readAdminCredentials(conn);
            String adminUser = credentials[0];
            String password = credentials[1];
            
            // A null query expression returns every MBean matching the name; when none match, the
            // loop does nothing and the method returns without error.
            Set<ObjectName> objects = conn.queryNames(
                 new ObjectName("oracle.iam:Application=oim,name=OIMSOAIntegrationMBean,type=IAMAppRuntimeMBean"), null);
            
            for (ObjectName name : objects) {
                // The signature array tells the server that the operation takes two String
                // arguments, the user and then the password.
                Object obj = conn.invoke(name, operation, 
                             new Object[]  {adminUser, password}, 
                             new String[] {"java.lang.String", "java.lang.String"});
                logger.log(Level.FINE, operation + " returned: " + obj);
            }
        } catch (Exception e) {
            // The exception is logged at SEVERE and rethrown unchanged, so callers still see the
            // original exception.
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
    }
    
    public static String[] readAdminCredentials(MBeanServer connection) throws Exception {  
        // The wildcard pattern may match several credential store MBeans, and they are tried in
        // the set's iteration order.
        Set<ObjectName> objects = connection.queryNames( new ObjectName("com.oracle.jps:*,type=JpsCredentialStore"), null);
        String adminUser = null;
        String password = null;
        
        for (ObjectName objectName : objects) {
             Object obj = connection.invoke(objectName, "getCredential",
                           new Object[] {"oim", "WeblogicAdminKey"},
                           new String[]{new String("java.lang.String"), new String("java.lang.String")});
            
            // The first result that is a PasswordCredential wins; other result types, including
            // null, are skipped.
            if (obj instanceof PasswordCredential) {
                PasswordCredential passwordCS = (PasswordCredential)obj;
                adminUser = passwordCS.getName();
                // getPassword returns a char array, which is turned into a String to fit the
                // String-typed invoke signature.
                password = new String(passwordCS.getPassword());
                break;
            }
        }
        // Index 0 holds the user and index 1 the password; both are null when no store produced a
        // PasswordCredential.
        return new String[] { adminUser, password };
    }

}
