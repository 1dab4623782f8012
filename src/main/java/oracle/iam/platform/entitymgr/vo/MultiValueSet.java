package oracle.iam.platform.entitymgr.vo;

import java.util.LinkedHashSet;

/**
 * The values of a multi-valued attribute as a set that keeps the order they were added in.
 */
public class MultiValueSet extends LinkedHashSet<Object> implements IMultiValueData {

    /**
     * A value added twice is kept once, in the place it first took.
     */
    private static final long serialVersionUID = 1L;

    public MultiValueSet() {
        super();
    }

    public MultiValueSet(int initialCapacity) {
        super(initialCapacity);
    }
}
