package oracle.iam.certification.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An attribute of an account in a certification with its values.
 */
public class IDCAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Starts empty and has no setter, so getValues never returns null.
     */
    private List<IDCAttributeValue> values = new ArrayList<IDCAttributeValue>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The live list of the values. */
    public List<IDCAttributeValue> getValues() {
        return values;
    }

    /**
     * True when a value of the attribute is revoked.
     */
    public boolean hasAnyRevokedValue() {
        // Null entries are skipped. An empty list yields false.
        for (IDCAttributeValue value : values) {
            // The constant comes first, so a null status counts as not revoked instead of
            // throwing.
            if (value != null && CertificationConstants.STATUS_REVOKED.equals(value.getCertified())) {
                return true;
            }
        }
        return false;
    }
}
