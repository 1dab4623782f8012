/*
 * Sets up a JAX-WS client for the SPML SOAP service. A static block fixes the WSDL URL once, when
 * the class loads. The constructors pass that URL, or one the caller supplies, together with a
 * service name to javax.xml.ws.Service. The two getters then ask the base class for a typed
 * SPMLRequestPortType proxy bound to the SPMLServiceProviderSoap port, so a caller creates an
 * instance first and then fetches the port from it.
 */
package com.oracle.xmlns.idm.identity.webservice.spmlservice;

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

@WebServiceClient(name = "SPMLService", 
                  wsdlLocation = "file:/scratch/builder/view_storage/builder_local_19668062/iam/iam-product/features/diagnostic/../wsschema/schema/oracle_ws_spmlv2.wsdl", 
                  targetNamespace = "http://xmlns.oracle.com/idm/identity/webservice/SPMLService")
public class SPMLService extends Service {
    /**
     * Assigned exactly once, by the static block below; it stays null if building the URL threw,
     * and the no-argument constructor passes it on unchanged.
     */
    private final static URL SPMLSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLService.class.getName());

    static {
        // Starts as null so that a failure inside the try block leaves a defined value for the
        // final field to take.
        URL url = null;
        try {
            URL baseUrl;
            // Looks up the directory of this class's package through its class loader; the result
            // is null when the loader cannot resolve that directory.
            baseUrl = com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLService.class.getResource(".");
            if (baseUrl == null) {
                // With no package directory, the WSDL location is first tried as a class-loader
                // resource name.
                url =
                    com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLService.class.getResource("file:/scratch/builder/view_storage/builder_local_19668062/iam/iam-product/features/diagnostic/../wsschema/schema/oracle_ws_spmlv2.wsdl");
                if (url == null) {
                    // As a last fallback, the process working directory becomes the base URL the
                    // WSDL location is resolved against.
                    baseUrl = (new File(".")).toURL();
                    url = new URL(baseUrl, "file:/scratch/builder/view_storage/builder_local_19668062/iam/iam-product/features/diagnostic/../wsschema/schema/oracle_ws_spmlv2.wsdl");
                }
            } else {
                // Resolves the location against the package directory; because the location is an
                // absolute file: URL, its own path wins over the base.
                url = new URL(baseUrl, "file:/scratch/builder/view_storage/builder_local_19668062/iam/iam-product/features/diagnostic/../wsschema/schema/oracle_ws_spmlv2.wsdl");
            }
        } catch (MalformedURLException e) {
            // The failure is logged rather than rethrown, so class loading still completes, with a
            // null location.
            logger.log(Level.ALL, "Failed to create wsdlLocationURL using file:/scratch/builder/view_storage/builder_local_19668062/iam/iam-product/features/diagnostic/../wsschema/schema/oracle_ws_spmlv2.wsdl", 
                       e);
        }
        SPMLSERVICE_WSDL_LOCATION = url;
    }

    /**
     * Uses the WSDL location fixed at class load and the service's fixed qualified name.
     */
    public SPMLService() {
        super(SPMLSERVICE_WSDL_LOCATION, 
              new QName("http://xmlns.oracle.com/idm/identity/webservice/SPMLService", 
                        "SPMLService"));
    }

    /**
     * Lets a caller point at a different WSDL copy or service name instead of the built-in ones.
     */
    public SPMLService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * The namespace and local part of this QName must match the port declared in the WSDL, or the
     * base class cannot find the port.
     */
    @WebEndpoint(name = "SPMLServiceProviderSoap")
    public SPMLRequestPortType getSPMLServiceProviderSoap() {
        return super.getPort(new QName("http://xmlns.oracle.com/idm/identity/webservice/SPMLService", 
                                       "SPMLServiceProviderSoap"), 
                             SPMLRequestPortType.class);
    }

    /**
     * Same port lookup, but it passes JAX-WS WebServiceFeature settings such as addressing or MTOM
     * through to the proxy.
     */
    @WebEndpoint(name = "SPMLServiceProviderSoap")
    public SPMLRequestPortType getSPMLServiceProviderSoap(WebServiceFeature... features) {
        return super.getPort(new QName("http://xmlns.oracle.com/idm/identity/webservice/SPMLService", 
                                       "SPMLServiceProviderSoap"), 
                             SPMLRequestPortType.class, features);
    }

}
