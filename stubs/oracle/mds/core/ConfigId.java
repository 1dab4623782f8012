// Stand-in for the metadata repository's configuration id of a typed element (only passed through by the code).
package oracle.mds.core;

public class ConfigId {
}
