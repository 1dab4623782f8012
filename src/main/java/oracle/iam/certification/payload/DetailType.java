/*
 * JAXB type detailType, bound by field and written as attrName then attrValue. It has only
 * setters, since marshalling reads the fields directly.
 */
package oracle.iam.certification.payload;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One custom attribute of a certification: its name and value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "detailType", propOrder = {
    "attrName",
    "attrValue"
})
public class DetailType {

    protected String attrName;
    protected String attrValue;

    public void setAttrName(String value) {
        this.attrName = value;
    }

    public void setAttrValue(String value) {
        this.attrValue = value;
    }
}
