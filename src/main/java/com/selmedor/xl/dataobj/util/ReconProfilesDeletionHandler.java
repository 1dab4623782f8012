package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.MDSOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationResult;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Removes a reconciliation profile document from the metadata store when its object or form
 * goes away, through the metadata orchestration (operation DELETE).
 */
public class ReconProfilesDeletionHandler {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    private ReconProfilesDeletionHandler() {
    }

    /**
     * Deletes the profile psProfileName (e.g. "&lt;object&gt;recon.profile") kept under psPath, or
     * under /db when no path is given. With pbIgnoreMissing a failure (such as a profile that does
     * not exist) is only logged.
     */
    public static void deleteProfileInMDS(String psProfileName, String psPath, boolean pbIgnoreMissing) {
        // A null path means /db: profile "Xrecon.profile" gives "/db/Xrecon.profile". A path
        // ending in "/" yields a double slash.
        String msDocument = (psPath == null ? "/db" : psPath) + "/" + psProfileName;
        try {
            Orchestration orchestration = new Orchestration("DELETE", true,
                    new MDSOrchestration(EntityMetadata.class, msDocument));
            OrchestrationEngine engine = Platform.getService(OrchestrationEngine.class);
            OrchestrationResult result = engine.orchestrate(orchestration);
            // The orchestration can report a failure as its result instead of throwing. It is
            // rethrown here so that it meets the same handling as a thrown one.
            if (result.getResult() instanceof Throwable) {
                throw new SuperRuntimeException((Throwable) result.getResult());
            }
        } catch (RuntimeException e) {
            // Without pbIgnoreMissing the runtime exception reaches the caller unchanged.
            // Otherwise it is logged with the document path, and the call returns normally.
            if (!pbIgnoreMissing) {
                throw e;
            }
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "ReconProfilesDeletionHandler/deleteProfileInMDS",
                    msDocument + ": " + e.getMessage()), e);
        }
    }
}
