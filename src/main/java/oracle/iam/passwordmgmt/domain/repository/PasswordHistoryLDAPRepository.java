/*
 * Keeps each user's password history as an ordered list of hashed passwords held by the User
 * entity, reached through the platform EntityManager's password history capabilities. Every method
 * looks up the retrieve capability and reads the whole list for the user key. The two mutating
 * methods edit that list in memory and pass it back through the update capability. Index 0 holds
 * the oldest hash, and new hashes go on the end. The history limit used by add comes from the
 * password policy determined from the user's attributes, which are read through userRepository.
 */
package oracle.iam.passwordmgmt.domain.repository;

import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.passwordmgmt.domain.history.PasswordHistoryEntry;
import oracle.iam.passwordmgmt.domain.history.PasswordHistoryMigratedEntry;
import oracle.iam.passwordmgmt.impl.PasswordMgmtLogger;
import oracle.iam.passwordmgmt.resources.LRB;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderRetrievePasswordHistoryResult;
import oracle.iam.platform.entitymgr.spi.entity.PasswordHistoryRetrievable;
import oracle.iam.platform.entitymgr.spi.entity.PasswordHistoryUpdatable;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Password history repository that stores the history through the password
 * history capabilities of the User entity.
 */
public class PasswordHistoryLDAPRepository implements PasswordHistoryRepository {

	/**
	 * Supplies the UserInfo used to determine the policy in getMaxNumberOfPasswordsInHistory; it
	 * is protected, so a subclass may assign a different repository.
	 */
	protected UserRepository userRepository = new DBUserRepository();

	@Override
	public void add(PasswordHistoryEntry passwordHistoryEntry) {
		String userKey = passwordHistoryEntry.getUserKey();
		EntityManager entityMgr = Platform.getService(EntityManager.class);
		PasswordHistoryRetrievable pwdHistoryRetrievable = null;

		// Retrieve the password history capability
		try {
			pwdHistoryRetrievable = (PasswordHistoryRetrievable) entityMgr.getEntityCapability(
					"User", PasswordHistoryRetrievable.class);
		} catch (NoSuchEntityException e) {
			// A failed capability lookup is logged with message key IAM-3050008 and not rethrown;
			// add, deleteOldestPasswordHistoryEntries and getPasswordHistoryEntriesForUser all
			// follow this pattern for every lookup.
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		} catch (oracle.iam.platform.entitymgr.UnsupportedOperationException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		}

		DataProviderRetrievePasswordHistoryResult dataProviderRetrievePasswordHistoryResult = pwdHistoryRetrievable
				.retrievePasswordHistory(passwordHistoryEntry.getUserKey());

		List<String> passwordList = dataProviderRetrievePasswordHistoryResult.getPasswordHistory();

		// The provider may report no history; an empty list lets the first password be appended
		// like any other.
		if (passwordList == null) {
			passwordList = new Vector<String>();
		}

		// Remove oldest history if passwords in history exceed
		if (!passwordList.isEmpty() && passwordList.size() >= getMaxNumberOfPasswordsInHistory(passwordHistoryEntry
				.getUserKey())) {
			// Dropping the head before appending keeps the list at the policy limit: with a limit
			// of 3 and [a, b, c] stored, a is removed and the result is [b, c, new]. Only one
			// entry goes per call, so a list already longer than the limit keeps its length. An
			// empty list always receives the new hash, even under a limit of zero.
			passwordList.remove(0);
		}

		// Add the new hashed password to the history.
		passwordList.add(passwordHistoryEntry.getHashedPassword());

		// Update the password history
		PasswordHistoryUpdatable pwdHistoryUpdatable = null;
		try {
			pwdHistoryUpdatable = (PasswordHistoryUpdatable) entityMgr.getEntityCapability("User",
					PasswordHistoryUpdatable.class);
		} catch (NoSuchEntityException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		} catch (oracle.iam.platform.entitymgr.UnsupportedOperationException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		}

		// The whole edited list is passed, not just the new hash, so the update carries both the
		// removal and the addition.
		pwdHistoryUpdatable.updatePasswordHistory(userKey, passwordList);

	}

	@Override
	public void deleteOldestPasswordHistoryEntries(String userKey, Integer numOldestEntries) {

		EntityManager entityMgr = Platform.getService(EntityManager.class);
		PasswordHistoryRetrievable pwdHistoryRetrievable = null;

		// Retrieve the password history capability
		try {
			pwdHistoryRetrievable = (PasswordHistoryRetrievable) entityMgr.getEntityCapability(
					"User", PasswordHistoryRetrievable.class);
		} catch (NoSuchEntityException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		} catch (oracle.iam.platform.entitymgr.UnsupportedOperationException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		}

		DataProviderRetrievePasswordHistoryResult dataProviderRetrievePasswordHistoryResult = pwdHistoryRetrievable
				.retrievePasswordHistory(userKey);

		List<String> passwordList = dataProviderRetrievePasswordHistoryResult.getPasswordHistory();

		// The oldest entry is always at the head of the list
		for (int index = 0; index < numOldestEntries.intValue(); index++) {
			// Repeated removal at index 0 takes the oldest entries: a count of 2 on [a, b, c, d]
			// leaves [c, d]. There is no null or size check here, so numOldestEntries must be
			// non-null and no larger than the stored history.
			passwordList.remove(0);
		}

		// Update the password history
		PasswordHistoryUpdatable pwdHistoryUpdatable = null;
		try {
			pwdHistoryUpdatable = (PasswordHistoryUpdatable) entityMgr.getEntityCapability("User",
					PasswordHistoryUpdatable.class);
		} catch (NoSuchEntityException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		} catch (oracle.iam.platform.entitymgr.UnsupportedOperationException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		}

		pwdHistoryUpdatable.updatePasswordHistory(userKey, passwordList);

	}

	@Override
	public List<PasswordHistoryEntry> getPasswordHistoryEntriesForUser(String userKey) {

		List<PasswordHistoryEntry> passwordHistoryEntries = new Vector<PasswordHistoryEntry>();
		EntityManager entityMgr = Platform.getService(EntityManager.class);
		PasswordHistoryRetrievable pwdHistoryRetrievable = null;

		// Retrieve the password history capability
		try {
			pwdHistoryRetrievable = (PasswordHistoryRetrievable) entityMgr.getEntityCapability(
					"User", PasswordHistoryRetrievable.class);
		} catch (NoSuchEntityException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		} catch (oracle.iam.platform.entitymgr.UnsupportedOperationException e) {
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3050008", e.getMessage()));
		}

		DataProviderRetrievePasswordHistoryResult dataProviderRetrievePasswordHistoryResult = pwdHistoryRetrievable
				.retrievePasswordHistory(userKey);

		List<String> passwordList = dataProviderRetrievePasswordHistoryResult.getPasswordHistory();

		if (passwordList != null) {
			for (String password : passwordList) {
				// The provider returns only hashes, so each entry is stamped with the time it is
				// read, not when the password was set; entries keep the stored order, oldest
				// first.
				PasswordHistoryEntry entry = new PasswordHistoryEntry(userKey, password,
						new Timestamp(System.currentTimeMillis()));
				passwordHistoryEntries.add(entry);
			}
		}

		return passwordHistoryEntries;
	}

	/**
	 * The stored entries that the password history migration brought, each with the user's key at
	 * its source.
	 */
	@Override
	public List<PasswordHistoryMigratedEntry> getPasswordHistoryMigratedEntriesForUser(String userKey) {
		DataProviderRetrievePasswordHistoryResult result;
		try {
			// Unlike the other methods, a failed capability lookup here is wrapped in a
			// SuperRuntimeException and thrown to the caller.
			result = ((PasswordHistoryRetrievable) Platform.getService(EntityManager.class).getEntityCapability("User",
					PasswordHistoryRetrievable.class)).retrievePasswordHistory(userKey);
		} catch (NoSuchEntityException | oracle.iam.platform.entitymgr.UnsupportedOperationException e) {
			throw new SuperRuntimeException(LRB.DEFAULT.getString("IAM-3050008", e.getMessage()), e);
		}
		List<PasswordHistoryMigratedEntry> migratedEntries = new Vector<PasswordHistoryMigratedEntry>();
		List<String> passwordList = result.getPasswordHistory();
		for (int i = 0; passwordList != null && i < passwordList.size(); i++) {
			// The old user keys are read by the same index as the hashes, so the two lists are
			// taken to be aligned; a position with a null old key is skipped and not reported as
			// migrated.
			String oldUserKey = result.getOldUserKeys().get(i);
			if (oldUserKey != null) {
				// Each entry carries the current key, the old key and the hash; the other two
				// constructor arguments are left null.
				migratedEntries.add(new PasswordHistoryMigratedEntry(userKey, oldUserKey, null, passwordList.get(i), null));
			}
		}
		return migratedEntries;
	}

	/**
	 * Resolves the limit afresh on every add: it loads the user through userRepository, builds a
	 * new PasswordPolicyDeterminer to pick the policy from the user's attributes, and returns that
	 * policy's history count.
	 */
	private int getMaxNumberOfPasswordsInHistory(String userKey) {

		UserInfo userInfo = userRepository.getUserInfo(userKey, false);

		PasswordPolicyDeterminer passwordPolicySelector = new PasswordPolicyDeterminer();
		PasswordPolicy passwordPolicy = passwordPolicySelector
				.determine(userInfo.getAttributes());

		return passwordPolicy.getNumPasswordsInHistory();

	}
}
