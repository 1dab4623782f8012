package oracle.iam.authzpolicydefn.vo;

import java.util.ArrayList;

import oracle.iam.identity.vo.Identity;

/**
 * An instance of the RoleDataConstraint class is a value object
 * encapsulating values required for creating data constraints 
 * that are based on role.
 *
 */
public class RoleDataConstraint extends DataConstraint {
	
	/**
	 * An ArrayList of zero or more roles to be 
	 * added to the data constraint. The roles
	 * in this ArrayList will be considered during 
	 * the evalution of the data constraint only if
	 * the memberAlso property is set to true. 
	 * A role is identified by the setting the key 
	 * attribute on an object of the Identity class.
	 */
	private ArrayList<Identity> roles;
	
	
	/**
	 * A boolean value that is set to true if the data 
	 * constraint represents a role hierarchy expression, 
	 * or to false if the data constraint represents 
	 * a simple role expression.
 	 */
	private boolean hierarchyAware = false;
	
	/**
	 * A boolean value that is set to true if roles added
	 * to the data constraint are considered during 
	 * the evalution of the data constraint, or to false 
	 * otherwise.
	 */
	private boolean memberAlso = false;
	
	/**
	 * True if the data constraint should include 
	 * the role owner identity.
	 */
	private boolean allowRoleOwnerAccess = false;
	
	/**
	 * Create a string representation of the object that 
	 * can be used for a constraint in an authorization policy
	 * 
	 * @return a string representaion of the object
	 **/
	@Override
	public String toConstraint() {
		return null;
	}

	/**
	 * Set an ArrayList of roles on this 
	 * RoleDataConstraint instance. The roles  
	 * in this ArrayList will be used during the evaluation 
	 * of the data constraint to determine  whether access 
	 * to a protected resource should be granted or denied, 
	 * but only if the MemberAlso property is set to true. 
	 * A role is identified by setting the key attribute 
	 * on an object of the Identity class.
	 * 
	 * @param roles an ArrayList of roles
	 */
	public void setRoles(ArrayList<Identity> roles) {
		// The caller's list is stored, not copied, so later changes the caller makes to it show
		// through getRoles. Null is accepted.
		this.roles = roles;
	}
	
	
	/**
	 * An ArrayList of zero or more roles to be considered
	 * during the evalution of the data constraint when 
	 * the memberAlso property is set to true. In other  
	 * cases, this method returns null.
	 * 
	 * @return an ArrayList of zero or more roles to be 
	 * added to the data constraint.
	 */
	public ArrayList<Identity> getRoles(){
		// The stored list is hidden unless memberAlso is true. With memberAlso false this returns
		// null even when roles were set, and setting memberAlso true later exposes the same list
		// again. It can also return null while memberAlso is true if no list was ever set.
		return (memberAlso)?roles:null;
	}

    /**
	 * Set a boolean value indicating whether the data 
	 * constraint represents a role hierarchy expression.
	 * Set to true if the data constraint represents 
	 * a role hierarchy expression, or false if the data 
	 * constraint represents a simple role expression.
	 * 
	 * @param hierarchyAware true if the data constraint 
	 * represents a role hierarchy expression, false 
	 * otherwise.
	 * 
	 */
	public void setHierarchyAware(boolean hierarchyAware){
		// This is a plain flag. Unlike memberAlso, it does not change what getRoles returns, and
		// no combination of the two flags is checked here.
		this.hierarchyAware = hierarchyAware;
	}

	/**
	 * A boolean value that indicates whether the data 
	 * constraint represents a role hierarchy expression, 
	 * or a simple role expression.
	 * 
	 * @return true if the data constraint represents a 
	 * role hierarchy expression, false otherwise.
	 */
	public boolean isHierarchyAware(){
		return hierarchyAware;
	}

	/**
	 * Set a boolean value indicating whether the roles 
	 * added to a data constraint should be considered 
	 * during the evalution of the data constraint. Set 
	 * to true if the roles should be used during the 
	 * evaluation of the data constraint, or to false 
	 * otherwise.
	 * 
	 * @param memberAlso true if the roles added to a data 
	 * constraint should be considered during the evalution
	 * of the data constraint, false otherwise.
	 */
	public void setMemberAlso(boolean memberAlso){
		// This changes only what getRoles exposes. The stored list is kept either way, so
		// switching back to true restores it.
		this.memberAlso = memberAlso;
	}

	/**
	 * A boolean value that indicates whether the roles 
	 * added to a data constraint should be considered 
	 * during the evalution of the data constraint. 
	 * 
	 * @return true if the roles added to a data constraint 
	 * should be considered during the evalution of the data 
	 * constraint, false otherwise.
	 */
	public boolean isMemberAlso(){
		return memberAlso;
	}
	
	
	/**
	 * Set a boolean value specifying whether the data constraint
	 * should include the role owner.
	 * 
	 * @param allowRoleOwnerAccess true if the data constraint 
	 * should include the role owner, false otherwise
	 */
	public void setAllowRoleOwnerAccess(boolean allowRoleOwnerAccess){
		// Defaults to false. No other method of this class reads it.
		this.allowRoleOwnerAccess = allowRoleOwnerAccess;
	}

	/**
	 * A boolean value that indicates whether the data constraint
	 * should include the role owner.
	 * 
	 * @return true if the data constraint should include the role 
	 * owner, false otherwise
	 */
	public boolean isAllowRoleOwnerAccess(){
		return allowRoleOwnerAccess;
	}
}
