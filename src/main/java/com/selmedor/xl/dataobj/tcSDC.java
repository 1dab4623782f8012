/*
 * Keeps the sdc table, where each row defines one field of a structure named by sdk_key, in step
 * with the physical tables, forms and caches built from it. Changes run through event hooks
 * inherited from tcTableDataObj: the pre-insert and pre-update hooks validate names, lengths,
 * default values and version state, and the pre-delete hook checks or removes what depends on the
 * field. The post hooks rebuild the UD_<table>.map XML, flush cached metadata and, on delete, drop
 * the physical column. Most hooks branch on isUserDefinedField, which reads the isSdkKey field
 * that initialize sets, so initialize should run before a save. Checks report problems through
 * handleError and do not throw.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.dataobj.util.ReconHorizontalTableConfigUtils;
import com.selmedor.xl.dataobj.util.ReconProfilesDeletionHandler;
import com.selmedor.xl.dataobj.util.tcStructureUtil;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataobj._tcSDCIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.SystemUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import oracle.iam.platform.utils.OIMEnv;

public class tcSDC
  extends tcTableDataObj
  implements _tcSDCIntfOperations
{
  /**
   * Shared by all instances for entry, exit and error messages; cache flush failures also go to
   * cacheMgmtLogger.
   */
  private static Logger logger = Logger.getLogger("Xellerate.Server");
  private static Logger cacheMgmtLogger = Logger.getLogger("Xellerate.CacheManagement");
  /**
   * Parent structure key passed to initialize. isUserDefinedField and validateRowLength query with
   * it, and eventPreInsert copies it into sdk_key when that column is blank.
   */
  protected String isSdkKey = "";
  /**
   * When true, eventPreInsert skips the version-lock and child-version checks. eventPreDelete then
   * removes references and pre-populate entries instead of refusing, and deleteSDPs passes the
   * value on to each tcSDP it deletes.
   */
  private boolean ibBypassChecks = false;
  /**
   * When true, handlePasswordField returns at once and creates no AccountPassword property.
   */
  private boolean isBypassPasswordFieldCheck = false;
  /**
   * validateRowLength reports an error when its byte total is greater than or equal to this value;
   * the error text names it as the SQL Server row limit.
   */
  private int maxRowSize = 8060;

  /**
   * Starting byte count that validateRowLength adds only when it is called with 1, which is the
   * user defined field path.
   */
  private int pre_USR_ColSize = 1736;

 /**
  * Characters that containsInvalidCharacters rejects in a field label. The escapes make the set
  * include a backslash, a single quote and a double quote, along with ; # % = | + , < > . @.
  */
 private static final String INVALID_CHARACTERS = ";#%=|+,\\'\"<>.@";
  /**
   * Set to true by preDUSave together with the bypass flag.
   */
  boolean insertFlagDM = false;
  /**
   * Set in eventPreInsert when isDDM() is true and the physical table already has a column of this
   * name; eventPostInsert then runs the extra update step.
   */
  private boolean isModify = false;

  /**
   * Binds the object to the sdc table and its sdc_key column without loading a row; isSdkKey stays
   * the empty string until initialize is called.
   */
  public tcSDC()
  {
    this.isTableName = "sdc";
    this.isKeyName = "sdc_key";
  }

  protected tcSDC(tcOrbServerObject orbServerObject)
  {
    super(orbServerObject);
    this.isTableName = "sdc";
    this.isKeyName = "sdc_key";
  }

  /**
   * Binds to the server object, then passes the key and row version to the superclass through
   * initialize and stores sdkKey for the later structure lookups.
   */
  public tcSDC(tcOrbServerObject orbServerObject, String key, String sdkKey, byte[] rowVer)
  {
    super(orbServerObject);
    this.isTableName = "sdc";
    this.isKeyName = "sdc_key";
    initialize(key, sdkKey, rowVer);
  }

  /**
   * Same as the four-argument constructor, but the bypass flag is set after initialize, so later
   * hooks run with the checks bypassed.
   */
  public tcSDC(tcOrbServerObject orbServerObject, String key, String sdkKey, byte[] rowVer, boolean pbByPassChecks)
  {
    super(orbServerObject);
    this.isTableName = "sdc";
    this.isKeyName = "sdc_key";
    initialize(key, sdkKey, rowVer);
    this.ibBypassChecks = pbByPassChecks;
  }

  /**
   * Turns on ibBypassChecks before a save, so the following pre-insert skips isActiveVersion and
   * hasChildRecords.
   */
  public void preDUSave()
  {
    setBypassChecks(true);
      this.insertFlagDM = true;
  }

  private void setBypassChecks(boolean bypass)
  {
    this.ibBypassChecks = bypass;
  }

  public void setBypassPasswordFieldCheck(boolean bypass)
  {
    this.isBypassPasswordFieldCheck = bypass;
  }

  /**
   * Public entry point that only wraps initialize with entry and exit debug messages.
   */
  public void SDC_initialize(String key, String sdkKey, byte[] rowVer)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/SDC_initialize"));

    initialize(key, sdkKey, rowVer);

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/SDC_initialize"));
  }

  /**
   * The superclass receives the key and row version. isSdkKey is stored separately because
   * isUserDefinedField reads it instead of the sdk_key column.
   */
  public void initialize(String key, String sdkKey, byte[] rowVer)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/initialize"));

    super.initialize(key, rowVer);
    this.isSdkKey = sdkKey;

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/initialize"));
  }

  /**
   * Validation runs before super.eventPreInsert. The user defined path checks duplicates and then
   * forces version 0. The other path fixes up types and defaults, then validates them against the
   * stored versions of the same structure.
   */
  protected void eventPreInsert()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/eventPreInsert"));

    // A blank sdk_key is filled from isSdkKey. If both are blank the error is reported, but the
    // remaining checks still run.
    if (getString("sdk_key").trim().equals(""))
    {
      if (!this.isSdkKey.trim().equals(""))
        setString("sdk_key", this.isSdkKey);
      else
      {
        handleError("DOBJ.SDC_NO_SDK");
        logger.error(LoggerMessages.getMessage("NoSdk", "tcSDC/eventPreInsert"));
      }
    }
    // A PasswordField is always stored encrypted, whatever the caller set.
    if (getString("sdc_field_type").equalsIgnoreCase("PasswordField"))
    {
      setBoolean("sdc_encrypted", true);
    }
    // User defined structures are those whose sdk_type is 'S'. The duplicate checks count every
    // stored row of the structure regardless of version, because setUserDefinedDefaults pins all
    // of them to version 0.
    if (isUserDefinedField())
    {
      checkDuplicateColumnNames();
      checkDuplicateLabelNames();
      validateSdcName();
      validateRowLength(1);
      validateLength();
      // Defaults are written after the checks, so validateSdcName still looks up the sdc_version
      // the caller supplied.
      setUserDefinedDefaults();
    }
    else
    {
      // Blank flags become "0", so later comparisons such as isActiveVersion's "1" test and
      // deleteColumn's "0" test see a concrete value.
      if (getString("sdc_default").equals(""))
        setString("sdc_default", "0");
      if (getString("sdc_encrypted").equals(""))
          setString("sdc_encrypted", "0");
      // Both checks report through handleError. Their boolean results are not used here, so a
      // locked version or a child version does not stop the following steps.
      if (!this.ibBypassChecks)
      {
        isActiveVersion();
        hasChildRecords();
      }

      // handleITResource and handleDate run first because they may rewrite the variant type and
      // length that the later length and default checks read.
      handleITResource();
      handleDate();
      validateRowLength(0);
      validateLength();
      // For versions of 1 or more this may raise sdc_sql_length to the largest length stored for
      // the same field name.
      validateNewVersionLength();
      defaultMatchesVariant();
      validateSdcName();
      checkFieldType();
      // Runs last because it can replace a decoded lookup default with its encoded form, after the
      // default has already been checked against the variant type.
      handleDefaultValueForLookupCode();
      // In DDM mode an existing physical column turns this insert into a modify, which
      // eventPostInsert completes.
      if(isDDM() && isColumnExist())
      {
          isModify = true;
      }

    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/eventPreInsert"));

    super.eventPreInsert();
  }

  /**
   * Reads the table name of the structure, then runs a query on that table that returns no rows
   * but exposes its column names. It returns true when one of them matches sdc_name, ignoring
   * case. Any failure is logged and gives false.
   */
  private boolean isColumnExist()
  {
      logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/isColumnExist"));
      try
      {
          String sdkName = null;
          tcDataSet tcData = new tcDataSet();
          String tcDataQuery = "select SDK_NAME from SDK where sdk_key = " + getSqlText("sdk_key");
          tcData.setQuery(getDataBase(), tcDataQuery);
          tcData.executeQuery();
          sdkName = tcData.getString("SDK_NAME");
          if(null != sdkName && !sdkName.trim().equals(""))
          {
              // The condition 1 = 2 is never true, so only the column metadata of the result set
              // is read.
              tcData.setQuery(getDataBase(), "select * from " + sdkName + " where 1= 2");
              tcData.executeQuery();
              for(int i=0; i<tcData.getColumnCount(); i++)
              {
                if(tcData.getColumnName(i).equalsIgnoreCase(getString("sdc_name")))
                return true;
              }

          }
      }
      catch(Exception e)
      {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/isColumnExist", e.getMessage()), e);
      }
      logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/isColumnExist"));
      return false;

  }

  /**
   * Reads the stored sdc_name for this sdc_key, so it uses the database value rather than a
   * pending edit. It then searches every sdp property value for that name followed by a space. For
   * example, name UD_X matches a value containing "UD_X from" but not one ending in "UD_X". A
   * missing name or a query failure gives false.
   */
  boolean isUsedAtCustomizedQuery() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/isUsedAtCustomizedQuery"));
    tcDataSet sdkDTS = new tcDataSet();
    String sdcName;
    String query = "select sdc_name from sdc where sdc_key = " +
        getSqlText("sdc_key");
    sdkDTS.setQuery(getDataBase(), query);
    try {
      sdkDTS.executeQuery();
      sdcName = sdkDTS.getString("sdc_name");
      if(null == sdcName || sdcName.equals("")) {
        return false;
      }
      query = "select sdp_key from sdp where "
        + "sdp_property_value like ?";
      sdkDTS = getTextBoundDataSet(query, "%" + sdcName + " %");
      if(!sdkDTS.isEmpty()) {
          return true;
      }
    }
    catch(tcDataSetException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                             "tcSDC/isUsedAtCustomizedQuery", e.getMessage()), e);
    }
    catch(tcDataAccessException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                             "tcSDC/isUsedAtCustomizedQuery", e.getMessage()), e);
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/isUsedAtCustomizedQuery"));
    return false;
  }
  /**
   * The first branch handles user defined fields. Bypassed deletes clean up dependents without
   * checks. Otherwise the version, child, data and pre-populate checks run in order, and the first
   * failure returns before super.eventPreDelete.
   */
  protected void eventPreDelete()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/eventPreDelete"));

    if (isUserDefinedField())
    {
      // a user defined field that is used by a customized query is not dropped
      if(isUsedAtCustomizedQuery()) {
        // A field still named in a customized query is kept. The operation code is changed and the
        // method returns before the sdp rows are removed or the superclass hook runs.
        setSqlOperation(-559038737);
        return ;
      }
      // With bypass on, adapter and rule references are deleted. Without it, any reference reports
      // an error and stops the delete.
      if (this.ibBypassChecks)
        removeUserDefinedReferences();
      else if (isBeingReferenced())
        return;
      deleteSDPs();
    }
    else if (this.ibBypassChecks)
    {
      removePrePopulateEntries();
      deleteSDPs();
    }
    else
    {
      // Each check reports its own error, so only the first failure is shown.
      if (isActiveVersion())
        return;

      if (hasChildRecords())
        return;

      if (hasDataRecords())
        return;

      if (hasPrePopulateEntries())
        return;

      deleteSDPs();
    }

    handleReconUpdate();
    super.eventPreDelete();

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/eventPreDelete"));
  }

  /**
   * Updates re-validate the field much as inserts do. Non user defined fields skip the version
   * state checks when only the default value changed, and user defined fields recheck duplicates
   * only for a changed name or label.
   */
  protected void eventPreUpdate()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/eventPreUpdate"));

    if (getString("sdc_field_type").equalsIgnoreCase("PasswordField"))
    {
      setBoolean("sdc_encrypted", true);
    }
    if (!isUserDefinedField())
    {
      // When the default value is the only change among the compared columns, isSdcDefaultUpdated
      // returns true and the lock, child and data checks are skipped. The results of those checks
      // are not used either way.
      if (!isSdcDefaultUpdated())
      {
        isActiveVersion();
        hasChildRecords();
        hasDataRecords();
      }
      // Unlike on insert, the lookup default is resolved before the type and length checks run.
      handleDefaultValueForLookupCode();
      handleITResource();
      handleDate();
      validateRowLength(0);
      validateLength();
      validateNewVersionLength();
      defaultMatchesVariant();
      validateSdcName();
      checkFieldType();
    }
    else
    {
      validateRowLength(1);
      validateLength();

      // The duplicate counts include the stored row itself. Rechecking an unchanged name or label
      // would therefore always find one duplicate, so the check runs only when the trimmed value
      // differs from the current one.
      if (!getString("sdc_name").trim().equals(getCurrentString("sdc_name").trim()))
      {
        checkDuplicateColumnNames();
      }

      if (!getString("sdc_label").trim().equals(getCurrentString("sdc_label").trim()))
      {
        checkDuplicateLabelNames();
      }
    }
    handleReconUpdate();

    super.eventPreUpdate();

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/eventPreUpdate"));
  }

  /**
   * The physical column is dropped only if no customized query names the field; otherwise the
   * operation code is changed instead. In both cases the map XML is rebuilt and the form,
   * property, column and metadata caches are flushed.
   */
  protected void eventPostDelete() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/eventPostDelete"));

    if (!(isUsedAtCustomizedQuery()))
    {
        deleteColumn();
    }
    else
        setSqlOperation(-559038737);

    updateSubMap();
    deleteCachedFormDefinition();
    // Flushing these three categories makes later readers reload server properties, user defined
    // column lists and metadata that include this change.
    CacheUtil.purgeCategory("ServerProperties");
    CacheUtil.purgeCategory("UserDefinedColumns");
    CacheUtil.purgeCategory("MetaData");

    super.eventPostDelete();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/eventPostDelete"));
  }

  /**
   * The same map rebuild and cache flushes as after insert and delete, so readers see the changed
   * definition.
   */
  protected void eventPostUpdate()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/eventPostUpdate"));

    updateSubMap();
    deleteCachedFormDefinition();
    CacheUtil.purgeCategory("ServerProperties");
    CacheUtil.purgeCategory("UserDefinedColumns");
    CacheUtil.purgeCategory("MetaData");

    super.eventPostUpdate();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/eventPostUpdate"));
  }

  /**
   * Refreshes derived state after a new field is stored, then adds the password property and
   * completes a DDM modify when one is pending.
   */
  protected void eventPostInsert()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/eventPostInsert"));

    // Server properties are reloaded from the database only for encrypted fields.
    if (getBoolean("sdc_encrypted"))
    {
      tcServerProperties.initServerProperties(getDataBase());
    }
    updateSubMap();
    deleteCachedFormDefinition();
    CacheUtil.purgeCategory("ServerProperties");
    CacheUtil.purgeCategory("UserDefinedColumns");
    CacheUtil.purgeCategory("MetaData");
    handleReconUpdate();

    handlePasswordField();

    // When eventPreInsert found the column already present in DDM mode, the superclass pre-update
    // hook runs between two setSqlOperation calls, before the superclass post-insert hook.
    if(isDDM() && isModify)
    {
        setSqlOperation(-559038734);
        super.eventPreUpdate();
        setSqlOperation(-559038736);
    }

    super.eventPostInsert();
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/eventPostInsert"));
  }

  /**
   * Marks a field as the account password when its name is the structure's table name plus
   * "_PASSWORD", ignoring case, and the object is not in DDM mode. For example, table UD_ACC and
   * field UD_ACC_PASSWORD get an AccountPassword property set to "true". If the table lookup
   * fails, the error is reported and the name is compared with "_PASSWORD" alone.
   */
  protected void handlePasswordField()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/handlePasswordField"));

    if (this.isBypassPasswordFieldCheck) {
      return;
    }
    String sdkKey = getString("sdk_key");
    String tableName = "";

    String sdcName = getString("sdc_name");
    try
    {
      tcDataSet qds = new tcDataSet();
      qds.setQuery(getDataBase(), "select sdk_name from sdk where sdk_key=" + sdkKey);
      qds.executeQuery();
      if (!(qds.isEmpty()))
        tableName = qds.getString("sdk_name");
    }
    catch (Exception e)
    {
      handleError("DOBJ.GEN_ERROR", new String[] { "An error has occurred while handling " + sdcName + " field." }, new String[] { "Contact your system administrator." }, e);
    }

    if ((sdcName.equalsIgnoreCase(tableName + "_PASSWORD")) && 
      (!(this.ibDDM)))
    {
      String sdcKey = getString("sdc_key");
      // The new tcSDP skips its active-version check. This object is registered as its error
      // receiver during the save, so the save's errors are reported here.
      tcSDP moSDP = new tcSDP((tcOrbServerObject)getDataBase(), null, sdcKey, new byte[0]);
      moSDP.setSkipActiveVersionCheck(true);
      moSDP.addErrorReceiver(this);
      moSDP.setString("sdc_key", sdcKey);
      moSDP.setString("sdp_property_name", "AccountPassword");
      moSDP.setString("sdp_property_value", "true");
      moSDP.save();
      moSDP.removeErrorReceiver(this);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/handlePasswordField"));
  }

  /**
   * Only for sdk_type 'S' structures. Builds one column element for every sdc row of the
   * structure, across all versions, and writes the result into map_xml of the map row named
   * UD_<table>.map. When the structure has no rows, map_xml is set to null.
   */
  protected void updateSubMap()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/updateSubMap"));

    String sdkKey = getString("sdk_key");
    try
    {
      tcDataSet qds = new tcDataSet();
      qds.setQuery(getDataBase(), "select sdk_name from sdk where sdk_type='S' and sdk_key=" + sdkKey);
      qds.executeQuery();
      if (!(qds.isEmpty()))
      {
        String subMapName = "";
        String tableName = "";
        tableName = qds.getString("sdk_name");
        subMapName = "UD_" + tableName + ".map";
        String out = "";
        tcDataSet moQds = new tcDataSet();
        moQds.setQuery(getDataBase(), "select * from sdc where sdk_key=" + sdkKey);
        try
        {
          moQds.executeQuery();
          String Column = "";

          String ColType = "";

          String ColLen = "";

          // The type mapping is: String becomes VARCHAR with the stored length, int and double
          // become DECIMAL of size 19, boolean becomes VARCHAR of size 1, and Date becomes
          // TIMESTAMP with no size. Any other variant keeps its own name and length. For example,
          // an int field UD_X yields the element column name='UD_X' size='19' type='DECIMAL'.
          for (int k = 0; k < moQds.getRowCount(); ++k) {
            moQds.goToRow(k);
            Column = moQds.getString("sdc_name");
            ColType = moQds.getString("sdc_variant_type");
            ColLen = moQds.getString("sdc_sql_length");

            if (ColType.equals("String")) {
              ColType = "VARCHAR";
            }
            if ((ColType.equals("int")) || 
              (ColType.equals("double"))) {
              ColType = "DECIMAL";
              ColLen = "19";
            }

            if (ColType.equals("boolean")) {
              ColType = "VARCHAR";
              ColLen = "1";
            }

            if (ColType.equals("Date")) {
              ColType = "TIMESTAMP";
              out = out + "\t<column name='" + Column + "' type='" + ColType + "'/>\r\n";
            }
            else {
              out = out + "\t<column name='" + Column + "' size='" + ColLen + "' type='" + ColType + "'/>\r\n";
            }
          }
        }

        catch (Exception e) {
          // A failure while reading the rows is reported, but the map row is still saved with
          // whatever XML was built so far.
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/updateSubMap", e.getMessage()), e);

          String[] masErrMsg = { "Error occurred getting structure utility additional column" };
          handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
        }

        tcDataSet moQds2 = getTextBoundDataSet("select map_key, map_rowver from map where  map_name=?", subMapName);
        tcMAP moMap = new tcMAP(this, moQds2.getString("map_key"), moQds2.getByteArray("map_rowver"));

        if (out.equalsIgnoreCase(""))
          moMap.setNull("map_xml", true);
        else
          moMap.setString("map_xml", out);
        moMap.save();
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/updateSubMap", e.getMessage()), e);

      String[] masErrMsg = { "Error occurred getting structure utility record" };
      handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/updateSubMap"));
  }

  /**
   * String and byte[] fields need a non-zero length. Otherwise a String default may not be longer
   * than the column: with length 10, an 11-character default is rejected. A null default skips the
   * second check.
   */
  private void validateLength()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/validateLength"));

    String msVariantType = getString("SDC_VARIANT_TYPE");
    int mnColLength = getInt("SDC_SQL_LENGTH");
    if (((msVariantType.equals("String")) || (msVariantType.equals("byte[]"))) && (mnColLength == 0))
    {
      handleError("DOBJ.GEN_ERROR", new String[] { "Length field must be populated for String or Byte Array fields" }, new String[0]);
      logger.error(LoggerMessages.getMessage("LenFldPopErr", "tcSDC/validateLength"));


    }
    else
    {
      if (isNull("SDC_DEFAULT_VALUE")) {
        return;
      }

      String msDefaultValue = getString("SDC_DEFAULT_VALUE");
      int mnDefValLength = msDefaultValue.length();
      if ((msVariantType.equals("String")) && (mnDefValLength > mnColLength))
      {
        handleError("SDC.DEFAULT_VALUE_LEN_ERROR");
        logger.error(LoggerMessages.getMessage("ValueLenError", "tcSDC/validateLength"));
      }

      logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/validateLength"));
    }
  }

  /**
   * Applies only when sdc_version is 1 or more and a length is present. A new length larger than
   * the current value is kept. Otherwise the largest length stored for the same field name in the
   * structure replaces it. For example, a current length of 50, a request of 40 and a stored
   * maximum of 80 give 80.
   */
  private void validateNewVersionLength()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/validateNewVersionLength"));

    String msVer = getString("sdc_version");
    String msName = getString("sdc_name");
    if ((!(msVer.equals(""))) && (Integer.valueOf(msVer).intValue() >= 1))
    {
      String msLength = getString("SDC_SQL_LENGTH");
      if (!(msLength.equals("")))
      {
        try
        {
          if (getInt("sdc_sql_length") > getCurrentInt("sdc_sql_length"))
          {
            return;
          }

          tcDataSet moDS = getTextBoundDataSet("select MAX(sdc_sql_length) as MAX_LEN from sdc where sdc_name=? and sdk_key=" + getString("sdk_key"), msName);
          if (moDS.getInt("MAX_LEN") > 0) {
            setInt("sdc_sql_length", moDS.getInt("MAX_LEN"));
          }
        }
        catch (Exception e) {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/validateNewVersionLength", e.getMessage()), e);
          handleError("DOBJ.GEN_ERROR", new String[] { "An error has occurred while validating the length of the " + msName + " field." }, new String[] { "Contact your system administrator." }, e);
        }
      }

    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/validateNewVersionLength"));
  }

  /**
   * IT resource fields are always stored as long with a null length. A non-null default must name
   * an svr row that is not soft deleted; a count below 1 or a query failure reports an error.
   */
  private void handleITResource()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/handleITResource"));

    if (getString("sdc_field_type").trim().equals("ITResourceLookupField"))
    {
      if (!(getString("sdc_variant_type").trim().equals("long"))) {
        setString("sdc_variant_type", "long");
      }
      if (!(isNull("sdc_sql_length"))) {
        setNull("sdc_sql_length", true);
      }
      if (!(isNull("sdc_default_value")))
        try
        {
          tcDataSet qds = new tcDataSet();
          qds.setQuery(getDataBase(), "select count(*) as counter from svr where svr_is_soft_delete is null and svr_name=" + getSqlText("sdc_default_value"));

          qds.executeQuery();
          if (qds.getInt("counter") < 1)
          {
            String[] masErrMsg = { "Specified IT Resource does not exist" };
            handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
            logger.error(LoggerMessages.getMessage("SysValidationErr", "tcSDC/handleITResource"));

          }

        }
        catch (Exception e)
        {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/handleITResource", e.getMessage()), e);

          String[] masErrMsg = { "Error occurred checking the default IT Resource specified" };
          handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
        }

    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/handleITResource"));
  }

  /**
   * For LookupField or ComboBox types, finds the Lookup Code or Lookup Query property of the
   * stored field with the same name and version. Only the first row is read. When it is a Lookup
   * Code and a default is set, the default must match a decoded value of that lookup type and is
   * replaced by the encoded value. A Lookup Query leaves the default unchanged.
   */
  private void handleDefaultValueForLookupCode()
  {
    String msDefaultValue = getString("SDC_DEFAULT_VALUE");

    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/handleDefaultValueForLookupCode"));


    if ((getString("sdc_field_type").trim().equals("LookupField")) || (getString("sdc_field_type").equalsIgnoreCase("ComboBox")))
    {
        String strSDC_VERSION = getString("sdc_version");
        String strSDC_NAME = getString("sdc_name");
        String strSDK_KEY = getString("sdk_key");

        try
        {
            tcDataSet moSdkLookup = getTextBoundDataSet("SELECT sdc.sdc_name, sdp.sdp_key, sdp.sdp_property_name, sdp.sdp_property_value " +
                                    " FROM sdk sdk LEFT OUTER JOIN sdc sdc ON sdk.sdk_key = sdc.sdk_key LEFT OUTER " +
                                    "JOIN sdp sdp ON sdc.sdc_key = sdp.sdc_key  " +
                                    "WHERE sdc.sdc_key = sdp.sdc_key " +
                                    "AND sdk.sdk_key = " + strSDK_KEY +
                                    " AND sdc.sdc_name = ?" +
                                    " AND sdc.sdc_version = " + strSDC_VERSION +
                                    " AND sdp.SDP_PROPERTY_NAME IN ('Lookup Code','Lookup Query')", strSDC_NAME);
            String sdpPropertyName = moSdkLookup.getString("sdp_property_name");
            if(moSdkLookup.getString("sdp_property_name").equals("Lookup Code") && !(isNull("sdc_default_value")) )
            {
                String sdp_property_value = moSdkLookup.getString("sdp_property_value");
                tcDataSet moLookupCode = getTextBoundDataSet("select distinct lkv.LKV_DECODED, lkv.LKV_ENCODED " +
                                " from   lku , lkv " +
                                "where  lku.lku_key = lkv.lku_key " +
                                " and lku.LKU_TYPE_STRING_KEY = (?) " +
                                " and lkv.LKV_DECODED = "+getSqlText("sdc_default_value"), sdp_property_value) ;

                // No matching decoded value means the default is not in the lookup; it is cleared
                // and an error is reported.
                if(moLookupCode.getRowCount() < 1)
                {
                  setString("sdc_default_value", "");
                  String[] masErrMsg = { "Specified Default values does not exist in lookup. For reference  click on preview button ." };
                  handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
                  logger.error(LoggerMessages.getMessage("SysValidationErr", "tcSDC/handleITResource"));
                }

                setString("sdc_default_value", moLookupCode.getString("LKV_ENCODED") );
            }

        }
        catch (Exception e)
        {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/handleITResource", e.getMessage()), e);

          String[] masErrMsg = { "Error occurred checking the default lookup value specified" };
          handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
        }
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/handleITResource"));
}

  /**
   * Applies to DateFieldDlg and DODateField types. A String-backed date needs at least 30
   * characters of length. A default must parse as M/d/yyyy in the system default locale with
   * strict parsing, so 5/21/2002 passes and 2/30/2002 is rejected.
   */
  private void handleDate()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/handleDate"));

    if ((getString("sdc_field_type").trim().equals("DateFieldDlg")) || (getString("sdc_field_type").trim().equals("DODateField")))
    {
      if ((getString("sdc_variant_type").trim().equals("String")) && (getInt("sdc_sql_length") < 30))
      {
        handleError("DOBJ.SDC_DATE_STRING_LENGTH");
        logger.error(LoggerMessages.getMessage("DateStringLength", "tcSDC/handleDate"));
      }

      if (!(isNull("sdc_default_value")))
      {
        SimpleDateFormat moFormatter = new SimpleDateFormat("M/d/yyyy", SystemUtil.getDefaultLocale());
        moFormatter.setLenient(false);
        Date moDate = null;
        try {
          moDate = moFormatter.parse(getString("sdc_default_value")); } catch (ParseException pe) {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/handleDate", pe.getMessage()), pe);

          String[] masErrMsg = { "Default Value must be a date in the M/D/YYYY (5/21/2002) format" };
          handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
          return;
        }
        if (moDate == null)
        {
          String[] masErrMsg = { "Default Value must be a date in the M/D/YYYY (5/21/2002) format" };
          handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
          logger.error(LoggerMessages.getMessage("IncorrectFormat", "tcSDC/handleDate"));
        }
      }
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/handleDate"));
  }

  /**
   * Checks that a non-null default fits the variant type. Date and IT resource field types are
   * skipped here because handleDate and handleITResource check them. Numeric types use the Java
   * parse ranges, so "300" fails for byte and "40000" fails for short. Booleans accept only "1" or
   * "0", byte[] never accepts a default, and any other variant, such as String, passes.
   */
  private void defaultMatchesVariant() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/defaultMatchesVariant"));

    if ((getString("sdc_field_type").trim().equals("DateFieldDlg")) || (getString("sdc_field_type").trim().equals("ITResourceLookupField")) || (getString("sdc_field_type").trim().equals("DODateField")))
    {
      return;
    }
    if (isNull("SDC_DEFAULT_VALUE"))
    {
      return;
    }

    String msDefaultValue = getString("SDC_DEFAULT_VALUE");
    String msVariantType = getString("SDC_VARIANT_TYPE");

    boolean mbOk = true;
    if (msVariantType.equalsIgnoreCase("boolean"))
    {
      if ((msDefaultValue.equalsIgnoreCase("1")) || (msDefaultValue.equalsIgnoreCase("0")))
        mbOk = true;
      else
        mbOk = false;
    }
    else if (msVariantType.equalsIgnoreCase("int"))
    {
      try
      {
        Integer.parseInt(msDefaultValue);
      } catch (NumberFormatException nfe) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/defaultMatchesVariant", nfe.getMessage()), nfe);

        mbOk = false;
      }
    }
    else if (msVariantType.equalsIgnoreCase("long"))
    {
      try
      {
        Long.parseLong(msDefaultValue);
      } catch (NumberFormatException nfe) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/defaultMatchesVariant", nfe.getMessage()), nfe);

        mbOk = false;
      }
    }
    else if (msVariantType.equalsIgnoreCase("short"))
    {
      try
      {
        Short.parseShort(msDefaultValue);
      } catch (NumberFormatException nfe) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/defaultMatchesVariant", nfe.getMessage()), nfe);

        mbOk = false;
      }
    }
    else if (msVariantType.equalsIgnoreCase("byte"))
    {
      try
      {
                Byte.parseByte(msDefaultValue);
      } catch (NumberFormatException nfe) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/defaultMatchesVariant", nfe.getMessage()), nfe);

        mbOk = false;
      }
    }
    else if (msVariantType.equalsIgnoreCase("byte[]"))
    {
      mbOk = false;
    }
    else if (msVariantType.equalsIgnoreCase("double"))
    {
      try
      {
        Double.parseDouble(msDefaultValue);
      } catch (NumberFormatException nfe) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/defaultMatchesVariant", nfe.getMessage()), nfe);

        mbOk = false;
      }
    }

    if (!(mbOk))
    {
      handleError("SDC.DEFAULT_VALUE_ERROR", new String[] { msDefaultValue, msVariantType }, new String[0]);
      logger.error(LoggerMessages.getMessage("DefaultValueError", "tcSDC/defaultMatchesVariant", msDefaultValue, msVariantType));
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/defaultMatchesVariant"));
  }

  /**
   * Everything here runs only while inserting, so the call from preUpdateDU does nothing beyond
   * logging. A name that already exists for the same structure and version returns silently in DDM
   * mode and reports SDK.EXISTINGOBJ otherwise. Each character must then pass isValidDBCharacter,
   * and the label must avoid INVALID_CHARACTERS. The first failure reports one error and returns.
   */
  private void validateSdcName()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/validateSdcName"));

    try {
      char[] macDBValidChars = null;

      if (isInserting())
      {
        tcDataSet moData = getTextBoundDataSet("select sdc_name from sdc where sdk_key=" + getSqlText("sdk_key") + " and sdc_version = " + getSqlText("sdc_version") + " and sdc_name = ?", getString("sdc_name"));


        String msColumnName = getString("sdc_name");
        if((!(moData.isEmpty())) &&  isDDM())
            return;
        if (!(moData.isEmpty()))
        {
          handleError("SDK.EXISTINGOBJ", new String[] { msColumnName }, new String[0]);
          logger.error(LoggerMessages.getMessage("ExistingObject", "tcSDC/validateSdcName"));

          return;
        }

        try
        {
          // Extra name characters come from the database; if they cannot be read, an empty set is
          // used, allowing only letters, digits and underscores.
          macDBValidChars = ((tcDataBase)getDataBase()).getExtraNameCharacters().toCharArray();
        } catch (Exception e) {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/validateSdcName", e.getMessage()), e);

          macDBValidChars = new char[0];
        }

        char[] macColumnName = msColumnName.toCharArray();
        for (int mnIdx = 0; mnIdx < macColumnName.length; ++mnIdx)
        {
          if (!(isValidDBCharacter(macColumnName[mnIdx], macDBValidChars)))
          {
            handleError("SDK.INVALID_COLUMN_NAME");
            logger.error(LoggerMessages.getMessage("InvalidColName", "tcSDC/validateSdcName"));

            return;
          }

        }
             // the field label must not contain any of the invalid characters
             if (isInserting() || isUpdating())
            {
                String msLabel = getString("sdc_label");
               if (containsInvalidCharacters(msLabel.trim()))
                {
                        handleError("DOBJ.CONTAINS_INVALID_CHARS", new String[]{"Field Label"}, new String[0]);
                        logger.error(LoggerMessages.getMessage("InvalidCharsPresent", "tcSDC/validateSdcName"));
                        return;
                }
            }
      }
            }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/validateSdcName", e.getMessage()), e);
      String[] masErrMsg = { "Error occurred validating column name" };
      handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/validateSdcName"));
  }

  /**
   * Character.isLetterOrDigit accepts any Unicode letter or digit, so 'é' passes. Underscore is
   * always accepted. Other characters such as '-' pass only if the database lists them among its
   * extra name characters.
   */
  protected boolean isValidDBCharacter(char pcChar, char[] pacDBValidChars)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/isValidDBCharacter"));

    if (Character.isLetterOrDigit(pcChar))
       return true;

    if (pcChar == '_') {
      return true;
    }
    for (int mnIdx = 0; mnIdx < pacDBValidChars.length; ++mnIdx) {
      if (pcChar == pacDBValidChars[mnIdx]) {
        return true;
      }

    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/isValidDBCharacter"));
    return false;
  }

  /**
   * The variant type must equal, ignoring case, that of the first stored row with the same name in
   * the structure, which may be this row itself or another version. The field type and variant
   * pair must also pass performCheck on insert or update. Each failure reports
   * SDC.FIELD_TYPE_ERROR.
   */
  private void checkFieldType()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/checkFieldType"));

    String msFieldType = getString("SDC_FIELD_TYPE");
    String msVariantType = getString("SDC_VARIANT_TYPE");
    String msSdcName = getString("SDC_NAME");
    String msSdk_key = getString("sdk_key");

    String tQuery = "select sdc_name, sdc_variant_type, sdc_field_type, sdc_sql_length from sdc where sdc_name =? and sdk_key =" + msSdk_key;

    try
    {
      tcDataSet tdSDC = getTextBoundDataSet(tQuery, msSdcName);

      if (tdSDC.getRowCount() > 0)
        if (!(msVariantType.equalsIgnoreCase(tdSDC.getString("sdc_variant_type"))))
        {
          handleError("SDC.FIELD_TYPE_ERROR", new String[] { msFieldType, msVariantType }, new String[0]);
          logger.error(LoggerMessages.getMessage("FieldTypeError", "tcSDC/checkFieldType", msFieldType, msVariantType));
        }

    }
    catch (tcDataSetException e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/isActiveVersion", e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in checkFieldType of the SDC object, contact system administrator." }, new String[0], e);
    }
    catch (tcDataAccessException e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/isActiveVersion", e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in checkFieldType of the SDC object, contact system administrator." }, new String[0], e);
    }

    if ((isInserting()) || (isUpdating()))
    {
      if (!(performCheck(msFieldType, msVariantType, msSdcName)))
      {
        handleError("SDC.FIELD_TYPE_ERROR", new String[] { msFieldType, msVariantType }, new String[0]);
        logger.error(LoggerMessages.getMessage("FieldTypeError", "tcSDC/checkFieldType", msFieldType, msVariantType));
      }

    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/checkFieldType"));
  }

  /**
   * Names with system suffixes such as _key, _rowver or _version are exempt and always pass. A
   * date variant needs a field type containing "Date", case sensitive. Numeric and boolean
   * variants may not use PasswordField, so int with PasswordField returns false, while int with
   * TextField and any String variant return true.
   */
  private boolean performCheck(String psFieldType, String psVariantType, String psSdcName)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/performCheck"));

    if ((!(psSdcName.endsWith("_key"))) && (!(psSdcName.endsWith("_updateby"))) && (!(psSdcName.endsWith("_create"))) && (!(psSdcName.endsWith("_createby"))) && (!(psSdcName.endsWith("_note"))) && (!(psSdcName.endsWith("_update"))) && (!(psSdcName.endsWith("_rowver"))) && (!(psSdcName.endsWith("_data_level"))) && (!(psSdcName.endsWith("_version"))))
    {
      if (psVariantType.trim().equalsIgnoreCase("date"))
      {
        if (psFieldType.trim().indexOf("Date") == -1)
          return false;
        return true;
      }
      if ((psVariantType.equalsIgnoreCase("int")) || (psVariantType.equalsIgnoreCase("double")) || (psVariantType.equalsIgnoreCase("long")) || (psVariantType.equalsIgnoreCase("short")) || (psVariantType.equalsIgnoreCase("boolean")))
      {
        if (psFieldType.trim().equalsIgnoreCase("PasswordField")) {
          return false;
        }

      }
      else {
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/performCheck"));
        return true;
      }

    }

    return true;
  }

  /**
   * Fields with sdc_default "1" are exempt. Otherwise the sdl row for this structure and version
   * is read, and sdl_lock "1" means the version is active and changes are refused. A query failure
   * is also reported and treated as locked by returning true.
   */
  private boolean isActiveVersion()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/isActiveVersion"));

    if ("1".equals(getString("sdc_default")))
      return false;
    try
    {
      String msSdlQuery = "select sdl_lock from sdl where sdk_key = " + getSqlText("sdk_key") + " " + "and sdl_current_version = " + getSqlText("sdc_version");

      tcDataSet moSdlDS = new tcDataSet();
      moSdlDS.setQuery(getDataBase(), msSdlQuery);
      moSdlDS.executeQuery();
      if (moSdlDS.getString("sdl_lock").equals("1"))
      {
        handleError("DOBJ.GEN_ERROR", new String[] { "This version has been made active. Add/Update/Delete is not allowed." }, new String[0]);
        logger.error(LoggerMessages.getMessage("VersionActive", "tcSDC/isActiveVersion"));

        return true;
      }
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/isActiveVersion", e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in validateActive of the SDC object, contact system administrator." }, new String[0], e);
      return true;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/isActiveVersion"));
    return false;
  }

  /**
   * Counts rows of the structure's own table whose version column matches sdc_version; the column
   * name is the table name plus "_version", so table UD_X uses UD_X_version. Any row, or a query
   * failure, reports an error and returns true.
   */
  private boolean hasDataRecords()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/hasDataRecords"));

    try
    {
      String msSdkQuery = "select sdk_name from sdk where sdk_key = " + getSqlText("sdk_key");

      tcDataSet moSdkDS = new tcDataSet();
      moSdkDS.setQuery(getDataBase(), msSdkQuery);
      moSdkDS.executeQuery();
      String msSdkName = moSdkDS.getString("sdk_name");

      String msQuery = "select count(*) as counter from " + msSdkName + " " + "where  " + msSdkName + "_version = " + getInt("sdc_version");

      tcDataSet moDS = new tcDataSet();
      moDS.setQuery(getDataBase(), msQuery);
      moDS.executeQuery();

      if (moDS.getInt("counter") > 0)
      {
        handleError("DOBJ.GEN_ERROR", new String[] { "This version has data on it. Update/Delete is not allowed." }, new String[0]);
        logger.error(LoggerMessages.getMessage("VersionHasData", "tcSDC/hasDataRecords"));

        return true;
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/hasDataRecords", e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in Validation of the SDC object, contact system administrator." }, new String[0], e);
      return true;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/hasDataRecords"));

    return false;
  }

  /**
   * Deletes every sdp property row of this field one by one through tcSDP, so each delete runs its
   * own hooks with this object's bypass setting. Failures are reported through handleError.
   */
  public void deleteSDPs()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/deleteSDPs"));

    try
    {
      String msSdpQuery = "select sdp_key,sdp_rowver from sdp where sdc_key = " + getSqlText("sdc_key");

      tcDataSet moSdpDS = new tcDataSet();
      moSdpDS.setQuery(getDataBase(), msSdpQuery);
      moSdpDS.executeQuery();

      for (int i = 0; i < moSdpDS.getRowCount(); ++i) {
        moSdpDS.goToRow(i);
        tcSDP moSDP = new tcSDP(this, moSdpDS.getString("sdp_key"), getSqlText("sdc_key"), moSdpDS.getByteArray("sdp_rowver"));

        moSDP.setBypassChecks(this.ibBypassChecks);
        moSDP.delete();
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/deleteSDPs", e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in deleteSDPs of the SDC object, contact system administrator." }, new String[0], e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/deleteSDPs"));
  }

  /**
   * Any sdl row in the same structure whose parent version is this version counts as a child,
   * which blocks changes. A query failure is reported and returns true.
   */
  private boolean hasChildRecords()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/hasChildRecords"));

    try
    {
      String msSdlQuery = "select count(*) as counter from sdl sdl where sdl_parent_version = " + getInt("sdc_version") + " " + "and sdl.sdk_key = " + getSqlText("sdk_key");

      tcDataSet moSdlDS = new tcDataSet();
      moSdlDS.setQuery(getDataBase(), msSdlQuery);
      moSdlDS.executeQuery();
      if (moSdlDS.getInt("counter") > 0)
      {
        handleError("DOBJ.GEN_ERROR", new String[] { "This version has child version. Add/Update/Delete is not allowed." }, new String[0]);
        logger.error(LoggerMessages.getMessage("HasChildVersion", "tcSDC/hasChildRecords"));

        return true;
      }
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/hasChildRecords", e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in HasChilds of the SDC object, contact system administrator." }, new String[0], e);
      return true;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/hasChildRecords"));

    return false;
  }

  /**
   * Reads sdk_type using isSdkKey rather than the sdk_key column, so the answer depends on what
   * initialize received. A query failure is logged and treated as not user defined.
   */
  private boolean isUserDefinedField() {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/isUserDefinedField"));

    try
    {
      tcDataSet moSDK = new tcDataSet();
      moSDK.setQuery(getDataBase(), "select sdk_type from sdk where sdk_key = " + this.isSdkKey);

      moSDK.executeQuery();
      String msSdkType = moSDK.getString("sdk_type");
      if ((msSdkType != null) && (msSdkType.equals("S"))) {
        return true;
      }

    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/isUserDefinedField", e.getMessage()), e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/isUserDefinedField"));

    return false;
  }

  /**
   * User defined fields are always stored as non-default fields at version 0.
   */
  private void setUserDefinedDefaults()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/setUserDefinedDefaults"));

    setString("sdc_default", "0");
    setInt("sdc_version", 0);
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/setUserDefinedDefaults"));
  }

  /**
   * Adapter references are checked before rule references, and the first one found is named in the
   * error. Errors during the lookups also return true, so the delete stops.
   */
  private boolean isBeingReferenced()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/isBeingReferenced"));

    try
    {
      String msFirstBadAdapter = checkAdapterFactoryUsage();
      if (!(msFirstBadAdapter.equals("")))
      {
        handleError("DOBJ.GEN_ERROR", new String[] { "This field is being referenced by adapter \"" + msFirstBadAdapter + "\"" }, new String[0]);
        logger.error(LoggerMessages.getMessage("RefByAdapter", "tcSDC/isBeingReferenced"));

        return true;
      }

      String msFirstBadRule = checkRuleUsage();
      if (!(msFirstBadRule.equals("")))
      {
        handleError("DOBJ.GEN_ERROR", new String[] { "This field is being referenced by rule \"" + msFirstBadRule + "\"" }, new String[0]);
        logger.error(LoggerMessages.getMessage("RefByRule", "tcSDC/isBeingReferenced"));

        return true;
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/isBeingReferenced", e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while trying to determine User Defined Field dependencies, contact system administrator." }, new String[0], e);
      return true;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/isBeingReferenced"));

    return false;
  }

  /**
   * Adapter mappings are removed before rule entries; rule entries are skipped if
   * removeAdapterFactoryReferences returns false.
   */
  private boolean removeUserDefinedReferences()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/removeUserDefinedReferences"));

    try
    {
      if (!(removeAdapterFactoryReferences()))
        return false;
      if (!(removeRuleReferences()))
        return false;
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/removeUserDefinedReferences", e.getMessage()), e);
      handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred while trying to remove User Defined Field dependencies, contact system administrator." }, new String[0], e);
      return true;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/removeUserDefinedReferences"));

    return false;
  }

  /**
   * Searches three mapping tables in order: adm and mav rows mapped to a User or Organization
   * Definition value, then dav rows mapped to an Entity Field value. In each table only the first
   * matching row is resolved to its adapter name. The first name found is returned, or an empty
   * string when there is none.
   */
  private String checkAdapterFactoryUsage() throws Exception
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/checkAdapterFactoryUsage"));

    String msColName = getString("sdc_name");
    tcDataSet moAdpUsage;
    int mnCount;
    moAdpUsage = getTextBoundDataSet("select * from adm where (adm_map_to = 'User Definition' or adm_map_to = 'Organization Definition') and adm_map_value = ?", msColName);
    mnCount = moAdpUsage.getRowCount();
    if (mnCount > 0)
    {
      String msAdmKey = moAdpUsage.getString("adm_key");
      tcDataSet moADP = new tcDataSet();
      moADP.setQuery(getDataBase(), "select adp.adp_name from adm adm, atp atp, adt adt, adp adp where adm.atp_key = atp.atp_key and atp.adt_key = adt.adt_key and adt.adp_key = adp.adp_key and adm.adm_key =" + msAdmKey);

      moADP.executeQuery();
      if (moADP.getRowCount() > 0)
        return moADP.getString("adp_name");
    }

    moAdpUsage = getTextBoundDataSet("select * from mav where (mav_map_to = 'User Definition' or mav_map_to = 'Organization Definition') and mav_map_value = ?", msColName);

    mnCount = moAdpUsage.getRowCount();
    if (mnCount > 0)
    {
      String msAdvKey = moAdpUsage.getString("adv_key");
      tcDataSet moADP = new tcDataSet();
      moADP.setQuery(getDataBase(), "select adp_name from adp adp, adv adv where adv.adp_key = adp.adp_key and adv.adv_key = " + msAdvKey);

      moADP.executeQuery();
      if (moADP.getRowCount() > 0)
        return moADP.getString("adp_name");
    }

    moAdpUsage = getTextBoundDataSet("select * from dav where dav_map_to = 'Entity Field' and dav_map_value = ?", msColName);

    mnCount = moAdpUsage.getRowCount();
    if (mnCount > 0)
    {
      String msAdvKey = moAdpUsage.getString("adv_key");
      tcDataSet moADP = new tcDataSet();
      moADP.setQuery(getDataBase(), "select adp_name from adp adp, adv adv where adv.adp_key = adp.adp_key and adv.adv_key = " + msAdvKey);

      moADP.executeQuery();
      if (moADP.getRowCount() > 0)
        return moADP.getString("adp_name");
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/checkAdapterFactoryUsage"));

    return "";
  }

  /**
   * Deletes every matching mapping row, not just the first, from the same three tables that
   * checkAdapterFactoryUsage searches. Each delete goes through its data object. The adm deletes
   * are allowed to update the adapter status.
   */
  private boolean removeAdapterFactoryReferences() throws Exception
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/removeAdapterFactoryReferences"));

    String msColName = getString("sdc_name");
    tcDataSet moAdpUsage;
    int mnCount;
    moAdpUsage = getTextBoundDataSet("select * from adm where (adm_map_to = 'User Definition' or adm_map_to = 'Organization Definition') and adm_map_value = ?", msColName);
    mnCount = moAdpUsage.getRowCount();
    for (int i = 0; i < mnCount; ++i)
    {
      moAdpUsage.goToRow(i);
      tcADM moADM = new tcADM(this, moAdpUsage.getString("adm_key"), moAdpUsage.getString("atp_key"), moAdpUsage.getByteArray("adm_rowver"));

      moADM.allowAdpStatusUpdate(true);
      moADM.delete();
    }

    moAdpUsage = getTextBoundDataSet("select mil_key, adv_key, mav_rowver from mav where (mav_map_to = 'User Definition' or mav_map_to = 'Organization Definition') and mav_map_value = ?", msColName);

    mnCount = moAdpUsage.getRowCount();
    for (int i = 0; i < mnCount; ++i)
    {
      moAdpUsage.goToRow(i);
      tcMAV moMAV = new tcMAV(this, moAdpUsage.getString("mil_key"), moAdpUsage.getString("adv_key"), moAdpUsage.getByteArray("mav_rowver"));

      moMAV.delete();
    }

    moAdpUsage = getTextBoundDataSet("select * from dav where dav_map_to = 'Entity Field' and dav_map_value = ?", msColName);

    mnCount = moAdpUsage.getRowCount();
    for (int i = 0; i < mnCount; ++i)
    {
      moAdpUsage.goToRow(i);
      tcDAV moDAV = new tcDAV(this, moAdpUsage.getString("dob_key"), moAdpUsage.getString("adv_key"), moAdpUsage.getByteArray("dav_rowver"));

      moDAV.delete();
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/removeAdapterFactoryReferences"));

    return true;
  }

  /**
   * Matches rue rows of any rue_type by attribute name, while removeRuleReferences deletes only
   * rows of type 'U'. Only the first match is resolved to a rule name.
   */
  private String checkRuleUsage() throws Exception
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/checkRuleUsage"));

    String msColName = getString("sdc_name");
    tcDataSet moRuleUsage = getTextBoundDataSet("select rul_key from rue where rue_attribute = ?", msColName);
    int mnCount = moRuleUsage.getRowCount();
    if (mnCount > 0)
    {
      String msRulKey = moRuleUsage.getString("rul_key");
      tcDataSet moRUL = new tcDataSet();
      moRUL.setQuery(getDataBase(), "select rul_name from rul rul where rul_key = " + msRulKey);

      moRUL.executeQuery();
      if (moRUL.getRowCount() > 0)
        return moRUL.getString("rul_name");
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/checkRuleUsage"));

    return "";
  }

  private boolean removeRuleReferences() throws Exception
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/removeRuleReferences"));

    String msColName = getString("sdc_name");
    tcDataSet moRuleUsage = getTextBoundDataSet("select rue_key, rul_key, rue_rowver from rue where rue_type = 'U' and rue_attribute = ?", msColName);
    for (int i = 0; i < moRuleUsage.getRowCount(); ++i)
    {
      moRuleUsage.goToRow(i);
      tcRUE moRUE = new tcRUE(this, moRuleUsage.getString("rue_key"), moRuleUsage.getString("rul_key"), moRuleUsage.getByteArray("rue_rowver"));

      moRUE.delete();
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/removeRuleReferences"));

    return true;
  }

  /**
   * Counts stored rows of the structure with this name in every version. Any count other than zero
   * reports SDK.DUPLICATE_COLUMN_NAME. A query failure is only logged and returns false.
   */
  private boolean checkDuplicateColumnNames()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/checkDuplicateColumnNames"));

    tcDataSet ds;
    try {
      ds = getTextBoundDataSet("select count(*) as dups from sdc where sdc_name = ? and sdk_key = " + getString("sdk_key"), getString("sdc_name"));
      if (ds.getInt("dups") != 0)
      {
        handleError("SDK.DUPLICATE_COLUMN_NAME");
        logger.error(LoggerMessages.getMessage("DupColName", "tcSDC/checkDuplicateColumnNames"));

        return false;
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/checkDuplicateColumnNames", e.getMessage()), e);

      return false;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/checkDuplicateColumnNames"));

    return true;
  }

  /**
   * Same count as checkDuplicateColumnNames but on the label, and structures named 'USR' are
   * excluded from the count.
   */
  private boolean checkDuplicateLabelNames()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/checkDuplicateLabelNames"));

    tcDataSet ds;
    try {
      ds = getTextBoundDataSet("select count(*) as dups from sdc, sdk where sdc.sdk_key=sdk.sdk_key and sdc.sdc_label = ? and sdc.sdk_key = " + getString("sdk_key") + " and sdk.sdk_name != 'USR'", getString("sdc_label"));
      if (ds.getInt("dups") != 0)
      {
        handleError("SDK.DUPLICATE_LABEL_NAME");
        logger.error(LoggerMessages.getMessage("DupLabelName", "tcSDC/checkDuplicateLabelNames"));

        return false;
      }
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/checkDuplicateLabelNames", e.getMessage()), e);

      return false;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/checkDuplicateLabelNames"));

    return true;
  }

    /**
     * Drops the physical column only for non-default fields, and only when no other sdc row of the
     * structure still uses the name and the column exists. The statements built by tcStructureUtil
     * run one by one. Empty statements are skipped, and DirectDB mode is cleared in finally even
     * when a write fails. Failures are only logged.
     */
    private void deleteColumn() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/deleteColumn"));

        try {
            if (!getString("sdc_default").equals("0")) {
                handleError("SDK.DROPCOL");
                logger.error(LoggerMessages.getMessage("DropCol", "tcSDC/deleteColumn"));

                return;
            }

            tcDataSet moDataSet = new tcDataSet();
            moDataSet.setQuery(getDataBase(), "SELECT sdk_name, sdk_type, sdk_schema, sdk_description, sdk_orc from sdk WHERE sdk_key="
                    + getString("sdk_key"));

            moDataSet.executeQuery();
            String msTableName = moDataSet.getString("sdk_name");
            String msColumn = getString("sdc_name");
            String msSchema = moDataSet.getString("sdk_schema");

            // keep the column if another version still defines a field with this name
            String msSdcQuery = "select count(*) as counter from sdc where sdk_key = "
                    + getSqlText("sdk_key") + " and  sdc_key != " + getSqlText("sdc_key")
                    + " and sdc_name = ? ";
            tcDataSet moSdcDS = getTextBoundDataSet(msSdcQuery, getString("sdc_name"));
            if(moSdcDS.getInt("counter") > 0){
                return;
            }

            if (!tcStructureUtil.isExistingColumn(this.getDataBase(),
                    msSchema, msTableName, msColumn)){
                return;
            }

            tcStructureUtil ioUtil = new tcStructureUtil(getDataBase());
            ioUtil.setPrimaryTableName(msTableName);
            ioUtil.setPrimaryKey(msTableName + "_key");
            ioUtil.setOperation(tcStructureUtil.DROP);
            ioUtil.setColumn(msColumn, 0, 0, false);
            ioUtil.setSchema(msSchema);
            String[] masStatements = ioUtil.getStatement();
            // drop the column directly, bypassing event handlers
            DirectDB.useDirectDB();
            try {
                int n = masStatements.length;
                for (int i = 0; i < n; i++) {
                    if (null != masStatements[i] && !masStatements[i].isEmpty()) {
                        getDataBase().writeStatement(masStatements[i]);
                    }
                }
            } finally {
                DirectDB.clear();
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/deleteColumn", e.getMessage()), e);
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/deleteColumn"));
    }

  /**
   * Binds one value to the first parameter of the prepared query, so each query passed in must
   * have exactly one placeholder; other values are concatenated into the text by the callers.
   */
  private tcDataSet getTextBoundDataSet(String psQuery, String psValue)
    throws tcDataSetException, tcDataAccessException
  {
    PreparedStatementUtil moStatement = new PreparedStatementUtil();
    moStatement.setStatement(getDataBase(), psQuery);
    moStatement.setString(1, psValue);
    moStatement.execute();
    return moStatement.getDataSet();
  }

  /**
   * Returns true only when none of the six listed columns differ from their current values and
   * sdc_default_value does. For example, a changed default alone gives true, while a changed label
   * with or without a new default gives false. The comparison is exact, including whitespace.
   */
  protected boolean isSdcDefaultUpdated()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/isSdcDefaultUpdated"));
    String[] masSdcCols = { "sdc_sql_length", "sdc_order", "sdc_field_type", "sdc_label", "sdc_profile_enabled", "sdc_encrypted" };

    boolean mbContinue = true;
    for (int i = 0; (mbContinue) && (i < masSdcCols.length); ++i) {
      if (!(getString(masSdcCols[i]).equals(getCurrentString(masSdcCols[i]))))
      {
        mbContinue = false;
      }
    }
    if ((mbContinue) && (!(getString("sdc_default_value").equals(getCurrentString("sdc_default_value")))))
    {
      return true;
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/isSdcDefaultUpdated"));
    return false;
  }

  /**
   * Any sre row naming this field in the same structure blocks the delete. A query failure is
   * reported and also returns true.
   */
  private boolean hasPrePopulateEntries()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/hasPrePopulatedEntries"));
    try {
      tcDataSet moDs = new tcDataSet();
      moDs.setQuery(getDataBase(), "select count(sre_key) as cnt from sre where sdk_key=" + getSqlText("sdk_key") + " and sre_sdc_name=" + getSqlText("sdc_name"));

      moDs.executeQuery();
      if (moDs.getInt("cnt") > 0) {
        handleError("DOBJ.SDC_CANNOT_DELETE_SRE_ENTRIES_EXIST");
        logger.error(LoggerMessages.getMessage("CannotDrop", "tcSDC/hasPrePopulatedEntries"));

        return true;
      }
    }
    catch (Exception poException)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/hasPrePopulatedEntries", poException.getMessage()), poException);

      handleError("DOBJ.SDC_EXCEPTION_WHILE_QUERING_SRE", poException);
      return true;
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/hasPrePopulatedEntries"));
    return false;
  }

  /**
   * Deletes each matching sre row through tcSRE. A failure is reported as a pre-delete error, and
   * true is returned in every case.
   */
  private boolean removePrePopulateEntries()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/removePrePopulateEntries"));

    try
    {
      tcDataSet moDs = new tcDataSet();
      moDs.setQuery(getDataBase(), "select sre_key, sdk_key, sre_rowver from sre where sdk_key=" + getSqlText("sdk_key") + " and sre_sdc_name=" + getSqlText("sdc_name"));

      moDs.executeQuery();

      for (int i = 0; i < moDs.getRowCount(); ++i) {
        moDs.goToRow(i);
        tcSRE moSRE = new tcSRE(this, moDs.getString("sre_key"), moDs.getString("sdk_key"), moDs.getByteArray("sre_rowver"));

        moSRE.delete();
      }

    }
    catch (Exception poException)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/removePrePopulateEntries", poException.getMessage()), poException);

      handleError("DOBJ.EVT_PRE_DELETE_EXCEPTION", poException);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/removePrePopulateEntries"));
    return true;
  }

  /**
   * Applies only to SQL Server. It sums a byte estimate over each distinct field name in the
   * structure, taking the maximum type and length stored for that name, then adds this row. Fixed
   * sizes apply when no length is stored: int 4, double 8, short 2, long 8, Date 8, byte 1. For
   * example, a user defined structure with String fields of 100 and 200 plus a new String of 50
   * totals 1736+100+200+50=2086, well under the limit.
   */
  private void validateRowLength(int isUSR)
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/validateRowLength"));

    try {
      if (!(getDataBase().getDatabaseProductName().equals("Microsoft SQL Server")))
      {
        return;
      }

      int count = 0;
      if (isUSR == 1)
        count += this.pre_USR_ColSize;

      tcDataSet moSDK = new tcDataSet();

      /* Only distinct column names are considered, each with its maximum
      * length, since a field may have been changed across versions.
      */
      moSDK.setQuery(getDataBase(), "select distinct(sdc_name),max(sdc_variant_type) sdc_variant_type,max(sdc_sql_length) sdc_sql_length from sdc where sdk_key = "
                       + this.isSdkKey + " group by\tsdc_name");

      moSDK.executeQuery();

      int mnRowCount = moSDK.getRowCount();
      for (int i = 0; i < mnRowCount; ++i) {
        moSDK.goToRow(i);

        if ((moSDK.getString("sdc_variant_type").equals("int")) && (moSDK.getString("sdc_sql_length") == "")) {
          count += 4;
        }else if ((moSDK.getString("sdc_variant_type").equals("double")) && (moSDK.getString("sdc_sql_length") == "")) {
          count += 8;
        }else if ((moSDK.getString("sdc_variant_type").equals("short")) && (moSDK.getString("sdc_sql_length") == "")) {
          count += 2;
        }else if ((moSDK.getString("sdc_variant_type").equals("long")) && (moSDK.getString("sdc_sql_length") == "")) {
          count += 8;
        }else if ((moSDK.getString("sdc_variant_type").equals("Date")) && (moSDK.getString("sdc_sql_length") == "")) {
          count += 8;
        }else if ((moSDK.getString("sdc_variant_type").equals("byte")) && (moSDK.getString("sdc_sql_length") == "")) {
          ++count;
        }
        else {
          // Any other case parses sdc_sql_length as the byte count. A value that does not parse
          // throws, which the catch below only logs, so no row length error is reported.
          count += Integer.parseInt(moSDK.getString("sdc_sql_length"));
        }
      }

      if ((getString("sdc_variant_type").equals("int")) && (getString("sdc_sql_length") == "")) {
        count += 4;
      }else if ((getString("sdc_variant_type").equals("double")) && (getString("sdc_sql_length") == "")) {
        count += 8;
      }else if ((getString("sdc_variant_type").equals("short")) && (getString("sdc_sql_length") == "")) {
        count += 2;
      }else if ((getString("sdc_variant_type").equals("long")) && (getString("sdc_sql_length") == "")) {
        count += 8;
      }else if ((getString("sdc_variant_type").equals("Date")) && (getString("sdc_sql_length") == "")) {
        count += 8;
      }else if ((getString("sdc_variant_type").equals("byte")) && (getString("sdc_sql_length") == "")) {
        ++count;
      }
      else {
        count += Integer.parseInt(getString("sdc_sql_length"));
      }

      if (count >= this.maxRowSize)
      {
        handleError("DOBJ.GEN_ERROR", new String[] { "Maximum allowable length for a Table ROW is exceeding SQL Server ROW limit of 8060." }, new String[0]);
        logger.error(LoggerMessages.getMessage("MaxLenExceeds", "tcSDC/validateRowLength"));
      }
    } catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/validateRowLength", e.getMessage()), e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/validateRowLength"));
  }

  /**
   * Removes the cached form definition for this structure and version. The key joins the database
   * URL and "Form.MetaData.<sdk_key>.<version>", so sdk_key 12 at version 3 uses
   * "<url>|Form.MetaData.12.3". If the URL cannot be read, nothing is removed and the failure is
   * logged to both loggers.
   */
  private void deleteCachedFormDefinition()
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/deleteCachedFormDefinition"));
    try {
      String msCacheKey = getDataBase().getURL() + "|" + "Form.MetaData." + getString("sdk_key") + "." + getString("sdc_version");

      CacheUtil.removeObjectFromCache(msCacheKey, "FormDefinition");
    }
    catch (tcDataAccessException e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/deleteCachedFormDefinition", e.getMessage()), e);

      cacheMgmtLogger.error(LoggerMessages.getMessage("DBConnectionURLRetrievalError", "while flushing form definition cache"), e);
    }
    catch (tcClientDataAccessException e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDC/deleteCachedFormDefinition", e.getMessage()), e);
      cacheMgmtLogger.error(LoggerMessages.getMessage("DBConnectionURLRetrievalError", "while flushing form definition cache"), e);
    }

    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/deleteCachedFormDefinition"));
  }

  /**
  * Checks the supplied textToValidate parameter against invalid characters list.
  * @param textToValidate Text to validate.
  * @return True, if the text contains an invalid character, else false.
  */
  protected boolean containsInvalidCharacters(String textToValidate) {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/containsInvalidCharacters"));
    // Each invalid character is searched in turn. For example, the label "Home.Phone" hits '.',
    // and the method returns true at the first hit.
    char[] invalidCharsArray = INVALID_CHARACTERS.toCharArray();
    for(int mnIndex = 0; mnIndex < invalidCharsArray.length; mnIndex++) {
        if(textToValidate.indexOf(invalidCharsArray[mnIndex])>=0) {
            return true;
        }
    }
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDC/containsInvalidCharacters"));
    return false;
  }

  /**
   * Turns on bypass and runs name validation; outside an insert, validateSdcName performs no
   * checks.
   */
  public void preUpdateDU()
  {
    setBypassChecks(true);
    validateSdcName();
  }

  /**
   * Turns on bypass, then deploys the column through the event class.
   */
  public void postInsertDU()
  {
    setBypassChecks(true);
    runCreateColumnEventHandler();
  }

  public void postUpdateDU()
  {
    runCreateColumnEventHandler();
  }


  /**
   * Non-default fields, those whose SDC_DEFAULT is not "1", load the column deployment event class
   * by name and run it with this object. A failure to load or run it is reported as
   * DOBJ.EVT_NOT_FOUND.
   */
  private void runCreateColumnEventHandler()
  {
    String sdcDefault = getString("SDC_DEFAULT");
    if ((sdcDefault != null) && (!(sdcDefault.equals("1"))))
      try {
        tcEvent moEvent = (tcEvent)Class.forName("com.selmedor.xl.client.events.tcSDCInsertDeployColumns").newInstance();

        moEvent.run(getDataBase(), this);
      } catch (Exception e) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcTableDataObj/postUpdateDU", e.getMessage()), e);

        handleError("DOBJ.EVT_NOT_FOUND", e);
      }
  }

  public void handleReconUpdate(){

  }

  /**
   * Finds the object name for sdk_key with a prepared query and deletes its recon profile. The
   * profile name is the object name followed directly by "recon.profile", with no separator. Query
   * failures are logged at INFO level with the structure key.
   */
  public void xhandleReconUpdate()
  {
    String sdkKey = getString("sdk_key");
    if ((sdkKey != null) && (!(sdkKey.equals(""))))
    {
      String objName = "";
      try
      {
        PreparedStatementUtil pstmt = new PreparedStatementUtil();
        pstmt.setStatement(getDataBase(), ReconHorizontalTableConfigUtils.getSQLQuery("GET_OBJ_BY_SDKKEY"));
        pstmt.setString(1, sdkKey);
        pstmt.execute();
        tcDataSet moDataSet = pstmt.getDataSet();
        objName = moDataSet.getString("obj_name");
        if (!(objName.equals("")))
        {
          ReconProfilesDeletionHandler.deleteProfileInMDS(objName + "recon.profile", null, true);

        }

      }
      catch (tcDataSetException e)
      {
        __.LOGGER.log(Level.INFO, "IAM-4010000", sdkKey);
      }
      catch (tcDataAccessException e)
      {
        __.LOGGER.log(Level.INFO, "IAM-4010000", sdkKey);
      }
    }
  }

  /**
   * With an LDAP data provider every operation is allowed; otherwise the superclass decides.
   */
  public boolean isOperationAllowed(String psAllowField)
    throws Exception
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDC/isOperationAllowed"));

    if (OIMEnv.isLDAPDataProvider()) {
      return true;
    }

    return super.isOperationAllowed(psAllowField);
  }
}
