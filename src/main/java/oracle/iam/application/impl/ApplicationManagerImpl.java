package oracle.iam.application.impl;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcPRF;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.vo.workflow.ProcessDefinition;
import com.selmedor.xl.vo.workflow.ResponseDefinition;
import com.selmedor.xl.vo.workflow.StatusMapping;
import com.selmedor.xl.vo.workflow.TaskDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.exception.InvalidInputParameterException;
import oracle.iam.application.exception.NoApplicationException;
import oracle.iam.application.impl.util.CommonUtil;
import oracle.iam.application.util.Constants;
import oracle.iam.application.util.DBAccessTemplate;
import oracle.iam.application.util.Utility;
import oracle.iam.application.vo.Action;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.ApplicationUIMetadata;
import oracle.iam.application.vo.BasicAttribute;
import oracle.iam.application.vo.CIBean;
import oracle.iam.application.vo.Condition;
import oracle.iam.application.vo.DataType;
import oracle.iam.application.vo.FieldType;
import oracle.iam.application.vo.Form;
import oracle.iam.application.vo.GroovyScriptExecutor;
import oracle.iam.application.vo.ICFAdvanceFlags;
import oracle.iam.application.vo.JobMode;
import oracle.iam.application.vo.JobParamDataType;
import oracle.iam.application.vo.LookupValue;
import oracle.iam.application.vo.ObjectClass;
import oracle.iam.application.vo.RuleElementOperator;
import oracle.iam.application.vo.RuleOperator;
import oracle.iam.application.vo.SchemaAttribute;
import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.connectormgmt.vo.ConnectorBundle;
import oracle.iam.connectors.icfcommon.service.oim11.OIM11Store;
import oracle.iam.connectors.icfcommon.util.TypeUtil;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.api.APIConfiguration;
import org.identityconnectors.framework.api.ConfigurationProperties;
import org.identityconnectors.framework.api.ConfigurationProperty;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.api.ConnectorFacadeFactory;
import org.identityconnectors.framework.api.ConnectorInfo;
import org.identityconnectors.framework.api.ConnectorInfoManager;
import org.identityconnectors.framework.api.ConnectorInfoManagerFactory;
import org.identityconnectors.framework.api.RemoteFrameworkConnectionInfo;
import org.identityconnectors.framework.common.objects.AttributeInfo;
import org.identityconnectors.framework.common.objects.ObjectClassInfo;
import org.identityconnectors.framework.common.objects.Uid;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Application onboarding. An application is installed from its definition as a resource object
 * of its name with the statuses of its accounts, an IT resource type of its name with a parameter
 * per entry of its basic configuration and the configuration lookup, an IT resource of its name
 * holding the values, the account form (UD_ and its name) with its IT resource field, a field per
 * schema attribute of its first object class and a child form per entitlement attribute, the
 * provisioning process of the object with that form and the tasks that run its connector, the
 * lookups that configure the connector, and its application instance; its definition is kept as the
 * instance's template (TemplateManagerImpl). An instance application shares the resource object
 * and form of its base application, with an IT resource of its own. Connectors are those of the
 * bundles in the connector bundle store, or of a connector server (an IT resource of type
 * "Connector Server").
 */
public class ApplicationManagerImpl implements ApplicationManager {

    /** The statuses of an account of an installed application (tcOIU orders a process only from Ready). */
    private static final String[] OBJECT_STATUSES = {"Ready", "Waiting", "Provisioning", "Provisioned", "Enabled", "Disabled",
        "Revoked"};

    /** The reconciliation field of the IT resource of an account (ReconEvent, ITResource). */
    private static final String IT_RESOURCE_RECON_FIELD = "IT Resource Name";

    /** The IT resource parameter naming the configuration lookup of the application's connector (ResourceConfig). */
    private static final String CONFIGURATION_LOOKUP = "Configuration Lookup";

    /** The responses other than SUCCESS an operation of the connector gives (ExceptionUtil). */
    private static final String[] RESPONSE_CODES = {"OBJECT_ALREADY_EXISTS", "CONNECTION_BROKEN", "CONFIGURATION_ERROR",
        "UNKNOWN_UID", "PASSWORD_EXPIRED", "OPERATION_TIMEOUT", "INVALID_PASSWORD", "INVALID_CREDENTIAL", "CONNECTION_FAILED",
        "CONNECTOR_IO_ERROR", "PERMISSION_DENIED", "SECURITY_EXCEPTION", "CONNECTOR_EXCEPTION", "ICFINTEGRATION_EXCEPTION",
        "OIM_EXCEPTION", "VALIDATION_FAILED", "ERROR"};

    /**
     * Keeps each installed application's definition as its instance's template; every lookup by
     * name goes through it.
     */
    private final TemplateManagerImpl templates = new TemplateManagerImpl();

    public List<Application> findApplications(SearchCriteria criteria, HashMap<String, Object> configParams) throws Exception {
        List<Application> applications = new ArrayList<Application>();
        // Only instances that have a template are returned; instances without one are skipped
        // rather than failing the search.
        for (ApplicationInstance instance : Platform.getService(ApplicationInstanceService.class)
                .findApplicationInstance(criteria, configParams)) {
            Application app = templates.getApplication(instance.getApplicationInstanceName());
            if (app != null) {
                applications.add(app);
            }
        }
        return applications;
    }

    /**
     * Runs the test operation of the application's connector, configured with its basic
     * configuration, against its target.
     */
    public void testConnection(Application app) throws Exception {
        connectorFacade(app).test();
    }

    /**
     * Compiles the validation and transformation scripts of the application's object classes.
     */
    public void compileScript(String appName) throws Exception {
        // Throws NoApplicationException for an unknown name, and an application with no object
        // classes compiles nothing.
        for (ObjectClass objectClass : objectClasses(getApplication(appName))) {
            List<String> scripts = new ArrayList<String>();
            if (objectClass.getProvisioningConfig() != null) {
                scripts.add(objectClass.getProvisioningConfig().getValidationScript());
                scripts.add(objectClass.getProvisioningConfig().getTransformationScript());
            }
            if (objectClass.getReconConfig() != null) {
                scripts.add(objectClass.getReconConfig().getValidationScript());
                scripts.add(objectClass.getReconConfig().getTransformationScript());
            }
            for (String script : scripts) {
                // Null or blank scripts are skipped, as is a missing provisioning or
                // reconciliation config.
                if (!CommonUtil.ckForNullOrBlank(script)) {
                    GroovyScriptExecutor.validateScript(script);
                }
            }
        }
    }

    /**
     * The connectors of the bundles on the connector server of that name.
     */
    public List<CIBean> listAvailableConnectors(String serverName, boolean includeIT) throws Exception {
        // Throws InvalidInputParameterException when no IT resource has that name.
        Map<String, String> server = itResourceParameters(serverName);
        // Port must parse as an integer or NumberFormatException is thrown. A missing Key becomes
        // the text "null" through String.valueOf, and a missing UseSSL parses as false.
        RemoteFrameworkConnectionInfo info = new RemoteFrameworkConnectionInfo(server.get("Host"),
            Integer.parseInt(server.get("Port")), new GuardedString(String.valueOf(server.get("Key")).toCharArray()),
            Boolean.parseBoolean(server.get("UseSSL")), null, TypeUtil.parseInt(server.get("Timeout"), 0));
        return connectors(ConnectorInfoManagerFactory.getInstance().getRemoteManager(info));
    }

    /**
     * The connectors of the bundles in the connector bundle store.
     */
    public List<CIBean> listAvailableConnectors(boolean includeIT) throws Exception {
        return connectors(localConnectors());
    }

    /**
     * Installs an application from the template of that name (createTemplate keeps one that is not
     * installed): the template is cloned into an application of its name, as create does.
     */
    public void clone(String name) throws Exception {
        // Only a template that exists is installed; create then rejects a name already used by an
        // application instance.
        Application template = templates.getTemplate(name);
        if (template == null) {
            throw new NoApplicationException(name);
        }
        create(template);
    }

    public void create(final Application app) throws Exception {
        final String name = app.getApplicationName();
        // Checked before the transaction, so a blank name or one already in use writes nothing.
        // String.valueOf reports a null name as "null".
        if (CommonUtil.ckForNullOrBlank(name) || !CommonUtil.getAppInstance(name).isEmpty()) {
            throw new InvalidInputParameterException(String.valueOf(name));
        }
        // Runs as one transaction when a transaction manager is present, so a failure rolls back
        // every row written below.
        inTransaction(new Callable<Object>() {
            public Object call() throws Exception {
                // allow-multiple comes only from the first object class's provisioning config, and
                // is 0 when either is missing.
                long objectKey = insert("INSERT_RESOURCE_OBJECT", "obj_key", name, flag(objectClass(app) != null
                    && objectClass(app).getProvisioningConfig() != null
                    && objectClass(app).getProvisioningConfig().getAllowMultiple()), flag(app.isAuthoritative()));
                // update binds the object key as a string.
                update("INSERT_OBJECT_AUTHORIZERS", objectKey);
                update("INSERT_OBJECT_ADMINISTRATORS", objectKey);
                // One status row per entry of OBJECT_STATUSES; the flag is 1 only for Provisioned
                // and Enabled.
                for (String status : OBJECT_STATUSES) {
                    insert("INSERT_OBJECT_STATUS", "ost_key", objectKey, status,
                        flag(status.equals("Provisioned") || status.equals("Enabled")));
                }
                long typeKey = insert("INSERT_ITRESOURCE_TYPE", "svd_key", name);
                if (app.getBasicConfig() != null) {
                    for (BasicAttribute attribute : app.getBasicConfig()) {
                        // Skipped here so the parameter is defined only once, by the unconditional
                        // insert below.
                        if (!attribute.getName().equals(CONFIGURATION_LOOKUP)) {
                            insert("INSERT_ITRESOURCE_TYPE_PARAMETER", "spd_key", typeKey, attribute.getName(),
                                flag(attribute.isEncrypted()));
                        }
                    }
                }
                // Always defined, and unencrypted, because createITResource always gives it a
                // value.
                insert("INSERT_ITRESOURCE_TYPE_PARAMETER", "spd_key", typeKey, CONFIGURATION_LOOKUP, flag(false));
                // Needs typeKey, so it follows the type and its parameters. Passing name as
                // baseName points it at Lookup.<name>.Configuration, the lookup createLookups
                // makes.
                long itResourceKey = createITResource(app, typeKey, name);
                // Only the first object class's form is installed.
                Form form = objectClass(app) == null ? null : objectClass(app).getForm();
                Map<String, String> childForms = new HashMap<String, String>();
                // A form with no schema attributes gets no form and no process; form is set to
                // null so createLookups adds no attribute entries.
                if (form != null && form.getSchemaAttribute() != null) {
                    // createForm fills childForms, which createProcess and createLookups read, so
                    // it must run first.
                    long formKey = createForm(app, form, typeKey, childForms);
                    createProcess(name, objectKey, formKey, form, childForms, app.isDisconnected());
                } else {
                    form = null;
                }
                createLookups(app, form, childForms);
                // Needs both the object key and the IT resource key, so it comes after both are
                // created.
                addApplicationInstance(app, objectKey, itResourceKey);
                templates.createAndUpdateTemplate(app);
                return null;
            }
        });
    }

    /**
     * Updates the installed application: the names of its application instance, the values of its
     * IT resource's parameters and its definition.
     */
    public void update(final Application app) throws Exception {
        // Throws NoApplicationException before any change when the application is not installed.
        getApplication(app.getApplicationName());
        inTransaction(new Callable<Object>() {
            public Object call() throws Exception {
                updateInstalled(app);
                return null;
            }
        });
    }

    private void updateInstalled(Application app) throws Exception {
        ApplicationInstanceService instances = Platform.getService(ApplicationInstanceService.class);
        ApplicationInstance instance = instances.findApplicationInstanceByName(app.getApplicationName());
        instance.setDisplayName(app.getApplicationDisplayName());
        instance.setDescription(app.getDescription());
        instances.updateApplicationInstance(instance);
        // Only parameters the IT resource already has are updated. Basic config entries naming no
        // parameter are dropped, so an update never adds parameters.
        Map<String, String> parameters = itResourceParameters(instance.getItResourceName());
        Map<String, String> values = new HashMap<String, String>();
        if (app.getBasicConfig() != null) {
            for (BasicAttribute attribute : app.getBasicConfig()) {
                if (parameters.containsKey(attribute.getName())) {
                    values.put(attribute.getName(), attribute.getValue());
                }
            }
        }
        Platform.getService(tcITResourceInstanceOperationsIntf.class).updateITResourceInstanceParameters(
            instance.getItResourceKey(), values);
        templates.createAndUpdateTemplate(app);
    }

    public Application getTemplate(String name) throws Exception {
        return templates.getTemplate(name);
    }

    public List<Application> findTemplates(SearchCriteria criteria) throws Exception {
        return templates.findTemplates(criteria);
    }

    /**
     * The template in the bundle of that name in the connector bundle store: the jar entry of that
     * name, or of that name in a folder of the jar.
     */
    public Application getTemplateFromBundle(String bundleName, String templateName, boolean readAttributeType)
            throws FileNotFoundException, Exception {
        ConnectorBundle bundle = Platform.getBean(ConnectorBundleStore.class).getConnectorBundle(bundleName);
        if (bundle == null) {
            throw new FileNotFoundException(bundleName);
        }
        // The first entry matching exactly or after a "/" is read from the stream at that entry.
        // For "app.xml", "META-INF/app.xml" matches, but "myapp.xml" does not.
        try (JarInputStream jar = new JarInputStream(new ByteArrayInputStream(bundle.getBundle()))) {
            for (JarEntry entry = jar.getNextJarEntry(); entry != null; entry = jar.getNextJarEntry()) {
                if (entry.getName().equals(templateName) || entry.getName().endsWith("/" + templateName)) {
                    return Utility.unmarshallXMLWithXSDValidation(Application.class, jar);
                }
            }
        }
        // No entry matched; the message reads "bundle!template".
        throw new FileNotFoundException(bundleName + "!" + templateName);
    }

    /**
     * The template in the bundle, named appName.
     */
    public Application getTemplateFromBundle(String bundleName, String templateName, String appName, boolean readAttributeType)
            throws FileNotFoundException, Exception {
        Application app = getTemplateFromBundle(bundleName, templateName, readAttributeType);
        // The given name replaces the one in the template.
        app.setApplicationName(appName);
        return app;
    }

    /**
     * The attributes of the account object class in the schema the application's connector reads
     * from its target.
     */
    public List<SchemaAttribute> readSchemaAttributesFromBundle(Application app, String appInstName) throws Exception {
        List<SchemaAttribute> attributes = new ArrayList<SchemaAttribute>();
        // schema() asks the target through the connector. With no account object class the list is
        // empty.
        ObjectClassInfo account = connectorFacade(app).schema()
            .findObjectClassInfo(org.identityconnectors.framework.common.objects.ObjectClass.ACCOUNT_NAME);
        for (AttributeInfo info : account == null ? new ArrayList<AttributeInfo>() : account.getAttributeInfo()) {
            // A type name with no matching DataType falls back to String. The attribute's name
            // doubles as its display name, and GuardedString attributes are marked encrypted.
            DataType type = DataType.covertLegacyDataTypeToDataTypeEnum(info.getType().getSimpleName());
            type = type == null ? DataType.String : type;
            attributes.add(new SchemaAttribute(info.getName(), type, info.getName(), type.getDefaultLength(), info.isRequired(),
                info.getType() == GuardedString.class, FieldType.dataTypeToFieldTypeMap.get(type).getName()));
        }
        return attributes;
    }

    public void updateTemplate(Application app) throws Exception {
        templates.updateTemplate(app);
    }

    public void createTemplate(Application app) throws Exception {
        templates.createTemplate(app);
    }

    public Application getApplication(String name) throws Exception {
        Application app = templates.getApplication(name);
        if (app == null) {
            throw new NoApplicationException(name);
        }
        return app;
    }

    public List<String> getConnectorServers() throws Exception {
        // One server name per row, taken from the first column.
        return new DBAccessTemplate().executeQuery(ApplicationEngine.getEngine().getQuery("GET_CONNECTOR_SERVERS"), rs -> {
            List<String> servers = new ArrayList<String>();
            while (rs.next()) {
                servers.add(rs.getString(1));
            }
            return servers;
        });
    }

    public ApplicationUIMetadata getApplicationUIMetadata() throws Exception {
        ApplicationUIMetadata metadata = new ApplicationUIMetadata();
        metadata.setReconSituations(names(Condition.values()));
        metadata.setReconResponses(names(Action.values()));
        metadata.setReconJobModes(names(JobMode.values()));
        metadata.setAdvanceFlags(names(ICFAdvanceFlags.values()));
        metadata.setJobParamDataTypes(names(JobParamDataType.values()));
        metadata.setRuleElementOperator(RuleElementOperator.getListOfValues());
        metadata.setRuleOperator(RuleOperator.getListOfValues());
        metadata.setDataTypes(DataType.getDataTypeList());
        // The TreeSet sorts the user attribute names and drops duplicates.
        metadata.setIdentityuserattributes(new ArrayList<String>(new TreeSet<String>(Utility.getAllAttrsDBMapping("User").keySet())));
        metadata.setCatalogRiskLevelCodeDecodeValueSet(new DBAccessTemplate().executeQuery(
            "select lkv.lkv_encoded, lkv.lkv_decoded from lku, lkv where lku.lku_key = lkv.lku_key"
                + " and lku.lku_type_string_key = ? order by lkv.lkv_encoded",
            new Object[] {Constants.LOOKUP_CATALOG_RISK_LEVEL}, rs -> {
                List<LookupValue> values = new ArrayList<LookupValue>();
                while (rs.next()) {
                    values.add(new LookupValue(rs.getString(1), rs.getString(2)));
                }
                return values;
            }));
        return metadata;
    }

    /**
     * Installs an instance of the base application the application names: an IT resource of the
     * base's type with the application's basic configuration, and an application instance of the
     * base's resource object on it. Parts of the definition it leaves out are the base's.
     */
    public void createInstanceFromApplication(final Application app) throws Exception {
        // The base must be installed, or NoApplicationException is thrown before the name is
        // checked.
        final Application base = getApplication(app.getBaseApplicationName());
        if (CommonUtil.ckForNullOrBlank(app.getApplicationName()) || !CommonUtil.getAppInstance(app.getApplicationName()).isEmpty()) {
            throw new InvalidInputParameterException(String.valueOf(app.getApplicationName()));
        }
        final ApplicationInstance baseInstance = Platform.getService(ApplicationInstanceService.class)
            .findApplicationInstanceByName(base.getApplicationName());
        inTransaction(new Callable<Object>() {
            public Object call() throws Exception {
                // The type of the base's IT resource, or 0 when the query finds no row.
                long typeKey = new DBAccessTemplate().executeQuery(ApplicationEngine.getEngine().getQuery("GET_ITRESOURCE_TYPE"),
                    new Object[] {baseInstance.getItResourceKey()}, rs -> rs.next() ? rs.getLong(1) : 0L);
                // baseName is the base's name, so the new IT resource uses the base's
                // configuration lookup; the instance gets no lookups of its own.
                long itResourceKey = createITResource(app, typeKey, base.getApplicationName());
                // Without a form of its own, the instance takes all of the base's object classes.
                if (objectClass(app) == null || objectClass(app).getForm() == null) {
                    app.setObjectClass(base.getObjectClass());
                }
                // The version is copied only together with the display name; a given display name
                // keeps the given version, even a null one.
                if (app.getConnectorDisplayName() == null) {
                    app.setConnectorDisplayName(base.getConnectorDisplayName());
                    app.setConnectorVersion(base.getConnectorVersion());
                }
                // Uses the base's object key, so accounts of the instance use the base's resource
                // object, form and process.
                addApplicationInstance(app, baseInstance.getObjectKey(), itResourceKey);
                templates.createAndUpdateTemplate(app);
                return null;
            }
        });
    }

    // ------------------------------------------------------------------ installing

    /**
     * The IT resource of the application with its basic configuration, and the configuration
     * lookup of the application that installed its resource (baseName).
     */
    private static long createITResource(Application app, long typeKey, String baseName) throws Exception {
        Map<String, Object> attributes = new HashMap<String, Object>();
        if (app.getBasicConfig() != null) {
            for (BasicAttribute attribute : app.getBasicConfig()) {
                attributes.put(attribute.getName(), attribute.getValue());
            }
        }
        // Put after the basic config, so it overrides an entry of the same name, as do the two
        // keys below.
        attributes.put(CONFIGURATION_LOOKUP, "Lookup." + baseName + ".Configuration");
        attributes.put("IT Resource.Name", app.getApplicationName());
        attributes.put("IT Resources Type Definition.Key", String.valueOf(typeKey));
        return Platform.getService(tcITResourceInstanceOperationsIntf.class).createITResourceInstance(attributes);
    }

    /**
     * The account form of the application (UD_ and its name), its version 1 active: the IT resource
     * field of the application's IT resource type, a field per schema attribute, and for each
     * entitlement attribute a child form (the form's name, _ and the attribute's column) with its
     * field, whose name childForms gives by the attribute's name. It is the process form of the
     * provisioning (a window of type processform). Gives its key.
     */
    private static long createForm(Application app, Form form, long typeKey, Map<String, String> childForms) throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        // For example, "my-app" gives "UD_MY_APP".
        String formName = "UD_" + app.getApplicationName().toUpperCase().replaceAll("[^A-Z0-9_]", "_");
        // Capped at 30 characters, so two names sharing their first 27 sanitised characters give
        // the same form name.
        formName = formName.substring(0, Math.min(formName.length(), 30));
        long formKey = newForm(formName, app.getApplicationDisplayName() == null ? app.getApplicationName()
            : app.getApplicationDisplayName());
        // The Server field is ordered 0, ahead of the schema fields from 1. Its column SERVER is
        // what createReconFields maps as formName_SERVER.
        long serverKey = forms.addFormField(formKey, 1, "Server", "SERVER", "long", "ITResourceLookupField", 19, 0, null, null,
            false);
        forms.addFormFieldProperty(serverKey, "ITResource", "true");
        // Type holds this application's IT resource type key, which limits the field to IT
        // resources of that type.
        forms.addFormFieldProperty(serverKey, "Type", String.valueOf(typeKey));
        // Counts only parent-form fields; an entitlement's field is order 1 in its own child form.
        int order = 1;
        for (SchemaAttribute attribute : form.getSchemaAttribute()) {
            if (Boolean.TRUE.equals(attribute.isEntitlement())) {
                // For example, form UD_HR and column ROLES give UD_HR_ROLES, also capped at 30
                // characters.
                String child = formName + "_" + column(attribute);
                child = child.substring(0, Math.min(child.length(), 30));
                long childKey = newForm(child, label(attribute));
                long fieldKey = addField(forms, childKey, attribute, 1);
                forms.addFormFieldProperty(fieldKey, "Entitlement", "true");
                // Must name the same lookup createLookups creates through lookupName.
                forms.addFormFieldProperty(fieldKey, "Lookup Code", lookupName(app.getApplicationName(), attribute));
                // The child's version 1 is activated before it is attached to version 1 of the
                // parent.
                forms.activateFormVersion(childKey, 1);
                forms.attachChildFormToParentForm(childKey, 1, formKey, 1);
                // Keyed by attribute name; createProcess, createReconFields and createLookups use
                // this map to tell entitlements apart.
                childForms.put(attribute.getName(), child);
            } else {
                addField(forms, formKey, attribute, order++);
            }
        }
        // Activated only after all fields are added and all child forms attached.
        forms.activateFormVersion(formKey, 1);
        // The window is inserted first; SET_FORM_WINDOW then binds its key, then the form key.
        update("SET_FORM_WINDOW", insert("INSERT_PROCESS_FORM_WINDOW", "win_key", formName), formKey);
        return formKey;
    }

    private static long newForm(String formName, String description) throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("sdk_name", formName);
        attributes.put("sdk_type", "P");
        attributes.put("sdk_form_description", description);
        Platform.getService(tcFormDefinitionOperationsIntf.class).createForm(attributes);
        // The key is read back by name, and is 0 when no form of that name is found.
        return new DBAccessTemplate().executeQuery("select sdk_key from sdk where sdk_name = ?", new Object[] {formName},
            rs -> rs.next() ? rs.getLong(1) : 0L);
    }

    private static long addField(tcFormDefinitionOperationsIntf forms, long formKey, SchemaAttribute attribute, int order)
            throws Exception {
        // A null data type means String, a length of 0 means the type's default length, and a null
        // field type is taken from the type.
        DataType type = attribute.getDataType() == null ? DataType.String : attribute.getDataType();
        long fieldKey = forms.addFormField(formKey, 1, label(attribute), column(attribute), type.getLegacyDataType(),
            attribute.getFieldType() == null ? FieldType.dataTypeToFieldTypeMap.get(type).getName() : attribute.getFieldType(),
            attribute.getLength() == 0 ? type.getDefaultLength() : attribute.getLength(), order, attribute.getDefaultValue(),
            null, Boolean.TRUE.equals(attribute.isEncrypted()));
        // A null Boolean counts as false here, as for encrypted above.
        if (Boolean.TRUE.equals(attribute.isRequired())) {
            forms.addFormFieldProperty(fieldKey, "Required", "true");
        }
        return fieldKey;
    }

    /** The form column of the attribute: its own, else its name without the underscores around a special name (__NAME__). */
    private static String column(SchemaAttribute attribute) {
        // For example, "__NAME__" gives NAME and "first name" gives FIRST_NAME: characters are
        // upper-cased, others become underscores, then outer underscores are stripped.
        return CommonUtil.ckForNullOrBlank(attribute.getUdColName())
            ? attribute.getName().toUpperCase().replaceAll("[^A-Z0-9_]", "_").replaceAll("^_+|_+$", "") : attribute.getUdColName();
    }

    private static String label(SchemaAttribute attribute) {
        return attribute.getDisplayName() == null ? attribute.getName() : attribute.getDisplayName();
    }

    private static String lookupName(String appName, SchemaAttribute attribute) {
        // The application name is kept as given; only the column is sanitised. For example,
        // Lookup.hr.ROLES.
        return "Lookup." + appName + "." + column(attribute);
    }

    /**
     * The provisioning process of the object with that form, and its tasks, run by the event
     * handlers Constants names: "Create User" (not conditional) makes the account Provisioned;
     * "Delete User" (Revoked), "Enable User" (Enabled) and "Disable User" (Disabled) are the tasks
     * of the revoke, enable and disable effects; "&lt;label&gt; Updated" sends a changed field (all
     * but the uid), and each child form has a task for an added row, one for a removed row and one
     * for a changed row. A task completes on the response SUCCESS (Delete User also on UNKNOWN_UID: the target has no
     * such account, as after the delete reconciliation found it lost) and is rejected on the
     * others. The tasks of a disconnected application run no handler: they wait for the person or
     * target that fulfils them. The object's reconciliation fields are mapped to the form.
     */
    private static void createProcess(String name, long objectKey, long formKey, Form form, Map<String, String> childForms,
            boolean disconnected) throws Exception {
        ProcessDefinition process = new ProcessDefinition();
        process.setName(name);
        process.setType("Provisioning");
        process.setObjectKey(String.valueOf(objectKey));
        process.setFormKey(String.valueOf(formKey));
        process.setDefaultProcess(true);
        process.setAutoSave(true);
        // prepopulated: a dependent account, launched once its parent account is provisioned, takes
        // the data its PROVISION orchestration keeps
        process.setAutoPrePopulate(true);
        tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
        workflows.createProcess(process);
        // Fetched by name after creation; the tasks are set on it and saved together by
        // updateWorkflow.
        WorkflowDefinition workflow = workflows.getWorkflowDefinition(name);
        workflow.setTask(task(disconnected, Constants.ADAPTER_FOR_CREATE_USER,
            Constants.EVENT_HANDLER_FOR_CREATE_USER, null, "Provisioned"));
        workflow.setTask(task(disconnected, Constants.ADAPTER_FOR_DELETE_USER,
            Constants.EVENT_HANDLER_FOR_DELETE_USER, "REVOKE", "Revoked"));
        workflow.setTask(task(disconnected, Constants.ADAPTER_FOR_ENABLE_USER,
            Constants.EVENT_HANDLER_FOR_ENABLE_USER, "ENABLE", "Enabled"));
        workflow.setTask(task(disconnected, Constants.ADAPTER_FOR_DISABLE_USER,
            Constants.EVENT_HANDLER_FOR_DISABLE_USER, "DISABLE", "Disabled"));
        for (SchemaAttribute attribute : form.getSchemaAttribute()) {
            String child = childForms.get(attribute.getName());
            // An entitlement gets three child-table tasks, one each for insert, delete and update,
            // and no field update task.
            if (child != null) {
                TaskDefinition add = task(disconnected, label(attribute) + " Added",
                    Constants.EVENT_HANDLER_FOR_CHILD_TABLE_ADD, null, null);
                add.setTriggerType("insert");
                add.setChildTable(child);
                workflow.setTask(add);
                TaskDefinition remove = task(disconnected, label(attribute) + " Removed",
                    Constants.EVENT_HANDLER_FOR_CHILD_TABLE_REMOVE, null, null);
                remove.setTriggerType("delete");
                remove.setChildTable(child);
                workflow.setTask(remove);
                TaskDefinition update = task(disconnected, label(attribute) + " Updated",
                    Constants.EVENT_HANDLER_FOR_CHILD_TABLE_UPDATE, null, null);
                update.setTriggerType("update");
                update.setChildTable(child);
                workflow.setTask(update);
            } else if (!Uid.NAME.equals(attribute.getName())) {
                workflow.setTask(task(disconnected, label(attribute) + " Updated",
                    Constants.ATTRIBUTE_UPDATE_EVENT_HANDLER, null, null));
            }
        }
        workflows.updateWorkflow(workflow);
        // The workflow key is a string and must parse as a long.
        createReconFields(Long.parseLong(workflow.getKey()), objectKey, formKey, form, childForms);
    }

    /**
     * The reconciliation fields of the object, each mapped to its process form field: "IT Resource
     * Name" (the IT resource field, a key: the IT resource of a reconciliation event) and the label
     * of each attribute but the entitlements, a key where the attribute is a key field; and for each
     * entitlement attribute a multi-valued field named by its child form, mapped to that form, whose
     * child field (the attribute's label, the key of a row) is mapped to the child form's field.
     */
    private static void createReconFields(long processKey, long objectKey, long formKey, Form form, Map<String, String> childForms)
            throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        // Read back from sdk because the stored name is the truncated one.
        String formName = new DBAccessTemplate().executeQuery("select sdk_name from sdk where sdk_key = ?", new Object[] {formKey},
            rs -> rs.next() ? rs.getString(1) : null);
        // Marked as a key, so a reconciliation event's IT resource is matched on it.
        insert("INSERT_RECON_FIELD", "orf_key", objectKey, IT_RESOURCE_RECON_FIELD, "IT Resource");
        forms.addReconDataFlow(processKey, objectKey, IT_RESOURCE_RECON_FIELD, formName + "_SERVER", true);
        for (SchemaAttribute attribute : form.getSchemaAttribute()) {
            if (!childForms.containsKey(attribute.getName())) {
                // Every plain attribute's reconciliation field is typed String, whatever its data
                // type.
                insert("INSERT_RECON_FIELD", "orf_key", objectKey, label(attribute), "String");
                forms.addReconDataFlow(processKey, objectKey, label(attribute), formName + "_" + column(attribute),
                    Boolean.TRUE.equals(attribute.isKeyField()));
            } else {
                String child = childForms.get(attribute.getName());
                String childKey = new DBAccessTemplate().executeQuery("select sdk_key from sdk where sdk_name = ?",
                    new Object[] {child}, rs -> rs.next() ? rs.getString(1) : null);
                // Takes the first row the query returns for the process.
                String tosKey = new DBAccessTemplate().executeQuery("select tos_key from tos where pkg_key = ?",
                    new Object[] {processKey}, rs -> rs.next() ? rs.getString(1) : null);
                // The multi-valued field is inserted first; its key is the parent of the child
                // field inserted below.
                long rows = insert("INSERT_RECON_FIELD", "orf_key", objectKey, child, "Multi-Valued");
                mapChildField(tosKey, rows, childKey, null);
                mapChildField(tosKey, insert("INSERT_RECON_CHILD_FIELD", "orf_key", objectKey, label(attribute), "String", rows),
                    childKey, child + "_" + column(attribute));
            }
        }
    }

    /** Maps the reconciliation field to the child form (a multi-valued field) or to its field (a child field, the row's key). */
    private static void mapChildField(String tosKey, long fieldKey, String childFormKey, String column) throws Exception {
        tcPRF mapping = new tcPRF(XLDatabase.getInstance(), tosKey, String.valueOf(fieldKey), new byte[0]);
        mapping.setString("sdk_key", childFormKey);
        // Only a child field is a key (1): it identifies a row. The multi-valued field itself is
        // 0.
        mapping.setString("prf_iskey", column == null ? "0" : "1");
        if (column != null) {
            mapping.setString("prf_columnname", column);
        }
        // A failed save throws with the first error's description, or a generic message when there
        // is none.
        if (!mapping.save()) {
            throw new IllegalStateException(mapping.getErrors().length > 0 ? mapping.getErrors()[0].isDescription
                : "The reconciliation field " + fieldKey + " could not be mapped");
        }
    }

    private static TaskDefinition task(boolean disconnected, String name, String eventHandler, String effect, String completedStatus)
            throws Exception {
        TaskDefinition task = new TaskDefinition();
        task.setName(name);
        // Only the task named like the create adapter is unconditional, required to complete and
        // single. Every other task is conditional and may run repeatedly.
        boolean create = Constants.ADAPTER_FOR_CREATE_USER.equals(name);
        task.setConditionalTask(!create);
        task.setRequiredComplete(create);
        task.setAllowMultiple(!create);
        task.setTaskEffect(effect);
        // Disconnected tasks get no handler and no adapter key.
        if (!disconnected) {
            task.setEventHandler(true);
            // Null when no event handler of that name exists.
            task.setTaskAdapterKey(new DBAccessTemplate().executeQuery("select evt_key from evt where evt_name = ?",
                new Object[] {eventHandler}, rs -> rs.next() ? rs.getString(1) : null));
        }
        task.setResponse("SUCCESS", response("SUCCESS", "C"));
        for (String code : RESPONSE_CODES) {
            // Every code but SUCCESS rejects (R), except UNKNOWN_UID on the REVOKE task, which
            // completes.
            task.setResponse(code, response(code, "REVOKE".equals(effect) && "UNKNOWN_UID".equals(code) ? "C" : "R"));
        }
        // Tasks without a completed status leave the account status unchanged on completion.
        if (completedStatus != null) {
            StatusMapping completed = new StatusMapping();
            completed.setTaskStatus("C");
            completed.setObjectStatus(completedStatus);
            task.setStatusMapping(completed);
        }
        return task;
    }

    private static ResponseDefinition response(String code, String status) {
        ResponseDefinition response = new ResponseDefinition();
        response.setResponse(code);
        response.setResponseDescription(code);
        response.setStatus(status);
        return response;
    }

    /**
     * The lookups that configure the connector of the application's IT resource (ResourceConfig,
     * ConnectorFactory): "Lookup.&lt;name&gt;.Configuration" with the connector's bundle name,
     * bundle version and name and the account configuration "Lookup.&lt;name&gt;.UM.Configuration",
     * whose provisioning attribute map "Lookup.&lt;name&gt;.UM.ProvAttrMap" maps each field's label
     * (child form~label[LOOKUP] for an entitlement, whose values are lookup values) to its
     * attribute, and whose reconciliation attribute map "Lookup.&lt;name&gt;.UM.ReconAttrMap" maps
     * the label of each attribute (child form~label[LOOKUP] for an entitlement: the rows of that
     * multi-valued field, whose values are lookup values) to it; and the lookup of the values of
     * each entitlement attribute.
     */
    private static void createLookups(Application app, Form form, Map<String, String> childForms) throws Exception {
        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        String name = app.getApplicationName();
        String configuration = "Lookup." + name + ".Configuration";
        String accounts = "Lookup." + name + ".UM.Configuration";
        String attributeMap = "Lookup." + name + ".UM.ProvAttrMap";
        String reconMap = "Lookup." + name + ".UM.ReconAttrMap";
        Map<String, String> connector = new HashMap<String, String>();
        connector.put(Constants.CONNECTOR_NAME, app.getConnectorDisplayName());
        connector.put(Constants.BUNDLE_VERSION, app.getConnectorVersion());
        // A matching local connector replaces the connector name and adds the bundle name; if
        // several match, the last one wins.
        for (ConnectorInfo info : localConnectors().getConnectorInfos()) {
            if (isConnectorOf(info, app)) {
                connector.put(Constants.CONNECTOR_NAME, info.getConnectorKey().getConnectorName());
                connector.put(Constants.BUNDLE_NAME, info.getConnectorKey().getBundleName());
            }
        }
        connector.put(Constants.USER_CONFIGURATION_LOOKUP, accounts);
        // The code must exist before values are added to it.
        lookups.addLookupCode(configuration);
        for (Map.Entry<String, String> entry : connector.entrySet()) {
            // Null values are skipped, so the bundle name is absent when no local connector
            // matches.
            if (entry.getValue() != null) {
                lookups.addLookupValue(configuration, entry.getKey(), entry.getValue(), "", "");
            }
        }
        lookups.addLookupCode(accounts);
        lookups.addLookupValue(accounts, Constants.LOOKUP_PROV_ATTRIBUTE_MAP, attributeMap, "", "");
        lookups.addLookupValue(accounts, Constants.LOOKUP_RECON_ATTRIBUTE_MAP, reconMap, "", "");
        lookups.addLookupCode(attributeMap);
        lookups.addLookupCode(reconMap);
        // Without a form, only the four lookup codes are created, with no attribute entries.
        for (SchemaAttribute attribute : form == null ? new ArrayList<SchemaAttribute>() : form.getSchemaAttribute()) {
            String child = childForms.get(attribute.getName());
            if (child != null) {
                // For example, the key UD_HR_ROLES~Roles[LOOKUP] maps to the attribute's name.
                lookups.addLookupValue(attributeMap, child + "~" + label(attribute) + "[LOOKUP]", attribute.getName(), "", "");
                lookups.addLookupValue(reconMap, child + "~" + label(attribute) + "[LOOKUP]", attribute.getName(), "", "");
                lookups.addLookupCode(lookupName(name, attribute));
            } else {
                lookups.addLookupValue(attributeMap, label(attribute), attribute.getName(), "", "");
                lookups.addLookupValue(reconMap, label(attribute), attribute.getName(), "", "");
            }
        }
    }

    private static void addApplicationInstance(Application app, long objectKey, long itResourceKey) throws Exception {
        ApplicationInstance instance = new ApplicationInstance(app.getApplicationName(), app.getApplicationDisplayName(),
            app.getDescription(), objectKey, itResourceKey, null, app.getParentApplicationName());
        // Disconnected applications get type Disconnected; all others get DOBBased.
        instance.setType(app.isDisconnected() ? ApplicationInstance.TYPE.Disconnected : ApplicationInstance.TYPE.DOBBased);
        ApplicationInstanceService instances = Platform.getService(ApplicationInstanceService.class);
        instances.addApplicationInstance(instance);
        // The parent must already be installed. The dependency row binds the parent's object key,
        // then this one's.
        if (!CommonUtil.ckForNullOrBlank(app.getParentApplicationName())) {
            update("INSERT_OBJECT_DEPENDENCY",
                instances.findApplicationInstanceByName(app.getParentApplicationName()).getObjectKey(), objectKey);
        }
    }

    /**
     * Inserts a row by the named statement, its key drawn for keyColumn ahead of the values.
     */
    private static long insert(String query, String keyColumn, Object... values) throws Exception {
        // Parameter 1 takes the drawn key and the values start at 2. Values must be Long or
        // String, or the cast fails: insert(q, "ost_key", 5L, "Ready", "0") binds key, 5, Ready,
        // 0.
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(XLDatabase.getInstance(), ApplicationEngine.getEngine().getQuery(query));
        ps.setPrimaryKey(1, keyColumn);
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Long) {
                ps.setLong(i + 2, (Long) values[i]);
            } else {
                ps.setString(i + 2, (String) values[i]);
            }
        }
        ps.executeUpdate();
        return ps.getGeneratedPrimaryKey();
    }

    /** Runs the named statement with the values. */
    private static void update(String query, Object... values) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(XLDatabase.getInstance(), ApplicationEngine.getEngine().getQuery(query));
        // All values are bound as strings from parameter 1, and a null becomes "null".
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, String.valueOf(values[i]));
        }
        ps.executeUpdate();
    }

    private static <T> T inTransaction(Callable<T> work) throws Exception {
        // Without a transaction manager the work runs directly, with nothing to roll back on
        // failure.
        if (Platform.getPlatformTransactionManager() == null) {
            return work.call();
        }
        final Exception[] failure = new Exception[1];
        // The callback cannot throw checked exceptions, so the failure is held, the transaction
        // marked for rollback, and the exception rethrown unchanged below.
        T result = new TransactionTemplate(Platform.getPlatformTransactionManager()).execute(status -> {
            try {
                return work.call();
            } catch (Exception e) {
                failure[0] = e;
                status.setRollbackOnly();
                return null;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result;
    }

    // ------------------------------------------------------------------ connectors

    private static ConnectorInfoManager localConnectors() {
        // Built from the store's bundle URLs on every call.
        return ConnectorInfoManagerFactory.getInstance().getLocalManager(new OIM11Store().getBundleURLs());
    }

    private static List<CIBean> connectors(ConnectorInfoManager manager) {
        List<CIBean> connectors = new ArrayList<CIBean>();
        for (ConnectorInfo info : manager.getConnectorInfos()) {
            CIBean connector = new CIBean();
            connector.setConnectorName(info.getConnectorKey().getConnectorName());
            connector.setConnectorVersion(info.getConnectorKey().getBundleVersion());
            connector.setBundleJarPath(info.getConnectorKey().getBundleName());
            connectors.add(connector);
        }
        return connectors;
    }

    /**
     * The connector of the application's connector (its display name, or the name the connector
     * list gives) and version among the bundles in the store,
     * configured with the values of its basic configuration that are properties of the connector.
     */
    public static ConnectorFacade connectorFacade(Application app) throws Exception {
        // The first matching connector is used. Basic attributes that are not connector
        // properties, or whose value is null, are ignored; the rest are converted to the
        // property's type.
        for (ConnectorInfo info : localConnectors().getConnectorInfos()) {
            if (isConnectorOf(info, app)) {
                APIConfiguration config = info.createDefaultAPIConfiguration();
                ConfigurationProperties properties = config.getConfigurationProperties();
                if (app.getBasicConfig() != null) {
                    for (BasicAttribute attribute : app.getBasicConfig()) {
                        ConfigurationProperty property = properties.getProperty(attribute.getName());
                        if (property != null && attribute.getValue() != null) {
                            properties.setPropertyValue(attribute.getName(),
                                TypeUtil.convertValueType(attribute.getValue(), property.getType()));
                        }
                    }
                }
                return ConnectorFacadeFactory.getInstance().newInstance(config);
            }
        }
        // No local connector matched the name and version.
        throw new InvalidInputParameterException(app.getConnectorDisplayName() + " " + app.getConnectorVersion());
    }

    private static boolean isConnectorOf(ConnectorInfo info, Application app) {
        // Either the display name or the connector name must equal the application's connector
        // display name, and the bundle version must match exactly; a null version never matches.
        return (info.getConnectorDisplayName().equals(app.getConnectorDisplayName())
                || info.getConnectorKey().getConnectorName().equals(app.getConnectorDisplayName()))
            && info.getConnectorKey().getBundleVersion().equals(app.getConnectorVersion());
    }

    /**
     * The parameters of the IT resource of that name, by name.
     */
    private static Map<String, String> itResourceParameters(String itResourceName) throws Exception {
        tcITResourceInstanceOperationsIntf itResources = Platform.getService(tcITResourceInstanceOperationsIntf.class);
        Map<String, String> parameters = new HashMap<String, String>();
        long itResourceKey = new DBAccessTemplate().executeQuery("select svr_key from svr where svr_name = ?",
            new Object[] {itResourceName}, rs -> rs.next() ? rs.getLong(1) : 0L);
        // 0 means no IT resource of that name was found.
        if (itResourceKey == 0L) {
            throw new InvalidInputParameterException(itResourceName);
        }
        tcResultSet rs = itResources.getITResourceInstanceParameters(itResourceKey);
        for (int i = 0; i < rs.getRowCount(); i++) {
            rs.goToRow(i);
            parameters.put(rs.getStringValue("IT Resources Type Parameter.Name"), rs.getStringValue("IT Resource.Parameter.Value"));
        }
        return parameters;
    }

    // ------------------------------------------------------------------ helpers

    private static ObjectClass objectClass(Application app) {
        // Install uses only the first object class; null or empty gives null.
        return app.getObjectClass() == null || app.getObjectClass().isEmpty() ? null : app.getObjectClass().get(0);
    }

    private static List<ObjectClass> objectClasses(Application app) {
        return app.getObjectClass() == null ? new ArrayList<ObjectClass>() : app.getObjectClass();
    }

    /**
     * Flags are bound as the strings "1" and "0".
     */
    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static List<String> names(Object[] values) {
        List<String> names = new ArrayList<String>();
        for (Object value : values) {
            names.add(value.toString());
        }
        return names;
    }
}
