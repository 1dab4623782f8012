package oracle.iam.request.payload;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The answer of a request's approval process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessResponse")
public class ProcessResponse implements Serializable {

}
