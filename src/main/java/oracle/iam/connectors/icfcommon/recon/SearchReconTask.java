package oracle.iam.connectors.icfcommon.recon;

import oracle.iam.connectors.icfcommon.extension.ResourceExclusion;
import oracle.iam.connectors.icfcommon.extension.Transformation;
import oracle.iam.connectors.icfcommon.extension.Validation;
import oracle.iam.connectors.icfcommon.extension.ValidationException;

import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeUtil;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.ResultsHandler;

/**
 * This is a task for reconciliation based on search operation. The class
 * executes <b>search(ObjectClass objectClass, Filter filter, ResultsHandler
 * handler, OperationOptions options)</b> from the targeted ICF connector.
 * When an incremental recon attribute is defined, its highest value is stored
 * as the token after the search completes.
 */
public final class SearchReconTask extends AbstractReconTask {

	private static final Log log = Log.getLog(SearchReconTask.class);

	@Override
	protected void execute() {
		final OperationOptions ooptions = buildAttributesToGet();
		final ConnectorFacade facade = getConnectorFacade();
		final TargetResultHandler resultHandler = new TargetResultHandler();
		facade.search(getObjectClass(), getFilter(), resultHandler, ooptions);        
		// A stopped run does not update the token parameter, so the stored value stays as it was.
		if (!isStopped()) {
			updateTokenParameter(resultHandler.getLatestToken());
		}
	}

	/**
	 * The handler for each ICF object found in trusted source. The object is
	 * validated, exclusion logic and transformation is done within this step.
	 * After that user creation/update logic is executed via reconciliation
	 * service.
	 * @see oracle.iam.connectors.icfcommon.service.ReconciliationService
	 * @see ResourceExclusion
	 * @see Validation
	 * @see Transformation
	 */
	private class TargetResultHandler implements ResultsHandler {
		private Long latestToken;

		@Override
		public boolean handle(ConnectorObject obj) {
			try {
				doHandle(obj);
			} catch (ValidationException e) {
				log.warn("Recon event skipped, validation failed [{0}]", e.getMessage());
			} catch (Exception e) {
				log.error("Recon event skipped", e);
			}
			// Returning false ends the search once the task is stopped. Exceptions are caught
			// above, so one failing object does not end it.
			return !isStopped();
		}

		private void doHandle(ConnectorObject cobject) {
			log.ok("Handling object with UID [{0}]", cobject.getUid().getUidValue());
			ReconEvent reconEvent = new ReconEvent(cobject,  getReconFieldMapping(), getResourceConfig().getITResource(), getReconciliationService().getDefaultDateFormat());
			final boolean exclusionCandidate = ResourceExclusion.newInstance(getObjectType(), getResourceConfig()).isMarkedForExclusion(reconEvent);
			if (exclusionCandidate) {
				log.warn("Object with UID [{0}] ignored as its listed for exclusion", cobject.getUid().getUidValue());
				return;
			}
			Validation.newInstance(getObjectType(), getResourceConfig()).validate(reconEvent);
			Transformation.newInstance(getObjectType(), getResourceConfig()).transform(reconEvent);
			Boolean processed = getReconciliationService().processEvent(getResourceObjectName(), reconEvent);
			if (!processed) {
				log.info("Object with UID [{0}] ignored, contains no changes", cobject.getUid().getUidValue());
			}
			// The token step runs after processEvent, so an object with no changes still counts.
			// Excluded objects, and those whose validation, transformation or processing threw,
			// never reach it.
			final String incAttributeName = getIncrementalAttributeName();
			if (StringUtil.isNotBlank(incAttributeName)) {
				Attribute incAttribute = cobject.getAttributeByName(incAttributeName);
				if (incAttribute == null) {
					log.warn("Incremental Recon Attribute [{0}] doesn't exist on the resource", incAttributeName);
					// The event has already been processed; only the token update is skipped for
					// this object.
					return;
				}
				Long newValue = AttributeUtil.getLongValue(incAttribute);
				// Keeps the highest value seen: values 5, 9, 7 leave 9. While the token is still
				// null, any value is taken, including null. A leading null is therefore replaced
				// by the next value.
				if ((latestToken == null) || ((newValue != null) && (newValue > latestToken)) ) {
					latestToken = newValue;
				}
			}
		}

		public Long getLatestToken() {
			return latestToken;
		}
	}
}
