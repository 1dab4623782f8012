package oracle.iam.application.impl;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.vo.workflow.ProcessDefinition;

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
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Application onboarding. An application is installed from its definition as a resource object
 * of its name, an IT resource type of its name with a parameter per entry of its basic
 * configuration, an IT resource of its name holding the values, the account form (UD_ and its
 * name) with a field per schema attribute of its first object class, the provisioning process of
 * the object with that form, and its application instance; its definition is kept as the
 * instance's template (TemplateManagerImpl). An instance application shares the resource object
 * and form of its base application, with an IT resource of its own. Connectors are those of the
 * bundles in the connector bundle store, or of a connector server (an IT resource of type
 * "Connector Server").
 */
public class ApplicationManagerImpl implements ApplicationManager {

    private final TemplateManagerImpl templates = new TemplateManagerImpl();

    public List<Application> findApplications(SearchCriteria criteria, HashMap<String, Object> configParams) throws Exception {
        List<Application> applications = new ArrayList<Application>();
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
        Map<String, String> server = itResourceParameters(serverName);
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
        Application template = templates.getTemplate(name);
        if (template == null) {
            throw new NoApplicationException(name);
        }
        create(template);
    }

    public void create(final Application app) throws Exception {
        final String name = app.getApplicationName();
        if (CommonUtil.ckForNullOrBlank(name) || !CommonUtil.getAppInstance(name).isEmpty()) {
            throw new InvalidInputParameterException(String.valueOf(name));
        }
        inTransaction(new Callable<Object>() {
            public Object call() throws Exception {
                long objectKey = insert("INSERT_RESOURCE_OBJECT", "obj_key", name, flag(objectClass(app) != null
                    && objectClass(app).getProvisioningConfig() != null
                    && objectClass(app).getProvisioningConfig().getAllowMultiple()), flag(app.isAuthoritative()));
                long typeKey = insert("INSERT_ITRESOURCE_TYPE", "svd_key", name);
                if (app.getBasicConfig() != null) {
                    for (BasicAttribute attribute : app.getBasicConfig()) {
                        insert("INSERT_ITRESOURCE_TYPE_PARAMETER", "spd_key", typeKey, attribute.getName(),
                            flag(attribute.isEncrypted()));
                    }
                }
                long itResourceKey = createITResource(app, typeKey);
                Form form = objectClass(app) == null ? null : objectClass(app).getForm();
                if (form != null && form.getSchemaAttribute() != null) {
                    createProcess(name, objectKey, createForm(app, form));
                }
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
        try (JarInputStream jar = new JarInputStream(new ByteArrayInputStream(bundle.getBundle()))) {
            for (JarEntry entry = jar.getNextJarEntry(); entry != null; entry = jar.getNextJarEntry()) {
                if (entry.getName().equals(templateName) || entry.getName().endsWith("/" + templateName)) {
                    return Utility.unmarshallXMLWithXSDValidation(Application.class, jar);
                }
            }
        }
        throw new FileNotFoundException(bundleName + "!" + templateName);
    }

    /**
     * The template in the bundle, named appName.
     */
    public Application getTemplateFromBundle(String bundleName, String templateName, String appName, boolean readAttributeType)
            throws FileNotFoundException, Exception {
        Application app = getTemplateFromBundle(bundleName, templateName, readAttributeType);
        app.setApplicationName(appName);
        return app;
    }

    /**
     * The attributes of the account object class in the schema the application's connector reads
     * from its target.
     */
    public List<SchemaAttribute> readSchemaAttributesFromBundle(Application app, String appInstName) throws Exception {
        List<SchemaAttribute> attributes = new ArrayList<SchemaAttribute>();
        ObjectClassInfo account = connectorFacade(app).schema()
            .findObjectClassInfo(org.identityconnectors.framework.common.objects.ObjectClass.ACCOUNT_NAME);
        for (AttributeInfo info : account == null ? new ArrayList<AttributeInfo>() : account.getAttributeInfo()) {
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
        final Application base = getApplication(app.getBaseApplicationName());
        if (CommonUtil.ckForNullOrBlank(app.getApplicationName()) || !CommonUtil.getAppInstance(app.getApplicationName()).isEmpty()) {
            throw new InvalidInputParameterException(String.valueOf(app.getApplicationName()));
        }
        final ApplicationInstance baseInstance = Platform.getService(ApplicationInstanceService.class)
            .findApplicationInstanceByName(base.getApplicationName());
        inTransaction(new Callable<Object>() {
            public Object call() throws Exception {
                long typeKey = new DBAccessTemplate().executeQuery(ApplicationEngine.getEngine().getQuery("GET_ITRESOURCE_TYPE"),
                    new Object[] {baseInstance.getItResourceKey()}, rs -> rs.next() ? rs.getLong(1) : 0L);
                long itResourceKey = createITResource(app, typeKey);
                if (objectClass(app) == null || objectClass(app).getForm() == null) {
                    app.setObjectClass(base.getObjectClass());
                }
                if (app.getConnectorDisplayName() == null) {
                    app.setConnectorDisplayName(base.getConnectorDisplayName());
                    app.setConnectorVersion(base.getConnectorVersion());
                }
                addApplicationInstance(app, baseInstance.getObjectKey(), itResourceKey);
                templates.createAndUpdateTemplate(app);
                return null;
            }
        });
    }

    // ------------------------------------------------------------------ installing

    private static long createITResource(Application app, long typeKey) throws Exception {
        Map<String, Object> attributes = new HashMap<String, Object>();
        if (app.getBasicConfig() != null) {
            for (BasicAttribute attribute : app.getBasicConfig()) {
                attributes.put(attribute.getName(), attribute.getValue());
            }
        }
        attributes.put("IT Resource.Name", app.getApplicationName());
        attributes.put("IT Resources Type Definition.Key", String.valueOf(typeKey));
        return Platform.getService(tcITResourceInstanceOperationsIntf.class).createITResourceInstance(attributes);
    }

    /**
     * The account form of the application, with a field per schema attribute, its version 1
     * active; gives its key.
     */
    private static long createForm(Application app, Form form) throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        String formName = "UD_" + app.getApplicationName().toUpperCase().replaceAll("[^A-Z0-9_]", "_");
        formName = formName.substring(0, Math.min(formName.length(), 30));
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("sdk_name", formName);
        attributes.put("sdk_type", "P");
        attributes.put("sdk_form_description", app.getApplicationDisplayName() == null ? app.getApplicationName()
            : app.getApplicationDisplayName());
        forms.createForm(attributes);
        long formKey = new DBAccessTemplate().executeQuery("select sdk_key from sdk where sdk_name = ?", new Object[] {formName},
            rs -> rs.next() ? rs.getLong(1) : 0L);
        int order = 1;
        for (SchemaAttribute attribute : form.getSchemaAttribute()) {
            DataType type = attribute.getDataType() == null ? DataType.String : attribute.getDataType();
            String column = CommonUtil.ckForNullOrBlank(attribute.getUdColName())
                ? attribute.getName().toUpperCase().replaceAll("[^A-Z0-9_]", "_") : attribute.getUdColName();
            long fieldKey = forms.addFormField(formKey, 1,
                attribute.getDisplayName() == null ? attribute.getName() : attribute.getDisplayName(), column,
                type.getLegacyDataType(), attribute.getFieldType() == null ? FieldType.dataTypeToFieldTypeMap.get(type).getName()
                    : attribute.getFieldType(), attribute.getLength() == null ? type.getDefaultLength() : attribute.getLength(),
                order++, attribute.getDefaultValue(), null, Boolean.TRUE.equals(attribute.isEncrypted()));
            if (Boolean.TRUE.equals(attribute.isRequired())) {
                forms.addFormFieldProperty(fieldKey, "Required", "true");
            }
            if (Boolean.TRUE.equals(attribute.isEntitlement())) {
                forms.addFormFieldProperty(fieldKey, "Entitlement", "true");
            }
        }
        forms.activateFormVersion(formKey, 1);
        return formKey;
    }

    private static void createProcess(String name, long objectKey, long formKey) throws Exception {
        ProcessDefinition process = new ProcessDefinition();
        process.setName(name);
        process.setType("Provisioning");
        process.setObjectKey(String.valueOf(objectKey));
        process.setFormKey(String.valueOf(formKey));
        process.setDefaultProcess(true);
        process.setAutoSave(true);
        Platform.getService(tcWorkflowDefinitionOperationsIntf.class).createProcess(process);
    }

    private static void addApplicationInstance(Application app, long objectKey, long itResourceKey) throws Exception {
        ApplicationInstance instance = new ApplicationInstance(app.getApplicationName(), app.getApplicationDisplayName(),
            app.getDescription(), objectKey, itResourceKey, null, app.getParentApplicationName());
        instance.setType(app.isDisconnected() ? ApplicationInstance.TYPE.Disconnected : ApplicationInstance.TYPE.DOBBased);
        Platform.getService(ApplicationInstanceService.class).addApplicationInstance(instance);
    }

    /**
     * Inserts a row by the named statement, its key drawn for keyColumn ahead of the values.
     */
    private static long insert(String query, String keyColumn, Object... values) throws Exception {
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

    private static <T> T inTransaction(Callable<T> work) throws Exception {
        if (Platform.getPlatformTransactionManager() == null) {
            return work.call();
        }
        final Exception[] failure = new Exception[1];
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
        for (ConnectorInfo info : localConnectors().getConnectorInfos()) {
            if ((info.getConnectorDisplayName().equals(app.getConnectorDisplayName())
                 || info.getConnectorKey().getConnectorName().equals(app.getConnectorDisplayName()))
                && info.getConnectorKey().getBundleVersion().equals(app.getConnectorVersion())) {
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
        throw new InvalidInputParameterException(app.getConnectorDisplayName() + " " + app.getConnectorVersion());
    }

    /**
     * The parameters of the IT resource of that name, by name.
     */
    private static Map<String, String> itResourceParameters(String itResourceName) throws Exception {
        tcITResourceInstanceOperationsIntf itResources = Platform.getService(tcITResourceInstanceOperationsIntf.class);
        Map<String, String> parameters = new HashMap<String, String>();
        long itResourceKey = new DBAccessTemplate().executeQuery("select svr_key from svr where svr_name = ?",
            new Object[] {itResourceName}, rs -> rs.next() ? rs.getLong(1) : 0L);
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
        return app.getObjectClass() == null || app.getObjectClass().isEmpty() ? null : app.getObjectClass().get(0);
    }

    private static List<ObjectClass> objectClasses(Application app) {
        return app.getObjectClass() == null ? new ArrayList<ObjectClass>() : app.getObjectClass();
    }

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
