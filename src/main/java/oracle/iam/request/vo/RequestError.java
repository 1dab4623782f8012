package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * The error a request ended with.
 */
public class RequestError implements Serializable {

    private static final long serialVersionUID = 1L;
}
