package oracle.iam.request.history.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The history of a request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request-history")
public class RequestHistoryType implements Serializable {

}
