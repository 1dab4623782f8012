package oracle.iam.platform.utils.userpreferences;

import java.util.Map;

/**
 * Plugin point: the details of a user (key, e-mail, locale, time zone, as named by
 * ContextManager.USERDETAILS) that the context keeps for the user a piece of work runs as.
 */
public interface UserDetailsProvider {

    /**
     * The map is raw, and its keys are the ContextManager.USERDETAILS names.
     */
    Map getUserDetails(String userLogin);
}
