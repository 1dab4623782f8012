/*
 * Copies database users that have neither an LDAP DN nor an LDAP GUID into LDAP, leaving out the
 * keys from getOOTBUserKeys. In LDAP data-provider mode it only logs a warning and returns.
 * Otherwise it repeatedly searches the first 100 matching users, calls createUserInLDAP for each,
 * and appends the key of every failed user to the exclusion list. It then rebuilds the criteria
 * from that list. The loop ends on an empty page, or with an exception once the list reaches the
 * page size.
 */
package oracle.iam.oimtoldap.scheduletasks.user;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.ldapsync.impl.eventhandlers.user.util.LDAPUserHandlerUtil;
import oracle.iam.oimtoldap.api.SeedOIMDataInLDAP;
import oracle.iam.oimtoldap.exception.LDAPUserCreationException;
import oracle.iam.oimtoldap.scheduletasks.ScheduleTaskLogger;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.scheduler.vo.TaskSupport;

public class SeedOIMUsersInLDAP extends TaskSupport {

    @Override
    public void execute(HashMap attributes) throws Exception {
        UserManagerInternal usrManager = Platform.getService(UserManagerInternal.class);
        SeedOIMDataInLDAP seedToLDap = Platform.getService(SeedOIMDataInLDAP.class);
        if (OIMEnv.isLDAPDataProvider()) {
            ScheduleTaskLogger.LOGGER.log(Level.WARNING, "DBModeOnlyJob", "Schedule task in not applicable in LDAP mode.");
            return;
        }
        // Attribute names are literal strings here, and both values must be null for a user to
        // match.
        SearchCriteria dnCriteria = new SearchCriteria("LDAP DN", null, SearchCriteria.Operator.EQUAL);
        SearchCriteria guidCriteria = new SearchCriteria("LDAP GUID", null, SearchCriteria.Operator.EQUAL);
        SearchCriteria dnAndGuidCriteria = new SearchCriteria(dnCriteria, guidCriteria, SearchCriteria.Operator.AND);

        List<Long> ootbUserKeys = LDAPUserHandlerUtil.getOOTBUserKeys();
        SearchCriteria criteria;
        // With an empty key list there is nothing to exclude, so the DN/GUID test is used alone.
        if (!ootbUserKeys.isEmpty()) {
            SearchCriteria notInOotbCriteria = new SearchCriteria("usr_key", ootbUserKeys, SearchCriteria.Operator.NOT_IN);
            criteria = new SearchCriteria(dnAndGuidCriteria, notInOotbCriteria, SearchCriteria.Operator.AND);
        }
        else
        	criteria = dnAndGuidCriteria;

        Set<String> retAttrs = new HashSet<String>();
        // Login, key, GUID and DN are requested, though only each user's entity id is used below.
        retAttrs.add("User Login");
        retAttrs.add("usr_key");
        retAttrs.add("LDAP GUID");
        retAttrs.add("LDAP DN");

        HashMap<String, Object> configParams = new HashMap<String, Object>();
        // The window is always rows 1 to 100 ordered by usr_key, and startRow never advances. Each
        // pass sees the first 100 users still matching, so finished or excluded users must leave
        // the result for the loop to move on.
        Integer startRow = 1;
        Integer endRow = 100;
        configParams.put("STARTROW", startRow);
        configParams.put("ENDROW", endRow);
        configParams.put("SORTEDBY", "usr_key");

        List<User> users = usrManager.search(criteria, retAttrs, configParams);
        while (true) {
            for (User user : users) {
                try {
                    // A failure is logged and the loop continues with the next user, so one
                    // failure does not abort the page.
                    seedToLDap.createUserInLDAP(user.getEntityId(), false);
                } catch (LDAPUserCreationException e) {
                    String msg = "User creation with key " + user.getEntityId() + " failed in LDAP";
                    ScheduleTaskLogger.LOGGER.log(Level.WARNING, msg, e.toString());
                    // failed users are excluded from the next search
                    ootbUserKeys.add(Long.valueOf(user.getEntityId()));
                }
            }
            // Keys from getOOTBUserKeys count toward this limit along with failures. For example,
            // 98 such keys and 2 failures make 100 and end the task. The list must also accept the
            // add above.
            if (ootbUserKeys.size() >= endRow) {
                Exception e = new Exception("Fatal error: too many users failed to sync to the LDAP server");
                ScheduleTaskLogger.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                throw e;
            }
            // The criteria are rebuilt so newly failed keys drop out; with no keys at all, the
            // original criteria still apply.
            if (!ootbUserKeys.isEmpty()) {
                SearchCriteria notInOotbCriteria = new SearchCriteria("usr_key", ootbUserKeys, SearchCriteria.Operator.NOT_IN);
                criteria = new SearchCriteria(dnAndGuidCriteria, notInOotbCriteria, SearchCriteria.Operator.AND);
            }
            users = usrManager.search(criteria, retAttrs, configParams);
            // Only an empty page ends the loop normally.
            if (users.size() <= 0) {
                break;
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
}
