/*
 * JAXB binding for a data-action-handler element carrying two XML attributes: an optional name and
 * a required classname.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "data-action-handler")
public class DataActionHandler implements Serializable {
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * Only classname is marked required. The class it names is neither loaded nor checked in this
     * type.
     */
    @XmlAttribute(name = "classname", required = true)
    protected String classname;

    public String getName() {
        return name;
    }
    public void setName(String value) {
        this.name = value;
    }
    public String getClassname() {
        return classname;
    }
    public void setClassname(String value) {
        this.classname = value;
    }
}
