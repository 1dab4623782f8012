/*
 * Looks up the value of a profile's recon-type staging column for one recon batch. It first
 * searches the profile's form for a staging field whose name contains RECONTYPE, and returns null
 * when there is none. Only when such a field exists does it query the form's staging table, joined
 * to RECON_EVENTS and RECON_BATCHES by the batch key. Any failure in the query step surfaces as
 * DataAccessException, and that includes an empty result.
 */
package oracle.iam.reconciliation.utils;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.reconciliation.config.vo.Form;
import oracle.iam.reconciliation.config.vo.Profile;
import oracle.iam.reconciliation.config.vo.TargetAttribute;
import oracle.iam.reconciliation.dao.event.ReconBatch;
import oracle.iam.reconciliation.exception.DataAccessException;
import oracle.iam.reconciliation.exception.ReconciliationException;

public class ReconTypeUtils {
    private static final String CLASS_NAME =
            "oracle.iam.reconciliation.utils." + "ReconTypeUtils";



    public static String getReconTypeForBatch(ReconBatch batch, Profile profile) {
        String METHOD_NAME = "getReconTypeForBatch";
        __.LOGGER.entering(CLASS_NAME, "getReconTypeForBatch");
        String reconType = null;
        boolean colExists = false;
        String reconTypeStagingColName  = "RECONTYPE";
        Form parentForm = profile.getForm();
        String parentStagingTableName = parentForm.getStagingTableName();
        TargetAttribute[] targetAttrs = parentForm.getTargetAttributes();
        // The match is a case-sensitive substring test, so a field such as UD_X_RECONTYPE
        // qualifies. The loop does not stop at a hit, so when several fields match, the last one
        // in array order supplies the column name.
        for (TargetAttribute ta : targetAttrs) {
            if (ta.getStagingField().getName().contains(reconTypeStagingColName)) {
                reconTypeStagingColName = ta.getStagingField().getName();
                colExists = true;
            }
        }
        if (!colExists)
            return null;//recontype is not applicable to this profile

        long rbKey = batch.getRbKey();
        // The column and table names are spliced into the SQL text from the form configuration;
        // only the batch key is bound as a parameter.
        String query = "select ro." + reconTypeStagingColName + " from " +
                                parentStagingTableName + " ro, RECON_EVENTS re, RECON_BATCHES rb " +
                                "where rb.RB_KEY=re.rb_key and ro.re_key in (re.re_key) and rb.rb_key=?";
        PreparedStatementUtil pstmt = new PreparedStatementUtil();
        pstmt.setStatement(XLDatabase.getInstance(), query);
        pstmt.setLong(1, rbKey);
        try {
            pstmt.execute(tcDataProvider.DEFAULT);
            tcDataSet ds = pstmt.getDataSet();
            // This exception is raised inside the try block, so the catch below rewraps it as
            // DataAccessException carrying the query text.
            if (ds.isEmpty()) throw new ReconciliationException("Recon type not found in " + parentStagingTableName + " " +
                                                                "for recon batch id: " + rbKey);
            // The query has no ORDER BY, so when a batch has several events the value comes from
            // whichever row the database returns first.
            ds.goToRow(0);

            reconType = ds.getString(reconTypeStagingColName);
        } catch (Exception e) {
            throw new DataAccessException("Failed query :: " + query, e);
        }
        __.LOGGER.exiting(CLASS_NAME, "getReconTypeForBatch");
        return reconType;
    }

}
