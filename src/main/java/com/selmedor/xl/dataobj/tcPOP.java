/*
 * A data object for POP rows keyed by obj_key and pol_key, which checks and fills fields before
 * the inherited insert and update handling runs. Before an insert, a blank pop_key gets a new UUID
 * and app_instance_key is looked up from app_instance by obj_key. Then the deny and revoke flags
 * are checked, and the insert goes on only if the object has a provisioning process. Updates
 * repeat only the flag check. preInsertDU fills keys the same way and sets
 * isDDMDuplicateRecordInsertSkip from a count of matching rows.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPOP extends tcLinkDataObj implements com.selmedor.xl.orb.dataobj._tcPOPIntfOperations {
	private static Logger logger=Logger.getLogger("Xellerate.Policies");
    public tcPOP()
    {
        isTableName = "POP";
    }

    protected tcPOP(com.selmedor.xl.server.tcOrbServerObject poCreator)
    {
        super(poCreator);
        isTableName = "POP";
    }

    /**
     * Passes the key values to initialize in the same order as isKeyNames in names(), obj_key
     * first and then pol_key.
     */
    public tcPOP(com.selmedor.xl.server.tcOrbServerObject poCreator, String psObjKey, String psPolKey, byte poPOPRowver[])
    {
        super(poCreator);
        isTableName = "POP";
        initialize(new String[] {
            psObjKey, psPolKey
        }, poPOPRowver);
    }

    /**
     * The order of these column names must match the order of key values passed to initialize.
     */
    protected void names()
    {
        isKeyNames = new String[] {
            "obj_key", "pol_key"
        };
    }

    public void eventPreInsert()
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOP/eventPreInsert"));
    	String popKey = this.getString("pop_key");
    	// A key the caller already supplied is kept; only a null or whitespace-only pop_key causes
    	// a new key and an app instance lookup.
    	if(popKey == null || popKey.trim().equals("")){
    		this.setPOPandAppInstanceKey();
    	}
    	// Deny and revoke are mutually exclusive
    	if (this.getString("pop_denial").equals("1") && this.getString("pop_revoke_object").equals("1")){
            // When both flags are "1" the error is reported and the method returns before the
            // provisioning check, the superclass event and the cache purge.
            logger.error(LoggerMessages.getMessage("DenyandRevoce", "tcPOL/eventPreInsert"));
            handleError ("DOBJ.GEN_ERROR", new String[] {"Deny and Revoke cannot be selected at the same time."}, new String[0]);
            return;
        }
    	
        // hasProvisioningProcess has already reported its own error when it returns false, so this
        // return only skips the remaining insert steps.
        if(!hasProvisioningProcess())
            return;

        super.eventPreInsert();
        // Reached only when every check passed, so a rejected insert leaves the cache category
        // untouched.
        com.selmedor.xl.cache.CacheUtil.purgeCategory("AccessPolicyDefinition");
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOP/eventPreInsert"));
    }

	/**
	 * Unlike eventPreInsert, no keys are generated and the provisioning check is not repeated
	 * here.
	 */
	public void eventPreUpdate(){
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPOP/eventPreUpdate"));
		// Deny and revoke are mutually exclusive
        if (this.getString("pop_denial").equals("1") && this.getString("pop_revoke_object").equals("1")){
            logger.error(LoggerMessages.getMessage("DenyandRevoce", "tcPOL/eventPreUpdate"));
            handleError ("DOBJ.GEN_ERROR", new String[] {"Deny and Revoke cannot be selected at the same time."}, new String[0]);
            return;
        }
		super.eventPreUpdate();
		com.selmedor.xl.cache.CacheUtil.purgeCategory("AccessPolicyDefinition");
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOP/eventPreUpdate"));
	}
	
	public void preInsertDU(){
		String popKey = this.getString("pop_key");
    	if(popKey == null || popKey.trim().equals("")){
    		this.setPOPandAppInstanceKey();	
    	}
    	// The duplicate count uses the app_instance_key set just above, so the key fill must run
    	// first; if the count query throws, isDuplicateRecord returns false and the insert is not
    	// skipped.
    	isDDMDuplicateRecordInsertSkip = this.isDuplicateRecord();
		
	}

    /**
     * Returns true when either count query finds at least one provisioning process for obj_key;
     * any exception is logged, reported through handleError and yields false.
     */
    private boolean hasProvisioningProcess()
    {
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOP/hasProvisioningProcess"));
        try
        {
            int mnProvProcessCount; 
            long mlObjKey = getLong("obj_key");
        	// Counts provisioning packages marked as the default for this object.
        	String msQuery = "select count(*) as counter from pkg where pkg_type='Provisioning' and pkg_obj_default=1 and obj_key = ?";
            PreparedStatementUtil moDSStmt = new PreparedStatementUtil();
            moDSStmt.setStatement(getDataBase(), msQuery);
            moDSStmt.setLong(1, mlObjKey);
            moDSStmt.execute(tcDataProvider.DEFAULT);
            tcDataSet moDS = moDSStmt.getDataSet();
            
            PreparedStatementUtil moOBJStmt = new PreparedStatementUtil();
            // Counts provisioning packages linked to this object through rop rows.
            moOBJStmt.setStatement(getDataBase(), "select count(*) as Counter from obj obj, rop rop, pkg pkg where rop.obj_key = obj.obj_key and rop.pkg_key = pkg.pkg_key and pkg.pkg_type = 'Provisioning' and rop.obj_key = ?");
            moOBJStmt.setLong(1, mlObjKey);
            moOBJStmt.execute(tcDataProvider.DEFAULT);
            tcDataSet moOBJ = moOBJStmt.getDataSet();
            mnProvProcessCount = moOBJ.getInt("Counter");
            
            // Fails only when both counts are zero; for example, 0 default packages but 2 rop
            // links still returns true.
            if(moDS.getInt("counter") == 0 && mnProvProcessCount == 0)
            {
                handleError("DOBJ.POP_NO_PROV_PROCESS");
                return false;
            }
        }
        catch(Exception e)
        {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOL/hasProvisioningProcess", e.getMessage()),e);
            // Any exception, including one from either query, is reported here and treated as
            // having no provisioning process.
            handleError ("DOBJ.GEN_ERROR", new String[] {"Error occurred while checking provisioning processes for object key: " + getLong("obj_key")}, new String[]{"Contact System Administrator"}, e);
            return false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPOP/hasProvisioningProcess"));
        return true;
    }

	private void setPOPandAppInstanceKey(){
		 	// pop_key is set before the lookup, so it stays set even if no app instance key is
		 	// found.
		 	String popKey = new oracle.iam.platform.UUID().getString();
	        this.setString("pop_key", popKey);
	        long poosKey = this.getLong("obj_key");
	        //Retrieve the app_instance_key for the given objectKey
	        try{
		        PreparedStatementUtil pstmt = new PreparedStatementUtil();
		        String query = "select app_instance_key from app_instance where object_key=?";
		        
		        pstmt.setStatement(this.getDataBase(), query);
		        
		        pstmt.setLong(1, poosKey);
		    
		        pstmt.execute(tcDataProvider.DEFAULT);
		        
		        tcDataSet appInstanceKeyDS = pstmt.getDataSet();
		        // When several app_instance rows match, only the first row's key is used. When
		        // none match, an error is reported and app_instance_key is left unset.
		        if(appInstanceKeyDS.getRowCount() > 0){
		        	boolean onRow = appInstanceKeyDS.goToRow(0);
		        	if(onRow){
		        		long appInstacneKey = appInstanceKeyDS.getLong("app_instance_key");
		        		this.setLong("app_instance_key", appInstacneKey);
		        	}
		        	else{
	        			 handleError ("DOBJ.GEN_ERROR", new String[] {"Error occurred while getting application instance key for object key: " + poosKey}, new String[0]);
	        		}
		        }
		        else{
		        	 handleError ("DOBJ.GEN_ERROR", new String[] {"Error occurred while getting application instance key for object key: " + poosKey}, new String[0]);
		        }
	        }
	        catch(Exception e){
	        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOP/eventPreInsert", e.getMessage()),e);
	        	 handleError ("DOBJ.GEN_ERROR", new String[] {"Error occurred while getting application instance key for object key: " + poosKey}, new String[]{"Contact System Administrator"}, e);
	        	
	        }
	        
	}

	/**
	 * Counts POP rows that share pol_key, obj_key and app_instance_key with this record. It
	 * returns true for any count above zero, and false for zero or after an exception has been
	 * reported.
	 */
	private boolean isDuplicateRecord(){
		
		//to store the object key, POL_KEY and Application Instacne Key values.
		// Used by the query.
		long poosKey = this.getLong("obj_key");
		long polKey = this.getLong("pol_key");
		long appInstacneKey = this.getLong("app_instance_key");
		
				
		try{
	        PreparedStatementUtil pstmt = new PreparedStatementUtil();
	        
	        // the count is zero, then no duplicate record. duplicate record if count >0 
	        
	        String query = "select count(*) as counter from POP where POL_KEY=? AND OBJ_KEY = ? and APP_INSTANCE_KEY = ?";	        
	        pstmt.setStatement(this.getDataBase(), query);
	        
	        pstmt.setLong(1, polKey);
	        pstmt.setLong(2, poosKey);
	        pstmt.setLong(3, appInstacneKey);
	        
	        pstmt.execute(tcDataProvider.DEFAULT);
	        
	        tcDataSet popDs = pstmt.getDataSet();
	        
           // For example, a counter of 1 means a matching row exists, so true is returned.
           if (popDs.getInt("counter") <=0)
           		return false;
	        else 		
	        		return true;
	        }
	      catch(Exception e){
	            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPOP/eventPreInsert", e.getMessage()),e);
	            handleError ("DOBJ.GEN_ERROR", new String[] {"Error while verifying DuplicateRecord exists for: POL_KEY " + polKey + " OBJ_KEY = " + poosKey + " APP_INSTANCE_KEY = " + appInstacneKey}, new String[]{"Contact System Administrator"}, e);
	       }
		
		return false;
	}

}
