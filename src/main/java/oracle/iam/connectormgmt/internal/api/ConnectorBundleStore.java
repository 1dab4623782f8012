/*
 * Contract for a connector bundle store: list all bundles or fetch one by name, add one from a jar
 * path, update a named bundle from a jar path, or delete one by name.
 */
package oracle.iam.connectormgmt.internal.api;

import java.util.Set;

import oracle.iam.connectormgmt.vo.ConnectorBundle;

public interface ConnectorBundleStore {

    public Set<ConnectorBundle> getConnectorBundles();

    public ConnectorBundle getConnectorBundle(String name);

    public void addConnectorBundle(String jarPath)
            throws Exception;

    public void updateConnectorBundle(String name, String jarPath)
            throws Exception;

    public void deleteConnectorBundle(String name);
}
