package oracle.iam.request.history.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A change of the data of a request's entity, in its history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity-modified")
public class EntityModified implements Serializable {

}
