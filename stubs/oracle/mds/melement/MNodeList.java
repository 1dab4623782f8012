// Stand-in for the metadata repository's list of typed-element nodes.
package oracle.mds.melement;

public interface MNodeList {

    MNode item(int index);

    int length();
}
