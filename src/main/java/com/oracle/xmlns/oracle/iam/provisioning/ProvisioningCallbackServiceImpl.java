package com.oracle.xmlns.oracle.iam.provisioning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.tcResultSet;

import oracle.iam.application.util.DBAccessTemplate;
import oracle.iam.platform.Platform;

/**
 * The asynchronous answer of a target to a provisioning operation: the pending task of the account
 * (accountID, the account's key) for the operation (operationKey, the task's key, or else the
 * account's pending task named operationName, of the request requestKey when one is given) is
 * completed with the response operationResponse, one of the responses defined for the task: the
 * task takes the status of that response. Gives the status the task took.
 */
public class ProvisioningCallbackServiceImpl implements ProvisioningCallbackService {

    public String manualProvisioning(String accountID, String operationName, String operationResponse, String requestKey,
                                     String operationKey) {
        // A non-numeric accountID, operationKey or requestKey fails here with
        // NumberFormatException, before any task is read or changed.
        Long task = pendingTask(accountID, operationName, requestKey, operationKey);
        if (task == null) {
            throw new IllegalArgumentException("No pending task " + (isEmpty(operationKey) ? operationName : operationKey)
                + " of account " + accountID);
        }
        tcProvisioningOperationsIntf operations = Platform.getService(tcProvisioningOperationsIntf.class);
        try {
            tcResultSet responses = operations.getResponsesForInstanceTask(task);
            for (int i = 0; i < responses.getRowCount(); i++) {
                responses.goToRow(i);
                if (responses.getStringValue("rsc_data").equals(operationResponse)) {
                    String status = responses.getStringValue("sta_status");
                    Map<String, String> attributes = new HashMap<String, String>();
                    attributes.put("sch_status", status);
                    attributes.put("sch_data", operationResponse);
                    // The task takes both the status mapped to the response and the response code
                    // itself.
                    operations.updateTask(task, attributes);
                    return status;
                }
            }
        } catch (Exception e) {
            // Wraps any failure of reading the responses or updating the task; the not-found error
            // below is reached only when no row matched.
            throw new IllegalStateException("Task " + task + ": " + e.getMessage(), e);
        }
        throw new IllegalArgumentException("Task " + task + " has no response " + operationResponse);
    }

    /** The key of the account's pending task that the callback answers, or null when there is none. */
    private static Long pendingTask(String accountID, String operationName, String requestKey, String operationKey) {
        StringBuilder sql = new StringBuilder("select osi.sch_key from osi, sch, sta, oiu, mil where osi.sch_key = sch.sch_key"
            + " and sch.sch_status = sta.sta_status and sta.sta_bucket = 'Pending' and osi.orc_key = oiu.orc_key"
            + " and osi.mil_key = mil.mil_key and oiu.oiu_key = ?");
        List<Object> args = new ArrayList<Object>();
        args.add(Long.valueOf(accountID));
        // A given operationKey picks the task directly, and operationName is then ignored; a blank
        // key counts as not given.
        if (!isEmpty(operationKey)) {
            sql.append(" and osi.sch_key = ?");
            args.add(Long.valueOf(operationKey));
        } else {
            sql.append(" and mil.mil_name = ?");
            args.add(operationName);
        }
        if (!isEmpty(requestKey)) {
            sql.append(" and osi.req_key = ?");
            args.add(Long.valueOf(requestKey));
        }
        // When several pending tasks match, such as two of the same name, the one with the highest
        // key is taken.
        sql.append(" order by osi.sch_key desc");
        // Only the first row is read; no row gives null.
        return new DBAccessTemplate().executeQuery(sql.toString(), args.toArray(), rs -> rs.next() ? rs.getLong(1) : null);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
