package oracle.iam.passwordmgmt.domain.history;

import java.util.List;

/**
 * The most recent passwords of a user. Entries come oldest first, so the last
 * numPasswordsInHistory entries are the ones that count.
 */
public class PasswordHistory {

    private List<PasswordHistoryEntry> passwordHistoryEntries;
    private int numPasswordsInHistory;

    public PasswordHistory(List<PasswordHistoryEntry> passwordHistoryEntries, int numPasswordsInHistory) {
        this.passwordHistoryEntries = passwordHistoryEntries;
        this.numPasswordsInHistory = numPasswordsInHistory;
    }

    public boolean contains(String hashedPassword) {
        // A null list means no history, so nothing is found.
        if (passwordHistoryEntries == null) {
            return false;
        }
        int size = passwordHistoryEntries.size();
        // With 5 entries and numPasswordsInHistory 3, indexes 2 to 4 are checked. A count of 0
        // checks none, and a count at least the size checks all.
        for (int i = Math.max(0, size - numPasswordsInHistory); i < size; i++) {
            if (hashedPassword.equals(passwordHistoryEntries.get(i).getHashedPassword())) {
                return true;
            }
        }
        return false;
    }
}
