package oracle.iam.ida.vo;

import java.io.Serializable;

/**
 * The definition of an identity audit scan.
 */
public class ScanDefinition implements Serializable {

    private static final long serialVersionUID = 1L;
}
