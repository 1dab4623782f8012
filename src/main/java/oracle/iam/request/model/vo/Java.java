/*
 * JAXB binding for a java element whose two required attributes, classname and method, are stored
 * as plain strings.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "java")
public class Java implements Serializable{

    /**
     * Neither value is resolved or checked here. Both are just text carried from the XML.
     */
    @XmlAttribute(name = "classname", required = true)
    protected String classname;
    @XmlAttribute(name = "method", required = true)
    protected String method;

    public String getClassname() {
        return classname;
    }
    public void setClassname(String value) {
        this.classname = value;
    }
    public String getMethod() {
        return method;
    }
    public void setMethod(String value) {
        this.method = value;
    }

}
