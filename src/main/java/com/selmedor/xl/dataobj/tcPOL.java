/*
 * Implements the data object for access policy rows in the POL table by hooking the base table
 * object's insert, update and delete events. Before an insert or update it rejects names with
 * forbidden characters or an existing duplicate name, and it clamps the requested priority. After
 * the write it shifts the priorities of the other policies so the numbering stays contiguous.
 * Before a delete it removes the dependent UHD, POG, POP and UPD rows. Priority -1 marks a policy
 * with no place in the ordering, and every priority shift leaves such rows alone.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataobj._tcPOLIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.platform.Platform;

public class tcPOL extends tcTableDataObj
  implements _tcPOLIntfOperations
{
  private static Logger logger = Logger.getLogger("Xellerate.Policies");

  /**
   * Set in eventPreDelete and read in eventPostDelete, because after the delete the row's name is
   * only needed for the removal log message.
   */
  private String polNameToDelete = "";

  private static final String INVALID_CHARACTERS = ";#/%=|+,\\'\"<>";

  public tcPOL()
  {
    this.isTableName = "POL";

    this.isKeyName = "pol_key";
  }

  /**
   * The constructors differ only in the creator object they pass to the base class, and each one
   * sets the table and key names the base class works with.
   */
  protected tcPOL(tcOrbServerObject poCreator) {
    super(poCreator);

    this.isTableName = "POL";

    this.isKeyName = "pol_key";
  }

  public tcPOL(tcOrbServerObject poCreator, String psPOLKey, byte[] poPOLRowver) {
    super(poCreator);

    this.isTableName = "POL";

    this.isKeyName = "pol_key";

    // Binds this object to an existing row by its key and row version, so a later update or delete
    // works on that row.
    initialize(psPOLKey, poPOLRowver);
  }

  /**
   * The checks run in this order, and each one that fails returns before super.eventPreInsert.
   * handleError has already recorded the reason, so the base pre-insert processing is skipped for
   * a rejected row.
   */
  protected void eventPreInsert() {
    if (!invalidPolicyName()) {
      logger.error(LoggerMessages.getMessage("InvalidPolicyName", "tcPOL/eventPreInsert"));
      return;
    }

    if (policyNameExists()) {
      return;
    }
    if (!adjustPriority()) {
      return;
    }
    super.eventPreInsert();
  }

  /**
   * Returns true when the trimmed name is acceptable and false when it holds a forbidden
   * character, so callers negate the result to detect a bad name.
   */
  private boolean invalidPolicyName() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/invalidPolicyName"));

    if (containsInvalidCharacters(getString("pol_name").trim())) {
      handleError("DOBJ.CONTAINS_INVALID_CHARS", new String[] { "pol_name" }, new String[0]);

      return false;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/invalidPolicyName"));
    return true;
  }

  protected void eventPostInsert()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/eventPostInsert"));
    try
    {
      // A -1 priority has no place in the ordering, so nothing is shifted. Otherwise the other
      // policies from the new priority up to the current maximum move up by one. For example,
      // inserting at 3 when the others hold 1 to 5 turns 3, 4 and 5 into 4, 5 and 6.
      if (getLong("pol_priority") != -1L)
      {
        updatePolicyPriority(getLong("pol_priority"), getMaxPolicyPriority(), true);
      }
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/eventPostInsert", 
        e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Could not update the policy priority" }, new String[0]);

      return;
    }
    logger.info(LoggerMessages.getMessage("AccessPolAddInfo", 
      getString("pol_name")));
    super.eventPostInsert();

    // The access policy definition cache is purged after every successful insert, so a stale
    // definition list is not served.
    CacheUtil.purgeCategory("AccessPolicyDefinition");

    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/eventPostInsert"));
  }

  protected void eventPreUpdate()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/eventPreUpdate"));
    String msPolName = getString("pol_name");
    String msOldPolName = getCurrentString("pol_name");

    if (!invalidPolicyName()) {
      logger.error(LoggerMessages.getMessage("InvalidPolicyName", "tcPOL/eventPreInsert"));
      return;
    }
    // The duplicate check runs only when the name changed, ignoring case, so that an unchanged
    // name is not counted against the row's own stored copy.
    if ((!msPolName.equalsIgnoreCase(msOldPolName)) && 
      (policyNameExists())) {
      return;
    }

    if (!adjustPriority()) {
      return;
    }
    super.eventPreUpdate();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/eventPreUpdate"));
  }

  protected void eventPostUpdate()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/eventPostUpdate"));
    try
    {
      // getLong gives the new priority and getCurrentLong the one before the update. When a
      // prioritised policy moves to a larger number, say from 2 to 5, the rows from 2 to 5 other
      // than this one each drop by one, so 3, 4 and 5 become 2, 3 and 4. Any other change,
      // including a change from -1, shifts every prioritised row from the new value to the maximum
      // up by one.
      if (getLong("pol_priority") != -1L)
        if ((getCurrentLong("pol_priority") != -1L) && (getLong("pol_priority") > getCurrentLong("pol_priority")))
        {
          updatePolicyPriority(getCurrentLong("pol_priority"), getLong("pol_priority"), false);
        }
        else if (getLong("pol_priority") != getCurrentLong("pol_priority"))
        {
          updatePolicyPriority(getLong("pol_priority"), getMaxPolicyPriority(), true);
        }
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/eventPostUpdate", 
        e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Could not update the policy priority" }, new String[0]);
      return;
    }
    super.eventPostUpdate();

    // Policy members are flagged for re-evaluation only when the retrofit flag goes from 0 to 1.
    if ((getInt("pol_retrofit_policy") == 1) && (getCurrentLong("pol_retrofit_policy") == 0L))
    {
      updateUserPolicies();
    }

    // The definition cache is purged here only on a rename, whereas an insert always purges it.
    if (!getString("pol_name").equals(getCurrentString("pol_name")))
    {
      CacheUtil.purgeCategory("AccessPolicyDefinition");
    }
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/eventPostUpdate"));
  }

  protected void eventPreDelete() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/eventPreDelete"));

    try
    {
      // The UHD rows that reference this policy are deleted first, each through its own data
      // object with the row version read here. A failure in this loop is only logged, so the rest
      // of the delete carries on.
      String msQuery = "select pol_key,uph_key,uhd_rowver from uhd where pol_key = " + getSqlText("pol_key");

      tcDataSet moDS = new tcDataSet();

      moDS.setQuery(getDataBase(), msQuery);
      moDS.executeQuery();
      for (int i = 0; i < moDS.getRowCount(); i++)
      {
        moDS.goToRow(i);

        String msUphKey = moDS.getString("uph_key");
        tcUHD moUHD = new tcUHD(this, msUphKey, getSqlText("pol_key"), moDS.getByteArray("uhd_rowver"));

        moUHD.delete();
      }
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/eventPreDelete", 
        e.getMessage()), e);
    }

    // The name is captured before the row is gone, for the log written in eventPostDelete.
    this.polNameToDelete = getCurrentString("pol_name");
    deletePogReferences();
    deletePopReferences();
    deleteUpdReferences();

    super.eventPreDelete();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/eventPreDelete"));
  }

  protected void eventPostDelete()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/eventPostDelete"));
    try
    {
      // Closes the gap the deleted policy leaves. Deleting priority 3 when the maximum is 5 moves
      // 4 and 5 down to 3 and 4. The update also excludes this policy's key.
      if (getCurrentLong("pol_priority") != -1L)
      {
        updatePolicyPriority(getCurrentLong("pol_priority"), getMaxPolicyPriority(), false);
      }
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/eventPostDelete", 
        e.getMessage()), e);

      handleError("DOBJ.GEN_ERROR", new String[] { "Could not update the policy priority" }, new String[0]);

      return;
    }
    logger.info(LoggerMessages.getMessage("AccessPolRemoveInfo", 
      this.polNameToDelete));
    super.eventPostDelete();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/eventPostDelete"));
  }

  /**
   * Builds one UPDATE that adds or subtracts 1 on every prioritised row whose priority lies in the
   * inclusive range from initialPriority to endPriority. This policy's own key is left out so its
   * newly set priority is not shifted, and rows with -1 never take part.
   */
  private void updatePolicyPriority(long initialPriority, long endPriority, boolean increase)
    throws tcDataAccessException, tcClientDataAccessException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/updatePolicyPriority"));

    StringBuffer query = new StringBuffer();

    query.append("update pol set pol_priority=pol_priority");
    if (increase) {
      query.append('+');
    }
    else {
      query.append('-');
    }
    query.append("1 where pol_priority >= ");
    query.append(initialPriority);
    query.append(" and pol_priority <= ");
    query.append(endPriority);
    query.append(" and pol_key <> ");
    query.append(getLong("pol_key"));
    query.append(" and pol_priority <> -1 ");

    getDataBase().writeStatement(query.toString());

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/updatePolicyPriority"));
  }

  /**
   * The value comes from the table as it stands when called. It returns 1 only when the query
   * yields no row.
   */
  private long getMaxPolicyPriority()
    throws tcDataSetException
  {
    tcDataSet max = new tcDataSet();
    max.setQuery(getDataBase(), "select max(pol_priority) as max from pol");
    max.executeQuery();
    if (max.getRowCount() > 0)
    {
      return max.getLong("max");
    }

    return 1L;
  }

  /**
   * Clamps a set priority into the range from 1 to one more than the current maximum, and leaves
   * -1 alone. With a maximum of 5, a request of 9 becomes 6 and 0 becomes 1. It returns false only
   * when the maximum cannot be read, after recording the error.
   */
  private boolean adjustPriority()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/adjustPriority"));

    try
    {
      long currentMax = getMaxPolicyPriority();

      if (getLong("pol_priority") != -1L)
      {
        if (getLong("pol_priority") < 1L)
          setLong("pol_priority", 1L);
        else if (getLong("pol_priority") > currentMax)
          setLong("pol_priority", currentMax + 1L);
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/adjustPriority", 
        e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Could not get the current maximum policy priority" }, new String[0]);

      return false;
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/adjustPriority"));

    return true;
  }

  /**
   * Returns true both when a policy with this exact name exists and when the lookup fails, so an
   * error also blocks the write. Each case records its own message through handleError.
   */
  private boolean policyNameExists() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/policyNameExists"));

    tcDataSet qds = new tcDataSet();
    try {
      qds.setQuery(getDataBase(), "select count(*) as counter from pol where pol_name=" + getSqlText("pol_name"));

      qds.executeQuery();
      if (qds.getInt("counter") > 0)
      {
        logger.error(LoggerMessages.getMessage("PolicyExists", "tcPOL/policyNameExists"));

        handleError("DOBJ.GEN_ERROR", 
          new String[] { "Policy with this name already exists" }, new String[0]);

        return true;
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/policyNameExists", 
        e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred checking policy name" }, new String[0]);

      return true;
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/policyNameExists"));
    return false;
  }

  private void deletePogReferences()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/deletePogReferences"));
    StringBuffer groupList = new StringBuffer();
    String polName = null;
    try {
      tcDataSet mqdsPOG = new tcDataSet();
      // Registering this object as the error receiver while each POG child is deleted routes the
      // child's errors to this policy object. The group names are then joined with commas for the
      // log, and the policy name is taken from the first row.
      mqdsPOG.setQuery(getDataBase(), "SELECT pol.pol_key, pol.pol_name, ugp.ugp_key, ugp.ugp_name, pog_rowver FROM pog, pol, ugp WHERE pog.pol_key=pol.pol_key and pog.ugp_key=ugp.ugp_key and pol_key=" + getDataSet().getSqlText("pol_key"));

      mqdsPOG.executeQuery();

      for (int y = 0; y < mqdsPOG.getRowCount(); y++)
      {
        mqdsPOG.goToRow(y);
        tcPOG moPOG = new tcPOG(this, mqdsPOG.getString("pol_key"), mqdsPOG.getString("ugp_key"), mqdsPOG.getByteArray("pog_rowver"));

        moPOG.addErrorReceiver(this);
        moPOG.delete();
        moPOG.removeErrorReceiver(this);
        if (groupList.length() > 0) {
          groupList.append(','); } else {
          polName = moPOG.getString("pol_name");
        }
        groupList.append(moPOG.getString("ugp_name"));
      }
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/deletePogReferences", 
        e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while deleting POG entry" }, new String[] { "Contact System Administrator" }, e);
    }

    // The log entry is written only when at least one group was removed.
    if (groupList.length() > 0) {
      logger.info(LoggerMessages.getMessage("AccessPolGrpRemoveInfo", polName, 
        groupList.toString()));
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/deletePogReferences"));
  }

  private void deletePopReferences()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/deletePopReferences"));
    StringBuffer objNameList = new StringBuffer();
    String polName = "";
    try {
      tcDataSet mqdsPOP = new tcDataSet();
      // This works like deletePogReferences for the POP rows, logging the object names.
      mqdsPOP.setQuery(getDataBase(), "SELECT pol.pol_key, pol.pol_name, obj.obj_key, obj.obj_name, pop_rowver FROM pop, obj, pol where pop.obj_key=obj.obj_key and pop.pol_key=pol.pol_key and pol_key=" + getDataSet().getSqlText("pol_key"));

      mqdsPOP.executeQuery();

      for (int y = 0; y < mqdsPOP.getRowCount(); y++)
      {
        mqdsPOP.goToRow(y);

        tcPOP moPOP = new tcPOP(this, mqdsPOP.getString("obj_key"), mqdsPOP.getString("pol_key"), mqdsPOP.getByteArray("pop_rowver"));

        moPOP.addErrorReceiver(this);
        moPOP.delete();
        moPOP.removeErrorReceiver(this);
        if (objNameList.length() > 0) {
          objNameList.append(','); } else {
          polName = mqdsPOP.getString("pol_name");
        }
        objNameList.append(mqdsPOP.getString("obj_name"));
      }
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/deletePopReferences", 
        e.getMessage()), e);

      // On failure the collected names are cleared, so no removal message is logged for a partly
      // finished loop.
      objNameList.delete(0, objNameList.length());
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while deleting POP entry" }, new String[] { "Contact System Administrator" }, e);
    }

    if (objNameList.length() > 0) {
      logger.info(LoggerMessages.getMessage("AccessPolObjRemoveInfo", polName, 
        objNameList.toString()));
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/deletePopReferences"));
  }

  private void deleteUpdReferences() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/deleteUpdReferences"));
    try {
      tcDataSet mqdsUPD = new tcDataSet();
      mqdsUPD.setQuery(getDataBase(), "SELECT upp_key, pol_key,upd_rowver FROM upd WHERE pol_key=" + getDataSet().getSqlText("pol_key"));

      mqdsUPD.executeQuery();

      for (int y = 0; y < mqdsUPD.getRowCount(); y++)
      {
        mqdsUPD.goToRow(y);

        String polKey = mqdsUPD.getString("pol_key");
        tcUPD moUPD = new tcUPD(this, mqdsUPD.getString("upp_key"), polKey, mqdsUPD.getByteArray("upd_rowver"));

        moUPD.addErrorReceiver(this);

        // Each UPD delete is wrapped in an audit reason that names this access policy by its key.
        // The reason is popped right after the delete so it does not stay on for later audited
        // work.
        AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
        engine.pushReason("Access Policy", Long.parseLong(polKey));
        moUPD.delete();
        engine.popReason();

        moUPD.removeErrorReceiver(this);
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/deleteUpdReferences", 
        e.getMessage()), e);

      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while deleting UPD entry" }, new String[] { "Contact System Administrator" }, e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/deleteUpdReferences"));
  }

  protected boolean deleteImplementation()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/deleteImplementation"));

    try
    {
      tcDataSet mqdsUHD = new tcDataSet();

      // When UHD rows still reference this policy, the method returns true without calling the
      // base delete, so the POL row stays in place. A failed query records an error and returns
      // false.
      mqdsUHD.setQuery(getDataBase(), "SELECT COUNT(*) as UHD_TOTAL FROM uhd WHERE pol_key=" + getDataSet().getSqlText("pol_key"));

      mqdsUHD.executeQuery();

      if (mqdsUHD.getInt("UHD_TOTAL") != 0)
      {
        return true;
      }

      return super.deleteImplementation();
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/deleteImplementation", 
        e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while deleting" }, new String[] { "Contact System Administrator" }, e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/deleteImplementation"));
    return false;
  }

  /**
   * Applies the same priority clamp as eventPreInsert, but ignores the result and runs none of the
   * name checks.
   */
  public void preInsertDU()
  {
    adjustPriority();
  }

  public void postInsertDU()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOL/postInsertDU"));
    try
    {
      // Unlike eventPostInsert, this does not check for -1 before shifting the range from the
      // row's priority to the maximum.
      updatePolicyPriority(getLong("pol_priority"), getMaxPolicyPriority(), true);
    }
    catch (Exception e1)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/eventPostUpdate"
        , e1.getMessage()), e1);
      handleError("DOBJ.GEN_ERROR", new String[] { e1.getMessage() }
      , new String[0]);
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOL/postInsertDU"));
  }

  private void updateUserPolicies()
  {
    try
    {
      tcDataSet moData = new tcDataSet();
      // The retrofit flag is read again from the stored row, and evaluation is requested only when
      // that value is the string "1". Any failure here is only logged.
      moData.setQuery(getDataBase(), "select pol_retrofit_policy from pol where pol_key=" + getString("pol_key"));
      moData.executeQuery();

      String retrofit = moData.getString("pol_retrofit_policy");

      if ((retrofit != null) && (retrofit.equals("1")))
      {
        AccessPolicyServiceInternal accessPolicyServiceInternal = Platform.getService(AccessPolicyServiceInternal.class);
        // The platform's access policy service marks this policy's members as needing policy
        // evaluation.
        accessPolicyServiceInternal.setPolicyEvaluationRequiredForPolicyMembers(getString("pol_key"));
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/updateUserPolicies", 
        e.getMessage()), e);
    }
  }

  /**
   * Returns true as soon as any character of the forbidden set appears anywhere in the text. For
   * example, "Sales/EU" is rejected because of the '/'.
   */
  protected boolean containsInvalidCharacters(String textToValidate) {
    char[] invalidCharsArray = ";#/%=|+,\\'\"<>".toCharArray();
    for (int mnIndex = 0; mnIndex < invalidCharsArray.length; mnIndex++)
    {
      if (textToValidate.indexOf(invalidCharsArray[mnIndex]) >= 0)
        return true;
    }
    return false;
  }
}
