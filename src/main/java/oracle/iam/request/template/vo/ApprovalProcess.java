/*
 * Holds, as a serializable JAXB value bound by field, the approval process name read from and
 * written to the name attribute of an approval-process element.
 */
package oracle.iam.request.template.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The approval process a request template names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "approval-process")
public class ApprovalProcess implements Serializable {

    @XmlAttribute(name = "name")
    protected String name;
}
