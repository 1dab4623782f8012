package oracle.iam.request.vo;

/**
 * Rule Element
 * 
 */
public class RuleElement {

    /**
     * Plain mutable holder with no constructor: all three fields start null and stay null until
     * set, and no setter validates, trims or rejects null or empty input.
     */
    private String attributeName;
    private String conditionName;
    private String attributeValue;

    /**
     * Set Attribute Name
     * @param attributeName
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * Get Attribute Name
     * @return
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Set Condition Name
     * @param conditionName
     */
    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    /**
     * Get Condition Name
     * @return
     */
    public String getConditionName() {
        return conditionName;
    }

    /**
     * Set Attribute Value
     * @param attributeValue
     */
    public void setAttributeValue(String attributeValue) {
        // The value is kept as a String whatever the attribute's type; nothing here converts or
        // checks it against the condition.
        this.attributeValue = attributeValue;
    }

    /**
     * Get Attribute Value
     * @return
     */
    public String getAttributeValue() {
        return attributeValue;
    }
}
