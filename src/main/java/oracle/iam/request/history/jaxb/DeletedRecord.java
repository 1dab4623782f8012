/*
 * JAXB binding for a deleted-record XML element: a recordID attribute plus a sequence of attribute
 * child elements, read and written through field access.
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
@XmlType(name = "deleted-record", propOrder = {
    "attribute"
})
public class DeletedRecord implements Serializable{

    // Created lazily by getAttribute. There is no setter, so callers fill the live list that the
    // getter returns.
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

    // recordID is an optional attribute and stays null when absent.
    public void setRecordID(String value) {
        this.recordID = value;
    }

}
