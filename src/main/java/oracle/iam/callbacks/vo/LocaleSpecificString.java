package oracle.iam.callbacks.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A text in one locale.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocaleSpecificString")
public class LocaleSpecificString
  implements Serializable
{
}
