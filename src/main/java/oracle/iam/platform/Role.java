package oracle.iam.platform;

/**
 * Restricted states a login can carry: the user still has to set challenge answers, or the
 * password has expired. Login sessions report them through LoginSession.getRole().
 */
public enum Role {
    /**
     * The constants are lower case as they stand; name() and valueOf() use exactly this spelling.
     */
    challengenotset,
    pswdexpired
}
