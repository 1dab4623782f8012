/*
 * Creates process instance rows (orc) for a package tree, ordered for an organization, a user or
 * an existing order. Each public entry point normalizes its keys, rejects a tree that has a leaf
 * with neither child packages nor tasks, finds the order key and calls createOrder. createOrder
 * walks the pkh hierarchy depth first: a package with children gets an ORC with no task
 * definition, and a leaf gets one bound to its tos row. The setters fill state that
 * createProcessORC copies onto every ORC made in later calls, so they must be called before
 * ordering. For leaves, the linked OI row gets the new orc_key, and a Pending ORC whose form has
 * every required value is passed to autoDOBSave.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcOIIntf;
import com.selmedor.xl.dataobj.tcOIO;
import com.selmedor.xl.dataobj.tcOIU;
import com.selmedor.xl.dataobj.tcORC;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.schedule.jms.messageproducer.ProvProcessOfflineMessageProducer;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import oracle.iam.provisioning.vo.Account;

public class tcOrderPackages
{
  private static Logger logger = Logger.getLogger("Xellerate.Server");
  private tcDataProvider ioDataBase;
  private tcOrbServerObject ioCreator;
  /**
   * Set by orderPackageForUser or setUsrKey and written as usr_key on every ORC created
   * afterwards, including every child ORC.
   */
  private String isUsrKey;
  /**
   * Only the top-level ORC of each order receives this key; createOrder passes null to its
   * recursive calls.
   */
  private String isOrcTosInstanceKey;
  private boolean ibOrdByPol = false;
  private boolean ibAddDataTask = false;
  private boolean ibAddFormTask = false;
  /**
   * When true, each leaf ORC is linked to the OI row and then returned without the form check or
   * autoDOBSave.
   */
  private boolean ibReconciliationEvent = false;
  /**
   * -1 means unset; createProcessORC writes orc_target only for values of 0 or more.
   */
  private int inOrcTarget = -1;
  /**
   * Its runtime type picks the branches: a tcOIU gets the audited oiu update, account
   * prepopulation and the policy key, and a tcOIO only gets the oio update.
   */
  private tcOIIntf ioOIObj = null;
  private String isReqKey = null;
  private String isnewRequestKey = null;
  /**
   * When set together with a tcOIU, prepopulation and the auto save take the account path instead
   * of the tos_auto_prepop flag.
   */
  private Account account = null;
  
  public tcOrderPackages(tcDataProvider DataBase, tcOrbServerObject Creator)
  {
    this.ioDataBase = DataBase;
    this.ioCreator = Creator;
  }
  
  public void useOrcTosInstanceKey(String psOrcTosInstanceKey)
  {
    // A null or blank key is ignored, so any key set earlier stays in place.
    if ((psOrcTosInstanceKey == null) || (psOrcTosInstanceKey.trim().equals(""))) {
      return;
    }
    this.isOrcTosInstanceKey = psOrcTosInstanceKey;
  }
  
  public String orderPackageForOrganization(String actKey, String pkgKey)
    throws Exception
  {
    // Normalizing both keys first makes a non-numeric key fail with NumberFormatException before
    // any SQL text is built from it.
    actKey = toNumericKey(actKey);
    pkgKey = toNumericKey(pkgKey);
    tcDataSet tcdataset = new tcDataSet();
    tcdataset.setQuery(this.ioDataBase, "select pkg_name from pkg where pkg_key=" + pkgKey);
    tcdataset.executeQuery();
    tcdataset.getString("pkg_name");
    
    // The vector holds the name of the first leaf package with no tasks, so an empty vector means
    // the whole tree can be ordered.
    Vector emptyPkg = checkProcessHierarchy(pkgKey);
    if (!emptyPkg.isEmpty())
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOrderPackages/orderPackageForOrganization", "The process " + pkgKey + " cannot be requested as it is not well formed."));
      throw new Exception("The process " + pkgKey + " cannot be requested as it is not well formed.");
    }
    tcdataset = new tcDataSet();
    tcdataset.setQuery(this.ioDataBase, "select ord_key from ord where act_key=" + actKey);
    tcdataset.executeQuery();
    String ordKey = tcdataset.getString("ord_key");
    
    // A top-level order: no parent ORC, required flag 0 and no pkh key; with no package instance
    // given, createProcessORC points the new ORC's package instance at itself.
    return createOrder(ordKey, pkgKey, null, 0, null, null, this.isOrcTosInstanceKey);
  }
  
  public String orderPackageForUser(String usrKey, String pkgKey)
    throws Exception
  {
    usrKey = toNumericKey(usrKey);
    pkgKey = toNumericKey(pkgKey);
    this.isUsrKey = usrKey;
    
    Vector emptyPkg = checkProcessHierarchy(pkgKey);
    if (!emptyPkg.isEmpty())
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOrderPackages/orderPackageForUser", "The process " + pkgKey + " cannot be requested as it is not well formed."));
      throw new Exception("The process " + pkgKey + " cannot be requested as it is not well formed.");
    }
    tcDataSet tcdataset = new tcDataSet();
    // Finds the user's own ORC under the package named 'User'; its order becomes the order for the
    // new tree, and its orc_key becomes the parent of the top ORC.
    String msOrcQry = "select ord_key, orc_key from orc orc, pkg pkg where orc.pkg_key = pkg.pkg_key and pkg.pkg_name='User' and orc.usr_key=" + usrKey + "";
    
    tcdataset.setQuery(this.ioDataBase, msOrcQry);
    tcdataset.executeQuery();
    String ordKey = tcdataset.getString("ord_key");
    String usrOrcKey = tcdataset.getString("orc_key");
    
    return createOrder(ordKey, pkgKey, usrOrcKey, 0, null, null, this.isOrcTosInstanceKey);
  }
  
  public String orderPackageForOrder(String ordKey, String pkgKey)
    throws Exception
  {
    // Only pkgKey is normalized here; ordKey goes into createOrder as given.
    pkgKey = toNumericKey(pkgKey);
    tcDataSet tcdataset = new tcDataSet();
    tcdataset.setQuery(this.ioDataBase, "select pkg_order_for_user from pkg where pkg_key=" + pkgKey + "");
    tcdataset.executeQuery();
    String ordForUser = tcdataset.getString("pkg_order_for_user");
    // A value of "1" marks a package that may only be ordered for a user, so it is refused for an
    // order.
    if (ordForUser.equals("1"))
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOrderPackages/orderPackageForOrder", "The process " + pkgKey + " cannot be requested for an organization"));
      throw new Exception("The process " + pkgKey + " cannot be requested for an organization");
    }
    Vector emptyPkg = checkProcessHierarchy(pkgKey);
    if (!emptyPkg.isEmpty())
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOrderPackages/orderPackageForOrder", "The process " + pkgKey + " cannot be requested as it is not well formed."));
      throw new Exception("The process " + pkgKey + " cannot be requested as it is not well formed.");
    }
    return createOrder(ordKey, pkgKey, null, 0, null, null, this.isOrcTosInstanceKey);
  }
  
  /**
   * Trims, parses as a long and prints again, so " 007 " becomes "7"; a null key throws
   * NullPointerException and "abc" throws NumberFormatException.
   */
  private static String toNumericKey(String psKey)
  {
    return Long.toString(Long.parseLong(psKey.trim()));
  }
  
  /**
   * Depth first. A package with children is not itself checked for tasks; only leaves are, and a
   * leaf with no tos rows is reported by name. For example, if A has child B and B has neither
   * children nor tasks, the result is ["B"]. Unlike createOrder, this also visits conditional
   * children.
   */
  private Vector checkProcessHierarchy(String psPkgKey)
    throws Exception
  {
    Vector emptyPkgList = new Vector();
    
    tcDataSet tcdataset = new tcDataSet();
    tcdataset.setQuery(this.ioDataBase, "select PKH_CHILD_PKG_KEY from pkh pkh  where pkh.pkg_key=" + psPkgKey + "");
    tcdataset.executeQuery();
    if (tcdataset.getRowCount() == 0)
    {
      tcdataset = new tcDataSet();
      tcdataset.setQuery(this.ioDataBase, "select tos_key from tos tos  where tos.pkg_key=" + psPkgKey + "");
      tcdataset.executeQuery();
      if (tcdataset.getRowCount() == 0)
      {
        tcdataset = new tcDataSet();
        tcdataset.setQuery(this.ioDataBase, "select pkg_name from pkg pkg  where pkg.pkg_key=" + psPkgKey + "");
        tcdataset.executeQuery();
        emptyPkgList.addElement(tcdataset.getString("pkg_name"));
      }
    }
    else
    {
      for (int i = 0; i < tcdataset.getRowCount(); i++)
      {
        tcdataset.goToRow(i);
        Vector res = checkProcessHierarchy(tcdataset.getString("PKH_CHILD_PKG_KEY"));
        if (!res.isEmpty()) {
          // Stops at the first malformed subtree, so at most one name is ever returned.
          return res;
        }
      }
    }
    return emptyPkgList;
  }
  
  private String createOrder(String psOrdKey, String psPkgKey, String psParentORCKey, int psOrcReqd, String psPkhKey, String psPkgInstance, String psOrcTosInstanceKey) throws Exception
  {
    new tcDataSet();
    tcDataSet childPkgDataSet = new tcDataSet();
    tcDataSet tosDataSet = new tcDataSet();
    new tcDataSet();
    // Conditional children (pkh_conditional = 1) are left out, and the rest are created in
    // pkh_sequence order.
    childPkgDataSet.setQuery(this.ioDataBase, "select PKH_KEY, PKH_CHILD_PKG_KEY, PKH_REQUIRED_COMPLETE from pkh pkh  where pkh.pkg_key=" + psPkgKey + " and (pkh.pkh_conditional is null or pkh.pkh_conditional !=1) " + " order by pkh.pkh_sequence");
    

    childPkgDataSet.executeQuery();
    if (childPkgDataSet.getRowCount() > 0)
    {
      // The parent's ORC is saved before its children so that its key can be their orc_parent_key
      // and orc_package_instance_key.
      String psOrcKey = createProcessORC(psPkgKey, psOrdKey, null, psParentORCKey, psOrcReqd, psPkhKey, psPkgInstance, psOrcTosInstanceKey);
      for (int j = 0; j < childPkgDataSet.getRowCount(); j++)
      {
        childPkgDataSet.goToRow(j);
        String child_pkh_key = childPkgDataSet.getString("PKH_KEY");
        String child_pkg_key = childPkgDataSet.getString("PKH_CHILD_PKG_KEY");
        int child_pkg_reqd = childPkgDataSet.getInt("PKH_REQUIRED_COMPLETE");
        // Each child gets its own pkh key and required-complete flag, and a null tos instance key.
        // The child's returned ORC key is not needed because the child rows already point at this
        // ORC.
        createOrder(psOrdKey, child_pkg_key, psOrcKey, child_pkg_reqd, child_pkh_key, psOrcKey, null);
      }
      return psOrcKey;
    }
    String psOrcKey = null;
    // Packages named 'Organization Code' are excluded by this join.
    tosDataSet.setQuery(this.ioDataBase, "select tos.tos_key, tos.tos_autosave, pkg.pkg_name from tos tos, pkg pkg where tos.pkg_key=" + psPkgKey + " and tos.pkg_key=pkg.pkg_key and pkg.pkg_name!='Organization Code'");
    
    tosDataSet.executeQuery();
    
    String psTosKey = tosDataSet.getString("tos_key");
    psOrcKey = createProcessORC(psPkgKey, psOrdKey, psTosKey, psParentORCKey, psOrcReqd, psPkhKey, psPkgInstance, psOrcTosInstanceKey);
    
    AuditEngine engine = AuditEngine.getAuditEngine(this.ioDataBase);
    tcDataSet tmpDataset = new tcDataSet();
    // The OI row is reloaded by key to get its current rowver before orc_key is written. For
    // tcOIU, the save runs under a "Manual" audit reason that is tagged with the numeric id of the
    // current database user.
    if ((this.ioOIObj instanceof tcOIU))
    {
      tmpDataset.setQuery(this.ioDataBase, "select oiu_key, oiu_rowver from oiu where oiu_key=" + ((tcDataObj)this.ioOIObj).getSqlText("oiu_key"));
      
      tmpDataset.executeQuery();
      tcOIU moOIU = new tcOIU(this.ioCreator, tmpDataset.getString("oiu_key"), tmpDataset.getByteArray("oiu_rowver"));
      
      moOIU.setString("orc_key", psOrcKey);
      engine.pushReason("Manual", Long.parseLong(this.ioDataBase.getUser()));
      moOIU.save();
      engine.popReason();
    }
    else if ((this.ioOIObj instanceof tcOIO))
    {
      tmpDataset.setQuery(this.ioDataBase, "select oio_key, oio_rowver from oio where oio_key=" + ((tcDataObj)this.ioOIObj).getSqlText("oio_key"));
      
      tmpDataset.executeQuery();
      tcOIO moOIO = new tcOIO(this.ioCreator, tmpDataset.getString("oio_key"), tmpDataset.getByteArray("oio_rowver"));
      
      moOIO.setString("orc_key", psOrcKey);
      moOIO.save();
    }
    // Reconciliation ORCs stop here, after the OI link, without form checks or autoDOBSave.
    if (this.ibReconciliationEvent) {
      return psOrcKey;
    }
    tosDataSet.getString("tos_autosave");
    
    boolean hasProcessForm = false;
    boolean hasEmptyReqFields = false;
    boolean hasPasswdFieldOnForm = false;
    tcDataSetData processFormData = null;
    
    String tmpQry = "select sdk.sdk_key, sdk.sdk_name from tos, sdk where tos.sdk_key = sdk.sdk_key and tos.tos_key=" + psTosKey;
    
    tcDataSet tmpDataSet = new tcDataSet();
    tmpDataSet.setQuery(this.ioDataBase, tmpQry);
    tmpDataSet.executeQuery();
    // A non-null sdk_key means the task definition has a process form, whose data is built and
    // checked for required values.
    if (!tmpDataSet.isNull("sdk_key"))
    {
      hasProcessForm = true;
      String msProcessTableKey = tmpDataSet.getString("sdk_key");
      String msProcessTableName = tmpDataSet.getString("sdk_name");
      
      processFormData = computeProcessFormData(psOrcKey, psTosKey, msProcessTableKey, msProcessTableName);
      
      hasEmptyReqFields = hasEmptyRequiredFields(msProcessTableKey, new tcDataSet(processFormData));
    }
    
    // Equivalent to "no form, or a form with no empty required field": only an empty required
    // field blocks the auto save.
    if (((hasProcessForm) && (!hasEmptyReqFields)) || (!hasProcessForm))
    {
      String qry = "select orc_status, sta_bucket, orc_rowver from orc orc, sta sta where orc.orc_status=sta.sta_status and orc.orc_key=" + psOrcKey + "";
      
      tcDataSet moDs = new tcDataSet();
      moDs.setQuery(this.ioDataBase, qry);
      moDs.executeQuery();
      
      String msOrcStatus = moDs.getString("sta_bucket");
      // Only an ORC whose status maps to the Pending bucket is saved again; any other status
      // returns the key unchanged.
      if (msOrcStatus.equalsIgnoreCase("Pending"))
      {
        byte[] bacOrcRowver = moDs.getByteArray("orc_rowver");
        tcORC moOrc = new tcORC(this.ioCreator, psOrcKey, "", "", "", bacOrcRowver);
        if (this.ioOIObj != null) {
          moOrc.setOIObj(this.ioOIObj);
        }
        // With an account, autoDOBSave gets the form data twice, once before and once after the
        // account is attached to the ORC.
        if (((this.ioOIObj instanceof tcOIU)) && (!tmpDataSet.isNull("sdk_key")))
        {
          if (this.account != null)
          {
            moOrc.autoDOBSave(processFormData);
            
            moOrc.setAccount(this.account);
            
            moOrc.autoDOBSave(processFormData);
          }
          else
          {
            // Without an account, the form data is passed only when the task definition's
            // tos_auto_prepop is "1"; otherwise the no-argument save is used.
            String msQuery = "select tos.tos_auto_prepop from tos tos where tos.tos_key=" + psTosKey;
            
            tcDataSet moDataSet = new tcDataSet();
            moDataSet.setQuery(this.ioDataBase, msQuery);
            moDataSet.executeQuery();
            if ((!tmpDataSet.isNull("sdk_key")) && (moDataSet.getString("tos_auto_prepop").trim().equals("1"))) {
              moOrc.autoDOBSave(processFormData);
            } else {
              moOrc.autoDOBSave();
            }
          }
        }
        else {
          moOrc.autoDOBSave();
        }
      }
    }
    return psOrcKey;
  }
  
  /**
   * A null key with an empty rowver gives a new ORC row. All instance settings are applied before
   * the single save, and the row is then reopened to set its package instance key when none was
   * passed.
   */
  private String createProcessORC(String psPkgKey, String psOrdKey, String psTosKey, String psParentORCKey, int psOrcReqd, String psPkhKey, String psPkgInstance, String psOrcTosInstanceKey)
    throws Exception
  {
    tcORC tcorc = new tcORC(this.ioCreator, null, psOrdKey, psTosKey, psPkgKey, new byte[0]);
    if (psParentORCKey != null) {
      tcorc.setString("orc_parent_key", psParentORCKey);
    }
    if (psPkhKey != null) {
      tcorc.setString("pkh_key", psPkhKey);
    }
    if (this.isUsrKey != null) {
      tcorc.setString("usr_key", this.isUsrKey);
    }
    if (psOrcTosInstanceKey != null) {
      tcorc.setString("orc_tos_instance_key", psOrcTosInstanceKey);
    }
    if (this.ibOrdByPol) {
      tcorc.setString("orc_orderby_policy", "1");
    }
    if (this.ibAddDataTask) {
      tcorc.addDataTask(true);
    }
    if (this.ibAddFormTask) {
      tcorc.addFormTask(true);
    }
    if (this.ibReconciliationEvent) {
      tcorc.setReconciliationEvent(true);
    }
    if ((this.isReqKey != null) && (!this.isReqKey.trim().equals(""))) {
      tcorc.setString("req_key", this.isReqKey);
    }
    if ((this.isnewRequestKey != null) && (!this.isnewRequestKey.trim().equals(""))) {
      tcorc.setString("request_key", this.isnewRequestKey);
    }
    tcorc.setInt("orc_required_complete", psOrcReqd);
    if (psPkgInstance != null) {
      tcorc.setString("orc_package_instance_key", psPkgInstance);
    }
    if (this.inOrcTarget >= 0) {
      tcorc.setInt("orc_target", this.inOrcTarget);
    }
    if (this.ioOIObj != null) {
      tcorc.setOIObj(this.ioOIObj);
    }
    tcorc.save();
    String msOrcKey = tcorc.getString("orc_key");
    // The key is read first and checked afterwards; a null key after save aborts the whole order
    // with "ORC was not saved".
    if (tcorc.isNull("orc_key")) {
      throw new Exception("ORC was not saved");
    }
    // With no package instance passed in, the ORC becomes its own package instance. Children
    // created by createOrder get their immediate parent's ORC key instead.
    if (psPkgInstance == null)
    {
      tcORC moOrc = new tcORC(this.ioCreator, msOrcKey, null, null, null, null);
      moOrc.setString("orc_package_instance_key", msOrcKey);
      moOrc.save();
    }
    return msOrcKey;
  }
  
  public void setUsrKey(String psUsrKey)
  {
    this.isUsrKey = psUsrKey;
  }
  
  public void setOrcTarget(int pnOrcTarget)
  {
    this.inOrcTarget = pnOrcTarget;
  }
  
  public void setOIReference(tcOIIntf poOIObj)
  {
    this.ioOIObj = poOIObj;
  }
  
  public void setOrderedByPolicy(boolean pbOrdByPol)
  {
    this.ibOrdByPol = pbOrdByPol;
  }
  
  public void setReconciliationEvent(boolean pbReconEvent)
  {
    this.ibReconciliationEvent = pbReconEvent;
  }
  
  public void setRequestKey(String psReqKey)
  {
    this.isReqKey = psReqKey;
  }
  
  public void setNewRequestKey(String psReqKey)
  {
    this.isnewRequestKey = psReqKey;
  }
  
  /**
   * Sets the flag that makes createProcessORC call addDataTask(true) on each new ORC.
   */
  public void addObjectFormTask(boolean pbAddObjectTask)
  {
    this.ibAddDataTask = pbAddObjectTask;
  }
  
  /**
   * Sets the flag that makes createProcessORC call addFormTask(true) on each new ORC.
   */
  public void addUserManagementFormTask(boolean pbAddUserManagementTask)
  {
    this.ibAddFormTask = pbAddUserManagementTask;
  }
  
  /**
   * Required fields come from a cached query keyed by "SDK.RequiredFields." plus the form key:
   * active-version columns whose Required property is true, compared case-insensitively. A field
   * counts as empty when it is null or blank after trim. Labels go into a HashSet, so a repeated
   * label is listed once and the log order is not fixed.
   */
  private boolean hasEmptyRequiredFields(String psSdkKey, tcDataSet frmDataSet)
    throws Exception
  {
    tcDataSet moSdcSdpDs = CacheUtil.getSetCachedQuery(this.ioDataBase, "select sdc_name, sdc_label from sdc sdc, sdk sdk,sdp sdp where sdc.sdc_key=sdp.sdc_key and sdk.sdk_key=sdc.sdk_key and sdc.sdk_key=" + psSdkKey + " and sdk.sdk_active_version = sdc.sdc_version" + " and sdp.sdp_property_name='" + "Required" + "'" + " and UPPER(sdp.sdp_property_value)='" + "true".toUpperCase() + "'", "SDK.RequiredFields." + psSdkKey, "FormDefinition");
    
    // A form with no required fields can never block the auto save.
    if (moSdcSdpDs.isEmpty()) {
      return false;
    }
    HashSet moNames = new HashSet();
    String msSdcName = "";
    String msSdcLabel = "";
    String msSdcValue = "";
    for (int mnRow = 0; mnRow < moSdcSdpDs.getRowCount(); mnRow++)
    {
      moSdcSdpDs.goToRow(mnRow);
      msSdcName = moSdcSdpDs.getString("sdc_name");
      msSdcLabel = moSdcSdpDs.getString("sdc_label");
      if (frmDataSet.isNull(msSdcName))
      {
        moNames.add(msSdcLabel);
      }
      else
      {
        msSdcValue = frmDataSet.getString(msSdcName);
        if ((msSdcValue == null) || (msSdcValue.trim().equals(""))) {
          moNames.add(msSdcLabel);
        }
      }
    }
    if (!moNames.isEmpty())
    {
      StringBuffer msErrBuff = new StringBuffer();
      msErrBuff.append("The following required fields have not been given values:");
      Object[] maoNames = moNames.toArray();
      for (int mnIndex = 0; mnIndex < maoNames.length; mnIndex++)
      {
        if (mnIndex > 0) {
          msErrBuff.append(", ");
        }
        msErrBuff.append(maoNames[mnIndex]);
      }
      logger.info("/***********************************/");
      logger.info(msErrBuff.toString());
      logger.info("/***********************************/");
      
      return true;
    }
    return false;
  }
  

  /**
   * Returns true only when the form's active version has a column matching '%_PASSWORD' and the
   * package's object has an rpw row. Because '_' matches any one character in LIKE, a name such as
   * XPASSWORD also matches. The three false branches cover every other pair of row counts.
   */
  private boolean hasPwdField(String psSdkKey, tcDataSet frmDataSet, String psPkgKey)
    throws Exception
  {
    tcDataSet moSdcSdpDs = new tcDataSet();
    String msQuery = "select sdc_name,sdc_label from sdc sdc,sdk sdk where sdk.sdk_key=sdc.sdk_key and sdc.sdk_key=" + psSdkKey + " and sdk.sdk_active_version = sdc.sdc_version " + " and sdc.sdc_name like '%_PASSWORD'";
    
    moSdcSdpDs.setQuery(this.ioDataBase, msQuery);
    moSdcSdpDs.executeQuery();
    
    String tmpQry = "select rpw.obj_key from rpw , pkg where rpw.obj_key = pkg.obj_key and pkg.pkg_key=" + psPkgKey;
    
    tcDataSet tmpDataSet = new tcDataSet();
    tmpDataSet.setQuery(this.ioDataBase, tmpQry);
    tmpDataSet.executeQuery();
    if ((moSdcSdpDs.getRowCount() != 0) && (tmpDataSet.getRowCount() == 0)) {
      return false;
    }
    if ((moSdcSdpDs.getRowCount() == 0) && (tmpDataSet.getRowCount() != 0)) {
      return false;
    }
    if ((moSdcSdpDs.getRowCount() == 0) && (tmpDataSet.getRowCount() == 0)) {
      return false;
    }
    return true;
  }
  
  /**
   * Reads the form rows stored for this ORC and returns them, either as they are or after
   * prepopulation. The account path wins over the tos_auto_prepop flag and the policy key.
   */
  private tcDataSetData computeProcessFormData(String psProcessInstanceKey, String psProcessDefnKey, String psProcessTableKey, String psProcessTableName)
    throws tcDataSetException
  {
    new String();
    tcDataSet moProcessFormDataSet = new tcDataSet();
    tcDataSet moDataSet = new tcDataSet();
    String msUserKey;
    if ((this.ioOIObj instanceof tcOIU)) {
      msUserKey = ((tcDataObj)this.ioOIObj).getString("usr_key");
    } else {
      msUserKey = "";
    }
    // ioOIObj is cast without a null check, so createOrder needs an OI object whenever the task
    // definition has a process form.
    String msObjInstKey = ((tcDataObj)this.ioOIObj).getString(
      "obi_key");
    
    // The form table name comes from sdk_name and the ORC key is numeric text from
    // createProcessORC.
    String msQuery = "select * from " + psProcessTableName + " where orc_key=" + psProcessInstanceKey;
    
    moProcessFormDataSet.setQuery(this.ioDataBase, msQuery);
    moProcessFormDataSet.executeQuery();
    
    moProcessFormDataSet.insertRow();
    moProcessFormDataSet.deleteRow();
    new tcDefaultDataUtil(this.ioDataBase, moProcessFormDataSet, psProcessDefnKey, null, psProcessInstanceKey, msUserKey);
    
    msQuery = "select tos.tos_auto_prepop from tos tos where tos.tos_key=" + psProcessDefnKey;
    
    moDataSet.setQuery(this.ioDataBase, msQuery);
    moDataSet.executeQuery();
    // The account path needs both an account and a user OI object; it sets ORC_KEY and
    // prepopulates for that resource instance and account.
    if ((this.account != null) && ((this.ioOIObj instanceof tcOIU)))
    {
      moProcessFormDataSet.setString("ORC_KEY", psProcessInstanceKey);
      tcPrePopulateUtility moPrePopUtility = new tcPrePopulateUtility(this.ioCreator);
      moPrePopUtility.setResoruceInstanceKey(msObjInstKey);
      moPrePopUtility.setAccount(this.account);
      return moPrePopUtility.prePopulate(psProcessTableKey, psProcessInstanceKey, moProcessFormDataSet.getDataSetData());
    }
    // An instance an access policy gives takes the values the policy sets for the form.
    String msPolKey = (this.ioOIObj instanceof tcOIU) ? ((tcDataObj)this.ioOIObj).getString("pol_key") : "";
    // For a tcOIU, a non-empty pol_key forces prepopulation even when tos_auto_prepop is not "1",
    // and the policy key is handed to the utility.
    if (moDataSet.getString("tos_auto_prepop").trim().equals("1") || !msPolKey.equals(""))
    {
      moProcessFormDataSet.setString("ORC_KEY", psProcessInstanceKey);
      tcPrePopulateUtility moPrePopUtility = new tcPrePopulateUtility(this.ioCreator);
      moPrePopUtility.setResoruceInstanceKey(msObjInstKey);
      moPrePopUtility.setPolicyKey(msPolKey);
      return moPrePopUtility.prePopulate(psProcessTableKey, psProcessInstanceKey, moProcessFormDataSet.getDataSetData());
    }
    // With no prepopulation, the stored form rows are returned unchanged.
    return moProcessFormDataSet.getDataSetData();
  }
  
  /**
   * Inserts an ops row with delay 0, failed 0 and action "Provision", then sends a JMS message
   * carrying the new ops key. Any exception is logged and gives false, so the caller sees failure
   * only through the return value.
   */
  private boolean submitMessagetoProcessOfflineQueue(String orcID, String usrKey, String objKey)
  {
    boolean retcode = false;
    HashMap messageData = new HashMap();
    messageData.put("processId", orcID);
    messageData.put("provUserKey", usrKey);
    messageData.put("resourceKey", objKey);
    messageData.put("action", "provision");
    if ((this.isReqKey != null) && (!this.isReqKey.trim().equals("")))
    {
      messageData.put("request", this.isReqKey);
    }
    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    String query = "insert into ops (ops_key, orc_key, identifier, obj_key, request_key, delay, failed, action, create_date, update_date) values (?,?,?,?,?,?,?,?,?,?)";
    PreparedStatementUtil pstmt = new PreparedStatementUtil();
    pstmt.setStatement(this.ioDataBase, query);
    pstmt.setPrimaryKey(1, "ops_key");
    pstmt.setString(2, orcID);
    pstmt.setString(3, usrKey);
    pstmt.setString(4, objKey);
    pstmt.setString(5, this.isReqKey);
    pstmt.setInt(6, 0);
    pstmt.setInt(7, 0);
    pstmt.setString(8, "Provision");
    pstmt.setTimeStamp(9, timestamp);
    pstmt.setTimeStamp(10, timestamp);
    try
    {
      pstmt.executeUpdate(1);
      // A row count other than 1 is only logged; the generated key is still read and the message
      // is still sent.
      if (pstmt.getRowsUpdated() != 1) {
        logger.error("Could not set message in OPS");
      }
      // The generated key is turned into text with Integer.toString before it is added to the
      // message.
      messageData.put("opsKey", Integer.toString(pstmt.getGeneratedPrimaryKey()));
      
      ProvProcessOfflineMessageProducer messageProducer = new ProvProcessOfflineMessageProducer();
      
      retcode = messageProducer.sendMessage(messageData, this.ioDataBase.getUser(), this.ioDataBase);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOrderPackages/submitMessagetoProcessOfflineQueue", e.getMessage()), e);
      
      retcode = false;
    }
    return retcode;
  }
  

  public Account getAccount()
  {
    return this.account;
  }
  
  /**
   * Must be set before ordering to change how createOrder prepopulates and saves leaf process
   * forms.
   */
  public void setAccount(Account account)
  {
    this.account = account;
  }
}
