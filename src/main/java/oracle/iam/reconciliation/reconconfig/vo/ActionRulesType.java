package oracle.iam.reconciliation.reconconfig.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type defines the list of action rules, 
 * invoked for the reconciliation job to determine 
 * the action for a type of object based on its status
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "action-rules-type", propOrder = {
    "actionRule"
})
public class ActionRulesType {

    // With no XmlElement annotation the element name defaults to "actionRule", matching the field
    // name, so renaming the field changes the XML.
    protected List<ActionType> actionRule;

    /**
     * Gets the value of the actionRule property.
     * This accesor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the actionRule property.
     * 
     * For example, to add a new item, do as follows:
     * <pre>
     *    getActionRule().add(newItem);
     * </pre>
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link ActionType }
     * 
     * 
     */
    public List<ActionType> getActionRule() {
        // Created lazily so an action-rules element with no rules yields an empty list rather than
        // null.
        if (actionRule == null) {
            actionRule = new ArrayList<ActionType>();
        }
        return this.actionRule;
    }

}
