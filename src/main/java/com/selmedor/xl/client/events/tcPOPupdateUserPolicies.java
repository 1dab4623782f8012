/*
 * Marks an access policy's members for re-evaluation when that policy is a retrofit policy. The
 * data object's pol_key is used twice. It is first used to read pol_retrofit_policy from pol. When
 * that value is "1", it becomes the argument to setPolicyEvaluationRequiredForPolicyMembers on the
 * AccessPolicyServiceInternal obtained from Platform. Unlike the group event, this one passes the
 * policy key rather than a ugp_key.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.platform.Platform;

public class tcPOPupdateUserPolicies
    extends tcBaseEvent {

    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcPOPupdateUserPolicies() {
        this.setEventName("Updating User Policies");
    }

    @Override
    protected void implementation() throws java.lang.Exception {
        tcDataSet moData = new tcDataSet();
        try {
            moData = new tcDataSet();
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(this.getDataBase(),
                               "select pol_retrofit_policy from pol where pol_key=?");
            pstmt.setString(1, this.getDataObject().getString("pol_key"));
            pstmt.execute();
            moData = pstmt.getDataSet();
            String retrofit = moData.getString("pol_retrofit_policy");
            // Only the exact string "1" triggers the call; "0", null or any other value leaves the
            // policy members untouched.
            if ((retrofit != null) && retrofit.equals("1")) {
                AccessPolicyServiceInternal accessPolicyServiceInternal =
                        Platform.getService(AccessPolicyServiceInternal.class);
                accessPolicyServiceInternal.
                        setPolicyEvaluationRequiredForPolicyMembers(this.
                        getDataObject().getString("pol_key"));
            }

        } catch (Exception e) {
            // Failures from either the query or the service are logged with their stack trace and
            // not rethrown.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcPOPupdateUserPolicies/implementation",
                    e.getMessage()), e);
        }
    }


}
