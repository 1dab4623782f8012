// Stand-in for the metadata repository's MOName: the name of a metadata object.
package oracle.mds.naming;

import oracle.mds.core.MDSReference;

public class MOName extends DocumentName {

    public MOName(String absoluteName) {
        super(absoluteName);
    }

    public MDSReference getMDSReference() {
        return new MDSReference(getAbsoluteName());
    }
}
