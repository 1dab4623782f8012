// Stand-in for the connection pool's manager: knows the named pools of this JVM and closes their idle connections.
package oracle.ucp.admin;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.jdbc.PoolDataSourceImpl;

public class UniversalConnectionPoolManagerImpl implements UniversalConnectionPoolManager {

    private static final Map<String, PoolDataSourceImpl> POOLS = new ConcurrentHashMap<String, PoolDataSourceImpl>();
    private static final UniversalConnectionPoolManagerImpl INSTANCE = new UniversalConnectionPoolManagerImpl();

    public static UniversalConnectionPoolManager getUniversalConnectionPoolManager() {
        return INSTANCE;
    }

    public static void register(String name, PoolDataSourceImpl pool) {
        POOLS.put(name, pool);
    }

    public String[] getConnectionPoolNames() {
        return POOLS.keySet().toArray(new String[0]);
    }

    public void purgeConnectionPool(String name) throws UniversalConnectionPoolException {
        PoolDataSourceImpl pool = POOLS.get(name);
        if (pool == null) {
            throw new UniversalConnectionPoolException("No connection pool named " + name);
        }
        try {
            pool.purge();
        } catch (SQLException e) {
            throw new UniversalConnectionPoolException(e.getMessage());
        }
    }

    public void stopConnectionPool(String name) throws UniversalConnectionPoolException {
        // Stopping is just a purge here; UCP stops the pool, closing its connections.
        purgeConnectionPool(name);
    }

    public void destroyConnectionPool(String name) throws UniversalConnectionPoolException {
        purgeConnectionPool(name);
        POOLS.remove(name);
    }
}
