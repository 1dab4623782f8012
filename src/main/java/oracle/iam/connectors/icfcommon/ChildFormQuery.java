package oracle.iam.connectors.icfcommon;

/**
 * Which child form rows a form is loaded with: all of them, the one row just added (value: its
 * child primary key, a Long) or the row just deleted (value: the task instance key, an Integer).
 */
public final class ChildFormQuery {

    public static enum Type {
        ALL, ADD, DELETE
    }

    private final Type type;
    /**
     * The type of the value follows the type field: a Long for ADD, an Integer for DELETE; nothing
     * here checks it.
     */
    private final Object value;

    public ChildFormQuery(Type type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
