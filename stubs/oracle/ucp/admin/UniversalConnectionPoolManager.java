// Stand-in for the connection pool's manager of named pools.
package oracle.ucp.admin;

import oracle.ucp.UniversalConnectionPoolException;

public interface UniversalConnectionPoolManager {

    String[] getConnectionPoolNames() throws UniversalConnectionPoolException;

    void purgeConnectionPool(String name) throws UniversalConnectionPoolException;

    void stopConnectionPool(String name) throws UniversalConnectionPoolException;

    void destroyConnectionPool(String name) throws UniversalConnectionPoolException;
}
