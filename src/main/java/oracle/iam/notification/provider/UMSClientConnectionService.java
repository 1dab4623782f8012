/*
 * Keeps messaging-client connections in one lazily created shared pool, grouped by the
 * configuration map each was built from. getConnection takes the most recently released idle
 * connection for an equal configuration, or builds a new client, and records it as in use together
 * with its configuration. releaseConnection moves it back onto that configuration's idle list.
 */
package oracle.iam.notification.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.oracle.oim.gcp.resourceconnection.ResourceConnection;

import oracle.ucs.messaging.ws.MessagingClient;

/**
 * Keeps the connections to the messaging server for reuse. Connections are kept per
 * configuration; a released connection is handed out again for the same configuration.
 */
public class UMSClientConnectionService {

    private static UMSClientConnectionService instance;

    private final Map<HashMap<String, Object>, List<UMSUCPConnection>> idle = new HashMap<HashMap<String, Object>, List<UMSUCPConnection>>();
    private final Map<UMSUCPConnection, HashMap<String, Object>> inUse = new HashMap<UMSUCPConnection, HashMap<String, Object>>();

    public static synchronized UMSClientConnectionService getInstance() {
        if (instance == null) {
            instance = new UMSClientConnectionService();
        }
        return instance;
    }

    /**
     * Only drops the reference; the next getInstance starts with an empty pool.
     */
    public static synchronized void destroyInstance() {
        instance = null;
    }

    public synchronized ResourceConnection getConnection(HashMap<String, Object> config) {
        List<UMSUCPConnection> connections = idle.get(config);
        UMSUCPConnection connection = (connections == null || connections.isEmpty()) ? new UMSUCPConnection(new MessagingClient(config))
                : connections.remove(connections.size() - 1);
        // Storing a copy keeps the release key unchanged if the caller edits its map afterwards.
        inUse.put(connection, new HashMap<String, Object>(config));
        return connection;
    }

    public synchronized void releaseConnection(ResourceConnection connection) {
        // A connection this pool never handed out, or one released twice, has no entry and is
        // ignored.
        HashMap<String, Object> config = inUse.remove(connection);
        if (config != null) {
            List<UMSUCPConnection> connections = idle.get(config);
            if (connections == null) {
                connections = new ArrayList<UMSUCPConnection>();
                idle.put(config, connections);
            }
            connections.add((UMSUCPConnection) connection);
        }
    }
}
