package oracle.iam.reconciliation.reconconfig.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * This type defines the reconciliation connector configuration file.
 * 
 * The reconconnectorconfig manages the in-memory reconciliation event 
 * created by the connector to be used for the reconciliation flow.
 * This includes Multi-valued attributes management, matching 
 * rules for creats / updates, actions rules to synchronize.
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "singlevaluedreconfields",
    "multivalreconfield",
    "rolematchingrule",
    "rolemembermatchingrule",
    "roleparentmatchingrule",
    "actionrules"
})
@XmlRootElement(name = "reconconnectorconfig")
public class Reconconnectorconfig {

    // The propOrder on the class fixes the element order when marshalling; adding or renaming a
    // field means updating that list too or JAXB rejects the mapping.
    @XmlElement(required = true)
    protected SinglevaluedfieldType singlevaluedreconfields;
    // Typed as Object, so elements of any bound type may be stored; callers must check and cast
    // each item.
    protected List<Object> multivalreconfield;
    // Required only in the schema; a missing element still unmarshals as null.
    @XmlElement(required = true)
    protected MatchingruleType rolematchingrule;
    // The member and parent rules are optional and left null when absent.
    protected MatchingruleType rolemembermatchingrule;
    protected MatchingruleType roleparentmatchingrule;
    @XmlElement(required = true)
    protected ActionRulesType actionrules;
    // The three attributes are optional and null when absent.
    @XmlAttribute
    protected String profilename;
    @XmlAttribute
    protected String entitytype;
    @XmlAttribute
    protected String mode;

    /**
     * Gets the value of the singlevaluedreconfields property.
     */
    public SinglevaluedfieldType getSinglevaluedreconfields() {
        return singlevaluedreconfields;
    }

    /**
     * Sets the value of the singlevaluedreconfields property.
     */
    public void setSinglevaluedreconfields(SinglevaluedfieldType value) {
        this.singlevaluedreconfields = value;
    }

    /**
     * Gets the value of the multivalreconfield property.
     * This accesor method returns a reference to the live list
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the multivalreconfield property.
     * 
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMultivalreconfield().add(newItem);
     * </pre>
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     * 
     */
    public List<Object> getMultivalreconfield() {
        // Created lazily so an empty configuration yields an empty list rather than null.
        if (multivalreconfield == null) {
            multivalreconfield = new ArrayList<Object>();
        }
        // The live list is returned, so changes go straight into the marshalled content.
        return this.multivalreconfield;
    }

    /**
     * Gets the value of the rolematchingrule property.
     */
    public MatchingruleType getRolematchingrule() {
        return rolematchingrule;
    }

    /**
     * Sets the value of the rolematchingrule property.
     */
    public void setRolematchingrule(MatchingruleType value) {
        this.rolematchingrule = value;
    }

    /**
     * Gets the value of the rolemembermatchingrule property.
     */
    public MatchingruleType getRolemembermatchingrule() {
        return rolemembermatchingrule;
    }

    /**
     * Sets the value of the rolemembermatchingrule property.
     */
    public void setRolemembermatchingrule(MatchingruleType value) {
        this.rolemembermatchingrule = value;
    }

    /**
     * Gets the value of the roleparentmatchingrule property.
     */
    public MatchingruleType getRoleparentmatchingrule() {
        return roleparentmatchingrule;
    }

    /**
     * Sets the value of the roleparentmatchingrule property.
     */
    public void setRoleparentmatchingrule(MatchingruleType value) {
        this.roleparentmatchingrule = value;
    }

    /**
     * Gets the value of the actionrules property.
     */
    public ActionRulesType getActionrules() {
        return actionrules;
    }

    /**
     * Sets the value of the actionrules property.
     */
    public void setActionrules(ActionRulesType value) {
        this.actionrules = value;
    }

    /**
     * Gets the value of the profilename property.
     * Returns String
     */
    public String getProfilename() {
        return profilename;
    }

    /**
     * Sets the value of the profilename property.
     */
    public void setProfilename(String value) {
        this.profilename = value;
    }

    /**
     * Gets the value of the entitytype property.
     * Returns String
     */
    public String getEntitytype() {
        return entitytype;
    }

    /**
     * Sets the value of the entitytype property.
     */
    public void setEntitytype(String value) {
        this.entitytype = value;
    }

    /**
     * Gets the value of the mode property.
     * Returns String
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     */
    public void setMode(String value) {
        this.mode = value;
    }

}
