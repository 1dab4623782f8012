package oracle.iam.request.payload;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Further details, in the payload of a request's approval.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherDetails")
public class OtherDetails implements Serializable {

}
