package oracle.iam.passwordmgmt.domain.repository;

import oracle.iam.platform.Platform;

/**
 * Gives the repository the password history rules read from: the program's one instance, which
 * the history handlers also write to.
 */
public class PasswordHistoryRepositoryFactory {

    public static PasswordHistoryRepository getPasswordHistoryRepository() {
        // Looked up on every call, so every caller gets the one instance the history handlers
        // write to.
        return Platform.getBean(PasswordHistoryRepository.class);
    }
}
