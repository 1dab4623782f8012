/*
 * Parses an obligation string into a name and a list of values, then uses that name to decide how
 * validate checks a requester against a target. Role, organization and user checks go to provider
 * plugins that a static block loads once. If that load fails, every constructor call throws.
 * validate keeps per-instance caches so that repeated checks skip provider calls. When a check
 * cannot be decided here, the instance is marked for conversion to an obligation, which callers
 * read through isConvertToObligation.
 */
package oracle.iam.platform.authz.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.regex.Pattern;

import oracle.iam.platform.authz.exception.InitializationErrorException;
import oracle.iam.platform.authz.spi.OrganizationManagerProvider;
import oracle.iam.platform.authz.spi.RoleManagerProvider;
import oracle.iam.platform.authz.spi.UserManagerProvider;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;

public class InternalObligation {

	private static final String EQUAL_CHAR = " = ";
	private static final String DOUBLE_COLON_CHARS = "::";
	private static final String COMMA_CHAR = ", ";

	private static final String IOB_TYPE_NOOP = "noop";
	private static final String IOB_TYPE_SAMEORG = "sameOrg";
	private static final String IOB_TYPE_ISMANAGER = "isManager";
	private static final String IOB_TYPE_UDC_HIERARCHY_AWARE = "UDCHA";
	private static final String IOB_TYPE_UDC = "UDC";
	private static final String IOB_TYPE_ODC_HIERARCHY_AWARE = "ODCHA";
	private static final String IOB_TYPE_ODC = "ODC";
	private static final String IOB_TYPE_RDC_HIERARCHY_AWARE = "RDCHA";
	private static final String IOB_TYPE_RDC = "RDC";
	private static final String IOB_TYPE_RDC_ROLE_OWNER_ACCESS = "RDCROA";

	private String name;
	private List<String> values;
        
	/**
	 * Only the RDCROA, sameOrg and isManager branches store results here, keyed by requester and
	 * target.
	 */
	private transient Map<String, Boolean> genericResultCache = new HashMap<String,Boolean>();
        /**
         * Holds the obligation values parsed as longs, built once on the first UDC or ODC check
         * and reused after that.
         */
        private transient List<Long> activeOrgKeysResultCache;
	/**
	 * Keyed by target only, because the requester plays no part in the organization membership
	 * check.
	 */
	private transient Map<String, Boolean> orgMembershipResultCache;
        /**
         * Maps each role value to the hierarchy keys the role manager last returned for it.
         */
        private transient Map<String, List<String>> roleHierarchyKeysResultCache;
	private boolean convertToObligation = false;
	private transient Map<String, Boolean> roleMembershipResultCache = null;
	private transient String requesterId = null;
	
	private static PluginRegistry pluginRegistry = null;
	private static RoleManagerProvider roleManager = null;
	private static OrganizationManagerProvider organizationManager = null;
	private static UserManagerProvider userManager = null;
	
	/**
	 * Set by the static block. The constructor checks it, so a failed plugin load makes every
	 * instance creation throw.
	 */
	private static boolean initializationError = false;
	
	static{
		// The plugin registry returns each provider by interface name, with an implementation
		// class name as the second argument. Any exception here is logged and leaves all three
		// providers unset.
		try{
			pluginRegistry = 
			PluginFramework.getPluginRegistry();
			roleManager = (RoleManagerProvider)
			pluginRegistry.getPluginInstance("oracle.iam.platform.authz.spi.RoleManagerProvider", "oracle.iam.identity.rolemgmt.impl.RoleManagerProviderImpl");
			organizationManager = (OrganizationManagerProvider)
			pluginRegistry.getPluginInstance("oracle.iam.platform.authz.spi.OrganizationManagerProvider", "oracle.iam.identity.orgmgmt.impl.OrganizationManagerProviderImpl");
			userManager = (UserManagerProvider)
			pluginRegistry.getPluginInstance("oracle.iam.platform.authz.spi.UserManagerProvider", "oracle.iam.identity.usermgmt.impl.UserManagerProviderImpl");
			initializationError = false;
		}catch(Exception e){
			__.LOGGER.log(Level.SEVERE, "IAM-1010000", e);
			initializationError = true;
		}
	}

	
	/**
	 * @param internalObligation e.g.
	 *            ObligationName=HROrg, assignee = "HR::Manager::"
	 * @throws InitializationErrorException
	 */
	public InternalObligation(String internalObligation, String actionId) throws InitializationErrorException{
		
		if(initializationError)
			throw new InitializationErrorException("Error occured while initializing the plugins.");

		// Worked trace for "ObligationName=HROrg, assignee = \"HR::Manager::\"". Splitting on ", "
		// gives x[1] = "assignee = \"HR::Manager::\"". Splitting that on " = " gives name
		// "assignee". Removing the first and last characters leaves HR::Manager::. Input without
		// ", " or " = " makes x[1] or y[1] throw ArrayIndexOutOfBoundsException.
		String[] x = Pattern.compile(COMMA_CHAR).split(internalObligation);
		String[] y = Pattern.compile(EQUAL_CHAR).split(x[1]);
		this.name = y[0];
		// StringTokenizer treats each ':' as a separate delimiter and drops empty tokens, so the
		// values become [HR, Manager].
		StringTokenizer st = new StringTokenizer(y[1].substring(1,
				y[1].length() - 1), DOUBLE_COLON_CHARS);
		this.values = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			this.values.add(st.nextToken());
		}

		// An obligation whose parsed name equals the action id starts out marked for conversion.
		if (this.name.equals(actionId)) {
			convertToObligation = true;
		}

	}

	public String getName() {
		return name;
	}

	public List<String> getValues() {
		return values;
	}

	/**
	 * Demonstrates the parse: by the trace above it logs the name "assignee" and the values [HR,
	 * Manager].
	 */
	public static void main(String[] strs) throws Exception {
		InternalObligation io = new InternalObligation(
				"ObligationName=OIMObligation, assignee = \"HR::Manager::\"", "CreateUser");
		__.LOGGER.log(Level.INFO, "IAM-1010001", io.getName());
		__.LOGGER.log(Level.INFO, "IAM-1010002", io.getValues());
	}
	
	private String buildGenericCacheKey(String requesterId, String targetId){
		// For example, requester "12" and target "34" give "12::34".
		return requesterId+"::"+targetId;
	}
	
	private String buildRoleMembershipCacheKey(String roleId, String requesterId){
		return roleId+"::"+requesterId;
	}

	public boolean validate(String requesterId, String targetId) {
		String cacheKey = buildGenericCacheKey(requesterId, targetId);
		Boolean result = null;
		
		// A cached answer is returned before the obligation type is looked at.
		result = genericResultCache.get(cacheKey);
		if(result!=null){
			__.LOGGER.log(Level.FINER, "IAM-1010030", new String[]{result.toString(),this.name,cacheKey});
			return result.booleanValue();
		}

		if (this.name.equals(IOB_TYPE_NOOP)) {
			return true;
		} else if ((targetId == null || targetId.equals(""))
				&& !this.name.equals(IOB_TYPE_RDC_ROLE_OWNER_ACCESS)) {
			setConvertToObligation(true);
			return true;
		} else if ((targetId != null && (!targetId.equals("")))
				&& this.name.equals(IOB_TYPE_RDC_ROLE_OWNER_ACCESS)) {
			if(roleManager.isUserOwnerOf(targetId, requesterId)){
				genericResultCache.put(cacheKey, true);
				return true;
			} else{
				genericResultCache.put(cacheKey, false);
				return false;
			}
		} else if (this.name.equals(IOB_TYPE_SAMEORG)) {
			// Both ids must parse as longs; a non-numeric id throws NumberFormatException, and
			// nothing is cached.
			if(organizationManager.isInSameOrganization(Long.parseLong(requesterId),Long.parseLong(targetId))){
				genericResultCache.put(cacheKey, true);
				return true;
			} else{
				genericResultCache.put(cacheKey, false);
				return false;
			}
		} else if (this.name.equals(IOB_TYPE_ISMANAGER)) {
			// The target is the user and the requester the candidate manager, and the check is
			// always hierarchy-aware.
			if(userManager.isUserManagerOf(Long.parseLong(targetId), Long.parseLong(requesterId),true)){
				genericResultCache.put(cacheKey, true);
				return true;
			} else{
				genericResultCache.put(cacheKey, false);
				return false;
			}
		} else if (this.name.equals(IOB_TYPE_UDC)
				|| this.name.equals(IOB_TYPE_ODC)
				|| this.name.equals(IOB_TYPE_UDC_HIERARCHY_AWARE)
				|| this.name.equals(IOB_TYPE_ODC_HIERARCHY_AWARE)) {
                    if(orgMembershipResultCache!=null){
                        Boolean orgMembershipResult = orgMembershipResultCache.get(targetId);
                        if(orgMembershipResult!=null){
                            // A cached membership result for this target is returned whatever the
                            // requester is.
                            return orgMembershipResult;
                        }
                    } else {
                        orgMembershipResultCache = new HashMap<String, Boolean>();
                    }
                    
                    boolean hierarchyAware = this.name.equals(IOB_TYPE_UDC_HIERARCHY_AWARE)
                                            || this.name.equals(IOB_TYPE_ODC_HIERARCHY_AWARE); 
                    
                    if(activeOrgKeysResultCache==null){
                        activeOrgKeysResultCache = new ArrayList<Long>();
                        // Every value must parse as a long, or NumberFormatException is thrown on
                        // the first organization check.
                        for(String val : this.values){
                            Long orgKey = Long.parseLong(val);
                            activeOrgKeysResultCache.add(orgKey);
                        }
                    }
                    
                    // When there are no values, the provider is not called and the result is a
                    // cached false.
                    if(!activeOrgKeysResultCache.isEmpty()
                           && organizationManager.isUserMemberof(Long.parseLong(targetId), activeOrgKeysResultCache, hierarchyAware)){
                        orgMembershipResultCache.put(targetId, true);
                        return true;
                    }
                    
                    orgMembershipResultCache.put(targetId, false);    
                    return false;
                        
		} else if (this.name.equals(IOB_TYPE_RDC)) {
			// A plain exact match against the values, with no provider call and no caching.
			return this.values.contains(targetId);
		} else if (this.name.equals(IOB_TYPE_RDC_HIERARCHY_AWARE)) {
                    if(roleHierarchyKeysResultCache!=null)
                    {
                        // Looks only at lists cached by earlier calls; a miss falls through to the
                        // loop below, which queries the provider again.
                        for(String roleId : this.values){
                            List<String> roleHierarchyKeys = roleHierarchyKeysResultCache.get(roleId);
                            if(roleHierarchyKeys!=null && roleHierarchyKeys.contains(targetId))
                                return true;
                        }
                    }
                    else
                    {
                        roleHierarchyKeysResultCache = new HashMap<String, List<String>>();
                    }
                    for(String roleId : this.values){
                        // Each fetched list replaces the cached one and is searched at once. A
                        // null list would throw NullPointerException at contains.
                        List<String> roleHierarchyKeys = roleManager.getHierarchyRoleKeys(roleId);
                        roleHierarchyKeysResultCache.put(roleId, roleHierarchyKeys);
                        if(roleHierarchyKeys.contains(targetId)){
                            return true;
                        }
                    }
                    return false;
		} else {
			// Names that match no known type, such as "assignee" in the example above, are allowed
			// and marked for conversion to an obligation.
			setConvertToObligation(true);
			return true;
		}
	}

	public boolean isConvertToObligation() {
		return convertToObligation;
	}

	public void setConvertToObligation(boolean b) {
		this.convertToObligation = b;
	}
	
        @Override
        public String toString(){
            String ret = "";
            
            ret += "InternalObligation: ";
            ret += "name: "+this.name+", "; 
            ret += "values: "+this.values+", ";
            ret += "convertToObligation: "+this.convertToObligation;
            
            return ret;
        }
}
