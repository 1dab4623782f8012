/*
 * Carries the header of one certification run: its name, dates, business unit, certifier,
 * configuration, progress counters and remediation window. It also holds the lists of users,
 * roles, application instances, endpoints and attribute values the run covers. The constructor
 * fixes the starting values. Every other member is a plain getter or setter that stores and
 * returns what it is given, without validation, copying or updating related fields. Because the
 * class implements Serializable, every object reachable from its fields, such as the lists and the
 * certifier, must itself be serializable at run time, or writing it out throws
 * NotSerializableException.
 */
package oracle.iam.certification.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import oracle.iam.oimcommon.vo.ApplicationInstance;
import oracle.iam.oimcommon.vo.base.AbstractEntity;

public class IdentityCertification implements CertificationConstants, Serializable
{
  /**
   * Declared explicitly, so the serialization id stays 1 as members change instead of being
   * derived from the class shape. Incompatible field changes will therefore not show up as an id
   * mismatch when old data is read.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Being volatile, a write by one thread is visible to later reads of id in other threads. The
   * other fields carry no such guarantee.
   */
  private volatile Long id;
  /**
   * The Date fields keep the instance the caller passed, so changing that Date afterwards also
   * changes the value held here.
   */
  private Date period;
  private Date createDate;
  private Date updateDate;
  private Date endDate;
  /**
   * Null until set, unlike the user-level percentComplete, which starts at 0.
   */
  private Integer percentComplete;

  /**
   * These seven counters are set and read one by one. The class keeps no relation between a Compl
   * value and its Tot value, so callers must keep them consistent.
   */
  private Long liTot;
  private Long lid1Tot;
  private Long lid1Compl;
  private Long lid2Tot;
  private Long lid2Compl;
  private Long lid3Tot;
  private Long lid3Compl;

  /**
   * Starts as STATE_NEW, while certificationState starts null. The two fields are separate, and
   * setting one does not touch the other.
   */
  private Integer state;
  private List<ApplicationInstance> applicationInstances;
  private List<IDCEndPoint> idcEndPoints;
  private List<IDCEndPointAttributeValue> attributeValues;
  private List<IDCRole> roles;
  private List<IDCUser> users;
  private Long businessUnitId;
  private Long reportId;
  private String name;
  private String businessUnitName;
  private String createUser;
  private String updateUser;
  private boolean incremental;
  /**
   * Kept apart from certifierId and certifierType. Setting the entity does not fill in its id or
   * type, and the reverse is also true.
   */
  private AbstractEntity certifier;
  private Long certifierId;
  private Integer certifierType;
  /**
   * A primitive int, so it can never be null. The constructor starts it at 3.
   */
  private int type;
  private IDCConfiguration configuration;
  private Date remediationStartDate;
  private Date remediationEndDate;
  private Integer remediationStatus;
  /**
   * Stored independently of incremental. Nothing here stops a base date or previous-status flag
   * being set on a run that is not incremental.
   */
  private Date incrementalBaseDate;
  private boolean incrementalWithPreviousStatus;
  private TotalPhases totalPhases;
  private Integer certificationState;

  /**
   * Sets the starting values: not incremental, state STATE_NEW, type 3, and no business unit,
   * report, name or incremental base date. All list fields and counters stay null until set, so
   * readers must handle null.
   */
  public IdentityCertification()
  {
    incremental = false;
    state = CertificationConstants.STATE_NEW;
    businessUnitId = null;
    reportId = null;
    name = null;
    type = 3;
    incrementalWithPreviousStatus = false;
    incrementalBaseDate = null;
  }

  public Long getBusinessUnitId()
  {
    return businessUnitId;
  }

  public void setBusinessUnitId(Long businessUnitId)
  {
    this.businessUnitId = businessUnitId;
  }

  public String getBusinessUnitName()
  {
    return businessUnitName;
  }

  public void setBusinessUnitName(String businessUnitName)
  {
    this.businessUnitName = businessUnitName;
  }

  public Date getCreateDate()
  {
    return createDate;
  }

  public void setCreateDate(Date createDate)
  {
    this.createDate = createDate;
  }

  public String getCreateUser()
  {
    return createUser;
  }

  public void setCreateUser(String createUser)
  {
    this.createUser = createUser;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Date getPeriod()
  {
    return period;
  }

  public void setPeriod(Date period)
  {
    this.period = period;
  }

  public Long getReportId()
  {
    return reportId;
  }

  public void setReportId(Long reportId)
  {
    this.reportId = reportId;
  }

  public List<IDCRole> getRoles()
  {
    return roles;
  }

  public void setRoles(List<IDCRole> roles)
  {
    this.roles = roles;
  }

  public Integer getState()
  {
    return state;
  }

  public void setState(Integer state)
  {
    this.state = state;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public Date getUpdateDate()
  {
    return updateDate;
  }

  public void setUpdateDate(Date updateDate)
  {
    this.updateDate = updateDate;
  }

  public Date getEndDate()
  {
    return endDate;
  }

  public void setEndDate(Date endDate)
  {
    this.endDate = endDate;
  }

  public String getUpdateUser()
  {
    return updateUser;
  }

  public void setUpdateUser(String updateUser)
  {
    this.updateUser = updateUser;
  }

  /**
   * Returns the held list itself, or null if none was set, so changes made through it affect this
   * object.
   */
  public List<IDCUser> getUsers()
  {
    return users;
  }

  public void setUsers(List<IDCUser> users)
  {
    this.users = users;
  }

  public boolean isIncremental()
  {
    return incremental;
  }

  public void setIncremental(boolean incremental)
  {
    this.incremental = incremental;
  }

  public AbstractEntity getCertifier()
  {
    return certifier;
  }

  public void setCertifier(AbstractEntity certifier)
  {
    this.certifier = certifier;
  }

  public IDCConfiguration getConfiguration()
  {
    return configuration;
  }

  public void setConfiguration(IDCConfiguration configuration)
  {
    this.configuration = configuration;
  }

  public Date getRemediationStartDate()
  {
    return remediationStartDate;
  }

  public void setRemediationStartDate(Date remediationStartDate)
  {
    this.remediationStartDate = remediationStartDate;
  }

  public Date getRemediationEndDate()
  {
    return remediationEndDate;
  }

  public void setRemediationEndDate(Date remediationEndDate)
  {
    this.remediationEndDate = remediationEndDate;
  }

  public Integer getRemediationStatus()
  {
    return remediationStatus;
  }

  public void setRemediationStatus(Integer remediationStatus)
  {
    this.remediationStatus = remediationStatus;
  }
  
  public List<IDCEndPointAttributeValue> getAttributeValues()
  {
    return attributeValues;
  }
  
  public void setAttributeValues(List<IDCEndPointAttributeValue> attributeValues)
  {
    this.attributeValues = attributeValues;
  }

  public Date getIncrementalBaseDate()
  {
    return incrementalBaseDate;
  }

  public void setIncrementalBaseDate(Date incrementalBaseDate)
  {
    this.incrementalBaseDate = incrementalBaseDate;
  }

  public boolean isIncrementalWithPreviousStatus()
  {
    return incrementalWithPreviousStatus;
  }

  public void setIncrementalWithPreviousStatus(boolean incrementalWithPreviousStatus)
  {
    this.incrementalWithPreviousStatus = incrementalWithPreviousStatus;
  }

  public List<IDCEndPoint> getIdcEndPoints() {
    return idcEndPoints;
  }

  public void setIdcEndPoints(List<IDCEndPoint> idcEndPoints) {
    this.idcEndPoints = idcEndPoints;
  }
  
  public void setApplicationInstances(List<ApplicationInstance> applicationInstances)
  {
    this.applicationInstances = applicationInstances;
  }
  
  public List<ApplicationInstance> getApplicationInstances()
  {
    return applicationInstances;
  }
  
  public void setId(Long id)
  {
    this.id = id;
  }
  
  public Long getId()
  {
    return id;
  }

  public void setCertificationState(Integer certificationState)
  {
    this.certificationState = certificationState;
  }

  public Integer getCertificationState()
  {
    return certificationState;
  }

  public void setTotalPhases(TotalPhases totalPhases)
  {
    this.totalPhases = totalPhases;
  }

  public TotalPhases getTotalPhases()
  {
    return totalPhases;
  }
  
  public void setCertifierId(Long certifierId)
  {
    this.certifierId = certifierId;
  }

  public Long getCertifierId()
  {
    return certifierId;
  }

  /**
   * No range check: any Integer, including null or values outside 0 to 100, is stored as given.
   */
  public void setPercentComplete(Integer tmpVal)
  {
    this.percentComplete = tmpVal;
  }

  public Integer getPercentComplete()
  {
    return percentComplete;
  }
  
  public void setLiTot(Long tmpVal)
  {
    this.liTot = tmpVal;
  }

  public Long getLiTot()
  {
    return liTot;
  }
  
  public void setLid1Tot(Long tmpVal)
  {
    this.lid1Tot = tmpVal;
  }

  public Long getLid1Tot()
  {
    return lid1Tot;
  }
  
  public void setLid1Compl(Long tmpVal)
  {
    this.lid1Compl = tmpVal;
  }

  public Long getLid1Compl()
  {
    return lid1Compl;
  }
  
  public void setLid2Tot(Long tmpVal)
  {
    this.lid2Tot = tmpVal;
  }

  public Long getLid2Tot()
  {
    return lid2Tot;
  }
  
  public void setLid2Compl(Long tmpVal)
  {
    this.lid2Compl = tmpVal;
  }

  public Long getLid2Compl()
  {
    return lid2Compl;
  }
  
  public void setLid3Tot(Long tmpVal)
  {
    this.lid3Tot = tmpVal;
  }

  public Long getLid3Tot()
  {
    return lid3Tot;
  }
  
  public void setLid3Compl(Long tmpVal)
  {
    this.lid3Compl = tmpVal;
  }

  public Long getLid3Compl()
  {
    return lid3Compl;
  }
  
    
  public void setCertifierType(Integer certifierType)
  {
    this.certifierType = certifierType;
  }

  public Integer getCertifierType()
  {
    return certifierType;
  }

}
