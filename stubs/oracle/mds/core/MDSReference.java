// Stand-in for the metadata repository's MDSReference: a reference to a document by its absolute name.
package oracle.mds.core;

public class MDSReference {

    private final String absoluteName;

    public MDSReference(String absoluteName) {
        this.absoluteName = absoluteName;
    }

    public MOReference getMOReference() {
        return new MOReference(absoluteName);
    }

    public String getAbsoluteReference() {
        return absoluteName;
    }
}
