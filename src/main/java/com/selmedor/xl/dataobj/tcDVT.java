/*
 * Maps the "dvt" link table, whose rows are keyed by the pair dob_key and evt_key, and adds
 * behaviour to the data object's lifecycle hooks. Before an insert it replaces each zero sequence
 * column with -1, and only then runs the superclass hook. Before a delete it removes the dav rows
 * tied to this row's dob_key and evt_key, and only then runs the superclass hook. After each
 * insert, update or delete it runs the superclass hook first and then purges the handler cache
 * category.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.orb.dataobj._tcDVTIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcDVT extends tcLinkDataObj implements _tcDVTIntfOperations
{
	private static Logger logger 
	= Logger.getLogger("Xellerate.Server");
	
	public tcDVT()
	{
		super();
	//link table name goes here
	isTableName = "dvt";
	}

	protected tcDVT(tcOrbServerObject poCreator)
	{
		super(poCreator);
		//link table name goes here
		isTableName = "dvt";
	}

	/**
	 * The two key values are given in the same order as isKeyNames in names(): dob_key first, then
	 * evt_key. isTableName is set before initialize runs, matching the other constructors.
	 */
	public tcDVT(tcOrbServerObject poCreator, String psDobKey, String psEvtKey, byte[] poDvtRowver)
	{
		super(poCreator);
		//link table name goes here
		isTableName = "dvt";
		initialize(new String[]{psDobKey, psEvtKey}, poDvtRowver);
	}

	//"multi-key" names goes here
	protected void names()
	{
		isKeyNames = new String[]{"dob_key", "evt_key"};
	}
    
    protected void eventPreInsert(){
    
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDVT/eventPreInsert"));
     
    	// Zero counts as unset in each of the six sequence columns and becomes -1, while any other
    	// value is kept. For example, pre-insert 0 and post-update 3 are stored as -1 and 3.
    	if(getInt("dvt_pre_insert_sequence") == 0 ){
    		setInt("dvt_pre_insert_sequence", -1);
    	}
    	if(getInt("dvt_post_insert_sequence") == 0 ){
    		setInt("dvt_post_insert_sequence", -1);
    	}
    	if(getInt("dvt_pre_update_sequence") == 0 ){
    		setInt("dvt_pre_update_sequence", -1);
    	}
    	if(getInt("dvt_post_update_sequence") == 0 ){
    		setInt("dvt_post_update_sequence", -1);
    	}
    	if(getInt("dvt_pre_delete_sequence") == 0 ){
    		setInt("dvt_pre_delete_sequence", -1);
    	}
    	if(getInt("dvt_post_delete_sequence") == 0 ){
    		setInt("dvt_post_delete_sequence", -1);
    	}

    	// The superclass pre-insert runs after the defaults are filled in, so it sees -1 rather
    	// than 0 in the unset columns.
    	super.eventPreInsert();
    
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDVT/eventPreInsert"));
   }
    
    protected void eventPreDelete()
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDVT/eventPreDelete"));
      // The dav cleanup runs before the superclass delete, while this row's dob_key and evt_key
      // can still be read through getSqlText.
      cleanUpDav();

      super.eventPreDelete();
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDVT/eventPreDelete"));
    }

    // The data objects keep their handler lists in this cache category: a handler attached or
    // removed here runs, or stops, at once.
    protected void eventPostInsert() {
        super.eventPostInsert();
        CacheUtil.purgeCategory("DataObjectEventHandlers");
    }

    protected void eventPostUpdate() {
        super.eventPostUpdate();
        CacheUtil.purgeCategory("DataObjectEventHandlers");
    }

    protected void eventPostDelete() {
        super.eventPostDelete();
        CacheUtil.purgeCategory("DataObjectEventHandlers");
    }

    private void cleanUpDav(){
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcDVT/cleanUpDav"));
    	try{
    		// Deletes the dav rows with this row's dob_key whose adv_key belongs to an adv whose
    		// adp carries this row's evt_key. Both keys are spliced into the statement as SQL text
    		// by getSqlText.
    		String sQuery = "delete from dav where dob_key = "+getSqlText("dob_key")+" "+
		    		                                "and adv_key in (select adv.adv_key from "+
		    		                                    "adv adv, adp adp where adv.adp_key = adp.adp_key and "+
		    		                                    "adp.evt_key = "+ getSqlText("evt_key") +")";
    		getDataBase().writeStatement(sQuery);
    	}catch (Exception e)
		{
	        // A failed cleanup is logged and not rethrown, so eventPreDelete still goes on to the
	        // superclass delete.
	        logger.error(
	            LoggerMessages.getMessage(
	            "ErrorMethodDebug", "tcDVT/eventPostUpdate", e.getMessage()
	        ), e);
		}
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcDVT/cleanUpDav"));
    }
    
}
