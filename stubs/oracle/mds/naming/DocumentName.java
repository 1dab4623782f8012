// Stand-in for the metadata repository's DocumentName: the absolute name of a document.
package oracle.mds.naming;

public class DocumentName {

    private final String absoluteName;

    public DocumentName(String absoluteName) {
        this.absoluteName = absoluteName;
    }

    public String getAbsoluteName() {
        return absoluteName;
    }

    public String toString() {
        return absoluteName;
    }
}
