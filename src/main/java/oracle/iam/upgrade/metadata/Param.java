/*
 * Binds one Param element to a name and a value. Unlike the delta file param, which uses
 * attributes, it carries them as the child elements paramName and paramValue.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One name and value pair.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "paramName", "paramValue" })
@XmlRootElement(name = "Param")
public class Param {

    // required = true only marks the schema. Without validation, a missing paramName still
    // unmarshals as null.
    @XmlElement(name = "paramName", required = true)
    protected String paramName;
    // Likewise, a missing paramValue is null rather than an empty string.
    @XmlElement(name = "paramValue", required = true)
    protected String paramValue;

    // Returns the name as written. Nothing here checks it for duplicates within a Params list.
    public String getParamName() {
        return paramName;
    }

    public void setParamName(String value) {
        this.paramName = value;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String value) {
        this.paramValue = value;
    }
}
