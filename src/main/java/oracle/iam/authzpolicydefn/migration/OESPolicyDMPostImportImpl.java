/*
 * Runs after a data-migration import to rebind imported authorization policies to this system's
 * entities. For each created schema instance it scans the attributes and passes each AuthzPolicy
 * attribute's DMAuthzPolicy to updatePolicy. updatePolicy replaces role-assignee and
 * data-constraint names with the roles or organizations found by exact-name search, then deletes
 * and recreates the policy through PolicyDefinitionService. The role and organization managers are
 * fetched from Platform on first use and kept in fields. The other two hooks do nothing.
 */
package oracle.iam.authzpolicydefn.migration;

import com.selmedor.xl.ddm.engine.repository.intf.AttributeDataInstanceIntf;
import com.selmedor.xl.ddm.engine.repository.intf.DMImportOperation;
import com.selmedor.xl.ddm.engine.repository.intf.ICache;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaInstanceIntf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.authzpolicydefn.api.PolicyDefinitionService;
import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DMAuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DataConstraint;
import oracle.iam.authzpolicydefn.vo.RoleDataConstraint;
import oracle.iam.authzpolicydefn.vo.UserDataConstraint;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.w3c.dom.Document;

public class OESPolicyDMPostImportImpl
  implements DMImportOperation
{
  /**
   * Null until the first lookup that needs it, then reused for every later policy this instance
   * handles.
   */
  private RoleManager roleManager;
  private OrganizationManager orgManager;

  @Override
  public void preImport(SchemaInstanceIntf dm, ICache cache)
  {
  }

  @Override
  public void postImport(SchemaInstanceIntf dm, ICache cache)
  {
  }

  @Override
  public void postImport(List<SchemaInstanceIntf> created, ICache cache, Document mapDocument)
  {
    // Keeps only the latest failure; earlier ones appear only in the FINE log.
    Exception failure = null;
    for (Iterator<SchemaInstanceIntf> instanceIterator = created.iterator(); instanceIterator.hasNext(); ) { SchemaInstanceIntf dm = instanceIterator.next();
      Map<String, AttributeDataInstanceIntf> fields = dm.getAttributeValueMap();
      for (Iterator<String> keyIterator = fields.keySet().iterator(); keyIterator.hasNext(); ) { String key = keyIterator.next();

        AttributeDataInstanceIntf field = fields.get(key);

        // The column name is matched case-insensitively, and every other attribute of the instance
        // is skipped.
        if (field.getColumnName().equalsIgnoreCase("AuthzPolicy")) {
          // A value of any other type throws ClassCastException, which none of the catch blocks
          // below handles, so the loop stops there.
          DMAuthzPolicy dmPolicy = (DMAuthzPolicy)field.getNewValue();
          try {
            // Each policy is handled on its own. A failure is logged at FINE level and the loop
            // moves on, so one bad policy does not stop the rest of the import; the last failure
            // is then reported to the import.
            updatePolicy(dmPolicy);
          }
          catch (RoleSearchException e)
          {
            __.LOGGER.log(Level.FINE, e.getMessage(), e);
            failure = e;
          }
          catch (AccessDeniedException e)
          {
            __.LOGGER.log(Level.FINE, e.getMessage(), e);
            failure = e;
          }
          catch (OrganizationManagerException e)
          {
            __.LOGGER.log(Level.FINE, e.getMessage(), e);
            failure = e;
          }
          catch (PolicyUpdateException e)
          {
            __.LOGGER.log(Level.FINE, e.getMessage(), e);
            failure = e;
          }
          catch (PolicyCreateException e)
          {
            __.LOGGER.log(Level.FINE, e.getMessage(), e);
            failure = e;
          }
        }
      }
    }
    // Example: if policies A and C fail and B succeeds, B is already recreated, A's error is only
    // logged, and C's is thrown here wrapped in IllegalStateException.
    if (failure != null) {
      throw new IllegalStateException(failure.getMessage(), failure);
    }
  }

  // Recreates the imported policy with its role and organization names resolved to entities of this system.
  public void updatePolicy(DMAuthzPolicy dmPolicy) throws AccessDeniedException, RoleSearchException, OrganizationManagerException, PolicyUpdateException, PolicyCreateException
  {
    // This object is edited in place and is itself what gets recreated below.
    AuthzPolicy oldPolicy = dmPolicy.getPolicy();

    List<String> roleAssigneeNames = dmPolicy.getRoleAssigneeNames();
    List<String> dcNames = dmPolicy.getDataConstraintNames();

    PolicyDefinitionService ps = Platform.getService(PolicyDefinitionService.class);

    // A null or empty name list leaves the imported assignees as they are; otherwise they are
    // replaced, and a name that matches no role adds nothing.
    if ((roleAssigneeNames != null) && (roleAssigneeNames.size() > 0)) {
      ArrayList<Identity> roleAssignees = new ArrayList<>();
      for (String roleName : roleAssigneeNames) {
        // A name that matches several roles adds each of them.
        roleAssignees.addAll(getRoleIdForRoleName(roleName));
      }
      oldPolicy.setRoleAssignees(roleAssignees);
    }

    ArrayList<Identity> dataConstraints = new ArrayList<>();
    // A role constraint's names are read as role names and a user constraint's names as
    // organization names; any other constraint type is left unchanged.
    DataConstraint oldDc = oldPolicy.getDataSecurity();
    if ((oldDc instanceof RoleDataConstraint)) {
      for (String roleName : dcNames) {
        dataConstraints.addAll(getRoleIdForRoleName(roleName));
      }
      ((RoleDataConstraint)oldDc).setRoles(dataConstraints);
    }
    else if ((oldDc instanceof UserDataConstraint)) {
      for (String orgName : dcNames) {
        dataConstraints.addAll(getOrgIdForOrgName(orgName));
      }
      ((UserDataConstraint)oldDc).setOrganizations(dataConstraints);
    }

    // The policy is deleted only once its names are resolved, just before it is created again. If
    // the create fails, the policy stays deleted.
    ps.deletePolicy(oldPolicy.getName());
    // createPolicy gets the same object, now carrying the resolved assignees and constraint
    // identities.
    ps.createPolicy(oldPolicy);
  }

  /**
   * Looks up roles whose name equals the given one and asks only for the key attribute; the result
   * may be empty or hold several roles.
   */
  public List<Role> getRoleIdForRoleName(String roleName)
    throws AccessDeniedException, RoleSearchException
  {
    SearchCriteria roleCriteria = new SearchCriteria(
      RoleManagerConstants.RoleAttributeName.NAME.getId(), roleName, 
      SearchCriteria.Operator.EQUAL);

    if (this.roleManager == null) {
      this.roleManager = Platform.getService(RoleManagerInternal.class);
    }

    Set<String> retAttrs = new HashSet<>();
    retAttrs.add(RoleManagerConstants.RoleAttributeName.KEY.getId());
    return this.roleManager.search(roleCriteria, retAttrs, null);
  }

  /**
   * Runs the same exact-name search for organizations, returning only the id field.
   */
  private List<Identity> getOrgIdForOrgName(String orgName)
    throws OrganizationManagerException, AccessDeniedException
  {
    SearchCriteria orgCriteria = new SearchCriteria(
      OrganizationManagerConstants.AttributeName.ORG_NAME.getId(), orgName, 
      SearchCriteria.Operator.EQUAL);

    if (this.orgManager == null) {
      this.orgManager = Platform.getService(OrganizationManagerInternal.class);
    }

    Set<String> retAttrs = new HashSet<>();
    retAttrs.add(OrganizationManagerConstants.AttributeName.ID_FIELD.getId());
    List<Organization> orgList = this.orgManager.search(orgCriteria, retAttrs, null);
    // Copies into a new list so the result can be typed List<Identity>, since a List<Organization>
    // cannot be returned as one directly.
    return new ArrayList<>(orgList);
  }
}
