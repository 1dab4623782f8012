/*
 * Keeps one object instance row of the oio table, tied to an organization by act_key, moving it
 * through its ost status and starting provisioning once it is Ready. Before an insert, init loads
 * the object's multiplicity flag, OBI status, parent objects and two status maps into fields.
 * checkAllowMultiple, buildDependencyList and setOstStatus then read those fields to pick Ready or
 * Waiting. After an insert or update, provision orders a package and stores the new orc_key,
 * createDependencyList writes ood rows, and checkLaunchDependent wakes child instances whose
 * parents reach a launch-dependent status. Enable, disable and revoke check the stored status and
 * hand the work to tcProcessUtilities, reporting failures through handleError.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.util.tcOrderPackages;
import com.selmedor.xl.dataobj.util.tcProcessUtilities;
import com.selmedor.xl.dataobj.util.tcRuleEvaluator;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj._tcOIOIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class tcOIO extends tcTableDataObj  implements _tcOIOIntfOperations, tcOIIntf {

    private static Logger logger= Logger.getLogger("Xellerate.Server");



    /**
     * Object key of this instance's OBI. init fills it, and it is spliced into later queries, so
     * it stays null until init has run.
     */
    private String isObjKey;
    /**
     * Multiplicity flag of the object. Only "1" lets an organization hold more than one
     * non-revoked instance of the same object.
     */
    private String isAllowMultiple;
    /**
     * OBI status loaded by init. provision orders nothing unless it equals
     * tcOBI.getStatusFromCode(2).
     */
    private String isObiStatus;
    /**
     * Maps an ost_status name such as "Ready", "Waiting", "Revoked" or "Provisioning" to this
     * object's ost_key. provision and checkDERRequest treat null as "init not run yet".
     */
    private HashMap ihObjStatusKeys;
    /**
     * Maps an ost_key to its ost_launch_dependent flag. A flag of "1" lets dependents of an
     * instance in that status launch.
     */
    private HashMap ihObjStatusLaunchDependents;
    private boolean ibLaunchDependent =false;
    /**
     * obd rows whose obd_parent_key values are the objects this object depends on.
     * buildDependencyList reads them.
     */
    private tcDataSet ioParentObjectsDS;
    /**
     * User key set through setUser. A value that is non-null, non-empty and not "0" makes
     * provision pick the package named 'User' and pass that user's login on to the order.
     */
    private String isUsrKey =null;
    /**
     * When true, setOstStatus forces Ready even if dependencies are not met.
     */
    private boolean ibInstall =false;

    /**
     * When non-blank, provision passes it to useOrcTosInstanceKey before ordering.
     */
    private String isDescriptiveData =null;
    /**
     * When non-blank, this status is written once provisioning is ordered, ahead of the object's
     * "Provisioning" status.
     */
    private String isInitialOstKey =null;

    /**
     * Set by buildDependencyList. It stays true only when every parent object has a found instance
     * whose status is launch-dependent.
     */
    private  boolean  ibDependencyFulfilled =false;
    /**
     * One oodDataHolder per parent object. It is built before the insert but written as ood rows
     * after it, because those rows need this row's oio_key.
     */
    private Vector ioDependencyList;
    private String isReqKey =null;

    /**
     * A reconciliation event skips the multiplicity, dependency and launch checks. It forces Ready
     * and uses the object's default provisioning process.
     */
    private  boolean  ibReconciliationEvent =false;


    /**
     * Fixes the table and key column. Every query and save of this class depends on them.
     */
    public tcOIO() {
        isTableName ="oio";
        isKeyName ="oio_key";

    }

    protected tcOIO(tcOrbServerObject creator) {
        super(creator);
        isTableName ="oio";
        isKeyName ="oio_key";
    }

    /**
     * Loads an existing oio row by key and row version. provision and checkLaunchDependent use
     * this to change another instance or a fresh copy of this one.
     */
    public tcOIO(tcOrbServerObject creator, String key, byte[] rowver) {
        super(creator);
        isTableName ="oio";
        isKeyName ="oio_key";
        initialize(key, rowver);
    }
    /**
     * Lets a caller that built the object through the no-argument constructor load a row
     * afterwards.
     */
    public void OIO_initialize(String key, byte[] rowver) {
        initialize(key, rowver);
    }

    /**
     * Order matters here. init fills the fields the checks read, and buildDependencyList sets
     * ibDependencyFulfilled, which setOstStatus reads to choose Ready or Waiting.
     */
    public void eventPreInsert() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/eventPreInsert"));
        boolean mbProceed = true;
        init();
        mbProceed =checkAllowMultiple();
        if(mbProceed = false){
            return;
       }
        mbProceed =buildDependencyList();
        if(mbProceed = false) {
           return;
       }
        mbProceed =setOstStatus();
        if(mbProceed = false){
            return;
       }

      // Runs after ost_key has been set, so the row goes to the base insert with its chosen
      // status.
      super.eventPreInsert();
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/eventPreInsert"));
    }

    /**
     * These steps run after the insert, when the row has an oio_key for the ood rows and queries.
     * provision comes first so the later steps see the status it may set.
     */
    public void eventPostInsert() {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/eventPostInsert"));
      provision();
      createDependencyList();
      checkLaunchDependent();
      checkDERRequest();
      super.eventPostInsert();
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/eventPostInsert"));

    }

    /**
     * Reloads the object data and status maps so the post-update steps work from the OBI's current
     * state.
     */
    public void eventPreUpdate() {
      init();
      super.eventPreUpdate();
    }

    /**
     * checkLaunchDependent runs before provision, so children are woken from the status change
     * even if provision then moves this instance to a provisioning status.
     */
    public void eventPostUpdate() {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/eventPostUpdate"));
      checkLaunchDependent();
      provision();
      checkDERRequest();
      super.eventPostUpdate();
      logger.debug(LoggerMessages.getMessage("leftMethodDebug","tcOIO/eventPostUpdate"));
    }

    /**
     * Runs on a child instance when one of its parents changes status. It sets the child to Ready
     * only if every ood parent of it is in a launch-dependent status.
     */
    public void handleLaunchProcess() {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/handleLaunchProcess"));
      // An instance that already has an orc_key has provisioning ordered, so it is never
      // relaunched.
      if(!getString("orc_key").trim().equals(""))
      {
         return;
      }
      init();
      try
      {
         // Gives one row per ood dependency of this instance, with its parent instance's
         // ost_launch_dependent flag. The outer joins keep a dependency even when its parent
         // instance or status is missing.
         String msOioQuery = "select ood.obj_key, ood.ood_parent_oio_key, ost.ost_launch_dependent from ood left outer join oio oio on ood.ood_parent_oio_key=oio.oio_key left outer join ost ost on oio.ost_key=ost.ost_key where ood.oio_key="+getSqlText("oio_key");
         tcDataSet moParentDS = new tcDataSet();
         moParentDS.setQuery(getDataBase(), msOioQuery);
         moParentDS.executeQuery();
         // Starts true, so an instance with no ood rows is launched. Example: parents with flags
         // "1" and "0" stop the loop on the second row, and nothing changes.
         boolean mbLaunch = true;
         for(int j=0;j<moParentDS.getRowCount();j++)
         {
            moParentDS.goToRow(j);
            if(!moParentDS.getString("ost_launch_dependent").equals("1"))
            {
               mbLaunch = false;
               break;
            }
         }
         if(!mbLaunch)
            return;
         // provision only acts on Ready, so saving this status is what lets this instance be
         // provisioned.
         setString("ost_key",(String)ihObjStatusKeys.get("Ready"));
         this.save();
           }catch(Exception e)   {
         logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/handleLaunchProcess", e.getMessage()),e);
         handleError("DOBJ.GEN_ERROR",new String[]{"Error occurred determining dependency status"},new String[]{},e);
      }
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/handleLaunchProcess"));
    }
    /**
     * Loads the OBI's object data and parents, then the object's status maps. Its two try blocks
     * let a failure in the first part still leave the maps filled.
     */
    private void init() {

      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/init"));
        try{

            // Expects one row for the obi_key. The row's values are read without moving to a row
            // first.
            String msObjQuery = "select obj.obj_key, obj_allow_multiple, obi_status from obj obj, obi obi where obj.obj_key=obi.obj_key and obi.obi_key=?";
            PreparedStatementUtil objUtil = new PreparedStatementUtil();
            objUtil.setStatement(getDataBase(), msObjQuery);
            objUtil.setLong(1, getLong("obi_key"));
            objUtil.execute();
            tcDataSet moObjDS = objUtil.getDataSet();
            isObjKey=moObjDS.getString("obj_key");
            isAllowMultiple=moObjDS.getString("obj_allow_multiple");
            isObiStatus=moObjDS.getString("obi_status");

            // Lists the objects this object is a child of. These are the parents
            // buildDependencyList must find instances for.
            String msObdQuery = "select obd_parent_key from obd where obd_child_key="+isObjKey;
            ioParentObjectsDS = new tcDataSet();
            ioParentObjectsDS.setQuery(getDataBase(),msObdQuery);
            ioParentObjectsDS.executeQuery();
        } catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/init", e.getMessage()),e);
           handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred in init() method of the OIO object, contact system administrator."}, new String[]{},e);
        }

        try{
            // Both maps are rebuilt on every call, so no entry from an earlier call survives.
            ihObjStatusKeys = new HashMap();
            ihObjStatusLaunchDependents = new HashMap();
            String msOstQuery = "select ost_launch_dependent, ost_key, ost_status from ost ost, obi obi where ost.obj_key=obi.obj_key and obi.obi_key=?";
            PreparedStatementUtil ostUtil = new PreparedStatementUtil();
            ostUtil.setStatement(getDataBase(), msOstQuery);
            ostUtil.setLong(1, getLong("obi_key"));
            ostUtil.execute();

            tcDataSet moOstDS = ostUtil.getDataSet();
            for(int i=0;i<moOstDS.getRowCount();i++) {
                moOstDS.goToRow(i);
                // Keyed by status name. If two ost rows share a name, the later row wins.
                ihObjStatusKeys.put(moOstDS.getString("ost_status"), moOstDS.getString("ost_key"));
                ihObjStatusLaunchDependents.put(moOstDS.getString("ost_key"), moOstDS.getString("ost_launch_dependent"));
            }
    } catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/init", e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred in init() method of the OIO object, contact system administrator."}, new String[]{},e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/init"));

    }
    /**
     * Returns the key of the object's default Provisioning package, or "" when the query fails. It
     * relies on init having set isObjKey.
     */
    public String getDefaultProcess(){
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/getDefaultProcess"));
    String msPkgKey ="";
    try {
            String msPkgQuery = "select pkg_key from pkg pkg where  pkg_type='Provisioning'  and pkg_obj_default=1 and obj_key = "+isObjKey ;
            tcDataSet moPkgDS = new tcDataSet();
            moPkgDS.setQuery(getDataBase(), msPkgQuery);
            moPkgDS.executeQuery();
            msPkgKey=moPkgDS.getString("pkg_key");
         } catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/getDefaultProcess", e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred while getDefaultProcess, contact system administrator."}, new String[]{},e);
     }
     logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/getDefaultProcess"));
    return msPkgKey;
    }

    /**
     * Returns true for reconciliation, for objects that allow multiples, or when the organization
     * has no non-revoked instance of the object. The new row is not inserted yet, so it is not
     * counted.
     */
    private boolean checkAllowMultiple() 
    {
     logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/checkAllowMultiple"));
     if(ibReconciliationEvent)
        return true;
     try{
         if(!isAllowMultiple.equals("1")) 
         {
            // Example: with obj_allow_multiple "0" and one Waiting instance already present for
            // this act_key, count is 1 and the method returns false.
            String msOioQuery = "select count(*) as count from obi obi, oio oio where obi.obi_key=oio.obi_key and oio.ost_key != "+ihObjStatusKeys.get("Revoked")+" and obi.obj_key = "+isObjKey+" and oio.act_key="+getSqlText("act_key");
            tcDataSet moOioDS = new tcDataSet();
            moOioDS.setQuery(getDataBase(), msOioQuery);
            moOioDS.executeQuery();
            int mnCount=moOioDS.getInt("count");
            if(mnCount>0)
            {
                 return false;
            }
         }
        } catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/checkAllowMultiple", e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred checking multiplicity rule of Object."}, new String[]{},e);
            return false;
        }
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/checkAllowMultiple"));
      return true;
    }

    /**
     * Picks Ready or Waiting from ibDependencyFulfilled, then lets ibInstall override. Example:
     * unmet dependencies with ibInstall true give Waiting and then Ready.
     */
    private boolean setOstStatus() 
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/setOstStatus"));
        try
        {
           // Reconciliation returns before the dependency and install checks are consulted.
           if(ibReconciliationEvent)
           {
              setString("ost_key",(String)ihObjStatusKeys.get("Ready"));
              return true;
           }
           if ( ibDependencyFulfilled )
           {
              setString("ost_key",(String)ihObjStatusKeys.get("Ready"));
           }
           else
           {
              setString("ost_key",(String)ihObjStatusKeys.get("Waiting"));
           }

           if(ibInstall)
              setString("ost_key",(String)ihObjStatusKeys.get("Ready"));
        }catch(Exception e) {
           logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/setOstStatus", e.getMessage()),e);
           handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred checking for required objects"}, new String[]{},e);
           return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/setOstStatus"));
        return true;
    }


    
    /**
     * Orders a provisioning process for a Ready instance that has no orc yet, and records the
     * orc_key and next status. It may run without the pre-hooks, so it loads the status maps
     * itself when they are missing.
     */
    public void provision(){

      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/provision"));
      if(!getString("orc_key").trim().equals(""))
         return;
        if(ihObjStatusKeys == null)
            init();
        try{
            if(getString("ost_key").equals(ihObjStatusKeys.get("Ready"))){
                // Even a Ready instance waits until its OBI has the status that tcOBI maps from
                // code 2.
                if(!isObiStatus.equals(tcOBI.getStatusFromCode(2)))
                    return;
                String msPkgKey ="";
                // How the package is chosen: reconciliation takes the object default. Otherwise
                // the organization's determination rule picks it through rop. With no rule, a
                // user-linked instance takes the 'User' package and any other instance the object
                // default.
                if(ibReconciliationEvent)
                 msPkgKey =getDefaultProcess();
                else
                {
                 tcRuleEvaluator moRuleEvaluator = new tcRuleEvaluator(getDataBase());
                 String msRulKey=moRuleEvaluator.findOrgProvisioningProcessDeterminationRule(getSqlText("oio_key"));
                 if(msRulKey == null || msRulKey.equals("")) {
                 if(isUsrKey!=null && !isUsrKey.equals("") && !isUsrKey.equals("0"))
                 {
                 String msPkgQuery = "select pkg_key from pkg pkg where pkg_name='User'";
                 tcDataSet moPkgDS = new tcDataSet();
                 moPkgDS.setQuery(getDataBase(), msPkgQuery);
                 moPkgDS.executeQuery();
                 msPkgKey=moPkgDS.getString("pkg_key");
                 }
                 else
                 msPkgKey=getDefaultProcess();
                } else {
                 String msRopQuery = "select pkg_key from rop rop where rul_key="+msRulKey;
                 tcDataSet moRopDS = new tcDataSet();
                 moRopDS.setQuery(getDataBase(), msRopQuery);
                 moRopDS.executeQuery();
                 msPkgKey=moRopDS.getString("pkg_key");
                }
              }
                // An empty key means no package was found, so an error is recorded instead of an
                // order.
                if(!msPkgKey.equals("")){
                    tcOrderPackages moOrderPackages = new tcOrderPackages(getDataBase(), this);
                    if(isDescriptiveData!=null && !isDescriptiveData.trim().equals(""))
                    {
                       moOrderPackages.useOrcTosInstanceKey(isDescriptiveData);
                    }
                    // The user login is passed after any descriptive data, so for a user-linked
                    // instance it is the last instance key given to the order.
                    if(isUsrKey!=null && !isUsrKey.equals("") && !isUsrKey.equals("0")) {
                        String msUserQuery = "select usr_login from usr usr where usr_key=?";
                        PreparedStatementUtil userUtil = new PreparedStatementUtil();
                        userUtil.setStatement(getDataBase(), msUserQuery);
                        userUtil.setString(1, isUsrKey);
                        userUtil.execute();
                        tcDataSet moUserDS = userUtil.getDataSet();
                        String msUsrLogin=moUserDS.getString("usr_login");
                        moOrderPackages.setUsrKey(isUsrKey);
                        moOrderPackages.useOrcTosInstanceKey(msUsrLogin);
                    }
                    moOrderPackages.setOrcTarget(1);
                    moOrderPackages.setOIReference(this);
                    moOrderPackages.setReconciliationEvent(ibReconciliationEvent);
                    if(!isNull("req_key"))
                       moOrderPackages.setRequestKey(getString("req_key"));
                    // Orders the package for this organization and returns the key of the new orc
                    // row.
                    String msOrcKey = moOrderPackages.orderPackageForOrganization(getSqlText("act_key"),msPkgKey);
                    String msOrcQuery = "select orc_key, orc_rowver from orc where orc_key = "+msOrcKey;
                    tcDataSet moOrcDS = new tcDataSet();
                    moOrcDS.setQuery(getDataBase(), msOrcQuery);
                    moOrcDS.executeQuery();
                    // A freshly loaded copy of the row is written with the current row version.
                    // This object's own ost_key is updated too, so later steps of the same hook
                    // see the new status.
                    tcOIO moOIO = new tcOIO(this, getString("oio_key"), getByteArray("oio_rowver"));
                    moOIO.setString("orc_key",msOrcKey);
                    
                   // isInitialOstKey wins over the "Provisioning" status. If neither is set, only
                   // orc_key is saved.
                   if(isInitialOstKey != null && !isInitialOstKey.trim().equals("")) {
                       moOIO.setString("ost_key",isInitialOstKey);
                       setString("ost_key",isInitialOstKey);
                   }
                   else if(ihObjStatusKeys != null){
                       String msOstKey = (String)ihObjStatusKeys.get("Provisioning");
                       if(msOstKey != null && !msOstKey.trim().equals("")) {
                           moOIO.setString("ost_key",msOstKey);
                           setString("ost_key",msOstKey);
                       }
                   }
                   moOIO.save();
                }else {
                  logger.error(LoggerMessages.getMessage("NoProvProFndfortheObject", "tcOIO/provision"));
                  handleError("DOBJ.GEN_ERROR", new String[]{"No Provisioning Process found for the object"}, new String[]{});
                }
            }

        }catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/provision", e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred in Event Post Insert of the OIU object, contact system administrator."}, new String[]{},e);
        }
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/provision"));
    }

    /**
     * Pairs each parent object with an instance of it that this organization holds, and decides
     * whether all of those are launch-dependent. Every parent left unmatched makes the dependency
     * unfulfilled.
     */
    private boolean buildDependencyList(){
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/buildDependencyList"));
        if(ibReconciliationEvent)
            return true;
        try{
            HashSet moDependsOn = new HashSet();
            for(int i=0;i<ioParentObjectsDS.getRowCount();i++){
                ioParentObjectsDS.goToRow(i);
                moDependsOn.add(ioParentObjectsDS.getString("obd_parent_key"));
            }
            String msReqKey=getString("req_key");
            // Starts true, so an object with no parents counts as fulfilled.
            ibDependencyFulfilled = true;
            ioDependencyList = new Vector();
           
            if(!moDependsOn.isEmpty()){
                // Returns every instance the organization holds, of any object, except those whose
                // orc is in a Cancelled status bucket. An instance with no orc yet is kept by the
                // "is null" branch.
                String msObiQuery = "select oio.oio_key, ost.ost_launch_dependent, obj.obj_key, orc.orc_status " +
                        "from obi obi, obj obj, ost ost, oio oio left outer join orc orc on oio.orc_key=orc.orc_key " +
                        "left outer join sta sta on sta.sta_status=orc.orc_status where obi.obj_key=obj.obj_key " +
                        "and (sta.sta_bucket != 'Cancelled' or sta.sta_status is null) " +
                        "and ost.ost_key=oio.ost_key and obi.obi_key=oio.obi_key and oio.act_key="+getSqlText("act_key");
                tcDataSet moObiDS = new tcDataSet();
                moObiDS.setQuery(getDataBase(), msObiQuery);
                moObiDS.executeQuery();
                for(int i=0;i<moObiDS.getRowCount();i++) {
                    moObiDS.goToRow(i);
                    String msParentOioKey = moObiDS.getString("oio_key");
                    String msParentObjKey = moObiDS.getString("obj_key");
                    String msLaunchDependent = moObiDS.getString("ost_launch_dependent");
                    // Filtering happens here. Removing the key after the first match means only
                    // the first instance found per parent is recorded.
                    if(moDependsOn.contains(msParentObjKey)) {
                        if(!msLaunchDependent.trim().equals("1")){
                            ibDependencyFulfilled = false;
                        }
                        oodDataHolder moOOD = new oodDataHolder(msParentObjKey);
                        moOOD.setParentKey(msParentOioKey);
                        ioDependencyList.add(moOOD);
                        moDependsOn.remove(msParentObjKey);
                    }
                }
            }
            // Example: parents {A, B} with only an A instance in status flag "1" found. A gets a
            // holder with its oio key, while B gets a holder with no parent key and makes the
            // dependency unfulfilled.
            if(!moDependsOn.isEmpty()){
                ibDependencyFulfilled = false;
                for(Iterator depIt=moDependsOn.iterator();depIt.hasNext();)
                {
                    String msParentObjKey = (String) depIt.next();
                    oodDataHolder moOOD = new oodDataHolder(msParentObjKey);
                    ioDependencyList.add(moOOD);
                }
            }
            
        }catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/buildDependencyList", e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred updating dependency list of object instance."}, new String[]{},e);
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/buildDependencyList"));
        return true;
    }

    /**
     * Writes one ood row per holder, keyed by this oio_key and the parent object key. The empty
     * row version marks each one as a new row.
     */
    private void createDependencyList(){

       logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/createDependencyList"));
       if(ibReconciliationEvent)
          return;
       try
       {
         for(int i=0;i<ioDependencyList.size();i++)
         {
            oodDataHolder moOODHolder = (oodDataHolder)ioDependencyList.elementAt(i);
            String msParentObjKey = moOODHolder.getOBJKey();
            tcOOD moOOD = new tcOOD(this, getString("oio_key"), msParentObjKey, new byte[0]);

            // The parent instance key and request key are copied only when the holder carries a
            // non-blank value.
            if(moOODHolder.hasParentKey())
               moOOD.setString("ood_parent_oio_key", moOODHolder.getParentKey());

            if(moOODHolder.hasREQKey())
               moOOD.setString("req_key", moOODHolder.getREQKey());

            moOOD.save();
         }
       }catch(Exception e) {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/createDependencyList", e.getMessage()),e);
          handleError("DOBJ.OIO_DEPENDENCY_LIST_ERROR", new String[]{"Error occurred updating dependency list of object instance."}, new String[]{},e);
       }
       logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/createDependencyList"));
    }
    /**
     * When this instance moves into a launch-dependent status, each child instance of the same
     * organization that lists it as ood parent gets a chance to launch.
     */
    private void checkLaunchDependent(){
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/checkLaunchDependent"));
        if(ibReconciliationEvent)
            return;
        // Compares the pending value with the stored one, so a save that leaves the status
        // unchanged wakes no children.
        if(getString("ost_key").equals(getCurrentString("ost_key")))
            return;
        String msOstKey = getString("ost_key");

        if(msOstKey.equals(""))
            return;
        boolean mbLaunchDependent = false;
        // Example: a move to a status whose flag is "1" loads each child from the ood join and
        // calls its handleLaunchProcess, which launches it only if all its parents are
        // launch-dependent.
        if(ihObjStatusLaunchDependents.get(msOstKey).equals("1")){
            try{
                String msOioQuery = "select oio.oio_key, oio.oio_rowver from oio oio, ood ood where oio.oio_key=ood.oio_key and ood.ood_parent_oio_key="+getSqlText("oio_key")+" and oio.act_key="+getSqlText("act_key");
                tcDataSet moOioDS = new tcDataSet();
                moOioDS.setQuery(getDataBase(), msOioQuery);
                moOioDS.executeQuery();
                for(int i=0;i<moOioDS.getRowCount();i++){
                    moOioDS.goToRow(i);
                    tcOIO moOIO = new tcOIO(this, moOioDS.getString("oio_key"), moOioDS.getByteArray("oio_rowver"));
                    moOIO.handleLaunchProcess();
                }
            }catch(Exception e) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/checkLaunchDependent", e.getMessage()),e);
                handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred in Event Post Insert of the OIO object, contact system administrator."}, new String[]{},e);
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/checkLaunchDependent"));
    }
    protected void checkDERRequest()
    {
        checkDERRequest(false);
    }

    /**
     * Reads the XL.RequestCompleteStatus system property through the query cache under
     * "SystemProperties". When it is "true", a call marked as coming from an OBI update request
     * carries on even if the status did not change.
     */
    protected void checkDERRequest(boolean callFromObiUpdateRequest)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/checkDERRequest"));
        boolean requestCompleteEnhancement = false;

        String ptyQuery = "select pty_value from pty where pty_keyword='"+ "XL.RequestCompleteStatus'";
        tcDataSet tmpDataSet = null;
        try {
            tmpDataSet = CacheUtil.getSetCachedQuery(getDataBase(), ptyQuery, ptyQuery, "SystemProperties");
            if(!tmpDataSet.isEmpty() &&  tmpDataSet.getString("pty_value").equalsIgnoreCase("true")){
                requestCompleteEnhancement = true;
            }
        } catch (tcDataSetException e) {
            // A failed property read is only logged, and the feature flag stays false.
            e.printStackTrace();
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/checkDERRequest", e.getMessage()),e);
        }

        // Reconciliation returns only after the property read, so the cached lookup happens on
        // every call.
        if(ibReconciliationEvent)
            return;

        if(requestCompleteEnhancement)
        {
            // A call from an OBI update request goes on even if the status did not change
            if(!callFromObiUpdateRequest )
            {
                if(getString("ost_key").equals(getCurrentString("ost_key")))
                    return;
            }
        }
        else
        {
            if(getString("ost_key").equals(getCurrentString("ost_key")))
                return;
        }
        String msOstKey = getString("ost_key");

        if(msOstKey.equals(""))
            return;
        // Loads the status maps when this object was never initialised, for example when loaded by
        // key and then saved.
        if(ihObjStatusKeys == null){
            init();
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/checkDERRequest"));
    }

    /**
     * Enables without a request key.
     */
    public boolean enableObjectInstance()
    {
        return enableObjectInstance(null);
    }
    //Method to enable object instance
    public boolean enableObjectInstance(String psReqKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/enableObjectInstance"));
        // First check if provisioning has already been initiated for this object or not.

        try {
            String msOrcKey = getString("orc_key");
            if(msOrcKey.trim().equals("")) {
                logger.error(LoggerMessages.getMessage("OIOprovnotinitiatedyet", "tcOIO/enableObjectInstance"));
                handleError("DOBJ.OIO_PROV_NOT_INITIATED_YET", new String[]{"Cannot enable object instance as provisioning not initiated yet."}, new String[]{});
                return false;
            }

            tcDataSet moDS = new tcDataSet();
            // Reads the status name of the current ost_key. The check below compares it with
            // "Disabled" ignoring case.
            moDS.setQuery(getDataBase(), "select ost_status from ost where ost_key="+getSqlText("ost_key"));
            moDS.executeQuery();

            if(!moDS.getString("ost_status").equalsIgnoreCase("Disabled")) {
                logger.error(LoggerMessages.getMessage("OIOprovnotdisabledyet", "tcOIO/enableObjectInstance"));
                handleError("DOBJ.OIO_OBJ_NOT_DISABLED_YET", new String[]{"Cannot enable object instance as it is not disabled."}, new String[]{});
                return false;
            }

            tcProcessUtilities moUtil = new tcProcessUtilities(this);
            boolean mbRes = moUtil.enableProcess(this, psReqKey);
            if(!mbRes) {
               tcError[] maoErrors = getErrors();
                if(maoErrors.length>0) {
                    logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcOIO/enableObjectInstance"));
                    handleError(maoErrors[0].isCode, new String[]{"Error occurred while enabling an object instance."}, new String[]{});
                    return false;
                }
               tcError[] maoRejections = getRejections();
                if(maoRejections.length>0) {
                    logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcOIO/enableObjectInstance"));
                    handleError(maoRejections[0].isCode, new String[]{"Error occurred while enabling an object instance."},new String[]{});
                    return false;
                }
            }

        }catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/enableObjectInstance", e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred enabling an object instance."}, new String[]{},e);
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/enableObjectInstance"));
       return true;
    }

    /**
     * Disables without a request key.
     */
    public boolean disableObjectInstance()
    {
        return disableObjectInstance(null);
    }
    //Method to disable object instance
    public boolean disableObjectInstance(String psReqKey)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/disableObjectInstance"));
        // First check if provisioning has already been initiated for this object or not.
        try{
            String msOrcKey = getString("orc_key");
            if(msOrcKey.trim().equals("")) {
                logger.error(LoggerMessages.getMessage("OIOprovnotinitiatedyet", "tcOIO/disableObjectInstance"));
                handleError("DOBJ.OIO_PROV_NOT_INITIATED_YET", new String[]{"Cannot disable object instance as provisioning not initiated yet."}, new String[]{});
                return false;
            }

            tcDataSet moDS = new tcDataSet();
            moDS.setQuery(getDataBase(), "select ost_status from ost where ost_key="+getSqlText("ost_key"));
            moDS.executeQuery();

            if(moDS.getString("ost_status").equalsIgnoreCase("Disabled")) {
                logger.error(LoggerMessages.getMessage("ObjInsisalreadyDisabled", "tcOIO/disableObjectInstance"));
                handleError("DOBJ.OIO_OBJ_ALREADY_DISABLED", new String[]{"Cannot disable object instance as it is already disabled."}, new String[]{});
                return false;
            }

            tcProcessUtilities moUtil = new tcProcessUtilities(this);
            boolean mbRes = moUtil.disableProcess(this, psReqKey);
            if(!mbRes) {
                tcError[] maoErrors = getErrors();
                if(maoErrors.length>0) {
                logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcOIO/disableObjectInstance"));
                    handleError(maoErrors[0].isCode, new String[]{"Error occurred while disabling an object instance."}, new String[]{});
                    return false;
                }
                tcError[] maoRejections = getRejections();
                if(maoRejections.length>0) {
                    logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcOIO/disableObjectInstance"));
                    handleError(maoRejections[0].isCode, new String[]{"Error occurred while disabling an object instance."},new String[]{});
                    return false;
                }
            }

        }catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/disableObjectInstance", e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred enabling an object instance."}, new String[]{},e);
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/disableObjectInstance"));
       return true;
    }
    /**
     * Revokes without a request key.
     */
    public boolean revokeObjectInstance()
    {
        return revokeObjectInstance(null);
    }


    /**
     * Writes the given ost_key straight to the oio row matching both organization and instance
     * key. It does this through one SQL update rather than save, so this class's update hooks do
     * not run for the change.
     */
    public boolean revokeObjectInstanceForced(String orgKey , String oioKey, String ostKey) {

        PreparedStatementUtil pstmt = new PreparedStatementUtil();
        try {
            String msQuery = "update oio set ost_key= ? where act_key=? and oio_key=?";
            pstmt.setStatement(getDataBase(),msQuery);
            pstmt.setString(1,ostKey);
            pstmt.setString(2,orgKey);
            pstmt.setString(3,oioKey);
            pstmt.executeUpdate(1);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIU/revokeObjectInstanceForced", e.getMessage()),e);
            handleError("DOBJ.GEN_ERROR", new String[]{"Error occurred revoking an object instance."}, new String[]{},e);
            return false;

        }
        return true;

    }

    //Method to revoke object instance
    public boolean revokeObjectInstance(String psReqKey)
        {
            logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOIO/revokeObjectInstance"));
            try{
                String msOrcKey = getString("orc_key");
                String strOrg   = getSqlText("act_key");
                String strOioKey  = getSqlText("oio_key");

                tcDataSet moDS = new tcDataSet();
                moDS.setQuery(getDataBase(), "select ost_status, obj_key from ost where ost_key="+getSqlText("ost_key"));
                moDS.executeQuery();
                String strStatus  = moDS.getString("ost_status");
                // A waiting instance with no provisioning process yet is set to Revoked directly.
                if(msOrcKey.trim().equals("") && strStatus.trim().equalsIgnoreCase("Waiting")) {

                    tcDataSet moDS1 = new tcDataSet();
                    // Looks up the Revoked status belonging to the same object as the current
                    // status, because status keys are specific to each object.
                    moDS1.setQuery(getDataBase(), "select ost_key from ost where ost_status='Revoked' and obj_key="+moDS.getString("obj_key"));
                    moDS1.executeQuery();
                    String strOstKey = moDS1.getString("ost_key");
                    return revokeObjectInstanceForced(strOrg, strOioKey, strOstKey);
                }

                if(moDS.getString("ost_status").equalsIgnoreCase("Revoked")) {
                logger.error(LoggerMessages.getMessage("Objalreadyrevoked", "tcOIO/revokeObjectInstance"));
                    handleError("DOBJ.OIO_OBJ_ALREADY_REVOKED", new String[]{"Cannot revoke object instance as it is already revoked."}, new String[]{});
                return false;
            }

                tcProcessUtilities moUtil = new tcProcessUtilities(this);
                // Cancelling the process does the revoking. Failure codes are reported the same
                // way as in enable and disable.
                boolean mbRes = moUtil.cancelProcess(this, psReqKey);
                if(!mbRes)
                {
                    tcError[] maoErrors = getErrors();
                    if(maoErrors.length>0) {
                    logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcOIO/revokeObjectInstance"));
                        handleError(maoErrors[0].isCode, new String[]{"Error occurred while reoking an object instance."}, new String[]{});
                        return false;
                    }
                    tcError[] maoRejections = getRejections();
                    if(maoRejections.length>0) {
                    logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcOIO/revokeObjectInstance"));
                        handleError(maoRejections[0].isCode, new String[]{"Error occurred while disabling an object instance."},new String[]{});
                        return false;
                    }
                }

            }catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIO/revokeObjectInstance", e.getMessage()),e);
                handleError("DOBJ.OBJ_REVOKE_ERROR", new String[]{"Error occurred revoking an object instance."}, new String[]{},e);
                return false;
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOIO/revokeObjectInstance"));
           return true;

       }

    /**
     * These setters feed the insert and update hooks, so they must be called before the row is
     * saved.
     */
    public void setUser(String psUsrKey)
    {
        this.isUsrKey =psUsrKey;
    }

    public void setInstall(boolean pbInstall)
    {
        this.ibInstall =pbInstall;
    }

    public void setDescriptiveData(String psData)
    {
        this.isDescriptiveData =psData;
    }

    public void setInitialOstKey(String psOstKey)
    {
        this.isInitialOstKey =psOstKey;
    }

    public void setReconciliationEvent(boolean pbValue)
    {
       this.ibReconciliationEvent =pbValue;
    }



    /**
     * Carries one pending ood row from buildDependencyList to createDependencyList: the parent
     * object key, plus an optional parent instance key and request key. The has methods treat null
     * or blank as absent.
     */
    private class oodDataHolder
    {
        private String isOBJKey;
        private String isREQKey;
        private String isParentKey;

        public oodDataHolder(String psOBJKey)
        {
            this.isOBJKey=psOBJKey;
        }

        public void setOBJKey(String psValue)
        {
            this.isOBJKey=psValue;
        }

        public String getOBJKey()
        {
            return this.isOBJKey;
        }

        public boolean hasOBJKey()
        {
            return (this.isOBJKey!=null && !this.isOBJKey.trim().equals(""));
        }

        public void setREQKey(String psValue)
        {
            this.isREQKey=psValue;
        }

        public String getREQKey()
        {
            return this.isREQKey;
        }

        public boolean hasREQKey()
        {
            return (this.isREQKey!=null && !this.isREQKey.trim().equals(""));
        }

        public void setParentKey(String psValue)
        {
            this.isParentKey=psValue;
        }

        public String getParentKey()
        {
            return this.isParentKey;
        }

        public boolean hasParentKey()
        {
            return (this.isParentKey!=null && !this.isParentKey.trim().equals(""));
        }

    }

}
