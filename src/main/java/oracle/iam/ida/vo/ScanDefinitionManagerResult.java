package oracle.iam.ida.vo;

import oracle.iam.platform.entitymgr.vo.AbstractEntityTypeManagerResult;

/**
 * The outcome of a change made through ScanDefinitionManager: the status and the name of the scan
 * definition it acted on.
 */
public class ScanDefinitionManagerResult extends AbstractEntityTypeManagerResult {

    private static final long serialVersionUID = 1L;

    /**
     * entityId carries the scan definition's name, its key.
     */
    public ScanDefinitionManagerResult(String entityId, String status) {
        super(entityId, status);
    }
}
