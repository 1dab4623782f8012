/*
 * Holds one custom access reviewer mapping as a plain bean. It records what the mapping applies
 * to, an access-type code, the reviewer login and the map it belongs to, plus numeric ids kept
 * next to the logins. Every member is an unchecked getter or setter, so callers must keep the
 * filled-in fields consistent with accessType themselves.
 */
package oracle.iam.certification.vo;

/**
 * Wrapper class for a single custom access reviewer mapping. This should have the criteria on which the mapping should be
 * applied (ex. role, resource, account) and the reviewer (user or static/dynamic group)
 */
public class CustomAccessReviewerInfo
{
    /**
     * Default value of mapName, so a mapping created without calling setMapName belongs to this
     * map.
     */
    public static final String GLOBAL_MAP_NAME = "<GLOBAL>";

    /**
     * Codes for accessType. A new instance holds 0, which matches none of them, until
     * setAccessType is called.
     */
    public static final int ACCESS_TYPE_USER = 1;
    public static final int ACCESS_TYPE_ROLE = 2;
    public static final int ACCESS_TYPE_ACCOUNT = 3;
    public static final int ACCESS_TYPE_ENTITLEMENT = 4;
    public static final int ACCESS_TYPE_DEFAULT_REVIEWER = 5;
    public static final int ACCESS_TYPE_ALTERNATE_REVIEWER = 6;

    public static final String DEFAULT_REVIEWER_USER_MANAGER = "<USER_MANAGER>";
    public static final String DEFAULT_REVIEWER_ORG_MANAGER = "<ORGANIZATION_MANAGER>";

    /**
     * Like the other angle-bracketed constants, this is only a marker string; this class stores
     * logins exactly as given and never compares them with these markers.
     */
    public static final String USER_FILTER_ANY_USER = "<ANY>";
    
	private String reviewerLogin;
	private String userLogin;
	private String roleName;
	private String appInstanceName;
	private String accountName;
	private String entitlementName;
	private int accessType;
	private String resourceType;
	private String mapName = GLOBAL_MAP_NAME;

	// Constructed
	private Long reviewerId;
	private Long userId;


	/**
	 * Neither id is derived here from the matching login; both stay null until a caller sets them.
	 */
	public void setReviewerId(Long tmpId)
	{
		this.reviewerId = tmpId;
	}

	public Long getReviewerId()
	{
		return(reviewerId);
	}

	public void setUserId(Long tmpId)
	{
		this.userId = tmpId;
	}

	public Long getUserId()
	{
		return(userId);
	}

	public void setReviewerLogin(String tmpStr)
	{
		this.reviewerLogin = tmpStr;
	}

	public String getReviewerLogin()
	{
		return(reviewerLogin);
	}

	public void setUserLogin(String tmpStr)
	{
		this.userLogin = tmpStr;
	}

	public String getUserLogin()
	{
		return(userLogin);
	}

	public void setRoleName(String tmpStr)
	{
		this.roleName = tmpStr;
	}

	public String getRoleName()
	{
		return(roleName);
	}

	public void setAppInstanceName(String tmpStr)
	{
		this.appInstanceName = tmpStr;
	}

	public String getAppInstanceName()
	{
		return(appInstanceName);
	}

	public void setAccountName(String tmpStr)
	{
		this.accountName = tmpStr;
	}

	public String getAccountName()
	{
		return(accountName);
	}

	public void setEntitlementName(String tmpStr)
	{
		this.entitlementName = tmpStr;
	}

	public String getEntitlementName()
	{
		return(entitlementName);
	}

	public void setAccessType(int tmpInt)
	{
		this.accessType = tmpInt;
	}

	public int getAccessType()
	{
		return(accessType);
	}

	public void setResourceType(String tmpStr)
	{
		this.resourceType = tmpStr;
	}

	public String getResourceType()
	{
		return(resourceType);
	}

	public void setMapName(String tmpStr)
	{
		this.mapName = tmpStr;
	}

	public String getMapName()
	{
		return(mapName);
	}

}
