package oracle.iam.request.vo;

import oracle.iam.platform.authopss.vo.OperationContext;

/**
 * The request an access check is made for, with the user who acts on it and that user's role in
 * the request.
 */
public class RequestContext implements OperationContext {

    private static final long serialVersionUID = 1L;

    /**
     * Each field stays null until its setter runs; no setter checks its value, so null or empty
     * values are kept as given.
     */
    private String requestId;
    private String loginUserId;
    private String loginUserRole;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setLoginUserRole(String loginUserRole) {
        this.loginUserRole = loginUserRole;
    }
}
