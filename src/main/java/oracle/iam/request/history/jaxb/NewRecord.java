/*
 * Maps one added child-table record to XML: its recordID as an attribute and its field values as
 * repeated attribute elements.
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

/**
 * A record added to a child table, in a request's history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "new-record", propOrder = {
    "attribute"
})
public class NewRecord implements Serializable{

    // Unnamed, so the element is called "attribute"; required marks it mandatory in a generated
    // schema.
    @XmlElement(required = true)
    protected List<Attribute> attribute;
    @XmlAttribute(name = "recordID")
    protected String recordID;

    public List<Attribute> getAttribute() {
        // Created on first read, so the returned list is never null and is edited in place.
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
