package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Where the schemas the integration layer's documents are validated with are found.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMLSchemaValidation", propOrder = { "location" })
public class XMLSchemaValidation {

    // Kept as the document's text; a missing element leaves it null.
    @XmlElement(name = "Location", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String location;

}
