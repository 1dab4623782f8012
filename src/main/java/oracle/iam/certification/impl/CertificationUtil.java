/*
 * Gathers the user keys that certification creation needs, and finds workflow composites by name.
 * getUserIds walks the organization tree one level at a time through getChildOrganizationIds. It
 * then runs one user search over every organization key it collected, and getUserIdsFromUserList
 * turns the users found into keys. findDefaultComposites builds a JNDI environment from the
 * platform's BPEL configuration, looks the name up through a locator, and closes the locator after
 * the lookup even when the lookup throws.
 */
package oracle.iam.certification.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;

import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.identity.orgmgmt.api.OrganizationManagerConstants;
import oracle.iam.identity.orgmgmt.internal.api.OrganizationManagerInternal;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.config.BPELConfig;
import oracle.soa.management.facade.Composite;
import oracle.soa.management.facade.Locator;
import oracle.soa.management.facade.LocatorFactory;

/**
 * What the creation and the workflow of certifications need from the users, organizations and
 * the workflow server.
 */
public class CertificationUtil {

    /**
     * The keys of the users of the organization and, for a hierarchical certification, of its
     * sub-organizations down to depth levels below it (all levels for a depth of 0 or less).
     */
    public Set<Long> getUserIds(oracle.iam.oimcommon.vo.Organization organization, boolean hierarchical, int depth)
        throws Exception {
        Set<Long> userIds = new HashSet<Long>();
        List<Long> organizationIds = new ArrayList<Long>();
        // The starting organization is always in the list, so a non-hierarchical call searches
        // only that organization's users.
        organizationIds.add(organization.getId());
        if (hierarchical) {
            // level starts as the same list object as organizationIds, but it is replaced by a new
            // list before the first addAll, so the list is never appended to itself.
            List<Long> level = organizationIds;
            // Each pass asks only for the children of the previous level. For example, depth 2
            // collects the organization, its children (i=1) and its grandchildren (i=2), while
            // depth 0 goes on until a level comes back empty.
            for (int i = 1; (depth <= 0 || i <= depth) && !level.isEmpty(); i++) {
                level = getChildOrganizationIds(level);
                organizationIds.addAll(level);
            }
        }
        // Only the user key attribute is requested, because only the keys are read from the
        // result.
        Set<String> attributes = new HashSet<String>();
        attributes.add(UserManagerConstants.AttributeName.USER_KEY.getId());
        UserManagerInternal userManager = Platform.getService(UserManagerInternal.class);
        // A single search with an IN criterion covers all the collected organization keys.
        List<User> users = userManager.search(new SearchCriteria(UserManagerConstants.AttributeName.USER_ORGANIZATION.getId(),
                                                                 organizationIds, SearchCriteria.Operator.IN),
                                              attributes, null);
        userIds.addAll(getUserIdsFromUserList(users));
        return userIds;
    }

    /**
     * Returns the keys of the organizations whose parent is in parentIds, using one search for a
     * whole level. A null result gives an empty list, and an empty list ends the loop in
     * getUserIds.
     */
    private List<Long> getChildOrganizationIds(List<Long> parentIds) throws Exception {
        Set<String> attributes = new HashSet<String>();
        attributes.add(OrganizationManagerConstants.AttributeName.ID_FIELD.getId());
        OrganizationManagerInternal organizationManager = Platform.getService(OrganizationManagerInternal.class);
        List<Organization> children = organizationManager.search(
            new SearchCriteria(OrganizationManagerConstants.AttributeName.ORG_PARENT_KEY.getId(), parentIds,
                               SearchCriteria.Operator.IN), attributes, null);
        List<Long> ids = new ArrayList<Long>();
        if (children != null) {
            for (Organization child : children) {
                ids.add(Long.valueOf(child.getEntityId()));
            }
        }
        return ids;
    }

    /** The keys of the users. */
    public List<Long> getUserIdsFromUserList(List<User> users) {
        List<Long> userIds = new ArrayList<Long>();
        // A null list gives an empty list instead of an exception.
        if (users != null) {
            for (User user : users) {
                userIds.add(Long.valueOf(user.getEntityId()));
            }
        }
        return userIds;
    }

    /** Whether the certification takes active users only: so when it has no configuration. */
    public boolean includeActiveUsersOnly(IDCConfiguration configuration) {
        return configuration == null || configuration.isActiveUsersOnly();
    }

    /**
     * The composite deployed on the workflow server under the name ("partition/name"), as its
     * default revision; empty when none is deployed.
     */
    public Map<String, Composite> findDefaultComposites(String compositeName) {
        Map<String, Composite> composites = new HashMap<String, Composite>();
        // A setting goes into the environment only when the BPEL configuration has it. With no
        // configuration the environment stays empty.
        BPELConfig config = Platform.getConfiguration().getBPELConfig();
        Hashtable<String, String> environment = new Hashtable<String, String>();
        if (config != null) {
            put(environment, Context.PROVIDER_URL, config.getRmiUrl());
            put(environment, Context.INITIAL_CONTEXT_FACTORY, config.getFactory());
            put(environment, Context.SECURITY_PRINCIPAL, config.getUserName());
            put(environment, Context.SECURITY_CREDENTIALS, config.getPassword());
        }
        Locator locator = LocatorFactory.createLocator(environment);
        // The finally block closes the locator even when lookupComposite throws.
        try {
            Composite composite = locator.lookupComposite(compositeName);
            if (composite != null) {
                // The map holds at most one entry, keyed by the name exactly as it was passed in.
                composites.put(compositeName, composite);
            }
        } finally {
            locator.close();
        }
        return composites;
    }

    /**
     * Null values are skipped because Hashtable throws NullPointerException on a null value.
     */
    private static void put(Hashtable<String, String> environment, String key, String value) {
        if (value != null) {
            environment.put(key, value);
        }
    }
}
