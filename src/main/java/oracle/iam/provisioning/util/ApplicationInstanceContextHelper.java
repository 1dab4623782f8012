/*
 * Decides whether a subject may view an application instance, role or user within the access
 * policy it is currently working in, and returns either ACCESSPOLICY_CONTEXT_VIEWER or NO_ACCESS.
 * getAppInstanceContextAppRole checks its inputs and requires the thread's ContextManager context
 * to be ACCESSPOLICY with a positive numeric key. It then checks view/search permission on that
 * policy from the enclosing context and queries the database to see whether the entity is tied to
 * the policy. Each private helper runs one count query, and entityIdToLong turns string keys into
 * longs, with -1 marking a missing or unparseable key.
 */
package oracle.iam.provisioning.util;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.util.logging.Level;

import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.context.ContextManager.ContextTypes;

public class ApplicationInstanceContextHelper {

	private static final String CLASSNAME = ApplicationInstanceContextHelper.class.getName();

	/**
	 * Returns ACCESSPOLICY_CONTEXT_VIEWER only when every check passes and the entity matches the
	 * policy. Each early failure logs a warning and returns NO_ACCESS, while any exception thrown
	 * along the way is logged and rethrown as AccessDeniedException.
	 */
	public PolicyConstants.OperationContextAppRoles getAppInstanceContextAppRole(
			final String subjectId,
			final PolicyConstants.Resources entityType,
			final String entityId) {

		final String METHODNAME = "getAppInstanceContextAppRole";
		Log.LOGGER.entering(CLASSNAME, "getAppInstanceContextAppRole");


		PolicyConstants.OperationContextAppRoles result = PolicyConstants.OperationContextAppRoles.NO_ACCESS;

		try {

			// A null, empty or non-numeric subjectId becomes -1 and is rejected just below; for
			// example "abc" gives -1, while "0" passes this check.
			Long subjectEntityId = entityIdToLong(subjectId);

			if (subjectEntityId < 0) {
				Log.LOGGER.logp(Level.WARNING, CLASSNAME, "getAppInstanceContextAppRole",
						"IAM-40611011" );
				return PolicyConstants.OperationContextAppRoles.NO_ACCESS;
			}

			if ( null == entityType ) {
				Log.LOGGER.logp(Level.WARNING, CLASSNAME, "getAppInstanceContextAppRole",
						"IAM-40611012" );
				return PolicyConstants.OperationContextAppRoles.NO_ACCESS;
			}

			if ( null == entityId ) {
				Log.LOGGER.logp(Level.WARNING, CLASSNAME, "getAppInstanceContextAppRole",
						"IAM-40611013");
				return PolicyConstants.OperationContextAppRoles.NO_ACCESS;
			}

			final ContextTypes contextType = ContextManager.getContextType();


			// The policy key comes from the current context, so the key is only meaningful while
			// an ACCESSPOLICY context is on top; an absent or different type is refused.
			if ( null == contextType
					|| ContextTypes.ACCESSPOLICY != contextType) {
				Log.LOGGER.logp(Level.WARNING, CLASSNAME, "getAppInstanceContextAppRole",
						"IAM-40611014",
						new String[] { ContextTypes.ACCESSPOLICY.toString(), String.valueOf(contextType) });

				return PolicyConstants.OperationContextAppRoles.NO_ACCESS;
			}

			if (Log.LOGGER.isLoggable(Level.FINE)) {
				Log.LOGGER.logp(Level.FINE,
						CLASSNAME,
						"getAppInstanceContextAppRole",
						"ContextType is" + ContextManager.getContextType() + "ContextKey is" + ContextManager.getContextKey());
			}

			long policyKey = entityIdToLong(ContextManager.getContextKey());

			// An unparseable key yields -1, and zero is rejected as well, so only keys of 1 and up
			// reach the permission check.
			if ( policyKey <= 0 ) {
				final String contextKey = ContextManager.getContextKey();
				Log.LOGGER.logp(Level.WARNING, CLASSNAME, "getAppInstanceContextAppRole",
						"IAM-40611015",
						new String[] { (null == contextKey ? "null" : contextKey) });

				return PolicyConstants.OperationContextAppRoles.NO_ACCESS;
			}

			// Check the access policy permission outside the current context, then restore it
			final String childContextVal = ContextManager.wrapContext();

			// Popping makes the permission check below run against the enclosing context rather
			// than the access policy context.
			ContextManager.popContext();

			final boolean policyAccess = CommonUtil.hasAccessForAccessPolicy(subjectId,  PolicyConstants.AccessPolicyActions.VIEW_SEARCH, String.valueOf(policyKey));

			// Reloading the wrapped context before any return leaves the access policy context in
			// place for the caller, whether or not permission was granted.
			ContextManager.loadWrappedContext(childContextVal, true);

			if ( ! policyAccess) {

				return PolicyConstants.OperationContextAppRoles.NO_ACCESS;
			}

			if (Log.LOGGER.isLoggable(Level.FINE)) {
				Log.LOGGER.logp(Level.FINE,
						CLASSNAME,
						"getAppInstanceContextAppRole",
						"ContextType after loadWrappedContext is" + ContextManager.getContextType() + "ContextKey is" + ContextManager.getContextKey());
			}

			// Entity types other than application instance, role or user leave this false and so
			// get NO_ACCESS.
			Boolean allowEntityAccess = false;
			if (PolicyConstants.Resources.APPLICATION_INSTANCE.equals(entityType)) {
				// An application instance qualifies when it is linked to the policy, while a role
				// or user qualifies only as the policy's recorded owner.
				allowEntityAccess = isAppInstanceAssociatedWithPolicy(entityId, policyKey);
			} else if (PolicyConstants.Resources.ROLE.equals(entityType)) {
				allowEntityAccess = isRolePolicyOwner(entityId, policyKey);
			} else if (PolicyConstants.Resources.USER.equals(entityType)) {
				allowEntityAccess = isUserPolicyOwner(entityId, policyKey);
			}
			if (allowEntityAccess) {
				result = PolicyConstants.OperationContextAppRoles.ACCESSPOLICY_CONTEXT_VIEWER;
			} else {
				result = PolicyConstants.OperationContextAppRoles.NO_ACCESS;
			}

			Log.LOGGER.exiting(CLASSNAME, "getAppInstanceContextAppRole", result);

			return result;
		} catch(Exception ex) {
			Log.LOGGER.logp(Level.WARNING, CLASSNAME, "getAppInstanceContextAppRole",
					"IAM-40611016", ex);
			Log.LOGGER.exiting(CLASSNAME, "getAppInstanceContextAppRole", result.getId());
			throw new AccessDeniedException(ex);
		}
	}

	/**
	 * Counts POP rows that pair this application instance with the policy; a count of 1 or more
	 * means the two are associated.
	 */
	private boolean isAppInstanceAssociatedWithPolicy(final String appInstanceId,
			final long policyKey) throws tcDataSetException, tcDataAccessException {

		final PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		final String query = "select count(1) as count from POP where APP_INSTANCE_KEY = ? and POL_KEY = ?";
		psUtil.setStatement(XLDatabase.getInstance(), query);
		psUtil.setString(1, appInstanceId);
		psUtil.setLong(2, policyKey);
		psUtil.execute();
		ds = psUtil.getDataSet();
		final int count = ds.getInt("count");
		return (0 < count) ;
	}

	/**
	 * Counts POL rows for this policy whose owner is recorded with type USER and this key; the
	 * owner type keeps a user and a role that share the same key string apart.
	 */
	private boolean isUserPolicyOwner(final String userKey,
			final long policyKey) throws tcDataSetException, tcDataAccessException {

		final PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		final String query = "select count(1) as count from POL where POL_KEY = ? and POL_OWNER_TYPE = ? and POL_OWNER=?";
		psUtil.setStatement(XLDatabase.getInstance(), query);

		psUtil.setLong(1, policyKey);
		psUtil.setString(2, "USER");
		psUtil.setString(3, userKey);

		psUtil.execute();
		ds = psUtil.getDataSet();

		final int count = ds.getInt("count");
		return (0 < count) ;
	}

	/**
	 * Runs the same query as isUserPolicyOwner but with owner type ROLE, so only a role owner
	 * matches.
	 */
	private boolean isRolePolicyOwner(final String roleKey,
			final long policyKey) throws tcDataSetException,
			tcDataAccessException {

		final PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		final String query = "select count(1) as count from POL where POL_KEY = ? and POL_OWNER_TYPE = ? and POL_OWNER=?";
		psUtil.setStatement(XLDatabase.getInstance(), query);

		psUtil.setLong(1, policyKey);
		psUtil.setString(2, "ROLE");
		psUtil.setString(3, roleKey);

		psUtil.execute();
		ds = psUtil.getDataSet();

		final int count = ds.getInt("count");
		return (0 < count) ;
	}

	/**
	 * Parses a key as a long and falls back to -1 when the string is null, empty or not a valid
	 * long; for example "123" gives 123 and "12a" logs a warning and gives -1. Negative text such
	 * as "-5" parses unchanged, so callers apply their own range checks.
	 */
	long entityIdToLong(final String entityId) {
		final String METHODNAME = "getIntegralValueFromEntityId";
		Log.LOGGER.entering(CLASSNAME, "getIntegralValueFromEntityId", entityId);

		long key = -1;

		if ( null != entityId && !entityId.isEmpty() ) {
			try {
				key = Long.parseLong(entityId);
			} catch (Exception ex) {
				Log.LOGGER.logp(Level.WARNING,
						CLASSNAME,
						"getIntegralValueFromEntityId",
						"IAM-8050031",
						ex);
			}
			Log.LOGGER.exiting(CLASSNAME, "getIntegralValueFromEntityId", key);
			return key;
		}
		return key;
	}

}
