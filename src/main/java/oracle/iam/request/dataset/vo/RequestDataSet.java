package oracle.iam.request.dataset.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A request data set (a request-data-set metadata document): the attributes a request gives for
 * an entity, each referring to the attribute of the entity (attr-ref) it fills.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request-data-set", propOrder = { "attributeReference" })
@XmlRootElement(name = "request-data-set", namespace = "http://www.oracle.com/schema/oim/request")
public class RequestDataSet implements Serializable {

    private static final long serialVersionUID = 1L;

    // The element name and namespace must match the document's. Elements in any other namespace
    // are skipped when unmarshalling, leaving this list empty.
    @XmlElement(name = "AttributeReference", namespace = "http://www.oracle.com/schema/oim/request")
    protected List<AttributeReference> attributeReference;
    @XmlAttribute(name = "name")
    protected String name;

    // Never returns null. An absent list becomes an empty live one, so adding to the returned list
    // changes the data set itself.
    public List<AttributeReference> getAttributeReference() {
        if (attributeReference == null) {
            attributeReference = new ArrayList<AttributeReference>();
        }
        return attributeReference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
