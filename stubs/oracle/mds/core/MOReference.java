// Stand-in for the metadata repository's MOReference: a reference to a metadata object.
package oracle.mds.core;

import oracle.mds.naming.MOName;

public class MOReference extends MDSReference {

    public MOReference(String absoluteName) {
        super(absoluteName);
    }

    public MOName getMOName() {
        return new MOName(getAbsoluteReference());
    }
}
