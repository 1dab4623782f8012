/*
 * Checks how lists of obligations, one list per policy, become a user search filter. Each policy's
 * organization constraint becomes a criterion on act_key, and the criteria of several policies are
 * joined with OR. A policy over all organizations yields no filter at all, and the viewable
 * attributes of all policies are gathered into one set.
 */
package oracle.iam.identity.usermgmt.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import oracle.iam.platform.authz.vo.Obligation;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.junit.jupiter.api.Test;

/**
 * The user data constraints that user-management authorization policies hand out, turned into
 * the search filter of a user search.
 */
class PolicyObligationsTest {

    /**
     * Builds an obligation from a name and its values, kept in the order given.
     */
    private static Obligation ob(String name, String... values) {
        return new Obligation(name, Arrays.asList(values));
    }

    @Test
    void organizationConstraintsBecomeOrgKeyFiltersAndPoliciesAreOred() {
        // UDCHA keys are expected to become an IN_HIERARCHY criterion, while UDC keys become a
        // plain IN criterion.
        List<Obligation> hierarchy = Arrays.asList(ob("UDCHA", "1", "2"), ob("VIEW_USER_DETAILS", "First Name"));
        List<Obligation> direct = Arrays.asList(ob("UDC", "3"), ob("VIEW_USER_DETAILS", "Email"));
        PolicyObligations obligations = new PolicyObligations(Arrays.asList(hierarchy, direct));

        SearchCriteria criteria = obligations.toSearchCriteria();

        // With two policies the result is one OR node whose arguments keep the policies' order:
        // the hierarchy policy first, the direct one second.
        assertEquals(SearchCriteria.Operator.OR, criteria.getOperator());
        SearchCriteria first = (SearchCriteria) criteria.getFirstArgument();
        SearchCriteria second = (SearchCriteria) criteria.getSecondArgument();
        assertEquals("act_key", first.getFirstArgument());
        assertEquals(SearchCriteria.Operator.IN_HIERARCHY, first.getOperator());
        assertEquals(Arrays.asList("1", "2"), first.getSecondArgument());
        assertEquals(SearchCriteria.Operator.IN, second.getOperator());
        assertEquals(Collections.singletonList("3"), second.getSecondArgument());
        // The VIEW_USER_DETAILS values of both policies are merged into one set: {First Name,
        // Email}.
        assertEquals(new HashSet<String>(Arrays.asList("First Name", "Email")), obligations.getViewableAttributes());
    }

    @Test
    void onePolicyOverAllOrganizationsLiftsTheFilter() {
        // allOrgs has UDCAO true next to a UDC key, and the UDCAO flag wins, so that policy alone
        // needs no filter.
        List<Obligation> allOrgs = Arrays.asList(ob("UDCAO", "true"), ob("UDC", "3"));
        List<Obligation> direct = Arrays.asList(ob("UDC", "3"));

        // One unrestricted policy is enough to drop the whole OR, even when it comes second.
        assertNull(new PolicyObligations(Arrays.asList(direct, allOrgs)).toSearchCriteria());
        assertNull(new PolicyObligation(allOrgs).getDataConstraintCriteria());
    }

    @Test
    void sameOrganizationPolicyFiltersOnTheGivenOrgWithoutOrgTree() {
        // sameOrg true takes precedence over UDCAO here: the result is not null but an equality on
        // the organization key passed in.
        PolicyObligation policy = new PolicyObligation(Arrays.asList(ob("sameOrg", "true"), ob("UDCAO", "true")));

        SearchCriteria criteria = policy.toSearchCriteria("42");

        assertEquals(SearchCriteria.Operator.EQUAL, criteria.getOperator());
        assertEquals("act_key", criteria.getFirstArgument());
        assertEquals("42", criteria.getSecondArgument());
    }

    @Test
    void sameOrganizationPolicyWithoutOrgKeysFiltersOnTheGivenOrgOnly() {
        // Even with no organization keys at all, sameOrg still yields act_key = 42 rather than
        // null.
        PolicyObligation policy = new PolicyObligation(Arrays.asList(ob("sameOrg", "true")));

        SearchCriteria criteria = policy.toSearchCriteria("42");

        assertEquals(SearchCriteria.Operator.EQUAL, criteria.getOperator());
        assertEquals("act_key", criteria.getFirstArgument());
        assertEquals("42", criteria.getSecondArgument());
    }
}
