/*
 * Wraps a policy together with lists of assignee and constraint names, and builds comma-separated
 * id strings from the wrapped policy for display. The two name lists only act as switches: when
 * one is null, its string method returns "". The ids themselves come from the policy's role
 * assignees and data constraint. A policy must be set before the string methods or getDisplayName
 * are called, because each one reads it without a null check.
 */
package oracle.iam.authzpolicydefn.vo;

import java.io.Serializable;
import java.util.List;

import oracle.iam.identity.vo.Identity;

/**
 * 
 * <p> Java class that wraps a policy together with the names of its
 *  role assignees and data constraints</p>
 * 
 *
 */
public class DMAuthzPolicy implements Serializable{
    
    private AuthzPolicy policy;
    private List<String> roleAssigneeNames;
    private List<String> dataConstraintNames;

    private static final String COMMA_SEP = ", ";

    public void setPolicy(AuthzPolicy policy) {
        this.policy = policy;
    }

    public AuthzPolicy getPolicy() {
        return policy;
    }

    public void setRoleAssigneeNames(List<String> roleAssigneeNames) {
        this.roleAssigneeNames = roleAssigneeNames;
    }

    public List<String> getRoleAssigneeNames() {
        return roleAssigneeNames;
    }

    public void setDataConstraintNames(List<String> dataConstraintNames) {
        this.dataConstraintNames = dataConstraintNames;
    }

    public List<String> getDataConstraintNames() {
        return dataConstraintNames;
    }



    /**
     * Joins the policy's assignee ids, then any role constraint role ids, with ", ". For example,
     * assignees [r1, r2] and roles [r3] give "r1, r2, r3", while no assignees with roles [r3] give
     * ", r3".
     */
    public String getRoleIDsAsString() {
        if (roleAssigneeNames == null)return "";
        String roleIDs = "";
        if(policy.getRoleAssignees()==null || policy.getRoleAssignees().isEmpty()) roleIDs = "";
        else {
        // The first id seeds the string, so the loop below skips index 0 to avoid repeating it.
        roleIDs = policy.getRoleAssignees().get(0).getEntityId();
        for (int i = 0; i < policy.getRoleAssignees().size(); i++) {
            if (i != 0) {
                roleIDs = roleIDs.concat(COMMA_SEP+policy.getRoleAssignees().get(i).getEntityId());
            }
        }
        }
        // Reading the constraint may make the policy create one lazily from its feature.
        DataConstraint Dc = policy.getDataSecurity();
        if(Dc instanceof RoleDataConstraint)
       {
           RoleDataConstraint rdc = (RoleDataConstraint) Dc;
           if(rdc.getRoles()!=null){
           for(int i=0;i<rdc.getRoles().size();i++)
           {
               roleIDs = roleIDs.concat(COMMA_SEP+rdc.getRoles().get(i).getEntityId());
           }
           }
       }
       return roleIDs;
       
   }
    
    /**
     * Only a user constraint's organizations are listed, so [o1, o2] gives "o1, o2"; any other
     * constraint type, or none, gives "".
     */
    public String getUserDataConstraintIDsAsString(){
        if (dataConstraintNames == null)return "";
        DataConstraint Dc = policy.getDataSecurity();
        String orgIDs = "";
        if(Dc instanceof UserDataConstraint)
        {
         UserDataConstraint udc = (UserDataConstraint) Dc;
         if(udc.getOrganizations()==null || udc.getOrganizations().isEmpty())orgIDs = "";
         else {
         orgIDs = udc.getOrganizations().get(0).getEntityId();
        for (int i = 0; i < udc.getOrganizations().size(); i++) {
         if (i != 0) {
                orgIDs = orgIDs.concat(COMMA_SEP+udc.getOrganizations().get(i).getEntityId());
            }
        }
            }

        }
         return orgIDs;
    }

    public String getDisplayName(){
      
      return this.policy.getDisplayName();
    }
    
}
