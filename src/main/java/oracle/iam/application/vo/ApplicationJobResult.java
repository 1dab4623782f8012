/*
 * Holds one job result as a serializable, JAXB-bound value object: two numeric identifiers, an
 * error level and message, a Throwable kept only in memory, the creator and creation time, and a
 * list of ReconJobParameter entries, each read and written through plain getters and setters.
 * Because access is by field, JAXB reads and writes the fields directly, so the accessors have no
 * effect on the XML form.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class ApplicationJobResult implements Serializable {
  @XmlElement(required = true)
  private Double id;
  @XmlElement(required = true)
  private Double jobHistoryId;
  @XmlElement(required = false)
  private String errorLevelString;
  @XmlElement(required = false)
  private String exceptionMessage;
  /**
   * A Throwable is not mappable by JAXB, so this field is left out of the XML binding.
   */
  @XmlTransient
  private Throwable exceptionObject;
  @XmlElement(required = false)
  private String createBy;
  @XmlElement(required = false)
  private Date createTime;
  /**
   * This field is package-private but is still bound as an element, because FIELD access maps
   * every non-static, non-transient field whatever its visibility.
   */
  @XmlElement(required = false)
  List<ReconJobParameter> params;

  public Double getId() {
    return this.id;
  }

  public void setId(Double id) {
    this.id = id;
  }

  public Double getJobHistoryId() {
    return this.jobHistoryId;
  }

  public void setJobHistoryId(Double jobHistoryId) {
    this.jobHistoryId = jobHistoryId;
  }

  public void setErrorLevelString(String errorLevelString) {
    this.errorLevelString = errorLevelString;
  }

  public String getErrorLevelString() {
    return this.errorLevelString;
  }

  public String getExceptionMessage() {
    return this.exceptionMessage;
  }

  public void setExceptionMessage(String exceptionMessage) {
    this.exceptionMessage = exceptionMessage;
  }

  /**
   * Declares a checked Exception even though it only returns the field, so every caller must catch
   * or rethrow Exception.
   */
  public Throwable getExceptionObject() throws Exception {
    return this.exceptionObject;
  }

  public void setExceptionObject(Throwable exceptionObject) {
    this.exceptionObject = exceptionObject;
  }

  public String getCreateBy() {
    return this.createBy;
  }

  public void setCreateBy(String createBy) {
    this.createBy = createBy;
  }

  public Date getCreateTime() {
    return this.createTime;
  }

  
  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  /**
   * Like the setter below, declares a checked Exception while only returning the stored list
   * reference.
   */
  public List<ReconJobParameter> getParams() throws Exception {
    return this.params;
  }

  public void setParams(List<ReconJobParameter> params) throws Exception {
    this.params = params;
  }
}
