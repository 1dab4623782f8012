/*
 * Stores connector servers as IT resource instances of one type and rebuilds ConnectorServer
 * values from them. Searches run SQL over the IT resource tables to find keys; read then loads
 * each server's name from the database and its parameters through the IT resource operations
 * service. create, update and delete go through that same service; create and update read the
 * server back with searchByID so the result reflects what was stored. existing resolves the server
 * a caller means, by id first and name second, before update or delete. testConnection alone talks
 * to the server itself, through the connector framework.
 */
package oracle.iam.provisioning.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.tcResultSet;

import oracle.iam.application.util.DBAccessTemplate;
import oracle.iam.connectors.icfcommon.util.TypeUtil;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ConnectorServerService;
import oracle.iam.provisioning.exception.ConnectorServerNotFoundException;
import oracle.iam.provisioning.exception.DuplicateConnectorServerException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.vo.ConnectorServer;

import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.api.ConnectorInfoManagerFactory;
import org.identityconnectors.framework.api.RemoteFrameworkConnectionInfo;

/**
 * Remote connector servers: the IT resources of the type "Connector Server", whose parameters
 * Host, Port, Key, UseSSL and Timeout are those the connector factory connects with. Its id is the
 * IT resource's key; an application is configured on it when its IT resource names it in its
 * parameter "Connector Server Name".
 */
public class ConnectorServerServiceImpl implements ConnectorServerService {

    /**
     * The IT resource type value that marks a resource as a connector server. It is used to find
     * the type definition and to filter searches.
     */
    private static final String TYPE = "Connector Server";

    /**
     * Maps the search attributes "id" and "name" to columns, for building the where clause of
     * search.
     */
    private static final Map<String, String> FIELDS = new HashMap<String, String>();

    static {
        FIELDS.put("id", "svr.svr_key");
        FIELDS.put("name", "svr.svr_name");
    }

    public ConnectorServer create(ConnectorServer server) throws GenericAppConfigException, DuplicateConnectorServerException {
        // Names must be unique among connector servers, checked with the same search used for
        // lookups.
        if (!searchByName(server.getName()).isEmpty()) {
            Serializable[] params = {server.getName()};
            throw new DuplicateConnectorServerException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params);
        }
        Map<String, String> attributes = parameters(server);
        // The IT resource's own name is set from the server's name. The other entries are the five
        // connection parameters.
        attributes.put("IT Resource.Name", server.getName());
        try {
            // Finds the key of the type definition. If no row matches, the lambda yields null and
            // "null" is sent as the key.
            Long type = new DBAccessTemplate().executeQuery("select svd_key from svd where svd_svr_type = ?", new Object[] {TYPE},
                rs -> rs.next() ? rs.getLong(1) : null);
            attributes.put("IT Resources Type Definition.Key", String.valueOf(type));
            // The new instance's key is turned into an id, and the server is read back by it.
            return searchByID(String.valueOf(itResources().createITResourceInstance(attributes)));
        } catch (GenericAppConfigException e) {
            // Errors already wrapped by searchByID pass through without a second layer.
            throw e;
        } catch (Exception e) {
            throw ApplicationServiceImpl.failure("create", server.getName(), e);
        }
    }

    public void delete(ConnectorServer server) throws GenericAppConfigException, ConnectorServerNotFoundException {
        try {
            // The server is resolved by id or by name first, so a server given only by name can be
            // deleted.
            itResources().deleteITResourceInstance(Long.parseLong(existing(server).getId()));
        } catch (ConnectorServerNotFoundException e) {
            // Rethrown as is, so the catch-all below does not turn not-found into a generic
            // failure.
            throw e;
        } catch (Exception e) {
            throw ApplicationServiceImpl.failure("delete", server.getName(), e);
        }
    }

    public List getAllConnectorServers() throws GenericAppConfigException {
        return search(null, null);
    }

    /**
     * The names of the application instances whose IT resource names the connector server.
     */
    public List getApplicationsConfigured(ConnectorServer server) throws GenericAppConfigException {
        // The join matches an instance when its IT resource has a parameter, named "Connector
        // Server Name" in spd, whose value in svp equals this server's name.
        return new DBAccessTemplate().executeQuery("select ai.app_instance_name from app_instance ai, svp, spd"
            + " where svp.svr_key = ai.itresource_key and svp.spd_key = spd.spd_key and spd.spd_field_name = ?"
            + " and svp.svp_field_value = ? order by ai.app_instance_name",
            new Object[] {"Connector Server Name", server.getName()}, rs -> {
                List<String> applications = new ArrayList<String>();
                while (rs.next()) {
                    applications.add(rs.getString(1));
                }
                return applications;
            });
    }

    /**
     * The connectors of the bundles the connector server holds.
     */
    public List getConnectorsDeployed(ConnectorServer server) throws GenericAppConfigException {
        try {
            // The server is identified to the manager by its name.
            return ApplicationServiceImpl.manager().listAvailableConnectors(server.getName(), false);
        } catch (Exception e) {
            throw ApplicationServiceImpl.failure("getConnectorsDeployed", server.getName(), e);
        }
    }

    /**
     * The connector servers matching the criteria on "id" and "name", by name.
     */
    public List search(SearchCriteria criteria, HashMap map) throws GenericAppConfigException {
        List<String> args = new ArrayList<String>();
        // The type is always the first bind value. The clause builder appends the values of the
        // criteria after it.
        args.add(TYPE);
        String sql;
        try {
            // Soft-deleted rows are left out, and results come ordered by name.
            sql = "select svr.svr_key from svr, svd where svr.svd_key = svd.svd_key and svd.svd_svr_type = ?"
                + " and svr.svr_is_soft_delete is null and (" + CommonUtil.buildSearchWhereClause(criteria, FIELDS, args)
                + ") order by svr.svr_name";
        } catch (IllegalArgumentException e) {
            // Criteria the clause builder rejects are reported as GenericAppConfigException.
            throw ApplicationServiceImpl.failure("search", String.valueOf(criteria), e);
        }
        List<Long> keys = new DBAccessTemplate().executeQuery(sql, args.toArray(), rs -> {
            List<Long> found = new ArrayList<Long>();
            while (rs.next()) {
                found.add(rs.getLong(1));
            }
            return found;
        });
        List<ConnectorServer> servers = new ArrayList<ConnectorServer>();
        for (Long key : keys) {
            // Each key is read separately, which keeps the name order of the query.
            servers.add(read(key));
        }
        return servers;
    }

    public ConnectorServer searchByID(String id) throws GenericAppConfigException {
        List<?> servers = search(new SearchCriteria("id", id, SearchCriteria.Operator.EQUAL), null);
        // Returns null, not an exception, when nothing has that id.
        return servers.isEmpty() ? null : (ConnectorServer) servers.get(0);
    }

    public List searchByName(String name) throws GenericAppConfigException {
        return search(new SearchCriteria("name", name, SearchCriteria.Operator.EQUAL), null);
    }

    /**
     * Connects to the connector server anew (not through a connection kept from before) and lists
     * its connectors; fails when it cannot.
     */
    public void testConnection(ConnectorServer server) throws GenericAppConfigException {
        try {
            // Clearing the cache forces a new connection instead of reusing one made before.
            ConnectorInfoManagerFactory.getInstance().clearRemoteCache();
            // Asking for the connector infos makes the connection actually happen. A server that
            // cannot be reached fails here.
            ConnectorInfoManagerFactory.getInstance().getRemoteManager(new RemoteFrameworkConnectionInfo(server.getHost(),
                server.getPort(), new GuardedString(String.valueOf(server.getKey()).toCharArray()), server.isUseSSL(), null,
                server.getTimeout())).getConnectorInfos();
        } catch (RuntimeException e) {
            // Only runtime failures are caught, and the detail given is "host:port".
            throw ApplicationServiceImpl.failure("testConnection", server.getHost() + ":" + server.getPort(), e);
        }
    }

    public ConnectorServer update(ConnectorServer server) throws GenericAppConfigException, ConnectorServerNotFoundException {
        // Fails with ConnectorServerNotFoundException before any change when neither the id nor
        // the name matches.
        ConnectorServer current = existing(server);
        try {
            // Only the five connection parameters are written, so the IT resource's name stays.
            // The resolved id is used even when the caller gave only a name.
            itResources().updateITResourceInstanceParameters(Long.parseLong(current.getId()), parameters(server));
        } catch (Exception e) {
            throw ApplicationServiceImpl.failure("update", server.getName(), e);
        }
        return searchByID(current.getId());
    }

    // ------------------------------------------------------------------ helpers

    /** The connector server of the server's id, else of its name. */
    private ConnectorServer existing(ConnectorServer server) throws GenericAppConfigException, ConnectorServerNotFoundException {
        // The id takes precedence; the name is searched only when there is no id or the id matches
        // nothing. Example: with id "7" unknown and name "cs1" existing, cs1's server is returned.
        ConnectorServer current = server.getId() != null ? searchByID(server.getId()) : null;
        List<?> named = current == null && server.getName() != null ? searchByName(server.getName()) : null;
        if (current == null && (named == null || named.isEmpty())) {
            // The message names the id if one was given, else the name.
            Serializable[] params = {server.getId() != null ? server.getId() : server.getName()};
            throw new ConnectorServerNotFoundException("IAM-4067027", LRB.DEFAULT.getString("IAM-4067027", params), params);
        }
        return current != null ? current : (ConnectorServer) named.get(0);
    }

    private static Map<String, String> parameters(ConnectorServer server) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Host", server.getHost());
        // Every value is stored as text, for example port 8759 as "8759" and UseSSL as "true" or
        // "false".
        parameters.put("Port", String.valueOf(server.getPort()));
        parameters.put("Key", server.getKey());
        parameters.put("UseSSL", String.valueOf(server.isUseSSL()));
        parameters.put("Timeout", String.valueOf(server.getTimeout()));
        return parameters;
    }

    private static ConnectorServer read(long key) throws GenericAppConfigException {
        ConnectorServer server = new ConnectorServer();
        server.setId(String.valueOf(key));
        try {
            // The name comes from the svr row; the connection values come from the IT resource's
            // parameters.
            server.setName(new DBAccessTemplate().executeQuery("select svr_name from svr where svr_key = ?", new Object[] {key},
                rs -> rs.next() ? rs.getString(1) : null));
            tcResultSet rs = itResources().getITResourceInstanceParameters(key);
            for (int i = 0; i < rs.getRowCount(); i++) {
                rs.goToRow(i);
                String value = rs.getStringValue("IT Resource.Parameter.Value");
                // Parameters are matched by name, and any other parameter is ignored.
                switch (rs.getStringValue("IT Resources Type Parameter.Name")) {
                case "Host":
                    server.setHost(value);
                    break;
                case "Port":
                    // 0 is passed to TypeUtil.parseInt as its default, and the same is done for
                    // Timeout.
                    server.setPort(TypeUtil.parseInt(value, 0));
                    break;
                case "Key":
                    server.setKey(value);
                    break;
                case "UseSSL":
                    server.setUseSSL(Boolean.parseBoolean(value));
                    break;
                case "Timeout":
                    server.setTimeout(TypeUtil.parseInt(value, 0));
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while reading, from the query or from the parameter service, is wrapped
            // with the key as detail.
            throw ApplicationServiceImpl.failure("read", String.valueOf(key), e);
        }
        return server;
    }

    private static tcITResourceInstanceOperationsIntf itResources() {
        // Looked up from the platform each time it is needed.
        return Platform.getService(tcITResourceInstanceOperationsIntf.class);
    }
}
