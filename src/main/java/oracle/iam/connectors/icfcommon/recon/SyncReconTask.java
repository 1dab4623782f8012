/*
 * Runs delta reconciliation. execute reads the stored "Sync Token" parameter, turns it into a
 * SyncToken (or null when blank), and passes it to the connector's sync call along with a
 * SyncReconResultsHandler. For each delta, the handler records the delta's token and builds a
 * ReconEvent from the object. Create-or-update deltas then go through exclusion, validation,
 * transformation and processEvent, while delete deltas are only transformed before
 * processDeleteEvent. After sync returns, the token of the last handled delta is serialized and
 * written back to the same parameter, so the next run resumes from it.
 */
package oracle.iam.connectors.icfcommon.recon;

import oracle.iam.connectors.icfcommon.extension.ResourceExclusion;
import oracle.iam.connectors.icfcommon.extension.Transformation;
import oracle.iam.connectors.icfcommon.extension.Validation;
import oracle.iam.connectors.icfcommon.extension.ValidationException;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.ConnectorObjectBuilder;
import org.identityconnectors.framework.common.objects.Name;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.SyncDelta;
import org.identityconnectors.framework.common.objects.SyncDeltaType;
import org.identityconnectors.framework.common.objects.SyncResultsHandler;
import org.identityconnectors.framework.common.objects.SyncToken;
import org.identityconnectors.framework.common.objects.Uid;
import org.identityconnectors.framework.common.serializer.SerializerUtil;

/**
 * This is a task for the delta reconciliation based on sync operation.
 * The class executes
 * <b>sync(ObjectClass objectClass, SyncToken token, SyncResultsHandler handler, OperationOptions options)</b>
 * from the targeted ICF connector.
 */
public final class SyncReconTask extends AbstractReconTask {

	private static final Log log = Log.getLog(SyncReconTask.class);

	@Override
	protected void execute() {
		final OperationOptions ooptions = buildAttributesToGet();
		// A blank value yields a null token from getSyncToken, and that null is passed to sync as
		// is.
		final String tokenString = getParameter("Sync Token", false);
		final SyncToken syncToken = getSyncToken(tokenString);
		final ConnectorFacade facade = getConnectorFacade();        
		final SyncReconResultsHandler resultHandler = new SyncReconResultsHandler();
		facade.sync(getObjectClass(), syncToken, resultHandler, ooptions);
		// Runs whether or not the task was stopped. The stored token is that of the last delta
		// handled, and a null token or null token value leaves the parameter unchanged.
		updateSyncParameter(resultHandler.getSyncToken());
	}

	private void updateSyncParameter(SyncToken value) {
		if ((value != null) && (value.getValue() != null)) {
			// Serialized with the same XML serializer that getSyncToken uses to read it back, so
			// the stored string turns back into the same token value.
			String valueToStore = SerializerUtil.serializeXmlObject(value.getValue(), false);
			updateParameter("Sync Token", valueToStore);
		}
	}

	private SyncToken getSyncToken(String tokenString) {
		if (StringUtil.isBlank(tokenString)) {
			return null;
		}
		final Object syncToken = SerializerUtil.deserializeXmlObject(tokenString, false);       
		return new SyncToken(syncToken);
	}

	/**
	 * Handler class for the sync operation. The new or updated object is validated, exclusion logic and
	 * transformation is done within this step. After that user creation/update
	 * logic is executed via reconciliation service.
	 * @see oracle.iam.connectors.icfcommon.service.ReconciliationService
	 * @see ResourceExclusion
	 * @see Validation
	 * @see Transformation
	 */
	private class SyncReconResultsHandler implements SyncResultsHandler {
		private SyncToken syncToken;

		public boolean handle(SyncDelta delta) {
			try {
				doHandle(delta);
			} catch (ValidationException e) {
				log.warn("Recon event skipped, validation failed [{0}]", e.getMessage());
			} catch (Exception e) {
				log.error("Recon event skipped", e);
			}
			// Returning false tells the connector to stop delivering deltas once the task is
			// stopped. Failed deltas are logged and skipped, so one bad object does not end the
			// run.
			return !isStopped();
		}

		private void doHandle(SyncDelta delta) {
			final Uid uid = delta.getUid();
			ConnectorObject cobject = delta.getObject();
			// When the delta carries no object, a minimal one is built from the Uid, using the Uid
			// value as Name and the account object class, so a ReconEvent can still be created.
			if (cobject == null) {
				ConnectorObjectBuilder cb = new ConnectorObjectBuilder();
				cb.setName(new Name(uid.getUidValue()));
				cb.setUid(uid);
				cb.setObjectClass(ObjectClass.ACCOUNT);
				cobject = cb.build();
			}
			// Taken before any checks or processing, so a delta that is excluded or fails
			// validation still advances the token. A delta without a token sets the field to null
			// and then fails the null check.
			syncToken = delta.getToken();
			Assertions.nullCheck(syncToken, "syncToken");
			log.ok("Handling object with UID [{0}] and syncToken [{1}]", uid.getUidValue(), syncToken.getValue());
			ReconEvent reconEvent = new ReconEvent(cobject,  getReconFieldMapping(), getResourceConfig().getITResource(), getReconciliationService().getDefaultDateFormat());
			if (delta.getDeltaType() == SyncDeltaType.CREATE_OR_UPDATE) {
				final boolean exclusionCandidate = ResourceExclusion.newInstance(getObjectType(), getResourceConfig()).isMarkedForExclusion(reconEvent);
				if (exclusionCandidate) {
					log.warn("Object with UID [{0}] ignored as its listed for exclusion", cobject.getUid().getUidValue());
					return;
				}
				Validation.newInstance(getObjectType(), getResourceConfig()).validate(reconEvent);
				Transformation.newInstance(getObjectType(), getResourceConfig()).transform(reconEvent);
				Boolean processed = getReconciliationService().processEvent(getResourceObjectName(), reconEvent);
				if (!processed) {
					log.info("Object with UID [{0}] ignored, contains no changes", uid.getUidValue());
				}
			} else if (delta.getDeltaType() == SyncDeltaType.DELETE)    {
				// Delete deltas skip exclusion and validation but are still transformed before the
				// delete event is raised.
				Transformation.newInstance(getObjectType(), getResourceConfig()).transform(reconEvent);
				getReconciliationService().processDeleteEvent(getResourceObjectName(), reconEvent);
				log.ok("Delete object with UID [{0}] event created", uid.getUidValue());
			}
		}

		public SyncToken getSyncToken() {
			return syncToken;
		}
	}
}
