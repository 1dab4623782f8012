/*
 * Context value holding a String, which it wraps as the String itself.
 */
package oracle.iam.platform.context;

/**
 * A String held in a context.
 */
public class ContextAwareString implements ContextAware {

    private static final long serialVersionUID = 1L;

    private String value;

    public ContextAwareString(String value) {
        this.value = value;
    }

    @Override
    public Object getObjectValue() {
        return value;
    }

    @Override
    public Type getType() {
        return Type.STRING;
    }

    @Override
    public Object wrap() {
        return value;
    }

    @Override
    public void unwrap(Object value) {
        // Stores any object through its toString(), and null stays null.
        this.value = value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        // Returns the held value, so the result is null when the value is null.
        return value;
    }
}
