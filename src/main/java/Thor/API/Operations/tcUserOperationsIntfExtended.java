package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDuplicateUserException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcProvisioningNotAllowedException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcRecursiveProxyException;
import Thor.API.Exceptions.tcRevocationNotAllowedException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.vo.ResourceData;

import java.util.Date;
import java.util.Map;

/**
 * Remote-facing user operations: every method takes a trailing String beyond its business
 * arguments, and each name ends in "x". Any method added here has to keep that trailing String so
 * that implementations and callers stay aligned.
 */
public abstract interface tcUserOperationsIntfExtended
{
	/**
	 * Four String arguments, of which the last is the trailing one shared by every method.
	 * Failures arrive as distinct checked exceptions: incorrect password, mismatch and policy
	 * violation. Callers can branch on them instead of parsing tcAPIException.
	 */
	public abstract void changePasswordforSelfx(String paramString1, String paramString2, String paramString3, String paramString4)
			throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

	/**
	 * Same signature and exceptions as changePasswordforSelfx. Keep the two in step if either
	 * changes.
	 */
	public abstract void changeCredForSelfx(String paramString1, String paramString2, String paramString3, String paramString4)
			throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

	public abstract tcResultSet getChallengeValuesForSelfx(String paramString) throws tcAPIException, tcQuestionsNotDefinedException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getChallengeValuesForUserx(long paramLong, String paramString)
			throws tcAPIException, tcQuestionsNotDefinedException, tcUserNotFoundException;

	/**
	 * Throws tcNumberOfChallengesMismatchException when the count of supplied answers does not
	 * match what is expected. The map is raw, so key and value types are unchecked at compile
	 * time.
	 */
	@SuppressWarnings("rawtypes")
	public abstract boolean compareChallengeValuesForSelfx(Map paramMap, String paramString)
			throws tcNumberOfChallengesMismatchException, tcAPIException;

	/**
	 * One of the few methods without a throws clause. Implementations therefore cannot surface
	 * checked exceptions from it.
	 */
	public abstract void setCountryx(String paramString1, String paramString2);

	public abstract void setVariantx(String paramString1, String paramString2);

	public abstract void setLanguagex(String paramString1, String paramString2);

	/**
	 * Returns a long that callers pass back as the paramLong of the other user methods. Duplicate
	 * users and missing or invalid attributes are reported as separate checked exceptions.
	 */
	@SuppressWarnings("rawtypes")
	public abstract long createUserx(Map paramMap, String paramString)
			throws tcAPIException, tcDuplicateUserException, tcAttributeMissingException, tcInvalidAttributeException;

	public abstract void deleteUserx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract void deleteProxiesx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	/**
	 * Unlike its neighbours, this declares tcAPIException only once.
	 */
	public abstract void deleteProxyx(long paramLong1, long paramLong2, String paramString) throws tcAPIException, tcUserNotFoundException;

	/**
	 * Bulk variants add tcBulkException to the single-user exceptions. Callers should expect a
	 * partial outcome across the array to be reported through it.
	 */
	public abstract void deleteUsersx(long[] paramArrayOfLong, String paramString)
			throws tcAPIException, tcUserNotFoundException, tcBulkException;

	public abstract void disableUserx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract void enableUserx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract void disableUsersx(long[] paramArrayOfLong, String paramString)
			throws tcAPIException, tcUserNotFoundException, tcBulkException;

	public abstract void enableUsersx(long[] paramArrayOfLong, String paramString)
			throws tcAPIException, tcUserNotFoundException, tcBulkException;

	public abstract void unlockUsersx(long[] paramArrayOfLong, String paramString)
			throws tcAPIException, tcUserNotFoundException, tcBulkException;

	/**
	 * The tcResultSet argument is paired with tcStaleDataUpdateException. That pairing points to
	 * the passed row being checked against current data, so callers should pass a fresh result
	 * set.
	 */
	@SuppressWarnings("rawtypes")
	public abstract void updateUserx(tcResultSet paramtcResultSet, Map paramMap, String paramString)
			throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException;

	/**
	 * Overload with an extra boolean. With this pair, findUsersx and provisionObjectx, changing
	 * parameter types can silently rebind calls to another overload.
	 */
	@SuppressWarnings("rawtypes")
	public abstract void updateUserx(tcResultSet paramtcResultSet, Map paramMap, boolean paramBoolean, String paramString)
			throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException;

	@SuppressWarnings("rawtypes")
	public abstract void updateProxyForUserx(long paramLong, Map paramMap, String paramString)
			throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersx(Map paramMap, String paramString) throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findAllUsersx(Map paramMap, String paramString) throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersFilteredx(Map paramMap, String[] paramArrayOfString, String paramString)
			throws tcAPIException;

	/**
	 * The two int arguments sit between the attribute array and a second String array. Argument
	 * order matters because several parameters share a type.
	 */
	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersFilteredx(Map paramMap, String[] paramArrayOfString1, int paramInt1, int paramInt2, String[] paramArrayOfString2, boolean paramBoolean, String paramString)
			throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract int findUsersFilteredCountx(Map paramMap, String[] paramArrayOfString, String paramString)
			throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersx(Map paramMap, String paramString1, String paramString2)
			throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersx(Map paramMap, String paramString1, String[] paramArrayOfString, String paramString2)
			throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findAllUsersFilteredx(Map paramMap, String[] paramArrayOfString, String paramString)
			throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract void revokeObjectx(long paramLong1, long paramLong2, String paramString)
			throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException;

	@SuppressWarnings("rawtypes")
	public abstract void revokeObjectsx(long paramLong, long[] paramArrayOfLong, String paramString)
			throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException, tcBulkException;

	@SuppressWarnings("rawtypes")
	public abstract long provisionObjectx(long paramLong1, long paramLong2, String paramString)
			throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

	@SuppressWarnings("rawtypes")
	public abstract long provisionObjectx(long paramLong1, long paramLong2, boolean paramBoolean, String paramString)
			throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

	@SuppressWarnings("rawtypes")
	public abstract ResourceData provisionResourcex(long paramLong1, long paramLong2, String paramString)
			throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

	@SuppressWarnings("rawtypes")
	public abstract ResourceData provisionResourcex(long paramLong1, long paramLong2, boolean paramBoolean, String paramString)
			throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

	public abstract void lockSelfx(String paramString1, String paramString2) throws tcAPIException, tcUserNotFoundException;

	/**
	 * Returns a long for the new proxy. tcRecursiveProxyException is declared here and on
	 * updateProxyForUserx.
	 */
	public abstract long setProxyForUserx(long paramLong1, long paramLong2, Date paramDate1, Date paramDate2, String paramString)
			throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException;

	@SuppressWarnings("rawtypes")
	public abstract void relinkAccountx(long paramLong1, long paramLong2, boolean paramBoolean, String paramString) throws tcAPIException;

	public abstract boolean isChallengeQuestionsSetForSelfx(String paramString) throws tcAPIException;

	/**
	 * Unlike compareChallengeValuesForSelfx, this also throws tcInvalidQuestionException.
	 */
	public abstract void setChallengeValuesForSelfx(Map paramMap, String paramString)
			throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException;

	public abstract void changeToServiceAccountx(long paramLong, String paramString) throws tcAPIException;

	public abstract void changeFromServiceAccountx(long paramLong, String paramString) throws tcAPIException;

	public abstract boolean canResourceBeProvisionedx(long paramLong1, long paramLong2, String paramString) throws tcAPIException, tcUserNotFoundException, tcObjectNotFoundException;

	public abstract void moveServiceAccountx(long paramLong1, long paramLong2, String paramString) throws tcAPIException;

	public abstract void enableAppForUserx(long paramLong1, long paramLong2, String paramString) throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract void enableAppsForUserx(long paramLong, long[] paramArrayOfLong, String paramString) throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

	public abstract void disableAppForUserx(long paramLong1, long paramLong2, String paramString) throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract void disableAppsForUserx(long paramLong, long[] paramArrayOfLong, String paramString) throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getAvailableObjectsForUserx(long[] paramArrayOfLong, String paramString) throws tcUserNotFoundException, tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getAvailableObjectsForSelfx(Map paramMap, String paramString) throws tcAPIException;

	public abstract tcResultSet getAvailableObjectsForSelfx(String paramString) throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getAvailableObjectsx(long[] paramArrayOfLong, String paramString) throws tcUserNotFoundException, tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getAvailableObjectsx(long[] paramArrayOfLong, Map paramMap, String paramString) throws tcUserNotFoundException, tcAPIException;

	public abstract tcResultSet getActiveUsersx(Map paramMap, String paramString) throws tcAPIException;

	public abstract tcResultSet getGroupsx(Map paramMap, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getSelfProfilex(String paramString) throws tcAPIException;

	public abstract tcResultSet getSelfProfileFilteredx(String[] paramArrayOfString, String paramString) throws tcAPIException;

	public abstract tcResultSet getObjectsx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getObjectsByTypex(long paramLong, String paramString1, String paramString2) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getObjectsByTypeStatusx(long paramLong, String paramString1, String paramString2, String paramString3) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getObjectAuthorizationPermissionsx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getMenuListForSelfx(String paramString) throws tcAPIException;

	public abstract tcResultSet getMenuListx(long paramLong, String paramString) throws tcUserNotFoundException, tcAPIException;

	public abstract tcResultSet getGroupsx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getUnAssignedGroupsx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getProxyListx(Map paramMap, String[] paramArrayOfString, String paramString) throws tcUserNotFoundException, tcAPIException;

	public abstract tcResultSet getProxyDetailsx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getProxiedUserx(long paramLong, String paramString) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getEncodedValuex(String paramString1, String paramString2, String paramString3) throws tcAPIException;

	public abstract String[] getUserFromObjectInfox(String paramString1, String paramString2, String paramString3, String paramString4) throws tcAPIException;

	/**
	 * Declares no exceptions, so implementations must handle failures internally.
	 */
	public abstract void closex(String paramString);

	public abstract String getNamex(String paramString) throws tcAPIException;
}
