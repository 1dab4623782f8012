/*
 * Provides the shared lifecycle logic for process-form rows tied to a process instance (orc_key).
 * It does so by overriding the insert, update and delete hooks of tcTableDataObj. Pre-events
 * resolve the process instance key, check required fields and, outside reconciliation, validate
 * the account password against its policy. Post-events stamp the account's oiu_update, copy the
 * account-identifying value into orc_tos_instance_key up the parent chain, and schedule follow-up
 * tasks as schedule items. Child-table rows schedule milestones matching their trigger type and
 * table; other updates schedule one '<form> Updated' task or one '<label> Updated' task per
 * changed field. State carried between hooks is isOrcKey, flags set by callers before save, and a
 * bulk counter held in ContextManager across saves in the same context.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.audit.utils.AuditUtils;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.dataobj.util.ChangeSet;
import com.selmedor.xl.dataobj.util.tcPasswordUtilities;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataobj._tcOrderItemInfoIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.SystemUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.request.vo.Request;

public abstract class tcOrderItemInfo extends tcTableDataObj
	implements
		_tcOrderItemInfoIntfOperations,tcOIIntf
{
	private static Logger logger = Logger.getLogger("Xellerate.Server");
	/**
	 * Trigger type values compared with mil.mil_trigger_type when processChildTableChange looks
	 * for milestones to schedule for a child-table row.
	 */
	public static final String DELETE_TRIGGER_TYPE = "delete";
	public static final String INSERT_TRIGGER_TYPE = "insert";
	public static final String UPDATE_TRIGGER_TYPE = "update";
	public static final String BULK_INSERT_TRIGGER_TYPE = "bulk-insert";
	/**
	 * Suffixes appended to a form name to build its system columns, which never count as user
	 * changes; form UD_X gives UD_X_KEY, UD_X_UPDATEBY and so on through UD_X_VERSION.
	 */
	public static final String [] IGNORE_COLUMN_SUFFIX = 
	{"_KEY","_UPDATEBY","_UPDATE","_CREATEBY","_CREATE","_NOTE","_ROWVER","_DATA_LEVEL","_VERSION"};
	/**
	 * Process instance key of this row. An empty string means not yet resolved;
	 * retrieveOrderContentItemInformation fills it from orc_key, or writes it into orc_key when
	 * already set, and eventPreUpdate refreshes it from the row.
	 */
	protected String isOrcKey;
	/**
	 * Initial status key supplied through setInitialOstKey.
	 */
	protected String isOstKey = "";
	/**
	 * When true, pre-events skip the password policy, post-events stop after bookkeeping without
	 * scheduling tasks, and getEventQueryBase returns a query that matches no events.
	 */
	private boolean ibReconciliationEvent = false;
	/**
	 * When true, eventPreDelete returns at once, so no child-table delete task is scheduled.
	 */
	private boolean ibRetryEvent = false;
	/**
	 * When true, completeCarrierBaseMilestone does nothing.
	 */
	private boolean ibChildTable = false;
	/**
	 * Object passed to tcORC as its order-item object for ud_ tables; when null, this object is
	 * passed instead.
	 */
	private tcOIIntf ioOIObj = null;
	
	// Whether a delete task is scheduled when a child record is removed
	private boolean insertChildTableDeleteTask = true;
	
	// Set during bulk insert to skip scheduling the per-row child insert tasks
	private boolean bulkInsertOperationTask = false;
		
	public tcOrderItemInfo()
	{
		isOrcKey = "";
	}
	protected tcOrderItemInfo(tcOrbServerObject poCreator)
	{
		super(poCreator);
		isOrcKey = "";
	}
	/**
	 * The process key must be resolved first because checkRequiredFields, for tables without a UD_
	 * part in their name, finds the form through isOrcKey. A required-field failure is reported
	 * and super.eventPreInsert is not called.
	 */
	protected void eventPreInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOrderItemInfo/eventPreInsert"));
		retrieveOrderContentItemInformation();
		if(!checkRequiredFields())
		{
			logger.error(LoggerMessages.getMessage("ProccformrequDataMissing", "tcOrderItemInfo/eventPreInsert"));
			handleError("DOBJ.PROCESS_FORM_REQUIRED_DATA_MISSING", new String[] {
				isTableName
			}, new String[0]);
			return;
		}
		super.eventPreInsert();
		// Reconciliation inserts are not held to the password policy.
		if(ibReconciliationEvent)
			return;
		// The result only decides an early return; failures have already been reported through
		// handleError inside the policy check.
		boolean mbProceed = checkPasswordPolicy();
		if(!mbProceed)
			return;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOrderItemInfo/eventPreInsert"));
	}
	/**
	 * Unlike insert, a required-field failure returns without reporting here; checkRequiredFields
	 * has reported it unless the object is auto-saving.
	 */
	protected void eventPreUpdate()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOrderItemInfo/eventPreUpdate"));
		if(!checkRequiredFields())
			return;
		super.eventPreUpdate();
		// isOrcKey is refreshed from the row so that the post-update queries and scheduled tasks
		// target this row's process instance.
		isOrcKey = getString("orc_key");
		if(ibReconciliationEvent)
			return;
		boolean mbProceed = checkPasswordPolicy();
		if(!mbProceed)
			return;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOrderItemInfo/eventPreUpdate"));
	}
	/**
	 * The system validation milestone and account-name propagation run before the superclass
	 * post-insert; the timestamp and app-instance updates run before the reconciliation check, so
	 * they happen for reconciliation inserts too.
	 */
	protected void eventPostInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOrderItemInfo/eventPostInsert"));
		completeCarrierBaseMilestone();
		postInsertSetOrcTosInstanceKey();
		super.eventPostInsert();
		boolean isUDChildDataObject=isUDChildDataObject();
		if(isUDChildDataObject){
			// For child forms, oiu_update is stamped only when the APIUtils thread-local holds no
			// logged-in user key (null or empty).
			String loggedInUserKey = APIUtils.loggedInUserThreadLocal.get();
		if(loggedInUserKey ==null || loggedInUserKey.isEmpty()){
			updateOIUUpdateOnParentOrChildFormUpdate();
			}	
		}
		updateAppInstanceAndOIUType();
		if(ibReconciliationEvent)
			return;
		// Bulk inserts set bulkInsertOperationTask so that no per-row child insert task is
		// scheduled.
		if(isUDChildDataObject && !bulkInsertOperationTask)
		{
			processChildTableChange("insert");
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOrderItemInfo/eventPostInsert"));
	}
	
	protected void eventPostUpdate()
	{
	  logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/eventPostUpdate"));
	  Request request = null;
	  String requestModel = "";
	  // $bulkTaskCounter$ in ContextManager counts bulk tasks raised within the current context,
	  // so several saves in one context raise the bulk task only once. A disconnected resource
	  // with no counter yet starts at 1, which lets its first qualifying update below schedule the
	  // bulk task.
	  int bulkTaskCounter = 0;
	  boolean isDisconnectedResource = APIUtils.isDisconnectedResource(getDataBase(), isOrcKey);
	  if(ContextManager.getValue("$bulkTaskCounter$") != null){
	  // The context holds the counter as a string; text that is not a number throws
	  // NumberFormatException here, outside the try block.
	  bulkTaskCounter = Integer.parseInt((String) ContextManager.getValue("$bulkTaskCounter$"));  
	  }else if(isDisconnectedResource){
	   bulkTaskCounter = 1;
	   ContextManager.setValue("$bulkTaskCounter$", new ContextAwareString("1"));
	  }
	  postUpdateSetOrcTosInstanceKey();
	  super.eventPostUpdate();
	  // A non-empty request key makes the scheduled items feed the request's orchestration
	  // parameters after scheduling.
	  String requestKey = APIUtils.getRequestKeyFromContext();
	  HashMap<String,String> updateScheduleItemsKeyToStatusMap = new HashMap<String,String>();
	  updateOIUUpdateOnParentOrChildFormUpdate();
	  if(ibReconciliationEvent)
	   return;
	  // A disconnected resource always has a counter of at least 1 by this point, so its child
	  // forms skip the child-table path and use the bulk or per-field branch; connected child
	  // forms always take the child-table path.
	  if(isUDChildDataObject() && (bulkTaskCounter == 0 || (!isDisconnectedResource)))
	  {
	   processChildTableChange("update");
	  }else{
	   try
	   {
	    // Nothing is scheduled while the process instance status is X or PX, compared
	    // case-insensitively.
	    tcDataSet dsOrc = executeBoundQuery("select orc_status from orc where orc_key=?", isOrcKey);
	    if (!dsOrc.getString("orc_status").equalsIgnoreCase("x")
	      && !dsOrc.getString("orc_status").equalsIgnoreCase("px"))
	    {
	     // Also skipped while the account status is Provisioning or Revoked.
	     if(checkAccountStatusForPropagation(isOrcKey))
	     {
	     // Fields of the form's active version with a non-blank field type, in form order; each
	     // may have its own '<label> Updated' task in the per-field branch.
	     tcDataSet qds0=executeBoundQuery(
	       "select sdc_name,sdc_label,sdc_default_value, "+
	       "sdc_field_type, sdc_encrypted "+" from sdc sdc,tos tos,orc orc,sdk sdk "+
	       " where tos.tos_key=orc.tos_key and orc.orc_key=? and sdk.sdk_key = sdc.sdk_key and sdk.sdk_active_version=sdc.sdc_version "+
	       " and tos.sdk_key=sdc.sdk_key and sdc.sdc_field_type!=' '" + " order by sdc.sdc_order",
	       getSqlText("orc_key"));
	     tcDataSet qds1=executeBoundQuery("select sdk_name from sdk sdk,tos tos, orc orc where tos.tos_key=orc.tos_key and orc.orc_key=? and tos.sdk_key=sdk.sdk_key", getSqlText("orc_key"));
	     AuditEngine engine=AuditEngine.getAuditEngine(getDataBase());
	     qds1.goToRow(0);
	     String formName = qds1.getString("sdk_name");
	     // When a TASKNUMBER context value is present the resource is treated as connected here,
	     // so the bulk decision falls to bulkChangesOccured.
	     Object taskNumber = ContextManager.getValue("TASKNUMBER");
	     boolean isDisconResource = (taskNumber == null)?isDisconnectedResource:false;
	     // One '<form> Updated' task replaces per-field tasks when that milestone exists and
	     // either this is the first disconnected update in the context (counter 1) or enough
	     // tracked fields changed. Example: connected form UD_X with fields UD_X_A and UD_X_B both
	     // changed, each with a '<label> Updated' task, gives two changes, so one 'UD_X Updated'
	     // task is scheduled.
	     if(((isDisconResource && bulkTaskCounter == 1) || (!isDisconResource&&bulkChangesOccured(formName,isDisconResource))) && bulkTaskIsDefined(formName)) 
	     {
	      // Raising the counter past 1 stops a later disconnected update in the same context from
	      // raising the bulk task again; those updates go to the per-field branch.
	      bulkTaskCounter++;
	      ContextManager.setValue("$bulkTaskCounter$", new ContextAwareString(String.valueOf(bulkTaskCounter)),true);
	      
	      System.out.println("tcOrderItemInfo.eventPostUpdate(): inserting bulk task");
	      String bulkTaskName = formName+" Updated";
		     PreparedStatementUtil psUtil = new PreparedStatementUtil();
		     String milQuery ="select mil_key, mil_name from mil mil,orc orc "
		        + " where mil_is_soft_delete is null and mil_name =? "
		        + " and orc.tos_key = mil.tos_key and orc.orc_key=?";
		     
		     psUtil.setStatement(ioDataBase, milQuery);
		     psUtil.setString(1, bulkTaskName);
		     psUtil.setString(2, getSqlText("orc_key"));
		     psUtil.execute();
		     tcDataSet milDs = psUtil.getDataSet();
		     // A row exists here because bulkTaskIsDefined just returned true for the same query.
		     milDs.goToRow(0);
		     String milKey = milDs.getString("mil_key");
		     
		      // Each schedule item copies the instance's tos, pkg, act and ord keys and starts in
		      // status P.
		      tcScheduleItem schItem = new tcScheduleItem(this,null,isOrcKey, milKey,new byte[0],new byte[0]);
		      tcDataSet moOrcDs=executeBoundQuery("select tos_key,pkg_key,act_key,ord_key from orc where orc_key=?", isOrcKey);
		      schItem.setString("tos_key",moOrcDs.getString("tos_key"));
		      schItem.setString("pkg_key",moOrcDs.getString("pkg_key"));
		      schItem.setString("act_key",moOrcDs.getString("act_key"));
		      schItem.setString("ord_key",moOrcDs.getString("ord_key"));
			      schItem.setString("sch_status","P");
			      // The ChangeSet built from this object is serialised to XML into osi_note, so
			      // the bulk task carries the changes.
			      ChangeSet changeSet = new ChangeSet(this); 
			      schItem.setString("osi_note",changeSet.getXmlRepresentation());
			      // pushReason and popReason bracket the save so audit entries carry a 'Data
			      // Object' reason with the logged-in user's key; a key that is not numeric
			      // throws, and the outer catch logs it.
			      engine.pushReason("Data Object",Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));
			      schItem.save();
		      // Schedule keys and statuses are collected only when a request key exists, for one
		      // orchestration update after scheduling.
		      if(requestKey!=null && !requestKey.trim().equals("")){
		       updateScheduleItemsKeyToStatusMap.put(schItem.getSchKey(), schItem.getString("sch_status"));
		      }
		      engine.popReason();
	     }else{
	     // Per-field path: each field whose getCurrentString and getString values differ gets
	     // tasks whose milestone name starts with '<label> Updated'.
	     for (int i = 0; i < qds0.getRowCount(); i++)
	     {
	      
	      
	      qds0.goToRow(i);
	      if (!getCurrentString(qds0.getString("sdc_name")).equals(
	        getString(qds0.getString("sdc_name"))))
	      {
	       // LIKE with the trailing % can match several milestones, and each match gets its own
	       // schedule item.
	       tcDataSet dsMil=executeBoundQuery("select mil_key from mil mil,orc orc where mil_is_soft_delete is null and mil_name LIKE ?"
	         +" and orc.tos_key = mil.tos_key and orc.orc_key=?", qds0.getString("sdc_label")+" Updated%", getSqlText("orc_key"));
	       for(int x=0;x<dsMil.getRowCount();x++)
	       {
	        dsMil.goToRow(x);
	        // Rows with an empty milestone key are skipped.
	        if(!dsMil.getString("mil_key").equals(""))
	        {
	         tcScheduleItem schItem = new tcScheduleItem(this,null,isOrcKey, dsMil.getString("mil_key"),new byte[0],new byte[0]);
	         tcDataSet moOrcDs=executeBoundQuery("select tos_key,pkg_key,act_key,ord_key from orc where orc_key=?", isOrcKey);
	         schItem.setString("tos_key",moOrcDs.getString("tos_key"));
	         schItem.setString("pkg_key",moOrcDs.getString("pkg_key"));
	         schItem.setString("act_key",moOrcDs.getString("act_key"));
	         schItem.setString("ord_key",moOrcDs.getString("ord_key"));
	         schItem.setString("sch_status","P");
	         // Password fields and fields flagged encrypted store the getCurrentString value
	         // encrypted with DBSecretKey in sch_note; other fields store it as text.
	         if (qds0.getString("sdc_field_type").equalsIgnoreCase("PasswordField")
	           ||qds0.getLong("sdc_encrypted")==1)
	         {
	          String msColumnValueEnc = tcCryptoUtil.encrypt(getCurrentString(qds0.getString("sdc_name")),"DBSecretKey");
	          schItem.setString("sch_note",msColumnValueEnc);
	         }
	         else
	         {
	          String schNote = getCurrentString(qds0.getString("sdc_name"));
	          
	          // Null or empty values skip the timestamp reformatting and are stored unchanged.
	          if(schNote!=null && !schNote.equals("")){
	         
	           
	           String sdcColNamename = qds0.getString("sdc_name");
	           int colIndex=getCurrentDataSet().getColumnIndex(sdcColNamename);
	           int dataType = getCurrentDataSet().getDataType(colIndex);
	          
	           // For data type code 12 the text is parsed as yyyy-MM-dd HH:mm:ss.SSS and
	           // reformatted by AuditUtils; text in any other shape throws ParseException, which
	           // the outer catch logs, ending the remaining scheduling for this update.
	           if(12 == dataType)
	           {
	            SimpleDateFormat parseFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	            Date schnoteDate = parseFormat.parse(schNote);
	            Timestamp schNoteTS = new Timestamp(schnoteDate.getTime());
	           
	            schNote = AuditUtils.getFormattedTimestamp(schNoteTS);
	           }
	          
	          }
	          
	          schItem.setString("sch_note",schNote);
	         }
	         
	         engine.pushReason("Data Object",Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));
	         schItem.save();
	         if(requestKey!=null && !requestKey.trim().equals("")){
	          updateScheduleItemsKeyToStatusMap.put(schItem.getSchKey(), schItem.getString("sch_status"));
	         }
	         engine.popReason();
	        }
	       }
	      }
	     }
	     }
	     
	    }
	    }
	    // The orchestration parameters are updated once with every schedule item collected on
	    // either path.
	    if(!(updateScheduleItemsKeyToStatusMap.isEmpty()) && (requestKey != null && !requestKey.trim().equals(""))){
	     APIUtils.updateOrchParametersBasedOnUpdateTaskStatus(getDataBase(),updateScheduleItemsKeyToStatusMap,requestKey);
	    }
	   } catch (Exception e)
	   {
	    // Failures here are logged only; the update itself is not failed.
	    logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/eventPostUpdate",e.getMessage()), e);
	    
	   }
	  }
	  logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/eventPostUpdate"));
	 }
	
	/**
	 * Returns false only when the account linked to the instance through oiu has status
	 * Provisioning or Revoked, ignoring case. No row, a null status or any error returns true, so
	 * propagation goes ahead.
	 */
	private boolean checkAccountStatusForPropagation(String orcKey)
	{
		boolean retValue = true;
		tcDataSet ds = null;
		try
		{
			ds = executeBoundQuery("select ost_status from ost ost,oiu oiu where oiu.ost_key=ost.ost_key and oiu.orc_key=?", orcKey);
			
			if (ds.getRowCount() > 0)
			{
				ds.goToRow(0);
				String ostStatus = ds.getString("ost_status");
				
				if ((ostStatus != null) &&
					(("Provisioning".equalsIgnoreCase(ostStatus)) || ("Revoked".equalsIgnoreCase(ostStatus))))
				{
					retValue = false;
				}
			}
		}
		catch (tcDataSetException dse)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/checkAccountStatusForPropagation",dse.getMessage()), dse);
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/checkAccountStatusForPropagation",e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/checkAccountStatusForPropagation"));
		return retValue;
	}
	
	/**
	 * Binds each value as a string to parameters 1 to n in the order given, then moves to the
	 * first row when the result has any, so callers may read columns without calling goToRow.
	 */
	private tcDataSet executeBoundQuery(String psQuery, String... paValues) throws Exception
	{
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		psUtil.setStatement(getDataBase(), psQuery);
		for (int i = 0; i < paValues.length; i++)
		{
			psUtil.setString(i + 1, paValues[i]);
		}
		psUtil.execute();
		tcDataSet ds = psUtil.getDataSet();
		if (ds.getRowCount() > 0)
			ds.goToRow(0);
		return ds;
	}
	
	/**
	 * True when a non-deleted milestone named exactly '<formName> Updated' exists in this
	 * instance's process; only the first returned row is read.
	 */
	protected boolean bulkTaskIsDefined(String formName) throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/bulkTaskIsDefined"));
		
	     boolean ret = false;
	     PreparedStatementUtil psUtil = new PreparedStatementUtil();
	     String milQuery ="select mil_key, mil_name from mil mil,orc orc "
	        + " where mil_is_soft_delete is null and mil_name =? "
	        + " and orc.tos_key = mil.tos_key and orc.orc_key=?";
	     
	     psUtil.setStatement(ioDataBase, milQuery);
	     psUtil.setString(1, formName+" Updated");
	     psUtil.setString(2, getSqlText("orc_key"));
	     psUtil.execute();
	     tcDataSet milDs = psUtil.getDataSet();
	     if(milDs.getRowCount()>0)
	     {
	      milDs.goToRow(0);
	      String bulkTaskName = milDs.getString("mil_name");
	      if(( formName+" Updated").equals(bulkTaskName))
	      {
	       ret = true;
	      }
	     }
	     logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/bulkTaskIsDefined"));
	     return ret;
	}
	
	
	/**
	 * Example: a connected form whose changed columns UD_X_A and UD_X_B both map to tasks stops at
	 * two changes and returns true, while one such change returns false. For a disconnected form,
	 * one changed non-system column is enough to return true.
	 */
	protected boolean bulkChangesOccured(String formName,boolean isDisconnected) throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/bulkChangesOccured"));
		boolean ret = false;
		int numChanges = 0;
		List updatedColumns = getUpdatedColumnsList();
		Map sdkNameToMilNameMap = getColumnNameToTaskNameMap(formName);
		// More than one changed non-system column with its own update task (any for
		// disconnected resources) counts as a bulk change
		Set ignoreCols = getIgnoreColumnSet(formName);
		for(int i=0;i<updatedColumns.size();i++)
		{
			String colName = (String)updatedColumns.get(i);
			// Encrypted columns whose trimmed old and new text match are skipped, so saving the
			// same secret again counts as no change.
			if (!isValidEncryptedFieldUpdate(colName))
				continue;
			if(!ignoreCols.contains(colName.toUpperCase()) && (isDisconnected || sdkNameToMilNameMap.containsKey(colName)))
			{
				numChanges++;
			}
			if(numChanges > 1)
			{
				ret = true;
				break;
			}
		}
		if(isDisconnected && numChanges > 0)
			ret = true;
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/bulkChangesOccured"));
		return ret;

	}

	private boolean isValidEncryptedFieldUpdate(String colName)
	{
		boolean isValidUpdate = true;
		// tcServerProperties decides which column names are encrypted; for any other column the
		// update counts.
		if(this instanceof tcTableDataObj && tcServerProperties.isEncrypted(colName))
		{
			String oldVal = getCurrentString(colName);
			String newVal = getString(colName);
			if(oldVal.trim().equals(newVal.trim()))
			{
				isValidUpdate = false;
			}
		}
		return isValidUpdate;
	}
	
	/**
	 * Maps each active field name of the form to its milestone named '<field label> Updated' in
	 * any process using the form; when a field name repeats, the last row wins. The map is built
	 * once per form name and kept in the ProcessDefinition cache under
	 * '<form>_SDK_NAME_TO_MIL_NAME_MAP', so milestone changes are seen only once that cache entry
	 * is replaced.
	 */
	protected Map getColumnNameToTaskNameMap(String formName) throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/getColumnNameToTaskNameMap"));
		String cacheKey = formName+"_SDK_NAME_TO_MIL_NAME_MAP";
		Map sdcNameToMilName = (Map)CacheUtil.getCachedObject(cacheKey, "ProcessDefinition");
		if (sdcNameToMilName != null)
			return sdcNameToMilName;
		sdcNameToMilName = new HashMap();
		String query = 
			"select sdc.sdc_name, sdc.sdc_label, mil.mil_name, mil.mil_key "+
			" from sdc sdc, sdk sdk , mil mil, tos tos "+
			" where sdk.sdk_name=? and sdk.sdk_key=sdc.sdk_key and sdc.sdc_version=sdk.sdk_active_version "+
			"	and tos.sdk_key=sdk.sdk_key and mil.tos_key=tos.tos_key"+
			"	and mil.mil_name = sdc_label || ' Updated'";
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		psUtil.setStatement(ioDataBase, query);
		psUtil.setString(1, formName);
		psUtil.execute();
		tcDataSet ds = psUtil.getDataSet();
		for (int i = 0; i < ds.getRowCount(); i++){
		 ds.goToRow(i);
		 String sdcName = ds.getString("sdc_name");
		 String milName = ds.getString("mil_name");
		 sdcNameToMilName.put(sdcName, milName);
		}
		CacheUtil.putObjectIntoCache(cacheKey, sdcNameToMilName,"ProcessDefinition");
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/getColumnNameToTaskNameMap"));
		return sdcNameToMilName;
	}
	/**
	 * Returns upper-cased system columns for the form: ORC_KEY, POL_KEY and the form name with
	 * each IGNORE_COLUMN_SUFFIX, so UD_X gives UD_X_KEY through UD_X_VERSION. A new set is built
	 * on each call.
	 */
	private Set getIgnoreColumnSet(String formName)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/getIgnoreColumnSet"));
		Set ignoreSet = new HashSet();
		ignoreSet.add("ORC_KEY");
		ignoreSet.add("POL_KEY");
		for(int i=0;i<IGNORE_COLUMN_SUFFIX.length;i++)
		{
			String suffix = IGNORE_COLUMN_SUFFIX[i];
			String colName = formName+suffix;
			ignoreSet.add(colName.toUpperCase());
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/getIgnoreColumnSet"));
		return ignoreSet;
	}
	
	
	/**
	 * True when every updated column is in the ignore set, including when none was updated. Names
	 * are compared as getUpdatedColumnsList returns them, whereas bulkChangesOccured upper-cases
	 * them before the lookup.
	 */
	private boolean isSystemColumnInUpdateList(String formName)
	{
		boolean systemColInUpdateList = true;
		List updatedColumns = getUpdatedColumnsList();
		Set ignoreCols = getIgnoreColumnSet(formName);
		Set updatedColumnsSet = new HashSet(updatedColumns);
		updatedColumnsSet.removeAll(ignoreCols);
		if (!updatedColumnsSet.isEmpty()) {
			systemColInUpdateList = false;
		}
		return systemColInUpdateList;
	}
	
	/**
	 * Schedules every non-deleted milestone of this instance's process whose trigger type equals
	 * psTriggerType and whose child table equals the upper-cased table name. Every item records
	 * the child row key; update and delete items also record the row's getCurrentString values.
	 */
	protected void processChildTableChange(String psTriggerType)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/processChildTableChange"));
		String requestKey = APIUtils.getRequestKeyFromContext();
		HashMap<String,String> updateScheduleItemsKeyToStatusMap = new HashMap<String,String>();
		
		String msTableName = getTableName().toUpperCase();
		Object taskNumber = ContextManager.getValue("TASKNUMBER");
		// Updates driven by a task (TASKNUMBER present) on a disconnected resource schedule
		// nothing.
		boolean isSkipped =
				(taskNumber !=null && APIUtils.isDisconnectedResource(getDataBase(), isOrcKey) && UPDATE_TRIGGER_TYPE.equals(psTriggerType));
		if(isSkipped)
		{
			return;
		}
		Object suspendEntitlementGrant=ContextManager.getValue("SUSPEND_ENTITLEMENT_GRANT");
		// Inserts on a disconnected resource while SUSPEND_ENTITLEMENT_GRANT is set only mark the
		// matching entitlement assignment In Progress and schedule no task.
		boolean isEntitlementGrantSkipped = (suspendEntitlementGrant!=null&& APIUtils.isDisconnectedResource(getDataBase(), isOrcKey) &&
				INSERT_TRIGGER_TYPE.equals(psTriggerType));
		if (isEntitlementGrantSkipped)
		{
			updateEntitlementStatus("In Progress");
			return;
		}
		// Updates touching only system columns schedule nothing; the upper-cased table name stands
		// as the form name for the ignore set.
		if (isSystemColumnInUpdateList(msTableName) && UPDATE_TRIGGER_TYPE.equals(psTriggerType)){
        return;
        }
		try
		{
			tcDataSet moMilDS;
			moMilDS = executeBoundQuery(
					"select mil_key from mil mil, orc orc where mil.mil_is_soft_delete is null "+
					"and mil.mil_trigger_type = ?"+
					" and mil.mil_child_table_name = ?"+
					" and mil.tos_key = orc.tos_key "+
					" and orc.orc_key = ?",
					psTriggerType, msTableName, getSqlText("orc_key"));
			int miMilCount = moMilDS.getRowCount();
			boolean mbNeedToSaveOldValues =
				!psTriggerType.equals(INSERT_TRIGGER_TYPE);			
			StringBuffer moBuffer = null;
			// The child row key is read from the column named '<TABLE>_KEY'.
			String msChildKey = getString(msTableName+"_KEY");
			if(mbNeedToSaveOldValues && miMilCount > 0)
			{
				tcDataSet moColumnsDS = executeBoundQuery(
						"select sdc_name, sdc_variant_type from sdc sdc, sdk sdk "+
						" where sdk.sdk_key = sdc.sdk_key and "+
						"sdk.sdk_active_version = sdc.sdc_version and "+
						"sdk.sdk_name = ?"+" and sdc.sdc_field_type!=' '",
						msTableName);
				int columnCount = moColumnsDS.getRowCount();
				moBuffer = new StringBuffer();
				// Each field is written as name||value|||; fields A='foo' and B='' give
				// A||foo|||B|||||.
				String columnValueSeparator = "||";
				String columnValuePairSeparator = "|||";
				for (int i = 0; i < columnCount; i++)
				{
					moColumnsDS.goToRow(i);
					String columnName = moColumnsDS.getString("sdc_name");
					String columnValue = getCurrentString(columnName);
					// Date values are written in a fixed text format
          String columnType = moColumnsDS.getString("sdc_variant_type");
          // Non-empty Date fields are re-read with getCurrentDate and formatted as MM/dd/yyyy
          // HH:mm:ss z in the system default locale.
          if(columnType.equalsIgnoreCase("Date") && !columnValue.equals("")){
				  	SimpleDateFormat sdfOutput = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z", SystemUtil.getDefaultLocale());
				  	Date temp = getCurrentDate(columnName);				  	
					  columnValue = sdfOutput.format(temp);
					}
					moBuffer.append(columnName);
					moBuffer.append(columnValueSeparator);
					moBuffer.append(columnValue);
					moBuffer.append(columnValuePairSeparator);
				}
			}
			AuditEngine engine=AuditEngine.getAuditEngine(getDataBase());
			for(int i =0; i<miMilCount; i++)
			{
				moMilDS.goToRow(i);
				tcScheduleItem schItem = new tcScheduleItem(this,null,isOrcKey, moMilDS.getString("mil_key"),new byte[0],new byte[0]);
				tcDataSet moOrcDS=executeBoundQuery("select tos_key,pkg_key,act_key,ord_key from orc where orc_key=?", isOrcKey);
				schItem.setString("tos_key",moOrcDS.getString("tos_key"));
				schItem.setString("pkg_key",moOrcDS.getString("pkg_key"));
				schItem.setString("act_key",moOrcDS.getString("act_key"));
				schItem.setString("ord_key",moOrcDS.getString("ord_key"));
				schItem.setString("sch_status","P");
				// moBuffer is built whenever this is true, because the loop only runs when
				// miMilCount is above zero.
				if(mbNeedToSaveOldValues)
				{
					schItem.setString("osi_child_old_value", 
							moBuffer.toString());
				}
				
				schItem.setString("osi_child_table_key", msChildKey);
				engine.pushReason("Data Object",Long.parseLong(APIUtils.getLoggedInUser(getDataBase())));
				// A schedule item that fails to save is reported as DOBJ.GEN_ERROR.
				if (!schItem.save())
				{
					logger.error(LoggerMessages.getMessage("Schditemsavefailed","tcOrderItemInfo/processChildTableChange"));
					handleError("DOBJ.GEN_ERROR", new String[] {
						"Cannot schedule a task for child table change, schedule item save failed"
					}, new String[0], null);
				}
				if(requestKey!=null && !requestKey.trim().equals("")){
			 		updateScheduleItemsKeyToStatusMap.put(schItem.getSchKey(), schItem.getString("sch_status"));
				}
				engine.popReason();
			}
			if(!(updateScheduleItemsKeyToStatusMap.isEmpty()) && (requestKey != null && !requestKey.trim().equals(""))){
				APIUtils.updateOrchParametersBasedOnUpdateTaskStatus(getDataBase(),updateScheduleItemsKeyToStatusMap,requestKey);
			}	
		}
		catch (Exception ex)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/processChildTableChange",ex.getMessage()), ex);
			handleError("DOBJ.GEN_ERROR", new String[] {
				"Failed to process child table change"
			}, new String[0], ex);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/processChildTableChange"));
	}
	
	/**
	 * Finds the entitlement assignment for this child row under this instance's account and this
	 * form's entitlement list, and sets ent_status on the first match only; with no match nothing
	 * changes. Failures are logged and reported as DOBJ.GEN_ERROR.
	 */
	private void updateEntitlementStatus(String statusToUpdate)
	{
      	if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOrderItemInfo/updateEntitlementStatus"));
        }	
		try
		{
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			tcDataSet ds = new tcDataSet();
			
			String statement = "select ent_assign_key from ent_assign, ent_list, oiu " +
					"where ent_assign.oiu_key = oiu.oiu_key " +
					"and ent_assign.ent_list_key = ent_list.ent_list_key " +
					"and ent_assign.ud_child_key = ? " +
					"and oiu.orc_key = ? " +
					"and ent_list.sdk_key = (select sdk_key from sdk where sdk_name = ?)";
			psUtil.setStatement(getDataBase(), statement);
			psUtil.setString(1, getString(isTableName + "_KEY"));
			psUtil.setString(2, isOrcKey);
			psUtil.setString(3,isTableName);
			psUtil.execute();
			ds = psUtil.getDataSet();
			if (ds.getRowCount() > 0) {
				ds.goToRow(0);
				String entAssignKey = ds.getString("ent_assign_key");
				PreparedStatementUtil updPsUtil = new PreparedStatementUtil();
				String updateQuery = "update ent_assign set ent_status=? where ent_assign_key=?";
				updPsUtil.setStatement(getDataBase(), updateQuery);
				updPsUtil.setString(1,statusToUpdate);
				updPsUtil.setString(2,entAssignKey);
				updPsUtil.executeUpdate();
			}
		}
		catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOrderItemInfo/updateEntitlementStatus", e.getMessage()), e);
			}
			handleError("DOBJ.GEN_ERROR", e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcScheduleItem/updateEntitlementStatus"));
		}
	}
	
	
	/**
	 * Runs before the row is removed. Retry events, disconnected resources and callers that
	 * cleared insertChildTableDeleteTask schedule no delete task.
	 */
	protected void eventPreDelete() {
		if(ibRetryEvent) {		
		return;
		}
		if(isUDChildDataObject())
		{
			boolean disconResource =APIUtils.isDisconnectedResource(getDataBase(), getString("orc_key"));
			if(!disconResource && insertChildTableDeleteTask==true)
				processChildTableChange("delete");
		}
	}
	
	/**
	 * After the superclass delete, oiu_update is stamped even for reconciliation. Then, for
	 * connected child forms, the row's entitlement grant is removed unless the
	 * futureEntitlementGrantFlag context value is 'true'.
	 */
	protected void eventPostDelete()
	{
			super.eventPostDelete();
			updateOIUUpdateOnParentOrChildFormUpdate();
			if(ibReconciliationEvent)
			return;
			if(isUDChildDataObject())
			{
				boolean disconResource =APIUtils.isDisconnectedResource(getDataBase(), getString("orc_key"));
				if(disconResource){
					return;
				}
				String futureEntGrant = (String)ContextManager.getValue("futureEntitlementGrantFlag");
				if(futureEntGrant != null && futureEntGrant.equals("true")){
					return;
				}
				removeEntitlementGrant();
			}
	}

	/**
	 * Removes the entitlement grant of the removed child row; its holder is scored again by the next
	 * risk aggregation.
	 */
	private void removeEntitlementGrant()
	{
		// Deletes assignments for this child row under the instance's accounts and the form's
		// entitlement list; usr_risk_update_date is cleared for the instance's users only when at
		// least one row was deleted.
		try
		{
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDataBase(), "delete from ent_assign where ud_child_key = ? and oiu_key in (select oiu_key from oiu"
					+ " where orc_key = ?) and ent_list_key in (select ent_list_key from ent_list where sdk_key = (select sdk_key from sdk"
					+ " where sdk_name = ?))");
			psUtil.setString(1, getString(isTableName + "_KEY"));
			psUtil.setString(2, isOrcKey);
			psUtil.setString(3, isTableName);
			psUtil.executeUpdate();
			if (psUtil.getRowsUpdated() > 0) {
				psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDataBase(), "update usr set usr_risk_update_date = null where usr_key in (select usr_key from oiu where orc_key = ?)");
				psUtil.setString(1, isOrcKey);
				psUtil.executeUpdate();
			}
		}
		catch (Exception e) {
			handleError("DOBJ.GEN_ERROR", e);
		}
	}
	
	
	
	/**
	 * Loads the process instance with its current row version and completes its system validation
	 * milestone through tcORC. Skipped when this object already has a rejection or is flagged as a
	 * child table; errors are logged and reported as DOBJ.ORCTM_CBV_COMPLETE_FAILED.
	 */
	protected void completeCarrierBaseMilestone()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/completeCarrierBaseMilestone"));
		if(hasReject())
			return;
		if(ibChildTable)
			return;
		try
		{
			String orcKey = getString("orc_key");
			tcDataSet qds=executeBoundQuery("select orc_rowver from orc where orc_key=?", orcKey);
			tcORC orc = new tcORC(this, orcKey, "", "", "", qds.getByteArray("orc_rowver"));
			orc.setReconciliationEvent(ibReconciliationEvent);
			// For ud_ tables tcORC receives ioOIObj, or this object when none was set.
			if(getTableName().toLowerCase().startsWith("ud_") || getTableName().toLowerCase().startsWith("ud_"))
			{
				if(ioOIObj == null)
					orc.setOIObj(this);
				else
					orc.setOIObj(ioOIObj);
			}
			tcOrderItemInfo.completeSystemValidationMilestone(orc,	
					 ioDataBase, isOrcKey);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/completeCarrierBaseMilestone",e.getMessage()),e);
			handleError("DOBJ.ORCTM_CBV_COMPLETE_FAILED", e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/completeCarrierBaseMilestone"));
	}
	public void setInitialOstKey(String psOstKey)
	{
		isOstKey = psOstKey;
	}
	/**
	 * Static entry point that asks the given tcORC to complete its system validation milestone.
	 */
	public static void completeSystemValidationMilestone(tcORC poORC, tcDataProvider poDataProvider, String psOrcKey)
			throws Exception
	{
		poORC.completeSystemValidationMilestone();
	}
	/**
	 * Selects the events registered against this form's data object; for reconciliation, 1=2 is
	 * appended so no events are returned.
	 */
	protected String getEventQueryBase()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/getEventQueryBase"));
		String msQuery = "select evt.evt_key,evt.evt_name, evt.evt_package from dob dob, evt evt, dvt dvt where dob.dob_key= dvt.dob_key "+
				" and dvt.evt_key=evt.evt_key " +
				" and dob.dob_name='" + getUDDataObjName() + "'";
		if(ibReconciliationEvent)
			msQuery = msQuery + " and 1=2";
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/getEventQueryBase"));
		return msQuery;
	}
	/**
	 * True only for tables starting with ud_ whose form is listed in sdh as the child of at least
	 * one parent; the count is cached in FormDefinition per name after any dot. Errors are
	 * reported and the method returns false.
	 */
	protected boolean isUDChildDataObject()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/isUDChildDataObject"));
		String msTableName = getTableName().toUpperCase();
		try
		{
			if (msTableName.toLowerCase().startsWith("ud_"))
			{
				String msSimpleTableName = msTableName.substring(msTableName.indexOf(".") + 1, msTableName.length());
				String sdhQuery = "select count(sdh.sdh_parent_key) as cnt from sdh sdh, sdk sdk where sdk.sdk_key=sdh.sdh_child_key "+
						" and sdk.sdk_name='" + msSimpleTableName + "'";
				tcDataSet moSdhDs = CacheUtil.getSetCachedQuery(getDataBase(), sdhQuery, 
						"sdhParentKeyCount" + msSimpleTableName, "FormDefinition");
				
				if (moSdhDs.getInt("cnt") > 0)
					return true;
			}
		}
		catch (Exception poException)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/eisUDChildDataObject",poException.getMessage()), poException);
			handleError("DOBJ.GEN_ERROR", new String[] {
				"Cannot determine if the data object is attached to a user defined child table panel"
			}, new String[0], poException);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/isUDChildDataObject"));
		return false;
	}
	/**
	 * Keeps isOrcKey and orc_key in step: an empty isOrcKey is taken from the column, otherwise
	 * the column is overwritten with it. When both are empty, DOBJ.UNSPECIFIED_ORC is reported.
	 */
	protected void retrieveOrderContentItemInformation()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/retrieveOrderContentItemInformation"));
		if(isOrcKey.trim().equals(""))
		{
			if(getString("orc_key").trim().equals(""))
			{
				logger.error(LoggerMessages.getMessage("UnspecifieDORC","tcOrderItemInfo/eventPreInsert"));
				handleError("DOBJ.UNSPECIFIED_ORC", new String[] {
					getClass().getName()
				}, new String[0]);
				return;
			}
			isOrcKey = getString("orc_key");
		} else
		{
			setString("orc_key", isOrcKey);
		}
		try
		{
			boolean mbIsUDChildDataObject = isUDChildDataObject();
			
			tcDataSet qds;
			
			// Forms that are not child forms may hold only one row per process instance, so an
			// existing row is reported as a system validation error.
			if (!mbIsUDChildDataObject)
			{
				qds = executeBoundQuery(
						"select count(*) as counter from " + getTableName() + " where orc_key=?", isOrcKey);
				if (qds.getInt("counter") > 0)
				{
					handleError("DOBJ.SCHTM_SYSVAL_ERROR", new String[] {
						"Entry for this process instance already exists"
					}, new String[0]);	
					return;
				}
			}
			qds = executeBoundQuery(
					"select tos_key, pkg_key, act_key, ord_key, orc_suppcode from orc where orc_key=?", isOrcKey);
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/retrieveOrderContentItemInformation",e.getMessage()), e);
			handleError("DOBJ.ORC_RETRIEVAL_FAILED", new String[] {
				getClass().getName(), isOrcKey
			}, new String[0], e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/retrieveOrderContentItemInformation"));
	}
	/**
	 * Deletes the osi and then sch rows of each schedule item of this instance whose milestone
	 * differs from the process's System Validation milestone. Each failed deletion is reported
	 * with its sch_key.
	 */
	protected void removeMilestones() throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/removeMilestones"));
		tcDataSet qds=executeBoundQuery("select osi.sch_key from osi osi, mil mil where osi.orc_key=?" +
				" and osi.mil_key!=mil.mil_key and " +
				"osi.tos_key=mil.tos_key and mil.mil_name='System Validation'", getSqlText("orc_key"));
		String key=null;
		for(int i=0;i<qds.getRowCount();i++)
		{
			qds.goToRow(i);
			key=qds.getString("sch_key");
			try
			{
				executeStatement("delete from osi where sch_key=" + key + "");
				executeStatement("delete from sch where sch_key=" + key + "");
			}
			catch(Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/removeMilestones",e.getMessage()),e);
				handleError("DOBJ.ORCTM_MILESTONE_DELETE_FAILED", new String[] {
					key
				}, new String[0], e);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/removeMilestones"));
	}

	/**
	 * Copies this row's account-identifying value into orc_tos_instance_key of its process
	 * instance, then walks the orc_parent_key chain upward doing the same for qualifying
	 * ancestors. Failures are only logged.
	 */
	private void postInsertSetOrcTosInstanceKey()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/postInsertSetOrcTosInstanceKey"));
		String msTableNameFull = getTableName();
 		String msTableName = msTableNameFull.substring(msTableNameFull.indexOf(".") + 1);
		// Table UD_X gives prefix 'UD_X.', so a source field 'UD_X.UD_X_LOGIN' selects column
		// UD_X_LOGIN.
		String msPrefix = msTableName.trim().toUpperCase() + ".";
                
		String msOrcKey = getString("orc_key");
		String tosOrcValue="";
		try 
		{
			String qryOrc = "select pkg_key,orc_parent_key, orc_rowver from orc where orc_key=?";
			tcDataSet qdsORC=executeBoundQuery(qryOrc, msOrcKey);

			// Get Value from Account Name flag
			String udQuery = "select sdc_name from sdk,sdc,sdp " +
							"where sdc.sdk_key = sdk.sdk_key " +
							"and sdc.sdc_version = sdk.sdk_active_version " +
							"and sdp.sdc_key = sdc.sdc_key " +
							"and sdp.sdp_property_name = 'AccountName' " +
							"and UPPER(sdp.sdp_property_value) = 'TRUE' " +
							"and sdk.sdk_name = ?";
			tcDataSet udQueryDs = executeBoundQuery(udQuery, msTableNameFull);
			// Exactly one field flagged AccountName=true is required; zero or several fall back to
			// tos_instance_src_field, which must name a column of this table.
			if (udQueryDs.getRowCount() == 1){
				String fieldName = udQueryDs.getString("sdc_name");
				tosOrcValue = getString(fieldName);
			}

			else{
				// If Account Name flag not found, get value from tos_src_field
				String qry = "Select tos_instance_src_field from tos tos, orc orc where tos.tos_key = orc.tos_key and orc.orc_key =?";
				tcDataSet qds = executeBoundQuery(qry, msOrcKey);
		        String msTosSrcField = qds.getString("tos_instance_src_field");
		       
		        if (msTosSrcField!=null && msTosSrcField.startsWith(msPrefix))
		        {
		        	String msColumnName = msTosSrcField.substring(msTosSrcField.indexOf(".") + 1);
		        	if (!msColumnName.trim().equals(""))
		        	{
		        		tosOrcValue = getString(msColumnName);
		        	}
		        }
			}
			// An empty value leaves orc_tos_instance_key unchanged. This object is an error
			// receiver of the tcORC only for the duration of its save.
			if (!tosOrcValue.trim().equals(""))
			{
				tcORC moOrc = new tcORC(this, msOrcKey, "", "", "",	qdsORC.getByteArray("orc_rowver"));
				moOrc.addErrorReceiver(this);
				moOrc.setString("orc_tos_instance_key",tosOrcValue);
				moOrc.save();
				moOrc.removeErrorReceiver(this);				
			}
			
			// msPkgHierarchy accumulates dot-separated package keys from the nearest ancestor
			// down. A parent copies the value only when its pkg_tos_instance_src_hierarchy equals
			// that chain: for child package 5 under parent package 3, the parent is compared with
			// '5' and the next level with '3.5'.
			String msPkgHierarchy = qdsORC.getString("pkg_key");
	        msOrcKey = qdsORC.getString("orc_parent_key");

			// The walk stops when a parent's package is the one named User, because the query then
			// returns no row, or when no parent key remains.
			while(!msOrcKey.trim().equals(""))
			{
				String qry = "select orc.pkg_key, orc_parent_key, orc_rowver from orc orc, pkg pkg " +
						"where orc.orc_key="+msOrcKey+" and orc.pkg_key != pkg.pkg_key " +
								"and pkg.pkg_name='User'";
				tcDataSet qds=new tcDataSet();
				qds.setQuery(getDataBase(),qry);
	        	qds.executeQuery();
                if(!qds.isEmpty())
                {
                	qry = "select pkg_tos_instance_src_field, pkg_tos_instance_src_hierarchy from pkg "+
                			"where pkg_key = " + qds.getSqlText("pkg_key");
                	tcDataSet qds1=new tcDataSet();
                	qds1.setQuery(getDataBase(),qry);
                	qds1.executeQuery();
                        
                	String msPkgSrcFld = qds1.getString("pkg_tos_instance_src_field");
                	String msPkgSrcHier = qds1.getString("pkg_tos_instance_src_hierarchy");
                        
                	if (msPkgSrcFld!=null &&
                			msPkgSrcFld.startsWith(msPrefix) &&
                			msPkgSrcHier!=null &&
                			msPkgSrcHier.equals(msPkgHierarchy))
                	{
                		String msColumnName = msPkgSrcFld.substring(msPkgSrcFld.indexOf(".") + 1);
                		if (!msColumnName.trim().equals(""))
                		{
                			String msValue = getString(msColumnName);
                			if (!msValue.trim().equals(""))
                			{
                				tcORC moOrc = new tcORC(this, msOrcKey, "", "", "", qds.getByteArray("orc_rowver"));
                				moOrc.addErrorReceiver(this);
                				moOrc.setString("orc_tos_instance_key",msValue);
                				moOrc.save();
                				moOrc.removeErrorReceiver(this);				
                			}
                		}
                	}
                	msPkgHierarchy = qds.getString("pkg_key") + "." + msPkgHierarchy;
                	msOrcKey = qds.getString("orc_parent_key"); 
                }
                else {
                	msOrcKey = "";
                }
                
			}
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/postInsertSetOrcTosInstanceKey",e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/postInsertSetOrcTosInstanceKey"));
	}

	
	/**
	 * Repeats the propagation of postInsertSetOrcTosInstanceKey with one difference. The
	 * tos_instance_src_field and ancestor paths write only when the trimmed getString value
	 * differs from the trimmed getCurrentString value. The AccountName-flag path writes whenever
	 * its value is non-empty.
	 */
	private void postUpdateSetOrcTosInstanceKey()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/postUpdateSetOrcTosInstanceKey"));
		String msTableNameFull = getTableName();
 		String msTableName = msTableNameFull.substring(msTableNameFull.indexOf(".") + 1);
		String msPrefix = msTableName.trim().toUpperCase() + ".";
                
		String msOrcKey = getString("orc_key");
		String tosOrcValue="";
		try 
		{
			String qryOrc = "select pkg_key,orc_parent_key, orc_rowver from orc where orc_key=?";
			tcDataSet qdsOrc=executeBoundQuery(qryOrc, msOrcKey);

			// Get Value from Account Name flag
			String udQuery = "select sdc_name from sdk,sdc,sdp " +
							"where sdc.sdk_key = sdk.sdk_key " +
							"and sdc.sdc_version = sdk.sdk_active_version " +
							"and sdp.sdc_key = sdc.sdc_key " +
							"and sdp.sdp_property_name = 'AccountName' " +
							"and UPPER(sdp.sdp_property_value) = 'TRUE' " +
							"and sdk.sdk_name = ?";
			tcDataSet udQueryDs = executeBoundQuery(udQuery, msTableNameFull);
			if (udQueryDs.getRowCount() == 1){
				String fieldName = udQueryDs.getString("sdc_name");
				tosOrcValue = getString(fieldName);
			}

			else{
				//If Account Name flag not found, get value from tos_src_field
				String qry = "Select tos_instance_src_field from tos tos, orc orc where tos.tos_key = orc.tos_key and orc.orc_key =?";
				tcDataSet qds = executeBoundQuery(qry, msOrcKey);
        
				String msTosSrcField = qds.getString("tos_instance_src_field");
			
				if (msTosSrcField!=null && msTosSrcField.startsWith(msPrefix))
				{
					String msColumnName = msTosSrcField.substring(msTosSrcField.indexOf(".") + 1);
					if (!msColumnName.trim().equals(""))
					{
						String msValue = getString(msColumnName);
						String msOldValue = getCurrentString(msColumnName);
						if (!(msValue.trim().equals(msOldValue.trim())))
						{
							tosOrcValue = msValue;
						}
					}
				}
			}
			if (!tosOrcValue.trim().equals("")){
				tcORC moOrc = new tcORC(this, msOrcKey, "", "", "",	qdsOrc.getByteArray("orc_rowver"));
				moOrc.addErrorReceiver(this);
				moOrc.setString("orc_tos_instance_key",tosOrcValue);
				moOrc.save();
				moOrc.removeErrorReceiver(this);				
			}
		String msPkgHierarchy = qdsOrc.getString("pkg_key");
	    msOrcKey = qdsOrc.getString("orc_parent_key");         

		while(!msOrcKey.trim().equals("")){
			String qry = "select orc.pkg_key, orc_parent_key, orc_rowver from orc orc, pkg pkg " +
					"where orc.orc_key="+msOrcKey+" and orc.pkg_key != pkg.pkg_key " +
							"and pkg.pkg_name='User'";
			tcDataSet qds=new tcDataSet();
			qds.setQuery(getDataBase(),qry);
        	qds.executeQuery();
                if(!qds.isEmpty()){
                	qry = "select pkg_tos_instance_src_field, pkg_tos_instance_src_hierarchy from pkg " +
                		"where pkg_key = " + qds.getSqlText("pkg_key");
                	tcDataSet qds1=new tcDataSet();
                	qds1.setQuery(getDataBase(),qry);
                	qds1.executeQuery();
                        
                	String msPkgSrcFld = qds1.getString("pkg_tos_instance_src_field");
                	String msPkgSrcHier = qds1.getString("pkg_tos_instance_src_hierarchy");
                        
                	if (msPkgSrcFld!=null 
                			&& msPkgSrcFld.startsWith(msPrefix)
                			&& msPkgSrcHier!=null
                			&& msPkgSrcHier.equals(msPkgHierarchy))
                	{
                		String msColumnName = msPkgSrcFld.substring(msPkgSrcFld.indexOf(".") + 1);
                		if (!msColumnName.trim().equals(""))
                		{
                			String msValue = getString(msColumnName);
                			String msOldValue = getCurrentString(msColumnName);                			   					
                			if (!(msValue.trim().equals(msOldValue.trim())))
                			{
                				tcORC moOrc = new tcORC(this, msOrcKey, "", "", "",	qds.getByteArray("orc_rowver"));
                				moOrc.addErrorReceiver(this);
                				moOrc.setString("orc_tos_instance_key",msValue);
                				moOrc.save();
                				moOrc.removeErrorReceiver(this);				
                			}
                		}
                	}
                	msPkgHierarchy = qds.getString("pkg_key") + "." + msPkgHierarchy;
                	msOrcKey = qds.getString("orc_parent_key"); 
                }
                else{
                	msOrcKey = "";
                }
			}
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/postUpdateSetOrcTosInstanceKey",e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/postUpdateSetOrcTosInstanceKey"));
	}

	/**
	 * Finds the form's password field, by the AccountPassword=true property or else a field named
	 * '<TABLE>_PASSWORD', and validates it. More than one flagged field is reported and returns
	 * false. No password field, or any exception, returns true.
	 */
	private boolean checkPasswordPolicy()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/checkPasswordPolicy"));
		// Drops any schema prefix, so SCHEMA.UD_X becomes UD_X and UD_X stays as it is.
		int miBegin = isTableName.indexOf(".");
		if(miBegin == -1)
		{
			miBegin = 0;
		} else
		{
			miBegin++;
		}
		String msTableName = isTableName.substring(miBegin, isTableName.length());
		ArrayList<String> passwordFields=new ArrayList<String>();
		try
		{	
			String qry ="select sdc_name from sdc, sdp "+
					"where sdk_key = (select sdk_key from sdk where sdk_name=?) " +
					"and sdc_version = (select sdk_active_version from sdk where sdk_name=?) " +
					"and sdc.sdc_key = sdp.sdc_key "+
					"and sdp.sdp_property_name='AccountPassword' "+
					"and upper(sdp.sdp_property_value)='TRUE'";
			tcDataSet tcDS=executeBoundQuery(qry, msTableName, msTableName);
			
			if (tcDS.getRowCount()>1)
			{
				logger.error(LoggerMessages.getMessage("Errincheckpwdpolicy","tcOrderItemInfo/checkPasswordPolicy"));
				handleError("DOBJ.GEN_ERROR", 
						new String[] { "The property 'AccountPassword=true' is defined in more than one field."	}, new String[0]);
				return false;
			}
			if (tcDS.getRowCount()==1)
			{
				// Returns on the first row; exactly one row exists here.
				for(int i=0;i<tcDS.getRowCount();i++)
				{
					tcDS.goToRow(i);
					String msPassword=getString(tcDS.getString("sdc_name"));
					String oldPassword = getCurrentString(tcDS.getString("sdc_name"));
					return validatePassword(msPassword, oldPassword);
				}
			}
			qry ="select sdc_name from sdc "+
					"where sdk_key = (select sdk_key from sdk where sdk_name=?) " +
					"and sdc_version = (select sdk_active_version from sdk where sdk_name=?) " +
					"and sdc_name = ?";
			tcDS = executeBoundQuery(qry, msTableName, msTableName, msTableName+"_PASSWORD");
			if (tcDS.getRowCount() <= 0)
				return true;
			tcDS.goToRow(0);
			String msPassword=getString(tcDS.getString("sdc_name"));
			String oldPassword = getCurrentString(tcDS.getString("sdc_name"));
			return validatePassword(msPassword, oldPassword);
		}
		catch (Exception e1)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/checkPasswordPolicy",e1.getMessage()),e1);
			return true;
		}
	}
	/**
	 * Returns true without checking when NOT_PWD_EVENT is set, or when no RESET_ACCNT_PWD is set
	 * and the password is unchanged and not empty. Otherwise it loads the instance's user and
	 * object keys and the user's login, then fetches the password policy.
	 */
	private boolean validatePassword(String msPassword, String oldPassword)
	{
		Object accntPwddResetField = ContextManager.getValue( "NOT_PWD_EVENT");
		if(accntPwddResetField!= null)
		{
			return true;
		}
		Object accntPwddReset = ContextManager.getValue( "RESET_ACCNT_PWD");
		if (accntPwddReset ==null && oldPassword != null && msPassword != null && !oldPassword.equals("") && oldPassword.equals(msPassword)){
			return true;
		}
		tcPasswordUtilities moPwdUtil = new tcPasswordUtilities(getDataBase());
		String msUsrKey = "";
		String msObjKey = "";
		String msUsrLogin = "";
		try{
			String msQuery = "select usr_key,obj_key from orc orc,pkg pkg " +
					"where orc.pkg_key = pkg.pkg_key " +
					"and orc_key = ?";
			tcDataSet moDS = executeBoundQuery(msQuery, getSqlText("orc_key"));
			msUsrKey = moDS.getString("usr_key");
			msObjKey = moDS.getString("obj_key");
		} catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/validatePassword",e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] {
				"Error occurred in validatePassword of tcOrderInemInfo object, contact system administrator."
			}, new String[0], e);
		}
		try{
			if (msUsrKey != null && !"".equalsIgnoreCase(msUsrKey)){
				String msQuery = "select usr_login from usr usr where usr.usr_key = "+msUsrKey;
				tcDataSet moDS = new tcDataSet();
				moDS.setQuery(getDataBase(),msQuery);
				moDS.executeQuery();
				msUsrLogin = moDS.getString("usr_login");
			}
		}catch (Exception e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/validatePassword",e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred in validatePassword of tcOrderInemInfo object, contact system administrator."}, new String[0], e);
		}
		String msPwrKey = moPwdUtil.getPolicy(msUsrKey, msObjKey);
		// An empty policy key passes. A '-1' key is reported as a failed policy query. A null
		// message from checkProcessPasswordUserID is reported as a checking error, and a non-empty
		// message as a policy violation.
		if (msPwrKey != null && !msPwrKey.equalsIgnoreCase(""))
		{
			if (msPwrKey.equals("-1"))
			{
				logger.error(LoggerMessages.getMessage("Queryforthepolicyfailed","tcOrderItemInfo/validatePassword"));
				handleError("DOBJ.GEN_ERROR", new String[] {
					"Querying for the policies failed."
				}, new String[0]);
				return false;
			}
			String msMsg = null;
			// orc_key must be numeric; any other text throws NumberFormatException here.
			long orcKey = Long.parseLong(getSqlText("orc_key"));
			
			// This test lacks the empty-value guard of the earlier one, so once a policy exists an
			// unchanged empty password also passes.
			if (accntPwddReset == null && msPassword.equals(oldPassword)){
				return true;
			}
			msMsg = moPwdUtil.checkProcessPasswordUserID(msPwrKey, msPassword, msUsrLogin, orcKey);
			if (msMsg == null){
				logger.error(LoggerMessages.getMessage("Errincheckpwdpolicy","tcOrderItemInfo/validatePassword"));
				handleError("DOBJ.GEN_ERROR", new String[] {"There was an error checking the password policy."}, new String[0]);
				return false;
			}
			if (!msMsg.trim().equals("")){
				logger.error(LoggerMessages.getMessage("pwddoesnotsatpolicy","tcOrderItemInfo/validatePassword"));
				handleError("DOBJ.USR_PASSWORD_DOES_NOT_MATCH_POLICY", new String[] {msMsg	}, new String[0]);
				return false;
			}
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/validatePassword"));
			return true;
		}
		return true;
	}
	/**
	 * Finds the form's sdk_key from the UD_ part of the table name, cached per name, or through
	 * the instance's package for other tables. It then calls the overload taking that key and
	 * returns true only when it gives no message.
	 */
	protected boolean checkRequiredFields()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOrderItemInfo/checkRequiredFields"));
		try
		{
			tcDataSet moOrcTosDs = new tcDataSet(); 
			String sdkName = isTableName.toUpperCase();
			// The name is cut at its first UD_, so SCHEMA.UD_X looks up UD_X.
			int udIndex = sdkName.indexOf("UD_");
			if( udIndex != -1 )
			{
				sdkName = sdkName.substring(udIndex);
				moOrcTosDs = CacheUtil.getSetCachedQuery(getDataBase(),
						"select sdk_key from sdk where sdk_name='" +
								sdkName + "'", "SDKKEY." + sdkName, "FormDefinition");
			}
			else 
			{
				moOrcTosDs = executeBoundQuery(
						"select sdk_key from orc orc, tos tos " +
								"where tos.pkg_key=orc.pkg_key and orc.orc_key=?", isOrcKey);
			}
			
			if (moOrcTosDs.getRowCount() == 1)
			{
				String msError = checkRequiredFields(moOrcTosDs.getSqlText("sdk_key"));			
				if (msError == null)
					return true;
				// Auto-save returns false without reporting. A message, zero or several forms, or
				// an exception is reported and returns false.
				if (isAutoSave())
					return false;
				handleError("DOBJ.GEN_ERROR", new String[] {
				msError}, new String[0]);

			}
			else
			{
				logger.error(LoggerMessages.getMessage("Usrdefformnotfound","tcOrderItemInfo/checkPasswordPolicy"));
				handleError("DOBJ.USER_DEFINED_FORM_NOT_FOUND");
			}	
		}
		catch(Exception poException) 
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/checkRequiredFields",poException.getMessage()), poException);
			handleError("DOBJ.EXCEPTION_VALIDATING_REQ_FIELDS", poException);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/checkRequiredFields"));
		return false;
	}
	
	/**
	 * The flags below are read inside the save hooks, so they affect a save only when set before
	 * it.
	 */
	public void setReconciliationFlag(boolean pbFlag)
	{
		ibReconciliationEvent = pbFlag;
	}
	
	public void setRetryEventFlag(boolean retryEvent)
	{
		ibRetryEvent = retryEvent;
	}
	
	public void setChildTableFlag(boolean pbFlag)
	{
		ibChildTable = pbFlag;
	}
	
	/**
	 * Clearing this stops eventPreDelete from scheduling the child-table delete task.
	 */
	protected void setInsertChildTableDeleteTask(boolean boolFlag) {
		insertChildTableDeleteTask = boolFlag;
	}

	public boolean getInsertChildTableDeleteTaskFlagValue(){
		return this.insertChildTableDeleteTask;
	}
	
	public void setOIObj(tcOIIntf poOIObj)
	{
		ioOIObj = poOIObj;
	}
	
	/**
	 * Set by bulk-insert callers to stop eventPostInsert from scheduling per-row insert tasks;
	 * nothing here resets it.
	 */
	public void setBulkInsertOperationTask(boolean bulkInsertOperationTask) {
		this.bulkInsertOperationTask = bulkInsertOperationTask;
	}
	public tcOIIntf getOIObj()
	{
		return ioOIObj;
	}
	
	/**
	 * Sets oiu_update to the database sysdate on the first account row of the process instance. A
	 * missing or blank key does nothing, and every failure is only logged.
	 */
	protected void updateOIUUpdateOnParentOrChildFormUpdate()
	{
		logger.debug(LoggerMessages.getMessage("EnterMethodDebug","tcOrderItemInfo/updateOIUUpdateOnParentOrChildFormUpdate"));
		tcDataSet ds = null;
		try
		{
			ds = executeBoundQuery("select oiu_key from oiu where orc_key=?", isOrcKey);
			
			if(ds.getRowCount() > 0)
			{
				ds.goToRow(0);
				String oiuKey = ds.getString("oiu_key");
				
				if (!"".equals(oiuKey.trim()))
					ioDataBase.writeStatement("update oiu set oiu_update=sysdate where oiu_key="+oiuKey);
			}
		}
		catch(tcDataSetException dse)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/updateOIUUpdateOnParentOrChildFormUpdate", dse.getMessage()), dse);
		} catch (tcDataAccessException dae)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/updateOIUUpdateOnParentOrChildFormUpdate", dae.getMessage()), dae);
		} catch (tcClientDataAccessException cdae)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/updateOIUUpdateOnParentOrChildFormUpdate", cdae.getMessage()), cdae);
		} catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/updateOIUUpdateOnParentOrChildFormUpdate", e.getMessage()), e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/updateOIUUpdateOnParentOrChildFormUpdate"));
	}
	
	
	/**
	 * Passes the first account key of the instance to
	 * APIUtils.updateAccountWithAppInstanceAndType. Failures, including a key that is not numeric,
	 * are only logged.
	 */
	protected void updateAppInstanceAndOIUType() {
		logger.debug(LoggerMessages.getMessage("EnterMethodDebug","tcOrderItemInfo/updateAppInstanceAndOIUType"));
		try {
			tcDataSet ds = executeBoundQuery("select oiu_key from oiu where orc_key=?", isOrcKey);
					if(ds.getRowCount() > 0)
					{
						ds.goToRow(0);
						String oiuKey = ds.getString("oiu_key");
						logger.debug("tcOrderItemInfo/updateAppInstanceAndOIUType:: Attempting to update app_instance and oiu_type on oiu_key = "+oiuKey);
						if (!"".equals(oiuKey.trim())){
							APIUtils.updateAccountWithAppInstanceAndType(getDataBase(),Long.parseLong(oiuKey));
					}
				}
		}  catch (Exception ex)
		    {
		     logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOrderItemInfo/updateAppInstanceAndOIUType", ex.getMessage()), ex);
		    }
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOrderItemInfo/updateAppInstanceAndOIUType"));
	}
}
