/*
 * Seeds LDAP with identity users that have neither an LDAP DN nor an LDAP GUID, skipping OOTB user
 * keys, and runs only when connector-based OAM integration is enabled. Users are fetched sorted by
 * usr_key in a window of rows 1 to 100, and each is passed to createUserInLDAP; the same window is
 * searched again until it comes back empty. A user whose creation fails is logged, recorded by key
 * and login, and added to the NOT_IN exclusion list so later searches skip it. The run aborts once
 * the exclusion list holds 100 keys. Otherwise, if any user failed, it ends by throwing an
 * event-failed exception that lists every failed user.
 */
package oracle.iam.ssointg.oimtoldap.scheduletasks.user;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.ldapsync.impl.eventhandlers.user.util.LDAPUserHandlerUtil;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.ssointg.oimtoldap.api.SeedOIMDataInTargetLDAP;
import oracle.iam.ssointg.oimtoldap.exception.LDAPUserCreationException;
import oracle.iam.ssointg.util.SSOIntegrationUtil;
import oracle.iam.ssointg.util.__;

public class SeedOIMUsersInLDAP extends TaskSupport {

    @SuppressWarnings("rawtypes")
    @Override
    public void setAttributes() {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public HashMap getAttributes() {
        return null;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void execute(HashMap attrs) throws Exception {
        final String METHOD_NAME = "execute";

        // Return early with a warning, so nothing is searched or written outside connector-based
        // integration mode.
        if (!SSOIntegrationUtil.isConnectorBasedOAMIntegration()) {
            __.LOGGER.warning("SeedOIMUsersInLDAP::Schedule task in not applicable when OAM-OIM integration mode is not enabled.");
            return;
        }

        
        UserManagerInternal usrManager = Platform.getService(UserManagerInternal.class);
        SeedOIMDataInTargetLDAP seedToLdap = Platform.getService(SeedOIMDataInTargetLDAP.class);

        // Null EQUAL values joined by AND select only users missing both the LDAP DN and the LDAP
        // GUID.
        SearchCriteria criteria1 =
                new SearchCriteria("LDAP DN", null, SearchCriteria.Operator.EQUAL);
        SearchCriteria criteria2 =
                new SearchCriteria("LDAP GUID", null, SearchCriteria.Operator.EQUAL);
        SearchCriteria criteria1and2 =
                new SearchCriteria(criteria1, criteria2, SearchCriteria.Operator.AND);

        // Failed user keys are later added to this same list, so it is one growing exclusion list
        // for every search.
        List<Long> ootbUserKeys = LDAPUserHandlerUtil.getOOTBUserKeys();

        // If no OOTB users, do not contribute the criteria to the filter
        SearchCriteria criteria = ootbUserKeys.isEmpty() ? criteria1and2 :
                new SearchCriteria(criteria1and2,
                        new SearchCriteria("usr_key", ootbUserKeys,
                                SearchCriteria.Operator.NOT_IN),
                        SearchCriteria.Operator.AND);


        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add("User Login");
        retAttrs.add("usr_key");
        retAttrs.add("LDAP GUID");
        retAttrs.add("LDAP DN");

        // Handles paging
        HashMap<String, Object> configParams = new HashMap<String, Object>();
        // The window is never advanced: each search asks for rows 1 to 100 of whatever still
        // matches, so progress depends on users leaving the match set.
        Integer startRow = Integer.valueOf(1);
        Integer endRow = Integer.valueOf(100);
        configParams.put("STARTROW", startRow);
        configParams.put("ENDROW", endRow);
        configParams.put("SORTEDBY", "usr_key");

        Map<String, String> failedEntityIds = new HashMap<String, String>();
        boolean isSeedingSuccess = true;

        // The first batch is fetched before the loop; an empty result still costs one empty pass
        // and a second search before the loop ends.
        List<User> users = usrManager.search(criteria, retAttrs,
                configParams);

        do
        {
            for (User user : users)
            {
                try
                {
                    seedToLdap.createUserInLDAP(user.getEntityId(),false);
                }
                catch (LDAPUserCreationException e)
                {
                    isSeedingSuccess = false;
                    // Keyed by entity id with the login as the value, for the final failure
                    // message.
                    failedEntityIds.put(user.getEntityId(), user.getLogin());

                    String msg = "User creation with key " + user.getEntityId() + " failed in LDAP";
                    __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, msg, e.toString());
                    // Exclude the failed user from the following searches
                    ootbUserKeys.add(Long.valueOf(user.getEntityId()));
                }
            }
            // The count covers the OOTB keys as well as the failures, so with 3 OOTB keys the 97th
            // failure aborts the run; it is checked only after a whole batch.
            if (ootbUserKeys.size() >= 100 )
            {
                Exception e = new Exception("Fatal error: too many users failed to sync to the LDAP server");
                __.LOGGER.severe(e.toString());
                throw e;
            }

            // While the list is still empty, the plain DN/GUID filter stays in use, as in the
            // initial choice above.
            if (! ootbUserKeys.isEmpty()) {
                criteria = new SearchCriteria(criteria1and2,
                        new SearchCriteria("usr_key", ootbUserKeys,
                                SearchCriteria.Operator.NOT_IN),
                        SearchCriteria.Operator.AND);
            }

            users = usrManager.search(criteria, retAttrs, configParams);

        } while (users.size() > 0);

        // Failures don't stop the loop; they are reported together once nothing matches, with the
        // map's toString as the message parameter.
        if (! isSeedingSuccess)
        {
            Object[] params = new Object[]
                    {failedEntityIds.toString()};
            throw SSOIntegrationUtil.createEventFailedException("IAM-70700114", null,
                    this.getClass().getName(), null, params, null);
        }
    }
}
