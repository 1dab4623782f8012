package oracle.iam.request.template.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute a request template adds to the requests raised with it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "additional-attribute")
public class AdditionalAttribute implements Serializable {

    /**
     * Filled from the XML attribute "name" through field access. The class has no accessor.
     */
    @XmlAttribute(name = "name")
    protected String name;
}
