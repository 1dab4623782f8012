package oracle.iam.platform.authopss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import Thor.API.Operations.tcUserOperationsIntf;

import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.AdminRoleRuleScope;
import oracle.iam.platform.authopss.vo.AdminRoleVO;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;

import org.junit.jupiter.api.Test;

/**
 * An admin role whose rule selects the users of one last name, made by the administrator: users
 * join and leave it as they are created and changed through the user manager and the legacy API.
 */
class UserAdminRoleRuleTest {

    @Test
    void usersJoinAndLeaveTheRoleWhenCreatedOrChanged() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
            Organization org = new Organization(null);
            org.setAttribute("Organization Name", "T48 Rulers");
            String scope = Platform.getService(OrganizationManager.class).create(org);
            AdminRole role = new AdminRole();
            role.setRoleName("TFortyEightRulers");
            role.setScoped(true);
            role.setCustom(true);
            role.setMembershipRule(new SearchRule("Last Name", "Rulerfortyeight", SearchCriteria.Operator.EQUAL));
            AdminRoleRuleScope ruleScope = new AdminRoleRuleScope();
            ruleScope.setScopeId(Long.valueOf(scope));
            AdminRoleVO vo = new AdminRoleVO(role);
            vo.setAdminRoleRuleScopes(new ArrayList<AdminRoleRuleScope>(List.of(ruleScope)));
            AdminRoleService roles = Platform.getService(AdminRoleService.class);
            roles.createAdminRole(vo);
            // the role's own evaluation of its rule, in the background, is over before the users come
            CountDownLatch evaluated = new CountDownLatch(1);
            Platform.getService(AsyncService.class).submit(new AsyncTask() {
                public void execute() {
                    evaluated.countDown();
                }
            });
            evaluated.await(20, TimeUnit.SECONDS);

            UserManager users = Platform.getService(UserManager.class);
            String ann = users.create(user(null, "T48ANN", "Rulerfortyeight", scope)).getEntityId();
            String bob = users.create(user(null, "T48BOB", "Otherfortyeight", "1")).getEntityId();
            assertEquals(List.of(ann), members(roles, scope));

            users.modify(user(ann, null, "Otherfortyeight", null));
            tcUserOperationsIntf legacy = Platform.getService(tcUserOperationsIntf.class);
            legacy.updateUser(legacy.findUsers(Map.of("Users.Key", bob)), Map.of("Users.Last Name", "Rulerfortyeight"));
            assertEquals(List.of(bob), members(roles, scope));
        } finally {
            ContextManager.popContext();
        }
    }

    private static User user(String key, String login, String lastName, String org) {
        User user = new User(key);
        if (login != null) {
            user.setAttribute("User Login", login);
            user.setAttribute("act_key", Long.valueOf(org));
            user.setAttribute("usr_password", "Secret1");
        }
        user.setAttribute("Last Name", lastName);
        return user;
    }

    private static List<String> members(AdminRoleService roles, String scope) {
        List<String> keys = new ArrayList<String>();
        for (AdminRoleMembership membership : roles.listMembershipsInScope(scope, "TFortyEightRulers", false, null)) {
            keys.add(membership.getUserId());
        }
        return keys;
    }
}
