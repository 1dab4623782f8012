/*
 * Context value holding a Number, which it wraps as a decimal string.
 */
package oracle.iam.platform.context;

/**
 * A number held in a context; a wrapped number is read back as a Long.
 */
public class ContextAwareNumber implements ContextAware {

    private static final long serialVersionUID = 1L;

    private Number value;

    public ContextAwareNumber(Number value) {
        this.value = value;
    }

    public ContextAwareNumber(String value) {
        unwrap(value);
    }

    @Override
    public Object getObjectValue() {
        return value;
    }

    @Override
    public Type getType() {
        return Type.NUMBER;
    }

    @Override
    public Object wrap() {
        // Uses Number.toString, so Integer 42 becomes "42", and a null value wraps to null.
        return value == null ? null : value.toString();
    }

    @Override
    public void unwrap(Object value) {
        if (value == null) {
            this.value = null;
        } else if (value instanceof Number) {
            // A Number is kept as it is, without conversion to Long.
            this.value = (Number) value;
        } else {
            // The text is trimmed and parsed as a Long: " 42 " gives 42L, while "4.5" throws
            // NumberFormatException.
            this.value = Long.valueOf(value.toString().trim());
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
