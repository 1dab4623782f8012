package oracle.iam.ida.scheduledtasks;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import oracle.iam.ida.impl.ScanDefinitionManagerImpl;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * The scheduled job that runs an identity audit scan definition, named by the job's parameter:
 * the violations it finds are kept where PolicyViolationManager finds them.
 */
public class IdentityAuditScanTask extends TaskSupport {

    private static final Logger logger = SuperLogger.getLogger();

    static final String PARAM_SCAN_DEFINITION = "Scan Definition Name";

    @Override
    public void execute(HashMap params) throws Exception {
        // The parameter must name an existing definition, or run throws and the job fails with
        // that exception.
        String name = (String) params.get(PARAM_SCAN_DEFINITION);
        List<String> violations = new ScanDefinitionManagerImpl().run(name);
        // The log lists only the ids of the new violations.
        logger.info("Identity audit scan " + name + " found the policy violations " + violations);
    }

    @Override
    public HashMap getAttributes() {
        return new HashMap();
    }

    @Override
    public void setAttributes() {
    }
}
