/*
 * Base class for pre-populate rule generators: run checks its arguments, stores the data provider
 * and server object, times the subclass's implementation and turns any exception into an ERROR
 * status and message. The adapter helpers work in a fixed order. initAdapter reads the order or
 * instance key from the form dataset and builds the mapping utility. getRunTimeValue resolves each
 * mapped adapter variable through that utility. setAdpRetVal stages the adapter's result, and
 * finalizeAdapter converts it to the target column's type and writes it into the form dataset.
 * Fields such as ioFormData, isColumnName, inFormType and isSreKey must already be set by the
 * subclass before these helpers are called.
 */
package com.selmedor.xl.dataobj.rulegenerators;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.tcAdapterDataMap;
import com.selmedor.xl.dataobj.util.tcAdapterMappingUtility;
import com.selmedor.xl.dataobj.util.tcAdapterTaskException;
import com.selmedor.xl.dataobj.util.tcApplicationLookup;
import com.selmedor.xl.dataobj.util.tcDateFormatter;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public abstract class tcBaseRuleGenerator
{
  /**
   * Receives errors from run, initAdapter, initDate and getRemoteManagerInfo, with the exception
   * attached.
   */
  private static Logger logger = Logger.getLogger("Xellerate.Server");
  /**
   * Status values that run stores and returns and getStatus reports; they are only assigned and
   * compared, never computed.
   */
  public static final int SUCCESS = 12245937;
  public static final int ERROR = 12245933;
  /**
   * Form dataset that the mappings read from and finalizeAdapter writes the converted adapter
   * result into.
   */
  protected tcDataSet ioFormData;
  /**
   * Target column for finalizeAdapter; its data type selects the conversion branch, and the STRING
   * and LONG branches also use it in metadata queries.
   */
  protected String isColumnName;
  /**
   * Compared against 3, 4 and 5 in initAdapter to choose which key to read; it is also passed on
   * to the data mapper calls.
   */
  protected int inFormType;
  protected tcDataProvider ioDataBase;
  protected tcOrbServerObject ioDataObject;
  private static Logger performanceLogger = Logger.getLogger("Xellerate.Performance");
  protected String isOrcKey;
  /**
   * Starts empty so the mapper calls get an empty string, not null, when no instance key has been
   * read.
   */
  protected String isObiKey = "";

  protected String isSreKey;
  /**
   * When non-empty, form type 4 skips reading obi_key and leaves isObiKey as it was.
   */
  protected String isRequestorUsrKey = ""; 
  private String isRuleGeneratorName;
  private int inStatus;
  private String isErrorMessage = null;
  private tcAdapterMappingUtility moMappingUtility;
  private String isAdapterKey;
  /**
   * Written by setAdpRetVal and consumed by finalizeAdapter; a null result is stored as an empty
   * string, which the DATE branch treats as a null column.
   */
  private Object ioAdpRetVal;
  /**
   * Set by getRunTimeValue for IT Resource mappings or by the LONG branch's name lookup, then
   * copied into the svr_name_ companion column if one exists.
   */
  private String isITResourceName = "";
  /**
   * Mapping kind of the most recent getRunTimeValue call; finalizeAdapter reads it to decide
   * whether a string result is a resource name to look up.
   */
  private String isMapTo = "";

  /**
   * Subclass work; run catches anything it throws, so a subclass reports failure by throwing.
   */
  protected abstract void implementation()
    throws Exception;

  public tcDataSet getDataSet()
  {
    return this.ioFormData;
  }

  public String getErrorMessage()
  {
    return this.isErrorMessage;
  }

  public int getStatus()
  {
    return this.inStatus;
  }

  public void setRuleGeneratorName(String psRuleGeneratorName)
  {
    this.isRuleGeneratorName = psRuleGeneratorName;
  }

  public String getRuleGeneratorName()
  {
    return this.isRuleGeneratorName;
  }

  /**
   * The three argument checks throw RuntimeException before the try, so they reach the caller
   * instead of becoming an ERROR status. Status is set to SUCCESS before implementation runs, so a
   * previous ERROR is cleared. Elapsed milliseconds are logged only when implementation returns
   * normally.
   */
  public int run(tcDataProvider poDataBase, tcOrbServerObject poDataObject)
  {
    if (poDataBase == null)
      throw new RuntimeException("Pre-populate rule generator " + getClass().getName() + " passed a null database reference.");

    if (poDataObject == null)
      throw new RuntimeException("Pre-populate rule generator " + getClass().getName() + " passed a null Orb object.");

    if ((getRuleGeneratorName() == null) || (getRuleGeneratorName().equals(""))) {
      throw new RuntimeException("Pre-populate rule generator " + getClass().getName() + " doesn't have a name assigned.");
    }

    try
    {
      this.ioDataBase = poDataBase;
      this.ioDataObject = poDataObject;

      this.inStatus = SUCCESS;
      long startTime = System.currentTimeMillis();
      implementation();
      long endTime = System.currentTimeMillis();
      if (performanceLogger.isInfoEnabled())
        performanceLogger.info("Rule Generator: " + getRuleGeneratorName() + " : " + (endTime - startTime));
    }
    catch (InvocationTargetException e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseRuleGenerator/run", e.getMessage()), e);
      this.inStatus = ERROR;
      this.isErrorMessage = ("Error occurred calling target API: " + e.getMessage());
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseRuleGenerator/run", e.getMessage()), e);
      this.inStatus = ERROR;
      this.isErrorMessage = e.toString();
    }

    return this.inStatus;
  }

  /**
   * Any exception in the body, including the explicit one for form type 5, is logged and replaced
   * by a generic exception naming the rule generator. For form types other than 3, 4 and 5 the
   * keys are untouched and no mapping utility is created, yet it still returns true.
   */
  public boolean initAdapter(String psAdpKey, String psEvtName, String psAdpType)
    throws Exception
  {
    try
    {
      this.isAdapterKey = psAdpKey;
      setRuleGeneratorName(this.isRuleGeneratorName);

      if (this.inFormType == 3) {
        this.isOrcKey = this.ioFormData.getString("orc_key");
        this.isObiKey = "";
        this.moMappingUtility = new tcAdapterMappingUtility(this.ioDataBase, psAdpKey);
      }
      else if (this.inFormType == 4) {
        if (this.isRequestorUsrKey.equals(""))
          this.isObiKey = this.ioFormData.getString("obi_key");
        this.isOrcKey = "";
        this.moMappingUtility = new tcAdapterMappingUtility(this.ioDataBase, psAdpKey);
      } else if (this.inFormType == 5) {
        throw new Exception("Pre-populate rule generators for System forms aren't supported at the current time");
      }

      return true;
    }
    catch (Exception e) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseRuleGenerator/initAdapter", e.getMessage()), e);
    }

    throw new Exception("Error initializing adapter " + this.isRuleGeneratorName);
  }

  /**
   * Requires initAdapter to have created moMappingUtility. The mapping vector holds the variable
   * name at index 0, the map-to kind at 1, the qualifier at 2, the value at 3, the server key at 5
   * and the server definition key at 6. Storing isMapTo is a side effect that finalizeAdapter
   * relies on later.
   */
  public Object getRunTimeValue(int pnAdvKey, String psSreKey, String psVarName)
    throws Exception
  {
    Vector mvVariableMappings = this.moMappingUtility.getRunTimeVariableMappings(pnAdvKey, psSreKey);

    this.isMapTo = ((String)mvVariableMappings.elementAt(1)).trim();
    String msVarName = ((String)mvVariableMappings.elementAt(0)).trim();
    String msMapQualifier = ((String)mvVariableMappings.elementAt(2)).trim();
    String msMapValue = ((String)mvVariableMappings.elementAt(3)).trim();
    String msSvrKey = ((String)mvVariableMappings.elementAt(5)).trim();
    ((String)mvVariableMappings.elementAt(4)).trim();
    String msSvdKey = ((String)mvVariableMappings.elementAt(6)).trim();
    ((String)mvVariableMappings.elementAt(7)).trim();

    // Literal values are parsed by qualifier: qualifier "Integer" with value "42" gives Integer
    // 42, while non-numeric text throws NumberFormatException. "Character" takes the first
    // character, so an empty value throws.
    if (this.isMapTo.equals("Literal")) {
      if (msMapQualifier.equals("String"))
        return msMapValue;
      if (msMapQualifier.equals("Integer"))
        return new Integer(msMapValue);
      if (msMapQualifier.equals("Byte")) {
        return new Byte(msMapValue);
      }
      if (msMapQualifier.equals("Short"))
        return new Short(msMapValue);
      if (msMapQualifier.equals("Float"))
        return new Float(msMapValue);
      if (msMapQualifier.equals("Double"))
        return new Double(msMapValue);
      if (msMapQualifier.equals("Long"))
        return new Long(msMapValue);
      if (msMapQualifier.equals("Date"))
      {
        return tcDateFormatter.unformat(msMapValue, this.ioDataBase);
      }
      if (msMapQualifier.equals("Boolean"))
        return new Boolean(this.moMappingUtility.getbooleanFromString(msMapValue));
      if (msMapQualifier.equals("Character"))
        return new Character(msMapValue.charAt(0));
      throw new Exception(new StringBuilder().append("Unrecognized literal type: ").append(msMapQualifier).toString());
    }if (this.isMapTo.equals("Organization Definition"))
      return tcAdapterDataMap.getMapper(this.ioDataObject).getOrganizationInfo(msMapQualifier, msMapValue, this.isOrcKey, this.isObiKey, this.inFormType, this.isRequestorUsrKey);
    if (this.isMapTo.equals("User Definition"))
      return tcAdapterDataMap.getMapper(this.ioDataObject).getUserInfo(msMapQualifier, msMapValue, this.isOrcKey, this.isObiKey, this.inFormType, this.isRequestorUsrKey);
    if (this.isMapTo.equals("Resource Object Definition"))
      return tcAdapterDataMap.getMapper(this.ioDataObject).getResourceObjectInfo(msMapQualifier, msMapValue, this.isOrcKey, this.isObiKey, this.inFormType, this.isRequestorUsrKey);
    // An empty server key becomes "0" and is then rejected. A key of "17" is verified against the
    // server definition key and variable name and returned as Long 17, with the qualifier kept as
    // the resource name.
    if (this.isMapTo.equals("IT Resource")) {
      long lSvrKey = 0L;
      if ((msSvrKey == null) || (msSvrKey.equals("")))
        msSvrKey = "0";
      lSvrKey = Long.parseLong(msSvrKey);

      if (lSvrKey == 0L) {
        throw new Exception("IT Resource could not be determined");
      }

      this.moMappingUtility.verifyServer(new Long(lSvrKey), msSvdKey, msVarName);
      this.isITResourceName = msMapQualifier;
      return new Long(lSvrKey);
    }if (this.isMapTo.equals("IT Resources")) {
      if (msSvrKey.equals("")) {
        throw new Exception("Server Key could not be determined");
      }
      this.isITResourceName = msMapQualifier;
      return msSvrKey;
    }if (this.isMapTo.equals("Adapter References")) {
      if (msMapQualifier.equals("Database Reference"))
        return this.ioDataBase;
      if (msMapQualifier.equals("Object Reference"))
        return this.ioDataObject;
      if (msMapQualifier.equals("Event Name"))
        return this.isRuleGeneratorName;
      if (msMapQualifier.equals("CURDATE")) {
        return new Date(this.ioDataBase.getServerTime());
      }
      return null;
    }if ((this.isMapTo.equals("Process Data")) || (this.isMapTo.equals("Object Data"))) {
      return this.ioFormData.getString(msMapValue);
    }
    throw new Exception(new StringBuilder().append("Unexpected value for Map To variable: ").append(this.isMapTo).toString());
  }

  /**
   * Any class whose name ends in "Date" is cast to java.util.Date and stored as a millisecond
   * string, for example a date 1000 ms after the epoch becomes "1000". finalizeAdapter's string
   * branches parse this form back.
   */
  public void setAdpRetVal(Object poValue)
  {
    if (poValue == null) {
      this.ioAdpRetVal = "";
      return;
    }
    String sClass = poValue.getClass().getName().trim();
    if (sClass.endsWith("Date")) {
      Date d = (Date)poValue;
      this.ioAdpRetVal = String.valueOf(d.getTime());
    }
    else {
      this.ioAdpRetVal = poValue;
    }
  }

  /**
   * Needs setAdpRetVal called first, because ioAdpRetVal is dereferenced at once. For each column
   * type a String result is parsed and any other object is cast to the matching wrapper class, so
   * a mismatched type throws ClassCastException. Column type UNKNOWN throws, and a type with no
   * matching case writes nothing.
   */
  public void finalizeAdapter() throws Exception
  {
    int mnVariantType = this.ioFormData.getDataType(this.isColumnName);
    boolean chkioAdpRetVal = false;
    if (this.ioAdpRetVal.equals("")) {
      chkioAdpRetVal = true;
    }
    switch (mnVariantType)
    {
    case tcVariantTypes.UNKNOWN:
      throw new Exception("Could not determine data type of field " + this.isColumnName);
    
    // Looks up the column's declared SQL length, doubling quotes in the column name for the SQL
    // literal. A Boolean result in a length-1 column is stored as "1" or "0". Otherwise the value
    // must be a String no longer than the length: a length-5 column rejects "abcdef" (6
    // characters).
    case tcVariantTypes.STRING:
      tcDataSet mqDS = new tcDataSet();
      mqDS.setQuery(this.ioDataBase, new StringBuilder().append("SELECT SDC_SQL_LENGTH FROM sre sre,sdk sdk, sdc sdc WHERE sdk.sdk_active_version=sdc.sdc_version AND sre.sre_sdc_name=sdc.sdc_name AND sre.sdk_key=sdk.sdk_key and sdc.sdc_name='").append(this.isColumnName.replace("'", "''")).append("'").toString());
      mqDS.executeQuery();
      int mnFieldLength = mqDS.getInt("SDC_SQL_LENGTH");
      String msValue = "";

      String sClass = this.ioAdpRetVal.getClass().getName().trim();
      if ((mnFieldLength == 1) && (sClass.equals("java.lang.Boolean"))) {
        Boolean msValueBoolean = (Boolean)this.ioAdpRetVal;

        if (msValueBoolean.booleanValue()) {
          this.ioFormData.setString(this.isColumnName, "1");
        } else {
          this.ioFormData.setString(this.isColumnName, "0");
        }

      }
      else
      {
        msValue = (String)this.ioAdpRetVal;

        if (msValue.length() > mnFieldLength)
        {
          StringBuffer msMessage = new StringBuffer("The length of the field value ");

          msMessage.append("is longer than the field length of size ");
          msMessage.append(mnFieldLength);
          throw new Exception(msMessage.toString());
        }

        this.ioFormData.setString(this.isColumnName, msValue);
      }
      break;
    case tcVariantTypes.BOOLEAN:
      if ((this.ioAdpRetVal instanceof String))
        this.ioFormData.setBoolean(this.isColumnName, Boolean.parseBoolean(this.ioAdpRetVal.toString()));
      else
        this.ioFormData.setBoolean(this.isColumnName, ((Boolean)this.ioAdpRetVal).booleanValue());
      break;
    case tcVariantTypes.INT:
      if ((this.ioAdpRetVal instanceof String))
        this.ioFormData.setInt(this.isColumnName, Integer.parseInt(this.ioAdpRetVal.toString()));
      else
        this.ioFormData.setInt(this.isColumnName, ((Integer)this.ioAdpRetVal).intValue());
      break;
    // For a String result, checks whether the column is an ITResourceLookupField for isSreKey. If
    // it is and the mapping was not an IT Resource kind, the string is taken as a resource name
    // and its key is found by a case-insensitive match among rows whose soft-delete flag is null.
    // Otherwise the string is parsed as a number.
    case tcVariantTypes.LONG:
      if ((this.ioAdpRetVal instanceof String))
      {
        tcDataSet qds1 = new tcDataSet();
        qds1.setQuery(this.ioDataBase, new StringBuilder().append("select sdc.sdc_field_type from sdc sdc, sdk sdk, sre sre where sdk.sdk_key=sre.sdk_key AND sre.sre_key=").append(this.isSreKey).append(" AND sdc.sdk_key=sdk.sdk_key and ").append("sdc.sdc_name='").append(this.isColumnName.replace("'", "''")).append("' and ").append("sdc_field_type='ITResourceLookupField'").toString());
        qds1.executeQuery();
        if ((qds1.getString("sdc_field_type").equals("ITResourceLookupField")) && (!this.isMapTo.equals("IT Resource")) && (!this.isMapTo.equals("IT Resources")))
        {
          tcDataSet qds2 = new tcDataSet();
          qds2.setQuery(this.ioDataBase, "select svr_key from svr where svr_is_soft_delete is null and upper(svr_name)=upper('" + this.ioAdpRetVal.toString().replace("'", "''") + "')");
          qds2.executeQuery();
          this.ioFormData.setLong(this.isColumnName, qds2.getLong("svr_key"));
          this.isITResourceName = this.ioAdpRetVal.toString();
        }
        else {
          this.ioFormData.setLong(this.isColumnName, Long.parseLong(this.ioAdpRetVal.toString()));
        }
      }
      else {
        this.ioFormData.setLong(this.isColumnName, ((Long)this.ioAdpRetVal).longValue());
      }
      // Keeps the display column for the resource name in step with the stored key whenever the
      // dataset has one.
      if (this.ioFormData.hasColumn("svr_name_" + this.isColumnName))
        this.ioFormData.setString("svr_name_" + this.isColumnName, this.isITResourceName);
      break;
    case tcVariantTypes.SHORT:
      if ((this.ioAdpRetVal instanceof String))
        this.ioFormData.setShort(this.isColumnName, Short.parseShort(this.ioAdpRetVal.toString()));
      else
        this.ioFormData.setShort(this.isColumnName, ((Short)this.ioAdpRetVal).shortValue());
      break;
    case tcVariantTypes.FLOAT:
      if ((this.ioAdpRetVal instanceof String))
        this.ioFormData.setFloat(this.isColumnName, Float.parseFloat(this.ioAdpRetVal.toString()));
      else
        this.ioFormData.setFloat(this.isColumnName, ((Float)this.ioAdpRetVal).floatValue());
      break;
    case tcVariantTypes.DOUBLE:
      if ((this.ioAdpRetVal instanceof String))
        this.ioFormData.setDouble(this.isColumnName, Double.parseDouble(this.ioAdpRetVal.toString()));
      else
        this.ioFormData.setDouble(this.isColumnName, ((Double)this.ioAdpRetVal).doubleValue());
      break;
    // A String is read as epoch milliseconds, matching what setAdpRetVal produces for dates; a
    // Long is converted directly, and anything else must already be a Timestamp.
    case tcVariantTypes.TIMESTAMP:
      if ((this.ioAdpRetVal instanceof String))
      {
        try
        {
          this.ioFormData.setTimestamp(this.isColumnName, new Timestamp(Long.parseLong((String)this.ioAdpRetVal)));
        }
        catch (IllegalArgumentException e)
        {
          java.sql.Date dt = (java.sql.Date)this.ioAdpRetVal;

          long ms = dt.getTime();

          Timestamp ts = new Timestamp(ms);

          this.ioFormData.setTimestamp(this.isColumnName, ts);
        } 
      }
      else
      {
        if ((this.ioAdpRetVal instanceof Long))
          this.ioFormData.setTimestamp(this.isColumnName, new Timestamp(((Long)this.ioAdpRetVal).longValue()));
        else
          this.ioFormData.setTimestamp(this.isColumnName, (Timestamp)this.ioAdpRetVal);
      }
      break;
    case tcVariantTypes.BYTE:
      if ((this.ioAdpRetVal instanceof String))
        this.ioFormData.setByte(this.isColumnName, Byte.parseByte(this.ioAdpRetVal.toString()));
      else
        this.ioFormData.setByte(this.isColumnName, ((Byte)this.ioAdpRetVal).byteValue());
      break;
    // An empty string, including one produced from a null result, sets the column to null;
    // otherwise a string is read as epoch milliseconds.
    case tcVariantTypes.DATE:
      if (chkioAdpRetVal) {
        this.ioFormData.setNull(this.isColumnName, chkioAdpRetVal);
      } else {
        if ((this.ioAdpRetVal instanceof String))
          this.ioFormData.setDate(this.isColumnName, new java.sql.Date(Long.parseLong((String)this.ioAdpRetVal)));
        else
          this.ioFormData.setDate(this.isColumnName, (java.sql.Date)this.ioAdpRetVal);
      }
      break;
    // Time.valueOf expects hh:mm:ss text and throws IllegalArgumentException otherwise.
    case tcVariantTypes.TIME:
      if ((this.ioAdpRetVal instanceof String))
        this.ioFormData.setTime(this.isColumnName, Time.valueOf(this.ioAdpRetVal.toString()));
      else
        this.ioFormData.setTime(this.isColumnName, (Time)this.ioAdpRetVal);
      break;
    }
  }

  /**
   * Applies the same null-to-empty-string rule as setAdpRetVal to any value.
   */
  public Object returnVal(Object poObjectVal)
  {
    if (poObjectVal == null) {
      return "";
    }
    return poObjectVal;
  }

  /**
   * A target ending in "*.CLASS" in any case selects the class-file URLs for the key; any other
   * target is looked up as a jar.
   */
  public URL[] getURLs(String psRloKey, String psTarget)
    throws Exception
  {
    tcApplicationLookup ioLookup = new tcApplicationLookup(this.ioDataBase);

    if (psTarget.toUpperCase().endsWith("*.CLASS")) {
      return ioLookup.getClassFileUrlsArray(psRloKey);
    }
    return ioLookup.getJarUrlsArray(psRloKey, psTarget);
  }

  /**
   * Exactly one attribute row must match; zero or several rows throw. Any failure in the query
   * block, including those two, is rethrown as one generic message with the resource key and
   * attribute name, so the specific reason is not passed on.
   */
  public String getITAttrVal(long plSvrKey, String psSpdFieldName)
    throws Exception
  {
    String sFieldVal = "";
    try {
      tcDataSet moSVP = new tcDataSet();
      String sQuery = "select svp_field_value from svp svp, spd spd where svp.svp_is_soft_delete is null and spd.spd_is_soft_delete is null and spd.spd_key = svp.spd_key and spd.spd_field_name = '" + psSpdFieldName.replace("'", "''") + "' and svr_key = " + plSvrKey;
      moSVP.setQuery(this.ioDataBase, sQuery);
      moSVP.executeQuery();
      int nRowCount = moSVP.getRowCount();
      if (nRowCount == 0)
        throw new Exception("Could not find attibute value for IT Resource Key = " + plSvrKey + " and attribute = " + psSpdFieldName);
      if (nRowCount > 1) {
        throw new Exception("Corrupted data found. IT Resource Key = " + plSvrKey + " and attribute = " + psSpdFieldName);
      }
      sFieldVal = moSVP.getString("svp_field_value").trim();
    } catch (Exception e) {
      throw new Exception("Could not find IT asset value for Svr_key = " + plSvrKey + " and attribute = " + psSpdFieldName);
    }
    if (sFieldVal == null) {
      sFieldVal = "";
    }

    return sFieldVal;
  }

  /**
   * The literal "System Date" yields the current local time; other text is parsed by
   * tcDateFormatter. Any failure, including a null argument, is logged and null is returned.
   */
  public java.sql.Date initDate(String psSystemDate)
  {
    try
    {
      if (psSystemDate.equals("System Date")) {
        long mnTime = System.currentTimeMillis();
        return new java.sql.Date(mnTime);
      }

      Date moDate = tcDateFormatter.unformat(psSystemDate, this.ioDataBase);
      return new java.sql.Date(moDate.getTime());
    }
    catch (Exception e)
    {
    	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseRuleGenerator/initDate", e.getMessage()), e);
    }
    return null;
  }

  /**
   * Fills a two-element array from the Remote Manager properties of the resource's child, ordered
   * by field name descending. Every exception is logged and not rethrown, so with no rows the
   * caller gets two nulls. A third row raises an index exception that the same catch logs, leaving
   * the first two filled.
   */
  public String[] getRemoteManagerInfo(long pnSvrKey)
    throws tcAdapterTaskException
  {
    String[] masProperties = new String[2];
    try {
      tcDataSet qdsDS = new tcDataSet();
      qdsDS.setQuery(this.ioDataBase, "SELECT svp.svp_field_value FROM svd svd, spd spd, svp svp\t WHERE spd.spd_is_soft_delete is null and spd.svd_key=svd.svd_key and  spd.spd_key=svp.spd_key and svd.svd_svr_type='Remote Manager' AND svp.svp_is_soft_delete is null and svp.svr_key in(SELECT svr.svr_child_key FROM svr svr WHERE svr.svr_is_soft_delete is null and svr.svr_key=" + pnSvrKey + ") ORDER BY spd.spd_field_name DESC");

      qdsDS.executeQuery();
      if (qdsDS.getRowCount() < 1) {
        throw new tcAdapterTaskException(this.isRuleGeneratorName, "", "INTERNAL_ERROR", "No Remote Manager associated with current IT Resource.", "");
      }

      for (int x = 0; x < qdsDS.getRowCount(); x++) {
        qdsDS.goToRow(x);
        masProperties[x] = qdsDS.getString("svp_field_value");
      }
    }
    catch (Exception e) {
    	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseRuleGenerator/getRemoteManagerInfo", e.getMessage()), e);
    }
    return masProperties;
  }
}
