package oracle.iam.platform.context;

import java.io.Serializable;

/**
 * A value held in a context. wrap() gives the form the value takes in a wrapped context (a
 * String, or a DOM Document for large values); unwrap() reads that form back.
 */
public interface ContextAware extends Serializable {

    enum Type {
        STRING,
        NUMBER,
        CLOB
    }

    Object getObjectValue();

    Type getType();

    /**
     * Must return a form that unwrap accepts, so that a wrapped value reads back as the same
     * value.
     */
    Object wrap();

    void unwrap(Object value);
}
