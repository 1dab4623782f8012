/*
 * Drives application onboarding on the started server under the administrator context pushed once
 * in start. The bulk load and template generation tasks run as one-off scheduler jobs through
 * runJob; ApplicationManager, ApplicationInstanceService and ConnectorBundleStore are then checked
 * directly. BASE is the single application definition, and each test derives its own variant by
 * string replacement so the names (Ldap57, Ldap57b, Ldap57c, Tmpl57) do not collide. runJob
 * asserts the run's status itself, so a test goes on only after its job has ended with the
 * expected status.
 */
package oracle.iam.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcSPDClient;
import com.selmedor.xl.client.dataobj.tcSVDClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.workflow.ProcessDefinition;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.exception.InvalidInputParameterException;
import oracle.iam.application.exception.NoApplicationException;
import oracle.iam.application.exception.TemplateAlreadyExistException;
import oracle.iam.application.internal.api.ApplicationManagerInternal;
import oracle.iam.application.task.ApplicationBulkLoadTask;
import oracle.iam.application.task.TemplateGenerationTask;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.BasicAttribute;
import oracle.iam.application.vo.SchemaAttribute;
import oracle.iam.connectormgmt.internal.api.ConnectorBundleStore;
import oracle.iam.connectors.icfcommon.service.oim11.OIM11Store;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Application onboarding on the started program: the bulk load job installs a directory
 * application and an instance of it from their definitions, the template generation job makes
 * the definition of an application installed without one, definitions are kept as templates, and
 * connector bundles are kept in the home folder.
 */
class ApplicationManagerTest {

    /**
     * The Ldap57 definition: one basic and one advanced setting, and an account form with a
     * required uid and a group attribute marked as an entitlement. Tests copy it with replace, so
     * the texts >Ldap57<, <connectorDisplayName> and ldap57.example must stay in it for those
     * replacements to match.
     */
    private static final String BASE = "<application><applicationName>Ldap57</applicationName>"
        + "<applicationDisplayName>Directory 57</applicationDisplayName>"
        + "<connectorDisplayName>LDAP Connector</connectorDisplayName><connectorVersion>1.0</connectorVersion>"
        + "<basicConfigurations><basicConfig name=\"host\"><value>ldap57.example</value></basicConfig></basicConfigurations>"
        + "<advanceConfigurations><advanceConfig name=\"pageSize\"><value>100</value></advanceConfig></advanceConfigurations>"
        + "<objectClass name=\"__ACCOUNT__\"><objectClassConfigurations/><form>"
        + "<schemaAttribute name=\"uid\" dataType=\"String\" displayName=\"Login\" length=\"100\" required=\"true\"/>"
        + "<schemaAttribute name=\"group\" dataType=\"String\" displayName=\"Group\" length=\"100\" entitlement=\"true\"/>"
        + "</form></objectClass><organizations><organization/></organizations></application>";

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
        // The context is pushed once for the class and never popped here, so every test runs as
        // XELSYSADM with the user details key "1".
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
    }

    @Test
    void bulkLoadInstallsAnApplicationAndAnInstanceOfIt() throws Exception {
        Path templates = Files.createTempDirectory("templates57");
        Path archive = templates.resolve("archive");
        // Two definitions go in one folder: Ldap57, and Ldap57b, which names Ldap57 as its base
        // application, points at another host and has its form removed.
        Files.writeString(templates.resolve("Ldap57.xml"), BASE);
        // The greedy regular expression removes everything from the first <form> to the last
        // </form>, which in BASE is the single form element.
        Files.writeString(templates.resolve("Ldap57b.xml"), BASE.replace(">Ldap57<", ">Ldap57b<").replace("<connectorDisplayName>",
            "<baseApplicationName>Ldap57</baseApplicationName><connectorDisplayName>").replace("ldap57.example", "backup57.example")
            .replaceAll("<form>.*</form>", ""));
        runJob(ApplicationBulkLoadTask.class, "Bulk Load 57", "Template Directory", templates.toString(), "Archive Directory",
               archive.toString());
        // Polls every 100 ms, for at most 20 seconds, until the second definition reaches the
        // archive folder; the assertion after the loop then requires both files there.
        for (long until = System.currentTimeMillis() + 20000; !Files.exists(archive.resolve("Ldap57b.xml"))
             && System.currentTimeMillis() < until;) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(archive.resolve("Ldap57.xml")) && Files.exists(archive.resolve("Ldap57b.xml")));

        ApplicationInstanceService instances = Platform.getService(ApplicationInstanceService.class);
        ApplicationInstance base = instances.findApplicationInstanceByName("Ldap57");
        ApplicationInstance backup = instances.findApplicationInstanceByName("Ldap57b");
        // Ldap57b gets its own IT resource but shares the base's resource object and its account
        // form UD_LDAP57. The display name comes from applicationDisplayName.
        assertEquals(Arrays.asList("Ldap57", "Ldap57", "Ldap57b", "UD_LDAP57", "Directory 57"),
                     Arrays.asList(base.getObjectName(), base.getItResourceName(), backup.getItResourceName(),
                                   backup.getAccountForm().getName(), base.getDisplayName()));
        assertEquals(base.getObjectKey(), backup.getObjectKey());
        // The account form's first field is the server field and the uid attribute follows it. The
        // entitlement attribute group becomes a child form whose field has the Entitlement
        // property "true".
        assertEquals(Arrays.asList("UD_LDAP57_SERVER", "UD_LDAP57_UID", "UD_LDAP57_GROUP"),
                     Arrays.asList(base.getAccountForm().getFormFields().get(0).getName(),
                                   base.getAccountForm().getFormFields().get(1).getName(), base.getChildForms().get(0).getName()));
        assertEquals("true", base.getChildForms().get(0).getFormFields().get(0).getProperty("Entitlement"));

        ApplicationManager manager = Platform.getService(ApplicationManager.class);
        Application read = manager.getApplication("Ldap57b");
        // The basic configuration read back is Ldap57b's own host, not the base's.
        assertEquals("backup57.example", read.getBasicConfig().get(0).getValue());
        assertEquals("Group", read.getObjectClass().get(0).getForm().getSchemaAttribute().get(1).getDisplayName());

        // the IT resource holds the basic configuration: an update changes it there
        read.getBasicConfig().get(0).setValue("backup57.example.net");
        read.setApplicationDisplayName("Backup 57");
        // One update changes both the host and the display name; the checks read the host from the
        // application and the display name from the instance.
        manager.update(read);
        assertEquals("backup57.example.net", manager.getApplication("Ldap57b").getBasicConfig().get(0).getValue());
        assertEquals("Backup 57", instances.findApplicationInstanceByName("Ldap57b").getDisplayName());
        assertEquals(1, manager.findApplications(new SearchCriteria("appInstanceName", "Ldap57b",
            SearchCriteria.Operator.EQUAL), null).size());

        // a deleted application instance is no application any more
        instances.deleteApplicationInstance(backup.getApplicationInstanceKey());
        assertThrows(NoApplicationException.class, () -> manager.getApplication("Ldap57b"));
        // The internal API returns null where the public one throws NoApplicationException.
        assertNull(Platform.getService(ApplicationManagerInternal.class).getApplication("Ldap57b"));
    }

    @Test
    void aFailedInstallLeavesNothingBehind() throws Exception {
        ApplicationManager manager = Platform.getService(ApplicationManager.class);
        // Ldap57c is BASE with every Ldap57 replaced.
        Application app = oracle.iam.application.util.Utility.unmarshallXML(Application.class,
            new java.io.StringReader(BASE.replace("Ldap57", "Ldap57c")));
        // An unknown field type on the group attribute makes create fail. The checks that follow
        // look for anything left behind: no instance exists, and the update on obj by name matches
        // 0 rows, so no resource object of that name exists either.
        app.getObjectClass().get(0).getForm().getSchemaAttribute().get(1).setFieldType("NoSuchField");
        assertThrows(Exception.class, () -> manager.create(app));
        assertThrows(ApplicationInstanceNotFoundException.class,
                     () -> Platform.getService(ApplicationInstanceService.class).findApplicationInstanceByName("Ldap57c"));
        assertEquals(0, OIMServerSupport.execute("update obj set obj_note = 'x' where obj_name = 'Ldap57c'"));
        // An Application with nothing set is rejected by the input check.
        assertThrows(InvalidInputParameterException.class, () -> manager.create(new Application()));
    }

    @Test
    void templatesAreKeptByName() throws Exception {
        ApplicationManager manager = Platform.getService(ApplicationManager.class);
        Application template = oracle.iam.application.util.Utility.unmarshallXML(Application.class,
            new java.io.StringReader(BASE.replace("Ldap57", "Tmpl57")));
        // A second create under the same name fails. updateTemplate then replaces the template by
        // name, which findTemplates confirms by a CONTAINS search on part of the name.
        manager.createTemplate(template);
        assertThrows(TemplateAlreadyExistException.class, () -> manager.createTemplate(template));
        template.setDescription("second");
        manager.updateTemplate(template);
        assertEquals("second", manager.findTemplates(new SearchCriteria("name", "mpl57", SearchCriteria.Operator.CONTAINS))
            .get(0).getDescription());
        // A template alone is not an application, so getApplication still throws.
        assertThrows(NoApplicationException.class, () -> manager.getApplication("Tmpl57"));
        // After the rename, the update looks for a template None57 that does not exist;
        // getTemplate returns null for it rather than throwing.
        template.setApplicationName("None57");
        assertThrows(NoApplicationException.class, () -> manager.updateTemplate(template));
        assertNull(manager.getTemplate("None57"));
    }

    @Test
    void templateGenerationReadsAnApplicationInstalledWithoutOne() throws Exception {
        // made with the design API: a resource, an IT resource whose type has the parameter Server, a process and its form
        tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
        obj.setString("obj_name", "Legacy57");
        obj.setString("obj_type", "Application");
        assertTrue(obj.save());
        // The IT resource type is saved first, because the parameter below needs its svd_key.
        tcSVDClient type = new tcSVDClient(new tcDataSet(), null, null);
        type.setString("svd_svr_type", "Legacy57 Type");
        assertTrue(type.save());
        tcSPDClient parameter = new tcSPDClient(new tcDataSet(), null, null);
        parameter.setString("svd_key", type.getString("svd_key"));
        parameter.setString("spd_field_name", "Server");
        assertTrue(parameter.save());
        // The map gives the instance's name, its type by server type name and the value of the
        // Server parameter, which the generated definition's basic configuration must report.
        long itResource = Platform.getService(tcITResourceInstanceOperationsIntf.class).createITResourceInstance(Map.of("IT Resource.Name",
            "Legacy57 Server", "IT Resources Type Definition.Server Type", "Legacy57 Type", "Server", "legacy57.example"));
        // The form key from TestApplications.form is attached to the resource's default
        // provisioning process.
        long formKey = TestApplications.form("UD_LEG57", "Login", "LOGIN");
        ProcessDefinition process = new ProcessDefinition();
        process.setName("Legacy57");
        process.setType("Provisioning");
        process.setObjectKey(obj.getString("obj_key"));
        process.setFormKey(String.valueOf(formKey));
        process.setDefaultProcess(true);
        Platform.getService(tcWorkflowDefinitionOperationsIntf.class).createProcess(process);
        // The instance ties the resource and the IT resource together; the job below then
        // generates the definition that getApplication reads.
        Platform.getService(ApplicationInstanceService.class).addApplicationInstance(
            new ApplicationInstance("Legacy57", "Legacy 57", null, obj.getLong("obj_key"), itResource, null, null));
        // Generate in Bulk is a Boolean, so runJob declares that parameter boolean, while
        // Application Names is declared a string.
        runJob(TemplateGenerationTask.class, "Template Generation 57", "Application Names", "Legacy57", "Generate in Bulk", false);
        Application app = Platform.getService(ApplicationManager.class).getApplication("Legacy57");
        SchemaAttribute login = app.getObjectClass().get(0).getForm().getSchemaAttribute().get(0);
        BasicAttribute server = app.getBasicConfig().get(0);
        // The form field Login comes back as a TextField schema attribute, and the Server
        // parameter as the first basic configuration entry, with its value.
        assertEquals(Arrays.asList("Legacy 57", "Login", "TextField", "Server", "legacy57.example"),
                     Arrays.asList(app.getApplicationDisplayName(), login.getName(), login.getFieldType(), server.getName(),
                                   server.getValue()));
    }

    @Test
    void connectorBundlesAreKeptInTheHomeFolder() throws Exception {
        File jar = File.createTempFile("ldap57-", ".jar");
        // The bundle is a jar with one entry, a definition under xml/ that holds BASE.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()))) {
            out.putNextEntry(new JarEntry("xml/Ldap57-target-template.xml"));
            out.write(BASE.getBytes("UTF-8"));
        }
        ConnectorBundleStore store = Platform.getBean(ConnectorBundleStore.class);
        store.addConnectorBundle(jar.getPath());
        // After the add, the jar is expected under bundles in the folder that
        // OIMServerSupport.start returns, and the URLs OIM11Store lists must serve the same bytes.
        assertTrue(new File(OIMServerSupport.start(), "bundles/" + jar.getName()).isFile());
        byte[] read = null;
        // read stays null unless a listed URL ends with the jar's name, and Arrays.equals with
        // null then fails the assertion.
        for (java.net.URL url : new OIM11Store().getBundleURLs()) {
            if (url.getFile().endsWith(jar.getName())) {
                read = url.openStream().readAllBytes();
            }
        }
        assertTrue(Arrays.equals(Files.readAllBytes(jar.toPath()), read));

        ApplicationManager manager = Platform.getService(ApplicationManager.class);
        // The overload that takes a name gives the template read from the bundle that application
        // name, Ldap58, in place of Ldap57.
        assertEquals("Ldap58", manager.getTemplateFromBundle(jar.getName(), "Ldap57-target-template.xml", "Ldap58", false)
            .getApplicationName());
        // An entry the jar lacks raises FileNotFoundException, and after the bundle is deleted the
        // same call raises it too.
        assertThrows(java.io.FileNotFoundException.class, () -> manager.getTemplateFromBundle(jar.getName(), "none.xml", false));
        store.deleteConnectorBundle(jar.getName());
        assertNull(store.getConnectorBundle(jar.getName()));
        assertFalse(store.getConnectorBundles().stream().anyMatch(b -> b.getName().equals(jar.getName())));
        assertThrows(java.io.FileNotFoundException.class, () -> manager.getTemplateFromBundle(jar.getName(), "none.xml", false));
    }

    /**
     * Creates a task of the class, runs a job of it once with the parameters (name, value...) and
     * waits for the run to end successfully.
     */
    private static void runJob(Class<?> task, String name, Object... params) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask definition = new ScheduledTask(name, task.getName());
        HashMap<String, JobParameter> values = new HashMap<String, JobParameter>();
        // params alternates name and value, so an odd length throws ArrayIndexOutOfBoundsException
        // on the missing value. The task declares each parameter without a value, and the job
        // carries the value itself.
        for (int i = 0; i < params.length; i += 2) {
            definition.getParameters().put((String) params[i], param((String) params[i], null, params[i + 1]));
            values.put((String) params[i], param((String) params[i], params[i + 1], params[i + 1]));
        }
        scheduler.createScheduledTask(definition);
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask(name), name + " Job", values),
                              new Trigger(name + " Job", new Date(), 0L, 0, null, "ONCE"));
        // Asserts the status instead of returning it, so callers continue only after the run has
        // that status.
        assertEquals("2", OIMServerSupport.awaitRun(scheduler, name + " Job").getStatus());
    }

    private static JobParameter param(String name, Object value, Object sample) {
        JobParameter p = new JobParameter();
        p.setName(name);
        // The type follows the sample: a Boolean gives boolean, and anything else gives string,
        // numbers included.
        p.setDataType(sample instanceof Boolean ? JobParameter.DATA_TYPE_BOOLEAN : JobParameter.DATA_TYPE_STRING);
        // Values must be Serializable; anything else fails the cast with ClassCastException.
        p.setValue(value == null ? null : (java.io.Serializable) value);
        return p;
    }
}
