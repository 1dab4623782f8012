package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * Meta data of a certification item.
 */
public class IDCMetaInfo implements Serializable {

    /**
     * Fixed so serialized instances stay readable after fields change.
     */
    private static final long serialVersionUID = 1L;
}
