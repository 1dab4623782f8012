/*
 * Gives a script access to the users involved in an operation: the beneficiary, the requester and
 * each one's manager. It also carries the provisioning mechanism, operation type and beneficiary
 * password. On first get, users are fetched through UserManager and cached in fields, and setters
 * can preload or replace them. The manager getters only look at fields that are already filled, so
 * getBeneficiary or getRequester (or a setter) must run first. A lookup failure is logged and
 * leaves the value null.
 */
package oracle.iam.application.vo;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

public class GroovyHelper {
	private String beneficiaryUserKey;
	private User beneficiary;
	private User requester;
	private User beneficiaryManager;
	private User requesterManager;
	private String provisionMechanism;
	private String operationType;
	private String beneficiaryPassword;

	/**
	 * Resolved once per instance when it is built, so creating a helper needs Platform's service
	 * lookup to be available.
	 */
	private UserManager userMgr = Platform.getService(UserManager.class);
	public static Logger logger = Logger.getLogger(GroovyHelper.class.getName());

	public enum OperationType {
		CREATE, MODIFY, DELETE, REVOKE
	}

	/**
	 * The context type is read at construction, so the mechanism reflects the thread's context
	 * when the helper is built, not when it is read; with no context it is the empty string.
	 */
	public GroovyHelper() {
		if (ContextManager.getContextType() != null) {
			provisionMechanism = ContextManager.getContextType().toString();
		} else {
			provisionMechanism = "";
		}
	}

	public String getBeneficiaryUserKey() {
		return beneficiaryUserKey;
	}

	public void setBeneficiaryUserKey(String beneficiaryUserKey) {
		this.beneficiaryUserKey = beneficiaryUserKey;
	}

	public User getBeneficiary() {
		// With no key set, this returns whatever setBeneficiary stored, which may be null. Once a
		// user is cached, a later key change does not refetch it.
		if (beneficiary == null && beneficiaryUserKey != null) {
			try {
				beneficiary = userMgr.getDetails(beneficiaryUserKey, null, false);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "GroovyHelper : Exception in getting Beneficiary Info", e);
			}
		}
		return beneficiary;
	}

	public String getBeneficiaryPassword() {
		return beneficiaryPassword;
	}

	public void setBeneficiaryPassword(String password) {
		this.beneficiaryPassword = password;
	}

	public void setBeneficiary(User beneficiary) {
		this.beneficiary = beneficiary;
	}

	public User getRequester() {
		try {
			// Uses the logged-in user's id from ContextManager; if the fetch fails, requester
			// stays null and the next call tries again.
			if (requester == null) {
				requester = userMgr.getDetails(ContextManager.getLoggedInUserId(), null, false);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "GroovyHelper : Exception in getting Requester Info", e);

		}
		return requester;
	}

	public void setRequester(User requester) {
		this.requester = requester;
	}

	public User getBeneficiaryManager() {
		// Checks the field, not getBeneficiary(), so a beneficiary known only by key is not loaded
		// here: after setBeneficiaryUserKey("42") alone, this returns null.
		if (beneficiaryManager == null && beneficiary != null) {
			try {
				beneficiaryManager = userMgr.getDetails(beneficiary.getManagerKey(), null, false);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "GroovyHelper : Exception in getting BeneficiaryManager Info", e);
			}
		}
		return beneficiaryManager;
	}

	public void setBeneficiaryManager(User beneficiaryManager) {
		this.beneficiaryManager = beneficiaryManager;
	}

	public User getRequesterManager() {
		// Same rule: needs the requester already cached by getRequester or setRequester.
		if (requesterManager == null && requester != null) {
			try {
				requesterManager = userMgr.getDetails(requester.getManagerKey(), null, false);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "GroovyHelper : Exception in getting RequesterManager Info", e);
			}
		}
		return requesterManager;
	}

	public void setRequesterManager(User requesterManager) {
		this.requesterManager = requesterManager;
	}

	public String getProvisionMechanism() {
		return provisionMechanism;
	}

	public void setProvisionMechanism(String provisionMechanism) {
		this.provisionMechanism = provisionMechanism;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
}
