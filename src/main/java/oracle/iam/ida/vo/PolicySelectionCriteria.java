package oracle.iam.ida.vo;

import java.util.List;
import java.util.Set;

import oracle.iam.certification.vo.BasicSelectionCriteria;
import oracle.iam.policyengine.vo.Policy;

/**
 * The selection criteria type used to hold the mapped policies and their
 * standard data.
 * 
 */
public class PolicySelectionCriteria extends BasicSelectionCriteria {

	private static final long serialVersionUID = 1946992878440282512L;

	/**
	 * Default constructor.
	 */
	public PolicySelectionCriteria() {
		// Passes the policy type constant to the base class, so every instance of this class is
		// typed as a policy selection criteria.
		super(SELECTION_CRITERIA_TYPE_POLICY);
	}

	/**
	 * Both fields start as null and are never defaulted here; callers must handle a null set or
	 * list when nothing was set.
	 */
	private Set<String> policyIds = null;
	private List<Policy> policyObjects = null;

	/**
	 * Sets the policy IDs in the selection criteria.
	 * 
	 * @param policyIds
	 *            The policy IDs.
	 */
	public void setPolicyIds(Set<String> policyIds) {

		// Stores the caller's set reference as given, so later changes to that set show through
		// this object.
		this.policyIds = policyIds;
	}

	/**
	 * Returns the policy IDs in the selection criteria.
	 * 
	 * @return The policy IDs.
	 */
	public Set<String> getPolicyIds() {

		return policyIds;
	}

	/**
	 * Returns the mapped policy objects in the selection criteria.
	 * 
	 * @return The mapped policy objects.
	 */
	public List<Policy> getPolicyObjects() {

		return policyObjects;
	}

	/**
	 * Sets the mapped policy objects in the selection criteria.
	 * 
	 * @param policyObjects
	 *            The mapped policy objects.
	 */
	public void setPolicyObjects(List<Policy> policyObjects) {

		this.policyObjects = policyObjects;
	}
}
