package oracle.iam.ida.vo;

import java.io.Serializable;

/**
 * The identity audit configuration.
 */
public class IDAConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;
}
