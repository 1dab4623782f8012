/*
 * Supplies the OIM11 implementation class for each service interface, reusing the OIM9
 * configuration and reconciliation classes alongside its own store, provisioning and audit
 * classes. ServiceFactory calls getServiceImpl and then instantiates the returned class.
 */
package oracle.iam.connectors.icfcommon.service.oim11;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.connectors.icfcommon.service.AuditService;
import oracle.iam.connectors.icfcommon.service.ConfigurationService;
import oracle.iam.connectors.icfcommon.service.ProvisioningService;
import oracle.iam.connectors.icfcommon.service.ReconciliationService;
import oracle.iam.connectors.icfcommon.service.Service;
import oracle.iam.connectors.icfcommon.service.ServiceFactory;
import oracle.iam.connectors.icfcommon.service.StoreService;
import oracle.iam.connectors.icfcommon.service.oim9.OIM9Configuration;
import oracle.iam.connectors.icfcommon.service.oim9.OIM9Reconciliation;

/**
 * Is the factory service used to abstract the particular implementation of the different services on oim 11g.
 */
public final class OIM11ServiceFactory extends ServiceFactory {

    /**
     * Filled once by an instance initializer of an anonymous HashMap subclass; five interfaces are
     * mapped and this class never changes the map afterwards.
     */
    private static final Map<Class<? extends Service>, Class<? extends Service>> IMPLS = 
    	new HashMap<Class<? extends Service>, Class<? extends Service>>() {
    	
	    	{
	    		put(StoreService.class, OIM11Store.class);
	    		put(ConfigurationService.class, OIM9Configuration.class);
	    		put(ProvisioningService.class, OIM11Provisioning.class);
	    		put(ReconciliationService.class, OIM9Reconciliation.class);
	    		put(AuditService.class, OIM11AuditService.class);
	    	}
	    };
    
    @Override
    protected <T extends Service> Class<T> getServiceImpl(Class<T> service) {
        // The unchecked cast holds because each key maps to a class implementing that key's
        // interface; an interface with no entry yields null.
        return (Class<T>) IMPLS.get(service);
    }
}
