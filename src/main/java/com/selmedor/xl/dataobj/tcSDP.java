/*
 * Stores one name/value property row in table sdp for a form field named by sdc_key, and hooks
 * into the save lifecycle that tcTableDataObj drives. Before an insert or update it fills in a
 * missing sdc_key, blocks changes while the field's form version is locked, and validates the
 * property. After an insert, update or delete it evicts the cached form definition. An
 * "Entitlement = true" row also causes an OIAParentAttribute row to be added through a second
 * tcSDP, and reconciliation fields and mappings to be created through tcORF and tcPRF.
 * postInsertDU creates or drops a database trigger on the form table, using the trigger fields
 * that isFormValidForTriggers fills in.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.util.tcSDCProperties;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj._tcSDPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.platform.utils.OIMEnv;

public class tcSDP extends tcTableDataObj implements _tcSDPIntfOperations
{
	/**
	 * Every constructor copies these two constants into the inherited isTableName and isKeyName,
	 * so the base class reads and writes table sdp keyed by sdp_key.
	 */
	private static final String csTABLE_NAME = "sdp";
	private static final String csKEY_NAME = "sdp_key";
	
	/**
	 * A separate category used only when cache eviction fails, so cache problems can be traced
	 * apart from general server logging.
	 */
	private static Logger cacheMgmtLogger = Logger.getLogger("Xellerate.CacheManagement");

    /**
     * The form field key handed in at construction; eventPreInsert copies it into the row's
     * sdc_key when that column is blank, and an empty string means no fallback key.
     */
    private String isSdcKey;
    private boolean ibUpdateSeq;
    /**
     * Only eventPreDelete reads this; when it is true a delete goes ahead even if the field's form
     * version is locked.
     */
    private boolean ibBypassChecks;
    
    /**
     * isFormValidForTriggers fills the next six fields and createTriggers reads them, so the two
     * must run in that order on the same instance; the values stay on the instance between calls.
     */
    private String formName = null;
    private String entitlementField = null;
    private String entitlementValidFromField = null;
    private String entitlementValidToField = null;
    private String additionalCols = null;
    private String additionalConditions = null;
    
    private static Logger logger;
	
    /**
     * Whether to skip the checks for the active version
     */
	private boolean skipActiveVersionCheck = false;
	
	static{
		logger = Logger.getLogger("Xellerate.Server");
	}
    /**
     * Uses an empty isSdcKey, so the caller has to set sdc_key on the row itself or eventPreInsert
     * will report DOBJ.SDP_NO_SDC_KEY.
     */
    public tcSDP()
    {
    	isSdcKey = "";
        ibUpdateSeq = true;
        ibBypassChecks = false;
    	isTableName = csTABLE_NAME;
    	isKeyName = csKEY_NAME;
    }

    protected tcSDP(tcOrbServerObject poCreator)
    {
        super(poCreator);
    	isSdcKey = "";
        ibUpdateSeq = true;
        ibBypassChecks = false;
    	isTableName = csTABLE_NAME;
    	isKeyName = csKEY_NAME;
    }

    /**
     * initialize already stores psSdcKey, so the assignment that follows leaves the same value in
     * place.
     */
    public tcSDP(tcOrbServerObject poCreator, String psSdpKey, String psSdcKey, byte poSdpRowver[])
    {
        super(poCreator);
    	isSdcKey = "";
        ibUpdateSeq = true;
        ibBypassChecks = false;
    	isTableName = csTABLE_NAME;
    	isKeyName = csKEY_NAME;
        initialize(psSdpKey, psSdcKey, poSdpRowver);
        isSdcKey = psSdcKey;
    }

    /**
     * Same setup as the four-argument constructor, plus the delete-bypass flag, which is set last
     * so initialize cannot reset it.
     */
    public tcSDP(tcOrbServerObject poCreator, String psSdpKey, String psSdcKey, byte poSdpRowver[], boolean pbByPassChecks)
    {
        super(poCreator);
    	isSdcKey = "";
        ibUpdateSeq = true;
        ibBypassChecks = false;
    	isTableName = csTABLE_NAME;
    	isKeyName = csKEY_NAME;
        initialize(psSdpKey, psSdcKey, poSdpRowver);
        isSdcKey = psSdcKey;
        ibBypassChecks = pbByPassChecks;
    }

    /**
     * The interface operation for re-binding an existing instance to another row; it delegates to
     * initialize.
     */
    public void SDP_initialize(String psSdpKey, String psSdcKey, byte poSdpRowver[])
    {
        initialize(psSdpKey, psSdcKey, poSdpRowver);
        isSdcKey = psSdcKey;
    }

    /**
     * Passes the row key and row version to the base class, then records the field key that
     * pre-insert falls back on.
     */
    public void initialize(String psSdpKey, String psSdcKey, byte poSdpRowver[])
    {
        super.initialize(psSdpKey, poSdpRowver);
        isSdcKey = psSdcKey;
    }

    /**
     * The fallback sdc_key is filled in before the checks run, because both isVersionActive and
     * isPropertyValid build their queries from sdc_key. The base pre-insert runs only when the
     * version is unlocked and the property is valid.
     */
    protected void eventPreInsert()
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDP/eventPreInsert"));
        // The else belongs to the inner if: a blank row value takes isSdcKey, and the error is
        // raised only when both values are blank.
        if(getString("sdc_key").trim().equals(""))
            if(!isSdcKey.trim().equals(""))
                setString("sdc_key", isSdcKey);
            else
            {
                handleError("DOBJ.SDP_NO_SDC_KEY");
                logger.error(LoggerMessages.getMessage("NoSdcKey", "tcSDP/eventPreInsert"));
            }
        // Because of short-circuit evaluation, isPropertyValid is not called on a locked version,
        // so only the lock error is recorded.
        if(!isVersionActive() && isPropertyValid())
            super.eventPreInsert();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDP/eventPreInsert"));
    }

    /**
     * Applies the same lock-then-validate gate as insert, but it does not fill in sdc_key.
     */
    protected void eventPreUpdate()
    {
        if(!isVersionActive() && isPropertyValid())
            super.eventPreUpdate();
    }

    /**
     * Any change to a property alters the form definition, so the cached copy is evicted before
     * base post-update processing.
     */
    protected void eventPostUpdate()
    {
        deleteCachedFormDefinition();
        super.eventPostUpdate();
    }

    protected void eventPreDelete()
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDP/eventPreDelete"));
        // When bypass is on, the lock query is never run. A locked version returns before the base
        // pre-delete; the error was already recorded inside isVersionActive.
        if(!ibBypassChecks && isVersionActive())
        {
            return;
        }
        super.eventPreDelete();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDP/eventPreDelete"));
    }
    
    protected void eventPostDelete() {
            deleteCachedFormDefinition();
            super.eventPostDelete();
    }

    /**
     * Order: evict the cache, add the parent-attribute row (false keeps the nested save subject to
     * the lock check), build reconciliation data, then run base processing.
     */
    protected void eventPostInsert() {
    	deleteCachedFormDefinition();
    	setOIAParentAttr(false);
    	updateReconFields();
    	super.eventPostInsert();
    }
    
    /**
     * Runs only for rows whose name is Entitlement (any case) and whose value upper-cases to TRUE,
     * and only when the field's object has type Disconnected. It creates a Multi-Valued parent
     * reconciliation field and a required String child field, then maps both. Every exception is
     * logged and swallowed, so a failure here never undoes the insert.
     */
    private void updateReconFields(){
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDP/updateReconFields"));
    	try{
	    	String plFormFieldKey = getString("sdc_key");
	        String propertyName= getString("sdp_property_name");
	        String propertyValue= getString("sdp_property_value");
	    	String objKey=null;
	    	String objName = null;
	    	String childFormFieldName=null;
	    	String tosKey=null;
	    	String childFormSdkKey=null;
	    	String childReconFieldName = null;
	    	String childFormName=null;
	    	
	        
	        
	        if (propertyName.equalsIgnoreCase("Entitlement") && propertyValue.toUpperCase().equals("TRUE")){
	        	 // The query joins the object, package, process form and parent/child form tables
	        	 // to reach the child form that contains this field.
	        	 tcDataSet typeDob = new tcDataSet();
	        	//Checking if object is disconnected
	         	typeDob.setQuery(getDataBase(),"select obj.obj_key as OBJ_KEY,obj.obj_type as OBJ_TYPE, obj.obj_name as OBJ_NAME, tos.tos_key as TOSKEY, " +
	         			"sdc.sdc_name as CHILDFORMFIELDNAME,sdk_child.sdk_key as SDKKEY, sdc_label, sdk_child.sdk_name as ChildFormName " +
	         			"from obj,tos,pkg,sdk sdk_parent,sdk sdk_child,sdh,sdc " +
	         			"where obj.obj_key=pkg.obj_key and pkg.pkg_key=tos.pkg_key and tos.sdk_key=sdk_parent.sdk_key and " +
	         			"sdh.sdh_parent_key=sdk_parent.sdk_key and sdh.sdh_child_key=sdk_child.sdk_key " +
	         			"and sdk_child.sdk_key = sdc.sdk_key and sdc.sdc_key ="+plFormFieldKey);
	         	typeDob.executeQuery();
	         	// The constant is on the left, so a null object type just compares false instead
	         	// of throwing.
	         	if("Disconnected".equalsIgnoreCase(typeDob.getString("OBJ_TYPE"))){
	         		objKey = typeDob.getString("OBJ_KEY");
	         		objName = typeDob.getString("OBJ_NAME");
	         		childFormFieldName = typeDob.getString("CHILDFORMFIELDNAME");
	         		tosKey = typeDob.getString("TOSKEY"); 
	         		childFormSdkKey =typeDob.getString("SDKKEY");
	         		childFormName = typeDob.getString("ChildFormName");
	         		childReconFieldName = typeDob.getString("sdc_label");
		         		if(objKey!=null){
	         			// Nothing is created when a prf row already maps this child form and
	         			// column, which keeps repeated inserts from adding duplicate mappings.
	         			if(!isReconFieldMappingsDefined(childFormSdkKey,childFormFieldName)){
	         				String childFormFieldORFKey=null;
	         				// The parent field name is the object name, the child form name and "
	         				// Child" joined; for example object "App" and child form "UD_ROLES"
	         				// give "AppUD_ROLES Child".
	         				String reconFieldName = objName+childFormName+" Child";
	         				String childTableORFKey = createReconciliationFields(reconFieldName,objKey,"Multi-Valued","0",null);
	         				// The child field is created only when a parent key was obtained, but
	         				// both mapping calls below still run with whatever keys were returned.
	         				if(childTableORFKey!=null){
	         				childFormFieldORFKey = createReconciliationFields(childReconFieldName,objKey,"String","1",childTableORFKey);
	         				}
	         				// The parent mapping is marked non-key with no column; the child
	         				// mapping is marked key and names the form column.
	         				createReconciliationMapping(childTableORFKey,tosKey,"0",childFormSdkKey,null);
	         				createReconciliationMapping(childFormFieldORFKey,tosKey,"1",childFormSdkKey,childFormFieldName);
	         			}
	         		}
	         	}
	        }
	        
    	}catch(Exception e){
    		logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/updateReconFields", e.getMessage()), e);
    	}
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDP/updateReconFields"));
    }
    
    
    /**
     * Counts the prf rows for the child form and column name; any count above zero means a mapping
     * exists. A non-numeric count makes parseInt throw, and the caller's catch handles it.
     */
    private boolean isReconFieldMappingsDefined(String childFormSdkKey,String childFormFieldName) throws Exception{
    	tcDataSet prfData = new tcDataSet();
    	prfData.setQuery(getDataBase(),"select count(*) as cnt from prf where sdk_key = "+childFormSdkKey+" " +
    			"and prf_columnname = '"+childFormFieldName+"'");
    	prfData.executeQuery();
    	if(Integer.parseInt(prfData.getString("cnt"))==0)
    		return false;
    	else
    		return true;
    
    }
    
    /**
     * Builds a new tcPRF from the process and field keys with an empty row version. On a failed
     * save, only the first error is examined: if its text contains "already exists" it is logged
     * at debug level and treated as success, otherwise it is thrown. A failed save that reports no
     * errors returns silently.
     */
    private void createReconciliationMapping(String orfKey,String tosKey,String prfIsKey,String sdkKey,String formFieldName) throws Exception{
    	tcPRF prf = new tcPRF(this,tosKey,orfKey, new byte[0]);
		prf.setString("prf_iskey",prfIsKey);
		// The column name is stored only for key mappings that also have a name, so the parent
		// table mapping carries none.
		if(prfIsKey.equals("1") && formFieldName!=null)
			prf.setString("prf_columnname",formFieldName);
		prf.setString("sdk_key",sdkKey);
		if(!prf.save()){
			tcError[] error = prf.getErrors();
			if(error.length > 0){
				String errorDescription = error[0].isDescription;
				if(!errorDescription.contains("already exists")){
					logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/createReconciliationMapping", "Errors:"+errorDescription));
					throw new Exception(errorDescription);
				}
				else{
					logger.debug(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/createReconciliationMapping", "Errors:"+errorDescription));
				}
			}
		}
    
    }
    
    
    /**
     * Returns the orf_key of the saved field. When the save fails because the field already
     * exists, it looks up the existing key by object, name and, if one was given, parent key. It
     * returns null when the save fails with no errors, or when that lookup finds no row; any other
     * error is thrown.
     */
    private String createReconciliationFields(String reconFieldName,String objKey,String fieldType,String fieldRequired,String parentORFKey) throws Exception,tcDataSetException{
    	tcORF orf = new tcORF(this,null, new byte[0]);
    	orf.setString("orf_fieldname",reconFieldName);
		orf.setString("orf_fieldtype",fieldType);
		orf.setString("obj_key",objKey);
		orf.setString("orf_required",fieldRequired);
		if(parentORFKey!=null)
			orf.setString("orf_parent_orf_key",parentORFKey);
		boolean orfcreation = orf.save();
		if(orfcreation){
			// After a successful save the data object's data set holds the generated orf_key,
			// which is read back from it.
			tcDataSet orfData = orf.getDataSet();
			System.out.println("ORFKey is "+orfData.getString("orf_key"));
			return orfData.getString("orf_key");
		}
		else{
			tcError[] error = orf.getErrors();
			if(error.length > 0){
				String errorDescription = error[0].isDescription;
				if(!errorDescription.contains("already exists")){
					logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/createReconciliationFields", "Errors:"+errorDescription));
					throw new Exception(errorDescription);
				}
				else{
					logger.debug(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/createReconciliationFields", "Errors:"+errorDescription));
					tcDataSet existingOrfData = new tcDataSet();
					// Single quotes in the name are doubled for the SQL literal, so "Dept's Child"
					// is matched as 'Dept''s Child'.
					existingOrfData.setQuery(getDataBase(), "select orf_key from orf where obj_key = "+objKey+
							" and orf_fieldname = '"+reconFieldName.replace("'", "''")+"'"+
							(parentORFKey!=null ? " and orf_parent_orf_key = "+parentORFKey : ""));
					existingOrfData.executeQuery();
					if(existingOrfData.getRowCount() > 0)
						return existingOrfData.getString("orf_key");
				}
			}
		
		}
		return null;
    		
    }

    /**
     * Rebuilds or drops the entitlement trigger first, then adds the parent-attribute row with the
     * version check skipped when ibDDM is false. Any exception is logged and not rethrown.
     */
    public void postInsertDU() {
        try {
        	
        	createTriggers();
        	
            if(!ibDDM)
               setOIAParentAttr(true);
                      
        }
        catch(Exception e){
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/postInsertDU", e.getMessage()), e);
        }
	}
    
    /**
     * Adds an OIAParentAttribute=true property to the same field, but only for Entitlement=true
     * rows and only when neither the form's latest version nor its parent version already has that
     * property on any field. The argument becomes the nested row's skip flag.
     */
    private void setOIAParentAttr(boolean skipVersionCheck){
    	
        String plFormFieldKey = getString("sdc_key");
        String propertyName= getString("sdp_property_name");
        String propertyValue= getString("sdp_property_value");
        
        String psPropertyName = "OIAParentAttribute";
        String psPropertyValue = "true";
        
        if (propertyName.equalsIgnoreCase("Entitlement") && propertyValue.toUpperCase().equals("TRUE")){
        	if(!isOIAParentAttrSetInParentVersion(plFormFieldKey) && !(isOIAParentAttrSetInCurrentVersion(plFormFieldKey))){
        		 // A null key with an empty row version makes the nested object a new row; the
        		 // field key is given both as the constructor fallback and as the explicit column
        		 // value.
        		 tcSDP moSDP = new tcSDP((tcOrbServerObject) getDataBase(), null, plFormFieldKey, new byte[0]);
        		 moSDP.setSkipActiveVersionCheck(skipVersionCheck);
        		 // While this object is registered as error receiver, errors from the nested save
        		 // are passed to it; it is unregistered once the save returns. The boolean result
        		 // of save is not checked here.
        		 moSDP.addErrorReceiver(this);
        		 moSDP.setString("sdc_key", plFormFieldKey);
                 moSDP.setString("sdp_property_name", psPropertyName);
                 moSDP.setString("sdp_property_value", psPropertyValue);
                 moSDP.save();
                 moSDP.removeErrorReceiver(this);
        	}
        	
        }
    }
    
    /**
     * Returns true when any field of the same form, at the form's latest version, carries
     * OIAParentAttribute with a value that upper-cases to TRUE. A data set failure prints the
     * stack and returns false, which lets the caller add the property.
     */
    private boolean isOIAParentAttrSetInCurrentVersion(String plFormFieldKey){
    	
    	try{
    		String query = "select sdc.sdc_key from sdc,sdp "+
    				"where sdc.sdc_key in (select sdc.sdc_key from sdk,sdc " +
    				"where sdc.sdk_key in (select sdc.sdk_key from sdc where sdc.sdc_key = "+plFormFieldKey+") "+
    				"and sdk.sdk_key = sdc.sdk_key "+
    				"and sdc.sdc_version = sdk.sdk_latest_version) "+
    				"and sdp.sdc_key = sdc.sdc_key "+
    				"and sdp.sdp_property_name = 'OIAParentAttribute' "+
    				"and UPPER(sdp.sdp_property_value) = 'TRUE'";
    		
    		tcDataSet moOIAAttrDs = new tcDataSet();
    		moOIAAttrDs.setQuery(getDataBase(),query);
    		moOIAAttrDs.executeQuery();
    		if(moOIAAttrDs.getRowCount() > 0)
    			return true;
    		else
    			return false;
    		}
    	catch(tcDataSetException e){
    		e.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * Resolves the parent version from the sdl row whose current version is the form's latest,
     * treating a missing parent as version 0. It then checks whether any field of that version
     * carries OIAParentAttribute=true. A query failure returns false.
     */
    private boolean isOIAParentAttrSetInParentVersion(String plFormFieldKey){
    	
    	try{
    		String query = "select sdc.sdc_name from sdc,sdp "+
    				"where sdp.sdc_key = sdc.sdc_key "+
    				"and sdp.sdp_property_name = 'OIAParentAttribute' "+
    				"and UPPER(sdp.sdp_property_value) = 'TRUE' "+
    				"and sdc.sdc_key in ( "+
    				"select sdc.sdc_key from sdc "+
    				"where sdc.sdk_key in "+
    				"(select sdc.sdk_key from sdc where sdc.sdc_key = "+plFormFieldKey+" ) " +
    				"and sdc.sdc_version in "+

    	    		"(select NVL(sdl_parent_version,0)"+
    	    		" from sdk,sdc,sdl "+
    	    		"where sdk.sdk_key = sdc.sdk_key "+
    	    		  "and sdc.sdc_key = "+plFormFieldKey+" "+
    	    		  "and sdl.sdk_key = sdk.sdk_key "+
    	    		  "and sdk.sdk_latest_version = sdl.sdl_current_version)) ";
    	    	
    			
    		
    		tcDataSet moOIAAttrSetDs = new tcDataSet();
    		moOIAAttrSetDs.setQuery(getDataBase(),query);
    		moOIAAttrSetDs.executeQuery();
    		if(moOIAAttrSetDs.getRowCount() > 0)
    			return true;
    		else
    			return false;
    		}
    	catch(tcDataSetException e){
    		e.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * When the active version has an entitlement lookup field, it writes a trigger named formName
     * + "_ENT_TRG" that calls OIM_SP_MANAGEENTITLEMENT on insert, delete and relevant updates.
     * Otherwise it drops that trigger if user_triggers lists it. Every exception is logged only.
     */
    private void createTriggers(){
    	try{
    		if(isFormValidForTriggers()){
	      		String insertPsSql = "CREATE OR REPLACE \n TRIGGER FORMNAME_ENT_TRG  \n AFTER INSERT \n OR DELETE \n OR UPDATE OF ENTITLEMENTFIELD ADDITIONALCOLUMNS POLICYKEY \n ON FORMNAME  \n FOR EACH ROW  \n BEGIN \n   CASE \n     WHEN INSERTING THEN \n       OIM_SP_MANAGEENTITLEMENT('FORMNAME',:NEW.ENTITLEMENTFIELD,NULL, \n       :NEW.FORMNAME_KEY,:NEW.ORC_KEY,NULL,NULL,NULL, \n\t   NEWVALIDFROMDATE,NEWVALIDTODATE,:NEW.POL_KEY,:NEW.REQUEST_KEY,:NEW.FORMNAME_CREATEBY,'INSERT');   \n     WHEN UPDATING THEN \n       IF :NEW.ENTITLEMENTFIELD != :OLD.ENTITLEMENTFIELD \n"+
    			 "      ADDITIONALCONDITIONS      THEN   \n           OIM_SP_MANAGEENTITLEMENT('FORMNAME',:NEW.ENTITLEMENTFIELD, \n           :OLD.ENTITLEMENTFIELD,:NEW.FORMNAME_KEY,:NEW.ORC_KEY,NULL, \n\t\t   OLDVALIDFROMDATE,OLDVALIDTODATE, \n "+
    			 "\t\t   NEWVALIDFROMDATE,NEWVALIDTODATE,:NEW.POL_KEY,:NEW.REQUEST_KEY,:NEW.FORMNAME_CREATEBY,'UPDATE');   \n       END IF; \n     WHEN DELETING THEN \n       OIM_SP_MANAGEENTITLEMENT('FORMNAME',:OLD.ENTITLEMENTFIELD, \n       NULL,NULL,:OLD.ORC_KEY,NULL,OLDVALIDFROMDATE,OLDVALIDTODATE, \n \t   NULL,NULL,:OLD.POL_KEY,:OLD.REQUEST_KEY,:OLD.FORMNAME_CREATEBY,'DELETE');  \n   END CASE; \n END; \n ";
	      		// FORMNAME is replaced first, which also turns FORMNAME_KEY and FORMNAME_CREATEBY
	      		// into table-specific column names. For example, form UD_APP with entitlement
	      		// UD_APP_ROLE and valid-from UD_APP_FROM yields "UPDATE OF UD_APP_ROLE ,
	      		// UD_APP_FROM ,POL_KEY ON UD_APP", and the valid-to arguments become NULL.
	      		insertPsSql = insertPsSql.replaceAll("FORMNAME", formName);
	      		// Without a valid-from field, both the old and new date arguments to the procedure
	      		// are the literal NULL; the valid-to block follows the same rule.
	      		if(entitlementValidFromField != null){
		      		insertPsSql = insertPsSql.replaceAll("OLDVALIDFROMDATE", ":OLD."+entitlementValidFromField);
		      		insertPsSql = insertPsSql.replaceAll("NEWVALIDFROMDATE", ":NEW."+entitlementValidFromField);
	      		}
	      		else{
	      			insertPsSql = insertPsSql.replaceAll("OLDVALIDFROMDATE","NULL");
	      			insertPsSql = insertPsSql.replaceAll("NEWVALIDFROMDATE", "NULL");
	      		}
	      		if(entitlementValidToField != null){       			
		       		insertPsSql = insertPsSql.replaceAll("OLDVALIDTODATE", ":OLD."+entitlementValidToField);
		       		insertPsSql = insertPsSql.replaceAll("NEWVALIDTODATE", ":NEW."+entitlementValidToField);
	      		}
	      		else{
	      			insertPsSql = insertPsSql.replaceAll("OLDVALIDTODATE","NULL");
	      			insertPsSql = insertPsSql.replaceAll("NEWVALIDTODATE", "NULL");
	      		}
	      		insertPsSql = insertPsSql.replaceAll("ENTITLEMENTFIELD", entitlementField);
	      		insertPsSql = insertPsSql.replaceAll("ADDITIONALCOLUMNS", additionalCols);
	      		insertPsSql = insertPsSql.replaceAll("ADDITIONALCONDITIONS", additionalConditions);
	      		insertPsSql = insertPsSql.replaceAll("POLICYKEY",",POL_KEY");
	      		// The DDL is issued between DirectDB.useDirectDB() and DirectDB.clear().
	      		DirectDB.useDirectDB();
        		getDataBase().writeStatement(insertPsSql);
        		DirectDB.clear();
        		
    		}
    		else{
    			String triggerName = formName+"_ENT_TRG";
    			tcDataSet triggerDs = new tcDataSet();
    			String query = "select trigger_name from user_triggers where trigger_name = '"+triggerName+"'";
    			triggerDs.setQuery(getDataBase(), query);
    			triggerDs.executeQuery();
    			if(triggerDs.getRowCount() > 0){
    				DirectDB.useDirectDB();
            		getDataBase().writeStatement("drop trigger "+triggerName);
            		DirectDB.clear();
    			}   			
    		}
    		
		
        	}
        catch(Exception e){
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDK/createTriggers", e.getMessage()), e);
        }
    	
    }
    
    /**
     * Reads every non-default field (sdc_default null or '0') of the active version of the form
     * that holds this field. The outer join keeps fields that have no properties, and a field with
     * several properties appears once per property. It returns true only if some LookupField has
     * Entitlement=true.
     */
    private boolean isFormValidForTriggers() throws Exception{
    	boolean isValid = false;
    	tcDataSet moSdkPropsDs = new tcDataSet();
		moSdkPropsDs.setQuery(getDataBase(),"select sdk.sdk_name,sdc.sdc_key,sdc.sdc_name,sdc.sdc_label,sdc.sdc_field_type, " +
				"sdp.sdp_property_name, sdp.sdp_property_value,lkv.lkv_decoded, sdc.sdc_order from lkv lkv,sdk sdk, sdc sdc " +
				"LEFT OUTER JOIN sdp sdp on sdc.sdc_key=sdp.sdc_key " +
				"where sdk.sdk_key in "+ 
				" (select sdk_key from sdc where sdc_key="+getString("sdc_key")+")" +
				" and sdk.sdk_key=sdc.sdk_key and sdc.sdc_version=sdk.sdk_active_version" +
				" and (sdc.sdc_default IS NULL OR sdc.sdc_default='0')"+
				" and sdc.sdc_field_type=lkv.lkv_encoded order by sdc.sdc_order");
		moSdkPropsDs.executeQuery();
		// The column list and condition text start empty on every call, so a repeated call does
		// not double them; the other trigger fields are only overwritten when a matching row is
		// found.
		additionalCols= "";
		additionalConditions="";
		for(int i=0;i<moSdkPropsDs.getRowCount();i++){
			moSdkPropsDs.goToRow(i);
			// Every row belongs to the same form, so formName ends up holding that form's
			// sdk_name.
			formName = moSdkPropsDs.getString("sdk_name");
			if(moSdkPropsDs.getString("sdc_field_type").equalsIgnoreCase("LookupField") && 
					(moSdkPropsDs.getString("sdp_property_name").equalsIgnoreCase("Entitlement")) && 
					(moSdkPropsDs.getString("sdp_property_value").equalsIgnoreCase("true"))){
				entitlementField = moSdkPropsDs.getString("sdc_name");
				isValid = true;
			}
			else if(moSdkPropsDs.getString("sdc_field_type").equalsIgnoreCase("DateFieldDlg") &&
			(moSdkPropsDs.getString("sdp_property_name").equalsIgnoreCase("Entitlement Valid From")) && 
			(moSdkPropsDs.getString("sdp_property_value").equalsIgnoreCase("true"))){
				entitlementValidFromField = moSdkPropsDs.getString("sdc_name");
				additionalCols = additionalCols +", "+entitlementValidFromField;
				// Each date field adds an OR clause; in the template, these clauses follow "IF
				// :NEW.<entitlement> != :OLD.<entitlement>", so a change to any listed date also
				// fires the update branch.
				additionalConditions =additionalConditions +" OR :OLD."+entitlementValidFromField+" != "+":NEW."+entitlementValidFromField+" \n ";
			}
			else if(moSdkPropsDs.getString("sdc_field_type").equalsIgnoreCase("DateFieldDlg") &&
					(moSdkPropsDs.getString("sdp_property_name").equalsIgnoreCase("Entitlement Valid To")) && 
					(moSdkPropsDs.getString("sdp_property_value").equalsIgnoreCase("true"))){
					entitlementValidToField = moSdkPropsDs.getString("sdc_name");
					additionalCols = additionalCols +", "+entitlementValidToField;
					additionalConditions =additionalConditions +" OR :OLD."+entitlementValidToField+" != "+":NEW."+entitlementValidToField+" \n ";
			}
		}
		
		// This clause is always appended. Since AND binds tighter than OR, it also fires when
		// POL_KEY goes from null to a value.
		additionalConditions = additionalConditions+"OR :OLD.POL_KEY != :NEW.POL_KEY OR :OLD.POL_KEY IS NULL AND :NEW.POL_KEY IS NOT NULL";
    	return isValid;
    }


    /**
     * Runs the checks in order and stops at the first failure, which records a handleError code
     * and returns false. Each case rejected: a duplicate name on the same field, an unknown name,
     * an invalid value, a rejected lookup query, or a Visible Field/Required clash.
     */
    private boolean isPropertyValid()
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDP/isPropertyValid"));
        try
        {
        	tcDataSet moSdpCntDs = new tcDataSet();
        	String msSdpKey = "";
        	// On update the row's own key is excluded so it does not count as its own duplicate;
        	// on insert the key is null, so any existing row with the same name on the field is a
        	// duplicate.
        	if(!isNull("sdp_key"))
        		msSdpKey = "and sdp_key!=" + getSqlText("sdp_key");
        	moSdpCntDs.setQuery(getDataBase(), " select count(sdp_key) as cnt from sdp " +
        			" where sdp_property_name="+getSqlText("sdp_property_name")+
        			" and sdc_key="+getSqlText("sdc_key")+msSdpKey);
        	moSdpCntDs.executeQuery();
        	if(moSdpCntDs.getInt("cnt")>0){
                handleError("DOBJ.SDP_DUPLICATE_PROPERTY");
                logger.error(LoggerMessages.getMessage("DupProperty", "tcSDP/isPropertyValid"));
                return false;
            }
            String msPropName = getString("sdp_property_name");
            tcSDCProperties moSdcProps = new tcSDCProperties(getDataBase());
            if(!moSdcProps.isValidPropertyName(msPropName))
            {
                handleError("DOBJ.SDP_INVALID_PROPERTY_NAME");
                logger.error(LoggerMessages.getMessage("InvalidPropertyName", "tcSDP/isPropertyValid"));
                return false;
            }
            String msPropValue = getString("sdp_property_value");
            // Values containing "$" skip value validation here, and they also skip the
            // lookup-query check below.
            if(msPropValue.indexOf("$") < 0 && !moSdcProps.isValidPropertyValue(msPropName, msPropValue))
            {
                handleError("DOBJ.SDP_INVALID_PROPERTY_VALUE");
                logger.error(LoggerMessages.getMessage("InvalidPropertyValue", "tcSDP/isPropertyValid"));
                return false;
            }
            if(msPropName.equalsIgnoreCase("Lookup Query") && msPropValue.indexOf("$") < 0)
            {
                // validateLookupQuery returns -1 for an invalid query and -2 for one that uses an
                // encrypted column; any other code is accepted.
                switch(moSdcProps.validateLookupQuery(msPropValue))
                {
                default:
                    break;

                case -1: 
                    handleError("DOBJ.SDP_INVALID_PROPERTY_VALUE");
                    logger.error(LoggerMessages.getMessage("InvalidPropertyValue", "tcSDP/isPropertyValid"));
                    return false;

                case -2: 
                    handleError("DOBJ.SDP_ENCRYPTED_COLUMN_IN_QUERY");
                    logger.error(LoggerMessages.getMessage("InvalidPropertyValue", "tcSDP/isPropertyValid"));
                    return false;
                }
            }
            getSqlText("sdc_key");
            // Hiding a field is refused while a saved Required=TRUE row exists for it, and the
            // next block refuses the reverse. The name match is case-sensitive; the value match is
            // not.
            if(msPropName.equals("Visible Field") && msPropValue.equalsIgnoreCase("false"))
            {
                tcDataSet moSdpDs = new tcDataSet();
                moSdpDs.setQuery(getDataBase(), "select count(sdp_key) as cnt from sdp "+
                		 "where sdp_property_name='Required' and UPPER(sdp_property_value)='TRUE' "+
                		 "and sdc_key="+getSqlText("sdc_key"));
                moSdpDs.executeQuery();
                if(moSdpDs.getInt("cnt") > 0)
                {
                    handleError("DOBJ.SDP_CANNOT_HIDE_REQUIRED_FIELD");
                    logger.error(LoggerMessages.getMessage("CntHideRqdField", "tcSDP/isPropertyValid"));
                    return false;
                }
            }
            if(msPropName.equals("Required") && msPropValue.equalsIgnoreCase("true"))
            {
                tcDataSet moSdpDs = new tcDataSet();
                moSdpDs.setQuery(getDataBase(), "select count(sdp_key) as cnt from sdp "+
                		"where sdp_property_name='Visible Field' and UPPER(sdp_property_value)='FALSE' "+
                		"and sdc_key="+getSqlText("sdc_key"));
                moSdpDs.executeQuery();
                if(moSdpDs.getInt("cnt") > 0)
                {
                    handleError("DOBJ.SDP_CANNOT_MAKE_HIDDEN_FIELD_REQUIRED");
                    logger.error(LoggerMessages.getMessage("HiddenFieldRqd", "tcSDP/isPropertyValid"));
                    return false;
                }
            }
        }
        catch(Exception poException)
        {
            handleError("DOBJ.SDP_EXCEPTION", poException);
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/isPropertyValid", poException.getMessage()), poException);
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDP/isPropertyValid"));
        return true;
    }

    /**
     * Returns true when a change must be blocked. The skip flag returns false without a query.
     * Otherwise it reads sdl_lock for the field's current form version, and "1" records
     * DOBJ.SDP_MODIFYING_ACTIVE_VERSION. Any exception also returns true, so a lookup failure
     * blocks the save.
     */
    private boolean isVersionActive()
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDP/isVersionActive"));
    	if(isSkipActiveVersionCheck()){
    		return false;
    	}
    	else{
    		try
            {
            	String msSdlQuery = "select sdl.sdl_lock from sdl sdl,sdc sdc where sdc_key = "+getSqlText("sdc_key")+
    				" and sdl.sdk_key = sdc.sdk_key"+
    				" and sdl.sdl_current_version = sdc.sdc_version";
    			
                tcDataSet moSdlDS = new tcDataSet();
                moSdlDS.setQuery(getDataBase(), msSdlQuery);
                moSdlDS.executeQuery();
                if(moSdlDS.getString("sdl_lock").equals("1"))
                {
                    handleError("DOBJ.SDP_MODIFYING_ACTIVE_VERSION");
                    logger.error(LoggerMessages.getMessage("ModActVer", "tcSDP/isVersionActive"));
                    return true;
                }
            }
            catch(Exception poException)
            {
                handleError("DOBJ.SDP_EXCEPTION", poException);
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/isVersionActive", poException.getMessage()), poException);
                return true;
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDP/isVersionActive"));
        return false;
    }

    /**
     * Has the same effect as the constructor flag; it affects only deletes.
     */
    public void setBypassChecks(boolean pbBypassChecks)
    {
        ibBypassChecks = pbBypassChecks;
    }
    
    /**
     * Builds the cache key from the connection URL, "|Form.MetaData.", sdk_key, ".", and
     * sdc_version. For example, form 12 at version 3 gives "<url>|Form.MetaData.12.3" in region
     * FormDefinition. The checked data access exceptions are logged to both loggers and not
     * rethrown, so a failed eviction never fails the save.
     */
    private void deleteCachedFormDefinition() {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDP/deleteCachedFormDefinition"));
    	String msSDCQuery = null;
        try {
		    msSDCQuery = "select sdk_key, sdc_version from sdc where sdc_key=" + getSqlText("sdc_key");
            tcDataSet moSDCDataSet = new tcDataSet();
            moSDCDataSet.setQuery(getDataBase(), msSDCQuery);
            moSDCDataSet.executeQuery();
            //Delete the FormDefinition cache if form is edited.
            String msCacheKey = getDataBase().getURL() + "|Form.MetaData."+moSDCDataSet.getString("sdk_key")+"."+moSDCDataSet.getString("sdc_version");
            
            CacheUtil.removeObjectFromCache(msCacheKey, "FormDefinition");
        } 
        catch (tcDataAccessException e) {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/deleteCachedFormDefinition", e.getMessage()), e);
        	cacheMgmtLogger.error(LoggerMessages.getMessage("DBConnectionURLRetrievalError", "while flushing form definition cache"), e);
		}
        catch (tcClientDataAccessException e) {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/deleteCachedFormDefinition", e.getMessage()), e);
        	cacheMgmtLogger.error(LoggerMessages.getMessage("DBConnectionURLRetrievalError", "while flushing form definition cache"), e);
		} 
        catch (tcDataSetException e) {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSDP/deleteCachedFormDefinition", e.getMessage()), e);
            cacheMgmtLogger.error(LoggerMessages.getMessage("DBQueryExecutionError", msSDCQuery), e);
		}
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcSDP/deleteCachedFormDefinition"));
    }

	/**
	 * Returns whether to skip the Active Custom Form Version Check
	 * @return the skipActiveVersionCheck
	 */
	public boolean isSkipActiveVersionCheck() {
		return skipActiveVersionCheck;
	}

	/**
	 * Sets whether to skip the Active Custom Form Version Check
	 * @param skipActiveVersionCheck the skipActiveVersionCheck to set
	 */
	public void setSkipActiveVersionCheck(boolean skipActiveVersionCheck) {
		this.skipActiveVersionCheck = skipActiveVersionCheck;
	}
    
    /**
     * With an LDAP data provider every operation is allowed without asking the base class;
     * otherwise the base class decides.
     */
    @Override
    public boolean isOperationAllowed(String psAllowField) throws Exception {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcSDP/isOperationAllowed"));
    	if(OIMEnv.isLDAPDataProvider()){
    		return true;
    	}
    	else{
    		return super.isOperationAllowed(psAllowField);
    	}
    }
}
