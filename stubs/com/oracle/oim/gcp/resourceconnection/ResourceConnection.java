// Stand-in for the generic connection pool's ResourceConnection: a pooled connection to an IT resource.
package com.oracle.oim.gcp.resourceconnection;

public interface ResourceConnection {
}
