/*
 * Rejects a password that matches the user's stored history: validate hashes the candidate with
 * the user's key and checks it against a PasswordHistory built from the repository's entries and
 * the configured count, then checks migrated entries hashed under an older key.
 */
package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.domain.PasswordHasher;
import oracle.iam.passwordmgmt.domain.history.PasswordHistory;
import oracle.iam.passwordmgmt.domain.history.PasswordHistoryMigratedEntry;
import oracle.iam.passwordmgmt.domain.repository.PasswordHistoryRepository;
import oracle.iam.passwordmgmt.domain.repository.PasswordHistoryRepositoryFactory;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

public class PasswordHistoryRule extends PasswordRule {

	private Integer numPasswordsInHistory;

	/**
	 * Taken from the factory when the rule is built; the setter replaces it afterwards.
	 */
	private PasswordHistoryRepository passwordHistoryRepository = PasswordHistoryRepositoryFactory
			.getPasswordHistoryRepository();

	private PasswordHasher passwordHasher = new PasswordHasher();

	/**
	 * The int is boxed into the Integer field, so getDescription's toString always has a value.
	 */
	public PasswordHistoryRule(int numPasswordsInHistory) {
		this.numPasswordsInHistory = numPasswordsInHistory;
	}

	@Override
	public PasswordRuleDescription getDescription() {
		return new PasswordRuleDescription("IAM-3053064", numPasswordsInHistory.toString());
	}

	@Override
	public void validate(char[] password, final UserInfo userInfo)
			throws InvalidPasswordException {
		String userKey = userInfo.getUserKey();
		// Without a user key there is nothing to hash against or look up, so the check is skipped
		// and the password passes.
		if (userKey == null) {
			return;
		}

		String hashedPassword = passwordHasher.hash(new String(password),
				userKey);
		PasswordHistory passwordHistory = new PasswordHistory(
				passwordHistoryRepository
						.getPasswordHistoryEntriesForUser(userKey),
				numPasswordsInHistory);

		boolean used = passwordHistory.contains(hashedPassword);
		// a migrated entry was hashed with the user's key at its source; it counts where it stands
		for (PasswordHistoryMigratedEntry migrated : passwordHistoryRepository
				.getPasswordHistoryMigratedEntriesForUser(userKey)) {
			// Matches only when rehashing the candidate with the entry's old key reproduces its
			// stored hash and that hash is also in the built history; the |= keeps an earlier
			// match true.
			used |= migrated.getHashedPassword().equals(passwordHasher.hash(new String(password), migrated.getOldUserKey()))
					&& passwordHistory.contains(migrated.getHashedPassword());
		}
		if (used) {
			throw new InvalidPasswordException("Password should not be the same as any of last "
					+ numPasswordsInHistory
					+ " password(s)");
		}
	}

	public void setPasswordHistoryRepository(
			PasswordHistoryRepository passwordHistoryRepository) {
		this.passwordHistoryRepository = passwordHistoryRepository;
	}

	public void setPasswordHasher(PasswordHasher passwordHasher) {
		this.passwordHasher = passwordHasher;
	}

	public Integer getNumPasswordsInHistory() {
		return numPasswordsInHistory;
	}

}
