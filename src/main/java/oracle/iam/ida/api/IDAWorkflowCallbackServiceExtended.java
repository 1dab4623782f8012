/*
 * Declares eight workflow callbacks for a policy violation (assign, claim, complete, escalate,
 * expire, proxy, release and route), each taking the violation id first and a context string last.
 * Every method declares a plain checked Exception, so callers must catch or propagate any failure.
 */
package oracle.iam.ida.api;

public interface IDAWorkflowCallbackServiceExtended {

	/**
	 * Assign and proxy are the only callbacks that also take a managed-object instance key, placed
	 * just before the context argument.
	 */
	public void assignPolicyViolationCallbackx(String violationId, String action, String comment, String managedObjectInstanceKey, String context) throws Exception;

	public void claimPolicyViolationCallbackx(String violationId, String action, String actionComment, String context) throws Exception;

	public void completePolicyViolationCallbackx(String violationId, String actionComments, String context) throws Exception;

	public void escalatePolicyViolationCallbackx(String violationId, String action, String actionComment, String context) throws Exception;

	public void expirePolicyViolationCallbackx(String violationId, String action, String context) throws Exception;

	public void proxyPolicyViolationCallbackx(String violationId, String action, String actionComment, String managedObjectInstanceKey, String context) throws Exception;

	public void releasePolicyViolationCallbackx(String violationId, String action, String actionComment, String context) throws Exception;

	public void routePolicyViolationCallbackx(String violationId, String action, String actionComment, String context) throws Exception;
}
