package oracle.iam.request.history.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A change of a request's status, in its history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "status-change")
public class StatusChange implements Serializable {

}
