/*
 * Binds an element with two attributes, name and java-type, both kept as plain strings; nothing
 * here loads or checks the class named in java-type.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** A base data type and the Java class that carries its values. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "datatype-definition-type")
public class DatatypeDefinitionType {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Optional, unlike name: when the attribute is absent the getter returns null.
     */
    @XmlAttribute(name = "java-type")
    protected String javaType;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getJavaType() {
        return javaType;
    }

    public void setJavaType(String value) {
        this.javaType = value;
    }
}
