// Stand-in for the security services' JpsContext: hands out the credential store, policy store and audit service of this JVM.
package oracle.security.jps;

import oracle.security.jps.service.JpsServiceLocator;

public class JpsContext {

    public <T> T getServiceInstance(Class<T> type) {
        return JpsServiceLocator.getServiceLocator().lookup(type);
    }
}
