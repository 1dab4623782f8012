/*
 * Binds an element whose only content is the container attribute, which JAXB reads straight into
 * the field.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** Whether entities of the type can contain other entities. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "container-definition-type")
public class ContainerDefinitionType {

    /**
     * A primitive boolean, so an element without the attribute reads as false.
     */
    @XmlAttribute(name = "container")
    protected boolean container;

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean value) {
        this.container = value;
    }
}
