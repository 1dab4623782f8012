package oracle.iam.request.history.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An approval task, in a request's history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "task")
public class Task implements Serializable {

}
