/*
 * Runs one SQL query for the policy key, then loads that policy through DBPasswordPolicyRepository
 * and turns it into the domain PasswordPolicy.
 */
package oracle.iam.passwordmgmt.domain.determination;

import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.util.Map;

import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.repository.DBPasswordPolicyRepository;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Finds the password policy that applies to a user: the policy attached to the user object
 * (Xellerate User) in RPW. Without one every password is accepted.
 */
public class PasswordPolicyDeterminer {

    /**
     * The subquery finds the object key by name, so no fixed OBJ_KEY value is built in.
     */
    private static final String USER_POLICY_KEY = "SELECT PWR_KEY FROM RPW WHERE OBJ_KEY=(SELECT OBJ_KEY FROM OBJ WHERE OBJ_NAME='Xellerate User')";

    public PasswordPolicy determine(Map<String, Object> userAttributes) {
        String policyKey;
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(XLDatabase.getInstance(), USER_POLICY_KEY);
            statement.execute();
            tcDataSet rows = statement.getDataSet();
            // With no linked policy, the shared NULL_PASSWORD_POLICY constant is returned rather
            // than null.
            if (rows.isEmpty()) {
                return PasswordPolicy.NULL_PASSWORD_POLICY;
            }
            // If RPW holds several rows for the object, only the first row's PWR_KEY is used.
            rows.goToRow(0);
            policyKey = rows.getString("PWR_KEY");
        } catch (Exception e) {
            throw new SuperRuntimeException(e.getMessage(), e);
        }
        // This lookup runs outside the try block, so its failures reach the caller without the
        // SuperRuntimeException wrapping.
        return new DBPasswordPolicyRepository().find(policyKey).toPasswordPolicy();
    }
}
