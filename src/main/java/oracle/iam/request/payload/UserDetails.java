package oracle.iam.request.payload;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The details of the requester or a beneficiary, in the payload of a request's approval.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserDetails")
public class UserDetails implements Serializable {

}
