/*
 * Writes organizations through a tcOrganizationOperationsBean bound to the database from
 * BeanTestSupport.caller. It reads them back through the interface from Platform.getService, or
 * with SQL. The writer is created once and shared. Each test uses its own organization names,
 * which matters because creating a taken name is refused.
 */
package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcDuplicateOrganizationException;
import Thor.API.Exceptions.tcInvalidOperationException;
import Thor.API.Operations.tcOrganizationOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataBase;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Organizations and their hierarchy: created by the organization bean for the administrator, read
 * through the organization service of the started program.
 */
class OrganizationOperationsBeanTest {

    private static tcOrganizationOperationsIntf writer;

    @BeforeAll
    static void start() throws Exception {
        final tcDataBase db = BeanTestSupport.caller();
        // Same binding as the other bean tests: the overridden getDataBase returns the caller
        // database captured above.
        writer = new tcOrganizationOperationsBean() {
            protected tcDataBase getDataBase() {
                return db;
            }
        };
    }

    @Test
    void subOrganizationIsCreatedUnderItsParent() throws Exception {
        long sales = writer.createOrganization(organization("T6A Sales", null));
        // The parent is given by its key, so sales must be created first.
        long east = writer.createOrganization(organization("T6A Sales East", sales));

        tcOrganizationOperationsIntf organizations = Platform.getService(tcOrganizationOperationsIntf.class);
        tcResultSet subs = organizations.getSubOrganizations(sales);
        assertEquals(1, subs.getRowCount());
        assertEquals(east, subs.getLongValue("Organizations.Key"));
        // A new organization reads back with status Active, although no status was given.
        assertEquals("Active", subs.getStringValue("Organizations.Status"));
        assertEquals(1L, organizations.getNumberOfSubOrgs(sales));
    }

    @Test
    void organizationWithSubOrganizationsIsNotDeletedAndNamesStayUnique() throws Exception {
        long north = writer.createOrganization(organization("T6A North", null));
        writer.createOrganization(organization("T6A North Branch", north));
        // North still has a child, so deleting it is refused.
        assertThrows(tcInvalidOperationException.class, () -> writer.deleteOrganization(north));
        assertThrows(tcDuplicateOrganizationException.class, () -> writer.createOrganization(organization("T6A North", null)));
    }

    @Test
    void objectAllowedForSelfServiceIsStoredSelfServiceable() throws Exception {
        // The first argument is stored as act_key and the second as obj_key; true is stored as 1
        // in acp_self_servicable.
        writer.addObjectAllowed(BeanTestSupport.ADMIN, 1L, true);

        assertEquals("1", OIMServerSupport.value("select acp_self_servicable from acp where act_key = ? and obj_key = 1",
                BeanTestSupport.ADMIN));
    }

    private static Map<String, String> organization(String name, Long parent) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Organizations.Organization Name", name);
        attributes.put("Organizations.Type", "Company");
        // Only a sub-organization gets a parent key, written as the decimal string of that key.
        if (parent != null) {
            attributes.put("Organizations.Parent Key", String.valueOf(parent));
        }
        return attributes;
    }
}
