package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;

import Thor.API.Exceptions.DuplicateAttestationProcessException;
import Thor.API.Exceptions.MissingResponsesException;
import Thor.API.Operations.AttestationDefinitionOperationsIntf;
import Thor.API.Operations.AttestationOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.vo.AttestationItemResponse;
import com.selmedor.xl.vo.AttestationProcessDefinitionVO;
import com.selmedor.xl.vo.AttestationResourceScopeVO;
import com.selmedor.xl.vo.AttestationUserScopeVO;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An attestation process defined and run through the legacy API as the shipped administrator, who
 * is also its reviewer: the request holds the one account in its scope, and once its record is
 * certified the task is attested and the request completed.
 */
class AttestationOperationsTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into act (act_key, act_name, act_status, act_cust_type) values (84201, 'T3 Org', 'Active', 'Company')",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (84201, 'T3CLERK', 'x', 'Active', 84201)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (84202, 'T3OTHER', 'x', 'Active', 84201)",
            "insert into obj (obj_key, obj_name, obj_type) values (84201, 'T3 Ledger', 'Application')",
            "insert into ost (ost_key, obj_key, ost_status) values (84201, 84201, 'Provisioned')",
            "insert into obi (obi_key, obj_key) values (84201, 84201)",
            "insert into oiu (oiu_key, usr_key, obi_key, ost_key) values (84201, 84201, 84201, 84201)",
            "insert into obi (obi_key, obj_key) values (84202, 84201)",
            "insert into oiu (oiu_key, usr_key, obi_key, ost_key) values (84202, 84202, 84202, 84201)",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void requestOfTheScopedAccountIsCertifiedAndCompleted() throws Exception {
        AttestationDefinitionOperationsIntf definitions = Platform.getService(AttestationDefinitionOperationsIntf.class);
        AttestationProcessDefinitionVO definition = new AttestationProcessDefinitionVO();
        definition.setProcessName("T3 Ledger Review");
        definition.setReviewerType(AttestationProcessDefinitionVO.reviewerSpecificUser);
        definition.setReviewerParameter("1");
        definition.setProcessGracePeriod(7);
        AttestationUserScopeVO user = new AttestationUserScopeVO();
        user.setAttributeName("usr_login");
        user.setCondition("equals");
        user.setValueList("T3CLERK");
        AttestationResourceScopeVO resource = new AttestationResourceScopeVO();
        resource.setAttributeName("obj_name");
        resource.setCondition("like");
        resource.setValueList("T3 Led*");
        definition.setUserScope(new ArrayList<Object>(java.util.List.of(user)));
        definition.setResourceScope(new ArrayList<Object>(java.util.List.of(resource)));
        long process = definitions.createAttestationDefinition(definition);
        assertThrows(DuplicateAttestationProcessException.class, () -> definitions.createAttestationDefinition(definition));

        AttestationOperationsIntf attestations = Platform.getService(AttestationOperationsIntf.class);
        attestations.initiateAttestationProcess("T3 Ledger Review");
        tcResultSet tasks = attestations.getPendingAttestationTasks(1);
        assertEquals(1, tasks.getRowCount());
        long task = tasks.getLongValue("att_key");
        tcDataSet records = attestations.getAttestationTaskDetailKeys(task);
        assertEquals(1, records.getRowCount());
        long record = records.getLong("atd_key");

        assertThrows(MissingResponsesException.class, () -> attestations.attestTask(task));
        attestations.submitReponses(task, new AttestationItemResponse[] {new AttestationItemResponse(record, "Certify", "ok")},
                "done", null);
        attestations.attestTask(task);
        assertEquals(0, attestations.getPendingAttestationTasks(1).getRowCount());
        assertEquals("Completed", attestations.getAttestationProcessExecutionHistory(process).getStringValue("atr_status"));
    }
}
