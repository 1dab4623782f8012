/*
 * Stores password history through the PasswordHistoryRepository bean, which is looked up from
 * Platform on each call. The new password is hashed by PasswordHasher together with the user key,
 * and the hash, user key and the base handler's timestamp are added as one PasswordHistoryEntry.
 */
package oracle.iam.passwordmgmt.eventhandlers.ldap;

import java.sql.Timestamp;

import oracle.iam.passwordmgmt.domain.PasswordHasher;
import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.history.PasswordHistoryEntry;
import oracle.iam.passwordmgmt.domain.repository.PasswordHistoryRepository;
import oracle.iam.passwordmgmt.eventhandlers.base.PasswordHistoryPostProcessHandler;
import oracle.iam.platform.Platform;

public class PasswordHistoryLDAPPostProcessHandler extends PasswordHistoryPostProcessHandler {

    @Override
    protected void updatePasswordHistory(final String usrKey, final String password, PasswordPolicy passwordPolicy,
            final Timestamp timeStamp) {
        final PasswordHistoryRepository passwordHistoryRepository = Platform.getBean(PasswordHistoryRepository.class);
        passwordHistoryRepository.add(new PasswordHistoryEntry(usrKey, new PasswordHasher().hash(password, usrKey),
                timeStamp));
    }

}
