package oracle.iam.identity.scheduledtasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.resources.LRB;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.EntityPublicationServiceInternal;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Pages through organizations that have an Available Roles Rule. For each one, it adds role
 * publications the rule now yields and removes publications for roles that no longer exist.
 */
public class ProcessDynamicRolePublicationsTask extends TaskSupport {

    private static final int DEFAULT_BATCH_SIZE = 500;  // Default batch size
    private static final String BATCH_SIZE = "Batch Size";

    @Override
    public void execute(HashMap attributes) {
        // In DB data-provider mode the task only logs a warning and does nothing.
        if (OIMEnv.isDBDataProvider()) {
            __.LOGGER.logp(Level.WARNING, this.getClass().getName(), "execute", "Schedule task in not applicable in DB mode.", new Object[0]);
            return;
        }

        OrganizationManagerInternal orgMgr = Platform.getService(OrganizationManagerInternal.class);
        EntityPublicationServiceInternal entityPubService = Platform.getService(EntityPublicationServiceInternal.class);
        RoleManagerInternal roleManagerService = Platform.getService(RoleManagerInternal.class);
        boolean hasData = true;
        int startIndex = 0;
        int endIndex = 0;
        int currentPage = 0;
        int batchSize = DEFAULT_BATCH_SIZE;
        // A missing or non-positive "Batch Size" falls back to 500. A non-numeric value throws
        // NumberFormatException from valueOf.
        if (null != attributes.get(BATCH_SIZE)) {
            batchSize = Integer.valueOf(attributes.get(BATCH_SIZE).toString());
            if (batchSize <= 0) {
                batchSize = DEFAULT_BATCH_SIZE;
            }
        }
        while (hasData) {
            // Rows are 1-based and inclusive. With a batch size of 500, page 0 is rows 1–500 and
            // page 1 is rows 501–1000.
            startIndex = (currentPage * batchSize) + 1;
            endIndex = (currentPage * batchSize) + batchSize;
            // The page is advanced before the search, so a failed page is skipped rather than
            // retried.
            currentPage++;
            try {
                // Get criteria to find orgs which has Available Roles Rule configured
                SearchCriteria searchCriteria = getRuleSearchCriteria();

                // Get attributes to be returned in search results
                HashSet<String> retAttrs = getSearchOrgAttributes();
                // Configuration parameters for pagination
                Map<String, Object> configParams = getBatchConfigParams(startIndex, endIndex);
                // This is paginated search. If orgs with Available Roles Rule is more than batch size, it will return limited records
                hasData = false;
                List<Organization> ruleOrgs = orgMgr.search(searchCriteria, retAttrs, configParams);
                // A short or null page ends the loop, and so does a failed search. If processing an
                // organization throws, hasData is already set from the page size and the loop
                // continues with the next page.
                hasData = (ruleOrgs == null || ruleOrgs.size() < batchSize ? false : true);
                for (Organization org : ruleOrgs) {
                    // Get roles that are applicable for this org
                    List<Role> applicableRoles = getApplicableRoles(orgMgr, org);
                    // Get roles for which entitypub already exists
                    List<EntityPublication> existingEntityPub = getExistingRolePublications(org, entityPubService);
                    // Handle missing Dynamic Role publications by adding entitypub for those roles
                    handleMissingPublications(org.getEntityId(), applicableRoles, existingEntityPub, entityPubService);
                    // Cleanup publications that should not exist anymore
                    cleanupUnapplicablePublications(org.getEntityId(), applicableRoles, existingEntityPub, entityPubService,
                            roleManagerService);
                }
            } catch (Exception e) {
                __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "execute", LRB.DEFAULT.getString("IAM-3053015"), e);
            }
        }
    }

    @Override
    public HashMap getAttributes() {
        return null;
    }

    @Override
    public void setAttributes() {
    }

    // Method to create criteria that finds orgs which has Available Roles Rule configured.
    private SearchCriteria getRuleSearchCriteria() {
        // Matches organizations whose Available Roles Rule attribute is not null.
        return new SearchCriteria(OrganizationManagerConstants.ORGANIZATION_AVAILABLE_ROLES_RULE, null,
                SearchCriteria.Operator.NOT_EQUAL);
    }

    // return the attributes of organization that needs to be returned
    private HashSet<String> getSearchOrgAttributes() {
        HashSet<String> searchAttributes = new HashSet<String>();
        searchAttributes.add("act_key");
        return searchAttributes;
    }

    // Configuration parameters for pagination in search
    private Map<String, Object> getBatchConfigParams(int startIndex, int endIndex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("STARTROW", startIndex);
        map.put("ENDROW", endIndex);
        return map;
    }

    // Handle missing Dynamic Role publications by adding entitypub for those roles
    private void handleMissingPublications(String orgKey, List<Role> applicableRoles, List<EntityPublication> existingEntityPub,
            EntityPublicationServiceInternal entityPubService) {
        if (applicableRoles != null && applicableRoles.size() > 0) {
            // Roles for which entity pub exists already
            List<Role> alreadyPublishedRoles = mapEntityPubToRoleList(existingEntityPub);

            // Remove those roles for which entitypub is already published
            applicableRoles.removeAll(alreadyPublishedRoles);

            List<EntityPublication> entityPubsToAdd = mapRoleToEntityPubList(orgKey, applicableRoles);
            // Add all missing Role publications with one single call
            if (entityPubsToAdd.size() > 0) {
                entityPubService.addEntityPublications(entityPubsToAdd);
            }
        }
    }

    // Get roles that are applicable for this org based on dynamic rule on org.
    private List<Role> getApplicableRoles(OrganizationManagerInternal orgMgr, Organization org) throws OrganizationManagerException {
        String orgKey = org.getEntityId();

        SearchRule availableRolesRule = orgMgr.getAvailableRolesRule(orgKey);
        Set<String> roleRetAttrs = new HashSet<String>();
        roleRetAttrs.add(RoleManagerConstants.ROLE_KEY);

        return orgMgr.previewDynamicAvailableRoles(orgKey, availableRolesRule, roleRetAttrs, null);
    }

    // Get roles for which entitypub already exists
    private List<EntityPublication> getExistingRolePublications(Organization org, EntityPublicationServiceInternal entityPubService) {
        // List Entitypub that exists already for this org
        return entityPubService.listEntityPublicationInScope(PolicyConstants.Resources.ROLE, null,
                org.getEntityId(), false, null);
    }

    // Get list of roles from list of entitypub
    private List<Role> mapEntityPubToRoleList(List<EntityPublication> existingEntityPub) {
        List<Role> alreadyPublishedRoles = new ArrayList<Role>();
        if (existingEntityPub != null) {
            for (EntityPublication ep : existingEntityPub) {
                Role role = new Role(ep.getEntityId());
                alreadyPublishedRoles.add(role);
            }
        }
        return alreadyPublishedRoles;
    }

    // Get list of entitypub from list of roles
    private List<EntityPublication> mapRoleToEntityPubList(String orgKey, List<Role> applicableRoles) {
        List<EntityPublication> entityPubsToAdd = new ArrayList<EntityPublication>();
        // Map remaining roles to EntityPublication
        if (applicableRoles != null && !applicableRoles.isEmpty()) {
            for (Role role : applicableRoles) {
                String roleId = role.getEntityId();
                // orgKey must be numeric, since Long.valueOf throws otherwise.
                entityPubsToAdd.add(new EntityPublication(roleId, PolicyConstants.Resources.ROLE, Long.valueOf(orgKey), false));
            }
        }
        return entityPubsToAdd;
    }

    // Cleanup publications that should not exist anymore
    private void cleanupUnapplicablePublications(String orgKey, List<Role> applicableRoles, List<EntityPublication> existingEntityPub,
            EntityPublicationServiceInternal entityPubService, RoleManagerInternal roleManager) throws Exception {
        if (existingEntityPub != null && existingEntityPub.size() > 0) {
            // Get List of roles for which entity pub already exist
            List<Role> alreadyPublishedRoles = mapEntityPubToRoleList(existingEntityPub);
            // Remove roles that are in the applicable list
            alreadyPublishedRoles.removeAll(applicableRoles);

            // Searching Role object because roles can have been deleted but entitypub was not deleted completely
            List<Role> validRoles = filterValidRoles(alreadyPublishedRoles, roleManager);
            // Remove from publishedRoles so that only invalid roles remain
            alreadyPublishedRoles.removeAll(validRoles);

            // alreadyPublishedRoles only has unapplicable roles, filter on these publications
            List<EntityPublication> entityPubsToRemove = filterEntityPublications(existingEntityPub, alreadyPublishedRoles);

            // Remove all publications that are no longer applicable with one single call
            if (entityPubsToRemove.size() > 0) {
                entityPubService.removeEntityPublications(entityPubsToRemove);
            }
        }
    }

    // Generate set of roleKeys from list of roles
    private Set<String> getRoleKeysSet(List<Role> alreadyPublishedRoles) {
        Set<String> roleKeys = new HashSet<String>();
        for (Role role : alreadyPublishedRoles) {
            roleKeys.add(role.getEntityId());
        }
        return roleKeys;
    }

    // Filter valid roles i.e. roles for which role objects exist
    private List<Role> filterValidRoles(List<Role> alreadyPublishedRoles, RoleManagerInternal roleManager)
            throws RoleSearchException {
        // Searches with an IN over the collected keys. The set may be empty if every published
        // role is still applicable.
        Set<String> roleKeys = getRoleKeysSet(alreadyPublishedRoles);
        SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_KEY, roleKeys, SearchCriteria.Operator.IN);
        Set<String> roleRetAttrs = new HashSet<String>();
        roleRetAttrs.add(RoleManagerConstants.ROLE_KEY);
        return roleManager.search(criteria, roleRetAttrs, null);
    }

    // Filter full EntityPublication objects for given set of Role objects
    private List<EntityPublication> filterEntityPublications(List<EntityPublication> existingEntityPub, List<Role> unapplicableRoles) {
        List<EntityPublication> finalEntityPub = new ArrayList<EntityPublication>();
        for (EntityPublication ep : existingEntityPub) {
            Role role = new Role(ep.getEntityId());
            if (unapplicableRoles.contains(role)) {
                finalEntityPub.add(ep);
            }
        }
        return finalEntityPub;
    }
}
