package oracle.iam.identity.usermgmt.internal.impl;

import oracle.iam.identity.usermgmt.impl.UserManagerImpl;

/**
 * The internal view of the user manager: the same users and rules, without the client context.
 */
public class UserManagerInternalImpl extends UserManagerImpl {
}
