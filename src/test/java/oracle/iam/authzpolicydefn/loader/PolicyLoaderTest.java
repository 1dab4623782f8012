/*
 * Drives the policy loader and the post-import of imported policies against the database of the
 * started server. The first test seeds a role row, an organization row and an earlier policy. It
 * then writes an XML policy file into a temporary directory, hands the loader the database
 * settings and that directory through system properties, and feeds the database password on
 * standard input. Finally it reads the stored policy back through the policy service. The other
 * two tests call the post-import class directly: one on a stored policy with an empty role data
 * constraint, one on a schema instance built from dynamic proxies.
 */
package oracle.iam.authzpolicydefn.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.selmedor.xl.ddm.engine.repository.intf.AttributeDataInstanceIntf;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaInstanceIntf;

import oracle.iam.authzpolicydefn.impl.FeatureManagerImpl;
import oracle.iam.authzpolicydefn.impl.OESPolicyServiceImpl;
import oracle.iam.authzpolicydefn.migration.OESPolicyDMPostImportImpl;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DMAuthzPolicy;
import oracle.iam.authzpolicydefn.vo.RoleDataConstraint;
import oracle.iam.authzpolicydefn.vo.UserDataConstraint;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.DirectDBConfig;

import org.junit.jupiter.api.Test;

/**
 * The policy loader command, run on a policy file the test writes, in update mode: the policies
 * land in the policy store, with role and organization names turned into their keys, replacing
 * an earlier policy shown under the same display name.
 */
class PolicyLoaderTest {

    @Test
    void loaderStoresThePoliciesOfTheFile() throws Exception {
        // Every test calls this before its first SQL statement or service call, so each test can
        // also run on its own.
        OIMServerSupport.start();
        // Keys 8501 and 8502 are what the loader must put in place of the names LOADER ADMINS and
        // Loader Org from the file. The asserts on role assignees and on the organization entity
        // id expect exactly these numbers as strings.
        OIMServerSupport.execute("insert into ugp (ugp_key, ugp_name) values (?, ?)", 8501, "LOADER ADMINS");
        OIMServerSupport.execute("insert into act (act_key, act_name) values (?, ?)", 8502, "Loader Org");
        // This policy has a different name but the same display name as the policy in the file.
        // The assertNull after the load checks that the load removed it.
        AuthzPolicy earlier = new AuthzPolicy();
        earlier.setName("OldLoaderUserPolicy");
        earlier.setDisplayName("Loader user policy");
        earlier.setFeature(new FeatureManagerImpl().getFeature("USER_MANAGEMENT"));
        earlier.setActions(new ArrayList<>());
        new OESPolicyServiceImpl().createPolicy(earlier);

        Path dir = Files.createTempDirectory("policies");
        // The file names one action, one role assignee and one organization identity, all by name
        // rather than key. management-chain-of-user is true and no attribute sets the
        // assignee-must-be-member flag, which the asserts later expect to read false.
        Files.writeString(dir.resolve("user-policies.xml"),
            "<policies>\n"
            + " <policy name=\"LoaderUserPolicy\" is-delete-allowed=\"true\" management-chain-of-user=\"true\">\n"
            + "  <display-name>Loader user policy</display-name>\n"
            + "  <description>Loaded by the test</description>\n"
            + "  <feature>USER_MANAGEMENT</feature>\n"
            + "  <actions><action name=\"MODIFY_USER_PROFILE\"/></actions>\n"
            + "  <role-assignees><role name=\"LOADER ADMINS\"/></role-assignees>\n"
            + "  <data-security hierarchy-aware=\"true\"><identities><identity name=\"Loader Org\"/></identities></data-security>\n"
            + " </policy>\n"
            + "</policies>\n", StandardCharsets.UTF_8);
        // The loader gets the connection settings of the same database the server support uses, so
        // it can see the role, organization and policy rows written above.
        DirectDBConfig db = Platform.getConfiguration().getDirectDBConfig();
        System.setProperty("dbUser", db.getUsername());
        System.setProperty("dbDriver", "org.h2.Driver");
        System.setProperty("dbURL", db.getUrl());
        // Both properties point at the temporary directory. The policy file is placed there, and
        // the last assert reads SeedPolicies.log from the same place.
        System.setProperty("taskFile", dir.toString());
        System.setProperty("install.log.dir", dir.toString());
        System.setProperty("update.oes.policies", "true");
        // Standard input is swapped for a stream holding the password followed by a newline. The
        // original stream is restored in finally, so later tests read the real input even if main
        // throws.
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream((db.getPassword() + "\n").getBytes(StandardCharsets.UTF_8)));
        try {
            PolicyLoader.main(new String[0]);
        } finally {
            System.setIn(stdin);
        }

        OESPolicyServiceImpl policies = new OESPolicyServiceImpl();
        assertNull(policies.getPolicy("OldLoaderUserPolicy"));
        AuthzPolicy policy = policies.getPolicy("LoaderUserPolicy");
        assertEquals("Loader user policy", policy.getDisplayName());
        assertEquals("USER_MANAGEMENT", policy.getFeature().getId());
        assertEquals(List.of("MODIFY_USER_PROFILE"), policy.getActionsAsString());
        // The file's action lists no attributes, and the stored action is expected to cover all of
        // them.
        assertTrue(policy.getActions().get(0).isAllAttributes());
        assertEquals(List.of("8501"), policy.getRoleAssigneesAsString());
        assertTrue(policy.getManagementChainOfUser());
        assertFalse(policy.getAssigneeMustBeMemberOfUsersOrg());
        // The cast only succeeds if the loader turned the data-security element into a user data
        // constraint.
        UserDataConstraint constraint = (UserDataConstraint) policy.getDataSecurity();
        assertTrue(constraint.isHierarchyAware());
        assertEquals("8502", constraint.getOrganizations().get(0).getEntityId());
        // The two spaces after Created are part of the expected log text; a single space would not
        // match.
        assertTrue(Files.readString(dir.resolve("SeedPolicies.log")).contains("Created  Policy: LoaderUserPolicy"));
    }

    /**
     * An imported policy whose names cannot be resolved is kept as it was imported.
     */
    @Test
    void importedPolicyIsKeptWhenItsNamesCannotBeResolved() throws Exception {
        OIMServerSupport.start();
        AuthzPolicy imported = new AuthzPolicy();
        imported.setName("ImportedRolePolicy");
        imported.setDisplayName("Imported role policy");
        imported.setFeature(new FeatureManagerImpl().getFeature("USER_MANAGEMENT"));
        imported.setActions(new ArrayList<>());
        // An empty role data constraint names nothing the post-import could resolve. updatePolicy
        // must throw, and the policy stored just before must still be found afterwards.
        imported.setDataSecurity(new RoleDataConstraint());
        OESPolicyServiceImpl policies = new OESPolicyServiceImpl();
        policies.createPolicy(imported);
        DMAuthzPolicy dmPolicy = new DMAuthzPolicy();
        dmPolicy.setPolicy(imported);

        assertThrows(RuntimeException.class, () -> new OESPolicyDMPostImportImpl().updatePolicy(dmPolicy));
        // This proves the failed update did not remove the stored policy.
        assertNotNull(policies.getPolicy("ImportedRolePolicy"));
    }

    /**
     * A policy that the post-import of the imported policies cannot update fails the import.
     */
    @Test
    void postImportReportsAPolicyItCannotUpdate() throws Exception {
        OIMServerSupport.start();
        AuthzPolicy imported = new AuthzPolicy();
        // This policy is never passed to createPolicy, so the store holds nothing under its name
        // for the post-import to update.
        imported.setName("UnstoredImportedPolicy");
        imported.setFeature(new FeatureManagerImpl().getFeature("USER_MANAGEMENT"));
        imported.setActions(new ArrayList<>());
        DMAuthzPolicy dmPolicy = new DMAuthzPolicy();
        dmPolicy.setPolicy(imported);
        dmPolicy.setDataConstraintNames(new ArrayList<>());
        // The map gives, for each accessor name the proxy is asked for, the value to return. Any
        // other method name finds no key and returns null.
        Map<String, Object> field = Map.of("getColumnName", "AuthzPolicy", "getNewValue", dmPolicy);
        // With a JDK dynamic proxy, every interface call is routed to the handler, which looks up
        // the called method's name in the field map.
        Object attribute = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AttributeDataInstanceIntf.class},
            (proxy, method, args) -> field.get(method.getName()));
        // Whatever method is called on this schema instance, it returns the same one-entry map
        // from the column name AuthzPolicy to the attribute proxy.
        Object instance = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SchemaInstanceIntf.class},
            (proxy, method, args) -> Map.of("AuthzPolicy", attribute));

        // The two trailing arguments are null, so only the schema instance list feeds the
        // post-import. The unstored policy must end the call with an IllegalStateException.
        assertThrows(IllegalStateException.class,
            () -> new OESPolicyDMPostImportImpl().postImport(List.of((SchemaInstanceIntf) instance), null, null));
    }
}
