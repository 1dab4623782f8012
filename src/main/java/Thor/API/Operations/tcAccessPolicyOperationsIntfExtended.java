/*
 * Mirrors the access policy operations as a session-parameterized contract: every method of
 * tcAccessPolicyOperationsIntf has a counterpart here named with an x suffix, with the same
 * parameters and exceptions plus a trailing String SESSION_VAR_NAME. It does not extend that
 * interface, but reuses its PolicyNLAObjectActionType enum in the createAccessPolicyx signatures.
 * It also adds closex, getNamex, setCountryx, setLanguagex and setVariantx, which take at most one
 * value besides the session name. None of its members carry @Deprecated, including counterparts of
 * deprecated originals. tcAccessPolicyOperationsIntfRemote exposes this set remotely.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAlreadyMemberException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcObjectNotAssignedException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcPolicyNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.vo.AccessPolicyResourceData;

import java.util.Map;

/**
 * SESSION_VAR_NAME is the last parameter of every method, so a caller must supply it on each call;
 * the interface holds no fields to keep it between calls.
 */
public interface tcAccessPolicyOperationsIntfExtended {
			
	
	/**
	 * Takes one group key and many policy keys, the reverse of assignGroupsx, and declares
	 * tcGroupNotFoundException instead of tcBulkException.
	 */
	public void assignGroupToPoliciesx(long group_key,long policy_key[],String SESSION_VAR_NAME)
    		throws tcPolicyNotFoundException,
    		   tcGroupNotFoundException,
    		   tcAPIException;

	
	/**
	 * Like the other array-taking assign and unassign methods, declares tcBulkException.
	 */
	public void assignGroupsx(long policyKey, long groupKeys[],String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcBulkException,
	               tcAPIException;
	
	/**
	 * Takes an objectSettings map alongside the object keys and so also declares
	 * tcInvalidAttributeException.
	 */
	public void assignObjectsx(long policyKey, long objectKeys[], Map objectSettings,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcBulkException,
	               tcInvalidAttributeException,
	               tcAPIException;
	
	/**
	 * Takes nothing but the session name and declares no checked exception, so callers need no try
	 * block around it.
	 */
	public void closex(String SESSION_VAR_NAME);
	
	/**
	 * The six createAccessPolicyx overloads each return a long and vary in action types versus
	 * revokeFlags and in optional groupKeys and resourceData; this one takes neither of the
	 * optional arrays.
	 */
	public long createAccessPolicyx(Map attributes, long objectKeys[], tcAccessPolicyOperationsIntf.PolicyNLAObjectActionType actionTypes[], long deniedObjectKeys[], String SESSION_VAR_NAME)
	        throws tcObjectNotFoundException,
	               tcInvalidAttributeException,               
	               tcAPIException;
	
	/**
	 * Omits groupKeys but carries resourceData, so it adds tcObjectNotAssignedException without
	 * tcGroupNotFoundException.
	 */
	public long createAccessPolicyx(Map attributes, long objectKeys[], tcAccessPolicyOperationsIntf.PolicyNLAObjectActionType actionTypes[], long deniedObjectKeys[], AccessPolicyResourceData resourceData[], String SESSION_VAR_NAME)
	        throws tcObjectNotFoundException,
	               tcInvalidAttributeException,
	               tcObjectNotAssignedException,
	               tcAPIException;
	
	public long createAccessPolicyx(Map attributes, long objectKeys[], tcAccessPolicyOperationsIntf.PolicyNLAObjectActionType actionTypes[], long deniedObjectKeys[], long groupKeys[],String SESSION_VAR_NAME)
	        throws tcObjectNotFoundException,
	               tcGroupNotFoundException,
	               tcInvalidAttributeException,
	               tcAPIException;
	
	/**
	 * Uses boolean revokeFlags in place of PolicyNLAObjectActionType values, otherwise matching
	 * the overload above.
	 */
	public long createAccessPolicyx(Map attributes, long objectKeys[], boolean revokeFlags[], long deniedObjectKeys[], long groupKeys[],String SESSION_VAR_NAME)
	        throws tcObjectNotFoundException,
	               tcGroupNotFoundException,
	               tcInvalidAttributeException,
	               tcAPIException;
	
	public long createAccessPolicyx(Map attributes, long objectKeys[], tcAccessPolicyOperationsIntf.PolicyNLAObjectActionType actionTypes[], long deniedObjectKeys[], long groupKeys[], AccessPolicyResourceData resourceData[],String SESSION_VAR_NAME)
	        throws tcObjectNotFoundException,
	               tcGroupNotFoundException,
	               tcInvalidAttributeException,
	               tcObjectNotAssignedException,
	               tcAPIException;
	
	public long createAccessPolicyx(Map attributes, long objectKeys[], boolean revokeFlags[], long deniedObjectKeys[], long groupKeys[], AccessPolicyResourceData resourceData[],String SESSION_VAR_NAME)
	        throws tcObjectNotFoundException,
	               tcGroupNotFoundException,
	               tcInvalidAttributeException,
	               tcObjectNotAssignedException,
	               tcAPIException;
	
	/**
	 * Takes user and group keys and declares tcAlreadyMemberException as well as
	 * tcUserNotFoundException.
	 */
	public tcResultSet evaluatePolicyEffectx(long userKey, long groupKey,String SESSION_VAR_NAME)
	        throws tcUserNotFoundException,
	               tcAPIException,
	               tcAlreadyMemberException;
	
	/**
	 * Selects policies from a criteria map and, unlike the policy-key queries, declares only
	 * tcAPIException.
	 */
	public tcResultSet findAccessPoliciesx(Map criteria,String SESSION_VAR_NAME)
	        throws tcAPIException;
	
	public tcResultSet getAccessPolicyByResourceNamex(String resourceName,String SESSION_VAR_NAME)
	    	throws tcAPIException,
	    		   tcObjectNotFoundException;
	
	public tcResultSet getAssignableGroupsx(String SESSION_VAR_NAME)
	        throws tcAPIException;
	
	public tcResultSet getAssignableObjectsx(String SESSION_VAR_NAME)
	        throws tcAPIException;
	
	public tcResultSet getAssignedGroupsx(long policyKey,String SESSION_VAR_NAME)
	        throws tcAPIException,
	               tcPolicyNotFoundException;
	
	public tcResultSet getAssignedObjectsx(long policyKey,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcAPIException;
	
	public tcResultSet getDataSpecifiedForx(long policyKey,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcAPIException;
	
	public AccessPolicyResourceData getDataSpecifiedForObjectx(long policyKey, long objectKey, long formKey,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcAPIException,
	               tcObjectNotAssignedException;
	
	public AccessPolicyResourceData[] getDataSpecifiedForObjectsx(long policyKey,String SESSION_VAR_NAME)
			throws tcPolicyNotFoundException, tcAPIException;
	
	public int getLowestPriorityx(String SESSION_VAR_NAME)
	        throws tcAPIException;
	
	/**
	 * Returns a String from only the session name and, unlike the setters below, declares
	 * tcAPIException.
	 */
	public String getNamex(String SESSION_VAR_NAME)
	        throws tcAPIException;
	
	public tcResultSet getUnassignedGroupsx(long policyKey,String SESSION_VAR_NAME)
	        throws tcAPIException,
	               tcPolicyNotFoundException;
	
	public tcResultSet getUnassignedObjectsx(long policyKey,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcAPIException;
	
	public void removeDataSpecifiedForObjectx(long policyKey, long objectKey, long formKey,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcAPIException,
	               tcObjectNotAssignedException;
	
	/**
	 * Keys are boxed Long, so null compiles as an argument; the boolean result reports the
	 * outcome.
	 */
	public boolean removeEntitlementFromPolicyx(Long policyKey, Long entitlementKey, String entitlementType, String actionType,String SESSION_VAR_NAME)
	    	throws tcPolicyNotFoundException,
	    		   tcAPIException;
	
	/**
	 * setCountryx, setLanguagex and setVariantx each take one String value before the session name
	 * and declare no checked exceptions.
	 */
	public void setCountryx(String language, String SESSION_VAR_NAME);
	
	public void setDataSpecifiedForObjectx(long policyKey, long objectKey, long formKey, AccessPolicyResourceData resourceData,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcObjectNotAssignedException,
	               tcAPIException;
	
	public void setDataSpecifiedForObjectsx(long policyKey, AccessPolicyResourceData resourceData[],String SESSION_VAR_NAME)
		        throws tcPolicyNotFoundException,
		               tcObjectNotAssignedException,
		               tcAPIException;
	
	public void setLanguagex(String language, String SESSION_VAR_NAME);
	
	
	public void setVariantx(String vt, String SESSION_VAR_NAME);
			
	
	
	public void unAssignGroupsx(long policyKey, long groupKeys[],String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcAPIException,
	               tcBulkException;
	
	public void unAssignObjectsx(long policyKey, long objectKeys[],String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcAPIException,
	               tcBulkException;
	
	/**
	 * Identifies the policy by a tcResultSet rather than a key and takes the attributes map
	 * alongside it.
	 */
	public void updateAccessPolicyx(tcResultSet policyResultSet, Map attributes,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcInvalidAttributeException,
	               tcAPIException;
	
	/**
	 * Shares its parameter list with setDataSpecifiedForObjectx; only the method name tells the
	 * two apart.
	 */
	public void updateAllDataSpecifiedForObjectx(long policyKey, long objectKey, long formKey, AccessPolicyResourceData resourceData,String SESSION_VAR_NAME)
	        throws tcPolicyNotFoundException,
	               tcObjectNotAssignedException,
	               tcAPIException;
	

}
