// Stand-in for the metadata repository's NameCondition: documents in a folder path (and below it, when recursive) whose file name matches a pattern (% matches any text).
package oracle.mds.query;

import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class NameCondition extends Condition {

    private final String path;
    private final Pattern pattern;
    private final boolean recursive;

    NameCondition(String path, String pattern, boolean recursive) {
        this.path = path.endsWith("/") ? path : path + "/";
        this.pattern = Pattern.compile(Pattern.quote(pattern).replace("%", "\\E.*\\Q"));
        this.recursive = recursive;
    }

    boolean matches(String name, Document document) {
        if (!name.startsWith(path)) {
            return false;
        }
        String rest = name.substring(path.length());
        int slash = rest.lastIndexOf('/');
        return (recursive || slash < 0) && pattern.matcher(rest.substring(slash + 1)).matches();
    }
}
