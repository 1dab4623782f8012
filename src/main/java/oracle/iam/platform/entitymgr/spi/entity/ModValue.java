package oracle.iam.platform.entitymgr.spi.entity;

import java.io.Serializable;

/**
 * A change to one attribute in a changelog entry: add, delete or replace, with the value or an
 * array of values.
 */
public class ModValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public static enum Operation {
        ADD, DELETE, REPLACE
    }

    private final Operation operation;
    /**
     * values is either one value or an array of them, so a reader must check which.
     */
    private final Object values;

    public ModValue(Operation operation, Object values) {
        this.operation = operation;
        this.values = values;
    }

    public Operation getOperation() {
        return operation;
    }

    public Object getValues() {
        return values;
    }
}
