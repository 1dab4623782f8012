/*
 * Declares the service contract for access policies: querying which resource objects and user
 * groups are assigned, unassigned or assignable for a policy, creating and updating policies,
 * attaching and detaching objects and groups, and managing per-object form data carried as
 * AccessPolicyResourceData. The @Service annotation names tcAccessPolicyOperationsBean as the
 * implementation with audit and cmt set to true, and the interface inherits
 * tcUtilityOperationsIntf. Policies, objects, groups, users and forms are addressed by long keys,
 * and most lookups return a tcResultSet. Many members carry @Deprecated; the group operations, the
 * unassigned and assignable object queries, evaluatePolicyEffect and getAccessPolicyByResourceName
 * do not.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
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

import com.selmedor.xl.ejb.beansimpl.tcAccessPolicyOperationsBean;
import com.selmedor.xl.vo.AccessPolicyResourceData;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

/**
 * Interface provides operations necessary for creation, modification and
 * deletion of access policies and their dependents like object and user group.
 */
@Service(implementation = tcAccessPolicyOperationsBean.class, audit = true, cmt = true)
public interface tcAccessPolicyOperationsIntf
    extends tcUtilityOperationsIntf
{
    /**
     * Action choice of REVOKE or DISABLE passed through the actionTypes arrays of the
     * createAccessPolicy overloads; the other overloads take boolean revokeFlags in that position
     * instead.
     */
    public enum PolicyNLAObjectActionType
    {
        REVOKE, DISABLE;
    }

    /**
     * Owner kinds, each carrying a string id equal to its constant name, which getOwnerType
     * matches against.
     */
    public enum PolicyOwnerType
    {
        USER("USER"),
        ROLE("ROLE");
        private String id;

        PolicyOwnerType(String id)
        {
            this.id = id;
        }

        public String getId()
        {
            return id;
        }
        
        /**
         * Scans values() in declaration order and returns the first constant whose id equals
         * displayName ignoring case; null input or no match gives null rather than an exception,
         * so callers must check the result. For example "role" and "Role" both give ROLE, while
         * "GROUP" gives null.
         */
        public static PolicyOwnerType getOwnerType(String displayName){
            if(displayName != null){
                for(PolicyOwnerType t : values()){
                    if(displayName.equalsIgnoreCase(t.getId()))return t;
                }
            }
            return null;
        }
    }

    /**
     * Queries for one policy take its key and declare tcPolicyNotFoundException, while the
     * assignable variants take no key and declare only tcAPIException.
     */
    public tcResultSet getUnassignedObjects(long policyKey)
        throws tcPolicyNotFoundException,
               tcAPIException;

    public tcResultSet getAssignableObjects()
        throws tcAPIException;

    @Deprecated
    public tcResultSet getAssignedObjects(long policyKey)
        throws tcPolicyNotFoundException,
               tcAPIException;

    public tcResultSet getUnassignedGroups(long policyKey)
        throws tcAPIException,
               tcPolicyNotFoundException;

    public tcResultSet getAssignableGroups()
        throws tcAPIException;

    public tcResultSet getAssignedGroups(long policyKey)
        throws tcAPIException,
               tcPolicyNotFoundException;

    /**
     * The createAccessPolicy overloads each return a long and differ in whether per-object actions
     * come as PolicyNLAObjectActionType values or revoke booleans, and in whether group keys and
     * resource data are passed; overloads with groupKeys add tcGroupNotFoundException and those
     * with resourceData add tcObjectNotAssignedException.
     */
    @Deprecated
    public long createAccessPolicy(Map attributes, long objectKeys[], PolicyNLAObjectActionType actionTypes[], long deniedObjectKeys[], long groupKeys[])
        throws tcObjectNotFoundException,
               tcGroupNotFoundException,
               tcInvalidAttributeException,
               tcAPIException;
    
    @Deprecated
    public long createAccessPolicy(Map attributes, long objectKeys[], boolean revokeFlags[], long deniedObjectKeys[], long groupKeys[])
        throws tcObjectNotFoundException,
               tcGroupNotFoundException,
               tcInvalidAttributeException,
               tcAPIException;

    @Deprecated
    public long createAccessPolicy(Map attributes, long objectKeys[], PolicyNLAObjectActionType actionTypes[], long deniedObjectKeys[], long groupKeys[], AccessPolicyResourceData resourceData[])
        throws tcObjectNotFoundException,
               tcGroupNotFoundException,
               tcInvalidAttributeException,
               tcObjectNotAssignedException,
               tcAPIException;

    @Deprecated
    public long createAccessPolicy(Map attributes, long objectKeys[], boolean revokeFlags[], long deniedObjectKeys[], long groupKeys[], AccessPolicyResourceData resourceData[])
        throws tcObjectNotFoundException,
               tcGroupNotFoundException,
               tcInvalidAttributeException,
               tcObjectNotAssignedException,
               tcAPIException;
    
    /**
     * Takes the policy to change as a tcResultSet rather than a key, together with an attribute
     * map, which is why tcInvalidAttributeException is declared alongside
     * tcPolicyNotFoundException.
     */
    @Deprecated
    public void updateAccessPolicy(tcResultSet policyResultSet, Map attributes)
        throws tcPolicyNotFoundException,
               tcInvalidAttributeException,
               tcAPIException;
    
    /**
     * Assign and unassign calls take an array of keys and declare tcBulkException in addition to
     * tcPolicyNotFoundException.
     */
    @Deprecated
    public void assignObjects(long policyKey, long objectKeys[], Map objectSettings)
        throws tcPolicyNotFoundException,
               tcBulkException,
               tcInvalidAttributeException,
               tcAPIException;

    public void assignGroups(long policyKey, long groupKeys[])
        throws tcPolicyNotFoundException,
               tcBulkException,
               tcAPIException;

    @Deprecated
    public void unAssignObjects(long policyKey, long objectKeys[])
        throws tcPolicyNotFoundException,
               tcAPIException,
               tcBulkException;

    public void unAssignGroups(long policyKey, long groupKeys[])
        throws tcPolicyNotFoundException,
               tcAPIException,
               tcBulkException;
    
    @Deprecated
    public tcResultSet findAccessPolicies(Map criteria)
        throws tcAPIException;

    /**
     * Form data is addressed by policy, object and form key together, and each such accessor
     * declares tcObjectNotAssignedException.
     */
    @Deprecated
    public AccessPolicyResourceData getDataSpecifiedForObject(long policyKey, long objectKey, long formKey)
        throws tcPolicyNotFoundException,
               tcAPIException,
               tcObjectNotAssignedException;

    @Deprecated
    public void setDataSpecifiedForObject(long policyKey, long objectKey, long formKey, AccessPolicyResourceData resourceData)
        throws tcPolicyNotFoundException,
               tcObjectNotAssignedException,
               tcAPIException;

    @Deprecated
    public tcResultSet getDataSpecifiedFor(long policyKey)
        throws tcPolicyNotFoundException,
               tcAPIException;
    
    /**
     * Takes a user key and a group key, returns a tcResultSet, and declares
     * tcAlreadyMemberException as well as tcUserNotFoundException.
     */
    public tcResultSet evaluatePolicyEffect (long userKey, long groupKey)
        throws tcUserNotFoundException,
               tcAPIException,
               tcAlreadyMemberException;

    @Deprecated
    public int getLowestPriority()
        throws tcAPIException;

    @Deprecated
    public AccessPolicyResourceData[] getDataSpecifiedForObjects(long policyKey) throws tcPolicyNotFoundException, tcAPIException;

    @Deprecated
    public void setDataSpecifiedForObjects(long policyKey, AccessPolicyResourceData resourceData[])
        throws tcPolicyNotFoundException,
               tcObjectNotAssignedException,
               tcAPIException;

    @Deprecated
    public void removeDataSpecifiedForObject(long policyKey, long objectKey, long formKey)
        throws tcPolicyNotFoundException,
               tcAPIException,
               tcObjectNotAssignedException;

    @Deprecated
    public void updateAllDataSpecifiedForObject(long policyKey, long objectKey, long formKey, AccessPolicyResourceData resourceData)
        throws tcPolicyNotFoundException,
               tcObjectNotAssignedException,
               tcAPIException;
    
    public tcResultSet getAccessPolicyByResourceName(String resourceName)
    	throws tcAPIException,
    		   tcObjectNotFoundException;
       
    /**
     * Takes boxed Long keys and two strings, so null compiles as an argument, and reports its
     * outcome as a boolean.
     */
    @Deprecated
    public boolean removeEntitlementFromPolicy(Long policyKey, Long entitlementKey, String entitlementType, String actionType)
    	throws tcPolicyNotFoundException,
    		   tcAPIException;
    
    /**
     * These two overloads omit groupKeys and so do not declare tcGroupNotFoundException.
     */
    @Deprecated
    public long createAccessPolicy(Map attributes, long objectKeys[], PolicyNLAObjectActionType actionTypes[], long deniedObjectKeys[])
    		throws tcObjectNotFoundException,
    		   tcInvalidAttributeException,
    		   tcAPIException;
    
    @Deprecated
    public long createAccessPolicy(Map attributes, long objectKeys[], PolicyNLAObjectActionType actionTypes[], long deniedObjectKeys[], AccessPolicyResourceData resourceData[])
    		throws tcObjectNotFoundException,
    		   tcInvalidAttributeException,
    		   tcObjectNotAssignedException,
    		   tcAPIException;
    
    /**
     * Takes one group key and an array of policy keys, the reverse shape of assignGroups, and
     * declares tcGroupNotFoundException where assignGroups declares tcBulkException.
     */
    public void assignGroupToPolicies(long group_key,long policy_key[])
    		throws tcPolicyNotFoundException,
    		   tcGroupNotFoundException,
    		   tcAPIException;
    
}
