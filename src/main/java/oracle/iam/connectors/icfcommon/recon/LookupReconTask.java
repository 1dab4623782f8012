package oracle.iam.connectors.icfcommon.recon;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ReconciledLookup;
import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;

import org.identityconnectors.common.logging.Log;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.OperationOptionsBuilder;
import org.identityconnectors.framework.common.objects.ResultsHandler;

/**
 * 
 * Main class for performing reconciliation for Lookup Object Class. It stores
 * updates directly inside lookups.
 * 
 * Used task parameters:
 * 
 * {@link AbstractReconTask#getITResourceName()}
 * {@link AbstractReconTask#getObjectType()}
 * {@link AbstractReconTask#getFilter()}
 * {@link AbstractReconTask#getIncrementalAttributeName()}
 * 
 * 
 */
public final class LookupReconTask extends AbstractReconTask {
	/**
	 * Task parameters specific to lookup reconciliation, read in addition to those of
	 * AbstractReconTask.
	 */
	private static final String TPAR_LOOKUP_NAME = "Lookup Name";
	private static final String TPAR_CODE_KEY_ATTRIBUTE = "Code Key Attribute";
	private static final String TPAR_DECODE_ATTRIBUTE = "Decode Attribute";
	private final static Log log = Log.getLog(LookupReconTask.class);

	/**
	 * Recon lookup loaded from configuration service, into which are written
	 * found lookup values.
	 */
	private Lookup reconLookup;

	/**
	 * Map of stored reconciled lookup values. It is used to compare deleted and
	 * new values and store difference.
	 */
	private Map<String, String> lookupValues;

	@Override
	protected void execute() {
		log.ok("Enter");
		try {
			reconLookup = getConfigurationService().getLookup(getLookupName(),
					true);

			// we need copy of lookup values in order to find in remaining
			// entries to perform delete.
			lookupValues = new HashMap<String, String>(reconLookup.toMap());

			// The handler writes found values into reconLookup and removes each seen code key from
			// lookupValues. Whatever is left afterwards was not returned by the resource.
			getConnectorFacade().search(this.getObjectClass(), getFilter(),
					new LookupReconResultsHandler(), getOperationOptions());
			// When stopped, lookupValues still holds every unvisited entry. Deleting them would
			// drop live values, so neither the deletion nor setLookup runs.
			if (isStopped()) {
				log.ok("Execution stopped");
			} else {
				removeNonExistingLookupValues();
				getConfigurationService().setLookup(reconLookup);
			}
		} catch (RuntimeException ex) {
			log.error(ex, "Error during execution");
			// Logged here and rethrown unchanged, so the scheduler still sees the failure.
			throw ex;
		}
		log.ok("Return");
	}

	/**
	 * Method removes non existing values based on iteration through remaining
	 * entries in {@link #lookupValues}.
	 */
	private void removeNonExistingLookupValues() {
		log.ok("Enter");
		for (Map.Entry<String, String> entry : lookupValues.entrySet()) {
			// Only entries compounded with this IT resource's key are deleted. Entries of other IT
			// resources sharing the lookup stay.
			if (ReconciledLookup.isCompoundValueOfITResource(entry.getKey(),
					getITResourceKey())) {
				log.ok("deleting code key = [{0}], decode = [{1}]",
						entry.getKey(), entry.getValue());
				reconLookup.removeValue(entry.getKey());
			}
		}
		log.ok("Return");
	}

	/**
	 * Builds operation options requesting the filter attributes plus the
	 * attributes given by {@link #TPAR_CODE_KEY_ATTRIBUTE} and
	 * {@link #TPAR_DECODE_ATTRIBUTE}.
	 */
	protected OperationOptions getOperationOptions() {
		// retrieve attributes used in filters
		Set<String> attributesToGet = getFilterAttributes();
		// getFilterAttributes returns null when there is no filter or the translation is not a
		// single set.
		if (attributesToGet == null) {
			attributesToGet = new HashSet<String>();
		}

		// add code key and decode attributes
		attributesToGet.add(getCodeKeyAttributeName());
		// Both required attributes are added to whatever set came back. Unlike
		// buildAttributesToGet, no task parameters are passed as options here.
		attributesToGet.add(getDecodeAttributeName());

		OperationOptionsBuilder oob = new OperationOptionsBuilder();
		oob.setAttributesToGet(attributesToGet);
		return oob.build();
	}

	/**
	 * Method returns lookup name from {@link #TPAR_LOOKUP_NAME}.
	 * 
	 * @return name of task parameter
	 * 
	 * @throws IntegrationException
	 *             if name is null or empty
	 */
	protected String getLookupName() {
		return getParameter(TPAR_LOOKUP_NAME, true);
	}

	/**
	 * Returns Code Key Attribute name from {@link #TPAR_CODE_KEY_ATTRIBUTE}
	 * parameter.
	 * 
	 * @return attribute name
	 * 
	 * @throws IntegrationException
	 *             if name is null or empty
	 */
	protected String getCodeKeyAttributeName() {
		return getParameter(TPAR_CODE_KEY_ATTRIBUTE, true);
	}

	/**
	 * Returns Decode Attribute name from {@link #TPAR_DECODE_ATTRIBUTE}
	 * parameter.
	 * 
	 * @return attribute name
	 * 
	 * @throws IntegrationException
	 *             if name is null or empty
	 */
	protected String getDecodeAttributeName() {
		return getParameter(TPAR_DECODE_ATTRIBUTE, true);
	}

	/*
	 * Inner classes
	 */

	/**
	 * The class responsible for most of the job to be done. Instances of this
	 * class are passed to the connector facade search operation and they
	 * process the objects returned by the search.
	 * 
	 * Instances of this class handles a code key and a decode value in order to
	 * store them back into an OIM lookup as key-value pairs. If there was
	 * already the same key in OIM lookup, we update the origin decode value.
	 * 
	 * Every handled code key is removed from {@link #lookupValues}, so that
	 * after the search only values no longer present on the resource remain
	 * there.
	 */
	private final class LookupReconResultsHandler implements ResultsHandler {

		@Override
		public boolean handle(ConnectorObject obj) {
			log.ok("Enter");
			Object code = getCodeKey(obj);
			Object decode = getDecode(obj);
			log.ok("code key = [{0}], decode = [{1}]", code, decode);
			// A missing decode attribute yields null from getDecode, so it ends here and aborts
			// the whole search. A missing code key attribute already throws in getCodeKey.
			if (code == null || decode == null) {
				throw new NullPointerException("Code key and decode cannot be null");
			}

			// The code key is compounded with the IT resource key, which is what
			// isCompoundValueOfITResource checks before deleting. The decode is compounded with
			// the IT resource name.
			code = ReconciledLookup.buildCompoundValue(code,
					getITResourceKey());
			decode = ReconciledLookup.buildCompoundValue(decode,
					getITResourceName());

			// Removing the key marks it as still present on the resource. A code key returned
			// twice is absent on its second pass, so it is written again as new and the last
			// decode wins.
			String prevDecode = lookupValues.remove(code);
			if (prevDecode != null) {
				if (!prevDecode.equals(decode)) {
					log.ok("updating decode [{0}] -> [{1}] for code key [{2}]",
							prevDecode, decode, code);
					reconLookup.setValue(code.toString(), decode.toString());
				}
			} else {
				log.ok("adding new code key = [{0}], decode = [{1}]", code,
						decode);
				reconLookup.setValue(code.toString(), decode.toString());
			}
			log.ok("Return");
			// Returning false ends the connector search early once the task is stopped.
			return !isStopped();
		}

	}

	/**
	 * Returns code key from connector object based on
	 * {@link #TPAR_CODE_KEY_ATTRIBUTE}.
	 * 
	 * Throws exception if attribute is missing.
	 * 
	 * @param obj
	 *            connector object
	 * @return value which can be null
	 * @see {@link #getFirstValue(Attribute)}
	 */
	protected Object getCodeKey(ConnectorObject obj) {
		String attrName = getCodeKeyAttributeName();
		Attribute attr = obj.getAttributeByName(attrName);
		if (attr == null) {
			throw new IntegrationException(MessageFormat.format(
					"Attribute [{0}] not found.", attrName));
		}
		// Only the first value is used; further values of a multi-valued attribute are ignored.
		return getFirstValue(attr);
	}

	/**
	 * Returns decode from connector object based on
	 * {@link #TPAR_DECODE_ATTRIBUTE}.
	 * 
	 * Returns null if attribute is missing.
	 * 
	 * @param obj
	 *            connector object
	 * @return value which can be null
	 * @see {@link #getFirstValue(Attribute)}
	 */
	protected Object getDecode(ConnectorObject obj) {
		String attrName = getDecodeAttributeName();
		Attribute attr = obj.getAttributeByName(attrName);
		Object attrValue = null;
		if (attr != null) {
			attrValue = getFirstValue(attr);
		}
		return attrValue;
	}

	/**
	 * Returns first value from an attribute. Can be null.
	 * 
	 * @param attr
	 *            attribute
	 * @return value or null
	 */
	protected final Object getFirstValue(Attribute attr) {
		Object ret = null;
		List<Object> val = attr.getValue();
		if (val != null && !val.isEmpty()) {
			ret = val.get(0);
		}
		return ret;
	}

}
