// Stand-in for the metadata repository's kinds of change to a document.
package oracle.mds.change;

public enum ChangeType {
    CREATE, UPDATE, DELETE
}
