/*
 * Groups private string fields for user attribute names with a user-state mode taken from the
 * identity store configuration, and declares no methods.
 */
package oracle.iam.platform.entitymgr.ids;

import oracle.igf.ids.config.IdentityStoreConfig;

public class WellKnownSchemaAttributesDefn {
    private String commonId;
    private String loginId;
    private String firstName;
    private String lastName;
    private String email;
    private String challengeQues;
    private String challengeAns;
    private IdentityStoreConfig.UserStateMode mode;
}
