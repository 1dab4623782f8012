package oracle.iam.callbacks.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The attributes a callback response carries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseAttributes")
public class ResponseAttributes
  implements Serializable
{
}
