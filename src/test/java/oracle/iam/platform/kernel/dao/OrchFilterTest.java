/*
 * Setup has the engine run two KernelTest CREATE processes, f1 and f2, each with one beneficiary.
 * Their "fail" parameter makes the action stage fail, so both processes end up failed. Each test
 * builds an all or any filter and queries the DAO. ids() then keeps only these two process ids, in
 * the order the DAO returned them, so processes left by other tests do not change the lists.
 */
package oracle.iam.platform.kernel.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.impl.KernelObjFactory;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Finding processes by their beneficiaries and their own fields, on processes the engine stored.
 */
class OrchFilterTest {

    private static OrchestrationDao dao;
    private static long forU1;
    private static long forU2;

    @BeforeAll
    static void orchestrate() {
        OIMServerSupport.start();
        dao = KernelObjFactory.getInstance().getOrchestrationDao();
        forU1 = orchestrate("f1", "FILTER-U1");
        forU2 = orchestrate("f2", "FILTER-U2");
    }

    private static long orchestrate(String name, String beneficiary) {
        Orchestration o = new Orchestration("CREATE", true, new EntityOrchestration("KernelTest"));
        o.addParameter("name", name);
        // With "fail" set to "action", RecordingHandlers' action handler throws;
        // failedFilterKeepsOnlyFailedProcesses depends on this.
        o.addParameter("fail", "action");
        o.setTargetUserIds(new String[] { beneficiary });
        return Platform.getService(OrchestrationEngine.class).orchestrate(o).getProcessId();
    }

    private static List<Long> ids(List<OrchProcess> processes) {
        List<Long> ids = new ArrayList<Long>();
        for (OrchProcess p : processes) {
            // Ids are compared by value, so ids() keeps only the two processes from setup.
            if (p.getId() == forU1 || p.getId() == forU2) {
                ids.add(p.getId());
            }
        }
        return ids;
    }

    @Test
    void allFilterNeedsTheBeneficiaryAndTheProcessFields() {
        OrchFilter filter = new OrchFilter.AllFilter();
        filter.add(new OrchFilterEntry.EqualsFilter(OrchFilterField.BENEFICIARY_ID, "FILTER-U1"));
        filter.add(new OrchFilterEntry.EqualsFilter(OrchFilterField.ENTITY_TYPE, "kerneltest"));

        assertEquals(List.of(forU1), ids(dao.findProcessesWithBeneficiary(filter, null, null)));
        // The count covers every row the filter matches, not only the ones ids() keeps.
        assertEquals(1L, dao.getProcessesWithBeneficiaryCount(filter).longValue());

        // Every entry of an all filter must match; both processes are CREATE, so adding ACTION
        // MODIFY leaves none.
        filter.add(new OrchFilterEntry.EqualsFilter(OrchFilterField.ACTION, "MODIFY"));
        assertEquals(List.of(), ids(dao.findProcessesWithBeneficiary(filter, null, null)));
    }

    @Test
    void anyFilterTakesEitherBeneficiaryOrProcessField() {
        OrchFilter filter = new OrchFilter.AnyFilter();
        filter.add(new OrchFilterEntry.EqualsFilter(OrchFilterField.BENEFICIARY_ID, "FILTER-U1"));
        filter.add(new OrchFilterEntry.EqualsFilter(OrchFilterField.PROCESS_ID, forU2));

        // forU1 matches by beneficiary and forU2 by process id. The assertion also fixes the
        // order: forU2 before forU1.
        assertEquals(List.of(forU2, forU1), ids(dao.findProcessesWithBeneficiary(filter, null, null)));
    }

    @Test
    void failedFilterKeepsOnlyFailedProcesses() {
        OrchFilter filter = new OrchFilter.AllFilter();
        // A single RECON_ID entry takes an array holding both process ids.
        filter.add(new OrchFilterEntry.EqualsFilter(OrchFilterField.RECON_ID, new Object[] { forU1, forU2 }));

        assertEquals(List.of(forU2, forU1), ids(dao.findFailedProcessesWithBeneficiary(filter, null, null)));
        assertEquals(2L, dao.getFailedProcessesWithBeneficiaryCount(filter).longValue());
    }
}
