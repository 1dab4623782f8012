// Stand-in for the metadata repository's typed-element node.
package oracle.mds.melement;

public interface MNode {

    // 1 for an element node, as in org.w3c.dom.Node.
    short getNodeType();
}
