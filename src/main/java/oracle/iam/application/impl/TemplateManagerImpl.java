package oracle.iam.application.impl;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.application.exception.NoApplicationException;
import oracle.iam.application.exception.TemplateAlreadyExistException;
import oracle.iam.application.impl.spi.ConfigFactory;
import oracle.iam.application.impl.util.CommonUtil;
import oracle.iam.application.util.DBAccessTemplate;
import oracle.iam.application.util.Utility;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.BasicAttribute;
import oracle.iam.application.vo.DataType;
import oracle.iam.application.vo.Form;
import oracle.iam.application.vo.ObjectClass;
import oracle.iam.application.vo.SchemaAttribute;
import oracle.iam.application.vo.TemplateGenerationError;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormField;

/**
 * The application templates: application definitions kept as XML in APP_TEMPLATE, one per name.
 * The template of an installed application names its application instance (APP_INSTANCE_KEY); it
 * is the application's definition, read back with the basic configuration its IT resource holds
 * now. The post-delete processing of application instances removes it with the instance.
 */
public class TemplateManagerImpl {

    private static final Map<String, String> TEMPLATE_FIELDS = new HashMap<String, String>();

    static {
        // Both search fields map to the same column, so criteria may name the template either way.
        TEMPLATE_FIELDS.put("name", "APP_TEMPLATE_NAME");
        TEMPLATE_FIELDS.put("applicationName", "APP_TEMPLATE_NAME");
    }

    /**
     * The template of that name, installed or not; null when there is none.
     */
    public Application getTemplate(String name) throws Exception {
        Object[] row = row("GET_TEMPLATE", name);
        return row == null ? null : toApplication((String) row[3]);
    }

    /**
     * The templates whose names match the criteria ("name"), ordered by name.
     */
    public List<Application> findTemplates(SearchCriteria criteria) throws Exception {
        List<String> args = new ArrayList<String>();
        // The values the clause builder adds to args are bound as the query's parameters, in
        // order.
        String sql = ApplicationEngine.getEngine().getQuery("FIND_TEMPLATES") + " where "
            + oracle.iam.provisioning.util.CommonUtil.buildSearchWhereClause(criteria, TEMPLATE_FIELDS, args)
            + " order by app_template_name";
        return new DBAccessTemplate().executeQuery(sql, args.toArray(), rs -> {
            List<Application> templates = new ArrayList<Application>();
            while (rs.next()) {
                templates.add(toApplication(rs.getString("template_data")));
            }
            return templates;
        });
    }

    public void createTemplate(Application app) throws Exception {
        // An existing template of the name is never overwritten here; createAndUpdateTemplate
        // replaces it.
        if (row("GET_TEMPLATE", app.getApplicationName()) != null) {
            throw new TemplateAlreadyExistException(app.getApplicationName());
        }
        insert(app, null);
    }

    /**
     * Replaces the definition the template of the application's name holds.
     */
    public void updateTemplate(Application app) throws Exception {
        Object[] row = row("GET_TEMPLATE", app.getApplicationName());
        if (row == null) {
            throw new NoApplicationException(app.getApplicationName());
        }
        // The instance key already stored, possibly null, is kept unchanged.
        update(row, (Long) row[2], app);
    }

    /**
     * Stores the application as the template of its name, replacing the one there; the template
     * names the application instance of that name, if there is one.
     */
    public void createAndUpdateTemplate(Application app) throws Exception {
        HashMap<String, Object> instance = CommonUtil.getAppInstance(app.getApplicationName());
        // An empty map means no instance has this name, so a new template names none.
        Long instanceKey = instance.isEmpty() ? null : (Long) instance.get("appKey");
        Object[] row = row("GET_TEMPLATE", app.getApplicationName());
        if (row == null) {
            insert(app, instanceKey);
        } else {
            // A stored instance key wins over the one found by name; only a null one is filled in.
            update(row, row[2] != null ? (Long) row[2] : instanceKey, app);
        }
    }

    /**
     * The installed application of that name: the template of its (not deleted) application
     * instance, with the basic configuration of its IT resource; null when there is none.
     */
    public Application getApplication(String name) throws Exception {
        List<ApplicationInstance> instances = Platform.getService(ApplicationInstanceService.class).findApplicationInstance(
            new SearchCriteria("appInstanceName", name, SearchCriteria.Operator.EQUAL), null);
        // Only the first matching instance is used; with none, no template query is run.
        Object[] row = instances.isEmpty() ? null
            : row("GET_TEMPLATE_OF_APP_INSTANCE", instances.get(0).getApplicationInstanceKey());
        if (row == null) {
            return null;
        }
        Application app = toApplication((String) row[3]);
        List<BasicAttribute> current = ConfigFactory.getInstance().getConfigurationManager().getBasicConfig(name);
        // A template stored without basic configuration takes the current configuration whole.
        if (app.getBasicConfig() == null) {
            app.setBasicConfig(current);
            return app;
        }
        // Current values overwrite stored ones of the same name, new names are appended, and
        // stored names absent now keep their stored values.
        for (BasicAttribute value : current) {
            BasicAttribute stored = null;
            for (BasicAttribute attribute : app.getBasicConfig()) {
                // With repeated names in the stored list, the last match is the one updated.
                if (attribute.getName().equals(value.getName())) {
                    stored = attribute;
                }
            }
            if (stored == null) {
                app.getBasicConfig().add(value);
            } else {
                // Only the value is replaced; the stored attribute's other properties are kept.
                stored.setValue(value.getValue());
            }
        }
        return app;
    }

    /**
     * Reads the application instance of that name, installed without a template, into app: its
     * names, its basic configuration and an account object class with the fields of its account
     * form (a field whose type is none of the application's data types is left out, and added to
     * errors), and stores it as the instance's template.
     */
    public void getInstalledApplication(Application app, String appName, boolean authoritative,
                                        TemplateGenerationError errors) throws Exception {
        ApplicationInstance instance = Platform.getService(ApplicationInstanceService.class).findApplicationInstanceByName(appName);
        app.setApplicationName(instance.getApplicationInstanceName());
        app.setApplicationDisplayName(instance.getDisplayName());
        app.setDescription(instance.getDescription());
        app.setDisconnected(instance.getType() == ApplicationInstance.TYPE.Disconnected);
        app.setAuthoritative(authoritative);
        app.setBasicConfig(ConfigFactory.getInstance().getConfigurationManager().getBasicConfig(appName));
        // The account object class is always added, and stays without a form when the instance has
        // no account form.
        ObjectClass account = new ObjectClass(org.identityconnectors.framework.common.objects.ObjectClass.ACCOUNT_NAME);
        if (instance.getAccountForm() != null) {
            List<SchemaAttribute> attributes = new ArrayList<SchemaAttribute>();
            for (FormField field : instance.getAccountForm().getFormFields()) {
                DataType type = DataType.covertLegacyDataTypeToDataTypeEnum(field.getVariantType());
                // A null type means the legacy type has no data type; the field is skipped,
                // recorded in errors, and the rest still processed.
                if (type == null) {
                    errors.addSuppressed(new IllegalArgumentException(field.getName() + ": " + field.getVariantType()));
                    continue;
                }
                // The label serves as both name and display name. Required holds only for the text
                // "true" in any case; a missing property gives "null", so false.
                SchemaAttribute attribute = new SchemaAttribute(field.getLabel(), type, field.getLabel(), (int) field.getLength(),
                    "true".equalsIgnoreCase(String.valueOf(field.getProperty("Required"))), field.isEncrypted(), field.getType());
                attribute.setUdColName(field.getName());
                attribute.setDefaultValue(field.getDefaultValue());
                if ("true".equalsIgnoreCase(String.valueOf(field.getProperty("Entitlement")))) {
                    attribute.setEntitlement(true);
                }
                attributes.add(attribute);
            }
            Form form = new Form();
            form.setSchemaAttribute(attributes);
            account.setForm(form);
        }
        List<ObjectClass> objectClasses = new ArrayList<ObjectClass>();
        objectClasses.add(account);
        app.setObjectClass(objectClasses);
        // Replaces any template already stored under this name.
        createAndUpdateTemplate(app);
    }

    static Application toApplication(String xml) throws Exception {
        return Utility.unmarshallXML(Application.class, new StringReader(xml));
    }

    private static String toXml(Application app) throws Exception {
        StringWriter xml = new StringWriter();
        Utility.marshallApplicationVO(Application.class, app, xml);
        return xml.toString();
    }

    /**
     * The row of the named query: key, name, application instance key, definition; null if none.
     */
    private static Object[] row(String query, Object arg) {
        return new DBAccessTemplate().executeQuery(ApplicationEngine.getEngine().getQuery(query), new Object[] {arg}, rs -> {
            if (!rs.next()) {
                return null;
            }
            // getLong returns 0 for SQL NULL, so wasNull is what tells "no instance" apart from
            // key 0.
            long instanceKey = rs.getLong("app_instance_key");
            Long instance = rs.wasNull() ? null : instanceKey;
            // Callers index this order: 0 template key, 2 instance key, 3 XML.
            return new Object[] {rs.getLong("app_template_key"), rs.getString("app_template_name"), instance,
                rs.getString("template_data")};
        });
    }

    private static void insert(Application app, Long instanceKey) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(XLDatabase.getInstance(), ApplicationEngine.getEngine().getQuery("INSERT_TEMPLATE"));
        ps.setPrimaryKey(1, "app_template_key");
        ps.setString(2, app.getApplicationName());
        setKey(ps, 3, instanceKey);
        ps.setString(4, toXml(app));
        ps.executeUpdate();
    }

    private static void update(Object[] row, Long instanceKey, Application app) throws Exception {
        PreparedStatementUtil ps = new PreparedStatementUtil();
        ps.setStatement(XLDatabase.getInstance(), ApplicationEngine.getEngine().getQuery("UPDATE_TEMPLATE"));
        // Parameter order follows UPDATE_TEMPLATE: instance key, definition, then the template key
        // that selects the row.
        setKey(ps, 1, instanceKey);
        ps.setString(2, toXml(app));
        ps.setLong(3, (Long) row[0]);
        ps.executeUpdate();
    }

    private static void setKey(PreparedStatementUtil ps, int index, Long key) {
        // No instance key is stored as a NUMERIC NULL.
        if (key == null) {
            ps.setNull(index, Types.NUMERIC);
        } else {
            ps.setLong(index, key);
        }
    }
}
