package oracle.iam.callbacks.vo;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The comparison a filter attribute applies to its values.
 */
@XmlType(name = "Operation")
@XmlEnum
public enum Operation
{
}
