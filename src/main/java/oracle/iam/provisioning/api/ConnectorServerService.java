/*
 * Declares the contract for ConnectorServer values under the platform Service annotation: create,
 * update and delete, a test of the connection, searches, and queries for the applications and
 * connectors tied to a server. The members take either the whole ConnectorServer or a String id or
 * name. The list results are raw Lists, and the interface keeps no state.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.AuthorizationFailedException;
import oracle.iam.provisioning.exception.ConnectorServerNotFoundException;
import oracle.iam.provisioning.exception.DuplicateConnectorServerException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.vo.ConnectorServer;

/**
 * Manages remote connector servers.
 */
@Service
public interface ConnectorServerService {

    ConnectorServer create(ConnectorServer server) throws GenericAppConfigException, DuplicateConnectorServerException, AuthorizationFailedException;

    /**
     * Delete and update take the whole ConnectorServer rather than a key. They are the only
     * members that declare ConnectorServerNotFoundException.
     */
    void delete(ConnectorServer server) throws GenericAppConfigException, ConnectorServerNotFoundException, AuthorizationFailedException;

    List getAllConnectorServers() throws GenericAppConfigException, AuthorizationFailedException;

    List getApplicationsConfigured(ConnectorServer server) throws GenericAppConfigException, AuthorizationFailedException;

    List getConnectorsDeployed(ConnectorServer server) throws GenericAppConfigException, AuthorizationFailedException;

    /**
     * Raw List and HashMap, so element and entry types are not checked at compile time.
     */
    List search(SearchCriteria criteria, HashMap map) throws GenericAppConfigException, AuthorizationFailedException;

    ConnectorServer searchByID(String id) throws GenericAppConfigException, AuthorizationFailedException;

    /**
     * Returns a raw List, while searchByID returns a single ConnectorServer.
     */
    List searchByName(String name) throws GenericAppConfigException, AuthorizationFailedException;

    /**
     * The only member that does not declare AuthorizationFailedException.
     */
    void testConnection(ConnectorServer server) throws GenericAppConfigException;

    ConnectorServer update(ConnectorServer server) throws GenericAppConfigException, ConnectorServerNotFoundException, AuthorizationFailedException;
}
