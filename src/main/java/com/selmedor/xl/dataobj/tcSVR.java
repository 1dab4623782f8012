/*
 * Manages rows of the svr table, keyed by svr_key, and keeps related tables in step as rows are
 * inserted, renamed or deleted. Before an insert it rejects a second row for an svd_key whose svd
 * row forbids multiples, and a repeated name within one svd_key. After an insert it creates one
 * svp parameter row per active spd definition and grants sug read/write/delete rows to groups. A
 * rename is checked for duplicates and for lookup-field defaults that use the old name; after the
 * update, matching sdc defaults and aap values are rewritten to the new name. Deletion needs sug
 * delete permission, removes child svp and sug rows first, and afterwards deletes the app_instance
 * entries that point at the row.
 */
package com.selmedor.xl.dataobj;

import com.oracle.iam.platform.utils.dbschema.RecompilePackages;
import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcSVRIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.CSFStore;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.provisioning.api.ApplicationInstanceService;

public class tcSVR extends tcTableDataObj implements _tcSVRIntfOperations
{
	/**
	 * One logger shared by all instances; every hook logs entry and exit through LoggerMessages
	 * keys.
	 */
	private static Logger logger = Logger.getLogger("Xellerate.Server");
	/**
	 * Taken once per instance and used only by addAttributes, to hold default values of encrypted
	 * parameters outside the svp table.
	 */
	private CSFStore csfStore = CSFStore.getCSFStoreInstance();

	/**
	 * Sets only the table and key names; no creator is passed and no row is loaded.
	 */
	public tcSVR()
	{
		isTableName = "svr";
		isKeyName = "svr_key";
	}
	
	protected tcSVR(tcOrbServerObject poCreator)
	{
		super(poCreator);
		isTableName = "svr";
		isKeyName = "svr_key";
	}
	
	/**
	 * Loads the row named by psSvrKey and its row version through initialize, after the table and
	 * key names are set.
	 */
	public tcSVR(tcOrbServerObject poCreator, String psSvrKey, byte[] poSvrRowver)
	{
		super(poCreator);
		isTableName = "svr";
		isKeyName = "svr_key";
		initialize(psSvrKey, poSvrRowver);
	}	

	/**
	 * Interface-facing name for initialize; it adds no behaviour of its own.
	 */
	public void SVR_initialize(java.lang.String psSvrKey,byte[] poSvrRowver)
	{
		this.initialize(psSvrKey, poSvrRowver);
	}
	
	public void initialize(String psSvrKey, byte[] poSvrRowver)
	{
		super.initialize(psSvrKey, poSvrRowver);
	}	

	/**
	 * Both checks ignore soft-deleted rows. On a failed check it calls handleError and returns
	 * before super.eventPreInsert. Example: the svd row has svd_insert_multiple "0" and one active
	 * svr row already uses that svd_key, so the insert is refused.
	 */
	protected void eventPreInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSVR/eventPreInsert"));

		try 
		{
			tcDataSet dsPreIn1 = new tcDataSet();
                	PreparedStatementUtil psUtil = new PreparedStatementUtil();
                	psUtil.setStatement(getDataBase(), "select * from svr where svr_is_soft_delete is null and svd_key=?");
                	psUtil.setString(1, getSqlText("svd_key"));
                	psUtil.execute();
                	dsPreIn1 = psUtil.getDataSet();
			// The svd flag is read only when at least one active row already exists, so the first
			// row for any svd_key always passes this check.
			if ( dsPreIn1.getRowCount() > 0 )
			{
				psUtil = new PreparedStatementUtil();
                		psUtil.setStatement(getDataBase(), "select * from svd where svd_is_soft_delete is null and svd_key= ?");
                		psUtil.setString(1, getSqlText("svd_key"));
                		psUtil.execute();
				tcDataSet dsPreIn = psUtil.getDataSet();

				// The dataset is read at its current row without goToRow, so the first row the
				// query returns is the one tested.
				if( dsPreIn.getString("svd_insert_multiple").equals("0") )
				{
				logger.error(LoggerMessages.getMessage("CantBeMulType" ,"tcSVR/eventPreInsert"));
				handleError("DOBJ.SVR_CANT_MAKE_MUTI_IT_TYPE");
			 	return;
				}			
			}
			// The name must be unique only within one svd_key; the same svr_name under a different
			// svd_key passes.
			tcDataSet dsPreIn0 = new tcDataSet();
                	psUtil = new PreparedStatementUtil();
                	psUtil.setStatement(getDataBase(), "select * from svr where svr_is_soft_delete is null and svr_name=? and svd_key=?");
                	psUtil.setString(1, getString("svr_name"));
                	psUtil.setString(2, getSqlText("svd_key"));
                	psUtil.execute();
                	dsPreIn0 = psUtil.getDataSet();
			if(dsPreIn0.getRowCount()>0)
			{
				logger.error(LoggerMessages.getMessage("ResourceUnique" , "tcSVR/eventPreInsert"));
				handleError("DOBJ.SVR_IT_RESOUCRE_NAME_UNIQUE");	/*"There cannot be two IT Resources with the same name."*/
				return;
			}
		}
		catch(Exception ex) 
		{ 
			// An exception during the checks is only logged, and control still reaches
			// super.eventPreInsert.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSVR/eventPreInsert",ex.getMessage()) ,ex);
		}
		 
		super.eventPreInsert();

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSVR/eventPreInsert"));
	}

	protected void eventPreUpdate()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSVR/eventPreUpdate"));

		try
		{
			// The checks run only when the name changes, compared without case. Renaming "Host" to
			// "HOST" skips both queries.
			if(!getString("svr_name").equalsIgnoreCase(getCurrentString("svr_name")))
			{
				
				tcDataSet moSvdDs = new tcDataSet();
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				// Counts active rows that already use the new name under the same svd_key.
				psUtil.setStatement(getDataBase(), "select count(*) count from svr where svr_is_soft_delete is null and svd_key=? and svr_name=?");
				psUtil.setString(1, getSqlText("svd_key"));
				psUtil.setString(2, getString("svr_name"));
                psUtil.execute();
				moSvdDs = psUtil.getDataSet();					
				if(moSvdDs.getInt("count") > 0)
				{
					logger.error(LoggerMessages.getMessage("DupInstance", "tcSVR/eventPreUpdate"));
					handleError("DOBJ.DUPLICATE_IT_RESOURCE_INSTANCE");	/*"There cannot be two instances of the same IT Resource."*/
					return;
				}					
			
				tcDataSet moSdcDs = new tcDataSet();
				psUtil = new PreparedStatementUtil();
				// Finds ITResourceLookupField fields whose default value equals the old name. Each
				// field is taken from the form's active version, or from any version when the form
				// has no active version.
				psUtil.setStatement(getDataBase(), "select sdk.sdk_form_description,sdc.sdc_label,sdk.sdk_name from sdc sdc, sdk sdk where sdc.sdk_key=sdk.sdk_key and sdc.sdc_field_type='ITResourceLookupField'  and (sdk.sdk_active_version=sdc.sdc_version OR sdk.sdk_active_version is NULL) and sdc.sdc_default_value=?");
				psUtil.setString(1, getCurrentString("svr_name"));
				psUtil.execute();
				moSdcDs = psUtil.getDataSet();					
				// This branch calls handleError but does not return, so super.eventPreUpdate still
				// runs after it.
				if(moSdcDs.getRowCount() > 0)
				{
					String msSdkDesc = "";
					String msSdcNames = "";
					int i;
					for(i=0; i<moSdcDs.getRowCount(); i++)
					{
						moSdcDs.goToRow(i);
						// msSdkDesc always ends up equal to the current row's description, so each
						// label is tagged with its own form. Example: rows (F1, Server), (F1,
						// Host) give "Server(F1),Host(F1),".
						if(!msSdkDesc.equals(moSdcDs.getString("sdk_form_description")))
						{
							msSdkDesc = moSdcDs.getString("sdk_form_description");
						}
						msSdcNames = msSdcNames+moSdcDs.getString("sdc_label")+"("+msSdkDesc+"),";	
					}	
					// The loop ran at least once here, so there is always a trailing comma to
					// remove.
					msSdcNames = msSdcNames.substring(0, msSdcNames.length()-1);	
					logger.error(LoggerMessages.getMessage("NameConflict" ,"tcSVR/eventPreUpdate"));
					handleError("DOBJ.GEN_ERROR",new String[] {"Changing the name of this resource causes a conflict." +
						"Please remove the Resource name from the default value field" +
						"from the following fields:"+msSdcNames},new String[0]); 	
				}	
			}	
		}
		catch(Exception poException)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSVR/eventPreUpdate",poException.getMessage())
					,poException);
			// Returning here skips super.eventPreUpdate whenever a query or check throws.
			return;
		}
		
		super.eventPreUpdate();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSVR/eventPreUpdate"));
	}

	protected void eventPostUpdate()
	{
		// Propagates a rename before the superclass post-update work runs.
		handleApplicationDefaults();

		super.eventPostUpdate();

	}

	protected void eventPostDelete()
	{
		// The superclass runs first; app instances are removed afterwards, using the svr_key still
		// held by this object.
		super.eventPostDelete();

		handleApplicationInstance();
	}
	
	/**
	 * Deletes every app_instance whose itresource_key matches, one at a time through the platform
	 * service. An exception stops the remaining deletions and is only logged.
	 */
	private void handleApplicationInstance(){
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcSVR/handleApplicationInstance"));
		ApplicationInstanceService appInstService = Platform.getService(ApplicationInstanceService.class);
		try
		{
			tcDataSet moDS = new tcDataSet();
			
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(),"select app_instance_key from app_instance where itresource_key = ?");
			psUtil.setString(1,getString("svr_key"));
			psUtil.execute();
			moDS = psUtil.getDataSet();
			
			for (int i=0; i<moDS.getRowCount(); i++)
			{
				moDS.goToRow(i);
				Long appInstanceKey = moDS.getLong("app_instance_key");
				appInstService.deleteApplicationInstance(appInstanceKey);
			}
		}
		catch(Exception e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSVR/handleApplicationInstance",e.getMessage()), e);
		}
	}

	/**
	 * Adds parameters and, unless isDDM() is true, grants the SYSTEM ADMINISTRATORS group full
	 * access. Unlike eventPostInsert, it grants nothing to the current user's groups.
	 */
	public void postInsertDU()
	{
		addAttributes();
		if (!isDDM()) {
			assignSystemAdminGroupAsAdmin();
		}
	}
	
	/**
	 * Does nothing when no group has that name. It does not check for an existing sug row first,
	 * unlike the same step in assignAdmins.
	 */
	private void assignSystemAdminGroupAsAdmin() {
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDataBase(),"SELECT ugp_key FROM ugp WHERE ugp_name='SYSTEM ADMINISTRATORS'");
			pstmt.execute();
			tcDataSet grpDataSet = pstmt.getDataSet();
			if (grpDataSet.getRowCount() > 0)
			{
				tcSUG moSUG = new tcSUG(this,getString("svr_key"), grpDataSet.getString("ugp_key"), new byte[]{});
				moSUG.setString("sug_read","1");
				moSUG.setString("sug_write","1");
				moSUG.setString("sug_delete","1");
				moSUG.save();
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSVR/assignSystemAdminGroupAsAdmin",e.getMessage()), e);
		}
	}
	
	/**
	 * Parameters are created before access grants, and both happen before the superclass
	 * post-insert work.
	 */
	protected void eventPostInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSVR/eventPostInsert"));

		addAttributes();
		assignAdmins();
		
		super.eventPostInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSVR/eventPostInsert"));
	}

	/**
	 * Creates one svp row for this svr_key per active spd row of the svd_key, and copies the spd
	 * default value into it.
	 */
	private void addAttributes()
	{
		try
		{
			tcDataSet dsPostIn = new tcDataSet();
			tcDataSet dsPostIn0 = new tcDataSet();
	
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), "select * from spd where spd_is_soft_delete is null and svd_key= ?");
			psUtil.setString(1, getSqlText("svd_key"));
			psUtil.execute();		
			dsPostIn = psUtil.getDataSet();

			// Rows are processed only when the first row's spd_key is not an empty string.
			if(!dsPostIn.getString("spd_key").equals(""))
			{			
				int i = 0;
				while( dsPostIn.getRowCount()>i )
				{
					dsPostIn.goToRow(i);
					tcSVP moSVP = new tcSVP(this, null, new byte[]{});
					moSVP.setString("svr_key", getString("svr_key"));
					
					moSVP.setString("spd_key", dsPostIn.getString("spd_key"));
					String spdFieldDefault = dsPostIn.getString("spd_field_default");
					
					// A null flag counts as not encrypted. For an encrypted field, the default
					// goes to the CSF store, keyed by svr_key and field name, and svp_field_value
					// is left null.
					if (!dsPostIn.isNull("spd_field_encrypted") && dsPostIn.getBoolean("spd_field_encrypted")) {
						
						HashMap<String,String> encryptedFields = new HashMap<String,String>();
						// A null or empty default is stored as the literal text "null", so each
						// encrypted field gets an entry.
						if(spdFieldDefault == null || spdFieldDefault.equals("")){
							spdFieldDefault = "null";
						}
						encryptedFields.put(dsPostIn.getString("spd_field_name"), spdFieldDefault);
						// Each field is sent in its own one-entry map, one call per spd row.
						csfStore.addITResourceInstanceParameters(getString("svr_key"), encryptedFields);
						moSVP.setString("svp_field_value",null);
					} else {
						moSVP.setString("svp_field_value", spdFieldDefault);
					}
					
					moSVP.save();
					i++;
				}
			}
		}
		catch(Exception ex)
		{ 
			logger.error(LoggerMessages.getMessage("DataErrorIn", ex.getMessage(), "tcSVR:eventPostInsert") , ex);
		}
	}
	
	/**
	 * Grants read, write and delete to each group of the current database user except ALL USERS.
	 * It then makes sure SYSTEM ADMINISTRATORS also has a sug row.
	 */
	private void assignAdmins()
	{

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSVR/assignAdmins"));

		try
		{
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDataBase(),"SELECT * FROM ugp WHERE ugp_name !='ALL USERS' AND ugp_key in(SELECT ugp_key FROM usg WHERE usr_key= ?)");
			// The database session's user value is used as the usr_key for the group lookup.
			pstmt.setString(1,getDataBase().getUser());
			pstmt.execute();
			tcDataSet mqUserGroups = pstmt.getDataSet();
			if (mqUserGroups.getRowCount() > 0)
			{
				for (int x = 0; x < mqUserGroups.getRowCount(); x++)
				{
					mqUserGroups.goToRow(x);
					tcSUG moSUG = new tcSUG(this,getString("svr_key"), mqUserGroups.getString("ugp_key"), new byte[]{});
					moSUG.setString("sug_read", "1");
					moSUG.setString("sug_write", "1");
					moSUG.setString("sug_delete", "1");
					moSUG.save();
				}
			}
			pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDataBase(), "SELECT ugp_key FROM ugp WHERE ugp_name='SYSTEM ADMINISTRATORS'");
			pstmt.execute();
			tcDataSet qdsSysAdmin = pstmt.getDataSet();
			pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDataBase(), "SELECT * FROM sug WHERE svr_key= ? AND ugp_key= ?");
			pstmt.setString(1, getString("svr_key"));
			pstmt.setString(2, qdsSysAdmin.getSqlText("ugp_key"));
			pstmt.execute();
			tcDataSet qds2 = pstmt.getDataSet();
			// This skips a second sug row when the loop already granted the same group. Example: a
			// user in groups A and SYSTEM ADMINISTRATORS gets two rows from the loop and none
			// here.
			if(qds2.getRowCount() <= 0)
			{
				tcSUG moSUG = new tcSUG(this,getString("svr_key"), qdsSysAdmin.getString("ugp_key"), new byte[]{});
				moSUG.setString("sug_read", "1");
				moSUG.setString("sug_write", "1");
				moSUG.setString("sug_delete", "1");
				moSUG.save();
			}
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSVR/assignAdmins",e.getMessage()), e);
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSVR/assignAdmins"));
	}

	/**
	 * getCurrentString gives the name being replaced and getString the new one. Every lookup-field
	 * default and aap value equal to the old name is rewritten to the new name.
	 */
	private void handleApplicationDefaults()
	{

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSVR/handleApplicationDefaults"));

		// Returns before the try block, so the package recompile in finally runs only when the
		// name really changed.
		if (getCurrentString("svr_name").equalsIgnoreCase(getString("svr_name"))) {
			return;
		}

		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDataBase(), "select sdc_key, sdk.sdk_key, sdc_default_value, sdc_rowver from sdc sdc,sdk sdk where sdc.sdk_key = sdk.sdk_key and sdc_version = sdk.sdk_active_version and sdc_field_type='ITResourceLookupField'");
			pstmt.execute();
			tcDataSet moDS = pstmt.getDataSet();
			String msSdkKey;
			String msSdcDefault;
			StringBuffer msbSdkList = new StringBuffer();	

			// Walks every lookup field in every form's active version and collects each sdk_key
			// into a comma list, repeats included. Example: keys 5, 5, 7 give "5,5,7".
			for(int i=0; i<moDS.getRowCount(); i++) {
				moDS.goToRow(i);
				String msSdcKey = moDS.getString("sdc_key");
				msSdcDefault = moDS.getString("sdc_default_value");
				msSdkKey = moDS.getString("sdk_key");
				if (i > 0) {
					msbSdkList.append(",");
				}
				msbSdkList.append(msSdkKey);
				// The sdc match ignores case, while the aap query below matches by SQL equality.
				if(msSdcDefault.equalsIgnoreCase(getCurrentString("svr_name")))
				{
					// The sdc row is opened with its own row version, so the save applies to the
					// row read just above.
					tcSDC moSdc = new tcSDC(this, moDS.getString("sdc_key"), moDS.getString("sdk_key"), moDS.getByteArray("sdc_rowver"));
					moSdc.setString("sdc_default_value",getString("svr_name"));
					moSdc.save();
				}
			}
			String msSdkList = msbSdkList.toString();
			// The aap query runs only when at least one lookup field was found; an empty list
			// would produce "in ()".
			if (msSdkList != null && !msSdkList.trim().equals("")){
				// The collected sdk_key values are concatenated into the SQL, while the old name
				// is bound as a parameter.
				String msQry ="select aap_key, obj_key, sdk_key, act_key, aap_rowver from aap where aap_value= ? and sdk_key in ("+msSdkList+")";
				pstmt = new PreparedStatementUtil();
				pstmt.setStatement(getDataBase(), msQry);
				pstmt.setString(1, getCurrentString("svr_name"));
				pstmt.execute();
				tcDataSet moDS1 = pstmt.getDataSet();
				for(int i=0; i<moDS1.getRowCount(); i++)
				{
					moDS1.goToRow(i);
					tcAAP moAAP = new tcAAP(this, moDS1.getString("aap_key"), moDS1.getString("obj_key"), moDS1.getString("sdk_key"), moDS1.getString("act_key"), moDS1.getByteArray("aap_rowver"));
					moAAP.setString("aap_value",getString("svr_name"));
					moAAP.save();
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSVR/handleApplicationDefaults",e.getMessage()), e);
		} finally {
			// Runs whether the updates succeeded or threw.
			RecompilePackages.recompilePackages("SVR");
		}
		

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSVR/handleApplicationDefaults"));
	}

	/**
	 * Needs delete permission from isOperationAllowed. Child svp rows, then sug rows, are deleted
	 * before the svr row itself. Refusal or any exception goes to handleError, and
	 * super.eventPreDelete is never called here.
	 */
	protected void eventPreDelete()
	{		
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSVR/eventPreDelete"));

		try
		{
			tcDataSet moDataSet = new tcDataSet();
			tcDataSet moSUGDataSet = new tcDataSet();
			if(isOperationAllowed("SEL_DELETE_ALLOW"))
			{
				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				// Only svp rows not marked soft-deleted are deleted; each is opened with its row
				// version before delete.
				psUtil.setStatement(getDataBase(), "select svp_key,svp_rowver from svp svp where svp_is_soft_delete is null and svr_key=?");
				psUtil.setString(1, getSqlText("svr_key"));
				psUtil.execute();
				moDataSet = psUtil.getDataSet();	
				for(int i=0; i<moDataSet.getRowCount(); i++)
				{
					moDataSet.goToRow(i);
					tcSVP moSVP = new tcSVP(this, moDataSet.getString("svp_key"),moDataSet.getByteArray("svp_rowver"));
					moSVP.delete();
				}
				
				psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDataBase(), "select ugp_key,sug_rowver from sug sug where svr_key= ?");
				psUtil.setString(1,getSqlText("svr_key"));
				psUtil.execute();
				moSUGDataSet = psUtil.getDataSet();
				for(int i=0; i<moSUGDataSet.getRowCount(); i++)
				{
					moSUGDataSet.goToRow(i);
					// Each sug row is opened by the svr and group key pair plus its row version
					// before it is deleted.
					tcSUG moSUG = new tcSUG(this,getSqlText("svr_key"), moSUGDataSet.getString("ugp_key"),moSUGDataSet.getByteArray("sug_rowver"));
					moSUG.delete();
				}
			}
			else
			{
				logger.error(LoggerMessages.getMessage("DelDenied", "tcSVR/eventPreDelete"));
				handleError("DOBJ.DELETE_PERMISSION_DENIED");				
			}
		}
		catch(Exception ex)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSVR/eventPreDelete",ex.getMessage()), ex);
			// A failure partway can leave some child rows already deleted before this error is
			// raised.
			handleError("DOBJ.GEN_ERROR",new String[] {"Error occurs delete the Parameters"},new String[0]);
		}				

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSVR/eventPreDelete"));
	}

	/**
	 * Checks run in order: an LDAP data provider, then a parent data object, then an insert
	 * delegated to the superclass, then a cached answer. Only update and delete are checked
	 * against sug. Any other field returns false without being cached.
	 */
	public boolean isOperationAllowed(String psAllowField) throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSVR/isOperationAllowed"));

		if (OIMEnv.isLDAPDataProvider())
		{
			return true;
		}
		if (ioParentDataObj != null) {
			return true;
		}
		if (psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW"))
		{
			return super.isOperationAllowed(psAllowField);
		}
		boolean mbAllowed = false;
		Boolean mbOperationAllowed = null;
		if ((mbOperationAllowed = (Boolean) ihOperationAllowed.get(psAllowField)) != null) {
			return mbOperationAllowed.booleanValue();
		}
		// Keys of the groups the current database user belongs to, used to limit the sug count
		// below.
		ArrayList msMemberOf = APIUtils.dataSetToArrayList(tcUSR.getMemberOf(getDataBase(), getDataBase().getUser()), "ugp_key");
		tcDataSet qdsSUG = new tcDataSet();
		String msColumnName = null;
		String msQumColumnName = null;
		if (psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW"))
		{
			msColumnName = "sug_write";
		} else if (psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW"))
		{
			msColumnName = "sug_delete";
		} else
		{
			return false;
		}

		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		// Permission holds if at least one sug row for this svr_key and one of the user's groups
		// has the chosen flag set to '1'.
		psUtil.setStatement(getDataBase(), "SELECT count(*) as count FROM sug WHERE svr_key=? " +	APIUtils.getInClause(msMemberOf, "ugp_key") + " and " +	msColumnName + "='1'");
		psUtil.setString(1, getSqlText("svr_key"));
		psUtil.execute();		
		qdsSUG = psUtil.getDataSet();		
		if(qdsSUG.getInt("count")>0)
		{
			mbAllowed = true;
		}
		else 
		{
			mbAllowed = false;
		}

		// Cached per instance by field name, so later calls on the same object reuse this answer
		// even if sug rows change meanwhile.
		ihOperationAllowed.put(psAllowField, new Boolean(mbAllowed));

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSVR/isOperationAllowed"));

		return mbAllowed;
	}
}
