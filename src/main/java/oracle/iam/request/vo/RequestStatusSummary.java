package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * The status of one part of a request, as shown to a requester without login.
 */
public class RequestStatusSummary implements Serializable {

    private static final long serialVersionUID = 1L;
}
