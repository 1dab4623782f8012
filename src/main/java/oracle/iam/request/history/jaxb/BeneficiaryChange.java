package oracle.iam.request.history.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A beneficiary added to or removed from a request, in its history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "beneficiary-change")
public class BeneficiaryChange implements Serializable {

}
