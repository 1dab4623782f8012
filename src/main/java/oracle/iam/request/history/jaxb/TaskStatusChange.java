package oracle.iam.request.history.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A change of an approval task's status, in a request's history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "task-status-change")
public class TaskStatusChange implements Serializable {

}
