package oracle.iam.connectors.icfcommon.recon;

import oracle.iam.connectors.icfcommon.extension.ResourceExclusion;
import oracle.iam.connectors.icfcommon.extension.Transformation;
import oracle.iam.connectors.icfcommon.extension.Validation;
import oracle.iam.connectors.icfcommon.extension.ValidationException;
import oracle.iam.connectors.icfcommon.service.ReconciliationService;

import org.identityconnectors.common.logging.Log;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.ResultsHandler;

/**
 * This is a task for delete reconciliation based on search operation. The class
 * executes <b>search(ObjectClass objectClass, Filter filter, ResultsHandler
 * handler, OperationOptions options)</b> from the targeted ICF connector.
 * Objects which were not found on the resource are deleted afterwards.
 */
public final class SearchReconDeleteTask extends AbstractReconTask {

	private static final Log log = Log.getLog(SearchReconDeleteTask.class);


	@Override
	protected void execute() {
		final OperationOptions ooptions = buildAttributesToGet();
		final ConnectorFacade facade = getConnectorFacade();
		final ReconciliationService.DeletionDetectionService deleteDetectionService = 
				getReconciliationService().createDeleteDetectionService(
						getResourceConfig().getITResource(), getResourceObjectName());
		// Each run uses one handler and one detection service. The handler fills the service that
		// deleteUnmatched later reads.
		final DeleteResultHandler resultsHandler = new DeleteResultHandler(deleteDetectionService);
		facade.search(getObjectClass(), getFilter(), resultsHandler, ooptions);        
		if (isStopped()) {
			return;
		}
		// This runs only after search has returned without the task being stopped, so the set of
		// objects seen on the resource is complete before unmatched entries are deleted.
		deleteDetectionService.deleteUnmatched();
	}

	/**
	 * The handler for each ICF object found in trusted source. The object is
	 * validated, exclusion logic and transformation is done within this step.
	 * @see ResourceExclusion
	 * @see Validation
	 * @see Transformation
	 */
	private class DeleteResultHandler implements ResultsHandler {

		private final ReconciliationService.DeletionDetectionService deletionDetectionService;

		public DeleteResultHandler(ReconciliationService.DeletionDetectionService deleteDetectionService) {
			this.deletionDetectionService = deleteDetectionService;
		}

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

		private void doHandle(ConnectorObject obj) {
			log.ok("Handling object with UID [{0}]", obj.getUid().getUidValue());
			ReconEvent reconEvent = new ReconEvent(obj,  getReconFieldMapping(), getResourceConfig().getITResource(), getReconciliationService().getDefaultDateFormat());
			final boolean exclusionCandidate = ResourceExclusion.newInstance(getObjectType(), getResourceConfig()).isMarkedForExclusion(reconEvent);
			if (exclusionCandidate) {
				log.warn("Object with UID [{0}] ignored as its listed for exclusion", obj.getUid().getUidValue());
				return;
			}
			try {
				Validation.newInstance(getObjectType(), getResourceConfig()).validate(reconEvent);
				Transformation.newInstance(getObjectType(), getResourceConfig()).transform(reconEvent);
			} finally {
				// An object that fails validation or transformation is still on the resource, so it
				// is recorded all the same.
				deletionDetectionService.addObjectOnResource(reconEvent);
			}
		}
	}



}
