// Stand-in for the metadata repository's DocumentQuery: the documents of an instance that meet a condition.
package oracle.mds.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MDSInstance;
import oracle.mds.persistence.MDSIOException;

import org.w3c.dom.Document;

public class DocumentQuery {

    private final MDSInstance instance;
    private final Condition condition;

    DocumentQuery(MDSInstance instance, Condition condition) {
        this.instance = instance;
        this.condition = condition;
    }

    public Iterator<DocumentResult> execute() {
        List<DocumentResult> results = new ArrayList<DocumentResult>();
        try {
            for (String name : instance.getDocumentNames()) {
                Document doc;
                try {
                    doc = instance.getStore(name).read(name);
                } catch (MDSIOException e) {
                    doc = null;
                }
                if (condition.matches(name, doc)) {
                    results.add(new DocumentResult(name));
                }
            }
        } catch (MDSIOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return results.iterator();
    }
}
