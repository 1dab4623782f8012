// Stand-in for the metadata repository's DocumentResult: a document a query found.
package oracle.mds.query;

import oracle.mds.naming.MOName;

public class DocumentResult {

    private final String name;

    DocumentResult(String name) {
        this.name = name;
    }

    public MOName getMOName() {
        return new MOName(name);
    }

    public String getAbsoluteName() {
        return name;
    }
}
