package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * The data a request is submitted with.
 */
public class RequestData implements Serializable {

    private static final long serialVersionUID = 1L;
}
