package oracle.iam.policyengine.vo;

import java.io.Serializable;

/**
 * A value that a rule gives when its condition holds: the output attribute's name and its value.
 */
public class ReturnValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key of the value within its rule. Adding a second value under a stored name is refused by
     * the rule manager.
     */
    private String attributeName;
    private String attributeValue;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
