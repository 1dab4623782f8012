/*
 * Maintains rows of the ACP table, keyed by act_key and obj_key, and keeps their
 * acp_self_servicable value consistent down the act parent_key hierarchy. Before an insert, the
 * value is settled: an explicit TRUE is kept, the parent's value may be inherited, or a server
 * default is applied. When the XL.OrganizationProcessInherit property is exactly "TRUE", the
 * post-insert, post-delete and post-update handlers build a tcACP for each child act row and save
 * or delete it. Each child's own handlers then carry the change further down. Insert and delete
 * also flag organization members for policy evaluation. isOperationAllowed answers write checks
 * from aad group grants and caches each answer per field.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.util.tcServerProperties;
import com.selmedor.xl.orb.dataobj._tcACPIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;

import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.platform.Platform;

public class tcACP extends tcLinkDataObj implements _tcACPIntfOperations
{
  /**
   * Logger instance
   */
  private static Logger logger = Logger.getLogger("Xellerate.Server");
  
	public tcACP()
	{
		isTableName = "ACP";
	}

	protected tcACP(tcOrbServerObject poCreator)
	{
		super(poCreator);
		isTableName = "ACP";
	}

	/**
	 * Binds the object to one row by its two keys and a row version. eventPostInsert passes an
	 * empty array when it creates child rows, while eventPostDelete and eventPostUpdate pass the
	 * acp_rowver stored for an existing child row.
	 */
	public tcACP(tcOrbServerObject poCreator, String psACTKey, String psOBJKey, byte[] poACPRowver)
	{
		super(poCreator);
		isTableName = "ACP";
		initialize(new String[] {
			psACTKey, psOBJKey
		}, poACPRowver);
	}

	@Override
	protected void names()
	{
	  //begin method
  	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcACP/names"));

		// The order act_key then obj_key matches the order of the key array that the
		// three-argument constructor hands to initialize.
		isKeyNames = (new String[] {"act_key", "obj_key"});

		//end method
  	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcACP/names"));
  }  
	@Override
	protected void eventPreInsert()
	{
		//begin method
	  logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcACP/eventPreInsert"));
    
	  try
	  {
      // A result of 4 stops the method inside the try block, so no defaulting runs,
      // super.eventPreInsert is not reached, and the exit debug line is not logged.
      int mnPermission = isInsertPermissible();
      // 4 means the insert permission is denied
      if(mnPermission == 4)
      {
        if(logger.isErrorEnabled())
          logger.error(LoggerMessages.getMessage("InsertPerDenied", "tcACP/eventPreInsert"));
        handleError("DOBJ.INSERT_PERMISSION_DENIED");
        return;
      }	          
	    // An explicit TRUE, in any letter case, returns at once, skipping the inheritance lookup,
	    // the default step and super.eventPreInsert.
	    String selfServicable = getString("acp_self_servicable");
	    if(selfServicable != null && selfServicable.length()>0)
	    {
	    	//An explicit TRUE value is kept as it is.
	    	if ("TRUE".equalsIgnoreCase(selfServicable))
	    		return;
	    }	    
	    // This property is compared case-sensitively with equals, so "true" in lower case turns
	    // inheritance off. The ORG.SELF_SERVICEABLE_DEFAULT property is compared ignoring case.
	    String msInhertPtyValue = tcServerProperties.getValue("XL.OrganizationProcessInherit", "FALSE");	    
	    tcDataSet qdsParentAcp = new tcDataSet();
	    //This is will be true only if values are being inherited from parent organizations
		if (msInhertPtyValue.equals("TRUE"))
		{
			setKeyValues();
			String msObjValue = this.getString("obj_key");
			String msActValue = this.getString("act_key");
			PreparedStatementUtil psUtil = new PreparedStatementUtil(); 
			// Finds the parent's ACP row for the same object. That is the acp row whose act_key
			// equals the parent_key of this act row, with the same obj_key. If it exists, the
			// first row's value is copied as it is.
			psUtil.setStatement(getDataBase(), "select acp_self_servicable from acp acp,act act where acp.act_key=act.parent_key and obj_key = ? and act.act_key = ?");	      
		    psUtil.setString(1, msObjValue);
		    psUtil.setString(2, msActValue);
		    psUtil.execute();
		    qdsParentAcp = psUtil.getDataSet();
		    if(qdsParentAcp.getRowCount() > 0){
                setString("ACP_SELF_SERVICABLE", qdsParentAcp.getString("ACP_SELF_SERVICABLE"));
		    }
		    else
		    {
		      // With no parent row, the server default is written as "1" when it is TRUE in any
		      // case, and as "0" otherwise.
		      String msPropValue = tcServerProperties.getValue("ORG.SELF_SERVICEABLE_DEFAULT", "FALSE");
			    if(msPropValue.equalsIgnoreCase("TRUE"))
      		  setString("ACP_SELF_SERVICABLE","1");
      		else
      		  setString("ACP_SELF_SERVICABLE","0");
		  		}
		  }		    
		    
		  //defaults for the self service value
		  if("TRUE".equalsIgnoreCase(getString("acp_self_servicable")) == false && "1".equals(getString("acp_self_servicable")) == false)
		  {
		    // Reached for any value that is neither TRUE nor "1", including "0", null or an
		    // inherited "false". Such a value is replaced from the default, so an inherited "0"
		    // with a default of TRUE ends up as "1".
		    String msPropValue = tcServerProperties.getValue("ORG.SELF_SERVICEABLE_DEFAULT", "FALSE");
		    if(msPropValue.equalsIgnoreCase("TRUE"))
  		    setString("ACP_SELF_SERVICABLE","1");
  		  else
  		    setString("ACP_SELF_SERVICABLE","0");
		  } 
		} catch (Exception e) {
			// Errors are only logged here, and the insert still continues into
			// super.eventPreInsert.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACP/eventPreInsert", e.getMessage()), e);
		}
		super.eventPreInsert();
   //end method
	  logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcACP/eventPreInsert"));
	}	  
	@Override
	protected void eventPostInsert()
	{
		//begin method
	  logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcACP/eventPostInsert"));
	  
		try
		{
			String msInhertPtyValue = tcServerProperties.getValue("XL.OrganizationProcessInherit", "FALSE");	    
		    tcDataSet qdsAct = new tcDataSet();
		    //This is will be true only if values are being inherited from parent organizations
			if (msInhertPtyValue.equals("TRUE"))
			{
			    PreparedStatementUtil psUtil = new PreparedStatementUtil(); 
			    // Lists the direct children of this act row. Each child gets a new ACP for the
			    // same obj_key, and that child's own insert handling reads this row as its parent.
			    psUtil.setStatement(getDataBase(), "select act_key from act where parent_key = ?");	      
			    psUtil.setString(1, getSqlText("act_key"));
			    psUtil.execute();
			    qdsAct = psUtil.getDataSet();
			    if(qdsAct.getRowCount() > 0)
			    {
			      tcACP childAcp[] = new tcACP[qdsAct.getRowCount()];
			      for(int i=0; i < qdsAct.getRowCount(); i++){
			          qdsAct.goToRow(i);
			          // The empty row version marks a row that does not exist yet. A save on the
			          // child repeats this method, so grandchildren are added as well.
			          childAcp[i] = new tcACP(this, qdsAct.getString("act_key"), getString("obj_key"), new byte[0]);  
			          childAcp[i].save();
			      }
			    }
			}
	        // Runs whether or not inheritance is on, because the organization's members need
	        // re-evaluation after any insert.
	        updateUserPolicyFlags();
			    
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACP/eventPostInsert", e.getMessage()), e);
			// Any failure, in the cascade or elsewhere in the try block, is logged and reported
			// under DOBJ.ACP_ADD_CHILD_ACT_FAILED, and then super.eventPostInsert is still called.
			handleError("DOBJ.ACP_ADD_CHILD_ACT_FAILED",e);
		}		
	  super.eventPostInsert();
	  
	  //end method
	  logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcACP/eventPostInsert"));
	}
	@Override
	protected void eventPostDelete()
	{
	  //begin method
	  logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcACP/eventPostDelete"));

		try
		{
			String msInhertPtyValue = tcServerProperties.getValue("XL.OrganizationProcessInherit", "FALSE");	    
		    tcDataSet qdsAct = new tcDataSet();
		    tcDataSet qdsAcp = new tcDataSet();
		    //This is will be true only if values are being inherited from parent organizations
			if (msInhertPtyValue.equals("TRUE"))
			{
			    PreparedStatementUtil psUtil = new PreparedStatementUtil(); 
			    psUtil.setStatement(getDataBase(), "select act_key from act where parent_key =?");	      
			    psUtil.setString(1, getSqlText("act_key"));
			    psUtil.execute();
			    qdsAct = psUtil.getDataSet();
			    if(qdsAct.getRowCount() > 0)
			    {
			      tcACP childAcp[] = new tcACP[qdsAct.getRowCount()];
			      for(int i=0; i < qdsAct.getRowCount(); i++){
			    	  qdsAct.goToRow(i);
			          psUtil = new PreparedStatementUtil(); 
			          // The child's current row version is read fresh for each child. A child act
			          // with no ACP row for this object is skipped, and its array slot stays null.
			          psUtil.setStatement(getDataBase(), "select acp_rowver from acp where act_key = ? and obj_key = ?");
			          psUtil.setString(1, qdsAct.getString("act_key"));
			          psUtil.setString(2, getSqlText("obj_key"));
			          psUtil.execute();
			          qdsAcp = psUtil.getDataSet();
			          if(qdsAcp.getRowCount() > 0){
			        	  childAcp[i] = new tcACP(this, qdsAct.getString("act_key"), getString("obj_key"),qdsAcp.getByteArray("acp_rowver"));
			        	  // Deleting the child runs its own eventPostDelete, so the removal
			        	  // carries on through every level below it.
			        	  childAcp[i].delete();
			          }
			      }
			    }
			}
	        // Like insert, delete flags the members of this act for policy evaluation.
	        // eventPostUpdate does not make this call.
	        updateUserPolicyFlags();
			    
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACP/eventPostDelete", e.getMessage()), e);
			handleError("DOBJ.ACP_ADD_CHILD_ACT_FAILED",e);
		}		
	  super.eventPostDelete();
	  
	  //end method
	  logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcACP/eventPostDelete"));
	}
	@Override
	protected void eventPostUpdate(){
		//begin method
	  logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcACP/eventPostUpdate"));
    
		try
		{
		    String msInhertPtyValue = tcServerProperties.getValue("XL.OrganizationProcessInherit", "FALSE");	    
		    tcDataSet qdsAct = new tcDataSet();
		    //This is will be true only if values are being inherited from parent organizations
			if (msInhertPtyValue.equals("TRUE"))
			{
			    PreparedStatementUtil psUtil = new PreparedStatementUtil(); 
			    // The join returns only children that already hold an ACP row for this object,
			    // together with their row versions. Children without a row are left untouched by
			    // an update.
			    psUtil.setStatement(getDataBase(), "select acp.act_key, acp.acp_rowver from act act,acp acp where acp.act_key=act.act_key and act.parent_key=? and obj_key=?");	      
			    psUtil.setString(1, getSqlText("act_key"));
			    psUtil.setString(2, getSqlText("obj_key"));
			    psUtil.execute();
			    qdsAct = psUtil.getDataSet();
			    if(qdsAct.getRowCount() > 0)
			    {
			      tcACP childAcp[] = new tcACP[qdsAct.getRowCount()];
			      for(int i=0; i < qdsAct.getRowCount(); i++){
			    	  qdsAct.goToRow(i);
			    	  // The stored row version is passed for an existing child row, then the
			    	  // self-service value is copied down; saving fires this event on the child,
			    	  // so the value spreads to all descendants.
			    	  childAcp[i] = new tcACP(this, qdsAct.getString("act_key"), getString("obj_key"), qdsAct.getByteArray("acp_rowver"));  
			    	  childAcp[i].setString("acp_self_servicable", getString("acp_self_servicable")); 
			    	  childAcp[i].save();
			      }
			    }
			}
			    
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACP/eventPostUpdate", e.getMessage()), e);
			handleError("DOBJ.ACP_ADD_CHILD_ACT_FAILED",e);
		}		
	  super.eventPostUpdate();
	  
	  //end method
	  logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcACP/eventPostUpdate"));
	}
	
	/**
	 * Calls AccessPolicyServiceInternal to mark the members of the organization of this policy for policy evaluation.
	 * This method is called from eventPostInsert and eventPostDelete.
	 */
    private void updateUserPolicyFlags() {
    
        // The policy service is looked up on each call. Any exception is logged and swallowed, so
        // a failure here never undoes the insert or delete that called it.
        final String METHOD_TAG = "tcACP/updateUserPolicyFlags";
        //begin method
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", METHOD_TAG));
       
        try{
    
            AccessPolicyServiceInternal accessPolicyServiceInternal = 
                Platform.getService(AccessPolicyServiceInternal.class);
           
            //Require policy evaluation for all the members of this organization.
            accessPolicyServiceInternal.setPolicyEvaluationRequiredForOrganizationMembers(getString("ACT_KEY"));
           

        } catch(Exception e){
            //log the error
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACP/updateUserPolicyFlags", e.getMessage()), e);
        }
        //end method
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcACP/updateUserPolicyFlags"));
    }	
	
	
	@Override
	public boolean isOperationAllowed(String psAllowField)
		throws Exception
	{
  	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcACP/isOperationAllowed"));
		// When a parent data object is present, as for children built in the cascades with this
		// object as creator, the permission check is bypassed.
		if (ioParentDataObj != null)
			return true;
		Boolean mbOperationAllowed = null;
		// Answers are cached in ihOperationAllowed by field name, so the first result for a field
		// is reused for the life of this object.
		if ((mbOperationAllowed = (Boolean)ihOperationAllowed.get(psAllowField)) != null)
			return mbOperationAllowed.booleanValue();
		// Collects the ugp_key of every group the current database user belongs to. These keys
		// restrict the grant search to that user's groups.
		ArrayList msMemberOf = APIUtils.dataSetToArrayList(tcUSR.getMemberOf(getDataBase(), getDataBase().getUser()), "ugp_key");
		String msColumnName = "";
		// Only the three SEL_*_ALLOW fields map to aad_write. Any other field returns false at
		// once and is not cached.
		if (psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW") || psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW") || psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW"))
			msColumnName = "aad_write";
		else
			return false;
		tcDataSet qdsParentAccount = new tcDataSet();
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		// Counts write grants for this act_key among the user's groups. For a user in groups 5 and
		// 7, a single aad row for group 7 with aad_write='1' gives a count of 1, so the result is
		// true.
		psUtil.setStatement(getDataBase(), "SELECT count(*) as count FROM aad WHERE " + msColumnName + "='1' AND act_key=?   " + APIUtils.getInClause(msMemberOf, "ugp_key"));
    psUtil.setString(1, getSqlText("act_key"));
		psUtil.execute();
		qdsParentAccount = psUtil.getDataSet();
		boolean mbAllowed;
		if (qdsParentAccount.getInt("count") > 0)
			mbAllowed = true;
		else
			mbAllowed = false;
		// The cache is written only on this path, after the database has been consulted.
		ihOperationAllowed.put(psAllowField, new Boolean(mbAllowed));
		//end method
  	logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcACP/isOperationAllowed"));
		return mbAllowed;
	}

}
