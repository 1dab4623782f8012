package oracle.iam.platform.authopss.api;

import java.io.Serializable;
import java.util.List;

/**
 * An obligation that limits an allowed access to the listed scopes (organization ids).
 */
public class ScopeObligation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The list is stored as given, not copied, so later changes by its owner show through here.
     */
    private final List<String> values;

    public ScopeObligation(List<String> values) {
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }
}
