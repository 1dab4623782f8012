// Stand-in for the generic connection pool's ConnectionService: hands out pooled connections to IT resources. No connection types are registered with this stand-in, so it refuses every request.
package com.oracle.oim.gcp.pool;

import com.oracle.oim.gcp.resourceconnection.ResourceConnection;

public class ConnectionService {

    public ResourceConnection getConnection(String itResourceName) {
        throw new IllegalStateException("No pooled connection type is registered for IT resource " + itResourceName);
    }
}
