package oracle.iam.reconciliation.reconconfig.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This type defines the list of single valued fields 
 * that will be included in the reconciliation events list
 * 
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "singlevaluedfield-type", propOrder = {
    "reconfield"
})
public class SinglevaluedfieldType {

    // Required only in the schema; an element with no reconfield children leaves this null until
    // the getter creates it.
    @XmlElement(required = true)
    protected List<FieldType> reconfield;

    /**
     * Gets the value of the reconfield property.
     * This accesor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the reconfield property.
     * 
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReconfield().add(newItem);
     * </pre>
     * 
     * 
     * Objects of the following type(s) are allowed in the list
     * {@link FieldType }
     * 
     * 
     */
    public List<FieldType> getReconfield() {
        // Lazily created so callers always get a list, empty when nothing was unmarshalled.
        if (reconfield == null) {
            reconfield = new ArrayList<FieldType>();
        }
        return this.reconfield;
    }

}
