// Stand-in for the connection pool's PoolDataSourceFactory.
package oracle.ucp.jdbc;

public final class PoolDataSourceFactory {

    private PoolDataSourceFactory() {
    }

    public static PoolDataSource getPoolDataSource() {
        return new PoolDataSourceImpl();
    }
}
