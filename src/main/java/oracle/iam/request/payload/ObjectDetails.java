package oracle.iam.request.payload;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The details of the requested object, in the payload of a request's approval.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectDetails")
public class ObjectDetails implements Serializable {

}
