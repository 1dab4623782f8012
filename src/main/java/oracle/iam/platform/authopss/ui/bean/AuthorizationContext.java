/*
 * Creates one AuthorizationInfo, passing itself in, and getAuthorize returns that same instance on
 * every call.
 */
package oracle.iam.platform.authopss.ui.bean;

public class AuthorizationContext {
    private transient AuthorizationInfo authorize = null;

    public AuthorizationContext() {
        authorize = new AuthorizationInfo(this);
    }

    public static AuthorizationContext getCurrentInstance(){
        return null;
    }

    public AuthorizationInfo getAuthorize() {
        return authorize;
    }
}
