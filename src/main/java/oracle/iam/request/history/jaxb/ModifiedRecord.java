/*
 * JAXB binding for a modified-record element: an optional recordID attribute and the attribute
 * children that belong to that record.
 */
package oracle.iam.request.history.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "modified-record", propOrder = {
    "attribute"
})
public class ModifiedRecord implements Serializable{

    // Stays null until getAttribute first runs. That getter creates an empty ArrayList and returns
    // the same list each time, so additions through it are kept.
    @XmlElement(required = true)
    protected List<Attribute> attribute;
    @XmlAttribute(name = "recordID")
    protected String recordID;

    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String value) {
        this.recordID = value;
    }

}
