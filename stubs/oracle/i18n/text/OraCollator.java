// Stand-in for the globalization library's linguistic collator: "BINARY" compares code points, any other sort uses the JDK collator of the default locale.
package oracle.i18n.text;

import java.text.CollationKey;
import java.text.Collator;

public class OraCollator extends Collator {

    private final Collator linguistic;

    private OraCollator(String sort) {
        this.linguistic = "BINARY".equalsIgnoreCase(sort) ? null : Collator.getInstance();
    }

    public static OraCollator getInstance(String sort) {
        return new OraCollator(sort);
    }

    public int compare(String a, String b) {
        return linguistic == null ? a.compareTo(b) : linguistic.compare(a, b);
    }

    public CollationKey getCollationKey(String source) {
        return (linguistic == null ? Collator.getInstance() : linguistic).getCollationKey(source);
    }

    public boolean equals(Object o) {
        return o == this;
    }

    public int hashCode() {
        return System.identityHashCode(this);
    }
}
