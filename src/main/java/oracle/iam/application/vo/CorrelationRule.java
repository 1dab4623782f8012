/*
 * Models a correlation rule as a tree. Each rule holds an operator, written as an XML attribute, a
 * list of elements, and a list of child rules of the same type, so rules can nest to any depth.
 * JAXB maps the fields directly, while the accessors expose them under other names. toString walks
 * the tree recursively.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class CorrelationRule implements Serializable {

    private static final long serialVersionUID = 2195369369216633925L;

    @XmlAttribute
    private String ruleOperator;
    private List<CorrelationRuleElement> ruleElement;
    private List<CorrelationRule> identityCorrelationRule;

    public String getRuleOperator() {
        return ruleOperator;
    }

    public void setRuleOperator(String ruleOperator) {
        this.ruleOperator = ruleOperator;
    }

    /**
     * Returns the child rules kept in the identityCorrelationRule field, or null when none were
     * set.
     */
    public List<CorrelationRule> getChildIdentityCorrelationRule() {
        return identityCorrelationRule;
    }

    public void setChildIdentityCorrelationRule(List<CorrelationRule> correlationRule) {
        this.identityCorrelationRule = correlationRule;
    }

    public List<CorrelationRuleElement> getRuleElements() {
        return ruleElement;
    }

    public void setRuleElements(List<CorrelationRuleElement> ruleElements) {
        this.ruleElement = ruleElements;
    }

    /**
     * Prints the operator, then each child rule through its own toString, which recurses down the
     * tree, then each element. A null list gives an empty pair of braces rather than an exception.
     * A cycle among child rules would recurse until the stack overflows.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String NEW_LINE = System.getProperty("line.separator");

        result.append(this.getClass().getName() + " Object {" + NEW_LINE);
        result.append(" ruleOperator: " + this.ruleOperator + NEW_LINE);
        result.append(" identityCorrelationRules: { " + NEW_LINE);
        if (this.identityCorrelationRule != null)
            for (CorrelationRule rule : this.identityCorrelationRule) {
                result.append(rule + NEW_LINE);
            }
        result.append(" } " + NEW_LINE);
        result.append(" ruleElements: { " + NEW_LINE);
        if (this.ruleElement != null)
            for (CorrelationRuleElement ruleElement : this.ruleElement) {
                result.append(ruleElement + NEW_LINE);
            }
        result.append(" } " + NEW_LINE);
        result.append("}");

        return result.toString();
    }
}
