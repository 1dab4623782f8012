package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One value given for a requested entity: its name (the data set attribute), type and value. A
 * child table's attribute holds its records' attributes as children instead of a value.
 */
public class RequestBeneficiaryEntityAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Names the Java type that the value holds.
     */
    public static enum TYPE {
        String, Long, Integer, Short, Byte, Double, Boolean, Date
    }

    private String name;
    private TYPE type;
    /**
     * Unused for a child table's attribute, whose records' attributes sit in childAttributes.
     */
    private Serializable value;
    private List<RequestBeneficiaryEntityAttribute> childAttributes = new ArrayList<RequestBeneficiaryEntityAttribute>();

    public String getName() {
        return name;
    }

    public TYPE getType() {
        return type;
    }

    public Serializable getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void setValue(Serializable value) {
        this.value = value;
    }

    /**
     * True when there are child attributes. The value is not consulted.
     */
    public boolean hasChild() {
        return !childAttributes.isEmpty();
    }

    public List<RequestBeneficiaryEntityAttribute> getChildAttributes() {
        return childAttributes;
    }
}
