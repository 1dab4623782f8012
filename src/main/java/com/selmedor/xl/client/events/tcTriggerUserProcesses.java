/*
 * Reacts to changes in a data object by scheduling milestone tasks, or by cancelling, enabling or
 * disabling the object instances tied to a set of ORC keys. A subclass fills ioOrcTosMap (ORC key
 * to TOS key) in initOrcTosMap, and each trigger method calls that first and then acts on every
 * entry of the map. For scheduling, initMilTosMapByName builds ioMilTosMap (milestone key to TOS
 * key) from the TOS keys in ioOrcTosMap. insertMileStones then pairs each ORC with every milestone
 * that shares its TOS key and saves a schedule item. The change-tracking fields are filled only by
 * initChangeSet and read only when the lookup maps a column to BULK, so they hold data only if
 * initChangeSet ran earlier on this instance. Data errors are logged and the loop moves on, while
 * failed state changes are reported through handleError.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataObj;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcOIO;
import com.selmedor.xl.dataobj.tcOIU;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.dataobj.util.ChangeSet;
import com.selmedor.xl.dataobj.util.tcProcessUtilities;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/*
 * Base class for triggering user processes.
 */

public abstract class tcTriggerUserProcesses extends tcBaseEvent {
    /**
     * Maps ORC key strings to TOS key strings. It stays null until the subclass's initOrcTosMap
     * assigns it, which each trigger method does before any action method iterates it.
     */
    protected HashMap ioOrcTosMap = null;
    /**
     * Maps milestone key strings to the TOS key each belongs to. initMilTosMapByName rebuilds it
     * on every call, and only insertMileStones reads it.
     */
    protected HashMap ioMilTosMap = null;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    //attribute change tracking fields
    private Map oldValues = new HashMap();
    /**
     * Together with oldValues, holds per changed column name the getString value (new) and the
     * getCurrentString value (old), filled by initChangeSet for every name in changes.
     */
    private Map newValues = new HashMap();
    /**
     * Names of lookup columns whose value differs. Being a set, a column appears once however many
     * lookup rows name it. None of the three tracking fields is ever cleared, so repeated
     * initChangeSet calls on one instance accumulate.
     */
    private Set changes = new HashSet();


    //get all the names of milestone that will need triggering for a
    // particular lookup type from LKV
    protected Vector getMilNamesNeedTrigger(String psTypeStringKey) {
        // Names come back in lookup row order and may repeat if two rows decode to the same
        // milestone name. The vector is empty when no listed column changed.
        Vector mvMilNames = new Vector();
        try {

            // The query text also serves as its own cache key in the LookupDefinition region, so
            // each distinct type key has its own cache entry; initChangeSet builds the identical
            // text and so shares that entry.
            String msQuery = "select lkv_decoded,lkv_encoded from lku lku left" +
                    " outer join lkv lkv on lku.lku_key=lkv.lku_key where " +
                    "lku_type_string_key='" + psTypeStringKey +
                    "'";
            tcDataSet moDataSet = CacheUtil.getSetCachedQuery(this.getDataBase(), msQuery, msQuery, "LookupDefinition");
            for (int i = 0; i < moDataSet.getRowCount(); i++) {
                moDataSet.goToRow(i);
                // lkv_encoded names the column to test and lkv_decoded the milestone name to
                // return. For example, a row with encoded COL_A and decoded Milestone A adds
                // Milestone A only when COL_A differs between stored and new values.
                String msColumnName = moDataSet.getString("lkv_encoded");
                String msValue = moDataSet.getString("lkv_decoded");
                // The BULK row names no real column, so it is never passed to isValueChange.
                // insertMileStones gives this value its own handling instead.
                if (msColumnName.equals("BULK"))
                    continue;
                // A null second argument asks for any difference between the old and new value,
                // not a change to one particular value.
                if (isValueChange(msColumnName, null)) {
                    mvMilNames.add(msValue);
                }
            }

        } catch (tcDataSetException tdse) {
            // On failure the error is logged and the names gathered before it are still returned.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/getMilNamesNeedTrigger", tdse.getMessage()), tdse);
        }
        return mvMilNames;
    }

    //initizialize mile stone keys and their tos_keys and put them in 
    //a hashmap
    protected void initMilTosMapByName(String psMilName) {
        // A fresh map on every call, so milestones matched for an earlier name never carry over
        // into this one.
        ioMilTosMap = new HashMap();
        // Only the TOS keys are needed here, and several ORCs may share the same TOS key.
        Collection moTosKeyCollection = ioOrcTosMap.values();
        Iterator moTosKeyIterator = moTosKeyCollection.iterator();

        // go through all the ORCs
        while (moTosKeyIterator.hasNext()) {
            String msTosKey = (String)moTosKeyIterator.next();

            // Skips a TOS key whose milestones were already loaded for an earlier ORC. A TOS key
            // that matched no milestone adds nothing to the map, so it is queried again for each
            // ORC that shares it.
            if (!ioMilTosMap.containsValue(msTosKey)) {
                // The like pattern matches milestones whose names start with psMilName. For
                // example, Change matches Change Email and Change Name. Milestones with a non-null
                // soft-delete flag are left out.
                String msQuery = "select mil.mil_key from tos tos,mil mil where tos.tos_key = mil.tos_key" +
                        " and tos.tos_key=" + msTosKey +
                        " and mil_is_soft_delete is null and mil_name like" +
                        " '" + psMilName + "%'";
                try {
                    tcDataSet moDataSet = new tcDataSet();
                    moDataSet.setQuery(getDataBase(), msQuery);
                    moDataSet.executeQuery();
                    for (int i = 0; i < moDataSet.getRowCount(); i++) {
                        moDataSet.goToRow(i);
                        String msMilKey = moDataSet.getString("mil_key");
                        ioMilTosMap.put(msMilKey, msTosKey);
                    }
                } catch (tcDataSetException tdse) {
                    // A failed query for one TOS key is logged, and the loop goes on, so that
                    // template's milestones are simply absent from the map.
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/initMilTosMapByName", tdse.getMessage()), tdse);
                }
            }
        }
    }

    //compares the old and new value of a column
    protected boolean isValueChange(String psColumnName,
                                    String psColumnValue) {
        // Returns true when the getString value differs from the getCurrentString value. With a
        // non-null psColumnValue, the new value must also equal that argument. For example, with
        // old A and new B: null gives true, B gives true, C gives false. With old and new both B,
        // every argument gives false.
        boolean change = false;
        // The comparison calls equals on this value, so the column must yield a non-null getString
        // value.
        String msNewValue = this.getDataObject().getString(psColumnName);
        String msOldValue = getDataObject().getCurrentString(psColumnName);

        if (psColumnValue == null) {
            if (!msNewValue.equals(msOldValue)) {
                change = true;
            }
        } else {
            if (msNewValue.equals(psColumnValue) && !msNewValue.equals(msOldValue)) {
                change = true;
            }
        }
        return change;
    }

    /**
     * The order matters: initMilTosMapByName reads the TOS keys from the map initOrcTosMap has
     * just built, and insertMileStones needs both maps. psColumnName serves both as the milestone
     * name prefix and as the decoded lookup value.
     */
    protected void trigger(String psColumnName, boolean pbCheckCancel, String psLKUType) {
        initOrcTosMap(pbCheckCancel);
        initMilTosMapByName(psColumnName);
        insertMileStones(psColumnName, psLKUType);
    }

    /**
     * pbCheckCancel is only passed on to the subclass's initOrcTosMap, which decides what it
     * filters; enableOrcs then works on whatever ORCs that map holds.
     */
    protected void triggerEnable(boolean pbCheckCancel) {
        initOrcTosMap(pbCheckCancel);
        enableOrcs();
    }

    /**
     * Same pattern as triggerEnable: the subclass builds the ORC map, then disableOrcs acts on
     * each entry.
     */
    protected void triggerDisable(boolean pbCheckCancel) {
        initOrcTosMap(pbCheckCancel);
        disableOrcs();
    }
    /**
     * Same pattern again: the subclass builds the ORC map, then cancelOrcs revokes each entry's
     * instance.
     */
    protected void triggerCancel(boolean pbCheckCancel) {
        initOrcTosMap(pbCheckCancel);
        cancelOrcs();
    }

    /**
     * Implementations must assign ioOrcTosMap, mapping ORC key strings to TOS key strings. Every
     * action method iterates it and casts both keys and values to String.
     */
    protected abstract void initOrcTosMap(boolean pbCheckCancel);

    // schedule item(user processes)
    protected void insertMileStones(String psColumnName, String psLKUType) {
        // Stays null when the lookup query fails. Items are then still saved, just with no
        // osi_note set.
        String msColumnName = null;
        try {
            // Finds the encoded value of the lookup row under type psLKUType whose decoded value
            // is psColumnName. For example, decoded Milestone A with encoded COL_A yields COL_A,
            // and COL_A's value later becomes each item's note.
            String query = "select lkv.LKV_ENCODED from lkv where lku_key=( select lku_key from lku where lku.LKU_TYPE_STRING_KEY = '" +
                    psLKUType + "') and lkv_decoded='" + psColumnName + "'";
            tcDataSet moDataSet = CacheUtil.getSetCachedQuery(this.getDataBase(), query, query, "LookupValues");
            msColumnName = moDataSet.getString("lkv_encoded");

        } catch (tcDataSetException tdse) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/insertMileStones", tdse.getMessage()), tdse);
        }

        // Each ORC is handled on its own, so a skip or a failed count for one ORC does not stop
        // the rest.
        Iterator orcIterator = ioOrcTosMap.keySet().iterator();

        while (orcIterator.hasNext()) {
            //Get the ORC key
            String msOrcKey = (String)orcIterator.next();

            //get the Process Tasks count
            String msPrcTasksQuery = "select count(*) as counter from sch sch, mil mil, osi osi left outer join " +
                    "rsc rsc on osi.rsc_key=rsc.rsc_key left outer join usr asgnusr on osi.osi_assigned_to_usr_key=asgnusr.usr_key" +
                    " left outer join ugp asgnugp on osi.osi_assigned_to_ugp_key=asgnugp.ugp_key, usr updusr, sta sta" +
                    " where osi.mil_key=mil.mil_key and sch.sch_key=osi.sch_key and sch.sch_updateby=updusr.usr_key and " +
                    "sch.sch_status!='C' and mil_name='System Validation' and osi.orc_key= " + msOrcKey;

            // Counts this ORC's schedule items on the System Validation milestone whose status is
            // not C. A non-zero count skips the ORC entirely, so no new items are scheduled for
            // it.
            tcDataSet moPrcDS = new tcDataSet();
            try {
                moPrcDS.setQuery(getDataBase(), msPrcTasksQuery);
                moPrcDS.executeQuery();
                if (moPrcDS.getInt("counter") != 0) {
                    continue;
                }
            } catch (Exception e) {
                // If counting fails, the error is logged and the ORC is processed as if the count
                // were zero.
                logger.error("Error Retrieving Process Tasks");
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/insertMileStones", e.getMessage()), e);
            }

            //Get the Mile Stone key
            Iterator moMilIterator = ioMilTosMap.keySet().iterator();
            // Pairs the ORC with every loaded milestone of the same TOS key. For example, ORC 10
            // on TOS 5, with milestone 7 on TOS 5 and milestone 8 on TOS 6, yields one item, for
            // milestone 7. An empty ioMilTosMap saves nothing.
            while (moMilIterator.hasNext()) {
                String msMilKey = (String)moMilIterator.next();

                // Now compare TOS KEYs
                if (ioOrcTosMap.get(msOrcKey).equals(ioMilTosMap.get(msMilKey))) {
                    // create a new Schedule Item for each milestone that
                    // needs this ORC.instances 
                    tcScheduleItem moScheduleItem = new tcScheduleItem(this.
                            getDataObject(), "", msOrcKey, msMilKey,
                            new byte[0], new byte[0]);
                    moScheduleItem.setString("sch_status", "P");
                    if (msColumnName != null) {
                        // A BULK lookup value makes the note an XML form of the whole tracked
                        // change set, not one column's value. That set is empty unless
                        // initChangeSet has run.
                        if (msColumnName.equals("BULK")) {
                            try {
                                //create changeSet
                                ChangeSet changeSet = new ChangeSet(changes, oldValues, newValues);
                                //set osi_note to the XML representation of the changeSet
                                moScheduleItem.setString("osi_note", changeSet.getXmlRepresentation());
                            } catch (Exception e) {
                                // A failure while building the XML is logged, and the item is
                                // still saved without a note.
                                logger.error("Error creating bulk attribute propagation task");
                                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/insertMileStones", e.getMessage()), e);
                            }
                        } else {
                            // Otherwise the note is the column's getCurrentString value, which
                            // isValueChange and initChangeSet treat as the old value.
                            moScheduleItem.setString("osi_note",
                                    getDataObject().getCurrentString(
                                            msColumnName));
                        }
                    }


                    // The save runs between pushReason and popReason, so the audit engine records
                    // it under the Event Handler reason. If save throws, popReason is not reached.
                    AuditEngine engine = AuditEngine.getAuditEngine(this.getDataBase());
                    engine.pushReason("Event Handler", 0L);
                    moScheduleItem.save();
                    engine.popReason();
                }
            }
        }
    }

    /**
     * For each ORC, revokes the object instance behind it unless it already reads Revoked. The
     * route depends on the obj_order_for value of the object reached through the ORC's TOS key.
     */
    protected void cancelOrcs() {
        // Both data sets are reused across iterations, and each new query replaces the previous
        // one.
        tcDataSet moDataSet = new tcDataSet();
        tcDataSet tmpDataset = new tcDataSet();
        Iterator orcIterator = ioOrcTosMap.keySet().iterator();

        while (orcIterator.hasNext()) {
            String msOrcKey = (String)orcIterator.next();
            try {
                tmpDataset.setQuery(getDataBase(), "select pkg_name, obj_name, obj.obj_order_for from tos, pkg, obj where tos.pkg_key=pkg.pkg_key and pkg.obj_key = obj.obj_key " +
                                    " and tos.tos_key=" + ioOrcTosMap.get(msOrcKey));
                tmpDataset.executeQuery();
                String pkgName = tmpDataset.getString("pkg_name");
                String pkgOrderFor = tmpDataset.getString("obj_order_for");
                String objName = tmpDataset.getString("obj_name");
                String msQuery = "";

                // Order-for O and U take separate routes. Any other value does nothing for that
                // ORC.
                if (pkgOrderFor.equals("O")) {
                    // This package name goes through tcProcessUtilities.cancelORC. A result of -1
                    // counts as failure and is reported as DOBJ.OBJ_REVOKE_ERROR.
                    if (pkgName.equals("Xellerate User")){
                      tcProcessUtilities moPUtil = new tcProcessUtilities(getDataObject());
                      int mnCancelled = moPUtil.cancelORC(msOrcKey);
                      if (mnCancelled == -1) {
                          logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcTriggerUserProcesses/cancelOrcs"));
                          this.
                                  handleError(
                                  "DOBJ.OBJ_REVOKE_ERROR",
                                  new String[] {
                                  "Error occurred revoking " + objName +
                                  " instance."}, new String[0]); 
                      }
                    } else {
                      // Other O packages act on the instance of the parent ORC when one is
                      // recorded, else on the ORC's own. An empty orc_parent_key means no parent.
                      tcDataSet parentOrc = new tcDataSet();
                      parentOrc.setQuery(getDataBase(), "select orc_parent_key from orc where orc_key=" + msOrcKey);
                      parentOrc.executeQuery();
                      String parentOrcStr = parentOrc.getString("orc_parent_key");
                      if (parentOrcStr.equalsIgnoreCase("")) {
                          parentOrcStr = msOrcKey;
                      }

                      // Joins the instance to its status row. Only the first row for that ORC is
                      // read, and its key and row version build the tcOIO used for the revoke.
                      msQuery = "Select oio.ost_key, ost.ost_status, oio_key, oio_rowver from oio, ost where ost.ost_key=oio.ost_key " + "and oio.orc_key =" + parentOrcStr;
                      moDataSet.setQuery(getDataBase(), msQuery);
                      moDataSet.executeQuery();
                      moDataSet.goToRow(0);
                      tcOIO oio = new tcOIO((com.selmedor.xl.server.tcOrbServerObject) this.getDataBase(), moDataSet.
                                            getString("oio_key"),
                                            moDataSet.getByteArray(
                              "oio_rowver"));
                      String ost_status = moDataSet.getString("ost_status");
                      // Revokes unless the status already reads Revoked, ignoring case. A missing
                      // or empty status also leads to a revoke attempt.
                      if ((ost_status == null || ost_status.length() == 0) || !ost_status.equalsIgnoreCase("Revoked")) {
                          // When the revoke fails, the first error and the first rejection, each
                          // if present, go to handleError with their own codes, so one failure can
                          // report twice.
                          if (! oio.revokeObjectInstance()) {
                              com.selmedor.xl.orb.dataaccess.tcError[] maoErrors =
                                      oio.getErrors();
                              if (maoErrors.length > 0) {
                                  logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcTriggerUserProcesses/cancelOrcs"));
                                  this.
                                          handleError(
                                          maoErrors[0].isCode,
                                          new String[] {
                                          "Error occurred while revoking " + objName +
                                          " instance."}, new String[0]);
                              }

                              com.selmedor.xl.orb.dataaccess.tcError[]
                                      maoRejections = oio.getRejections();
                              if (maoRejections.length > 0) {
                                  logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcTriggerUserProcesses/cancelOrcs")); 
                                  this.
                                          handleError(
                                          maoRejections[0].isCode,
                                          new String[] {
                                          "Error occurred while revoking " + objName +
                                          " instance."}, new String[0]);
                              }
                          }
                      }
                  }
                } else if (pkgOrderFor.equals("U")) {
                    // Order-for U reads the ORC's own instance from oiu with no parent lookup. It
                    // then applies the same status test and error reporting as the O branch.
                    msQuery = "Select oiu.ost_key, ost.ost_status, oiu_key, oiu_rowver from oiu, ost where ost.ost_key=oiu.ost_key " +
                              "and oiu.orc_key =" + msOrcKey;
                    moDataSet.setQuery(getDataBase(), msQuery);
                    moDataSet.executeQuery();
                    moDataSet.goToRow(0);
                    tcOIU oiu = new tcOIU((com.selmedor.xl.server.tcOrbServerObject) this.getDataBase(), moDataSet.
                                          getString("oiu_key"),
                                          moDataSet.getByteArray("oiu_rowver"));
                    String ost_status = moDataSet.getString("ost_status");
                    if ((ost_status == null || ost_status.length() == 0) || !ost_status.equalsIgnoreCase("Revoked")) {
                        if (! oiu.revokeObjectInstance()) {
                            com.selmedor.xl.orb.dataaccess.tcError[] maoErrors =
                                    oiu.getErrors();
                            if (maoErrors.length > 0) {
                                logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcTriggerUserProcesses/cancelOrcs")); 
                                this.
                                        handleError(
                                        maoErrors[0].isCode,
                                        new String[] {
                                        "Error occurred while revoking " + objName +
                                        " instance."}, new String[0]);
                            }

                            com.selmedor.xl.orb.dataaccess.tcError[]
                                    maoRejections = oiu.getRejections();
                            if (maoRejections.length > 0) {
                                logger.error(LoggerMessages.getMessage("Untorevoketheobjinstance", "tcTriggerUserProcesses/cancelOrcs")); 
                                this.
                                        handleError(
                                        maoRejections[0].isCode,
                                        new String[] {
                                        "Error occurred while revoking " + objName +
                                        " instance."}, new String[0]);
                            }
                        }
                    }
                }
            } catch (tcDataSetException tdse) {
                // A data failure for one ORC is logged, and the loop goes on to the next ORC.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/cancelOrcs", tdse.getMessage()), tdse); 
            }
        }
    }

    protected void enableOrcs() {
        tcDataSet tmpDataset = new tcDataSet();
        // Stays true unless the XL.EnableDisabledResources property reads false, ignoring case. A
        // failed property query also leaves it true.
        boolean enableDisbaledInstances = true;

        try {
            tmpDataset.setQuery(getDataBase(),
                                        "select pty_value from pty where pty_keyword='XL.EnableDisabledResources'");
            tmpDataset.executeQuery();

            if (tmpDataset.getString("pty_value").equalsIgnoreCase("false")) {
                enableDisbaledInstances = false;
            }
        } catch (tcDataSetException dae) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcTriggerUserProcesses/enableOrcs", dae.getMessage()), dae); 
        }

        tcDataSet moDataSet = new tcDataSet();
        Iterator orcIterator = ioOrcTosMap.keySet().iterator();

        while (orcIterator.hasNext()) {
            try {
                //Get the ORC key
                String msOrcKey = (String)orcIterator.next();
                tmpDataset = new tcDataSet();
                tmpDataset.setQuery(getDataBase(), "select pkg_name, obj_name, obj.obj_order_for from tos, pkg, obj where tos.pkg_key=pkg.pkg_key and pkg.obj_key = obj.obj_key " +
                                    "and  tos.tos_key=" + ioOrcTosMap.get(msOrcKey));
                tmpDataset.executeQuery();
                String pkgName = tmpDataset.getString("pkg_name");
                String pkgOrderFor = tmpDataset.getString("obj_order_for");
                String objName = tmpDataset.getString("obj_name");
                String msQuery =  "";
                if (pkgOrderFor.equals("O")) {
                    // This package goes through enableProcess whatever the property says. Only the
                    // other O packages and the U branch honour it.
                    if (pkgName.equals("Xellerate User")){
                        tcProcessUtilities moPUtil = new tcProcessUtilities(getDataObject());

                        boolean mnCancelled = moPUtil.enableProcess(msOrcKey);

                        if (! mnCancelled) {
                          logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcTriggerUserProcesses/enableOrcs")); 
                          this.
                                  handleError("DOBJ.OBJ_ENABLE_ERROR",
                                              new String[] {objName},
                                              new String[0]);
                      }
                    } else {
                      // Other O packages are left alone when the property is false, before any
                      // instance query runs.
                      if (!enableDisbaledInstances) {
                          continue;
                      }
                      // As in cancelOrcs, the parent ORC's instance is used when one is recorded,
                      // else the ORC's own.
                      tcDataSet parentOrc = new tcDataSet();
                      parentOrc.setQuery(getDataBase(), "select orc_parent_key from orc where orc_key=" + msOrcKey);
                      parentOrc.executeQuery();
                      String parentOrcStr = parentOrc.getString("orc_parent_key");
                      if (parentOrcStr.equalsIgnoreCase("")) {
                          parentOrcStr = msOrcKey;
                      }
                      msQuery = "Select oio.ost_key, ost.ost_status , oio_key, oio_rowver from oio, ost where ost.ost_key=oio.ost_key " +
                                      "and oio.orc_key =" + parentOrcStr;

                      moDataSet.setQuery(getDataBase(), msQuery);
                      moDataSet.executeQuery();
                      moDataSet.goToRow(0);
                      String ost_status = moDataSet.getString("ost_status");
                      // Only an instance whose status reads Disabled is enabled. Any other status,
                      // or a missing or empty one, skips the ORC.
                      if ((ost_status == null || ost_status.length() == 0) || !ost_status.equalsIgnoreCase("Disabled")) {
                          continue;
                      }
                      tcOIO oio = new tcOIO((com.selmedor.xl.server.tcOrbServerObject) this.getDataBase(), moDataSet.
                                            getString("oio_key"),
                                            moDataSet.getByteArray(
                              "oio_rowver"));
                      // When enabling fails, the first error and the first rejection, each if
                      // present, are passed to handleError.
                      if (! oio.enableObjectInstance()) {
                          com.selmedor.xl.orb.dataaccess.tcError[] maoErrors =
                                  oio.getErrors();
                          if (maoErrors.length > 0) {
                              logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcTriggerUserProcesses/enableOrcs")); 
                              this.
                                      handleError(
                                      maoErrors[0].isCode,
                                      new String[] {
                                      "Error occurred while enabling " + objName +
                                      " instance."}, new String[0]);
                          }

                          com.selmedor.xl.orb.dataaccess.tcError[]
                                  maoRejections = oio.getRejections();
                          if (maoRejections.length > 0) {
                              logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcTriggerUserProcesses/enableOrcs")); 
                              this.
                                      handleError(
                                      maoRejections[0].isCode,
                                      new String[] {
                                      "Error occurred while enabling " + objName +
                                      " instance."}, new String[0]);
                          }
                      }
                  }
                } else if (pkgOrderFor.equals("U")) {
                    // As in the O branch, U objects are skipped when the property is false.
                    // Otherwise the ORC's own oiu instance is used with the same Disabled-only
                    // test.
                    if (!enableDisbaledInstances) {
                        continue;
                    }
                    msQuery = "Select oiu.ost_key, ost.ost_status, oiu_key, oiu_rowver  from oiu, ost where ost.ost_key=oiu.ost_key " +
                                    "and oiu.orc_key =" + msOrcKey;

                    moDataSet.setQuery(getDataBase(), msQuery);
                    moDataSet.executeQuery();
                    moDataSet.goToRow(0);
                    String ost_status = moDataSet.getString("ost_status");
                    if ((ost_status == null || ost_status.length() == 0) || !ost_status.equalsIgnoreCase("Disabled")) {
                        continue;
                    }
                    tcOIU oiu = new tcOIU((com.selmedor.xl.server.tcOrbServerObject) this.getDataBase(), moDataSet.
                                          getString("oiu_key"),
                                          moDataSet.getByteArray("oiu_rowver"));
                    if (! oiu.enableObjectInstance()) {
                        com.selmedor.xl.orb.dataaccess.tcError[] maoErrors =
                                oiu.getErrors();
                        if (maoErrors.length > 0) {
                            logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcTriggerUserProcesses/enableOrcs")); 
                            this.
                                    handleError(
                                    maoErrors[0].isCode,
                                    new String[] {
                                    "Error occurred while enabling " + objName +
                                    " instance."}, new String[0]);
                        }

                        com.selmedor.xl.orb.dataaccess.tcError[] maoRejections =
                                oiu.getRejections();
                        if (maoRejections.length > 0) {
                            logger.error(LoggerMessages.getMessage("Untoenabletheobjinstance", "tcTriggerUserProcesses/enableOrcs")); 
                            this.
                                    handleError(
                                    maoRejections[0].isCode,
                                    new String[] {
                                    "Error occurred while enabling " + objName +
                                    " instance."}, new String[0]);
                        }
                    }
                }
            } catch (tcDataSetException tdse) {
                // A data failure for one ORC is logged, and the loop goes on to the next ORC.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/enableOrcs", tdse.getMessage()), tdse); 
            }
        }
    }

    /**
     * Mirrors enableOrcs with no property check: each ORC's instance is disabled unless its status
     * is missing, empty, Disabled or Revoked.
     */
    protected void disableOrcs() {
        logger.info("Disable orc ********************");
        tcDataSet moDataSet = new tcDataSet();
        tcDataSet tmpDataset = new tcDataSet();
        Iterator orcIterator = ioOrcTosMap.keySet().iterator();

        while (orcIterator.hasNext()) {
            try {
              //Get the ORC key
              String msOrcKey = (String)orcIterator.next();
              tmpDataset = new tcDataSet();
              tmpDataset.setQuery(getDataBase(), "select pkg_name, obj_name, obj.obj_order_for from tos, pkg, obj where tos.pkg_key=pkg.pkg_key and pkg.obj_key = obj.obj_key " +
                                  "and  tos.tos_key=" + ioOrcTosMap.get(msOrcKey));
              tmpDataset.executeQuery();
              String pkgName = tmpDataset.getString("pkg_name");
              String objName = tmpDataset.getString("obj_name");
                String pkgOrderFor = tmpDataset.getString("obj_order_for");
                String msQuery = "";
                if (pkgOrderFor.equals("O")) {
                    // This package goes through disableProcess. A false result is reported as
                    // DOBJ.OBJ_DISABLE_ERROR with the object name.
                    if (pkgName.equals("Xellerate User")){
                        tcProcessUtilities moPUtil = new tcProcessUtilities(getDataObject());
                        boolean mnCancelled = moPUtil.disableProcess(msOrcKey);

                        if (! mnCancelled) {
                          logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcTriggerUserProcesses/disableOrcs")); 
                          this.
                                  handleError("DOBJ.OBJ_DISABLE_ERROR",
                                              new String[] {objName},
                                              new String[0]);
                      }
                    } else {
                      // The parent ORC's instance is used when orc_parent_key is non-empty, else
                      // the ORC's own.
                      tcDataSet parentOrc = new tcDataSet();
                      parentOrc.setQuery(getDataBase(), "select orc_parent_key from orc where orc_key=" + msOrcKey);
                      parentOrc.executeQuery();
                      String parentOrcStr = parentOrc.getString("orc_parent_key");
                      if (parentOrcStr.equalsIgnoreCase("")) {
                          parentOrcStr = msOrcKey;
                      }

                      msQuery = "Select oio.ost_key, ost.ost_status, oio_key, oio_rowver from oio, ost where ost.ost_key=oio.ost_key " +
                                      "and oio.orc_key =" + parentOrcStr;
                      moDataSet.setQuery(getDataBase(), msQuery);
                      moDataSet.executeQuery();
                      moDataSet.goToRow(0);
                      String ost_status = moDataSet.getString("ost_status");
                      // Unlike cancelOrcs, a missing or empty status skips the ORC instead of
                      // acting. Both Disabled and Revoked instances are left as they are.
                      if ((ost_status == null || ost_status.length() == 0) || ost_status.equalsIgnoreCase("Disabled") || ost_status.equalsIgnoreCase("Revoked")) {
                          continue;
                      }
                      logger.info("Disable orc *****************@@@@@@@@@@@@@@@***");
                      tcOIO oio = new tcOIO((com.selmedor.xl.server.tcOrbServerObject) this.getDataBase(), moDataSet.
                                            getString("oio_key"),
                                            moDataSet.getByteArray(
                              "oio_rowver"));
                      // When disabling fails, the first error and the first rejection, each if
                      // present, are passed to handleError.
                      if (! oio.disableObjectInstance()) {
                          com.selmedor.xl.orb.dataaccess.tcError[] maoErrors =
                                  oio.getErrors();
                          if (maoErrors.length > 0) {
                              logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcTriggerUserProcesses/disableOrcs")); 
                              this.
                                      handleError(
                                      maoErrors[0].isCode,
                                      new String[] {
                                      "Error occurred while disabling " + objName +
                                      " instance."}, new String[0]);
                          }

                          com.selmedor.xl.orb.dataaccess.tcError[]
                                  maoRejections = oio.getRejections();
                          if (maoRejections.length > 0) {
                              logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcTriggerUserProcesses/disableOrcs")); 
                              this.
                                      handleError(
                                      maoRejections[0].isCode,
                                      new String[] {
                                      "Error occurred while disabling " + objName +
                                      " instance."}, new String[0]);
                          }
                      }
                  }
                } else if (pkgOrderFor.equals("U")) {
                    // Order-for U uses the ORC's own oiu instance, with the same status test and
                    // error reporting as the O branch.
                    msQuery = "Select oiu.ost_key, ost.ost_status, oiu_key, oiu_rowver from oiu, ost where ost.ost_key=oiu.ost_key " +
                                    "and oiu.orc_key =" + msOrcKey;
                    moDataSet.setQuery(getDataBase(), msQuery);
                    moDataSet.executeQuery();
                    moDataSet.goToRow(0);
                    String ost_status = moDataSet.getString("ost_status");
                    if ((ost_status == null || ost_status.length() == 0) || ost_status.equalsIgnoreCase("Disabled") || ost_status.equalsIgnoreCase("Revoked")) {
                        continue;
                    }
                    logger.info("Disable orc *****************@@@@@@@@@@@@@@@***");
                    tcOIU oiu = new tcOIU((com.selmedor.xl.server.tcOrbServerObject) this.getDataBase(), moDataSet.
                                          getString("oiu_key"),
                                          moDataSet.getByteArray("oiu_rowver"));
                    if (! oiu.disableObjectInstance()) {
                        com.selmedor.xl.orb.dataaccess.tcError[] maoErrors =
                                oiu.getErrors();
                        if (maoErrors.length > 0) {
                            logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcTriggerUserProcesses/disableOrcs")); 
                            this.
                                    handleError(
                                    maoErrors[0].isCode,
                                    new String[] {
                                    "Error occurred while disabling " + objName +
                                    " instance."}, new String[0]);
                        }

                        com.selmedor.xl.orb.dataaccess.tcError[] maoRejections =
                                oiu.getRejections();
                        if (maoRejections.length > 0) {
                            logger.error(LoggerMessages.getMessage("Untodisabletheobjinstance", "tcTriggerUserProcesses/disableOrcs")); 
                            this.
                                    handleError(
                                    maoRejections[0].isCode,
                                    new String[] {
                                    "Error occurred while disabling " + objName +
                                    " instance."}, new String[0]);
                        }
                    }
                }
            } catch (tcDataSetException tdse) {
                // A data failure for one ORC is logged, and the loop goes on to the next ORC.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/disableOrcs", tdse.getMessage()), tdse); 
            }
        }
    }


    //derives the set of attributes whose values have changed in a modify bulk
    //operation and catalogues them by the old value, new value, and if there is change in value
    protected void initChangeSet(String lkuTypeStringKey) {
        try {
            String msQuery = "select lkv_decoded,lkv_encoded from lku lku left" +
                    " outer join lkv lkv on lku.lku_key=lkv.lku_key where " +
                    "lku_type_string_key='" + lkuTypeStringKey +
                    "'";
            // Uses the same query text, and so the same cache entry, as getMilNamesNeedTrigger, so
            // both methods see the same column list for a given type key.
            tcDataSet moDataSet = CacheUtil.getSetCachedQuery(this.getDataBase(), msQuery, msQuery, "LookupDefinition");
            tcDataObj dob = getDataObject();
            for (int i = 0; i < moDataSet.getRowCount(); i++) {
                moDataSet.goToRow(i);
                String columnName = moDataSet.getString("lkv_encoded");
                // ignore the BULK entry
                if (columnName.equals("BULK"))
                    continue;
                // Each changed column joins the shared changes set, which insertMileStones turns
                // into the XML note for a BULK lookup value.
                if (isValueChange(columnName, null)) {
                    changes.add(columnName);
                }
            }

            //now populate the maps for the old and new values
            Iterator it = changes.iterator();
            // Old and new values are recorded for every name in changes, including names added by
            // earlier calls, using the data object's present values.
            while (it.hasNext()) {
                String columnName = (String)it.next();
                oldValues.put(columnName, dob.getCurrentString(columnName));
                newValues.put(columnName, dob.getString(columnName));
            }

        } catch (tcDataSetException tdse) {
            // On a lookup failure the error is logged, and the tracking fields keep whatever was
            // already added.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTriggerUserProcesses/initChangeSet", tdse.getMessage()), tdse); 
        }
    }

}
