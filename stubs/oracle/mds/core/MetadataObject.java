// Stand-in for the metadata repository's MetadataObject: a document read through a session.
package oracle.mds.core;

import org.w3c.dom.Document;

public class MetadataObject {

    private final MOReference reference;
    private final Document document;

    MetadataObject(MOReference reference, Document document) {
        this.reference = reference;
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public MOReference getReference() {
        return reference;
    }
}
