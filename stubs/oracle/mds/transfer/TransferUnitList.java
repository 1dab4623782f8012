// Stand-in for the metadata repository's TransferUnitList: the documents a transfer moves, given by absolute names or patterns (* within a folder, ** across folders).
package oracle.mds.transfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import oracle.mds.core.MDSInstance;
import oracle.mds.persistence.MDSIOException;

public class TransferUnitList {

    private final MDSInstance instance;
    private final List<String> patterns;

    TransferUnitList(MDSInstance instance, List<String> patterns) {
        this.instance = instance;
        this.patterns = patterns;
    }

    public static TransferUnitList create() {
        return new TransferUnitList(null, new ArrayList<String>());
    }

    public static TransferUnitList create(MDSInstance instance, List<String> names, TransferOptions options, boolean a, boolean b) {
        return new TransferUnitList(instance, new ArrayList<String>(names));
    }

    // The units among the documents of the instance the list was made for.
    public Iterator<TransferUnit> iterator() {
        List<TransferUnit> units = new ArrayList<TransferUnit>();
        try {
            for (String name : instance == null ? new ArrayList<String>() : resolve(instance.getDocumentNames())) {
                units.add(new TransferUnit(name));
            }
        } catch (MDSIOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return units.iterator();
    }

    // The names among the given documents that the list takes.
    List<String> resolve(List<String> documents) {
        List<String> taken = new ArrayList<String>();
        for (String p : patterns) {
            Pattern pattern = Pattern.compile(Pattern.quote(p).replace("**", "\\E\0\\Q").replace("*", "\\E[^/]*\\Q").replace("\0", ".*"));
            for (String doc : documents) {
                if (pattern.matcher(doc).matches() && !taken.contains(doc)) {
                    taken.add(doc);
                }
            }
        }
        return taken;
    }
}
