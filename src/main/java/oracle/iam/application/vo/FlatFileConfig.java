/*
 * Describes a flat file layout for JAXB binding and Java serialization, as a list of FlatFileField
 * entries plus three plain String settings, with getters and setters for each and a multi-line
 * toString for logging.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class FlatFileConfig implements Serializable {
  private static final long serialVersionUID = 3089079324995232767L;
  /**
   * The wrapper puts all list items inside one flatFileFields element, and because access is by
   * field each item element takes the field's name, flatFileField, not the getter's.
   */
  @XmlElementWrapper(name = "flatFileFields", required = true)
  List<FlatFileField> flatFileField;
  String nameAttribute;
  String uidAttribute;
  String statusAttribute;

  public List<FlatFileField> getFlatFileFields() {
    return this.flatFileField;
  }

  public void setFlatFileFields(List<FlatFileField> flatFileField) {
    this.flatFileField = flatFileField;
  }

  public String getNameAttribute() {
    return this.nameAttribute;
  }

  public void setNameAttribute(String nameAttribute) {
    this.nameAttribute = nameAttribute;
  }

  public String getUidAttribute() {
    return this.uidAttribute;
  }

  public void setUidAttribute(String uidAttribute) {
    this.uidAttribute = uidAttribute;
  }

  public String getStatusAttribute() {
    return this.statusAttribute;
  }

  public void setStatusAttribute(String statusAttribute) {
    this.statusAttribute = statusAttribute;
  }

  /**
   * Prints one line per field using the platform line separator; a null list prints as null, and
   * otherwise each entry prints through its own toString, so a name setting of x appears as the
   * line nameAttribute: x.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    String NEW_LINE = System.getProperty("line.separator");
    result.append(getClass().getName() + " Object {" + NEW_LINE);
    result.append(" flatFileField: " + this.flatFileField + NEW_LINE);
    result.append(" nameAttribute: " + this.nameAttribute + NEW_LINE);
    result.append(" uidAttribute: " + this.uidAttribute + NEW_LINE);
    result.append(" statusAttribute: " + this.statusAttribute + NEW_LINE);
    result.append("}");
    return result.toString();
  }
}
