// Stand-in for the metadata repository's session isolation levels.
package oracle.mds.core;

public enum IsolationLevel {
    READ_COMMITTED
}
