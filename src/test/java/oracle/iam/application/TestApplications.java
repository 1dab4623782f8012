package oracle.iam.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;

import com.selmedor.xl.vo.workflow.TaskDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.BasicAttribute;
import oracle.iam.application.vo.DataType;
import oracle.iam.application.vo.Form;
import oracle.iam.application.vo.ObjectClass;
import oracle.iam.application.vo.SchemaAttribute;
import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.FormInfo;

/**
 * Onboarded applications for tests, made as a user makes them: the connector bundle of
 * AccountsConnector added to the bundle store, then ApplicationManager.create. An application
 * has the account form UD_&lt;NAME&gt; with the fields Server (its IT resource), Id (the target's
 * uid, UD_&lt;NAME&gt;_UID), Login (__NAME__, required, the key of its reconciliation,
 * UD_&lt;NAME&gt;_NAME) and Email (mail, UD_&lt;NAME&gt;_MAIL), and the child form
 * UD_&lt;NAME&gt;_GROUPS of the entitlement Group (groups); its accounts are kept in the folder
 * given. Run as a signed-in administrator.
 */
public final class TestApplications {

    /**
     * Set once the bundle store has taken the jar, so each JVM adds the bundle only once; read and
     * written only inside the synchronized addBundle.
     */
    private static boolean bundled;

    private TestApplications() {
    }

    /** Onboards the application of that name, whose target keeps its accounts in the folder; gives its instance. */
    public static ApplicationInstance onboard(String name, Path folder) throws Exception {
        // A connected application with no parent and no further fields.
        return onboard(name, folder, false);
    }

    /**
     * Onboards the application; a disconnected one runs no connector: its tasks stay pending until
     * they are answered (e.g. through the provisioning callback).
     */
    public static ApplicationInstance onboard(String name, Path folder, boolean disconnected) throws Exception {
        return onboard(name, folder, disconnected, null);
    }

    /**
     * Onboards the application as a dependent of the onboarded parent application (none when null),
     * its account form with the further fields given.
     */
    public static ApplicationInstance onboard(String name, Path folder, boolean disconnected, String parent,
            SchemaAttribute... fields) throws Exception {
        // The bundle must be in the store before create, since the application names
        // AccountsConnector as its connector.
        addBundle();
        Application app = new Application();
        app.setParentApplicationName(parent);
        app.setDisconnected(disconnected);
        app.setApplicationName(name);
        app.setApplicationDisplayName(name);
        app.setConnectorDisplayName(AccountsConnector.class.getName());
        // Must match ConnectorBundle-Version in the jar's manifest.
        app.setConnectorVersion("1.0");
        // The folder goes to the target as the basic setting "folder", as text.
        app.setBasicConfig(new ArrayList<BasicAttribute>(List.of(new BasicAttribute("folder", folder.toString()))));
        Form form = new Form();
        SchemaAttribute group = new SchemaAttribute("groups", DataType.String, "Group", 100, false, false, "LookupField");
        group.setEntitlement(true);
        // The only required field of the four.
        SchemaAttribute login = new SchemaAttribute("__NAME__", DataType.String, "Login", 100, true, false, "TextField");
        // Login is the key the application's reconciliation matches accounts by.
        login.setKeyField(true);
        form.setSchemaAttribute(new ArrayList<SchemaAttribute>(List.of(
            new SchemaAttribute("__UID__", DataType.String, "Id", 100, false, false, "TextField"), login,
            new SchemaAttribute("mail", DataType.String, "Email", 100, false, false, "TextField"), group)));
        // Further fields follow the four fixed ones; with none given, the form keeps just the
        // four.
        form.getSchemaAttribute().addAll(List.of(fields));
        // Fully qualified because ObjectClass is already the imported value class of this package.
        ObjectClass account = new ObjectClass(org.identityconnectors.framework.common.objects.ObjectClass.ACCOUNT_NAME);
        account.setForm(form);
        app.setObjectClass(new ArrayList<ObjectClass>(List.of(account)));
        Platform.getService(ApplicationManager.class).create(app);
        // The instance is looked up by the same name the application was given.
        return Platform.getService(ApplicationInstanceService.class).findApplicationInstanceByName(name);
    }

    /**
     * Onboards an instance of the onboarded application base: an IT resource of its own, whose
     * target keeps its accounts in the folder, on the base's resource and form; gives its instance.
     */
    public static ApplicationInstance onboardInstance(String name, String base, Path folder) throws Exception {
        Application app = new Application();
        app.setApplicationName(name);
        app.setApplicationDisplayName(name);
        app.setBaseApplicationName(base);
        app.setBasicConfig(new ArrayList<BasicAttribute>(List.of(new BasicAttribute("folder", folder.toString()))));
        // No bundle is added here: the base must already be onboarded, which added it.
        Platform.getService(ApplicationManager.class).createInstanceFromApplication(app);
        return Platform.getService(ApplicationInstanceService.class).findApplicationInstanceByName(name);
    }

    /** An account of the application with that login (and its form's other values: column, value...). */
    public static Account account(ApplicationInstance app, String login, String... values) {
        String form = app.getAccountForm().getName();
        Map<String, Object> data = new HashMap<String, Object>();
        // Columns are the form name, an underscore and the column, e.g. form UD_HR and "MAIL" give
        // UD_HR_MAIL.
        data.put(form + "_NAME", login);
        // Values come in column, value pairs; an odd count fails with
        // ArrayIndexOutOfBoundsException on the last column.
        for (int i = 0; i < values.length; i += 2) {
            data.put(form + "_" + values[i], values[i + 1]);
        }
        Account account = new Account(null, null, null, null);
        account.setAppInstance(new ApplicationInstance(app.getApplicationInstanceKey()));
        // The form key is passed as text.
        account.setAccountData(new AccountData(String.valueOf(app.getAccountForm().getFormKey()), null, data));
        return account;
    }

    /** Adds the group of that value, an entitlement of the application's Group child form. */
    public static Entitlement entitlement(ApplicationInstance app, String value) throws Exception {
        // The first child form is taken as the Group form, and its first field as the
        // entitlement's field; onboard gives each application that one child form.
        FormInfo groups = app.getChildForms().get(0);
        Entitlement entitlement = new Entitlement();
        // The code joins the IT resource key and the value, e.g. key 7 and "admins" give
        // "7~admins".
        entitlement.setEntitlementCode(app.getItResourceKey() + "~" + value);
        entitlement.setEntitlementValue(value);
        entitlement.setDisplayName(value);
        entitlement.setItResourceKey(app.getItResourceKey());
        entitlement.setObjectKey(app.getObjectKey());
        entitlement.setFormKey(groups.getFormKey());
        entitlement.setFormFieldKey(groups.getFormFields().get(0).getFieldKey());
        return Platform.getService(EntitlementService.class).addEntitlement(entitlement);
    }

    /** Makes the active process form of that name, with one text field; gives its key. */
    public static long form(String name, String label, String column) throws Exception {
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        // Copied into a HashMap because Map.of gives an immutable map; the same map then finds the
        // form just made.
        Map<String, String> form = new HashMap<String, String>(Map.of("sdk_name", name, "sdk_type", "P"));
        forms.createForm(form);
        long formKey = forms.findForms(form).getLongValue("sdk_key");
        // The field goes into version 1, which is activated only after it.
        forms.addFormField(formKey, 1, label, column, "String", "TextField", 50, 1, null, null, false);
        forms.activateFormVersion(formKey, 1);
        return formKey;
    }

    /** Adds a conditional task of that name to the application's process. */
    public static void conditionalTask(String application, String name) throws Exception {
        tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
        WorkflowDefinition workflow = workflows.getWorkflowDefinition(application);
        TaskDefinition task = new TaskDefinition();
        task.setName(name);
        task.setConditionalTask(true);
        workflow.setTask(task);
        workflows.updateWorkflow(workflow);
    }

    /** The account of that name on the target kept in the folder, or null when it has none. */
    public static Properties target(Path folder, String name) throws IOException {
        // One file per account, named for it, e.g. "jdoe" is read from jdoe.properties in the
        // folder.
        Path file = folder.resolve(name + ".properties");
        if (!Files.exists(file)) {
            return null;
        }
        Properties account = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            account.load(in);
        }
        return account;
    }

    /** Adds the bundle of AccountsConnector (bundle accounts37.bundle 1.0) to the connector bundle store, once. */
    private static synchronized void addBundle() throws Exception {
        if (bundled) {
            return;
        }
        // The jar is written into the directory start gives.
        File jar = new File(OIMServerSupport.start(), "accounts37-1.0.jar");
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        // Without Manifest-Version, java.util.jar writes none of the main attributes, and the
        // bundle headers below would be lost.
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("ConnectorBundle-FrameworkVersion", "1.0");
        main.putValue("ConnectorBundle-Name", "accounts37.bundle");
        main.putValue("ConnectorBundle-Version", "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            // The nested Config class is a class file of its own and must go into the jar with the
            // connector.
            for (String name : new String[] {"AccountsConnector", "AccountsConnector$Config"}) {
                String entry = "oracle/iam/application/" + name + ".class";
                out.putNextEntry(new JarEntry(entry));
                try (InputStream in = TestApplications.class.getClassLoader().getResourceAsStream(entry)) {
                    // Copied from this class loader; getResourceAsStream gives null when the class
                    // file is not there, and this then throws NullPointerException.
                    in.transferTo(out);
                }
                out.closeEntry();
            }
        }
        Platform.getBean(ConnectorBundleStore.class).addConnectorBundle(jar.getPath());
        // Set only after the store took the jar, so a failed add is tried again on the next call.
        bundled = true;
    }
}
