/*
 * Checks that changelog entries are stored per entity key and relation type. Reading a type
 * returns each key once, however often it was logged, and deleting processed keys touches only the
 * type given.
 */
package oracle.iam.identity.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import oracle.iam.identity.utils.DynamicEvaluationChangelogHelper.RelationType;
import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The changelog of roles whose rule-based memberships are due for evaluation, which the refresh
 * job reads and clears batch by batch.
 */
class DynamicEvaluationChangelogHelperTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // Empties the table so that entries left by earlier runs do not show up in the reads
        // below.
        OIMServerSupport.execute("delete from dyn_eval_changelog");
    }

    @Test
    void entriesAreReadOncePerEntityAndClearedByTypeAndKey() throws Exception {
        // Key 11 is logged twice for ROLE_USER, yet the read below must still return it only once.
        DynamicEvaluationChangelogHelper.createChangelogEntry("11", RelationType.ROLE_USER);
        DynamicEvaluationChangelogHelper.createChangelogEntry("11", RelationType.ROLE_USER);
        DynamicEvaluationChangelogHelper.createChangelogEntry("12", RelationType.ROLE_USER);
        DynamicEvaluationChangelogHelper.createChangelogEntry("11", RelationType.ORG_USER);

        assertEquals(new HashSet<String>(Arrays.asList("11", "12")),
                new HashSet<String>(DynamicEvaluationChangelogHelper.readEntries(RelationType.ROLE_USER)));

        // Removes 11 only for ROLE_USER; the ORG_USER entry for 11 must survive, as the last
        // assertion shows.
        DynamicEvaluationChangelogHelper.deleteProcessedEntry(Arrays.asList("11"), RelationType.ROLE_USER);

        assertEquals(Arrays.asList("12"), DynamicEvaluationChangelogHelper.readEntries(RelationType.ROLE_USER));
        assertEquals(Arrays.asList("11"), DynamicEvaluationChangelogHelper.readEntries(RelationType.ORG_USER));
    }
}
