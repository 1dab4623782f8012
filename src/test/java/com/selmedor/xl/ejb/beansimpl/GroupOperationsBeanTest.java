/*
 * Changes groups and their members through a tcGroupOperationsBean subclass that works with the
 * shared administrator caller from BeanTestSupport, then reads the results through the group
 * service from Platform.getService. start makes that caller and adds user 16011, who is the member
 * in two tests. Group names are passed as one-entry maps built by name, and each test uses its own
 * names so that the duplicate checks meet only the names that test made.
 */
package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicateGroupException;
import Thor.API.Exceptions.tcInvalidMemberGroupException;
import Thor.API.Operations.tcGroupOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataBase;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Groups and their members: changed by the group bean for the administrator, read through the
 * group service of the started program.
 */
class GroupOperationsBeanTest {

    /**
     * Shared by all three tests and set once in start.
     */
    private static tcGroupOperationsIntf writer;

    @BeforeAll
    static void start() throws Exception {
        // Makes or reuses the shared administrator caller; user 16011 below belongs to its
        // organization, 16001.
        final tcDataBase db = BeanTestSupport.caller();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (16011, 'T6AMEMBER', 'x', 'Active', 16001)");
        // Overriding getDataBase gives every call on this bean the caller from BeanTestSupport.
        writer = new tcGroupOperationsBean() {
            protected tcDataBase getDataBase() {
                return db;
            }
        };
    }

    @Test
    void userOfMemberGroupIsMemberOfParentGroup() throws Exception {
        long parent = writer.createGroup(name("T6A Parent"));
        long child = writer.createGroup(name("T6A Child"));
        writer.addMemberUser(child, 16011L);
        writer.addMemberGroup(parent, child);

        tcGroupOperationsIntf groups = Platform.getService(tcGroupOperationsIntf.class);
        // User 16011 is a member only of the child, so the parent's direct member list is empty
        // while the full list reaches the user through the child.
        assertEquals(0, groups.getMemberUsers(parent).getRowCount());
        tcResultSet all = groups.getAllMemberUsers(parent);
        assertEquals(1, all.getRowCount());
        assertEquals("T6AMEMBER", all.getStringValue("Users.User ID"));
        assertTrue(groups.isUserGroupMember(parent, 16011L));
        // Of the group names made in this class, only T6A Parent starts with T6A P, so one row is
        // found.
        tcResultSet found = groups.findGroups(name("T6A P*"));
        assertEquals(1, found.getRowCount());
        assertEquals(parent, found.getLongValue("Groups.Key"));
    }

    @Test
    void cycleAndTakenNameAreRefused() throws Exception {
        long a = writer.createGroup(name("T6A Outer"));
        long b = writer.createGroup(name("T6A Inner"));
        writer.addMemberGroup(a, b);
        // b is already inside a, so making a a member of b would form a loop.
        assertThrows(tcInvalidMemberGroupException.class, () -> writer.addMemberGroup(b, a));
        // The name differs from T6A Outer only in case and is refused as taken.
        assertThrows(tcDuplicateGroupException.class, () -> writer.createGroup(name("t6a outer")));
        // The result set found for T6A Inner is passed as the group to update; renaming it to a
        // taken name throws a tcAPIException with the error code checked below.
        tcAPIException renamed = assertThrows(tcAPIException.class,
            () -> writer.updateGroup(writer.findGroups(name("T6A Inner")), name("T6A Outer")));
        assertEquals("DOBJ.UGP_DUPLICATE_GROUP_NAME", renamed.getErrorCode());
    }

    @Test
    void roleGrantOfTheRoleServiceIsRemovedByTheLegacyCall() throws Exception {
        long group = writer.createGroup(name("T6A Granted"));
        // The membership is granted through the role service, with the user and group keys as
        // strings, and the legacy removal below has to undo it.
        Platform.getService(RoleManager.class).grantRole("16011", Collections.singleton(String.valueOf(group)));
        writer.removeMemberUser(group, 16011L);
        assertEquals(0, Platform.getService(tcGroupOperationsIntf.class).getMemberUsers(group).getRowCount());
    }

    private static Map<String, String> name(String name) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Groups.Group Name", name);
        return attributes;
    }
}
