/*
 * Validates attribute definitions for an entity type before they are created or updated, fills in
 * data types derived from the display type, works out how large an LOV attribute must be, and
 * builds validation exceptions with formatted messages. validateCreateAttribute and validateUpdate
 * read the entity metadata from the EntityManager service and run their checks in a fixed order,
 * throwing on the first failure. Both call performMVAValidations and validateLOVAttrDefaultValue,
 * and for LOV display types they call validateAttributeSize (through getColumnSize and
 * executeQuery) and validateQuery. The only shared state is the static lookupPlugin field: it is
 * fetched from the plugin registry on first need and then reused for every later size query.
 * checkAuthorization asks AuthorizationService whether the logged-in user may perform a config
 * action.
 */
package oracle.iam.configservice.utils;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.AttributeCannotBeMultiValuedException;
import oracle.iam.configservice.exception.AttributeCannotBeRequiredException;
import oracle.iam.configservice.exception.AttributeValidationFailedException;
import oracle.iam.configservice.exception.CannotChangeToRequiredYetException;
import oracle.iam.configservice.exception.CannotHideMandatoryWithoutDefaultException;
import oracle.iam.configservice.exception.CannotModifyAttributePropertyException;
import oracle.iam.configservice.exception.CannotModifyForSystemAttributeException;
import oracle.iam.configservice.exception.CategoryDoesNotExistException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.EncryptedAttributeCannotBeSearchableException;
import oracle.iam.configservice.exception.EncryptionTypeCannotBeModifiedForEncryptedAttributeException;
import oracle.iam.configservice.exception.IncompatibleDataTypesException;
import oracle.iam.configservice.exception.InvalidBackendDataTypeException;
import oracle.iam.configservice.exception.InvalidCharacterException;
import oracle.iam.configservice.exception.InvalidLengthException;
import oracle.iam.configservice.exception.InvalidLookupException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.ReadOnlyCannotBeBulkUpdatableException;
import oracle.iam.configservice.exception.SecretAttributeNoDefaultValuePermittedException;
import oracle.iam.configservice.exception.SecretAttributeNotEncryptedException;
import oracle.iam.configservice.impl.EntityUtil;
import oracle.iam.configservice.resources.LRB;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.InvalidDataFormatException;
import oracle.iam.platform.entitymgr.InvalidDataTypeException;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.UnsearchableAttributeException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.FieldDefinition;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.iam.platform.utils.InvalidLookupQueryException;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.lookup.LookupUtils;
import oracle.iam.platform.utils.lookup.plugin.CustomizableLookupQuery;

public class UserConfigurationUtil {

	/**
	 * Plugin ID passed to the plugin registry in getLookupQueryPluginInstance, together with the
	 * CustomizableLookupQuery interface name, to pick the lookup query implementation.
	 */
	public static final String preferencesPluginID = "oracle.iam.configservice.impl.CustomizableLookupQueryImpl";
	/**
	 * Cached plugin instance shared by getColumnSize and executeQuery. It stays null until one of
	 * them first needs it, and it is then reused for every later call in this class.
	 */
	private static CustomizableLookupQuery lookupPlugin = null;

	/**
	 * Validates the properties of an attribute to be created.
	 * 
	 * @param entityType
	 * @param ad
	 */
	public static void validateCreateAttribute(Constants.Entity entityType, AttributeDefinition ad)
			throws InvalidCharacterException, AttributeAlreadyExistsException, CategoryDoesNotExistException,
			AttributeCannotBeRequiredException, InvalidLengthException, CannotModifyAttributePropertyException,
			ValidationFailedException, AttributeValidationFailedException {

		// Both EntityManager's and configservice's NoSuchEntityException are caught at the end and
		// rewrapped as ValidationFailedException, so an unknown entity type is reported as a
		// validation failure. The checks below run in order and the first failing one throws.
		try {
			EntityManager entityMgr = Platform.getService(EntityManager.class);
			// Get the metadata of the entity Type
			EntityMetadata entityMetadata = entityMgr.getEntityMetadata(entityType.getValue());

			// LOV attributes are sized and their lookup query checked before any other rule.
			// validateAttributeSize may run a database query through the lookup plugin, so a bad
			// query or size fails here first.
			if (ad.getDisplayType().equalsIgnoreCase("LOV")) {
				validateAttributeSize(ad);
				validateQuery(ad);
			}

			String lookupCode = ad.getLookupCode();
			Map<String, String> possibleValues = ad.getPossibleValues();
			
			String backendName = ad.getBackendName();

			// String.matches must match the whole string, so ".* .*" means "contains a space" and
			// ".*\t.*" means "contains a tab". The exception always carries a single space as the
			// reported character.
			if (backendName.matches(".* .*") || ad.getBackendName().matches(".*\t.*")) {
				throw new InvalidCharacterException(" ");
			}
			
			// add validation for all non-ASCII printable character
			if (backendName.matches(".*[^\\p{ASCII}].*")) {
				// Locates the first non-ASCII character for the error message. find() is certain
				// to succeed because the matches test above already proved such a character
				// exists. Example: for "näme", m.start() is 1 and the exception gets "ä".
				Pattern p = Pattern.compile("[^\\p{ASCII}]");
				Matcher m = p.matcher(backendName);
				m.find();
				throw new InvalidCharacterException(backendName.substring(m.start(), m.start() + 1));
			}
			/*
			 * Check for length to be more than Zero except for boolean and
			 * date field type.
			 */
			if (null != ad.getMaxSize() && ad.getMaxSize().intValue() <= 0 && !ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.BOOLEAN.toString()) && !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.CHECKBOX.toString())
					&& !ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.DATE.toString()) && !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.DATE_ONLY.toString())
					&& !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.DATE.toString()) && !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.BOOLEAN.toString())) {
				// Reached only when a max size is given and is zero or negative, and none of the
				// backend, display or front-end types marks the attribute as boolean, checkbox,
				// date or date-only. A null max size skips this check.
				throw new InvalidLengthException();
			}
			// The attribute name is checked against the entity metadata loaded above. The backend
			// column name is checked separately further down.
			if (entityMetadata.getAttribute(ad.getName()) != null) {
				throw new AttributeAlreadyExistsException(ad.getName());
			}
			// Locale and time zone display types are refused for every new attribute, whatever its
			// other settings.
			if (ad.getDisplayType().equals(Constants.DisplayType.LOCALE.toString()) || ad.getDisplayType().equals(Constants.DisplayType.TIME_ZONE.toString())) {
				String message = LRB.DEFAULT.getString("IAM-3020048");
				__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateCreateAttribute", message);
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.ATTRIBUTE_CANNOT_BE_CREATED_FOR_LOCALE_AND_TIMEZONE.toString());
			}
			// A secret attribute must be encrypted and must have no default. An empty-string
			// default counts as no default.
			if (ad.getDisplayType().equals(Constants.DisplayType.SECRET.toString())) {
				if (!ad.getEncryption().equals(Constants.Encryption.ENCRYPT.toString())) {
					throw new SecretAttributeNotEncryptedException(ad.getName());
				}
				if (ad.getDefaultValue() != null && !ad.getDefaultValue().equals("")) {
					throw new SecretAttributeNoDefaultValuePermittedException(ad.getName());
				}
			}
			// if the attribute is encrypted or secret, it cannot be searchable
			if ((ad.getEncryption().equals(Constants.Encryption.ENCRYPT.toString())
					|| ad.getDisplayType().equals(Constants.DisplayType.SECRET.toString())) && ad.isUserSearchable()) {
				throw new EncryptedAttributeCannotBeSearchableException(ad.getName());
			}

			// Validation for system controlled and bulkupdatable
			if (ad.isSystemControlled() && ad.isBulkUpdatable()) {
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.SYSCONTROLLED_AND_BULKUPDATABLE_BOTH.toString());
			}

			// Validation for readonly and bulkupdatable
			if (ad.isReadOnly() && ad.isBulkUpdatable()) {
				throw new ReadOnlyCannotBeBulkUpdatableException(ad.getName());
			}

			// The multi-valued rules depend on the data provider and the entity type; see
			// performMVAValidations.
			performMVAValidations(entityType, ad);

			// Runs before the generic default-value checks below, so an LOV default is compared
			// with its lookup keys untrimmed.
			validateLOVAttrDefaultValue(ad);

			/** DEFAULT VALUE **/
			// validate default value
			if (ad.getDefaultValue() != null && !ad.getDefaultValue().toString().equals("")) {
				// The default is trimmed only for checking. A value made only of whitespace is
				// stored back as the empty string, while a non-blank value is checked in trimmed
				// form and left stored as given.
				String string = ad.getDefaultValue().toString();
				string = string.trim();
				if (string.length() == 0) {
					ad.setDefaultValue(string);
				} else {
					if (ad.getDisplayType().equalsIgnoreCase("NUMBER")) {
						try {
							// Any text Double.valueOf accepts passes, such as "1e3" or "-2.5".
							// "abc" throws NumberFormatException and is reported as a default that
							// is not a number.
							Double.valueOf(string);
						} catch (NumberFormatException e) {
							String message = LRB.DEFAULT.getString("IAM-3020036");
							__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateCreateAttribute", message);
							throw new AttributeValidationFailedException(
									Constants.ErrorCodes.DEFAULT_VALUE_SHOULD_BE_NUMBER.toString());
						}
					}
					// A checkbox default must be exactly "1" or "0" after trimming, so "true" or
					// "yes" is rejected.
					if (ad.getDisplayType().equalsIgnoreCase("CHECKBOX")
							&& !string.equalsIgnoreCase("1") && !string.equalsIgnoreCase("0")) {
						String message = LRB.DEFAULT.getString("IAM-3020037");
						__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateCreateAttribute", message);
						throw new AttributeValidationFailedException(
								Constants.ErrorCodes.DEFAULT_VALUE_SHOULD_BE_TRUE_OR_FALSE.toString());
					}
					// A date-only default is never kept: it is logged as a warning and cleared,
					// and creation goes on with no default.
					if (ad.getDisplayType().equalsIgnoreCase("DATE_ONLY")) {
						String message = LRB.DEFAULT.getString("IAM-3020038");
						__.LOGGER.logp(Level.WARNING, "UserConfigurationUtil", "validateCreateAttribute", message, ad);
						ad.setDefaultValue(null);
					}
				}
			}

			/** DATA TYPE COMPATIBILITY **/
			// backend type can be String and across any front end types
			// backened type can be number and only numeric display type
			// backend type can be date and only date display type
			// backend type can be boolean and only checkbox display type
			// backend type can be number and only checkbox display type
			if ((!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.STRING.toString())
					|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.STRING.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.STRING.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.NUMBER.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.NUMBER.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.STRING.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.DATE.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.DATE_ONLY.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.STRING.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.BOOLEAN.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.CHECKBOX.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.NUMBER.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.NUMBER.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.NUMBER.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.NUMBER.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.NUMBER.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.CHECKBOX.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.DATE.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.DATE.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.DATE_ONLY.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.BOOLEAN.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.BOOLEAN.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.CHECKBOX.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.FLOAT.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.FLOAT.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.DOUBLE.toString()))
			) {
				// The condition above is a conjunction of negated allowed combinations, so it
				// throws only when (backend, front-end, display) matches none of them. Allowed:
				// string/string with any display; string backend with number/number,
				// date/date-only or boolean/checkbox; number/number with number or checkbox
				// display; date/date/date-only; boolean/boolean/checkbox; float/float/double.
				// Example: backend number, type number, display text matches none and throws.
				throw new IncompatibleDataTypesException(ad.getName());
			}

			// Check if the backend exists
			if (entityMetadata.getField(ad.getBackendName()) != null) {
				// The backend column name must also be unused by every field of the entity,
				// independent of the attribute-name check above.
				throw new AttributeAlreadyExistsException(ad.getBackendName());
			}

			// Check if the category exists
			Map<String, CategoryDefinition> categories = new EntityUtil().getCategories(entityType);
			if (!categories.keySet().contains(ad.getCategory())) {
				throw new CategoryDoesNotExistException();
			}

			// Check if the backend is required
			if (ad.isBackendRequired()) {
				// A new attribute may never be marked as required at the backend.
				throw new AttributeCannotBeRequiredException();
			}
		} catch (NoSuchEntityException e) {
			// Both catch blocks log the entity type and wrap the original exception, so callers
			// see ValidationFailedException whichever layer reported the missing entity.
			String message = LRB.DEFAULT.getString("IAM-3020000", entityType.getValue());
			__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateCreateAttribute", message, e);
			throw new ValidationFailedException(e);
		} catch (oracle.iam.configservice.exception.NoSuchEntityException e) {
			String message = LRB.DEFAULT.getString("IAM-3020000", entityType.getValue());
			__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateCreateAttribute", message, e);
			throw new ValidationFailedException(e);
		}

	}

	/**
	 * Performs multi value attribute validations.
	 * 
	 * @param entityType
	 * @param ad
	 * @throws AttributeCannotBeMultiValuedException
	 */
	private static void performMVAValidations(Constants.Entity entityType, AttributeDefinition ad)
			throws AttributeCannotBeMultiValuedException {
		// With a database data provider, no attribute may be multi-valued, for any entity type.
		if (OIMEnv.isDBDataProvider() && ad.isMultiValued()) {
			throw new AttributeCannotBeMultiValuedException();
		}

		// With an LDAP data provider, only user attributes may be multi-valued; the exception
		// names the rejected entity type.
		if (OIMEnv.isLDAPDataProvider() && ad.isMultiValued() && !entityType.equals(Constants.Entity.USER)) {
			throw new AttributeCannotBeMultiValuedException(entityType.getValue());
		}

		// Multi value not supported for boolean
		if (Constants.FrontEndDataType.BOOLEAN.toString().equalsIgnoreCase(ad.getType()) && ad.isMultiValued()) {
			// Boolean attributes are never multi-valued, whatever the provider. The front-end type
			// is compared case-insensitively.
			throw new AttributeCannotBeMultiValuedException(Constants.FrontEndDataType.BOOLEAN.toString());
		}
		return;
	}

	/**
	 * Fills in the front-end and backend types from the display type, but only when at least one
	 * of them is missing. A null definition, or one with both types set, is left alone. Checkbox,
	 * text, textarea, locale, time zone, LOV and secret map to string/string; number to
	 * number/number; date-only to date/date; double to float/float.
	 */
	public static void determineDataTypes(AttributeDefinition ad) {

		if (ad == null) {
			return;
		}

		String displayType = ad.getDisplayType();
		String backendType = ad.getBackendType();
		String frontEndType = ad.getType();

		if (backendType != null && frontEndType != null) {
			return;
		}

		if (Constants.DisplayType.CHECKBOX.toString().equalsIgnoreCase(displayType)
				|| Constants.DisplayType.TEXT.toString().equalsIgnoreCase(displayType)
				|| Constants.DisplayType.TEXTAREA.toString().equalsIgnoreCase(displayType)
				|| Constants.DisplayType.LOCALE.toString().equalsIgnoreCase(displayType)
				|| Constants.DisplayType.TIME_ZONE.toString().equalsIgnoreCase(displayType)
				|| Constants.DisplayType.LOV.toString().equalsIgnoreCase(displayType)
				|| Constants.DisplayType.SECRET.toString().equalsIgnoreCase(displayType)) {

			// When a display type matches, both types are overwritten, even one that was already
			// set. Example: backend "number", type null, display "TEXT" makes both string.
			frontEndType = Constants.FrontEndDataType.STRING.toString();
			backendType = Constants.BackEndDataType.STRING.toString();

		} else if (Constants.DisplayType.NUMBER.toString().equalsIgnoreCase(displayType)) {
			frontEndType = Constants.FrontEndDataType.NUMBER.toString();
			backendType = Constants.BackEndDataType.NUMBER.toString();
		} else if (Constants.DisplayType.DATE_ONLY.toString().equalsIgnoreCase(displayType)) {
			frontEndType = Constants.FrontEndDataType.DATE.toString();
			backendType = Constants.BackEndDataType.DATE.toString();
		} else if (Constants.DisplayType.DOUBLE.toString().equalsIgnoreCase(displayType)) {
			frontEndType = Constants.FrontEndDataType.FLOAT.toString();
			backendType = Constants.BackEndDataType.FLOAT.toString();
		}

		// For any display type outside the lists above, both types are written back as they were
		// read, so a missing one stays null.
		ad.setType(frontEndType);
		ad.setBackendType(backendType);

		return;
	}

	/**
	 * Gets the lookup values (encoded to decoded) for the given lookup code.
	 * 
	 * @param possibleValuesCode
	 * @return
	 * @throws InvalidLookupException
	 */
	@SuppressWarnings("resource")
	public static Map<String, String> getPossibleValues(String possibleValuesCode) throws InvalidLookupException {
		// The stream is declared outside the try so that the finally block can close it. A failure
		// while closing is ignored.
		InputStream queriesIS = null;

		try {
			// The named SQL statements are loaded from a classpath properties file and looked up
			// by their SqlScripts names.
			final String CONFIG_SERVICE_QUERIES = "META-INF/ConfigServiceQueries.sql";
			queriesIS = EntityUtil.class.getClassLoader().getResourceAsStream(CONFIG_SERVICE_QUERIES);
			Properties queries = new Properties();
			queries.load(queriesIS);

			// The first query resolves the lookup code to its key. The second query uses that key
			// to fetch the code's values.
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(XLDatabase.getInstance(),
					queries.getProperty(Constants.SqlScripts.GET_LKU_KEY.toString()));
			pstmt.setString(1, possibleValuesCode);
			pstmt.execute();

			tcDataSet lkuDS = pstmt.getDataSet();

			if (lkuDS.getRowCount() == 0) {
				// This is thrown inside the try, so the generic catch below wraps it in a further
				// InvalidLookupException whose message includes this one's.
				throw new InvalidLookupException(LRB.DEFAULT.getString("IAM-3020010", possibleValuesCode));
			}

			Long lkuKey = lkuDS.getLong(Constants.TableColumns.LKU_KEY.toString());

			pstmt = new PreparedStatementUtil();
			pstmt.setStatement(XLDatabase.getInstance(),
					queries.getProperty(Constants.SqlScripts.GET_LKV_VALUES.toString()));
			pstmt.setLong(1, lkuKey);
			pstmt.execute();

			tcDataSet lkvDS = pstmt.getDataSet();

			// Maps each encoded value to its decoded value. If an encoded value repeats, the last
			// row read wins. A lookup that exists but has no values yields an empty map rather
			// than an error.
			Map<String, String> lookupValues = new HashMap<String, String>();

			if (lkvDS.getRowCount() > 0) {
				int rowCount = lkvDS.getRowCount();
				for (int i = 0; i < rowCount; i++) {
					String encoded, decoded;
					lkvDS.goToRow(i);
					encoded = lkvDS.getString(Constants.TableColumns.LKV_ENCODED.toString());
					decoded = lkvDS.getString(Constants.TableColumns.LKV_DECODED.toString());
					lookupValues.put(encoded, decoded);
				}
			}
			return lookupValues;

		} catch (Exception e) {
			// Every failure, including a missing resource file or a database error, becomes
			// InvalidLookupException with the cause attached.
			throw new InvalidLookupException(LRB.DEFAULT.getString("IAM-3020006", e.getMessage()), e);
		} finally {
			try {
				if (queriesIS != null) {
					queriesIS.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * This method is used to validate the default value for LOV attributes
	 * 
	 * @param ad
	 * @throws AttributeValidationFailedException
	 */
	public static void validateLOVAttrDefaultValue(AttributeDefinition ad) throws AttributeValidationFailedException {
		// Attributes whose display type is not LOV pass without any check.
		if (ad.getDisplayType().equalsIgnoreCase("LOV")) {
			if (ad.getLookupQuery() != null) {
				// An LOV backed by a lookup query is refused outright under an LDAP provider.
				// Otherwise it may have no default at all: even an empty-string default fails,
				// because only null is accepted.
				if (OIMEnv.isLDAPDataProvider()) {
					throw new AttributeValidationFailedException(
							Constants.ErrorCodes.LOOKUP_QUERY_NOT_SUPPORTED.toString());
				} else {
					if (ad.getDefaultValue() != null) {
						throw new AttributeValidationFailedException(
								Constants.ErrorCodes.LOOKUP_QUERY_LOV_CANNOT_HAVE_DEFAULT_VALUE.toString());
					}
				}
			} else {
				// For a code-based LOV, a null or empty default needs no checking.
				if (ad.getDefaultValue() != null && !ad.getDefaultValue().toString().equals("")) {
					Map<String, String> possibleVals = new HashMap<String, String>();
					// Possible values given on the definition take precedence; the lookup tables
					// are read only when none are given.
					if (ad.getPossibleValues() != null && !ad.getPossibleValues().isEmpty()) {
						possibleVals = ad.getPossibleValues();
					} else {
						String possibleValuesCode = ad.getLookupCode();
						// With neither given values nor a lookup code, possibleVals stays an empty
						// map, so every non-empty default fails the check below.
						if (possibleValuesCode != null) {
							try {
								possibleVals = getPossibleValues(possibleValuesCode);
							} catch (InvalidLookupException e) {
								throw new AttributeValidationFailedException(
										Constants.ErrorCodes.INVALID_LOV_LOOKUP_CODE.toString());
							}
						}
					}
					// The default must equal a key of the map, which for database lookups is the
					// encoded value. Example: with {"US" -> "United States"}, a default of "US"
					// passes and "United States" fails.
					if (possibleVals == null || !possibleVals.containsKey(ad.getDefaultValue())) {
						String message = LRB.DEFAULT.getString("IAM-3020035");
						__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateCreateAttribute", message);
						throw new AttributeValidationFailedException(
								Constants.ErrorCodes.DEFAULT_VALUE_NOT_IN_LOV.toString());
					}
				}
			}
		}
	}

	/**
	 * Gets the lookup query plugin instance
	 * 
	 * @return
	 */
	public static CustomizableLookupQuery getLookupQueryPluginInstance() throws AttributeValidationFailedException {
		// Asks the plugin registry again on each call; callers cache the result in lookupPlugin.
		// Any registry failure is logged and rethrown as AttributeValidationFailedException
		// carrying the cause's message.
		try {
			PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();
			return (CustomizableLookupQuery) pluginRegistry.getPluginInstance(CustomizableLookupQuery.class.getName(),
					preferencesPluginID);
		} catch (Exception e) {
			String message = LRB.DEFAULT.getString("IAM-3020044");
			__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateAttributeSize", message, e.getMessage());
			throw new AttributeValidationFailedException (e.getMessage());
		}
	}

	/**
	 * Validates if Lookup Query is valid
	 * 
	 * @param ad
	 */
	public static void validateQuery(AttributeDefinition ad) throws AttributeValidationFailedException {
		// Only a non-empty query is checked. The query is stored URL-encoded and is decoded as
		// UTF-8 before validation, so "select%20x" is validated as "select x".
		if (null != ad.getLookupQuery() && !ad.getLookupQuery().equals("")) {
			try {
				String query = URLDecoder.decode(ad.getLookupQuery().toString(), "UTF-8");
				LookupUtils.validateLookupQuery(query);
			} catch (InvalidLookupQueryException e) {
				String message = LRB.DEFAULT.getString("IAM-3020045");
				__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateQuery", message, ad);
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.INVALID_LOV_LOOKUP_QUERY.toString());
			} catch (UnsupportedEncodingException e) {
				String message = LRB.DEFAULT.getString("IAM-3020047");
				__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateQuery", message, ad);
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.INVALID_LOV_LOOKUP_QUERY.toString());
			}
		}
	}
	
	/**
	 * Validates if attribute size is valid
	 * 
	 * @param ad
	 */
	public static void validateAttributeSize(AttributeDefinition ad) throws AttributeValidationFailedException {
		// The lower bound comes from getColumnSize and the upper bound is fixed at 4000. Example:
		// if getColumnSize returns 30, a max size of 20 or 4001 fails, and anything from 30 to
		// 4000 passes.
		int attrSizeMin = getColumnSize(ad);
		
		if (ad.getMaxSize() > 4000 || ad.getMaxSize() < attrSizeMin) {
			String message = LRB.DEFAULT.getString("IAM-3020041", 4000,attrSizeMin);
			__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateAttributeSize", message, ad);
			// The logged message text is appended to the error code inside the exception, so
			// callers see both the code and the bounds.
			throw new AttributeValidationFailedException(
					Constants.ErrorCodes.INVALID_LOV_ATTRIBUTE_SIZE.toString() + message);
		}
	}

	/**
	 * Works out the smallest size an LOV attribute needs, chosen in this order: from the database
	 * column behind a lookup query's save column, from the longest key among the given possible
	 * values, or from the largest stored encoded value for the lookup code. Fails when the column
	 * or code it needs is missing.
	 */
	public static int getColumnSize(AttributeDefinition ad) throws AttributeValidationFailedException {
		String columnToSave, columnToDisplay, encodedLookupQuery, decodedLookupQuery, query = null;

		String originalColumnToSave;

		int attrSizeMin = 0;

		if (null != ad.getLookupQuery() && !ad.getLookupQuery().equals("")) {
			columnToSave = ad.getLookupQuerySaveColumn();
			columnToDisplay = ad.getLookupQueryDisplayColumn();

			// The save column is required before the query is parsed. The display column is
			// checked only after the size query text has been built.
			if (null == columnToSave) {
				String message = LRB.DEFAULT.getString("IAM-3020042");
				__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "getColumnSize", message, columnToSave);
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.INVALID_LOV_LOOKUP_COLUMN_TO_SAVE.toString());
			}

			try {
				encodedLookupQuery = ad.getLookupQuery();
				// The query is decoded and then uppercased, so the alias search below works
				// whatever case the query and the column name use.
				decodedLookupQuery = URLDecoder.decode(encodedLookupQuery, "UTF-8");
				decodedLookupQuery = decodedLookupQuery.toUpperCase();
				String tokens[] = null;
				originalColumnToSave = columnToSave;
				// Collapses a run of two or more whitespace characters between word characters
				// into one space, so that "USR_LOGIN   AS   LOGIN" becomes "USR_LOGIN AS LOGIN"
				// and matches the "AS " search below.
				decodedLookupQuery = decodedLookupQuery.replaceAll("\\b\\s{2,}\\b", " ");
				// When the save column is an alias, the real column is the last space-separated
				// token before "AS <alias>". Example: "SELECT USR_LOGIN AS LOGIN FROM USR" with
				// save column "login" splits into "SELECT USR_LOGIN ", which is trimmed, and its
				// last token "USR_LOGIN" is used.
				if (decodedLookupQuery.contains("AS " + columnToSave.toUpperCase())) {
					// checking if column has reference column
					tokens = decodedLookupQuery.split("AS " + columnToSave.toUpperCase());
					originalColumnToSave = tokens[0];
					originalColumnToSave = originalColumnToSave.trim();
					tokens = originalColumnToSave.split(" ");
					originalColumnToSave = tokens[tokens.length - 1];
					// Takes the smallest char_length of any column with that name in the schema's
					// tables. Single quotes are doubled so the name stays inside the SQL string
					// literal.
					query = "select min(char_length) as MIN_ATTR_SIZE from user_tab_columns where column_name = '"
							+ originalColumnToSave.replace("'", "''") + "'";
				} else {
					query = "select min(char_length) as MIN_ATTR_SIZE from user_tab_columns where column_name = '"
							+ columnToSave.replace("'", "''") + "'";
				}
			} catch (UnsupportedEncodingException e1) {
				String message = LRB.DEFAULT.getString("IAM-3020047");
				__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "getColumnSize", message, ad);
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.INVALID_LOV_LOOKUP_QUERY.toString());
			}

			if (null == columnToDisplay) {
				String message = LRB.DEFAULT.getString("IAM-3020046");
				__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateAttributeSize", message,
						columnToDisplay);
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.INVALID_LOV_LOOKUP_COLUMN_TO_DISPLAY.toString());
			}

			// The query is run through the lookup plugin, and the MIN_ATTR_SIZE value it returns
			// becomes the lower bound.
			attrSizeMin = executeQuery(query);

		} else if (!ad.getPossibleValues().isEmpty()) {
			Map<String, String> possibleValues = new HashMap<String, String>();
			possibleValues = ad.getPossibleValues();
			Iterator it = possibleValues.keySet().iterator();
			while(it.hasNext()) {
				String key = (String)it.next();
				int length = 0;
				if (key != null) {
					length = key.length();
				}
				if (attrSizeMin < length) {
					attrSizeMin = length;
				}
			}
		} else {
			List<Map<String, Object>> lookupResults = Collections.EMPTY_LIST;
			if (null == lookupPlugin) {
				lookupPlugin = getLookupQueryPluginInstance();
			}
			String lookUpCode = null;
			// With neither a query nor possible values, a lookup code is required; the error is
			// logged with a null code.
			if (null == ad.getLookupCode()) {
				String message = LRB.DEFAULT.getString("IAM-3020010", new Object[] { null });
				__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "getColumnSize", message, lookUpCode);
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.INVALID_LOV_LOOKUP_CODE.toString());
			}
			lookUpCode = ad.getLookupCode();
			// Finds the largest stored size of any encoded value in that lookup. It is aliased
			// MIN_ATTR_SIZE so that executeQuery reads every size query the same way.
			query = "select max(vsize(lkv_encoded)) as MIN_ATTR_SIZE from lkv, lku where lku.lku_key = lkv.lku_key and lku.lku_type_string_key = '"+lookUpCode.replace("'", "''")+"'";
			attrSizeMin = executeQuery(query);
			
		}
		
		return attrSizeMin;
	}
	
	
	/**
	 * Runs a size query through the lookup plugin and returns the MIN_ATTR_SIZE value of the first
	 * result row as an int. The value is read as a BigDecimal and truncated by intValue.
	 */
	private static int executeQuery(String query) throws AttributeValidationFailedException{
		int attrSize = 0;
		List<Map<String, Object>> lookupResults = Collections.EMPTY_LIST;
		// The plugin is fetched lazily and stored in the shared static field, so it is fetched at
		// most once until it is reset.
		if (null == lookupPlugin) {
			lookupPlugin = getLookupQueryPluginInstance();
		}
		try {
			lookupResults = lookupPlugin.getLookupResults(query);
		} catch (Exception e) {

			// A plugin failure is logged with the query text and reported under one general error
			// code; the cause is not attached to the exception.
			String message = LRB.DEFAULT.getString("IAM-3020043") + e.getMessage();
			__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "executeQuery", message, query);
			throw new AttributeValidationFailedException(
					Constants.ErrorCodes.UNABLE_TO_GET_COLUMN_SIZE.toString());

		}

		return ((BigDecimal) lookupResults.get(0).get("MIN_ATTR_SIZE")).intValue();
		
	}
	/**
	 * Normalizes the backend data type of the attribute and sets it as both the
	 * type and the backend type: number/int/long -> number (max size 10 if not
	 * set), string -> string (max size 100 if not set), date -> date, boolean ->
	 * boolean (max size 1), double/float -> float. Any other backend type is
	 * rejected.
	 * 
	 * @param ad
	 * @throws ValidationFailedException
	 */
	public static void fixValues(AttributeDefinition ad) throws ValidationFailedException {
		String type;
		int maxSize = 0;
		// A null definition or a null backend type returns without any change, so the front-end
		// type is left as it was.
		if (ad == null || ad.getBackendType() == null) {
			return;
		}

		type = ad.getBackendType();

		// Backend type names are matched case-insensitively and folded to lowercase canonical
		// names. Example: "LONG" becomes "number", and "Double" becomes "float".
		if ("number".equalsIgnoreCase(type)
				|| "int".equalsIgnoreCase(type)
				|| "long".equalsIgnoreCase(type)) {
			type = "number";
		} else if ("string".equalsIgnoreCase(type)) {
			type = "string";
		} else if ("date".equalsIgnoreCase(type)) {
			type = "date";
		} else if ("boolean".equalsIgnoreCase(type)) {
			type = "boolean";
		} else if ("double".equalsIgnoreCase(type)
				|| "float".equalsIgnoreCase(type)) {
			type = "float";
		} else {
			// Any other name, such as "clob", is rejected before any field of the definition has
			// been changed.
			throw new InvalidBackendDataTypeException(type);
		}
		// A maxSize of 0 means "keep the current size". A string or number that already has a size
		// keeps it, while a boolean is always set to 1.
		if (type.equalsIgnoreCase("string")) {
			if (ad.getMaxSize() == null) {
				maxSize = 100;
			}
		} else if (type.equalsIgnoreCase("boolean")) {
			maxSize = 1;
		} else if (type.equalsIgnoreCase("number")) {
			if (ad.getMaxSize() == null) {
				maxSize = 10;
			}
		} else if (type.equalsIgnoreCase("double")) {
			if (ad.getMaxSize() == null) {
				maxSize = 38;
			}
		}
		// Both type fields receive the same canonical name, overwriting any front-end type already
		// set. Example: backend "int" with no max size ends as type "number", backend "number",
		// max size 10.
		ad.setType(type);
		ad.setBackendType(type);

		if (maxSize != 0) {
			ad.setMaxSize(maxSize);
		}
		return;
	}

	/**
	 * The core builder that every other overload calls. The message is looked up with its
	 * arguments when they are given, then wrapped by getErrorMessage as "code:message:args". The
	 * code and the arguments are also set on the exception so callers can read them directly.
	 */
	public static ValidationFailedException createValidationFailedException(Throwable t, String errCode, Object[] os,
			SuperResourceBundle res) {
		String message;
		if (os != null) {
			message = res.getString(errCode, os);
		} else {
			message = res.getString(errCode);
		}
		message = getErrorMessage(message, errCode, os);
		ValidationFailedException vfe;
		// The cause is attached only when one is given; otherwise the message-only constructor is
		// used.
		if (t != null) {
			vfe = new ValidationFailedException(message, t);
		} else {
			vfe = new ValidationFailedException(message);
		}
		vfe.setErrorCode(errCode);
		if (os != null) {
			vfe.setErrorData(os);
		}
		return vfe;
	}

	/**
	 * The overloads below fill in a null cause, null arguments or the LRB.DEFAULT bundle and pass
	 * everything on to the four-argument builder above.
	 */
	public static ValidationFailedException createValidationFailedException(Throwable t, String errCode,
			Object[] arguments) {
		return createValidationFailedException(t, errCode, arguments, LRB.DEFAULT);
	}

	public static ValidationFailedException createValidationFailedException(Throwable t, String key,
			SuperResourceBundle res) {
		return createValidationFailedException(t, key, null, res);
	}

	public static ValidationFailedException createValidationFailedException(String key, SuperResourceBundle res) {
		return createValidationFailedException(null, key, null, res);
	}

	public static ValidationFailedException createValidationFailedException(String key, Object[] arguments,
			SuperResourceBundle res) {
		return createValidationFailedException(null, key, arguments, res);
	}

	public static ValidationFailedException createValidationFailedException(Throwable t, String key) {
		return createValidationFailedException(t, key, null, LRB.DEFAULT);
	}

	public static ValidationFailedException createValidationFailedException(String key) {
		return createValidationFailedException(null, key, null, LRB.DEFAULT);
	}

	public static ValidationFailedException createValidationFailedException(String key, Object[] arguments) {
		return createValidationFailedException(null, key, arguments, LRB.DEFAULT);
	}

	/**
	 * Builds "code:message:" followed by the parameters, separated by ":". A parameter that is
	 * itself an array is flattened with "," between its elements. Example: code "E1", message
	 * "Bad", params {"a", {"x","y"}} gives "E1:Bad:a:x,y". With null params the result keeps its
	 * trailing colon, as in "E1:Bad:".
	 */
	public static String getErrorMessage(String str, String code, Object[] params) {
		int count, count1;
		Object[] errData;
		Object errParam;
		StringBuilder msg = new StringBuilder();
		msg.append(code).append(":");
		msg.append(str).append(":");
		if (params != null) {
			count = 0;
			for (Object param : params) {
				errParam = param;
				if (errParam instanceof Object[]) {
					errData = ((Object[]) errParam);
					count1 = 0;
					for (Object errDatum : errData) {
						msg.append(errDatum);
						count1++;
						// A comma goes only between the elements of a nested array, never after
						// the last one.
						if (count1 < errData.length) {
							msg.append(",");
						}
					}
				} else {
					msg.append(errParam);
				}
				count++;
				// A colon goes only between parameters, never after the last one.
				if (count < params.length) {
					msg.append(":");
				}
			}
		}
		return msg.toString();
	}

	/**
	 * Validates the modification of an attribute meta data against the
	 * metadata existing before modification.
	 * 
	 * @param entityType
	 * @param ad
	 * @throws NoSuchAttributeException
	 * @throws CannotModifyForSystemAttributeException
	 * @throws CannotHideMandatoryWithoutDefaultException
	 * @throws CannotChangeToRequiredYetException
	 * @throws ConfigManagerException
	 * @throws AttributeValidationFailedException
	 */
	@SuppressWarnings("unchecked")
	public static void validateUpdate(Constants.Entity entityType, AttributeDefinition ad)
			throws NoSuchAttributeException, CannotModifyForSystemAttributeException,
			CannotChangeToRequiredYetException, CannotHideMandatoryWithoutDefaultException,
			CannotModifyAttributePropertyException, ConfigManagerException, AttributeValidationFailedException {

		// The EntityManager is fetched once and reused both for reading the metadata and for the
		// required-value search further down.
		EntityManager entityMgr = Platform.getService(EntityManager.class);
		try {
			// Get the metadata of the entity Type
			EntityMetadata entityMetadata = entityMgr.getEntityMetadata(entityType.getValue());
			// The stored platform definition is the baseline that every "must not change" check
			// below compares against.
			oracle.iam.platform.entitymgr.vo.AttributeDefinition attrDefn = entityMetadata.getAttribute(ad.getName());
			if (attrDefn == null) {
				throw new NoSuchAttributeException();
			}
			
			// LOV attributes get the same size and query checks as they do on creation.
			if (ad.getDisplayType().equalsIgnoreCase("LOV")) {
				validateAttributeSize(ad);
				validateQuery(ad);
				// When possible values are given, they must equal the stored ones exactly: the
				// same number of entries, and every original key present with an equal value. So
				// options cannot be added, removed or relabelled. Example: stored {A -> Alpha} and
				// new {A -> Alpha, B -> Beta} fail on the size check.
				if (!ad.getPossibleValues().isEmpty()) {
					AttributeDefinition adOrig = new EntityUtil().getAttribute(entityType, ad.getName());
					Map<String, String> origOptions = adOrig.getPossibleValues();
					Map<String, String> options = ad.getPossibleValues();
					if (origOptions.size() != options.size()) {
						String message = LRB.DEFAULT.getString("IAM-3020040");
						__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateUpdate", message);
						throw new AttributeValidationFailedException(
								Constants.ErrorCodes.CANNOT_MODIFY_EXISTING_LOV_OPTIONS.toString());
					}
					
					// updateAllowed becomes true only when the loop reaches the end with every key
					// matching; the first mismatch or missing key sets it false and stops the
					// loop.
					Boolean updateAllowed = false;
					if (!origOptions.isEmpty()) {
						Iterator it = origOptions.keySet().iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							String origValue = origOptions.get(key);
							String value =  null;
							if (options.containsKey(key)) {
								value = options.get(key);
								if (origValue.equals(value)) {
									updateAllowed = true;
								} else {
									updateAllowed = false;
									break;
								}
							} else {
								updateAllowed = false;
								break;
							}
						}
						if (updateAllowed == false) {
							String message = LRB.DEFAULT.getString("IAM-3020040");
							__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateUpdate", message);
							throw new AttributeValidationFailedException(
									Constants.ErrorCodes.CANNOT_MODIFY_EXISTING_LOV_OPTIONS.toString());
						}
					}
					
				}
				
			}
			// The stored properties of the attribute, as a string map. The field definition is
			// found by mapping the attribute name to its backend field name.
			Map<String, String> metadata = (Map) attrDefn.getAttachedMetadata("properties");
			FieldDefinition fieldDefn = entityMetadata
					.getField(entityMetadata.getAttributeMap().get(attrDefn.getName()));
			// This blocks only a change from encrypted to clear. System attributes are also barred
			// below from changing encryption in either direction.
			if (metadata.get(Constants.Properties.ENCRYPTION.name().toLowerCase()).equals(Constants.Encryption.ENCRYPT.toString())
					&& ad.getEncryption().equals(Constants.Encryption.CLEAR.toString())) {
				throw new EncryptionTypeCannotBeModifiedForEncryptedAttributeException(
						Constants.ErrorCodes.ENCRYPTION_CANNOT_BE_CHANGED_FOR_ENCRYPTED_ATTRIBUTE.toString());
			}
			// The display type must equal the stored value exactly, including case.
			if (!ad.getDisplayType().equals(metadata.get(Constants.Properties.DISPLAY_TYPE.getValue())))
				throw new CannotModifyAttributePropertyException(Constants.Properties.DISPLAY_TYPE.getValue());
			if (ad.getDisplayType().equals(Constants.DisplayType.SECRET.toString())) {
				if (!ad.getEncryption().equals(Constants.Encryption.ENCRYPT.toString())) {
					throw new SecretAttributeNotEncryptedException(ad.getName());
				}
				if (ad.getDefaultValue() != null && !ad.getDefaultValue().equals("")) {
					throw new SecretAttributeNoDefaultValuePermittedException(ad.getName());
				}
			}

			// if the attribute is encypted or secret, it can not be
			// searchable
			if ((ad.getEncryption().equals(Constants.Encryption.ENCRYPT.toString())
					|| ad.getDisplayType().equals(Constants.DisplayType.SECRET.toString())) && ad.isUserSearchable()) {
				throw new EncryptedAttributeCannotBeSearchableException(ad.getName());
			}

			// The multi-valued rules run first, and then the multi-valued flag itself is compared
			// with the stored definition and may not change.
			performMVAValidations(entityType, ad);

			if (ad.isMultiValued() != attrDefn.isMultiValued()) {
				throw new CannotModifyAttributePropertyException(Constants.Properties.MULTI_VALUED.getValue());
			}

			// Validation for system controlled and bulkupdatable
			if (ad.isSystemControlled() && ad.isBulkUpdatable()) {
				throw new AttributeValidationFailedException(
						Constants.ErrorCodes.SYSCONTROLLED_AND_BULKUPDATABLE_BOTH.toString());
			}
			
			// Validation for readonly and bulkupdatable
			if (ad.isReadOnly() && ad.isBulkUpdatable()) {
				throw new ReadOnlyCannotBeBulkUpdatableException(ad.getName());
			}

			// Same LOV default check as on creation, applied before the generic default-value
			// handling below.
			validateLOVAttrDefaultValue(ad);


			/** DEFAULT VALUE **/
			// validate default value
			if (ad.getDefaultValue() != null && !ad.getDefaultValue().toString().equals("")) {
				// Same trimming and per-display-type checks as in validateCreateAttribute; a
				// date-only default is logged and cleared.
				String string = ad.getDefaultValue().toString();
				string = string.trim();
				if (string.length() == 0) {
					ad.setDefaultValue(string);
				} else {
					if (ad.getDisplayType().equalsIgnoreCase("NUMBER")) {
						try {
							Double.valueOf(string);
						} catch (NumberFormatException e) {
							String message = LRB.DEFAULT.getString("IAM-3020036");
							__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateCreateAttribute", message);
							throw new AttributeValidationFailedException(
									Constants.ErrorCodes.DEFAULT_VALUE_SHOULD_BE_NUMBER.toString());
						}
					}
					if (ad.getDisplayType().equalsIgnoreCase("CHECKBOX")
							&& !string.equalsIgnoreCase("1") && !string.equalsIgnoreCase("0")) {
						String message = LRB.DEFAULT.getString("IAM-3020037");
						__.LOGGER.logp(Level.SEVERE, "UserConfigurationUtil", "validateCreateAttribute", message);
						throw new AttributeValidationFailedException(
								Constants.ErrorCodes.DEFAULT_VALUE_SHOULD_BE_TRUE_OR_FALSE.toString());
					}
					if (ad.getDisplayType().equalsIgnoreCase("DATE_ONLY")) {
						String message = LRB.DEFAULT.getString("IAM-3020038");
						__.LOGGER.logp(Level.WARNING, "UserConfigurationUtil", "validateCreateAttribute", message, ad);
						ad.setDefaultValue(null);
					}
				}
			}

			/** DATA TYPE COMPATIBILITY **/
			// backend type can be String and across any front end types
			// backened type can be number and only numeric display type
			// backend type can be date and only date display type
			// backend type can be boolean and only checkbox display type
			if ((!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.STRING.toString())
					|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.STRING.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.STRING.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.NUMBER.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.NUMBER.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.STRING.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.DATE.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.DATE_ONLY.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.STRING.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.BOOLEAN.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.CHECKBOX.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.NUMBER.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.NUMBER.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.NUMBER.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.NUMBER.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.NUMBER.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.CHECKBOX.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.DATE.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.DATE.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.DATE_ONLY.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.BOOLEAN.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.BOOLEAN.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.CHECKBOX.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.FLOAT.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.FLOAT.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.DOUBLE.toString()))
					&& (!ad.getBackendType().equalsIgnoreCase(Constants.BackEndDataType.NUMBER.toString())
							|| !ad.getType().equalsIgnoreCase(Constants.FrontEndDataType.NUMBER.toString())
							|| !ad.getDisplayType().equalsIgnoreCase(Constants.DisplayType.ENTITY.toString()))) {
				// The same allowed type combinations as on creation, plus number/number with an
				// entity display type.
				throw new IncompatibleDataTypesException(ad.getName());
			}

			// For a system attribute, most stored properties must stay as they are. Required may
			// be switched on only when every user already holds a value.
			if (!ad.isCustomAttribute()) {
				// System Attribute
				if (!ad.getBackendName().equalsIgnoreCase(fieldDefn.getName()))
					throw new CannotModifyForSystemAttributeException(Constants.Properties.BACKEND_NAME.getValue());
				if (!ad.getBackendType().equalsIgnoreCase(fieldDefn.getType())) {
					throw new CannotModifyForSystemAttributeException(Constants.Properties.BACKEND_TYPE.getValue());
				}
				if (!ad.getCategory().equalsIgnoreCase(metadata.get(Constants.Properties.CATEGORY.getValue()))) {
					throw new CannotModifyForSystemAttributeException(Constants.Properties.CATEGORY.getValue());
				}
				if ((ad.getEncryption().equalsIgnoreCase(Constants.Encryption.CLEAR.toString())
						&& metadata.get(Constants.Properties.ENCRYPTION.getValue())
								.equalsIgnoreCase(Constants.Encryption.ENCRYPT.toString()))
						|| (ad.getEncryption().equalsIgnoreCase(Constants.Encryption.ENCRYPT.toString())
								&& metadata.get(Constants.Properties.ENCRYPTION.getValue())
										.equalsIgnoreCase(Constants.Encryption.CLEAR.toString()))) {
					throw new CannotModifyForSystemAttributeException(Constants.Properties.ENCRYPTION.getValue());
				}
				// Hiding a required attribute needs a default. Only a null default counts as none
				// here; an empty string passes.
				if (!ad.isVisible() && (ad.isRequired() && ad.getDefaultValue() == null)) {
					throw new CannotHideMandatoryWithoutDefaultException();
				}
				// Throws when both sizes are present and differ, or when only one side has a size.
				// Example: stored "100" with a new size of 100 passes, while a new null size
				// fails.
				String maxSize = metadata.get(Constants.Properties.MAX_SIZE.getValue());
				if (((ad.getMaxSize() != null && maxSize != null && !maxSize.equals(""))
						&& !ad.getMaxSize().equals(Integer.valueOf(maxSize)))
						|| ((ad.getMaxSize() == null || ad.getMaxSize().equals("")) && (maxSize != null)
								&& !maxSize.equals(""))
						|| ((ad.getMaxSize() != null && !ad.getMaxSize().equals("")) && (maxSize == null || maxSize.equals("")))) {
					throw new CannotModifyForSystemAttributeException(Constants.Properties.MAX_SIZE.getValue());
				}
				if (!ad.getType().equalsIgnoreCase(attrDefn.getType())) {
					throw new CannotModifyForSystemAttributeException(Constants.Properties.TYPE.getValue());
				}
				if (ad.isBackendRequired() != fieldDefn.isRequired())
					throw new CannotModifyForSystemAttributeException(Constants.Properties.BACKEND_REQUIRED.getValue());
				if (ad.isBulkUpdatable() != Boolean.valueOf(metadata.get(Constants.Properties.BULK_UPDATABLE.getValue()))
						.booleanValue())
					throw new CannotModifyForSystemAttributeException(Constants.Properties.BULK_UPDATABLE.getValue());
				if (ad.isCustomAttribute() != Boolean.valueOf(metadata.get(Constants.Properties.CUSTOM.getValue())).booleanValue())
					throw new CannotModifyForSystemAttributeException(Constants.Properties.CUSTOM.getValue());
				if (ad.isReadOnly() != Boolean.valueOf(metadata.get(Constants.Properties.READ_ONLY.getValue())).booleanValue())
					throw new CannotModifyForSystemAttributeException(Constants.Properties.READ_ONLY.getValue());
				// Turning required on searches users with a wildcard on this attribute and throws
				// if any returned user has no value for it.
				if (ad.isRequired() && !attrDefn.isRequired()) {
					Set<String> retAttrs = new HashSet<String>();
					retAttrs.add(ad.getName());
					try {
						List<Entity> entities = entityMgr.findEntities(Constants.Entity.USER.getValue(),
								new SearchCriteria(ad.getName(), "*", SearchCriteria.Operator.EQUAL), retAttrs, 0L,
								Integer.MAX_VALUE, null, null);
						for (Entity entity : entities) {
							if (entity.getAttribute(ad.getName()) == null) {
								throw new CannotChangeToRequiredYetException();
							}
						}
					} catch (InvalidDataTypeException e) {
						// Search errors are wrapped in ConfigManagerException, keeping the
						// original as cause.
						throw new ConfigManagerException(e);
					} catch (InvalidDataFormatException e) {
						throw new ConfigManagerException(e);
					} catch (UnknownAttributeException e) {
						throw new ConfigManagerException(e);
					} catch (UnsearchableAttributeException e) {
						throw new ConfigManagerException(e);
					} catch (oracle.iam.platform.entitymgr.UnsupportedOperationException e) {
						throw new ConfigManagerException(e);
					}
				}
				if (ad.isUserSearchable() != Boolean.valueOf(metadata.get(Constants.Properties.USER_SEARCHABLE.getValue()))
						.booleanValue())
					throw new CannotModifyForSystemAttributeException(Constants.Properties.USER_SEARCHABLE.getValue());
				if (ad.isSystemControlled() != Boolean
						.valueOf(metadata.get(Constants.Properties.SYSTEM_CONTROLLED.getValue()))
						.booleanValue()) {
					throw new CannotModifyForSystemAttributeException(Constants.Properties.SYSTEM_CONTROLLED.getValue());
				}
			} else {
				// For a custom attribute, backend-required cannot be switched off while the
				// backing field is required.
				if ((!ad.isBackendRequired()) && fieldDefn.isRequired()) {
					throw new CannotModifyAttributePropertyException(Constants.Properties.BACKEND_REQUIRED.getValue());
				}
				String maxSize = metadata.get(Constants.Properties.MAX_SIZE.getValue());
				// The size may only grow or stay the same. Example: with a stored size of "50", a
				// new size of 40 or null fails and 60 passes. With no stored size there is no
				// check.
				if ((maxSize != null) && (!maxSize.equals("")) && ((ad.getMaxSize() == null)
						|| (ad.getMaxSize().intValue() < Integer.valueOf(maxSize).intValue()))) {
					throw new AttributeValidationFailedException(
							Constants.ErrorCodes.ATTRIBUTE_SIZE_DECREASED.toString());
				}

				// The backend column of a custom attribute cannot be changed.
				if (!ad.getBackendName().equalsIgnoreCase(fieldDefn.getName())) {
					throw new CannotModifyAttributePropertyException(Constants.Properties.BACKEND_NAME.getValue());
				}

				// Same check as for system attributes: required may be switched on only when no
				// returned user lacks a value.
				if (ad.isRequired() && !attrDefn.isRequired()) {
					Set<String> retAttrs = new HashSet<String>();
					retAttrs.add(ad.getName());
					try {
						List<Entity> entities = entityMgr.findEntities(Constants.Entity.USER.getValue(),
								new SearchCriteria(ad.getName(), "*", SearchCriteria.Operator.EQUAL), retAttrs, 0L,
								Integer.MAX_VALUE, null, null);
						for (Entity entity : entities) {
							if (entity.getAttribute(ad.getName()) == null) {
								throw new CannotChangeToRequiredYetException();
							}
						}
					} catch (InvalidDataTypeException e) {
						throw new ConfigManagerException(e);
					} catch (InvalidDataFormatException e) {
						throw new ConfigManagerException(e);
					} catch (UnknownAttributeException e) {
						throw new ConfigManagerException(e);
					} catch (UnsearchableAttributeException e) {
						throw new ConfigManagerException(e);
					} catch (oracle.iam.platform.entitymgr.UnsupportedOperationException e) {
						throw new ConfigManagerException(e);
					}
				}
			}
		} catch (NoSuchEntityException e) {
		}
	}

	/**
	 * To check authorization for the requested action.
	 * 
	 * @param action
	 * @param msgKey
	 * @param className
	 * @param methodName
	 * @throws AccessDeniedException
	 */
	public static void checkAuthorization(PolicyConstants.Actions action, String msgKey, String className, String methodName)
			throws AccessDeniedException {
		AuthorizationResult authzResult = null;
		try {
			// The logged-in user's key is read from the request context's user details.
			String loggedInUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
			AuthorizationService authService = Platform.getService(AuthorizationService.class);
			authzResult = authService.hasAccess(loggedInUserKey, PolicyConstants.Resources.IDENTITY_CONFIG, action);
		} catch (oracle.iam.platform.authopss.exception.AccessDeniedException e) {
			// The platform's access exception is translated into the configservice one, passing on
			// its message and its cause.
			throw new AccessDeniedException(e.getMessage(), e.getCause());
		}

		// On denial, the message for msgKey is logged at FINE under the caller-supplied class and
		// method names and is then thrown as AccessDeniedException.
		if (!authzResult.isAllowed()) {
			String message = LRB.DEFAULT.getString(msgKey);
			__.LOGGER.logp(Level.FINE, className, methodName, message);
			throw new AccessDeniedException(message);
		}
	}

}
