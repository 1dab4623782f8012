/*
 * Keeps an object-instance row in the obi table moving through approval and provisioning by
 * deriving its status text and its numeric stage flag each time the row is saved. Before an insert
 * or update, the hooks set the status or load the linked request, promote "Data Received" to
 * "Approved" for rows not tied to a request, and then map the status text to a stage number. After
 * the save, a change to "Approved" drives request work: user instances are created, or existing
 * ones are enabled, disabled or revoked, and comments are posted for inactive users. The request
 * data set ioRqoDS and the ibRequestObject flag carry request context between these steps.
 * handleAutoSave builds and saves the instance's form data from defaults, pre-population and
 * access-policy values.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataobj.util.tcPrePopulateUtility;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataobj._tcOBIIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.SystemUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import oracle.iam.platform.Platform;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestComment;

/**
 * Points the base table object at table "obi" with key column "obi_key" and overrides its insert
 * and update hooks so that they can stop before the base hook runs.
 */
public class tcOBI extends com.selmedor.xl.dataobj.tcTableDataObj
  implements _tcOBIIntfOperations
{
  private static Logger logger = Logger.getLogger("Xellerate.Server");
  /**
   * Stage numbers match the codes accepted by getStatusFromCode; setOBIStage maps status text back
   * to codes 0 to 7 and 9, but has no branch for the texts of 8 and 10.
   */
  public static final int STAGE_AWAITINGDATA = 0;
  public static final int STAGE_DATARECEIVED = 1;
  public static final int STAGE_APPROVED = 2;
  public static final int STAGE_READYTOPROV = 3;
  public static final int STAGE_NOTAPPROVED = 4;
  public static final int STAGE_COMPLETE = 5;
  public static final int STAGE_CANCELLED = 6;
  public static final int STAGE_CLOSED = 7;
  public static final int STAGE_WAITING_TO_PROVISION = 8;
  public static final int STAGE_EXECLATER = 9;
  public static final int STAGE_RESOURCE_OBJECTS_NOT_APPROVED = 10;
  public static final String SCHEDULE_OBI_KEY = "Schedule OBI Key";
  /**
   * Set to true by getRequestDetails when a request row is found; checkOBIStatus then leaves a
   * "Data Received" status as it is instead of promoting it.
   */
  boolean ibRequestObject = false;
  /**
   * Holds the request row for this instance's request_key; it is null until getRequestDetails
   * runs, and checkApprovedRequestContext loads it on demand.
   */
  tcDataSet ioRqoDS;
  /**
   * When this flag or ibIgnoreObjectData is set, setOBIStatus returns right after setting "Data
   * Received".
   */
  private boolean ibReconciliationEvent = false;
  private boolean ibIgnoreObjectData = false;
  private boolean doAutoSave = true;
  /**
   * Access-policy key; when it is non-empty, audit reasons use "Access Policy" with this key and
   * child form rows are filled from the policy's values.
   */
  private String polKey = null;
  /**
   * Set only by the constructor that takes a request key; it selects the branch in setOBIStatus
   * that can use the future-date status.
   */
  private boolean isNewRequestContext = false;

  /**
   * In a new request context this chooses status code 8 over code 1, and it stops
   * checkApprovedRequestContext from creating user instances.
   */
  private boolean isFutureProvisioningDate = false;

  /**
   * Sets only the table and key names; no row is loaded until OBI_initialize is called.
   */
  public tcOBI()
  {
    this.isTableName = "obi";

    this.isKeyName = "obi_key";
  }
  protected tcOBI(tcOrbServerObject poCreator)
  {
    super(poCreator);

    this.isTableName = "obi";

    this.isKeyName = "obi_key";
  }
  /**
   * Loads the existing row identified by its key and row version, which initialize needs to match
   * the stored version.
   */
  public tcOBI(tcOrbServerObject poCreator, String psObiKey, byte[] poObiRowver)
  {
    super(poCreator);

    this.isTableName = "obi";

    this.isKeyName = "obi_key";

    initialize(psObiKey, poObiRowver);
  }
  public tcOBI(tcOrbServerObject poCreator, String psObiKey, byte[] poObiRowver, long requestKey)
  {
    super(poCreator);
    this.isTableName = "obi";

    this.isKeyName = "obi_key";
       // A requestKey of 5 marks a new request context, while 0 or a negative key leaves the flag
       // false.
       if (requestKey > 0)
         isNewRequestContext = true;
    initialize(psObiKey, poObiRowver);
  }
  /**
   * Public entry to initialize, for loading a row into an object built without a key.
   */
  public void OBI_initialize(String psObiKey, byte[] poObiRowver)
  {
    initialize(psObiKey, poObiRowver);
  }
  /**
   * Each step reports its own error through handleError and returns false, and returning here
   * skips super.eventPreInsert, so the base insert runs only when all three pass. The order
   * matters: the status must exist before checkOBIStatus compares it and before setOBIStage maps
   * it to a stage.
   */
  protected void eventPreInsert() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/eventPreInsert"));

    boolean mbProceed = setOBIStatus();
    if (!mbProceed) {
      return;
    }

    mbProceed = checkOBIStatus();
    if (!mbProceed) {
      return;
    }

    mbProceed = setOBIStage();
    if (!mbProceed) {
      return;
    }

    super.eventPreInsert();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/eventPreInsert"));
  }

  /**
   * Runs request processing after the row is stored, then reloads the status from the database so
   * the field matches what was saved; a failure returns before the base post-insert hook.
   */
  protected void eventPostInsert() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/eventPostInsert"));
    boolean mbProceed = checkApprovedRequestContext();
    if (!mbProceed) {
      return;
    }

    if (mbProceed) {
      // A null result, whether from an empty column or a failed query, leaves the in-memory status
      // untouched.
      String obiStatus = getDbOBIStatus();
      if (obiStatus != null) {
        setString("obi_status", obiStatus);
      }
    }
    else {
      return;
    }

    super.eventPostInsert();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/eventPostInsert"));
  }

  /**
   * Unlike insert, this loads the request context first, so ibRequestObject is known before
   * checkOBIStatus decides whether to promote "Data Received" to "Approved".
   */
  protected void eventPreUpdate()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/eventPreUpdate"));

    boolean mbProceed = getRequestDetails();
    if (!mbProceed) {
      return;
    }

    mbProceed = checkOBIStatus();
    if (!mbProceed) {
      return;
    }

    mbProceed = setOBIStage();
    if (!mbProceed) {
      return;
    }

    super.eventPreUpdate();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/eventPreUpdate"));
  }

  /**
   * The base post-update hook runs only when request processing reports success.
   */
  protected void eventPostUpdate()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/eventPostUpdate"));

    boolean mbProceed = false;
    mbProceed = checkApprovedRequestContext();
    if (!mbProceed) {
      return;
    }

    if (mbProceed)
    {
      super.eventPostUpdate();
    }
    else {
      return;
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/eventPostUpdate"));
  }

  /**
   * Reads the stored status for the current key. An empty string is turned into null, and any
   * exception is swallowed, so null also means the lookup failed.
   */
  private String getDbOBIStatus()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/getDbOBIStatus"));

    String retval = null;
    try {
      String query = "select obi_status from obi where obi_key=" + getString("obi_key");
      tcDataSet moOBI = new tcDataSet();
      moOBI.setQuery(getDataBase(), query);
      moOBI.executeQuery();
      retval = moOBI.getString("obi_status");
      if ((retval == null) || (retval.length() < 1))
        retval = null;
    }
    catch (Exception e)
    {
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/getDbOBIStatus"));

    return retval;
  }

  private boolean setOBIStatus()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/setOBIStatus"));

    // An instance without an object key is rejected, which stops the insert before the status or
    // stage is set.
    if (getSqlText("obj_key").trim().equals(""))
    {
      logger.error(LoggerMessages.getMessage("ObjectNotSpecified", "tcOBI/setOBIStatus"));
      handleError("DOBJ.GEN_ERROR", new String[] { "Object not specified for Object Instance" }, new String[0]);
      return false;
    }

    // Outside a new request context, every path through the try sets "Data Received".
    if (!isNewRequestContext) {
      try
      {
        if ((ibReconciliationEvent) || (ibIgnoreObjectData)) {
          setString("obi_status", getStatusFromCode(1));

          return true;
        }

        setString("obi_status", getStatusFromCode(1));
      }
      catch (Exception e)
      {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/setOBIStatus", e.getMessage()), e);

        handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred retrieving default approval process for object" }, new String[0], e);
      }

    }
    else if (!isFutureProvisioningDate) {
      // In a new request context a future provisioning date gives "Approved, Waiting To Provision"
      // (code 8); otherwise the status is "Data Received".
      setString("obi_status", getStatusFromCode(1));
    } else {
      setString("obi_status", getStatusFromCode(8));
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/setOBIStatus"));

    return true;
  }

  /**
   * Maps the status text, ignoring case, to a stage number; text with no branch keeps whatever
   * stage the field already holds.
   */
  private boolean setOBIStage()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/setOBIStage"));
    try
    {
      int mnStage = getInt("obi_stage_flag");
      int mnOldStage = getCurrentInt("obi_stage_flag");

      // A null status makes equalsIgnoreCase throw, which the catch turns into an error and a
      // false return.
      String msObiStatus = getString("obi_status");

      if (msObiStatus.equalsIgnoreCase("Data Received"))
        mnStage = 1;
      else if (msObiStatus.equalsIgnoreCase("Awaiting Data"))
        mnStage = 0;
      else if (msObiStatus.equalsIgnoreCase("Approved"))
        mnStage = 2;
      else if (msObiStatus.equalsIgnoreCase("Cancelled"))
        mnStage = 6;
      else if (msObiStatus.equalsIgnoreCase("Complete"))
        mnStage = 5;
      else if (msObiStatus.equalsIgnoreCase("Not Approved"))
        mnStage = 4;
      else if (msObiStatus.equalsIgnoreCase("Approved, Ready To Provision"))
        mnStage = 3;
      else if (msObiStatus.equalsIgnoreCase("Approved, Scheduled To Provision"))
        mnStage = 9;
      else if (msObiStatus.equalsIgnoreCase("Closed"))
        mnStage = 7;
      // For example, "Approved, Ready To Provision" with a stored stage of 2 yields 3, which
      // differs from 2 and is written; an unchanged stage is not written again.
      if (mnStage != mnOldStage)
        setInt("obi_stage_flag", mnStage);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/setOBIStage", e.getMessage()), e);

      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred setting stage level for object instance" }, new String[0], e);

      return false;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/setOBIStage"));

    return true;
  }

  private boolean checkOBIStatus()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/checkOBIStatus"));
    // When the status matches the stored value, nothing changes, so the promotion below happens
    // only on a real change.
    if (getString("obi_status").equals(getCurrentString("obi_status")))
      return true;
    if (getString("obi_status").equals(getStatusFromCode(1)))
      try {
        // Rows tied to a request stay at "Data Received"; all other rows move straight to
        // "Approved".
        if (!ibRequestObject)
          setString("obi_status", getStatusFromCode(2));
      }
      catch (Exception e)
      {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/checkOBIStatus", e.getMessage()), e);

        handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred checking request context for object instance" }, new String[0], e);

        return false;
      }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/checkOBIStatus"));

    return true;
  }

  private boolean checkApprovedRequestContext()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/checkApprovedRequestContext"));

    // Request processing runs only when the status has just changed to "Approved", so saving an
    // already approved row repeats none of it.
    if (getString("obi_status").equals(getCurrentString("obi_status")))
      return true;
    if (getString("obi_status").equals(getStatusFromCode(2))) {
      try {
        boolean mbAddAction = false;
        String msReqKey = getString("request_key");
        String msObjKey = getString("obj_key");
        String msReqObjAction = null;
        // The target type is fixed to "U" here, so the user branches below are the ones that can
        // run.
        String msReqTargetType = "U";

        String objQuery = "select obj_name from obj where obj_key=" + msObjKey;
        tcDataSet objDS = new tcDataSet();
        objDS.setQuery(getDataBase(), objQuery);
        objDS.executeQuery();
        // The object name is read for use in the request comments about inactive users.
        objDS.goToRow(0);
        String objectName = "";
        objectName = objDS.getString("obj_name");


        // Loads the request row if no earlier hook did; a failed lookup has already been reported,
        // so this simply returns false.
        if (ioRqoDS == null) {
          boolean mbProceed = getRequestDetails();
          if (!mbProceed) {
            return false;
          }
        }

        // With no request row, the code treats the change as an add and creates instances.
        // Otherwise the operation comes from the request's model, and "Provision" also counts as
        // an add.
        if (ioRqoDS.isEmpty())
          mbAddAction = true;
        else {
              // Resolve the requested operation from the request model
              Request requestObj = APIUtils.getRequestVOFromRequestKey(msReqKey);
              // If no request is found, the operation stays null; it is neither an add nor enable,
              // disable or deprovision, so nothing is done.
              if (null!=requestObj) {
                String requestModel = requestObj.getRequestModelName();
                RequestService requestService = Platform.getService(RequestService.class);
                RequestModel requestModelObj = requestService.getModel(requestModel);
                msReqObjAction = requestModelObj.getOperation();
              }
          if ("Provision".equalsIgnoreCase(msReqObjAction))
            mbAddAction = true;
        }
        if (!mbAddAction) {
          // These operations act on existing user instances that already carry this request key,
          // not on the request's beneficiaries.
          if ("Enable".equalsIgnoreCase(msReqObjAction) ||
            "Disable".equalsIgnoreCase(msReqObjAction) ||
            "Deprovision".equalsIgnoreCase(msReqObjAction)) {
            HashSet riAttributes = new HashSet();
            if (msReqTargetType.equalsIgnoreCase("U")) {
              String msRiuQuery = "select oiu_key, oiu_rowver, usr_status, usr_login from oiu, usr  where oiu.request_key = " + msReqKey + " and oiu.usr_key = usr.usr_key";

              boolean bProcessed = false;
              tcDataSet moRiuDS = new tcDataSet();
              moRiuDS.setQuery(getDataBase(), msRiuQuery);
              moRiuDS.executeQuery();
              for (int i = 0; i < moRiuDS.getRowCount(); i++) {
                moRiuDS.goToRow(i);

                String usrStatus = moRiuDS.getString("usr_status");
                String usrLogin = moRiuDS.getString("usr_login");

                // A disabled or deleted user gets a regular request comment, created under that
                // user's login, instead of a change to the instance.
                if ((usrStatus.equalsIgnoreCase("Disabled")) || (usrStatus.equalsIgnoreCase("Deleted")))
                {
                  // Inactive users are skipped; a comment is added to the request instead
                  RequestComment requestComment = new RequestComment();
                  if((null != msReqKey) && !("".equals(msReqKey))) {
                    // A request key that is not numeric throws here, and the outer catch turns
                    // that into an error and a false return.
                    long request_key = Long.parseLong(msReqKey);
                    requestComment.setRequestKey(request_key);
                  }
                  String reqComment = "Provisioning of Resource Object " + objectName + " for user " + usrLogin + " will not be instantiated because the user status is " + usrStatus;
                  requestComment.setRequestComment(reqComment);
                  requestComment.setDataLevel(0L);
                  requestComment.setCreatedBy(usrLogin);
                  requestComment.setCreatedOn(new Date());
                  requestComment.setCommentType(RequestComment.TYPE.Regular);

                  RequestService requestService = Platform.getService(RequestService.class);
                  requestService.addRequestComment(msReqKey, requestComment);

                 } else {
                  // Loads the existing instance by key and row version so the enable, disable or
                  // revoke call and the save below apply to that stored row.
                  tcOIU moOiu = new tcOIU(this, moRiuDS.getString("oiu_key"), moRiuDS.getByteArray("oiu_rowver"));


                  if ("Enable".equalsIgnoreCase(msReqObjAction)) {
                    moOiu.enableObjectInstance(msReqKey);
                    bProcessed = true;
                  } else if ("Disable".equalsIgnoreCase(msReqObjAction)) {
                    moOiu.disableObjectInstance(msReqKey);
                    bProcessed = true;
                  }if ("Deprovision".equalsIgnoreCase(msReqObjAction)) {
                    moOiu.revokeObjectInstance(msReqKey);
                    bProcessed = true;
                  }
                  // Each active user's instance is saved right after its action, one row at a
                  // time.
                  moOiu.save();
                }
              }
              // If no active user's instance was handled, the request is closed. For example, two
              // linked rows whose users are both Disabled give two comments and then a closed
              // request.
              if (!bProcessed) {
                RequestService requestService = Platform.getService(RequestService.class);
                requestService.closeRequest(msReqKey);
              }
            }
          }

        }
        else if ((msReqKey != null) && (!msReqKey.trim().equals("")) && (msReqTargetType.equalsIgnoreCase("U")))
        {
          // The beneficiaries of the request, joined to their users, are the people who may
          // receive a new instance.
          String msRquQuery = "select usr.usr_key, usr.usr_login, usr.usr_status from request_beneficiary request_beneficiary ,  usr usr where request_beneficiary.beneficiary_key = usr.usr_key and request_beneficiary.request_key=" + msReqKey;

          tcDataSet moRquDS = new tcDataSet();
          moRquDS.setQuery(getDataBase(), msRquQuery);
          moRquDS.executeQuery();
         boolean partialProcessRequest = false;
           // Keyed by login, so repeated rows for the same user produce a single comment.
           HashMap disabledUsers = new HashMap();



          for (int i = 0; i < moRquDS.getRowCount(); i++) {
            moRquDS.goToRow(i);

            HashSet provObjs = new HashSet();

            String msUsrKey = moRquDS.getString("usr_key");
            String usrStatus = moRquDS.getString("usr_status");
            String usrLogin = moRquDS.getString("usr_login");


            if ((usrStatus.equalsIgnoreCase("Disabled")) || (usrStatus.equalsIgnoreCase("Deleted")))
            {
              partialProcessRequest = true;
              disabledUsers.put(usrLogin, usrStatus);
            } else {
              tcDataSet moRqoPolDs = new tcDataSet();
              // Looks up the access-policy key of the request-object row for this instance.
              moRqoPolDs.setQuery(getDataBase(), "select rqo.pol_key from rqo where rqo.obi_key=" + getSqlText("obi_key"));

              moRqoPolDs.executeQuery();

              // Existing holdings are collected only when obi_dep_required is "1" or a policy key
              // is present. Otherwise provObjs stays empty and an instance is created for every
              // active beneficiary, unless the provisioning date is in the future.
              if ((getString("obi_dep_required").equals("1")) || ((moRqoPolDs.getRowCount() > 0) && (moRqoPolDs.getString("pol_key").length() > 0)))
              {
                tcDataSet moDataSet = new tcDataSet();
                // Gathers the object keys of every instance the user holds in a state other than
                // "Revoked", across all objects.
                moDataSet.setQuery(getDataBase(), "select oiu.oiu_key, obi.obj_key from oiu oiu, obi obi, ost ost where oiu.ost_key=ost.ost_key and oiu.obi_key=obi.obi_key and ost.ost_status != 'Revoked' and oiu.usr_key=" + msUsrKey);

                moDataSet.executeQuery();

                for (int j = 0; j < moDataSet.getRowCount(); j++) {
                  moDataSet.goToRow(j);

                  provObjs.add(moDataSet.getString("obj_key"));
                }
              }

              // An instance is created only for a user who does not already hold this object, and
              // only when provisioning is not set for a future date.
              if ((!provObjs.contains(msObjKey)) && (!isFutureProvisioningDate))
              {
                // A null key with an empty row version makes this a new instance, which is linked
                // to the user, this object instance and the request, and is not a service account.
                tcOIU moOIU = new tcOIU(this, null, new byte[0]);
                moOIU.setString("usr_key", msUsrKey);
                moOIU.setString("obi_key", getString("obi_key"));

                moOIU.setString("request_key", msReqKey);
                moOIU.setString("oiu_serviceaccount", "0");

                AuditEngine engine;
                 engine = AuditEngine.getAuditEngine(getDataBase());
                 // The "Manual" audit reason, keyed by the logged-in user, is pushed before the
                 // save and popped after it, so the save is audited under that reason.
                 engine.pushReason("Manual", Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));

                moOIU.save();
                engine.popReason();
              }
            }
          }
          if(partialProcessRequest) {
            // Comments for inactive beneficiaries are posted only when a request row was found.
            if((ioRqoDS != null) && (!ioRqoDS.isEmpty())) {
              Iterator it = disabledUsers.keySet().iterator();
              while(it.hasNext()){

                String usrLogin = (String)it.next();
                String usrStatus = (String)disabledUsers.get(usrLogin);

                RequestComment requestComment = new RequestComment();
                if((null != msReqKey) && !("".equals(msReqKey))) {
                  long request_key = Long.parseLong(msReqKey);
                  requestComment.setRequestKey(request_key);
                }
                String reqComment = "Provisioning of Resource Object " + objectName + " for user " + usrLogin + " will not be instantiated because the user status is " + usrStatus;
                requestComment.setRequestComment(reqComment);
                requestComment.setDataLevel(0L);
                requestComment.setCreatedBy(usrLogin);
                requestComment.setCreatedOn(new Date());
                requestComment.setCommentType(RequestComment.TYPE.Regular);

                RequestService requestService = Platform.getService(RequestService.class);
                requestService.addRequestComment(msReqKey, requestComment);
              }



            }
            // With one beneficiary, the partial flag means that user was inactive, so the request
            // is closed. With two beneficiaries and one Disabled, a comment is added and the
            // request stays open.
            if(moRquDS.getRowCount() == 1) {
              RequestService requestService = Platform.getService(RequestService.class);
              requestService.closeRequest(msReqKey);
            }
          }
        }
      }
      catch (Exception e)
      {
        // Any failure in request processing is reported, and the false return stops the caller
        // before its base post hook.
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/checkApproved", e.getMessage()), e);

        handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in Event Post Insert of the OBI object, contact system administrator." }, new String[0], e);

        return false;
      }

    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/checkApproved"));

    return true;
  }

  /**
   * For a status change into "Approved", "Not Approved", "Approved, Ready To Provision" or
   * "Approved, Scheduled To Provision", this makes sure the request row is loaded. A change back
   * to "Data Received" during an update does the same, and a failed lookup returns false.
   */
  private boolean updateNewRequest()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/updateRequest"));
    String msObiStatus = getString("obi_status");

    String msOldObiStatus = getCurrentString("obi_status");
    if (msObiStatus.equals(msOldObiStatus))
      return true;
    if ((msObiStatus.equals(getStatusFromCode(2))) || (msObiStatus.equals(getStatusFromCode(4))) || (msObiStatus.equals(getStatusFromCode(3))) || (msObiStatus.equals(getStatusFromCode(9))))
    {
      // A move from "Approved, Ready To Provision" back to "Approved" returns true without loading
      // the request.
      if ((msObiStatus.equals(getStatusFromCode(2))) && (msOldObiStatus.equals(getStatusFromCode(3))))
      {
        return true;
      }
      try
      {
        if (ioRqoDS == null) {
          boolean mbProceed = getRequestDetails();
          if (!mbProceed)
            return false;
        }
      }
      catch (Exception e) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/updateRequest", e.getMessage()), e);

        handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred updating request." }, new String[0], e);

        return false; } 
    }else if ((msObiStatus.equals(getStatusFromCode(1))) && (!msOldObiStatus.equals(getStatusFromCode(1))) && (isUpdating()))
    {
      if (ioRqoDS == null)
      {
        boolean mbProceed = getRequestDetails();
        if (!mbProceed) {
          return false;
        }
      }
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/updateRequest"));

    return true;
  }

  public void approve() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/approve"));
    try {
      // The object's autolaunch flag is read through a cache keyed by this query text under
      // "ObjectDefinition".
      String msObjQuery = "select obj_autolaunch from obj where obj_key = " + getSqlText("obj_key");

      tcDataSet moObjDS = CacheUtil.getSetCachedQuery(getDataBase(), msObjQuery, msObjQuery, "ObjectDefinition");

      // With autolaunch "1", the status becomes "Approved" and the save runs the post hooks that
      // carry out request processing. Otherwise the instance waits as "Approved, Ready To
      // Provision".
      if (moObjDS.getString("obj_autolaunch").equals("1")) {
        startProvisioning();
        save();
      }
      else {
        setString("obi_status", getStatusFromCode(3));
        save();
      }
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/approve", e.getMessage()), e);

      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in approve() method of the OBI object, contact system administrator." }, new String[0], e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/approve"));
  }

  /**
   * Sets "Not Approved" and saves; the pre hooks then give stage 4.
   */
  public void dontApprove()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/dontApprove"));
    try
    {
      setString("obi_status", getStatusFromCode(4));

      save();
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/dontApprove", e.getMessage()), e);

      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in dontApprove() method of the OBI object, contact system administrator." }, new String[0], e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/dontApprove"));
  }

  /**
   * Changes only the field; the caller must save, as approve does, for the hooks to run.
   */
  public void startProvisioning()
  {
    setString("obi_status", getStatusFromCode(2));
  }

  /**
   * Sets "Data Received" and saves; during the update checkOBIStatus may promote this to
   * "Approved" unless the row belongs to a request.
   */
  public void objectFormFilled()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/objectFormFilled"));
    try
    {
      setString("obi_status", getStatusFromCode(1));

      save();
    }
    catch (Exception e)
    {
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred informing object instance that form was filled." }, new String[0], e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/objectFormFilled"));
  }

    private boolean getRequestDetails()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/getRequestDetails"));
    try
    {
      // Looks up the request row for this instance's request_key, replacing any earlier result in
      // ioRqoDS.
      String moRqoQuery = "select request.request_key as req_key ,request_stage as req_stage_flag from request request where request.request_key=" + getSqlText("request_key");

      this.ioRqoDS = new tcDataSet();
      this.ioRqoDS.setQuery(getDataBase(), moRqoQuery);
      this.ioRqoDS.executeQuery();
      // The flag is only ever set to true here; a missing request leaves any earlier true value in
      // place.
      if ((!this.ioRqoDS.isEmpty()) && (!this.ioRqoDS.getString("req_key").trim().equals("")))
        setRequestObject(true);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/getRequestDetails", e.getMessage()), e);

      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred checking request context of object instance" }, new String[0], e);

      return false;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/getRequestDetails"));

    return true;
  }

  void setRequestObject(boolean pbRequestObject) {
    this.ibRequestObject = pbRequestObject;
  }

  public void setReconciliationEvent(boolean pbValue)
  {
    this.ibReconciliationEvent = pbValue;
  }

  public void setIgnoreObjectData(boolean pbValue) {
    this.ibIgnoreObjectData = pbValue;
  }

  /**
   * An object with a parent is allowed any operation. Otherwise the answer is cached per field
   * name, and the first call stores false, so later calls return false while that entry remains.
   */
  public boolean isOperationAllowed(String psAllowField) throws Exception
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/eventPreInsert"));

    if (this.ioParentDataObj != null) {
      return true;
    }
    boolean mbAllowed = false;
    Boolean mbOperationAllowed = null;
    if ((mbOperationAllowed = (Boolean)this.ihOperationAllowed.get(psAllowField)) != null) {
      mbAllowed = mbOperationAllowed.booleanValue();

      return mbAllowed;
    }
    this.ihOperationAllowed.put(psAllowField, new Boolean(mbAllowed));
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/isOperationAllowed"));

    return mbAllowed;
  }

  /**
   * Codes 0 to 10 match the STAGE constants, and any other code returns null; for example, 8 gives
   * "Approved, Waiting To Provision".
   */
  public static String getStatusFromCode(int pnStageCode)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/getStatusFromCode"));
    switch (pnStageCode)
    {
    case 0:
      return "Awaiting Data";
    case 1:
      return "Data Received";
    case 2:
      return "Approved";
    case 3:
      return "Approved, Ready To Provision";
    case 4:
      return "Not Approved";
    case 5:
      return "Complete";
    case 6:
      return "Cancelled";
    case 7:
      return "Closed";
    case 8:
      return "Approved, Waiting To Provision";
    case 9:
      return "Approved, Scheduled To Provision";
    case 10:
      return "Resource Objects Not Approved";
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/getStatusFromCode"));

    return null;
  }

  /**
   * Runs only when the object's autosave flag is "1". It fills a new form row for the form's
   * active version with defaults and pre-populated values, saves it only if every required field
   * has a value, copies policy values into child form rows, and then marks the instance's form as
   * filled. Errors are logged and not passed on.
   */
  private void handleAutoSave()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/handleAutoSave"));
    try
    {
      // Returns one row per form column of the active form version, with the object and form
      // fields repeated on each row, so those fields can be read from any row.
      String msSdkQuery = "select obj_autosave,obj_auto_prepop,sdk_active_version,sdk.sdk_key,sdk_name,sdc_name,sdc_field_type,sdc.sdc_default_value from sdc sdc,sdk sdk,obj obj where sdk.sdk_key = obj.sdk_key and sdc.sdk_key = sdk.sdk_key and sdc.sdc_version = sdk.sdk_active_version and obj.obj_key = " + getSqlText("obj_key");

      tcDataSet moSdkDS = CacheUtil.getSetCachedQuery(getDataBase(), msSdkQuery, msSdkQuery, "ObjectDefinition");
      if (moSdkDS.getString("obj_autosave").equals("1"))
      {
        String sSDK_NAME = moSdkDS.getString("sdk_name");
        String sdkKey = moSdkDS.getString("sdk_key");

        String[] masForeignKeyNames = { "obi_key" };

        // Links the new form row to this instance through obi_key.
        long[] malForeignKeys = { getLong("obi_key") };

        tcUDObject moUDDataObject = new tcUDObject(this, "" + sSDK_NAME, sSDK_NAME + "_key", 0L, masForeignKeyNames, malForeignKeys, new byte[0]);



        // The always-false condition returns no rows, so the data set carries only the column
        // layout of the form table, which the pre-population call fills.
        msSdkQuery = "select * from " + sSDK_NAME + " where 1=2";
        tcDataSet prePopSet = new tcDataSet();
        prePopSet.setQuery(getDataBase(), msSdkQuery);
        prePopSet.executeQuery();
        prePopSet.insertRow();
        prePopSet.deleteRow();

        prePopSet.setLong("obi_key", getLong("obi_key"));
        String[] sdcNames = new String[moSdkDS.getRowCount()];
        for (int i = 0; i < moSdkDS.getRowCount(); i++) {
          moSdkDS.goToRow(i);

          String sdcName = moSdkDS.getString("sdc_name");
          String sdcType = moSdkDS.getString("sdc_field_type");

          String defaultValue = moSdkDS.getString("sdc_default_value");
          // A blank default is stored as an empty string in the pre-population set and is not set
          // on the form row.
          if ((defaultValue == null) || (defaultValue.length() == 0))
          {
            defaultValue = "";
          } else {
            // IT resource defaults hold the server name; store its key instead
            if (sdcType.indexOf("ITResource") >= 0) {
              tcDataSet svrDataSet = new tcDataSet();
              // Single quotes in the server name are doubled so the name stays inside the SQL
              // literal, and soft-deleted servers are skipped.
              svrDataSet.setQuery(getDataBase(), "select svr_key from svr where svr_is_soft_delete is null and svr_name='" + defaultValue.replace("'", "''") + "'");

              svrDataSet.executeQuery();
              defaultValue = svrDataSet.getString("svr_key");
            }
            moUDDataObject.setString(sdcName, defaultValue);
          }

          prePopSet.setString(sdcName, defaultValue);

          sdcNames[i] = sdcName;
        }

        tcDataSet moPopulated = getPrePopulatedDataSet(moSdkDS.getString("sdk_key"), Long.toString(getLong("obi_key")), null, prePopSet);

        // Pre-populated values replace the defaults, but only when the returned set has a row.
        if (moPopulated.getRowCount() > 0) {
          for (int i = 0; i < sdcNames.length; i++) {
            String sdcName = sdcNames[i];
            moUDDataObject.setString(sdcName, moPopulated.getString(sdcName));
          }

        }

        moUDDataObject.setString(sSDK_NAME + "_version", moSdkDS.getString("sdk_active_version"));
        if (this.polKey != null)
          moUDDataObject.setString("pol_key", this.polKey);
        // Lists the form columns whose "Required" property is "true" in any letter case, cached
        // per form key under "FormDefinition".
        tcDataSet moSdcSdpDs = CacheUtil.getSetCachedQuery(getDataBase(), new StringBuilder().append("select sdc_name, sdc_label from sdc sdc, sdk sdk," + "sdp sdp where sdc.sdc_key=sdp.sdc_key and sdk.sdk_key=sdc" + ".sdk_key and sdc.sdk_key=").append(sdkKey).append(" and sdk" + ".sdk_active_version = sdc.sdc_version").append(" and sdp.sdp_property_name='").append("Required").append("'").append(" and UPPER(sdp.sdp_property_value)='").append("true".toUpperCase()).append("'").toString(), "SDK.RequiredFields." + sdkKey, "FormDefinition");






        // Do not auto-save while any required field is still empty
        for (int mnRow = 0; mnRow < moSdcSdpDs.getRowCount(); mnRow++) {
          moSdcSdpDs.goToRow(mnRow);
          String msSdcName = moSdcSdpDs.getString("sdc_name");
          String reqFieldVaue = moUDDataObject.getString(msSdcName);
          // Returning here leaves the form unsaved and the instance status unchanged.
          if (reqFieldVaue.trim().equals("")) {
            return;
          }
        }


        AuditEngine engine;
        engine = AuditEngine.getAuditEngine(getDataBase());

        // Saves made by an access policy are audited under that policy's key; all others are
        // audited under the logged-in user.
        if((this.polKey != null) && (!this.polKey.equals("")))
          engine.pushReason("Access Policy", Long.parseLong(polKey));
        else
          engine.pushReason("Manual", Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));
        moUDDataObject.save();
        engine.popReason();

        // The new form row's key links each child row created below to this parent.
        String parentKey = moUDDataObject.getString(sSDK_NAME + "_key");
        if ((this.polKey != null) && (this.polKey.length() > 0)) {
          StringBuffer queryStringBuffer = new StringBuffer();
          queryStringBuffer.append("select obj_key from obi where obi_key = ");
          queryStringBuffer.append(getString("obi_key"));
          tcDataSet dataSet = new tcDataSet();

          dataSet.setQuery(getDataBase(), queryStringBuffer.toString());
          dataSet.executeQuery();
          String objKey = dataSet.getString("obj_key");


          tcDataSet sdhDS = new tcDataSet();
          // Finds the child forms that belong to the parent form's active version, each at its own
          // active version.
          sdhDS.setQuery(getDataBase(), "select sdh.sdh_child_key," + "sdk.sdk_name,sdk_active_version  from sdk sdk,sdh " + "sdh where sdh.sdh_child_key=sdk.sdk_key and sdh" + ".sdh_parent_version=" + moSdkDS.getString("sdk_active_version") + " and sdh.sdh_child_version=sdk.sdk_active_version" + " and sdh.sdh_parent_key=" + moSdkDS.getString("sdk_key"));

          sdhDS.executeQuery();

          for (int i = 0; i < sdhDS.getRowCount(); i++) {
            sdhDS.goToRow(i);

            String childKey = sdhDS.getString("sdh_child_key");




            queryStringBuffer = new StringBuffer();

            // For one child form, reads the policy's configured values matched to that form's
            // columns, ordered by record number so rows of one record sit next to each other.
            queryStringBuffer.append("select sdc_name,sdc.sdc_default_value," + "sdc_field_type,poc_field_name,poc_field_value,poc_record_number ");

            queryStringBuffer.append("from sdc sdc,sdk sdk,poc poc ");
            queryStringBuffer.append("where sdc.sdk_key = sdk.sdk_key and sdc.sdc_version = sdk.sdk_active_version ");
            queryStringBuffer.append("and sdk.sdk_key = ");
            queryStringBuffer.append(childKey);
            queryStringBuffer.append(" and pol_key = ");
            queryStringBuffer.append(this.polKey);
            queryStringBuffer.append(" and poc.sdk_key = ");
            queryStringBuffer.append(childKey);
            queryStringBuffer.append(" and poc.obj_key = ");
            queryStringBuffer.append(objKey);
            queryStringBuffer.append(" and poc_parent_sdk_key = ");
            queryStringBuffer.append(moSdkDS.getString("sdk_key"));
            queryStringBuffer.append(" and sdc_name = poc_field_name  order by poc_record_number ");

            tcDataSet childDS = new tcDataSet();

            childDS.setQuery(getDataBase(), queryStringBuffer.toString());
            childDS.executeQuery();

            String recordNumber = "";
            String childInstanceKey = "";
            byte[] byteValue = new byte[0];
            boolean lastColumn = false;
            tcUDObject udObject = null;
            // Rows are ordered by record number; each new record number starts a new child form row
            for (int j = 0; j < childDS.getRowCount(); j++) {
              childDS.goToRow(j);

              // For record numbers 1, 1, 2, two child rows are built: the first is saved at j=1
              // because the next row starts record 2, and the second is saved at j=2 as the last
              // row.
              if (!recordNumber.equals(childDS.getString("poc_record_number"))) {
                recordNumber = childDS.getString("poc_record_number");
                udObject = new tcUDObject(this, sdhDS.getString("sdk_name"), sdhDS.getString("sdk_name") + "_key", 0L, masForeignKeyNames, malForeignKeys, new byte[0]);
              }
              udObject.setString(sSDK_NAME + "_key", parentKey);

              udObject.setString(sdhDS.getString("sdk_name") + "_version", sdhDS.getString("sdk_active_version"));


              udObject.setString("pol_key", this.polKey);

                                          String msDefValue = childDS.getString("poc_field_value");
              String msColType = childDS.getString("sdc_field_type");

              // Date values are parsed as yyyy-MM-dd; a value that fails to parse is logged and
              // the column is left unset.
              if ((msColType.equalsIgnoreCase("DateFieldDlg")) || (msColType.equalsIgnoreCase("DODateField")))
              {


                SimpleDateFormat moDateFormatter = new SimpleDateFormat("yyyy-MM-dd", SystemUtil.getDefaultLocale());


                ParsePosition moPosition = new ParsePosition(0);
                java.util.Date moDate = null;
                try
                {
                                                          moDate = moDateFormatter.parse(msDefValue);
                }
                                                catch (ParseException pe) {
                  logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/eventPostUpdate", pe.getMessage()), pe);
                                                }

                                                                                if (moDate != null) {
                                                                                  udObject.setDate(childDS.getString("sdc_name"), new java.sql.Date(moDate.getTime()));
                }

              }
              else
              {
                udObject.setString(childDS.getString("sdc_name"), msDefValue);
              }

                                      String changeReason = null;
                                      String changeReasonKey = null;
              if ((this.polKey != null) && (!this.polKey.equals(""))) {
                changeReason = "Access Policy";
                changeReasonKey = this.polKey;
              } else {
                changeReason = "Manual";
                changeReasonKey = APIUtils.getLoggedInUser(getDataBase());
              }
              // A child row is saved when this is the last row or the next row starts a new
              // record, so every column of a record is set before its single save.
              if (j == childDS.getRowCount() - 1)
              {

                engine.pushReason(changeReason, Long.parseLong(changeReasonKey));
                udObject.save();
                engine.popReason();
              }
              else {
                childDS.goToRow(j + 1);
                String nextRecordNumber = childDS.getString("poc_record_number");

                if (!recordNumber.equals(nextRecordNumber)) {
                  engine.pushReason(changeReason, Long.parseLong(changeReasonKey));
                  udObject.save();
                  engine.popReason();
                }

                // Moves the cursor back to row j after peeking ahead, so the loop keeps its place.
                childDS.goToRow(j);
              }

              childInstanceKey = udObject.getString(sdhDS.getString("sdk_name") + "_key");
              byteValue = udObject.getByteArray(sdhDS.getString("sdk_name") + "_rowver");
            }
          }

        }

        // A fresh copy of this instance, loaded with the current key and row version, saves "Data
        // Received" through its own update hooks.
        tcOBI moOBI = new tcOBI(this, getString("obi_key"), getByteArray("obi_rowver"));

        moOBI.objectFormFilled();
      }
    } catch (Exception ex) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/handleAutoSave", ex.getMessage()), ex);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/handleAutoSave"));
  }

  /**
   * Chooses the instance key over the process key, runs pre-population on the given set's data and
   * copies each column back into that same set. Row-version columns are copied as bytes, null
   * values become empty strings, and all other values are copied as strings. On error the given
   * set is returned, holding any columns copied before the failure.
   */
  public tcDataSet getPrePopulatedDataSet(String psSdkKey, String psObiKey, String psOrcKey, tcDataSet dataset)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOBI/getPrePopulatedDataSet"));

    tcDataSet moOldFormDataSet;
    try
    {
      tcPrePopulateUtility moPrePopUtil = new tcPrePopulateUtility(this);

      if (this.polKey != null)
        moPrePopUtil.setPolicyKey(this.polKey);

      String msObiOrcKey = null;
      if (psObiKey != null)
        msObiOrcKey = psObiKey;
      else if (psOrcKey != null) {
        msObiOrcKey = psOrcKey;
      }

      tcDataSetData moFormDataSetData = moPrePopUtil.prePopulate(psSdkKey, msObiOrcKey, dataset.getDataSetData());

      moOldFormDataSet = dataset;
      tcDataSet moNewFormDataSet = new tcDataSet(moFormDataSetData);
      int mnColCnt = moOldFormDataSet.getColumnCount();
      String msColName = "";

      for (int j = 0; j < mnColCnt; j++) {
        msColName = moOldFormDataSet.getColumnName(j);

        if (msColName.toLowerCase().endsWith("_rowver"))
        {
          moOldFormDataSet.setByteArray(msColName, moNewFormDataSet.getByteArray(msColName));
        }
        else if (moNewFormDataSet.isNull(msColName))
          moOldFormDataSet.setString(msColName, "");
        else {
          moOldFormDataSet.setString(msColName, moNewFormDataSet.getString(msColName));
        }
      }
    }
    catch (Exception poException)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBI/getPrePopulatedDataSet", poException.getMessage()), poException);

      moOldFormDataSet = dataset;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOBI/getPrePopulatedDataSet"));

    return moOldFormDataSet;
  }

  /**
   * Sets "Approved, Scheduled To Provision" without saving; once saved, setOBIStage maps it to
   * stage 9.
   */
  public void ChangeOBIStatus()
  {
    setString("obi_status", getStatusFromCode(9));
  }


  /**
   * Read by handleAutoSave and getPrePopulatedDataSet; a non-empty value makes audit reasons and
   * child form rows refer to this policy.
   */
  public void setPolKey(String string)
  {
    this.polKey = string;
  }


  public void setDoAutoSave(boolean doAutoSave) {
    this.doAutoSave = doAutoSave;
  }

  /**
   * Takes effect on the next insert, through setOBIStatus, and on request processing after a save.
   */
  public void setIsFutureProvisioningDate(boolean isFutureProvisioningDate) {
    this.isFutureProvisioningDate = isFutureProvisioningDate;
  }
}
