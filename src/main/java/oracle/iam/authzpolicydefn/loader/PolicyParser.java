/*
 * Turns policy XML into authorization policies: a DOM parse finds each policy element, wraps it in
 * the loader model, then converts it using the feature manager and database name lookups. Call
 * setDbConn before parsing any file that names roles or organizations, and call
 * closeConnectionResources afterwards. Any invalid policy throws
 * PolicyDefinitionValidationException and aborts the whole file, so no partial list is returned.
 * The list of deletable display names is rebuilt on each parse.
 */
package oracle.iam.authzpolicydefn.loader;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.authzpolicydefn.api.Action;
import oracle.iam.authzpolicydefn.api.Feature;
import oracle.iam.authzpolicydefn.api.FeatureManager;
import oracle.iam.authzpolicydefn.exception.PolicyDefinitionValidationException;
import oracle.iam.authzpolicydefn.impl.FeatureManagerImpl;
import oracle.iam.authzpolicydefn.loader.model.DataConstraint;
import oracle.iam.authzpolicydefn.loader.model.Policy;
import oracle.iam.authzpolicydefn.loader.model.Role;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.RoleDataConstraint;
import oracle.iam.authzpolicydefn.vo.UserDataConstraint;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.vo.Identity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a policy file into authorization policies. A file holds policy elements:
 * <pre>
 * &lt;policies&gt;
 *   &lt;policy name="..." is-delete-allowed="..." management-chain-of-user="..." assignee-must-be-member-of-users-org="..."&gt;
 *     &lt;display-name&gt;...&lt;/display-name&gt; &lt;description&gt;...&lt;/description&gt; &lt;feature&gt;feature id&lt;/feature&gt;
 *     &lt;actions&gt;&lt;action name="action id"/&gt;...&lt;/actions&gt;
 *     &lt;role-assignees&gt;&lt;role name="role name"/&gt;...&lt;/role-assignees&gt;
 *     &lt;data-security hierarchy-aware="..." allow-role-owner-access="..."&gt;
 *       &lt;identities&gt;&lt;identity name="organization or role name"/&gt;...&lt;/identities&gt;
 *     &lt;/data-security&gt;
 *   &lt;/policy&gt;
 * &lt;/policies&gt;
 * </pre>
 * Role and organization names (LIKE patterns) are looked up in the database to their keys. A
 * data-security element applies to user management (organizations) and role management (roles);
 * with identities it limits the policy to them, without them it covers all. Actions restricted to
 * attributes cover all attributes. The display names of the policies that allow deletion are
 * listed as to be deleted, so that an update replaces earlier policies shown under them.
 */
public class PolicyParser {

  /**
   * Used only to label validation errors; it stays null in messages if never set.
   */
  private String filePath;
  private DbRoleDataProvider roleProvider;
  private DbOrgDataProvider orgProvider;
  /**
   * Replaced by a new list on each parse, so the getter reports only the last file.
   */
  private List<String> policiesToBedeleted = new ArrayList<String>();
  /**
   * Resolves feature ids from the files into features and their actions.
   */
  private final FeatureManager featureManager = new FeatureManagerImpl();

  public PolicyParser() {
    super();
  }

  /**
   * Both providers share the one connection; calling this again replaces them.
   */
  public void setDbConn(Connection dbConn) {
    this.roleProvider = new DbRoleDataProvider(dbConn);
    this.orgProvider = new DbOrgDataProvider(dbConn);
  }

  /** The folder the policy files are read from (named in errors). */
  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  /** The display names of the policies of the last parsed file that allow deletion. */
  public List<String> getPoliciesToBedeleted() {
    return policiesToBedeleted;
  }

  public List<AuthzPolicy> parse(InputStream inputStream) throws Exception {
    List<AuthzPolicy> policies = new ArrayList<AuthzPolicy>();
    // A new list is used rather than clearing the old one, so a list returned earlier by the
    // getter is left unchanged.
    policiesToBedeleted = new ArrayList<String>();
    Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // With namespace awareness off, elements are matched by their literal tag name, as
      // getElementsByTagName below expects.
      factory.setNamespaceAware(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.parse(inputStream);
    } finally {
      inputStream.close();
    }
    // Matches policy elements at any depth, in document order.
    NodeList policyElements = document.getElementsByTagName("policy");
    for (int i = 0; i < policyElements.getLength(); i++) {
      Policy policy = new Policy((Element) policyElements.item(i));
      policies.add(toAuthzPolicy(policy));
      // Boolean.TRUE.equals treats a missing or false attribute as not deletable. A policy without
      // a display name is never listed, because deletion works by display name.
      if (Boolean.TRUE.equals(policy.isDeleteAllowed()) && policy.getDisplayName() != null) {
        policiesToBedeleted.add(policy.getDisplayName());
      }
    }
    return policies;
  }

  /** Closes the name lookup statements. */
  public void closeConnectionResources() throws SQLException {
    // The null checks let this run safely when setDbConn was never called.
    if (roleProvider != null) {
      roleProvider.closeResources();
    }
    if (orgProvider != null) {
      orgProvider.closeResources();
    }
  }

  private AuthzPolicy toAuthzPolicy(Policy policy) throws SQLException {
    Feature feature = featureManager.getFeature(policy.getFeature());
    // An unknown feature id stops the file at this policy.
    if (feature == null) {
      throw invalid(policy, "unknown feature " + policy.getFeature());
    }
    AuthzPolicy authzPolicy = new AuthzPolicy();
    authzPolicy.setName(policy.getName());
    authzPolicy.setDisplayName(policy.getDisplayName());
    authzPolicy.setDescription(policy.getDescription());
    authzPolicy.setFeature(feature);

    List<Action> actions = new ArrayList<Action>();
    // A policy with no actions element ends up with an empty action list, not null.
    if (policy.getActions() != null) {
      for (String actionId : policy.getActions().getActions()) {
        Action action = feature.getAction(actionId);
        if (action == null) {
          throw invalid(policy, "unknown action " + actionId + " of feature " + feature.getId());
        }
        // The file cannot list attributes, so an action limited by attributes is granted on all of
        // them.
        if (action.getHasAttributeRestrictions()) {
          action.setAllAttributes(true);
        }
        actions.add(action);
      }
    }
    authzPolicy.setActions(actions);

    ArrayList<Identity> assignees = new ArrayList<Identity>();
    if (policy.getRoleAssignees() != null) {
      for (Role role : policy.getRoleAssignees().getRoles()) {
        // The role name is looked up as a LIKE pattern to a key, and the Role is built from that
        // key.
        assignees.add(new oracle.iam.identity.rolemgmt.vo.Role(lookup(roleProvider, policy, "role", role.getName())));
      }
    }
    authzPolicy.setRoleAssignees(assignees);

    DataConstraint dataSecurity = policy.getDataConstraint();
    if (dataSecurity != null) {
      // When identities are absent, the list is empty and the constraint below covers everything.
      List<String> names = dataSecurity.getIdentities() == null ? new ArrayList<String>()
        : dataSecurity.getIdentities().getNames();
      boolean hierarchyAware = Boolean.TRUE.equals(dataSecurity.isHierarchyAware());
      oracle.iam.authzpolicydefn.vo.DataConstraint constraint = authzPolicy.getDataSecurity();
      // The class of the constraint the policy already holds decides whether the names are
      // organizations or roles. Any other kind, including none, is rejected.
      if (constraint instanceof UserDataConstraint) {
        UserDataConstraint udc = (UserDataConstraint) constraint;
        ArrayList<Identity> organizations = new ArrayList<Identity>();
        for (String name : names) {
          organizations.add(new Organization(lookup(orgProvider, policy, "organization", name)));
        }
        udc.setHierarchyAware(hierarchyAware);
        // Example: two organization names give memberAlso true, restricting the policy to those
        // organizations; no names give false, covering all.
        udc.setMemberAlso(!organizations.isEmpty());
        udc.setOrganizations(organizations);
      } else if (constraint instanceof RoleDataConstraint) {
        RoleDataConstraint rdc = (RoleDataConstraint) constraint;
        ArrayList<Identity> roles = new ArrayList<Identity>();
        for (String name : names) {
          roles.add(new oracle.iam.identity.rolemgmt.vo.Role(lookup(roleProvider, policy, "role", name)));
        }
        rdc.setHierarchyAware(hierarchyAware);
        rdc.setMemberAlso(!roles.isEmpty());
        rdc.setRoles(roles);
        // Role owner access exists only for role constraints; a missing attribute counts as false.
        rdc.setAllowRoleOwnerAccess(Boolean.TRUE.equals(dataSecurity.isAllowRoleOwnerAccess()));
      } else {
        throw invalid(policy, "feature " + feature.getId() + " has no data security");
      }
    }
    // Missing attributes count as false for both flags.
    authzPolicy.setManagementChainOfUser(Boolean.TRUE.equals(policy.isManagementChainOfUser()));
    authzPolicy.setAssigneeMustBeMemberOfUsersOrg(Boolean.TRUE.equals(policy.isAssigneeMustBeMemberOfUsersOrg()));
    return authzPolicy;
  }

  private String lookup(DbDataProvider provider, Policy policy, String kind, String name) throws SQLException {
    // A null key means no database match; it becomes a validation error such as "no role named X".
    String id = provider.getIdFromName(name);
    if (id == null) {
      throw invalid(policy, "no " + kind + " named " + name);
    }
    return id;
  }

  private PolicyDefinitionValidationException invalid(Policy policy, String problem) {
    // Example message: "Policy P (in /dir): unknown feature F".
    return new PolicyDefinitionValidationException("Policy " + policy.getName() + " (in " + filePath + "): " + problem);
  }
}
