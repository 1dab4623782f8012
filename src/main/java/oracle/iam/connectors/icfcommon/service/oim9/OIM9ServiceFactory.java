/*
 * Supplies the OIM9 implementation class for each service interface through a fixed table built
 * once when the class loads. A lookup matches the exact interface class, so any service not listed
 * yields null.
 */
package oracle.iam.connectors.icfcommon.service.oim9;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.connectors.icfcommon.service.AuditService;
import oracle.iam.connectors.icfcommon.service.ConfigurationService;
import oracle.iam.connectors.icfcommon.service.ProvisioningService;
import oracle.iam.connectors.icfcommon.service.ReconciliationService;
import oracle.iam.connectors.icfcommon.service.Service;
import oracle.iam.connectors.icfcommon.service.ServiceFactory;
import oracle.iam.connectors.icfcommon.service.StoreService;

public final class OIM9ServiceFactory extends ServiceFactory {
    /**
     * Keys are service interfaces and values the OIM9 classes returned for them; the instance
     * initializer fills the map once and nothing here changes it afterwards.
     */
    private static final Map<Class<? extends Service>, Class<? extends Service>> IMPLS = new HashMap<Class<? extends Service>, Class<? extends Service>>() {{
        put(ConfigurationService.class, OIM9Configuration.class);
        put(StoreService.class, OIM9FileStore.class);
        put(ProvisioningService.class, OIM9Provisioning.class);
        put(ReconciliationService.class, OIM9Reconciliation.class);
        put(AuditService.class, OIM9AuditService.class);
    }};

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends Service> Class<T> getServiceImpl(final Class<T> service) {
        return (Class<T>) IMPLS.get(service);
    }
}
