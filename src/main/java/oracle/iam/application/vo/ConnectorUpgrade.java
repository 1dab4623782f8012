/*
 * Records one connector version change as a serializable, JAXB-bound value: the connector's
 * display name, its old and new version strings, an authoritative flag and a status string, all
 * marked as required elements and reached through plain getters and setters.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class ConnectorUpgrade implements Serializable {
  /**
   * A fixed serialVersionUID keeps Java-serialized instances readable after the class is
   * recompiled, as long as the fields stay compatible.
   */
  private static final long serialVersionUID = 1L;
  @XmlElement(required = true)
  private String connectorDisplayName;
  @XmlElement(required = true)
  private String oldConnectorVersion;
  @XmlElement(required = true)
  private String newConnectorVersion;
  @XmlElement(required = true)
  private Boolean authoritative;
  @XmlElement(required = true)
  private String status;

  public String getConnectorDisplayName() {
    return this.connectorDisplayName;
  }

  public void setConnectorDisplayName(String connectorDisplayName) {
    this.connectorDisplayName = connectorDisplayName;
  }

  public String getOldConnectorVersion() {
    return this.oldConnectorVersion;
  }

  public void setOldConnectorVersion(String oldConnectorVersion) {
    this.oldConnectorVersion = oldConnectorVersion;
  }

  public String getNewConnectorVersion() {
    return this.newConnectorVersion;
  }

  public void setNewConnectorVersion(String newConnectorVersion) {
    this.newConnectorVersion = newConnectorVersion;
  }

  /**
   * Returns the boxed Boolean, which is null until set; unboxing it into a boolean in that state
   * throws NullPointerException.
   */
  public Boolean getAuthoritative() {
    return this.authoritative;
  }

  public void setAuthoritative(Boolean authoritative) {
    this.authoritative = authoritative;
  }

  public String getStatus() {
    return this.status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
