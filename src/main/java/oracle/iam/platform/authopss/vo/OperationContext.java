package oracle.iam.platform.authopss.vo;

import java.io.Serializable;

/**
 * The context an access check is made in (a request, a certification, an application instance),
 * which can grant access that the user's admin roles alone do not.
 */
public interface OperationContext extends Serializable {
}
