/*
 * Connects one provisioning process instance to an identity connector. Each public operation first
 * calls init, which loads the process form, resolves the resource configuration, its lookups and a
 * connector facade, and then validates the form and applies exclusions. Next, ProvEvent turns form
 * values into connector attributes and the configured before-action runs. The operation then calls
 * the facade's create, delete, update or add/remove-values method. Finally the returned Uid and
 * any write-back fields go back onto the form and the after-action runs. The fields filled by init
 * are shared by every later step, and schema and currentForm are cached lazily for the life of the
 * instance.
 */
package oracle.iam.connectors.icfcommon.prov;

import com.selmedor.xl.dataaccess.tcDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.Action;
import oracle.iam.connectors.icfcommon.ChildFormQuery;
import oracle.iam.connectors.icfcommon.ConnectorFactory;
import oracle.iam.connectors.icfcommon.ConnectorOpHelper;
import oracle.iam.connectors.icfcommon.FieldMapping;
import oracle.iam.connectors.icfcommon.Form;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.OptionMapping;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.extension.ResourceExclusion;
import oracle.iam.connectors.icfcommon.extension.Validation;
import oracle.iam.connectors.icfcommon.service.ConfigurationService;
import oracle.iam.connectors.icfcommon.service.ProvisioningService;
import oracle.iam.connectors.icfcommon.service.ServiceFactory;
import oracle.iam.connectors.icfcommon.util.ExceptionUtil;
import oracle.iam.connectors.icfcommon.util.TypeUtil;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.CollectionUtil;
import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;
import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.api.operations.APIOperation;
import org.identityconnectors.framework.api.operations.CreateApiOp;
import org.identityconnectors.framework.api.operations.DeleteApiOp;
import org.identityconnectors.framework.api.operations.GetApiOp;
import org.identityconnectors.framework.api.operations.SchemaApiOp;
import org.identityconnectors.framework.api.operations.UpdateApiOp;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeBuilder;
import org.identityconnectors.framework.common.objects.AttributeInfo;
import org.identityconnectors.framework.common.objects.AttributeInfoUtil;
import org.identityconnectors.framework.common.objects.AttributeUtil;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.EmbeddedAttributes;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.ObjectClassInfo;
import org.identityconnectors.framework.common.objects.OperationOptionInfo;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.OperationOptionsBuilder;
import org.identityconnectors.framework.common.objects.Schema;
import org.identityconnectors.framework.common.objects.Uid;

/** the ProvisioningManager implementation */
public final class ICProvisioningManager implements ProvisioningManager {

    private static final Log LOG = Log.getLog(ICProvisioningManager.class);
    /**
     * Key under the object type's configuration that names the lookup mapping form fields to
     * connector attributes; init passes it to getObjectTypeLookup.
     */
    private static final String PROVISIONING_LOOKUP_PROPERTY_NAME = "Provisioning Attribute Map";
    /**
     * Key whose value in the object-type config lookup decides whether an options lookup is loaded
     * at all; when that value is blank, no operation options are built from the form.
     */
    private static final String OPTIONS_MAP_LOOKUP_NAME = "Operation Options Map";
    /**
     * Label-independent name of the form field holding the numeric IT resource key; init reads it
     * only while effectiveITResourceName is null.
     */
    private final String itResourceFieldName;
    private final long processInstanceKey;
    @SuppressWarnings("deprecation")
    private final tcDataProvider dataProvider;
    /**
     * Process form loaded by init; every init call replaces it, so it always reflects the latest
     * operation's query.
     */
    private Form form;
    /**
     * Copy of the form with old values overlaid, built once by getCurrentForm and then reused for
     * the rest of this instance's life, whatever oldFields later calls pass.
     */
    private Form currentForm;
    private ResourceConfig resourceConfig;
    private Lookup provisioningLookup;
    /**
     * Stays null unless the options map is configured; init only ever assigns it, so once set it
     * keeps its value across later init calls.
     */
    private Lookup optionsLookup;
    private ConnectorFacade connectorFacade;
    private ConnectorOpHelper connectorOpHelper;
    /**
     * When non-null, init resolves the resource configuration by this name instead of by the key
     * stored on the form.
     */
    private String effectiveITResourceName;
    private ProvisioningService provisioningService;
    /**
     * Lazily cached by getConnectorSchema; it stays null when the connector lacks the schema
     * operation, and then each call asks the facade again.
     */
    private Schema schema;

    /**
     * @param itResourceFieldName the name of the IT resource field on the process form
     * @param processInstanceKey the process instance key
     * @param dataProvider the data provider
     */
    public ICProvisioningManager(final String itResourceFieldName,
            final long processInstanceKey, @SuppressWarnings("deprecation") final tcDataProvider dataProvider) {
        // Only stores the arguments; nothing is loaded until an operation calls init.
        this.itResourceFieldName = itResourceFieldName;
        this.processInstanceKey = processInstanceKey;
        this.dataProvider = dataProvider;
    }

    /**
     * Loads all per-operation state in a fixed order: the form first, because the IT resource key
     * comes from it; then the config and lookups, then the facade and helper. Validation and
     * exclusion processing run last on the loaded form, so a failure there stops the operation
     * before any connector call.
     */
    private void init(final String objectType, final ChildFormQuery formQuery) {
        provisioningService = ServiceFactory.getService(ProvisioningService.class, dataProvider);

        form = provisioningService.getForm(this.processInstanceKey, formQuery);

        final ConfigurationService configService = ServiceFactory
                .getService(ConfigurationService.class, dataProvider);
        if (effectiveITResourceName == null) {
            // Long.parseLong throws NumberFormatException, a RuntimeException, when this field is
            // empty or not numeric; methods that catch RuntimeException turn it into an error
            // response code.
            final String itResourceKey = form.getFieldValue(itResourceFieldName);
            resourceConfig = configService.getResourceConfig(
                    Long.parseLong(itResourceKey));
        } else {
            LOG.ok("Using effective IT Resource [{0}]", effectiveITResourceName);
            resourceConfig = configService.getResourceConfig(effectiveITResourceName);
        }
        provisioningLookup = resourceConfig.getObjectTypeLookup(objectType,
                PROVISIONING_LOOKUP_PROPERTY_NAME);
        // Operations options are optional!
        final Lookup objTypeLookup = resourceConfig.getObjectTypeConfigLookup(objectType);
        // The options map is optional, so the lookup is fetched only when the config names one.
        // For example, a blank value leaves optionsLookup as it was and
        // createOperationOptionsBuilder adds no options.
        if(StringUtil.isNotBlank(objTypeLookup.getValue(OPTIONS_MAP_LOOKUP_NAME))) {
            this.optionsLookup = resourceConfig.getObjectTypeLookup(objectType,
                    OPTIONS_MAP_LOOKUP_NAME);
        }

        // A new facade and op helper are created on every init, so each public operation talks to
        // the connector through its own facade.
        connectorFacade = ConnectorFactory.createConnectorFacade(resourceConfig);
        connectorOpHelper = new ConnectorOpHelper(connectorFacade);

        // Validates the request
        Validation.newInstance(objectType, resourceConfig).validate(form);
        // Processes exclusions from lookup
        ResourceExclusion.newInstance(objectType, resourceConfig).processExclusions(form);
    }

    /**
     * Used by every operation that is not tied to a single child row: the query type is ALL and no
     * child key is given.
     */
    private void init(final String objectType) {
        final ChildFormQuery formQuery = new ChildFormQuery(ChildFormQuery.Type.ALL, null);
        init(objectType, formQuery);
    }

    /**
     * Adds the values of one child-table row, selected by childPrimaryKey, through the connector's
     * addAttributeValues. Exceptions are not caught here, so a failure propagates to the caller
     * instead of becoming a response code.
     */
    @Override
    public String addChildTableValue(final String objectType, final String childTableName,
            final long childPrimaryKey) {
        LOG.ok("Enter [{0}, {1}, {2}]", objectType, childTableName, childPrimaryKey);
        String responseCode = "SUCCESS";

        final ChildFormQuery childFormQuery = new ChildFormQuery(ChildFormQuery.Type.ADD,
                childPrimaryKey);
        responseCode = doUpdateChildTableValue(objectType, childTableName, childFormQuery);

        LOG.ok("Return [{0}]", responseCode);
        return responseCode;
    }

    /**
     * Removes the values of a child row identified by the task instance key, using a DELETE query
     * and the connector's removeAttributeValues. As with the add path, exceptions propagate.
     */
    @Override
    public String removeChildTableValue(final String objectType, final String childTableName,
            final Integer taskInstanceKey) {
        LOG.ok("Enter [{0}, {1}, {2}]", objectType, childTableName, taskInstanceKey);
        String responseCode = "SUCCESS";

        final ChildFormQuery childFormQuery = new ChildFormQuery(ChildFormQuery.Type.DELETE,
                taskInstanceKey);
        responseCode = doUpdateChildTableValue(objectType, childTableName, childFormQuery);

        LOG.ok("Return [{0}]", responseCode);
        return responseCode;
    }

    /**
     * Runs as two independent operations, a remove followed by an add, each with its own init and
     * connector call. The returned code is the add step's; the remove step's code is not used. An
     * exception in the remove step skips the add.
     */
    @Override
    public String updateChildTableValue(final String objectType, final String childTableName,
            final Integer taskInstanceKey, final long childPrimaryKey) {
        LOG.ok("Enter [{0},{1},{2},{3}]", objectType, childTableName, taskInstanceKey,
                childPrimaryKey);
        String responseCode = "SUCCESS";

        removeChildTableValue(objectType, childTableName, taskInstanceKey);
        responseCode = addChildTableValue(objectType, childTableName, childPrimaryKey);

        LOG.ok("Return [{0}]", responseCode);
        return responseCode;
    }

    /**
     * Loads the form restricted by the child query and passes a null schema to ProvEvent. It then
     * appends the embedded current-attributes value built from the unmodified form, since the
     * empty oldFields map overlays nothing.
     */
    private String doUpdateChildTableValue(final String objectType, final String childTableName,
            final ChildFormQuery childFormQuery) {
        init(objectType, childFormQuery);

        final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);
        final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass, null);

        final Set<Attribute> attributes = provEvent.buildChildFormAttributes(childTableName);
        attributes.addAll(getCurrentAttributes(objectClass, new HashMap<String, String>()));

        return doUpdateChildTable(objectType, objectClass, provEvent, attributes, childFormQuery);
    }

    /**
     * Same sequence as doUpdate, but the connector call depends on the child query type. Unlike
     * doUpdate, it has no try block, so connector failures reach the public child-table methods
     * uncaught.
     */
    private String doUpdateChildTable(final String objectType, final ObjectClass objectClass,
            final ProvEvent provEvent, final Set<Attribute> attributes,
            final ChildFormQuery childFormQuery) {

        String responseCode = "SUCCESS";

        final Uid uid = provEvent.getUid();
        final String uidFieldLabel = provEvent.getUidFieldLabel();
        Uid retUid = null;

        connectorOpHelper.execute(
                resourceConfig.getAction(objectType, Action.Timing.BEFORE_UPDATE), attributes);

        final OperationOptions operationOptions = createOperationOptionsBuilder(UpdateApiOp.class)
                .build();

        final ChildFormQuery.Type type = childFormQuery.getType();
        // ADD adds the row's values to the multi-valued attribute, DELETE removes them, and any
        // other type, such as ALL, replaces the attributes with a full update.
        switch(type)  {
            case ADD:  {
                retUid = connectorFacade.addAttributeValues(objectClass, uid, attributes,
                        operationOptions);
                break;
            } case DELETE: {
                retUid = connectorFacade.removeAttributeValues(objectClass, uid, attributes,
                        operationOptions);
                break;
            } default: {
                retUid = connectorFacade.update(objectClass, uid, attributes, operationOptions);
                break;
            }
        }

        // The connector may return a different Uid than the one sent, so the returned value is
        // stored on the form before write-back fetches the object by it.
        provisioningService.setFormField(processInstanceKey, uidFieldLabel, retUid.getUidValue());
        writeBack(objectClass, retUid, provEvent);

        connectorOpHelper
                .execute(resourceConfig.getAction(objectType, Action.Timing.AFTER_UPDATE),
                        attributes);

        return responseCode;
    }

    /**
     * Must be called before an operation because init reads it; the override then stays in effect
     * for every later operation on this instance.
     */
    public void setEffectiveITResourceName(final String itResourceName) {
        this.effectiveITResourceName = itResourceName;
    }

    /** {@inheritDoc} */
    @Override
    public String createObject(final String objectType) {
        // Creates the target object from the full form. The Uid returned by the connector is
        // stored on the form before write-back and the after-action. Any RuntimeException, from
        // init onwards, is returned as a response code instead of being thrown.
        LOG.ok("Enter", new Object[0]);
        String responseCode = "SUCCESS";

        try {
            init(objectType);

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass,
                    getConnectorSchema());

            // Builds attributes for all mapped form fields, unlike the update paths, which build
            // only the fields that changed.
            final Set<Attribute> attributes = provEvent.buildAttributes();

            final OperationOptions operationOptions = createOperationOptionsBuilder(
                    CreateApiOp.class).build();

            // Handle before-action
            connectorOpHelper.execute(
                    resourceConfig.getAction(objectType, Action.Timing.BEFORE_CREATE), attributes);

            // The Uid must be written to the form before writeBack, because writeBack reads the
            // new object back by this Uid.
            final Uid uid = connectorFacade.create(objectClass, attributes, operationOptions);

            // post-processing (write-back and attribute update)
            provisioningService.setFormField(processInstanceKey, provEvent.getUidFieldLabel(),
                    uid.getUidValue());
            writeBack(objectClass, uid, provEvent);

            // Handle after-action
            connectorOpHelper.execute(
                    resourceConfig.getAction(objectType, Action.Timing.AFTER_CREATE), attributes);
        } catch (final RuntimeException ex) {
            // Only RuntimeException is handled; ExceptionUtil maps it to the response string
            // returned to the process.
            LOG.error(ex, "Error while creating user", new Object[0]);
            responseCode = ExceptionUtil.getResponse(ex);
        }

        LOG.ok("Return [{0}]", responseCode);
        return responseCode;
    }

    /** {@inheritDoc} */
    @Override
    public String deleteObject(final String objectType) {
        LOG.ok("Enter", new Object[0]);
        String responseCode = "SUCCESS";

        try {
            init(objectType);

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass,
                    getConnectorSchema());

            // Deletion works only from the Uid already stored on the form; no other attributes are
            // built or sent.
            final Uid uid = provEvent.getUid();

            final OperationOptions operationOptions = createOperationOptionsBuilder(
                    DeleteApiOp.class).build();

            // Before- and after-actions receive a set containing just the Uid, so scripts can see
            // which object is being deleted.
            final Set<Attribute> attributes = new HashSet<Attribute>();
            attributes.add(uid);

            // Handle before-action
            connectorOpHelper.execute(
                    resourceConfig.getAction(objectType, Action.Timing.BEFORE_DELETE), attributes);

            // Delete returns nothing, so there is no Uid or write-back step to store back on the
            // form.
            connectorFacade.delete(objectClass, uid, operationOptions);

            // Handle after-action
            connectorOpHelper.execute(
                    resourceConfig.getAction(objectType, Action.Timing.AFTER_DELETE), attributes);

        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error while deleting user", new Object[0]);
            responseCode = ExceptionUtil.getResponse(ex);
        }

        LOG.ok("Return [{0}]", responseCode);
        return responseCode;
    }

    /** {@inheritDoc} */
    @Override
    public String updateAttributeValue(final String objectType, final String attrFieldName) {
        // Sends a partial update built from only the single form field named by attrFieldName,
        // plus any before- and after-actions.
        LOG.ok("Enter", new Object[0]);
        try {
            init(objectType);

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass,
                    getConnectorSchema());

            final Set<Attribute> attributes = provEvent.buildSingleAttributes(attrFieldName);

            return doUpdate(objectType, objectClass, provEvent, attributes);

        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error in updateAttributeValue", new Object[0]);
            return ExceptionUtil.getResponse(ex);
        }
    }

    /**
     * Same as the single-field variant, but builds attributes for every label in the array in one
     * update call.
     */
    public String updateAttributeValues(final String objectType, final String[] labels) {
        LOG.ok("Enter", new Object[0]);
        try {
            init(objectType);

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass,
                    getConnectorSchema());

            final Set<Attribute> attributes = provEvent.buildSingleAttributes(labels);

            return doUpdate(objectType, objectClass, provEvent, attributes);

        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error in updateAttributeValue", new Object[0]);
            return ExceptionUtil.getResponse(ex);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String updateAttributeValues(final String objectType, final Map<String, String> fields) {
        LOG.ok("Enter", new Object[0]);
        try {
            init(objectType);

            // Only the map's keys are used; the values sent to the connector are read from the
            // freshly loaded form. Keys that match no form field are dropped silently by
            // fieldNameToLabel.
            final Set<String> labels = fieldNameToLabel(fields.keySet());

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass,
                    getConnectorSchema());

            final Set<Attribute> attributes = provEvent.buildSingleAttributes(labels
                    .toArray(new String[labels.size()]));

            return doUpdate(objectType, objectClass, provEvent, attributes);

        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error in updateAttributeValue", new Object[0]);
            return ExceptionUtil.getResponse(ex);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String updateAttributeValues(final String objectType,
            final Map<String, String> fields, final Map<String, String> oldFields) {
        // Extends the partial update with the object's prior state. oldFields holds the pre-change
        // values by field name and is used to rebuild the old form.
        LOG.ok("Enter", new Object[0]);
        try {
            init(objectType);

            final Set<String> labels = fieldNameToLabel(fields.keySet());

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);
            final Schema schema = getConnectorSchema();

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass,
                    schema);

            final Set<Attribute> attributes = provEvent.buildSingleAttributes(labels
                    .toArray(new String[labels.size()]));
            // Current attributes and changed template attributes are added
            attributes.addAll(getCurrentAttributes(objectClass, oldFields));
            // Template attributes are included only when their values computed from the new form
            // differ from those computed from the old form.
            attributes.addAll(getTemplateAttributes(objectClass, provEvent, oldFields));

            return doUpdate(objectType, objectClass, provEvent, attributes);

        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error in updateAttributeValue", new Object[0]);
            return ExceptionUtil.getResponse(ex);
        }
    }

    /**
     * Returns an empty set when the schema exists, the object class is found and it declares no
     * CURRENT_ATTRIBUTES. If the schema is null or the class is not found, the attributes are
     * still built. The result holds one embedded attribute wrapping every mapped attribute of the
     * old-value form.
     */
    private Set<Attribute> getCurrentAttributes(final ObjectClass objectClass,
        final Map<String, String> oldFields) {
        final Schema schema = getConnectorSchema();
        final ObjectClassInfo ocInfo = schema == null ? null :
            schema.findObjectClassInfo(objectClass.getObjectClassValue());
        if (ocInfo != null) {
            final AttributeInfo attributeInfo = AttributeInfoUtil.find(
                 EmbeddedAttributes.CURRENT_ATTRIBUTES, ocInfo.getAttributeInfo());
            if (attributeInfo == null) {
               LOG.ok("CURRENT_ATTRIBUTES not added", new Object[0]);
               return new HashSet<Attribute>();
            }
        }
        final Form currentForm = getCurrentForm(form, oldFields);
        final ProvEvent currentProvEvent = new ProvEvent(currentForm, provisioningLookup,
            objectClass, schema);
        final Set<Attribute> currentAttributes = currentProvEvent.buildAttributes();
        final Set<Attribute> completeAttributes = new HashSet<Attribute>();
        completeAttributes.add(EmbeddedAttributes.buildCurrentAttributes(objectClass,
            currentAttributes));
        LOG.ok("CURRENT_ATTRIBUTES added", new Object[0]);
        return completeAttributes;
    }

    /**
     * Compares template attributes built from the new form with those built from the old one. For
     * example, if the new form yields {X=b} and the old one {X=a}, the sets differ and {X=b} is
     * returned. If both yield {X=a}, an empty set is returned, and a null or empty template set
     * also gives an empty set.
     */
    private Set<Attribute> getTemplateAttributes(final ObjectClass objectClass,
        final ProvEvent provEvent, final Map<String, String> oldFields) {
        final Set<Attribute> templateAttributes = provEvent.buildTemplateAttributes();
        if (templateAttributes != null && templateAttributes.size() > 0) {
            final Form currentForm = getCurrentForm(form, oldFields);
            final ProvEvent currentProvEvent = new ProvEvent(currentForm, provisioningLookup,
                    objectClass, getConnectorSchema());
            final Set<Attribute> currentTemplateAttributes =
                currentProvEvent.buildTemplateAttributes();
            if (!CollectionUtil.equals(templateAttributes, currentTemplateAttributes)) {
                // Template attributes have changed, so add template attributes in final
                return templateAttributes;
            }
        }
        return new HashSet<Attribute>();
    }

    /**
     * Copies the form's values by name and by label, then overlays each old value under both keys.
     * For example, a form with Name=new and oldFields {Name=old} gives a form showing old. An
     * unknown old field name throws IllegalArgumentException. Child-form values are passed through
     * unchanged.
     */
    private Form getCurrentForm(final Form form, final Map<String, String> oldFields) {
        if (currentForm == null) {
            final Set<Form.FieldInfo> fieldInfos = form.getFieldInfo();

            final Map<String, String> fieldValues = new HashMap<String, String>(
                form.getFieldValues());
            final Map<String, String> fieldValuesByLabel = new HashMap<String, String>(
                form.getFieldValuesByLabel());
            for (final Map.Entry<String, String> oldField : oldFields.entrySet()) {
               final String fieldName = oldField.getKey();
               final String fieldLabel = getFieldInfoByName(fieldInfos, fieldName).getLabel();
               fieldValues.put(fieldName, oldField.getValue());
               fieldValuesByLabel.put(fieldLabel, oldField.getValue());
            }
            currentForm = new Form(fieldValues, fieldValuesByLabel, fieldInfos,
                form.getChildFormFieldValues());
        }
        return currentForm;
    }

    /**
     * Linear search over the form's field descriptors; a name not found throws instead of
     * returning null, so callers need no null check.
     */
    private static Form.FieldInfo getFieldInfoByName(final Set<Form.FieldInfo> fieldInfos,
         final String fieldName) {
        for (final Form.FieldInfo fieldInfo : fieldInfos) {
           if (fieldName.equals(fieldInfo.getName())) {
              return fieldInfo;
           }
        }
        throw new IllegalArgumentException("Invalid field name [" + fieldName + "] provided");
    }

    /** {@inheritDoc} */
    @Override
    public String updateChildTableValues(final String objectType, final String childTableName) {
        // Unlike the per-row child methods, this sends a full update containing every row of the
        // named child table. It loads all child data, passes a null schema to ProvEvent and adds
        // the unchanged current attributes.
        LOG.ok("Enter", new Object[0]);
        try {
            init(objectType);

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass, null);

            final Set<Attribute> attributes = provEvent.buildChildFormAttributes(childTableName);
            attributes.addAll(getCurrentAttributes(objectClass, new HashMap<String, String>()));

            return doUpdate(objectType, objectClass, provEvent, attributes);

        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error in updateAttributeValue", new Object[0]);
            return ExceptionUtil.getResponse(ex);
        }
    }

    /**
     * Builds the attribute for the password field label, adds every field flagged to be sent on
     * password change, and adds the current password when oldPassword is non-null. A null
     * oldPassword simply omits the current-password attribute.
     */
    public String updatePassword(final String objectType, final String pswdFieldLabel,
            final String oldPassword) {
        LOG.ok("Enter", new Object[0]);
        try {
            init(objectType);

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass,
                    getConnectorSchema());

            final Set<Attribute> attributes = provEvent.buildSingleAttributes(pswdFieldLabel);

            // Find fieldMappings with PROVIDEONPSWDCHANGE flag
            addProvidedOnPasswordChange(provEvent, attributes);

            // Set old password, if provided
            if (oldPassword != null) {
                // The old password is wrapped in a GuardedString because buildCurrentPassword
                // takes that type rather than a plain String.
                final GuardedString currentPassword = new GuardedString(oldPassword.toCharArray());
                attributes.add(AttributeBuilder.buildCurrentPassword(currentPassword));
            }

            return doUpdate(objectType, objectClass, provEvent, attributes);

        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error in updateAttributeValue", new Object[0]);
            return ExceptionUtil.getResponse(ex);
        }
    }

    /** @deprecated */
    @Deprecated
    @Override
    public String enableUser() {
        // Fixed to the object type "User"; enableObject and disableObject take the type as a
        // parameter instead.
        return doEnable("User", true);
    }

    /** @deprecated */
    @Deprecated
    @Override
    public String disableUser() {
        return doEnable("User", false);
    }

    @Override
    public String enableObject(final String objectType) {
        return doEnable(objectType, true);
    }

    @Override
    public String disableObject(final String objectType) {
       return doEnable(objectType, false);
    }

    /**
     * Walks the form's field descriptors and keeps the label of each one whose name is in the
     * input. Unknown names are dropped and the result is a set, so an empty input gives an empty
     * set.
     */
    private Set<String> fieldNameToLabel(final Set<String> names) {
        assert names != null;
        final Set<String> labels = new HashSet<String>();

        final Set<Form.FieldInfo> fieldInfos = form.getFieldInfo();
        for (final Form.FieldInfo fieldInfo : fieldInfos) {
            if (names.contains(fieldInfo.getName())) {
                labels.add(fieldInfo.getLabel());
            }
        }

        return labels;
    }

    /**
     * Appends attributes for every mapping flagged PROVIDEONPSWDCHANGE; when no mapping has the
     * flag, the attribute set is left unchanged.
     */
    private void addProvidedOnPasswordChange(final ProvEvent provEvent,
            final Set<Attribute> attributes) {
        final Set<FieldMapping> onUpdateMappings = provEvent
                .getFieldMappingByFlag(FieldMapping.FieldFlag.PROVIDEONPSWDCHANGE);
        if (onUpdateMappings.size() > 0) {
            final List<String> fieldLabels = new ArrayList<String>();
            for (final FieldMapping mapping : onUpdateMappings) {
                fieldLabels.add(mapping.getFieldLabel());
            }
            final Set<Attribute> attToAdd = provEvent.buildSingleAttributes(fieldLabels
                    .toArray(new String[onUpdateMappings.size()]));
            attributes.addAll(attToAdd);
        }
    }

    /**
     * Sends an update holding the standard enable attribute set to the given flag, plus the
     * embedded current attributes built from the unchanged form.
     */
    private String doEnable(final String objectType, final Boolean enabled) {
        LOG.ok("Enter [{0}]", enabled);
        try {
            init(objectType);

            final ObjectClass objectClass = TypeUtil.convertObjectType(objectType);
            final Schema schema = getConnectorSchema();

            final ProvEvent provEvent = new ProvEvent(form, provisioningLookup, objectClass,
                    schema);
            final Set<Attribute> attributes = new HashSet<Attribute>();
            attributes.add(AttributeBuilder.buildEnabled(enabled));
            attributes.addAll(getCurrentAttributes(objectClass, new HashMap<String, String>()));

            return doUpdate(objectType, objectClass, provEvent, attributes);
        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error in updateAttributeValue", new Object[0]);
            return ExceptionUtil.getResponse(ex);
        }
    }

    /**
     * Shared tail of the update paths: before-action, connector update, storing the returned Uid,
     * write-back, then after-action. Any RuntimeException in these steps becomes the response
     * code, so a failure in the before-action skips the update itself.
     */
    private String doUpdate(final String objectType, final ObjectClass objectClass,
            final ProvEvent provEvent, final Set<Attribute> attributes) {
        LOG.ok("Enter [{0}, {1}]", objectType, attributes);
        final Uid uid = provEvent.getUid();
        final String uidFieldLabel = provEvent.getUidFieldLabel();
        LOG.ok("Uid: [{0}]", uid);
        String responseCode = "SUCCESS";
        try {
            // Handle before-action
            connectorOpHelper.execute(
                    resourceConfig.getAction(objectType, Action.Timing.BEFORE_UPDATE), attributes);

            final OperationOptions operationOptions = createOperationOptionsBuilder(
                    UpdateApiOp.class).build();

            // The connector may return a new Uid, for example after a rename, which is why the
            // returned Uid and not the sent one is stored on the form.
            final Uid retUid = connectorFacade.update(objectClass, uid, attributes,
                    operationOptions);

            // post-processing (write-back and attribute update)
            provisioningService.setFormField(processInstanceKey, uidFieldLabel, retUid.getUidValue());
            writeBack(objectClass, retUid, provEvent);

            // Handle after-action
            connectorOpHelper.execute(
                    resourceConfig.getAction(objectType, Action.Timing.AFTER_UPDATE), attributes);
        } catch (final RuntimeException ex) {
            LOG.error(ex, "Error while updating user", new Object[0]);
            responseCode = ExceptionUtil.getResponse(ex);
        }
        LOG.ok("Return [{0}]", responseCode);
        return responseCode;
    }

    /**
     * Reads back only the attributes of WRITEBACK-flagged mappings and copies their string values
     * to the matching form fields by label. With no such mappings, no connector read is made. A
     * missing object fails the null check, while a missing attribute is only logged and skipped.
     */
    private void writeBack(final ObjectClass objectClass, final Uid uid, final ProvEvent provEvent) {
        LOG.ok("Enter [{0}, {1}]", objectClass, uid);

        final Set<FieldMapping> writebackFieldMappings = provEvent
                .getFieldMappingByFlag(FieldMapping.FieldFlag.WRITEBACK);

        if (!writebackFieldMappings.isEmpty()) {
            // The Get operation's options are used, so only option mappings that apply to reads,
            // or to every operation, are sent with this read.
            final OperationOptionsBuilder ooptionsBuilder = createOperationOptionsBuilder(GetApiOp.class);
            ooptionsBuilder.setAttributesToGet(getAttributesToGet(writebackFieldMappings));

            final ConnectorObject connectorObject = connectorFacade.getObject(objectClass, uid,
                    ooptionsBuilder.build());

            Assertions.nullCheck(connectorObject, "connectorObject");

            // Call setFormField for each field in writeback set
            for (final FieldMapping fieldMapping : writebackFieldMappings) {
                final Attribute attribute = connectorObject
                        .getAttributeByName(fieldMapping.getAttributeName());
                if (attribute == null) {
                    LOG.warn("Attribute [{0}] not found in Connector Object",
                        fieldMapping.getAttributeName());
                    continue;
                }

                final String attributeValue = AttributeUtil.getStringValue(attribute);
                provisioningService.setFormField(processInstanceKey, fieldMapping.getFieldLabel(),
                        attributeValue);
            }
        }

        LOG.ok("Return", new Object[0]);
    }

    /**
    * Builds the operation options for the given operation.
    * @return the operation options builder
    * @param operation the operation
    */
    private OperationOptionsBuilder createOperationOptionsBuilder(
        final Class<? extends APIOperation> operation) {

        final OperationOptionsBuilder optionsBuilder = new OperationOptionsBuilder();

        if (optionsLookup != null) {

            final Schema schema = getConnectorSchema();

            // Map each entry from optionsLookup to an OptionMapping
            for (final Map.Entry<String, String> lookupEntry : optionsLookup.toMap().entrySet()) {
                final OptionMapping mapping = new OptionMapping(lookupEntry.getKey(), lookupEntry
                        .getValue());

                // Check if operation types associated with mapping
                final Set<Class<? extends APIOperation>> ops = mapping.getOperations();
                if (!ops.isEmpty()) {
                    if (operation != null && !ops.contains(operation)) {
                        // Current operation not included
                        continue;
                    }
                }
                // Defaults to String when the connector has no schema or the schema does not
                // declare this option, so the form value is converted to that type.
                Class<?> optionType = String.class;
                if (schema != null) {
                    final OperationOptionInfo operationOptionInfo = schema
                            .findOperationOptionInfo(mapping.getOptionName());
                    if (operationOptionInfo != null) {
                        optionType = operationOptionInfo.getType();
                    }
                }
                final Object optionValue = form
                        .getFieldValueByLabel(mapping.getFieldLabel(), optionType);

                optionsBuilder.setOption(mapping.getOptionName(), optionValue);
            }
        }

        return optionsBuilder;
    }

    /** @return a set of attribute names to get based on the writeback field mappings */
    private static Set<String> getAttributesToGet(final Set<FieldMapping> fieldMappings) {
        final Set<String> attributeNames = new HashSet<String>();
        for (final FieldMapping fieldMapping : fieldMappings) {
            attributeNames.add(fieldMapping.getAttributeName());
        }
        return attributeNames;
    }

    /**
     * Requires init to have set connectorFacade. It returns null when the connector does not
     * support the schema operation, and callers handle that null.
     */
    private Schema getConnectorSchema() {
        if (schema == null) {
            final Set<Class<? extends APIOperation>> supportedOperations = connectorFacade
                    .getSupportedOperations();
            if (supportedOperations.contains(SchemaApiOp.class)) {
                schema = connectorFacade.schema();
            }
        }
        return schema;
    }
}
