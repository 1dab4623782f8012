/*
 * Builds one EclipseLink Project of six relational descriptors, each made by the descriptor helper
 * and filled with field mappings, and register merges them into a running session. register must
 * run before any admin-role object is read or written through that session; it adds the four
 * native sequences the descriptors name first, then the descriptors. The two membership classes
 * get descriptors on the same table from one helper, differing by one column. With no identity
 * map, every read builds new objects and existence is checked against the database, so object
 * identity cannot stand in for row identity.
 */
package oracle.iam.platform.authopss.impl;

import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.AdminRoleMembershipWithoutHierarchy;
import oracle.iam.platform.authopss.vo.AdminRoleRuleScope;
import oracle.iam.platform.authopss.vo.Capability;
import oracle.iam.platform.authopss.vo.EntityPublication;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.ManyToManyMapping;
import org.eclipse.persistence.mappings.OneToManyMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;
import org.eclipse.persistence.mappings.converters.SerializedObjectConverter;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.DatasourceLogin;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;

/**
 * The mapping of the admin-role objects to the tables ADMIN_ROLE, ADMIN_ROLE_CAPABILITY,
 * CAPABILITY, ADMIN_ROLE_RULE_SCOPE, ADMIN_ROLE_MEMBERSHIP and ENTITY_PUBLICATION. Both kinds of
 * membership are rows of ADMIN_ROLE_MEMBERSHIP; a membership's root scope is the organization it
 * is granted in. The objects are read fresh from the database on every query (no shared cache).
 */
public class AdminRoleProject extends Project {

    private static final long serialVersionUID = 1L;

    /**
     * Builds the descriptors only; nothing reaches a session until register adds them.
     */
    public AdminRoleProject() {
        setName("AdminRole");
        addDescriptor(adminRole());
        addDescriptor(capability());
        addDescriptor(ruleScope());
        addDescriptor(membership(AdminRoleMembership.class));
        // ruleBased is added after the shared helper so that only
        // AdminRoleMembershipWithoutHierarchy maps ARM_RULE_BASED; an AdminRoleMembership read
        // leaves that column out.
        RelationalDescriptor withoutHierarchy = membership(AdminRoleMembershipWithoutHierarchy.class);
        withoutHierarchy.addDirectMapping("ruleBased", "ARM_RULE_BASED");
        addDescriptor(withoutHierarchy);
        addDescriptor(entityPublication());
    }

    /**
     * Adds the mapping to the program's session, once.
     */
    public static synchronized void register(Session session) {
        // The AdminRole descriptor is the marker for the whole project: if present, no sequence or
        // descriptor is added again. Being static synchronized, two threads cannot both pass this
        // check and add twice.
        if (null == session.getClassDescriptor(AdminRole.class)) {
            // Size 1 takes one value from the database sequence per new row; the session must be a
            // DatabaseSession with a DatasourceLogin, or the casts fail with ClassCastException.
            for (String sequence : new String[] { "ADMIN_ROLE_SEQ", "ADMIN_ROLE_RULE_SCOPE_SEQ",
                    "ADMIN_ROLE_MEMBERSHIP_SEQ", "ENTITY_PUBLICATION_SEQ" }) {
                ((DatasourceLogin) session.getDatasourceLogin()).addSequence(new NativeSequence(sequence, 1, false));
            }
            ((DatabaseSession) session).addDescriptors(new AdminRoleProject());
        }
    }

    /**
     * With a null sequence (CAPABILITY) the key is not generated and must already be in the row.
     */
    private static RelationalDescriptor descriptor(Class<?> type, String table, String key, String sequence) {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(type);
        d.setTableName(table);
        d.setPrimaryKeyFieldName(key);
        if (sequence != null) {
            d.setSequenceNumberFieldName(key);
            d.setSequenceNumberName(sequence);
        }
        // Two reads of the same row give two objects, and checkDatabaseForDoesExist makes a write
        // ask the database whether the row exists to choose insert or update, since there is no
        // cache to ask.
        d.useNoIdentityMap();
        d.getQueryManager().checkDatabaseForDoesExist();
        return d;
    }

    /** A mapping of an attribute through its get and set methods. */
    private static DirectToFieldMapping byMethods(RelationalDescriptor d, String attribute, String field,
                                                  boolean readOnly) {
        // The attribute is reached through get and set methods derived from its name:
        // "scopeIdAsLong" uses getScopeIdAsLong and setScopeIdAsLong, so the mapped class must
        // have both with those exact names.
        DirectToFieldMapping m = new DirectToFieldMapping();
        m.setAttributeName(attribute);
        String name = Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
        m.setGetMethodName("get" + name);
        m.setSetMethodName("set" + name);
        m.setFieldName(field);
        // A read-only mapping is filled on read but never written, which lets a second attribute
        // share a column another mapping writes.
        if (readOnly) {
            m.readOnly();
        }
        d.addMapping(m);
        return m;
    }

    private static RelationalDescriptor adminRole() {
        RelationalDescriptor d = descriptor(AdminRole.class, "ADMIN_ROLE", "ROLE_ID", "ADMIN_ROLE_SEQ");
        d.addDirectMapping("roleId", "ROLE_ID");
        d.addDirectMapping("roleName", "ROLE_NAME");
        d.addDirectMapping("roleDisplayName", "ROLE_DISPLAY_NAME");
        d.addDirectMapping("roleDescription", "DESCRIPTION");
        d.addDirectMapping("scoped", "SCOPED");
        d.addDirectMapping("custom", "CUSTOM");

        DirectToFieldMapping rule = new DirectToFieldMapping();
        rule.setAttributeName("membershipRule");
        rule.setFieldName("MEMBERSHIP_RULE");
        // membershipRule is stored as Java-serialized bytes, so its object must be Serializable
        // and a change to its class can keep stored rows from being read back.
        rule.setConverter(new SerializedObjectConverter(rule));
        d.addMapping(rule);

        ManyToManyMapping capabilities = new ManyToManyMapping();
        capabilities.setAttributeName("capabilities");
        capabilities.setReferenceClass(Capability.class);
        capabilities.setRelationTableName("ADMIN_ROLE_CAPABILITY");
        capabilities.addSourceRelationKeyFieldName("ADMIN_ROLE_CAPABILITY.ROLE_ID", "ADMIN_ROLE.ROLE_ID");
        capabilities.addTargetRelationKeyFieldName("ADMIN_ROLE_CAPABILITY.CAPABILITY_ID", "CAPABILITY.CAPABILITY_ID");
        // The capability list is filled from the link table on first access; saving a role writes
        // its ADMIN_ROLE_CAPABILITY rows but never CAPABILITY rows, which are read-only.
        capabilities.useTransparentList();
        d.addMapping(capabilities);

        // the rule scopes are written on their own (AdminRoleRuleScope.adminRoleId)
        OneToManyMapping scopes = new OneToManyMapping();
        scopes.setAttributeName("memRuleScopes");
        scopes.setReferenceClass(AdminRoleRuleScope.class);
        scopes.addTargetForeignKeyFieldName("ADMIN_ROLE_RULE_SCOPE.ROLE_ID", "ADMIN_ROLE.ROLE_ID");
        scopes.useTransparentList();
        // Changes to memRuleScopes are ignored when a role is saved; each scope must be written as
        // an AdminRoleRuleScope carrying the role's id.
        scopes.readOnly();
        d.addMapping(scopes);
        return d;
    }

    private static RelationalDescriptor capability() {
        RelationalDescriptor d = descriptor(Capability.class, "CAPABILITY", "CAPABILITY_ID", null);
        // the shipped capabilities: a role refers to them and never writes them
        d.setReadOnly();
        d.addDirectMapping("capabilityId", "CAPABILITY_ID");
        d.addDirectMapping("resourceName", "RESOURCE_NAME");
        d.addDirectMapping("actionName", "ACTION_NAME");
        d.addDirectMapping("type", "CAPABILITY_TYPE");
        d.addDirectMapping("visible", "VISIBLE");
        d.addDirectMapping("associatedWithPolicy", "ASSOCIATED_WITH_POLICY");
        d.addDirectMapping("oesApplicationRole", "OES_APP_ROLE");
        return d;
    }

    private static RelationalDescriptor ruleScope() {
        RelationalDescriptor d =
            descriptor(AdminRoleRuleScope.class, "ADMIN_ROLE_RULE_SCOPE", "ARRS_KEY", "ADMIN_ROLE_RULE_SCOPE_SEQ");
        d.addDirectMapping("arrsKey", "ARRS_KEY");
        d.addDirectMapping("adminRoleId", "ROLE_ID");
        d.addDirectMapping("scopeId", "SCOPE_ID");
        d.addDirectMapping("hierarchicalScope", "INCLUDE_HIERARCHY");
        return d;
    }

    private static RelationalDescriptor membership(Class<? extends AdminRoleMembership> type) {
        RelationalDescriptor d =
            descriptor(type, "ADMIN_ROLE_MEMBERSHIP", "MEMBERSHIP_ID", "ADMIN_ROLE_MEMBERSHIP_SEQ");
        d.addDirectMapping("roleMembershipId", "MEMBERSHIP_ID");
        d.addDirectMapping("userId", "USER_ID");
        // Both mappings use SCOPE_ID; only the first writes it, and the read-only second receives
        // the same value on read, so for SCOPE_ID 5 both attributes get 5 and changing the root
        // scope alone writes nothing.
        byMethods(d, "scopeIdAsLong", "SCOPE_ID", false);
        byMethods(d, "rootScopeIdAsLong", "SCOPE_ID", true);
        d.addDirectMapping("hierarchicalScope", "INCLUDE_HIERARCHY");

        OneToOneMapping role = new OneToOneMapping();
        role.setAttributeName("adminRole");
        role.setReferenceClass(AdminRole.class);
        role.addForeignKeyFieldName("ADMIN_ROLE_MEMBERSHIP.ROLE_ID", "ADMIN_ROLE.ROLE_ID");
        // Without indirection the admin role is read together with each membership; with no
        // identity map, two memberships of one role hold two separate AdminRole objects.
        role.dontUseIndirection();
        d.addMapping(role);
        return d;
    }

    private static RelationalDescriptor entityPublication() {
        RelationalDescriptor d =
            descriptor(EntityPublication.class, "ENTITY_PUBLICATION", "ENTITY_PUBLICATION_ID", "ENTITY_PUBLICATION_SEQ");
        d.addDirectMapping("entityPublicationId", "ENTITY_PUBLICATION_ID");
        // The entity id goes through getEntityIdAsLong and setEntityIdAsLong, while scopeId below
        // maps straight to its field.
        byMethods(d, "entityIdAsLong", "ENTITY_ID", false);
        d.addDirectMapping("entityType", "ENTITY_TYPE");
        d.addDirectMapping("scopeId", "SCOPE_ID");
        d.addDirectMapping("hierarchicalScope", "INCLUDE_HIERARCHY");
        return d;
    }
}
