/*
 * Maps a row of the aap table onto tcTableDataObj. Each row ties a column name (aap_columnname)
 * and a default value (aap_value) to an obj key, an sdk key and an act key. initialize stores the
 * three keys in fields, and eventPreInsert writes them into their columns and then checks that the
 * column name exists in the sdk's active version. Before an update, checkValue reads that column's
 * field type and variant type and passes the value through date, IT resource, lookup and variant
 * checks, each reporting failures through handleError. isOperationAllowed decides insert, update
 * and delete from the aad write rights of the current user's groups and caches each answer per
 * request type.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcAAPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.SystemUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class tcAAP extends tcTableDataObj
implements _tcAAPIntfOperations
{
	/**
	 * Keys given to initialize; they stay in memory and reach the obj_key, sdk_key and act_key
	 * columns only in eventPreInsert, so an update does not rewrite them.
	 */
	protected String isObjKey;
	protected String isSdkKey;
	protected String isActKey;
	private static Logger logger;
	
	static
	{
		logger = Logger.getLogger("Xellerate.Server");
	}

	/**
	 * Starts with empty keys and binds the object to the aap table and its aap_key column;
	 * initialize must be called before an insert, or eventPreInsert writes the empty strings.
	 */
	public tcAAP()
	{
		isObjKey = "";
		isSdkKey = "";
		isActKey = "";
		isTableName = "aap";
        isKeyName = "aap_key";
	}

	/**
	 * Same table binding as the no-argument constructor, but hands the creator to the base class
	 * and leaves initialize to the caller.
	 */
	protected tcAAP(tcOrbServerObject poCreator)
	{
		super(poCreator);
		isObjKey = "";
		isSdkKey = "";
		isActKey = "";
		isTableName = "aap";
        isKeyName = "aap_key";
	}

	/**
	 * Binds the table and then initializes at once; the keys are first set to empty so initialize
	 * always overwrites a known value.
	 */
	public tcAAP(tcOrbServerObject poCreator, String psAapKey, String psObjKey, String psSdkKey, String psActKey, byte poAapRowver[])
	{
		super(poCreator);
		isObjKey = "";
		isSdkKey = "";
		isActKey = "";
		isTableName = "aap";
        isKeyName = "aap_key";
		initialize(psAapKey, psObjKey, psSdkKey, psActKey, poAapRowver);
	}

	/**
	 * Public entry that delegates to initialize, adding only entry and exit debug logging.
	 */
	public void AAP_initialize(String psAapKey, String psObjKey, String psSdkKey, String psActKey, byte poAapRowver[])
	{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/AAP_initialize"));
		initialize(psAapKey, psObjKey, psSdkKey, psActKey, poAapRowver);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/AAP_initialize"));
	}

	public void initialize(String psAapKey, String psObjKey, String psSdkKey, String psActKey, byte poAapRowver[])
	{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/initialize"));
		// The row key and row version go to the base class; the other three keys are only kept in
		// fields here.
		super.initialize(psAapKey, poAapRowver);
		isObjKey = psObjKey;
		isSdkKey = psSdkKey;
		isActKey = psActKey;
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/initialize"));
	}

	protected void eventPreInsert()
	{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/eventPreInsert"));
		setString("obj_key", isObjKey);
		setString("sdk_key", isSdkKey);
		setString("act_key", isActKey);
		// Runs after the columns are set because the existence query reads sdk_key from the row,
		// and before the base pre-insert so a bad column name is reported first.
		checkColumnNameExist();
		super.eventPreInsert();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/eventPreInsert"));
	}

	@Override
    protected void eventPreUpdate()
	{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/eventPreUpdate"));
		// Validation runs before the base update handling, so each check sees the aap_value being
		// saved.
		checkValue();
		super.eventPreUpdate();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/eventPreUpdate"));
	}

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String psValue)
    {
        // For example O'Neil becomes O''Neil; a null value stays null.
        return psValue == null ? null : psValue.replace("'", "''");
    }

	private void checkValue()
	{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/checkValue"));
		try 
		{
			tcDataSet moDS = new tcDataSet();
			// Reads the definition of the column named by aap_columnname, taking only the version
			// that the sdk row marks as active; the name is quote-escaped, while sdk_key goes in
			// through getSqlText.
			moDS.setQuery(getDataBase(), "select sdc_field_type,sdc_variant_type from sdc sdc,sdk sdk where sdc.sdk_key = sdk.sdk_key and sdc.sdc_version = sdk.sdk_active_version and sdc_name='" + escapeSql(getString("aap_columnname")) + "' and sdk.sdk_key= " + getSqlText("sdk_key"));
			moDS.executeQuery();
			String msSdcType = moDS.getString("sdc_field_type");
			String msSdcVariantType = moDS.getString("sdc_variant_type");
            
            // Each handler acts only for its own field types, so at most one of the three type
            // checks applies, and checkMatchesVariant runs last for the remaining types.
            handleDate(msSdcType);

            handleITResource(msSdcType);

            handleLookupAndDataCombo(msSdcType);
            
            checkMatchesVariant(msSdcType, msSdcVariantType);
		}
		catch(Exception e)
		{
            // Any failure in the lookup or the checks, including a missing type value, ends here
            // with one general message.
            logger.error(LoggerMessages.getMessage("ProcessFieldRetrievingerror","tcAAP/checkValue", e.getMessage()), e );
            String masErrMsg[] = new String[1];
			masErrMsg[0] = "An error occurred retrieving the type of the process field";
			handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
		}
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/checkValue"));
	}

    private void handleDate(String psSdcType)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/handleDate"));
        // Both date field types share one rule; a null aap_value is allowed and skips the check.
        if(psSdcType.trim().equals("DateFieldDlg") || psSdcType.trim().equals("DODateField"))
        {
            if(!isNull("aap_value"))
            {
                // The pattern accepts 5/21/2002 and 05/21/2002; SimpleDateFormat is lenient by
                // default, so 13/1/2002 rolls over to a January 2003 date instead of failing.
                SimpleDateFormat moFormatter = new SimpleDateFormat("M/d/yyyy", SystemUtil.getDefaultLocale());
                ParsePosition moPos = new ParsePosition(0);
                Date moDate = null;
                try
                {
                    moDate = moFormatter.parse(getString("aap_value"));
                }
                catch (ParseException pe)
                {
                    logger.error(LoggerMessages.getMessage("DateFormatError","tcAAP/handleDate",pe.getMessage()), pe);
                    String masErrMsg[] = new String[1];
                    masErrMsg[0] = "Default Value must be a date in the M/D/YYYY (5/21/2002) format";
                    handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
                    // Returns at once so the same format error is not reported twice.
                    return;
                }
                if(moDate == null)
                {
                    String masErrMsg[] = new String[1];
                    masErrMsg[0] = "Default Value must be a date in the M/D/YYYY (5/21/2002) format";
                    logger.error(LoggerMessages.getMessage("DateFormatError","tcAAP/handleDate"));
                    handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
                }
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/handleDate"));
    }

    private void handleITResource(String psSdcType)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/handleITResource"));
        if(psSdcType.trim().equals("ITResourceLookupField"))
        {
            if(!isNull("aap_value"))
            {
                try
                {
                    tcDataSet qds = new tcDataSet();
                    // Counts only IT resources not marked soft-deleted whose name equals the
                    // value, so a deleted resource with that name counts as missing.
                    qds.setQuery(getDataBase(), "select count(*) as counter from svr where svr_is_soft_delete is null and svr_name=" + getSqlText("aap_value"));
                    qds.executeQuery();
                    // A count of 0 means no live resource has that name.
                    if(qds.getInt("counter") < 1)
                    {
                        String masErrMsg[] = new String[1];
                        masErrMsg[0] = "Specified IT Resource does not exist";
                        logger.error(LoggerMessages.getMessage("ITResourceNonExistent", "tcAAP/handleITResource"));
                        handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
                    }
                }
                catch(Exception e)
                {
                    String masErrMsg[] = new String[1];
                    masErrMsg[0] = "Error occurred checking the default IT Resource specified";
                    logger.error(LoggerMessages.getMessage("ITResourceNonExistent", "tcAAP/handleITResource", e.getMessage()), e);
                    handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
                }
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/handleITResource"));
        }
    }

    private void handleLookupAndDataCombo(String psSdcType)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/handleLookupAndDataCombo"));
        // Both field types take their values from a lookup, so they share one existence check.
        if(psSdcType.trim().equals("tcLookupField") || psSdcType.trim().equals("tcDataComboBox"))
        {
            if(!isNull("aap_value"))
            {
                try
                {
                    tcDataSet qds = new tcDataSet();
                    // lku1 is the lookup whose lku_field is this column; its lku_lookup_key points
                    // to lku, whose lkv rows must hold an encoded value equal to aap_value
                    // exactly.
                    qds.setQuery(getDataBase(), "select count(*) as counter from lku lku,lkv lkv,lku lku1 where lkv.lku_key=lku.lku_key "+
                        " and lku1.lku_lookup_key=lku.lku_key and lku1.lku_field='" + escapeSql(getString("aap_columnname")) + "' " +
                    "and lkv_encoded = '" + escapeSql(getString("aap_value")) + "'");
                    qds.executeQuery();
                    if(qds.getInt("counter") < 1)
                    {
                        String masErrMsg[] = new String[1];
                        masErrMsg[0] = "Specified Value does not exist";
                        logger.error(LoggerMessages.getMessage("SpecifiedValueNonExistent","tcAAP/handleLookupAndDataCombo"));
                        handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
                    }
                }
                catch(Exception e)
                {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcAAP/handleLookupAndDataCombo", e.getMessage()), e );
                    String masErrMsg[] = new String[1];
                    masErrMsg[0] = "Error occurred checking the tcLookupField and tcComboBox specified";
                    logger.error(LoggerMessages.getMessage("tcLookupFieldandtcComboBoxerror","tcAAP/handleLookupAndDataCombo"));
                    handleError("DOBJ.SCHTM_SYSVAL_ERROR", masErrMsg, new String[0]);
                }
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/handleLookupAndDataCombo"));
    }

	private void checkMatchesVariant(String psSdcType,String psSdcVariantType)
	{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/checkMatchesVariant"));
		// Date and IT resource values were checked by their own handlers and are not held to the
		// variant type.
		if(psSdcType.trim().equals("DateFieldDlg") || psSdcType.trim().equals("ITResourceLookupField") || psSdcType.trim().equals("DODateField"))
			return;
		if(isNull("aap_value"))
			return;
		String msDefaultValue = getString("aap_value");
		String msVariantType = psSdcVariantType;
		boolean mbOk = true;
		// Boolean accepts only 1 or 0, so true or yes is rejected; variant types not listed below
		// pass without any check.
		if(msVariantType.equalsIgnoreCase("boolean"))
		{
			if(msDefaultValue.equalsIgnoreCase("1") || msDefaultValue.equalsIgnoreCase("0"))
				mbOk = true;
			else
				mbOk = false;
		} else
		if(msVariantType.equalsIgnoreCase("int"))
		{
			try
			{
				// Only parses; for int, 1.5 or 3000000000 throws and fails the check.
				Integer.parseInt(msDefaultValue);
			}
			catch(NumberFormatException nfe)
			{
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcAAP/checkMatchesVariant", nfe.getMessage()), nfe);
				mbOk = false;
			}
		} else
		if(msVariantType.equalsIgnoreCase("long"))
		{
			try
			{
				Long.parseLong(msDefaultValue);
			}
			catch(NumberFormatException nfe)
			{
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcAAP/checkMatchesVariant",nfe.getMessage()), nfe);
				mbOk = false;
			}
		} else
		if(msVariantType.equalsIgnoreCase("short"))
		{
			try
			{
				// Short limits the value to -32768..32767, so 40000 fails here although it would
				// pass as int.
				Short.parseShort(msDefaultValue);
			}
			catch(NumberFormatException nfe)
			{
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcAAP/checkMatchesVariant",nfe.getMessage()), nfe);
				mbOk = false;
			}
		} else
		if(msVariantType.equalsIgnoreCase("byte"))
		{
			try
			{
				Byte.parseByte(msDefaultValue);
			}
			catch(NumberFormatException nfe)
			{
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcAAP/checkMatchesVariant", nfe.getMessage()), nfe);
				mbOk = false;
			}
		} else
		if(msVariantType.equalsIgnoreCase("byte[]"))
		{
			// A byte array default can never be given as text, so this variant always fails.
			mbOk = false;
		} else
		if(msVariantType.equalsIgnoreCase("double"))
		{
			try
			{
				Double.parseDouble(msDefaultValue);
			}
			catch(NumberFormatException nfe)
			{
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcAAP/checkMatchesVariant",nfe.getMessage()), nfe);
				mbOk = false;
			}
		}
		if(!mbOk)
		{
            logger.error(LoggerMessages.getMessage("GeneralError","tcAAP/checkMatchesVariant"));
			// The rejected value fills both message arguments.
			handleError("DOBJ.GEN_ERROR", new String[] {
				msDefaultValue, msDefaultValue
			}, new String[0]);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/checkMatchesVariant"));
	}

	public boolean isOperationAllowed(String psAllowField)
		throws Exception
	{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/isOperationAllowed"));
		// A row reached through a parent data object is always allowed, with no group lookup.
		if(ioParentDataObj != null)
			return true;
		Boolean mbOperationAllowed = null;
		// Uses a cached answer for this request type, if one exists, without running the query
		// again.
		if((mbOperationAllowed = (Boolean)ihOperationAllowed.get(psAllowField)) != null)
			return mbOperationAllowed.booleanValue();
		// Builds a list of ugp_key values for the groups the current database user belongs to.
		ArrayList msMemberOf = APIUtils.dataSetToArrayList(com.selmedor.xl.dataobj.tcUSR.getMemberOf(getDataBase(), getDataBase().getUser()), "ugp_key");
		String msColumnName = "";
		boolean mbAllowed = false;
		// All three request types depend on the same aad_write column.
		if(psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW"))
		{
			msColumnName = "aad_write";
		} else
		if(psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW"))
		{
			msColumnName = "aad_write";
		} else
		if(psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW"))
		{
			msColumnName = "aad_write";
		} else
		{
			// An unknown request type is refused and its answer is not cached.
			return false;
		}
		tcDataSet qdsParentAccount = new tcDataSet();
		// Counts aad rows that grant write for this act_key and are limited to the user's groups
		// by the IN clause; one matching group is enough.
		qdsParentAccount.setQuery(getDataBase(), "SELECT count(*) as count FROM aad WHERE " + msColumnName + "='1' AND act_key=" + getSqlText("act_key") + "  " + APIUtils.getInClause(msMemberOf, "ugp_key"));
		qdsParentAccount.executeQuery();
		if(qdsParentAccount.getInt("count") > 0)
			mbAllowed = true;
		else
			mbAllowed = false;
		// Stores the result so later calls with this request type on this object reuse it.
		ihOperationAllowed.put(psAllowField, new Boolean(mbAllowed));
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/isOperationAllowed"));
		return mbAllowed;
	}

	private void checkColumnNameExist()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcAAP/checkColumnNameExist"));
        try
        {
            // Counts the column name's rows only in the active version of the given sdk, so a name
            // that exists only in an older version counts as missing.
            String msSdlQuery = "select count(*) as counter from sdc sdc,sdk sdk where sdc_name='" + 
                escapeSql(getString("aap_columnname")) + "' " +
            "and sdc.sdk_key = sdk.sdk_key and sdc.sdc_version=sdk.sdk_active_version " +
            "and sdc.sdk_key = "+ getSqlText("sdk_key");
            tcDataSet moSdlDS = new tcDataSet();
            moSdlDS.setQuery(getDataBase(), msSdlQuery);
            moSdlDS.executeQuery();
            if(moSdlDS.getInt("counter") == 0)
            {        
                logger.error(LoggerMessages.getMessage("ColumNameNonExistent","tcAAP/checkColumnNameExist"));
                handleError("DOBJ.GEN_ERROR", new String[] {
                    "Column Name does not exist in the User Difined Table."
                }, new String[0]);
            }
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("checkColumnNameExistError","tcAAP/checkColumnNameExist", e.getMessage()), e );
            // Unlike the count failure, this passes the exception on to handleError together with
            // the message.
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Error occurred in checkColumnNameExist of the AAP object, contact system administrator."
            }, new String[0], e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcAAP/checkColumnNameExist"));
    }
}
