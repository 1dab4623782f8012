package oracle.iam.policyengine.vo.conditions;

import java.util.Map;

/**
 * The values a path of a ValueObject resolves to, each under the full path of the value object it
 * was read from, so that a condition can tell which of them matched.
 */
public class EvalList {

    /* full path of each value -> value */
    private final Map<String, Object> map;
    /* the path went through a list, or ends in a multi-valued attribute */
    private final boolean isList;
    /* the value object the path leads to does not exist */
    private final boolean isNull;

    /**
     * For a value object that exists: isNull is false.
     */
    public EvalList(Map<String, Object> map, boolean isList) {
        this(map, isList, false);
    }

    public EvalList(Map<String, Object> map, boolean isList, boolean isNull) {
        // The map is kept as passed, not copied, so later changes to it show here.
        this.map = map;
        this.isList = isList;
        this.isNull = isNull;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public boolean isList() {
        return isList;
    }

    public boolean isNull() {
        return isNull;
    }
}
