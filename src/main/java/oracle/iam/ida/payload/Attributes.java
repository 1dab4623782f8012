package oracle.iam.ida.payload;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound by field, so JAXB reads and writes the fields directly and the getters are not used. The
 * propOrder fixes the element order: reviewerType first, then each attr entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "reviewerType",
    "attr"
})
@XmlRootElement(name = "attributes", namespace = "http://xmlns.oracle.com/CustomAuditDetails/CustomDetails")
public class Attributes {

    // Lives in the custom details namespace, not in the package default namespace, so documents
    // must qualify it that way.
    @XmlElement(namespace = "http://xmlns.oracle.com/CustomAuditDetails/CustomDetails", required = true)
    protected String reviewerType;

    // Each DetailType becomes one repeated attr element. There is no setter, so callers fill the
    // list returned by getAttr.
    @XmlElement(namespace = "http://xmlns.oracle.com/CustomAuditDetails/CustomDetails", required = true)
    protected List<DetailType> attr;

    /**
     * Gets the value of the reviewerType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReviewerType() {
        return reviewerType;
    }

    /**
     * Sets the value of the reviewerType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReviewerType(String value) {
        this.reviewerType = value;
    }

    // Returns the live list, not a copy, so adding to it changes what gets marshalled.
    public List<DetailType> getAttr() {
        // Created lazily, so callers never see null even when no attr element was read.
        if(attr == null){
            attr = new ArrayList<DetailType>();
        }
        return this.attr;
    }
}
