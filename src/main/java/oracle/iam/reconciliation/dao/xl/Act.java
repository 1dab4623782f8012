/*
 * Holds a record with many String, Long, Date and byte array fields behind plain getters and
 * setters, plus three child lists and a parent link. The add and remove methods keep both sides in
 * step: each changes this object's list and then sets or clears the back reference on the other
 * object. The parent link lives in an EclipseLink value holder, so getParentKey and setParentKey
 * read and write the holder's value rather than the field. Every constructor runs the no-argument
 * one, so the lists and holder exist before any add or parent call.
 */
package oracle.iam.reconciliation.dao.xl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * Entity class Act
 *
 */
public class Act implements Serializable
{

  /**
   * A fixed serialVersionUID keeps serialized instances readable across builds while the field
   * layout stays compatible; changing it makes previously serialized data fail to deserialize.
   */
  private static final long serialVersionUID = -8559627069027391893L;

  /**
   * Filled only through addToUsrCollection and emptied through removeFromUsrCollection; no getter
   * or setter exposes it.
   */
  private Collection usrCollection;

  private Collection orcCollection;

  /**
   * Created once by the constructor and never replaced; only the value inside it changes, through
   * setParentKey.
   */
  private ValueHolderInterface parentKey;

  /**
   * Child Act objects whose parent link points back to this one after addToActCollection.
   */
  private Collection actCollection;

  /**
   * A plain Long set only through setActKey, separate from the parent link kept in parentKey.
   */
  private Long actKey;

  private Long srpKey;

  private String actCustType;

  private String actStatus;

  private String actCustAcctNo;

  private String actCarrierCode;

  private String actCarrierCode1;

  private String actCarrierCode2;

  private String actBillId;

  private String actSic;

  private String actBizres;

  private String actOwnership;

  private String actResporgCode;

  private String actSalesCity;

  private String actCustCode;

  private String actCustCode1;

  private String actCustCode2;

  private String actName;

  private String actDivision;

  private String actBizGroup;

  private Date actLoaDate;

  private String actFedTaxId;

  private String actFinCntractId;

  private String actContractId;

  private String actRangep;

  private String actCicCode;

  private String actPicFeeWaiver;

  private String actHierarchy;

  private String actSalesChannel;

  private String actDisabled;

  private String actUpdateAd;

  private String actLdapPath;

  private Long actMaxUsers;

  private String actUpn;

  private String actBillingSysKey;

  private String billingSysName;

  private String actDisabledByParent;

  private Long actDataLevel;

  private Date actCreate;

  private Long actCreateby;

  private Date actUpdate;

  private Long actUpdateby;

  private String actNote;

  private byte[] actRowver;

  /**
   * constructor
   */
  public Act()
  {
    // Creates the collections and the parent holder; the named constructor calls it too.
    super();
    // Raw ArrayList keeps insertion order and allows repeats, so calling addToUsrCollection twice
    // with one Usr lists it twice.
    this.usrCollection = new ArrayList();
    this.orcCollection = new ArrayList();
    // A new holder has no value yet, so getParentKey returns null until setParentKey is called.
    this.parentKey = new ValueHolder();
    this.actCollection = new ArrayList();
  }

  /**
   * constructor
   */
  public Act(String actName)
  {
    // Delegates to the no-argument constructor so the collections and parentKey are created.
    this();
    // Only the name is set here; every other scalar field stays null.
    this.actName = actName;
  }

  /**
   * add to Collection
   */
  public void addToActCollection(Act anAct)
  {
    // No duplicate check: adding the same child twice lists it twice, while its parent is simply
    // set to this object again.
    actCollection.add(anAct);
    // Goes through the child's value holder, which every constructor creates.
    anAct.setParentKey(this);
  }

  /**
   * add to Collection
   */
  public void addToOrcCollection(Orc anOrc)
  {
    orcCollection.add(anOrc);
    // Passes this object to the Orc's setActKey, so the list entry and the Orc's side are set in
    // one call.
    anOrc.setActKey(this);
  }

  /**
   * add to Collection
   */
  public void addToUsrCollection(Usr anUsr)
  {
    usrCollection.add(anUsr);
    // Same pairing as for Orc: list entry first, then this object handed to the Usr's setActKey.
    anUsr.setActKey(this);
  }

  /**
   * get
   */
  public String getActBillId()
  {
    return actBillId;
  }

  /**
   * get
   */
  public String getActBillingSysKey()
  {
    return actBillingSysKey;
  }

  /**
   * get
   */
  public String getActBizGroup()
  {
    return actBizGroup;
  }

  /**
   * get
   */
  public String getActBizres()
  {
    return actBizres;
  }

  /**
   * get
   */
  public String getActCarrierCode()
  {
    return actCarrierCode;
  }

  /**
   * get
   */
  public String getActCarrierCode1()
  {
    return actCarrierCode1;
  }

  /**
   * get
   */
  public String getActCarrierCode2()
  {
    return actCarrierCode2;
  }

  /**
   * get
   */
  public String getActCicCode()
  {
    return actCicCode;
  }

  /**
   * get
   */
  public String getActContractId()
  {
    return actContractId;
  }

  /**
   * get
   */
  public Date getActCreate()
  {
    // Returns the stored Date itself, so a caller that changes it changes this object's value too.
    return actCreate;
  }

  /**
   * get
   */
  public Long getActCreateby()
  {
    return actCreateby;
  }

  /**
   * get
   */
  public String getActCustAcctNo()
  {
    return actCustAcctNo;
  }

  /**
   * get
   */
  public String getActCustCode()
  {
    return actCustCode;
  }

  /**
   * get
   */
  public String getActCustCode1()
  {
    return actCustCode1;
  }

  /**
   * get
   */
  public String getActCustCode2()
  {
    return actCustCode2;
  }

  /**
   * get
   */
  public String getActCustType()
  {
    return actCustType;
  }

  /**
   * get
   */
  public Long getActDataLevel()
  {
    return actDataLevel;
  }

  /**
   * get
   */
  public String getActDisabled()
  {
    return actDisabled;
  }

  /**
   * get
   */
  public String getActDisabledByParent()
  {
    return actDisabledByParent;
  }

  /**
   * get
   */
  public String getActDivision()
  {
    return actDivision;
  }

  /**
   * get
   */
  public String getActFedTaxId()
  {
    return actFedTaxId;
  }

  /**
   * get
   */
  public String getActFinCntractId()
  {
    return actFinCntractId;
  }

  /**
   * get
   */
  public String getActHierarchy()
  {
    return actHierarchy;
  }

  /**
   * get
   */
  public Long getActKey()
  {
    return actKey;
  }

  /**
   * get
   */
  public String getActLdapPath()
  {
    return actLdapPath;
  }

  /**
   * get
   */
  public Date getActLoaDate()
  {
    return actLoaDate;
  }

  /**
   * get
   */
  public Long getActMaxUsers()
  {
    return actMaxUsers;
  }

  /**
   * get
   */
  public String getActName()
  {
    return actName;
  }

  /**
   * get
   */
  public String getActNote()
  {
    return actNote;
  }

  /**
   * get
   */
  public String getActOwnership()
  {
    return actOwnership;
  }

  /**
   * get
   */
  public String getActPicFeeWaiver()
  {
    return actPicFeeWaiver;
  }

  /**
   * get
   */
  public String getActRangep()
  {
    return actRangep;
  }

  /**
   * get
   */
  public String getActResporgCode()
  {
    return actResporgCode;
  }

  /**
   * get
   */
  public byte[] getActRowver()
  {
    // Returns the stored array itself, not a copy, so changes to it by a caller show in this
    // object.
    return actRowver;
  }

  /**
   * get
   */
  public String getActSalesChannel()
  {
    return actSalesChannel;
  }

  /**
   * get
   */
  public String getActSalesCity()
  {
    return actSalesCity;
  }

  /**
   * get
   */
  public String getActSic()
  {
    return actSic;
  }

  /**
   * get
   */
  public String getActStatus()
  {
    return actStatus;
  }

  /**
   * get
   */
  public Date getActUpdate()
  {
    return actUpdate;
  }

  /**
   * get
   */
  public String getActUpdateAd()
  {
    return actUpdateAd;
  }

  /**
   * get
   */
  public Long getActUpdateby()
  {
    return actUpdateby;
  }

  /**
   * get
   */
  public String getActUpn()
  {
    return actUpn;
  }

  /**
   * get
   */
  public String getBillingSysName()
  {
    return billingSysName;
  }

  /**
   * get
   */
  public Act getParentKey()
  {
    // The holder only ever receives an Act or null through setParentKey, so the cast succeeds, and
    // a child never added to a parent gives null.
    return (Act)this.parentKey.getValue();
  }

  /**
   * get
   */
  public Long getSrpKey()
  {
    return srpKey;
  }

  /**
   * remove from Collection
   */
  public void removeFromActCollection(Act anAct)
  {
    // ArrayList.remove drops only the first matching entry; with the duplicate above, one copy
    // stays listed while the parent is cleared.
    actCollection.remove(anAct);
    // The parent is cleared whether or not anAct was in the list, since the result of remove is
    // not checked.
    anAct.setParentKey(null);
  }

  /**
   * remove from Collection
   */
  public void removeFromOrcCollection(Orc anOrc)
  {
    orcCollection.remove(anOrc);
    // Passes null to the Orc's setActKey even when the Orc was not in the list.
    anOrc.setActKey(null);
  }

  /**
   * remove from Collection
   */
  public void removeFromUsrCollection(Usr anUsr)
  {
    usrCollection.remove(anUsr);
    // Passes null to the Usr's setActKey even when the Usr was not in the list.
    anUsr.setActKey(null);
  }

  /**
   * set
   */
  public void setActBillId(String actBillId)
  {
    this.actBillId = actBillId;
  }

  /**
   * set
   */
  public void setActBillingSysKey(String actBillingSysKey)
  {
    this.actBillingSysKey = actBillingSysKey;
  }

  /**
   * set
   */
  public void setActBizGroup(String actBizGroup)
  {
    this.actBizGroup = actBizGroup;
  }

  /**
   * set
   */
  public void setActBizres(String actBizres)
  {
    this.actBizres = actBizres;
  }

  /**
   * set
   */
  public void setActCarrierCode(String actCarrierCode)
  {
    this.actCarrierCode = actCarrierCode;
  }

  /**
   * set
   */
  public void setActCarrierCode1(String actCarrierCode1)
  {
    this.actCarrierCode1 = actCarrierCode1;
  }

  /**
   * set
   */
  public void setActCarrierCode2(String actCarrierCode2)
  {
    this.actCarrierCode2 = actCarrierCode2;
  }

  /**
   * set
   */
  public void setActCicCode(String actCicCode)
  {
    this.actCicCode = actCicCode;
  }

  /**
   * set
   */
  public void setActContractId(String actContractId)
  {
    this.actContractId = actContractId;
  }

  /**
   * set
   */
  public void setActCreate(Date actCreate)
  {
    this.actCreate = actCreate;
  }

  /**
   * set
   */
  public void setActCreateby(Long actCreateby)
  {
    this.actCreateby = actCreateby;
  }

  /**
   * set
   */
  public void setActCustAcctNo(String actCustAcctNo)
  {
    this.actCustAcctNo = actCustAcctNo;
  }

  /**
   * set
   */
  public void setActCustCode(String actCustCode)
  {
    this.actCustCode = actCustCode;
  }

  /**
   * set
   */
  public void setActCustCode1(String actCustCode1)
  {
    this.actCustCode1 = actCustCode1;
  }

  /**
   * set
   */
  public void setActCustCode2(String actCustCode2)
  {
    this.actCustCode2 = actCustCode2;
  }

  /**
   * set
   */
  public void setActCustType(String actCustType)
  {
    this.actCustType = actCustType;
  }

  /**
   * set
   */
  public void setActDataLevel(Long actDataLevel)
  {
    this.actDataLevel = actDataLevel;
  }

  /**
   * set
   */
  public void setActDisabled(String actDisabled)
  {
    this.actDisabled = actDisabled;
  }

  /**
   * set
   */
  public void setActDisabledByParent(String actDisabledByParent)
  {
    this.actDisabledByParent = actDisabledByParent;
  }

  /**
   * set
   */
  public void setActDivision(String actDivision)
  {
    this.actDivision = actDivision;
  }

  /**
   * set
   */
  public void setActFedTaxId(String actFedTaxId)
  {
    this.actFedTaxId = actFedTaxId;
  }

  /**
   * set
   */
  public void setActFinCntractId(String actFinCntractId)
  {
    this.actFinCntractId = actFinCntractId;
  }

  /**
   * set
   */
  public void setActHierarchy(String actHierarchy)
  {
    this.actHierarchy = actHierarchy;
  }

  /**
   * set
   */
  public void setActKey(Long actKey)
  {
    // Sets only this Long; it does not touch the lists or the Orc and Usr links.
    this.actKey = actKey;
  }

  /**
   * set
   */
  public void setActLdapPath(String actLdapPath)
  {
    this.actLdapPath = actLdapPath;
  }

  /**
   * set
   */
  public void setActLoaDate(Date actLoaDate)
  {
    this.actLoaDate = actLoaDate;
  }

  /**
   * set
   */
  public void setActMaxUsers(Long actMaxUsers)
  {
    this.actMaxUsers = actMaxUsers;
  }

  /**
   * set
   */
  public void setActName(String actName)
  {
    this.actName = actName;
  }

  /**
   * set
   */
  public void setActNote(String actNote)
  {
    this.actNote = actNote;
  }

  /**
   * set
   */
  public void setActOwnership(String actOwnership)
  {
    this.actOwnership = actOwnership;
  }

  /**
   * set
   */
  public void setActPicFeeWaiver(String actPicFeeWaiver)
  {
    this.actPicFeeWaiver = actPicFeeWaiver;
  }

  /**
   * set
   */
  public void setActRangep(String actRangep)
  {
    this.actRangep = actRangep;
  }

  /**
   * set
   */
  public void setActResporgCode(String actResporgCode)
  {
    this.actResporgCode = actResporgCode;
  }

  /**
   * set
   */
  public void setActRowver(byte[] actRowver)
  {
    this.actRowver = actRowver;
  }

  /**
   * set
   */
  public void setActSalesChannel(String actSalesChannel)
  {
    this.actSalesChannel = actSalesChannel;
  }

  /**
   * set
   */
  public void setActSalesCity(String actSalesCity)
  {
    this.actSalesCity = actSalesCity;
  }

  /**
   * set
   */
  public void setActSic(String actSic)
  {
    this.actSic = actSic;
  }

  /**
   * set
   */
  public void setActStatus(String actStatus)
  {
    this.actStatus = actStatus;
  }

  /**
   * set
   */
  public void setActUpdate(Date actUpdate)
  {
    this.actUpdate = actUpdate;
  }

  /**
   * set
   */
  public void setActUpdateAd(String actUpdateAd)
  {
    this.actUpdateAd = actUpdateAd;
  }

  /**
   * set
   */
  public void setActUpdateby(Long actUpdateby)
  {
    this.actUpdateby = actUpdateby;
  }

  /**
   * set
   */
  public void setActUpn(String actUpn)
  {
    this.actUpn = actUpn;
  }

  /**
   * set
   */
  public void setBillingSysName(String billingSysName)
  {
    this.billingSysName = billingSysName;
  }

  /**
   * set
   */
  public void setParentKey(Act parentKey)
  {
    // Writes into the existing holder instead of replacing it, so the holder made in the
    // constructor lasts for the object's life.
    this.parentKey.setValue(parentKey);
  }

  /**
   * set
   */
  public void setSrpKey(Long srpKey)
  {
    this.srpKey = srpKey;
  }
}
