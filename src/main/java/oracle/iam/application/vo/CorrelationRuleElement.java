/*
 * Describes one comparison in a correlation rule: a target attribute, a user attribute, a
 * RuleElementOperator, an optional transform name with parameters, and a case-sensitivity flag.
 * JAXB writes all but the parameters as XML attributes. The flag is stored only as true or null,
 * so an element that is not case sensitive leaves the attribute out of the XML, and
 * isCaseSensitive turns the null back into false.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Correlation Rule Element
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CorrelationRuleElement implements Serializable {

    private static final long serialVersionUID = 4628137331286594321L;

    @XmlAttribute
    private String targetAttribute;

    @XmlAttribute
    private String userAttribute;

    @XmlAttribute
    private RuleElementOperator elementOperator;

    @XmlAttribute
    private String transformName;

    @XmlAttribute
    private Boolean caseSensitive;

    private List<TransformParams> transformParams;

    /**
     * No-argument constructor for JAXB unmarshalling; every field starts null.
     */
    public CorrelationRuleElement() {
    }

    /**
     * Correlation Rule Element
     * 
     * @param targetAttribute
     * @param userAttribute
     * @param elementOperator
     * @param caseSensitive
     */
    public CorrelationRuleElement(String targetAttribute, String userAttribute, RuleElementOperator elementOperator, Boolean caseSensitive) {
        this.targetAttribute = targetAttribute;
        this.userAttribute = userAttribute;
        this.elementOperator = elementOperator;
        // Keeps true as true and turns false into null. A null argument throws
        // NullPointerException, because it is auto-unboxed for the ternary test.
        this.caseSensitive = caseSensitive ? true : null;
    }

    /**
     * @return oimAttribute Identity attribute name
     */
    public String getTargetAttribute() { return targetAttribute; }
   
    /**
     * Set oimAttribute name
     * 
     * @param oimAttribute
     *            name
     */
    public void setTargetAttribute(String oimAttribute) { this.targetAttribute = oimAttribute; }

    /**
     * Get connector attribute name
     * 
     * @return attributeName
     */
    public String getUserAttribute() { return userAttribute; }

    /**
     * Set connector attribute name
     * 
     * @param userAttribute
     *            name
     */
    public void setUserAttribute(String userAttribute) { this.userAttribute = userAttribute; }

    /**
     * Get element operator
     * 
     * @return
     */
    public RuleElementOperator getElementOperator() { return this.elementOperator; }

    /**
     * Set element operator
     * 
     * @param elementOperator
     */
    public void setElementOperator(RuleElementOperator elementOperator) { this.elementOperator = elementOperator; }

    public String getTransformName() { return transformName; }

    public void setTransformName(String transformName) { this.transformName = transformName; }

    /**
     * @return caseSensitive attribute, false when unset
     */
    public Boolean isCaseSensitive() { return null == caseSensitive ? false : caseSensitive; }

    /**
     * Set caseSensitive attribute
     * 
     * @param caseSensitive
     *            attribute
     */
    public void setCaseSensitive(Boolean caseSensitive) { this.caseSensitive = caseSensitive ? true : null; }

    /**
     * Prints the raw caseSensitive field, so an unset or false flag shows as null, not false; the
     * transform parameters are not printed.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String NEW_LINE = System.getProperty("line.separator");

        result.append(this.getClass().getName() + " Object {" + NEW_LINE);
        result.append(" targetAttribute: " + targetAttribute + NEW_LINE);
        result.append(" userAttribute: " + userAttribute + NEW_LINE);
        result.append(" elementOperator: " + elementOperator + NEW_LINE);
        result.append(" transformName: " + transformName + NEW_LINE);
        result.append(" caseSensitive: " + caseSensitive + NEW_LINE);
        result.append("}");

        return result.toString();
    }

    public List<TransformParams> getTransformParams() {
        return this.transformParams;
    }

    public void setTransformParams(List<TransformParams> transformParams) {
        this.transformParams = transformParams;
    }

}
