package oracle.iam.ida.vo;

import java.io.Serializable;

/**
 * The outcome of a change made through ScanDefinitionManager.
 */
public class ScanDefinitionManagerResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
