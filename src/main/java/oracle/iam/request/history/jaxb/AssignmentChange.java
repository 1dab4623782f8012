package oracle.iam.request.history.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A change of whom an approval task is assigned to, in a request's history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assignment-change")
public class AssignmentChange implements Serializable {

}
