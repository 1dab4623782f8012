package oracle.iam.connectors.icfcommon.recon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.ssointg.util.ConnectorLDAPUtil;

import org.identityconnectors.framework.common.objects.filter.AndFilter;
import org.identityconnectors.framework.common.objects.filter.ContainsAllValuesFilter;
import org.identityconnectors.framework.common.objects.filter.EqualsFilter;
import org.identityconnectors.framework.common.objects.filter.Filter;
import org.identityconnectors.framework.common.objects.filter.NotFilter;
import org.identityconnectors.framework.common.objects.filter.OrFilter;
import org.junit.jupiter.api.Test;

/**
 * The Filter parameter of a reconciliation task becomes a connector filter, and the attributes it
 * names are added to the attributes the task reads.
 */
class FilterTranslationTest {

    @Test
    void translatesTheFilterExpressionAndCollectsItsAttributes() {
        Filter filter = GroovyFilterBuilder.build(
            "startsWith('__NAME__','J') & not(equalTo('status','Disabled')) | greaterThan('logonCount', 3)");
        assertTrue(filter instanceof OrFilter);
        AndFilter and = (AndFilter) ((OrFilter) filter).getLeft();
        assertTrue(and.getRight() instanceof NotFilter);

        List<Set<String>> names = new ToAttNameSetFilterTranslator().translate(filter);
        assertEquals(1, names.size());
        assertEquals(new HashSet<String>(Arrays.asList("__NAME__", "status", "logonCount")), names.get(0));

        // a list of values given as its text
        Filter members = GroovyFilterBuilder.build("(equalTo('cn','x') & containsAllValues('member','[a, b]'))");
        ContainsAllValuesFilter all = (ContainsAllValuesFilter) ((AndFilter) members).getRight();
        assertEquals(Arrays.asList("a", "b"), all.getAttribute().getValue());
    }

    /** The directory search of the SSO integration keeps quotes and backslashes of the values it looks for. */
    @Test
    void theDirectorySearchFilterCarriesItsValuesAsTheyAre() {
        for (String name : new String[] {"O'Brien", "cn=Doe\\, John,ou=People"}) {
            Filter filter = GroovyFilterBuilder.build(ConnectorLDAPUtil.getSearchFilter(
                new SearchCriteria("__NAME__", name, SearchCriteria.Operator.EQUAL)));
            assertEquals(Arrays.asList(name), ((EqualsFilter) filter).getAttribute().getValue());
        }
    }

    /** An IN criteria of the directory search matches an entry that holds any one of its values. */
    @Test
    void theDirectorySearchFilterOfAnInCriteriaMatchesAnyOfItsValues() {
        OrFilter filter = (OrFilter) GroovyFilterBuilder.build(ConnectorLDAPUtil.getSearchFilter(
            new SearchCriteria("member", Arrays.asList("a", "b"), SearchCriteria.Operator.IN)));
        assertEquals(Arrays.asList("b"), ((EqualsFilter) filter.getRight()).getAttribute().getValue());
    }

    /** A criteria the directory search cannot express fails, rather than searching without it. */
    @Test
    void theDirectorySearchFilterRefusesARawQuery() {
        assertThrows(UnsupportedOperationException.class, () -> ConnectorLDAPUtil.getSearchFilter(
            new SearchCriteria("cn", "(cn=x)", SearchCriteria.Operator.RAW_LDAP_QUERY)));
    }

    @Test
    void rejectsExpressionsThatGiveNoFilter() {
        assertThrows(IntegrationException.class, () -> GroovyFilterBuilder.build("equalTo('status')"));
        assertThrows(IntegrationException.class, () -> GroovyFilterBuilder.build("'status'"));
    }
}
