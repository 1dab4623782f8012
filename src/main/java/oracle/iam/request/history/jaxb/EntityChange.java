package oracle.iam.request.history.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An entity added to or removed from a request, in its history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity-change")
public class EntityChange implements Serializable {

}
