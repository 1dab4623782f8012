/*
 * Answers which application-instance context role a subject holds for a resource by delegating the
 * whole decision to ApplicationInstanceContextHelper. Entry and exit are logged, with the returned
 * role's id on exit. Any failure is logged as a warning under code IAM-8050011 and rethrown
 * unchanged, so callers see the helper's own exception.
 */
package oracle.iam.provisioning.plugins;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.spi.ApplicationInstanceContextResolver;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.provisioning.util.ApplicationInstanceContextHelper;

/**
 * Resolves the application instance context app role of a subject for an entity.
 */
public class ApplicationInstanceContextResolverImpl implements
		ApplicationInstanceContextResolver {

	private static final String CLASSNAME = ApplicationInstanceContextResolverImpl.class
			.getName();

	private static final Logger LOGGER = SuperLogger.getLogger();

	public ApplicationInstanceContextResolverImpl() {
	}

	@Override
	public PolicyConstants.OperationContextAppRoles getAppInstanceContextAppRole(String strowner,
			PolicyConstants.Resources rsc, String strResID) {

		final String METHODNAME = "getAppInstanceContextAppRole";
		 
		LOGGER.entering(CLASSNAME, METHODNAME);

		// Any successful helper call overwrites this value, and the catch block always rethrows,
		// so this default is never returned on its own.
		PolicyConstants.OperationContextAppRoles operResult = PolicyConstants.OperationContextAppRoles.NO_ACCESS;

		try {

			// A new helper is built on every call, so no state carries over from one resolution to
			// the next.
			ApplicationInstanceContextHelper appInstCntsHlp = new ApplicationInstanceContextHelper();

			operResult = appInstCntsHlp.getAppInstanceContextAppRole( strowner,
					rsc, strResID);

		} catch (Exception ex) {
			// If any exception happens, then log it and throw.
			LOGGER.logp(Level.WARNING, CLASSNAME, METHODNAME, "IAM-8050011",ex);

			throw ex;
		}

		LOGGER.exiting(CLASSNAME, METHODNAME, operResult.getId());

		return operResult;
	}
}
