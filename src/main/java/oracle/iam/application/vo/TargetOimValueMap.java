/*
 * Pairs one target value with one OIM value as a serializable, JAXB-bound object, with a toString
 * that prints both values on separate lines.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class TargetOimValueMap implements Serializable {
  private static final long serialVersionUID = -6416113586064347555L;
  /**
   * As XML attributes, both values sit on the element itself rather than in child elements, and a
   * null value is left out of the output.
   */
  @XmlAttribute
  String targetValue;
  @XmlAttribute
  String oimValue;

  public String getTargetValue() {
    return this.targetValue;
  }

  public void setTargetValue(String targetValue) {
    this.targetValue = targetValue;
  }

  public String getOimValue() {
    return this.oimValue;
  }

  public void setOimValue(String oimValue) {
    this.oimValue = oimValue;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    String NEW_LINE = System.getProperty("line.separator");
    result.append(getClass().getName() + " Object {" + NEW_LINE);
    result.append(" targetValue: " + this.targetValue + NEW_LINE);
    result.append(" oimValue: " + this.oimValue + NEW_LINE);
    result.append("}");
    return result.toString();
  }
}
