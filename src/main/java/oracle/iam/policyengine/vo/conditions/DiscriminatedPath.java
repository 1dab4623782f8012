package oracle.iam.policyengine.vo.conditions;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The discriminator of a composite condition, such as "#x" in "roles[#x].name", and the names of
 * the list elements it stands in, so that both operands are tested on the same list element.
 */
class DiscriminatedPath {

    /* discriminator symbol, e.g. #x */
    private String descString;
    /* names of the discriminated list elements */
    private final List<String> elems = new LinkedList<String>();

    String getDescString() {
        return descString;
    }

    void setDescString(String descString) {
        this.descString = descString;
    }

    void addElem(String elem) {
        elems.add(elem);
    }

    /**
     * get the values that the discriminated elements have in a concrete path
     *
     * @param toks the dot-separated parts of the path, e.g. {"user", "roles[#0]"}
     * @param pat pattern with the element name as group 1 and its bracketed value as group 2
     * @return the bracketed values of the discriminated elements, in path order, e.g. {"#0"}
     */
    List<String> getMatchElements(String[] toks, Pattern pat) {
        // With toks {"user", "roles[#0]"} and "roles" added as an element, "roles" is group 1 and
        // "#0" group 2, giving {"#0"}. Repeats are kept in path order.
        List<String> ret = new LinkedList<String>();
        for (String tok : toks) {
            Matcher m = pat.matcher(tok);
            // The whole token must match. Tokens without brackets, or naming an element not added,
            // are skipped.
            if (m.matches() && elems.contains(m.group(1))) {
                ret.add(m.group(2));
            }
        }
        return ret;
    }
}
