package oracle.iam.application.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.api.ConnectorInfoManager;
import oracle.iam.application.vo.CIBean;
import oracle.iam.platform.Platform;

/**
 * The connector types installed: the names of the connectors of the bundles in the connector
 * bundle store (ApplicationManager.listAvailableConnectors), each once, in order.
 */
public class ConnectorInfoManagerImpl implements ConnectorInfoManager {

    /**
     * A TreeSet drops repeated names and keeps the rest in natural string order.
     */
    public List<String> getAllInstalledConnectorTypes() {
        TreeSet<String> types = new TreeSet<String>();
        try {
            for (CIBean connector : Platform.getService(ApplicationManager.class).listAvailableConnectors(false)) {
                types.add(connector.getConnectorName());
            }
        } catch (Exception e) {
            // Any failure, checked or not, is rethrown unchecked, with the cause kept.
            throw new IllegalStateException(e);
        }
        return new ArrayList<String>(types);
    }
}
