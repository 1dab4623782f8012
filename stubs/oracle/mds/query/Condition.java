// Stand-in for the metadata repository's query Condition on a document's name and content; conditions combine with and/or.
package oracle.mds.query;

import org.w3c.dom.Document;

public abstract class Condition {

    abstract boolean matches(String name, Document document);

    public Condition and(final Condition other) {
        final Condition self = this;
        return new Condition() {
            boolean matches(String name, Document document) {
                return self.matches(name, document) && other.matches(name, document);
            }
        };
    }

    public Condition or(final Condition other) {
        final Condition self = this;
        return new Condition() {
            boolean matches(String name, Document document) {
                return self.matches(name, document) || other.matches(name, document);
            }
        };
    }
}
