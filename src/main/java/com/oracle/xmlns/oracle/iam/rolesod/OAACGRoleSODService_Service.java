/*
 * Builds the JAX-WS Service for OAACGRoleSODService: a static block resolves the WSDL location
 * once per class load, the no-argument constructor passes it with the service QName to Service,
 * and both getter methods return a proxy for the OAACGRoleSODServicePort port.
 */
package com.oracle.xmlns.oracle.iam.rolesod;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "OAACGRoleSODService", targetNamespace = "http://xmlns.oracle.com/oracle/iam/rolesod",
wsdlLocation = "META-INF/schema/RoleSODService.wsdl")
public class OAACGRoleSODService_Service extends Service {
    /**
     * Stays null if the URL could not be built; the no-argument constructor passes it on as is.
     */
    private static URL wsdlLocationURL;
    private static Logger logger;
    static {
        try {
          logger=Logger.getLogger("com.oracle.xmlns.oracle.iam.rolesod.OAACGRoleSODService_Service");
            URL baseUrl;
            // Looks for the classpath root first; this can be null, for example
            // when the class is loaded from a jar.
            baseUrl = OAACGRoleSODService_Service.class.getResource("/");
            // With no classpath root, the WSDL is first looked up as a resource; this relative
            // path resolves against this class's package directory, not the root.
            if (baseUrl == null)
            {
              wsdlLocationURL=OAACGRoleSODService_Service.class.getResource("META-INF/schema/RoleSODService.wsdl");
              if(wsdlLocationURL==null)
              {
                // Last resort: resolve the path against the current working directory, whether or
                // not the file exists there.
                baseUrl=new File(".").toURI().toURL();
                wsdlLocationURL = new URL(baseUrl, "META-INF/schema/RoleSODService.wsdl");
                }
            }            
            else
              wsdlLocationURL = new URL(baseUrl, "META-INF/schema/RoleSODService.wsdl");
        } catch (MalformedURLException e) {
           // The failure is logged rather than thrown, so class loading goes on with a null URL.
           logger.log(Level.ALL,"Failed to create wsdlLocationURL using META-INF/schema/RoleSODService.wsdl",e);        
        }
        
    }

    public OAACGRoleSODService_Service() {
        super(wsdlLocationURL, new QName("http://xmlns.oracle.com/oracle/iam/rolesod", "OAACGRoleSODService"));
    }

    /**
     * Lets a caller supply its own WSDL URL and service name instead of the static ones.
     */
    public OAACGRoleSODService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    @WebEndpoint(name = "OAACGRoleSODServicePort")
    public OAACGRoleSODService getOAACGRoleSODServicePort() {
        return super.getPort(new QName("http://xmlns.oracle.com/oracle/iam/rolesod",
                                                       "OAACGRoleSODServicePort"),
                                                     OAACGRoleSODService.class);
    }
    @WebEndpoint(name = "OAACGRoleSODServicePort")
        public OAACGRoleSODService getOAACGRoleSODServicePort(WebServiceFeature... features) {
            // Same port as the method above, with the given WebServiceFeature settings applied to
            // the proxy.
            return super.getPort(new QName("http://xmlns.oracle.com/oracle/iam/rolesod",
                                                           "OAACGRoleSODServicePort"),
                                                         OAACGRoleSODService.class, features);
    }
    

}
