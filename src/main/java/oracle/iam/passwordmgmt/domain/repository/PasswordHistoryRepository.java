package oracle.iam.passwordmgmt.domain.repository;

import java.util.List;

import oracle.iam.passwordmgmt.domain.history.PasswordHistoryEntry;
import oracle.iam.passwordmgmt.domain.history.PasswordHistoryMigratedEntry;
import oracle.iam.platform.annotations.Service;

/**
 * Where the hashed passwords of users are kept, oldest first; the program's one instance keeps
 * them with the user entity.
 */
@Service(implementation = PasswordHistoryLDAPRepository.class)
public interface PasswordHistoryRepository {

    /**
     * Entries come oldest first.
     */
    List<PasswordHistoryEntry> getPasswordHistoryEntriesForUser(String userKey);

    /** The user's entries migrated from another installation, with the user's key there. */
    List<PasswordHistoryMigratedEntry> getPasswordHistoryMigratedEntriesForUser(String userKey);

    void add(PasswordHistoryEntry passwordHistoryEntry);

    /**
     * Removes the user's numOldestEntries oldest entries and keeps the newer ones.
     */
    void deleteOldestPasswordHistoryEntries(String userKey, Integer numOldestEntries);
}
