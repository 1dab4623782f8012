package oracle.iam.connectors.icfcommon.recon;

import com.selmedor.xl.scheduler.tasks.SchedulerBaseTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.ConnectorFactory;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;
import oracle.iam.connectors.icfcommon.service.ConfigurationService;
import oracle.iam.connectors.icfcommon.service.ReconciliationService;
import oracle.iam.connectors.icfcommon.service.ServiceFactory;
import oracle.iam.connectors.icfcommon.util.MapUtil;
import oracle.iam.connectors.icfcommon.util.TypeUtil;

import org.identityconnectors.common.CollectionUtil;
import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.common.objects.AttributeBuilder;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.OperationOptionsBuilder;
import org.identityconnectors.framework.common.objects.filter.Filter;
import org.identityconnectors.framework.common.objects.filter.FilterBuilder;

/**
 * Base for scheduled reconciliation tasks. Task parameters come from the scheduler's attribute
 * map. init() must run before any accessor that uses the services, the resource configuration or
 * the facade, because until then those fields are null.
 */
abstract class AbstractReconTask extends SchedulerBaseTask {
	private static final String TPAR_IT_RESOURCE_NAME = "IT Resource Name";
	private static final String TPAR_OBJECT_TYPE = "Object Type";
	private static final String TPAR_RESOURCE_OBJECT_NAME = "Resource Object Name";
	private static final String TPAR_FILTER = "Filter";
	private static final String TPAR_LATEST_TOKEN = "Latest Token";
	private static final String TPAR_DATE_ATTR = "Incremental Recon Date Attribute";
	private static final String TPAR_ATTR = "Incremental Recon Attribute";
	protected static final String TPAR_SYNC_TOKEN = "Sync Token";

	/**
	 * All supported task parameters by this abstract class
	 */
	private static final Set<String> TPARS = Collections
			.unmodifiableSet(new HashSet<String>() {
				{
					// Names in this set are consumed by the task itself. buildAttributesToGet
					// passes every other task parameter to the connector as an operation option.
					add(TPAR_IT_RESOURCE_NAME);
					add(TPAR_OBJECT_TYPE);
					add(TPAR_RESOURCE_OBJECT_NAME);
					add(TPAR_FILTER);
					add(TPAR_LATEST_TOKEN);
					add(TPAR_DATE_ATTR);
					add(TPAR_ATTR);
					// SCHEDULED_TASK_NAME is declared below, but it is a compile-time String
					// constant, so its value is inlined and already set when this initializer
					// runs.
					add(SCHEDULED_TASK_NAME);
					add(TPAR_SYNC_TOKEN);
				}
			});

	/**
	 * Name of the task parameter holding the name of the scheduled task, whose
	 * parameters are updated.
	 */
	private static final String SCHEDULED_TASK_NAME = "Scheduled Task Name";

	/**
	 * Used both to write and to read back the latest token, so the two must agree. The zone offset
	 * (Z) keeps the stored text tied to one instant.
	 */
	private static final String DEFAULT_DATE_FORMAT = "d MMM yyyy HH:mm:ss Z";
	// Parametrized recon field mapping name in resource lookup object type
	private static final String RECON_ATTRIBUTE_MAP = "Recon Attribute Map";

	private static final String RECON_DATE_FORMAT = "Recon Date Format";

	private final static Log log = Log.getLog(AbstractReconTask.class);

	/*
	 * Various objects of current task
	 */

	/**
	 * Resource configuration of the IT Resource given in task parameters.
	 */
	private ResourceConfig resourceConfig;

	/**
	 * Connector Facade, which is used for connector operations.
	 */
	private ConnectorFacade connectorFacade;

	/**
	 * Reconciliation Service for various reconciliation operations,
	 * particularly passing reconciliation events into OIM
	 */
	private ReconciliationService reconService;

	/**
	 * Configuration Service for loading resource configuration and lookups.
	 */
	private ConfigurationService configService;

	/**
	 * Delimiter for composed string values in the recon mapping
	 */
	private static final String DELIMITER = "~";

	@Override
	protected void init() {
		// Order matters: the configuration service loads the resource configuration, and the
		// facade is built from that configuration.
		log.ok("Enter");
		configService = ServiceFactory.getService(ConfigurationService.class,
				getDataBase());
		resourceConfig = configService.getResourceConfig(getITResourceName());
		connectorFacade = ConnectorFactory.createConnectorFacade(resourceConfig);

		reconService = ServiceFactory.getService(ReconciliationService.class,
				getDataBase());
		log.ok("Return");
	}

	/**
	 * Returns an IT Resource name from task parameters.
	 * 
	 * @return name
	 * 
	 * @throws IntegrationException
	 *             If a task parameter value is missing.
	 */
	protected final String getITResourceName() {
		// Required; a missing value fails init, because the resource configuration is looked up by
		// this name.
		return getParameter(TPAR_IT_RESOURCE_NAME, true);
	}

	/**
	 * Returns IT Resource key in fact utilized to retrieve configuration
	 * 
	 * @return key
	 */
	protected final String getITResourceKey() {
		return resourceConfig.getITResource().getKey();
	}

	/**
	 * Returns object name from task parameters
	 * 
	 * @return name
	 * 
	 * @throws IntegrationException
	 *             if name is empty
	 */
	protected final String getResourceObjectName() {
		return getParameter(TPAR_RESOURCE_OBJECT_NAME, true);
	}

	/**
	 * Returns {@link Lookup} stored in OIM as a lookup containing mapping
	 * definitions used for fields processing using {@link ReconEvent}
	 * 
	 * @see {@link Lookup}
	 * @return mapping
	 * @throws IntegrationException
	 *             if lookup name or Lookup instance is null or empty
	 */
	protected final Lookup getReconFieldMapping() {
		String lookupName = resourceConfig.getObjectTypeConfigLookup(
				getObjectType()).getRequiredValue(RECON_ATTRIBUTE_MAP);
		return configService.getLookup(lookupName);
	}

	/**
	 * Returns Reconciliation Service
	 * 
	 * @return instance
	 */
	protected final ReconciliationService getReconciliationService() {
		return reconService;
	}

	/**
	 * Returns Configuration Service
	 * 
	 * @return instance
	 */
	protected final ConfigurationService getConfigurationService() {
		return configService;
	}

	/**
	 * Returns object class from object type parameter value.
	 * 
	 * @return object class
	 */
	protected ObjectClass getObjectClass() {
		return TypeUtil.convertObjectType(getObjectType());
	}

	/**
	 * Returns task parameter value for object type.
	 * 
	 * @return object type name
	 * @throws IntegrationException
	 *             if name is empty
	 */
	protected String getObjectType() {
		return getParameter(TPAR_OBJECT_TYPE, true);
	}

	/**
	 * Retrieves a value from task parameter according to a specified name.
	 * 
	 * @param name
	 *            name of a task parameter
	 * @param required
	 *            boolean flag if parameter is required value
	 * 
	 * @return a task parameter value
	 * 
	 * @throws IntegrationException
	 *             If a parameter value is missing.
	 */
	protected final String getParameter(String name, boolean required) {
		// The required path uses MapUtil.getRequiredValue, which per the javadoc above throws
		// IntegrationException when the value is missing. The optional path may return null.
		return required ? (String) MapUtil.getRequiredValue(getAttributeMap(), name)
				: (String) MapUtil.getValue(getAttributeMap(), name);
	}

	/**
	 * Returns an optional parameter value.
	 * 
	 * @param name
	 *            name of a task parameter
	 * @return a task parameter value
	 * @see #getParameter(String, boolean)
	 */
	protected final String getParameter(String name) {
		return getParameter(name, false);
	}

	/**
	 * Sets a scheduled job's parameter according to a specified name and value.
	 * 
	 * @param name
	 *            a parameter name
	 * @param value
	 *            a parameter value
	 */
	protected final void updateParameter(String name, String value) {
		// The task must know its own scheduled task name so it can write a value back into its own
		// parameters. Without it, updates fail as a missing required parameter.
		reconService.setTaskParameter(getParameter(SCHEDULED_TASK_NAME, true),
				name, value);
	}

	/**
	 * Sets the latest reconciliation token as a parameter value of a scheduled
	 * job.
	 * 
	 * When setting the latest token we check whether the
	 * {@link #TPAR_DATE_ATTR} has value because of date formatting.
	 * 
	 * @see #formatDate(long)
	 * 
	 * @param value
	 *            a parameter value
	 */
	protected final void updateTokenParameter(Long value) {
		// A null token leaves the stored Latest Token unchanged, so the next run filters from the
		// previous value.
		if (value != null) {
			// The same test on the date attribute is used in getFilter to choose parseDate or
			// Long.parseLong. Both places must agree, or a stored token cannot be read back.
			String valueToStore = StringUtil.isNotBlank(getParameter(TPAR_DATE_ATTR)) ? formatDate(value) : Long
					.toString(value);
			updateParameter(TPAR_LATEST_TOKEN, valueToStore);
		}
	}

	/**
	 * Returns a connector facade instance.
	 * 
	 * @return a connector facade instance
	 */
	protected final ConnectorFacade getConnectorFacade() {
		return connectorFacade;
	}

	/**
	 * Returns a resource configuration instance.
	 * 
	 * @return a resource configuration instance
	 */
	protected final ResourceConfig getResourceConfig() {
		return resourceConfig;
	}

	/**
	 * Retrieves the incremental recon date attribute ({@link #TPAR_DATE_ATTR})
	 * if it was set, otherwise the incremental recon attribute
	 * ({@link #TPAR_ATTR}), which may be null.
	 * 
	 * @return a recon attribute
	 */
	protected final String getIncrementalAttributeName() {
		String incAttName = getParameter(TPAR_DATE_ATTR);
		// A date attribute takes precedence over the plain incremental attribute. Both may be
		// absent, giving null.
		return StringUtil.isNotEmpty(incAttName) ? incAttName : getParameter(TPAR_ATTR);
	}

	/**
	 * Builds {@link OperationOptions} enumerating all attributes from recon
	 * mapping plus all task parameters as connector configuration override
	 * parameters.
	 * 
	 * @return operation options
	 * @see #getFilter()
	 */
	protected final OperationOptions buildAttributesToGet() {
		Lookup reconMapping = getReconFieldMapping();
		OperationOptionsBuilder oobuilder = new OperationOptionsBuilder();

		// Mapping values may carry extra parts after "~". Only the part before the first "~" is a
		// connector attribute name, so "groups~x~y" requests "groups". The HashSet removes
		// repeats.
		Collection<String> fullValues = reconMapping.toMap().values();
		Collection<String> codes = new HashSet<String>();

		for (String code : fullValues) {
			if (code.contains(DELIMITER)) {
				String[] split = code.split(DELIMITER);
				codes.add(split[0]);
			}
			else {
				codes.add(code);
			}
		}

		String incrementalAttributeName = getIncrementalAttributeName();
		if (!StringUtil.isBlank(incrementalAttributeName)) {
			codes.add(incrementalAttributeName);
		}

		// invoke remaining parameters plus filter attributes
		for (Map.Entry<Object, Object> taskProperty : getAttributeMap().entrySet()) {
			// The key is cast to String, so a non-String key in the attribute map would fail here.
			if (!TPARS.contains(taskProperty.getKey())) {
				oobuilder.setOption((String) taskProperty.getKey(),
						taskProperty.getValue());
			}
		}

		// This calls getFilter again, so a bad Filter expression or an unparseable Latest Token
		// surfaces here too.
		Set<String> filterAttributes = getFilterAttributes();
		if (!CollectionUtil.isEmpty(filterAttributes)) {
			codes.addAll(filterAttributes);
		}

		oobuilder.setAttributesToGet(codes);
		return oobuilder.build();
	}

	/**
	 * Builds a filter for connector operations plus incremental recon value.
	 * Note that incremental task parameter is stored in scheduled task via
	 * {@link #TPAR_LATEST_TOKEN} and this method adds additional lower bound
	 * filter for incremental recon value and the value of
	 * {@link #TPAR_LATEST_TOKEN}.
	 * 
	 * The filter expression is parsed using Groovy.
	 * 
	 * @return null if no filter was set
	 * @see GroovyFilterBuilder
	 */
	protected final Filter getFilter() {
		String filterExpression = getAttributeMap().getProperty(TPAR_FILTER);
		Filter filter = null;
		if (StringUtil.isNotEmpty(filterExpression)) {
			filter = GroovyFilterBuilder.build(filterExpression);
		}

		String latestToken = getParameter(TPAR_LATEST_TOKEN);
		if (StringUtil.isNotBlank(latestToken)) {
			// A non-numeric token without a date attribute throws NumberFormatException. A date
			// token that does not match the format throws IntegrationException.
			Long longToken = StringUtil.isNotBlank(getParameter(TPAR_DATE_ATTR)) ? parseDate(latestToken) : Long
					.parseLong(latestToken);

			// Strictly greater: objects whose incremental value equals the stored token are not
			// returned again.
			Filter greaterThenFilter = FilterBuilder.greaterThan(AttributeBuilder
					.build(getIncrementalAttributeName(), longToken));
			// The user filter and the token bound must both hold.
			filter = filter == null ? greaterThenFilter : FilterBuilder.and(filter, greaterThenFilter);
		}

		return filter;
	}

	/**
	 * Returns filter attribute extracted using existing filter.
	 * 
	 * @return new set containing attribute names
	 */
	protected final Set<String> getFilterAttributes() {
		Filter filter = getFilter();
		if (filter != null) {
			ToAttNameSetFilterTranslator filterTranslator = new ToAttNameSetFilterTranslator();
			List<Set<String>> attNamesList = filterTranslator.translate(filter);
			// Attribute names are used only when the translator yields exactly one set. Otherwise
			// null is returned, and callers must handle null.
			if (attNamesList != null && attNamesList.size() == 1) {
				return attNamesList.get(0);
			}
		}
		return null;
	}

	/**
	 * The "Recon Date Format" entry of the resource configuration lookup overrides the default.
	 * parseDate applies the same rule, so written tokens parse back.
	 */
	private String formatDate(long date) {
		String format = resourceConfig.getConfigLookup().getValue(RECON_DATE_FORMAT);
		SimpleDateFormat sdf = new SimpleDateFormat(StringUtil.isNotEmpty(format) ? format : DEFAULT_DATE_FORMAT);
		return sdf.format(new Date(date));
	}

	/**
	 * Mirror of formatDate; the format choice must stay identical in both methods.
	 */
	private long parseDate(String date) {
		String format = resourceConfig.getConfigLookup().getValue(RECON_DATE_FORMAT);
		SimpleDateFormat sdf = new SimpleDateFormat(StringUtil.isNotEmpty(format) ? format : DEFAULT_DATE_FORMAT);
		try {
			return sdf.parse(date).getTime();
		}
		catch (ParseException e) {
			throw new IntegrationException("Can't parse date [" + date + "] using the format [" + format + "]");
		}
	}
}
