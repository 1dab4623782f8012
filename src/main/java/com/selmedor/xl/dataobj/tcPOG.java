/*
 * Links a policy to a group through the pog table, where each row is identified by the composite
 * pol_key and ugp_key declared in names(). After a link is inserted or updated, the policy's
 * retrofit flag is checked; when it is "1", the policy's members are marked for evaluation. Entry
 * and exit of both hooks are logged at debug level.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcPOGIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.platform.Platform;

public class tcPOG extends tcLinkDataObj
        implements _tcPOGIntfOperations
{

	private static Logger logger = Logger.getLogger("Xellerate.Policies");	
    public tcPOG()
    {
        isTableName = "pog";
    }

    protected tcPOG(tcOrbServerObject poCreator)
    {
        super(poCreator);
        isTableName = "pog";
    }

    /**
     * Key values are passed in the order pol_key, ugp_key, matching the order of the column names
     * in names().
     */
    public tcPOG(tcOrbServerObject poCreator, String psPolKey, String psUgpKey, byte poPogRowver[])
    {
        super(poCreator);
        isTableName = "pog";
        initialize(new String[]{
            psPolKey, psUgpKey
        }, poPogRowver);
    }

    /**
     * Supplies the composite key column names for this link table, pol_key first.
     */
    @Override
    protected void names()
    {
        isKeyNames = (new String[] {
            "pol_key", "ugp_key"
        });  
    
    }

    @Override
    public void postInsertDU()
    {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
    			"tcPOG/postInsertDU"));
        updateUserPolicies();
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
    			"tcPOG/postInsertDU"));    	
    }

    /**
     * Reads pol_retrofit_policy for the linked policy and calls the access policy service only
     * when it equals "1". A null or any other value changes nothing. Exceptions are logged under
     * the policies logger and are not propagated to the insert or update hook.
     */
    private void updateUserPolicies() {
        try {
            PreparedStatementUtil stmt = new PreparedStatementUtil();
            String query = "select pol_retrofit_policy from pol where pol_key=?";
            stmt.setStatement(getDataBase(), query);
            stmt.setString(1, getString("pol_key"));
            stmt.execute();
            String retrofit = stmt.getDataSet().getString("pol_retrofit_policy");
            if (retrofit != null && retrofit.equals("1")) {
                AccessPolicyServiceInternal accessPolicyServiceInternal = Platform.getService(AccessPolicyServiceInternal.class);
                accessPolicyServiceInternal.setPolicyEvaluationRequiredForPolicyMembers(getString("pol_key"));
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcPOG/updateUserPolicies", e.getMessage()), e);
        }
    }   

    @Override
    public void postUpdateDU() {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
    			"tcPOG/postUpdateDU"));
        updateUserPolicies();
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
    			"tcPOG/postUpdateDU"));        
    	
    }
}
