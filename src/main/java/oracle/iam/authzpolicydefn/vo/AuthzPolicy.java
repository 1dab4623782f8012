/*
 * Holds one authorization policy: its name, display text, resource, feature, actions, role
 * assignees, data constraint and two assignment flags. setFeature also copies the feature id into
 * the resource, and getDataSecurity builds a user or role constraint on first read from that
 * feature, so the feature should be set before the constraint is read. Equality and hashing use
 * the name only, while sorting uses the display name. toString writes every field as
 * CRLF-terminated lines for logging; it can create the lazy constraint and look up attributes for
 * each restricted action.
 */
package oracle.iam.authzpolicydefn.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.authzpolicydefn.api.Action;
import oracle.iam.authzpolicydefn.api.Attribute;
import oracle.iam.authzpolicydefn.api.Feature;
import oracle.iam.authzpolicydefn.api.FeatureManagerConstants;
import oracle.iam.authzpolicydefn.exception.AttributeSearchException;
import oracle.iam.authzpolicydefn.impl.__;
import oracle.iam.identity.vo.Identity;

/**
 * <p> Java class that represent an instance of an Authz policy</p>
 *
 */
public class AuthzPolicy implements Serializable, Comparable<AuthzPolicy> {

    /**
     * Initial and only value of the effect field, because setEffect discards its argument.
     */
    protected static final String EFFECT_GRANT = "GRANT";

    /** Suffix of OOTB policy  **/
    public static final String OOTB_SUFFIX = "OOTB";
    /** Suffix of policy created based on OOTBREADONLY Template **/
    public static final String OOTB_READONLY_SUFFIX = "OOTBREADONLY";

     private String name;
     private String displayName;
     private String description;
     private ArrayList<Identity> roleAssignees;
     /**
      * setFeature overwrites this with the feature id, so a later setFeature replaces any value
      * given to setResource.
      */
     private String resource;
     //action can be null
     private List<Action> actions;

     //grant only
     private String effect = EFFECT_GRANT;
     /**
      * Decides which constraint type getDataSecurity creates on demand.
      */
     private Feature feature;
     /**
      * Stays null until set or lazily created, and remains null when the feature is neither user
      * nor role management.
      */
     private DataConstraint dataSecurity;

     //Flag on showing whether management chain of requesting user is valid for role assignment
     private boolean managementChainOfUser;
     //Flag on showing whether role assignee for user must be the members of the org of user for role assignment
     private boolean assigneeMustBeMemberOfUsersOrg;

     /**
      * Returns the list given to setActions itself, so changes made through it show up in this
      * policy.
      */
     public List<Action> getActions() {
         return actions;
     }


     /**
      * Builds a new list of action ids in order and skips null elements; for example, actions [a1,
      * null, a2] give the ids of a1 and a2.
      */
     public List<String> getActionsAsString() {
         List<String> actionsAsStrings = new ArrayList<String>();
         // Returns an empty list when actions has never been set.
         if (actions == null) {
             return actionsAsStrings;
         }
         for (Action action : actions) {
             if (null != action) {
                 actionsAsStrings.add(action.getId());
             }
         }
         return actionsAsStrings;
     }

     /**
      * A null list fails at the contains call with a NullPointerException. The list is stored by
      * reference, so null elements added to it afterwards are not caught here.
      */
     public void setActions(List<Action> actions) {
         //defensive check
         if (actions.contains(null)) {
             throw new IllegalArgumentException("The action-list contains null elements.");
         }

         this.actions = actions;
     }

     public void setActionsAsString(List<String> stringActions) {
     }


     public ArrayList<Identity> getRoleAssignees() {
         return roleAssignees;
     }

     /**
      * Maps each assignee to its entity id in list order. Unlike getActionsAsString, it returns
      * null rather than an empty list when no assignees are set.
      */
     public List<String> getRoleAssigneesAsString() {
         if(getRoleAssignees()==null)return null;
         List<String> out = new ArrayList<String>();

         for(Identity i: getRoleAssignees()) {
             out.add(i.getEntityId());
         }

         return out;
     }

     /**
      * Stored by reference, with no copy made and no null check.
      */
     public void setRoleAssignees(ArrayList<Identity> assignees) {
         roleAssignees = assignees;
     }

     public void setRoleAssigneesAsString(List<String> assignees) {

     }

     /** Lazily creates a user or role data constraint matching the feature. */
     public DataConstraint getDataSecurity() {
         // Creation happens only while no constraint is held and a feature is present, so a value
         // passed to setDataSecurity is never replaced, even if its type does not match the
         // feature.
         if(dataSecurity == null && feature !=null){
            if(feature.getId().equals(FeatureManagerConstants.Features.USER_MGMT.getId())){
               dataSecurity = new UserDataConstraint();
            }
            else if(feature.getId().equals(FeatureManagerConstants.Features.ROLE_MGMT.getId())){
               dataSecurity = new RoleDataConstraint();
            }
         }
        return dataSecurity;
     }

     /**
      * Passing null lets the next getDataSecurity call build a default constraint again if a user
      * or role management feature is set.
      */
     public void setDataSecurity(DataConstraint dataSecurity) {
         this.dataSecurity = dataSecurity;
     }
     /** Does nothing; the effect is always <code>GRANT</code>. **/
     public void setEffect(String effect) {
     }

     public String getName() {
         return name;
     }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Feature getFeature() {
        return feature;
    }

    /** Sets the feature and uses its id as the resource. */
    public void setFeature(Feature feature) {
        this.feature = feature;
        // The id is read straight away, so a null feature throws NullPointerException before any
        // field changes.
        this.resource = feature.getId();
    }

    public void setManagementChainOfUser(boolean managementChainOfUser){
        this.managementChainOfUser = managementChainOfUser;
    }

    public boolean getManagementChainOfUser(){
        return this.managementChainOfUser;
    }

    public void setAssigneeMustBeMemberOfUsersOrg(boolean assigneeMustBeMemberOfUsersOrg){
        this.assigneeMustBeMemberOfUsersOrg = assigneeMustBeMemberOfUsersOrg;
    }

    public boolean getAssigneeMustBeMemberOfUsersOrg(){
        return this.assigneeMustBeMemberOfUsersOrg;
    }

    @Override
    public String toString(){

        // Each entry line starts with "-- " and ends with CRLF, after a header line naming the
        // method.
        String prefix   = "-- ";
        String eol      = "\r\n";
        String result   = "AuthzPolicy.toString()" + eol;

        result = result + prefix + "name: "         + getName() + eol;
        result = result + prefix + "displayName: "  + getDisplayName() + eol;
        result = result + prefix + "description: "  + getDescription() + eol;
        result = result + prefix + "resource: "     + getResource() + eol;

        if(getFeature() !=  null){
            result = result + prefix + "feature: "      + getFeature().getDisplayName() + eol;
        }
        else{
            result = result + prefix + "No feature assigned" + eol;
        }

        if(getActions() !=  null){
            result = result + prefix + "Actions assigned: "      + getActions().size() + eol;
        }
        else{
            result = result + prefix + "No feature assigned" + eol;
        }

        // getDataSecurity may create and store a constraint here, so printing a policy can change
        // its state.
        if(getDataSecurity() instanceof UserDataConstraint){
            // The user summary is written only when an organizations list is present.
            if(((UserDataConstraint)getDataSecurity()).getOrganizations() !=  null){
                UserDataConstraint constraint = (UserDataConstraint)getDataSecurity();
                result = result + prefix + "organization data constraints: "      + constraint.getOrganizations().size() + eol;
                result = result + prefix + "isHierarchyAware: "      + constraint.isHierarchyAware() + eol;
                result = result + prefix + "isMemberAlso: "      + constraint.isMemberAlso() + eol;
            }
        }
        else if(getDataSecurity() instanceof RoleDataConstraint){
            RoleDataConstraint constraint = (RoleDataConstraint)getDataSecurity();
            if(((RoleDataConstraint)getDataSecurity()).getRoles() !=  null){
                result = result + prefix + "role data constraints: "      + constraint.getRoles().size() + eol;
                result = result + prefix + "isHierarchyAware: "      + constraint.isHierarchyAware() + eol;
                result = result + prefix + "isMemberAlso: "      + constraint.isMemberAlso() + eol;
            }
            // Written for role constraints even when the roles list is null, unlike the count and
            // flag lines above it.
            result = result + prefix + "isAllowRoleOwnerAccess: " + constraint.isAllowRoleOwnerAccess() + eol;
        }

        // Writes the assignee count first, then the id list from getRoleAssigneesAsString.
        if(getRoleAssignees() !=  null){
            result = result + prefix + "roles assigned: "      + getRoleAssignees().size() + eol;

            result = result + prefix + "role Assignees: "  + getRoleAssigneesAsString() + eol;
        }

        // For each non-null action, an attributes line comes before that action's own line when
        // the action has attribute restrictions, and the collected ids are written together on one
        // line at the end.
        if(getActions() !=  null){
            List<Action> actions = getActions();
            List<String> sActions = new ArrayList<String>();
            for(Action a: actions){
                if(a!=null){
                    sActions.add(a.getId());
                    if(a.getHasAttributeRestrictions()){
                        List<Attribute> attrs = new ArrayList<Attribute>();
                        try {
                            // If the lookup throws, the exception is logged and attrs stays an
                            // empty list, so "attributes: []" is still written.
                            attrs = a.getAttributes();
                        } catch (AttributeSearchException e) {
                            __.LOGGER.log(Level.SEVERE, "IAM-1040004", e);
                        }
                        List<String> sattrs = new ArrayList<String>();
                        // getAttributes may return null, and that case is printed as an empty list
                        // too.
                        if(null != attrs) {
                            for(Attribute attr : attrs){
                                if(null != attr){
                                    sattrs.add(attr.getId());
                                }
                            }
                        }
                        result = result + prefix + "attributes: "  + sattrs + eol;
                    }

                    result = result + prefix + "action: "     + a.getId() + eol;
                }
            }
            result = result + prefix + "actions: "  + sActions + eol;
        }

        result = result + prefix + "management chain of user: "     + getManagementChainOfUser() + eol;
        result = result + prefix + "assignee must be member of users org: "     + getAssigneeMustBeMemberOfUsersOrg() + eol;

        // Second, detailed section that lists constraint member ids, which the summary above only
        // counts.
        if(getDataSecurity() != null) {
            DataConstraint dc = getDataSecurity();
            if(dc instanceof UserDataConstraint){
                UserDataConstraint udc = (UserDataConstraint) dc;
                result = result + prefix + "User data constraint: isMemberAslo: "     + udc.isMemberAlso() + eol;
                List<String> out = new ArrayList<String>();
                // The organizations line is left out when the list is null, while the roles line
                // below is always written, as [] when null.
                if(udc.getOrganizations() != null) {
                    for(Identity i: udc.getOrganizations()){
                        out.add(i.getEntityId());
                    }
                    result = result + prefix + "User data constraint: organizations: "  + out + eol;
                }
                result = result + prefix + "User data constraint: isHierarchyAware: "     + udc.isHierarchyAware() + eol;
            }
            else if(dc instanceof RoleDataConstraint){
                RoleDataConstraint rdc = (RoleDataConstraint) dc;
                result = result + prefix + "Role data constraint: isMemberAslo: "     + rdc.isMemberAlso() + eol;
                List<String> out = new ArrayList<String>();
                if(rdc.getRoles() != null) {
                    for(Identity i: rdc.getRoles()){
                        out.add(i.getEntityId());
                    }
                }
                result = result + prefix + "Role data constraint: roles: "  + out + eol;
                result = result + prefix + "Role data constraint: isHierarchyAware: "     + rdc.isHierarchyAware() + eol;
                result = result + prefix + "Role owner access: isAllowRoleOwnerAccess: "     + rdc.isAllowRoleOwnerAccess() + eol;
            }
        }
        return result;
    }

    /**
     * An unnamed policy cannot be deleted, and only the read-only suffix blocks deletion:
     * "P_OOTBREADONLY" gives false and "P_OOTB" gives true.
     */
    public boolean isDeleteAllowed() {
        if (name != null && !name.endsWith(OOTB_READONLY_SUFFIX)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is already false for null, so a null argument returns false.
        if (object != null && object instanceof AuthzPolicy) {
            AuthzPolicy that = (AuthzPolicy) object;
            // Equality is by name only, and two unnamed policies are never equal. hashCode is
            // overridden to match.
            if (this.getName() != null && that.getName() != null) {
                return this.getName().equals(that.getName());
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Unnamed policies hash to 0, which agrees with equals treating them as never equal.
        return getName() == null ? 0 : getName().hashCode();
    }

    @Override
    public int compareTo(AuthzPolicy policy) {
        // Case-insensitive display-name order, so "alpha" sorts before "Beta". A null display name
        // on either side returns 0. Because this ignores the name used by equals, policies with
        // different names but the same display name compare as 0.
        if (getDisplayName() != null && policy.getDisplayName() != null) {
            return this.getDisplayName().compareToIgnoreCase(policy.getDisplayName());
        } else {
            return 0;
        }
    }
}
