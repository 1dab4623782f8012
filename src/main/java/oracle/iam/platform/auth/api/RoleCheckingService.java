package oracle.iam.platform.auth.api;

import java.util.List;

import javax.security.auth.login.LoginException;

import oracle.iam.platform.Role;

/**
 * Tells the restricted states (Role) of a login: whether its password has expired or its
 * challenge answers are still to be set.
 */
public interface RoleCheckingService {

    /**
     * The list holds the restricted states that apply to this login.
     */
    public List<Role> getRoleforUser(String username, char[] password) throws LoginException;
}
