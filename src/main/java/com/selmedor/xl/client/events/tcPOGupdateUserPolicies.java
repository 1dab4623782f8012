/*
 * Flags a group's members for access policy re-evaluation when the linked policy is a retrofit
 * policy. implementation reads pol_retrofit_policy from pol for the data object's pol_key. Only
 * when that value equals "1" does it pass the object's ugp_key to
 * setPolicyEvaluationRequiredForRoleMembers on the AccessPolicyServiceInternal obtained from
 * Platform. Any exception is logged and not rethrown.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.platform.Platform;

public class tcPOGupdateUserPolicies
    extends tcBaseEvent {

    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcPOGupdateUserPolicies() {
        this.setEventName("Updating User Policies");
    }

    @Override
    protected void implementation() throws java.lang.Exception {
        try {
            tcDataSet moData = new tcDataSet();
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(this.getDataBase(),
                               "select pol_retrofit_policy from pol where pol_key=?");
            pstmt.setString(1, this.getDataObject().getString("pol_key"));
            pstmt.execute();
            moData = pstmt.getDataSet();
            String retrofit = moData.getString("pol_retrofit_policy");
            // The null check comes first, so a missing value or any value other than "1" skips the
            // service call.
            if ((retrofit != null) && retrofit.equals("1")) {
                // The service is fetched from Platform on each run rather than kept in a field.
                AccessPolicyServiceInternal accessPolicyServiceInternal  = Platform.getService(AccessPolicyServiceInternal.class);
				accessPolicyServiceInternal.setPolicyEvaluationRequiredForRoleMembers(this.getDataObject().getString("ugp_key"));
            }

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcPOGupdateUserPolicies/implementation",
                    e.getMessage()), e);
        }
    }

}
