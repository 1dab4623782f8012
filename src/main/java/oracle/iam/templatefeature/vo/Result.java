package oracle.iam.templatefeature.vo;

import java.io.Serializable;

/**
 * The outcome of a template feature service call, handed back to the client unchanged.
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;
}
