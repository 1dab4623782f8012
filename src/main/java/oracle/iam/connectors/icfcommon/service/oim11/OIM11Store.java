/*
 * Lists the connector bundles held by the platform's ConnectorBundleStore bean and turns each into
 * an oimjar URL.
 */
package oracle.iam.connectors.icfcommon.service.oim11;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.connectormgmt.vo.ConnectorBundle;
import oracle.iam.connectors.icfcommon.protocol.oimjar.Handler;
import oracle.iam.connectors.icfcommon.service.StoreService;
import oracle.iam.platform.Platform;

/**
 * Store Service for 11g.
 * <p>
 * The bundle URLs use the oimjar protocol handler.
 *
 *
 */
public final class OIM11Store implements StoreService {

    public OIM11Store() {
    }

    @Override
    public URL[] getBundleURLs() {
        try {
            ConnectorBundleStore connectorStore = Platform.getBean(ConnectorBundleStore.class);
            Set<ConnectorBundle> bundles = connectorStore.getConnectorBundles();

            // Sized from the set and filled in the set's iteration order.
            URL[] urls = new URL[bundles.size()];
            int idx = 0;

            for (ConnectorBundle bundle : bundles) {
                // Host local, port 0 and the bundle name as file; passing a Handler directly means
                // the URL needs no globally registered protocol handler.
                urls[idx] = new URL("oimjar", "local", 0, bundle.getName(), new Handler());
                idx++;
            }

            return urls;
        } catch (MalformedURLException e) {
            // Rethrown unchecked as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
