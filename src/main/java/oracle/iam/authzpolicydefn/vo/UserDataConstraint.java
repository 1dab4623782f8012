package oracle.iam.authzpolicydefn.vo;

import java.util.ArrayList;

import oracle.iam.identity.vo.Identity;

/**
 * A value object encapsulating values required for creating
 * data constraints that are based on user organizations.
 * 
 *
 */
public class UserDataConstraint extends DataConstraint {
		
	/**
	 * A boolean value that is set to true if the user data 
	 * constraint represents a user organizational hierarchy 
	 * expression, or to false if the user data constraint 
	 * represents a simple user organizationinal expression.
 	 */
	private boolean hierarchyAware = false;
	/**
	 * A boolean value that is set to true if organizations
	 * added to the data constraint will be considered during 
	 * the evalution of the data constraint, or to false 
	 * otherwise.
	 */
	private boolean memberAlso = false;
	
	/**
	 * An ArrayList of zero or more diferent organizations to be
	 * added to the data constraint. When the memberAlso property
	 * is set to true, this list of organizations are included 
	 * during the evalution of the data constraint. The conjunction
	 * of the organizations in this list are evaluated at each level 
	 * of an organization hierarchy (if the Hierarchy Aware 
	 * setting is enabled). The organization in this ArrayList 
	 * must be identified setting the key attribute on an object 
	 * of the Identity class.
	 */
	private ArrayList<Identity> organizations;

	@Override
	public String toConstraint() {
		return null;
	}

	/**
	 * A boolean value that indicates whether the data 
	 * constraint represents a user organizational hierarchy 
	 * expression, or a simple user organizational expression.
	 * 
	 * @return true if the data constraint represents a 
	 * role hierarchy expression, false otherwise.
	 */
	public boolean isHierarchyAware() {
		return hierarchyAware;
	}

	/**
	 * Set a boolean value indicating whether the data 
	 * constraint represents a user organization hierarchy 
	 * expression. Set to true if the data constraint represents 
	 * a user organization hierarchy expression, or false 
	 * if the data constraint represents a simple user organization 
	 * expression.
	 * 
	 * @param hierarchyAware true if the data constraint 
	 * represents a role hierarchy expression, false 
	 * otherwise.
	 * 
	 */
	public void setHierarchyAware(boolean hierarchyAware) {
		// This is a plain flag. Unlike memberAlso, it does not change what getOrganizations
		// returns.
		this.hierarchyAware = hierarchyAware;
	}

	/**
	 * A boolean value that indicates whether the organizations 
	 * added to a data constraint should be considered during 
	 * the evalution of the data constraint. 
	 * 
	 * @return true if the organizations added to a data constraint 
	 * will be considered during the evalution of the data constraint, 
	 * false otherwise.
	 */
	public boolean isMemberAlso() {
		return memberAlso;
	}

	/**
	 * Set a boolean value indicating whether the organizations 
	 * added to a data constraint will be considered during the 
	 * evalution of the data constraint. Set to true if the organizations 
	 * will be considered during the evaluation of the data constraint,
	 * or to false otherwise.
	 * 
	 * @param memberAlso true if the organizations added to a data 
	 * constraint should be considered during the evalution of the
	 * data constraint, false otherwise.
	 */
	public void setMemberAlso(boolean memberAlso) {
		// Setting false does not clear the stored organizations. getOrganizations returns them
		// again once this is set back to true.
		this.memberAlso = memberAlso;
	}

	/**
	 * A list of zero or more organizations to be 
	 * considered during the evalution of the data constraint 
	 * when the memberAlso property is set to true. In other 
	 * cases, this method returns null.
	 * 
	 * @return a list of zero or more organizations to be 
	 * added to the data constraint.
	 */
	public ArrayList<Identity> getOrganizations() {
		// This returns null whenever memberAlso is false, even if organizations were set. It also
		// returns null when memberAlso is true but no list was set, so callers must handle null in
		// both cases.
		return (memberAlso)?organizations:null;
	}

	/**
	 * Set a list of organizations on this 
	 * UserDataConstraint instance. These organizations  
	 * will be used during the evaluation 
	 * of the data constraint to determine whether access 
	 * to a protected resource should be granted or denied, 
	 * but only if the MemberAlso property is set to true. 
	 * An organization is identified by setting the key attribute 
	 * on an object of the Identity class.
	 * 
	 * @param organizations a list of organizations
	 */
	public void setOrganizations(ArrayList<Identity> organizations) {
		// The caller's list reference is stored, not a copy, so later changes made by the caller
		// show through getOrganizations. Null is accepted.
		this.organizations = organizations;
	}

}
