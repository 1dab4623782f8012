/*
 * Declares a user-management contract in which each method ends with a String context argument
 * after its own parameters. Users are addressed by long userKey values throughout. Queries take a
 * raw criteria Map and return tcResultSet rows, with overloads that narrow columns through a
 * String[] fields array, sort, or page. Methods that change many users or objects through a
 * long[], such as deleteUsersx and revokeObjectsx, also declare tcBulkException, while the long[]
 * lookups in getAvailableObjectsx and getAvailableObjectsForUserx do not. Methods named for Self
 * take no user key at all.
 */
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
 * The abstract modifiers on this interface and its methods are implicit in Java and change
 * nothing; implementers still supply every method, and the remote interface inherits them
 * unchanged.
 */
public abstract interface tcUserOperationsIntfExtended
{
	/**
	 * Declares three password exceptions besides tcAPIException, so a caller can catch each
	 * rejection on its own instead of one generic failure.
	 */
	public abstract void changePasswordforSelfx(String currentPassword, String password, String confirmedPassword, String context)
			throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

	/**
	 * Same parameter list and throws clause as changePasswordforSelfx, so moving a caller between
	 * the two needs no change to its exception handling.
	 */
	public abstract void changeCredForSelfx(String currentPassword, String password, String confirmedPassword, String context)
			throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException;

	public abstract tcResultSet getChallengeValuesForSelfx(String context) throws tcAPIException, tcQuestionsNotDefinedException;

	/**
	 * Apart from the userKey parameter, the one difference from getChallengeValuesForSelfx is the
	 * added tcUserNotFoundException.
	 */
	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getChallengeValuesForUserx(long userKey, String context)
			throws tcAPIException, tcQuestionsNotDefinedException, tcUserNotFoundException;

	/**
	 * A false return and a checked tcNumberOfChallengesMismatchException are separate outcomes, so
	 * callers must handle both.
	 */
	@SuppressWarnings("rawtypes")
	public abstract boolean compareChallengeValuesForSelfx(Map questionsAndAnswers, String context)
			throws tcNumberOfChallengesMismatchException, tcAPIException;

	/**
	 * These three setters and closex are the only methods here that declare no checked exceptions,
	 * so callers need no try block for them.
	 */
	public abstract void setCountryx(String country, String context);

	public abstract void setVariantx(String variant, String context);

	public abstract void setLanguagex(String language, String context);

	/**
	 * Returns a long that callers pass back as the userKey of the other user methods. Duplicate
	 * users and missing or invalid attributes are reported as separate checked exceptions.
	 */
	@SuppressWarnings("rawtypes")
	public abstract long createUserx(Map attributes, String context)
			throws tcAPIException, tcDuplicateUserException, tcAttributeMissingException, tcInvalidAttributeException;

	public abstract void deleteUserx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	/**
	 * deleteProxiesx takes only the user key, while deleteProxyx also names one proxyKey; both
	 * report an unknown user through tcUserNotFoundException.
	 */
	public abstract void deleteProxiesx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract void deleteProxyx(long userKey, long proxyKey, String context) throws tcAPIException, tcUserNotFoundException;

	/**
	 * Same failures as deleteUserx plus tcBulkException, which only the array form declares.
	 */
	public abstract void deleteUsersx(long[] userKeys, String context)
			throws tcAPIException, tcUserNotFoundException, tcBulkException;

	public abstract void disableUserx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract void enableUserx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract void disableUsersx(long[] userKeys, String context)
			throws tcAPIException, tcUserNotFoundException, tcBulkException;

	public abstract void enableUsersx(long[] userKeys, String context)
			throws tcAPIException, tcUserNotFoundException, tcBulkException;

	/**
	 * Unlike enabling and disabling, unlocking has only this long[] form here; a single user can
	 * be passed as a one-element array.
	 */
	public abstract void unlockUsersx(long[] userKeys, String context)
			throws tcAPIException, tcUserNotFoundException, tcBulkException;

	/**
	 * Identifies the user by a tcResultSet instead of a long key, and adds
	 * tcStaleDataUpdateException to the failures.
	 */
	@SuppressWarnings("rawtypes")
	public abstract void updateUserx(tcResultSet userResultSet, Map attributes, String context)
			throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException;

	/**
	 * Adds only an evaluatePolicies flag between the attributes and the context.
	 */
	@SuppressWarnings("rawtypes")
	public abstract void updateUserx(tcResultSet userResultSet, Map attributes, boolean evaluatePolicies, String context)
			throws tcAPIException, tcUserNotFoundException, tcStaleDataUpdateException;

	/**
	 * Shares tcRecursiveProxyException with setProxyForUserx, the other method that changes a
	 * proxy.
	 */
	@SuppressWarnings("rawtypes")
	public abstract void updateProxyForUserx(long userKey, Map attributes, String context)
			throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersx(Map criteria, String context) throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findAllUsersx(Map criteria, String context) throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersFilteredx(Map criteria, String[] fields, String context)
			throws tcAPIException;

	/**
	 * Adds startIndex, count, a sortBy array and an ascending flag to the three-argument form.
	 */
	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersFilteredx(Map criteria, String[] fields, int startIndex, int count, String[] sortBy, boolean ascending, String context)
			throws tcAPIException;

	/**
	 * Takes the same criteria and fields as the three-argument findUsersFilteredx but returns an
	 * int instead of rows.
	 */
	@SuppressWarnings("rawtypes")
	public abstract int findUsersFilteredCountx(Map criteria, String[] fields, String context)
			throws tcAPIException;

	/**
	 * Here sortBy is a single String, unlike the String[] of the paged findUsersFilteredx.
	 */
	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersx(Map criteria, String sortBy, String context)
			throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findUsersx(Map criteria, String sortBy, String[] fields, String context)
			throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet findAllUsersFilteredx(Map criteria, String[] fields, String context)
			throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract void revokeObjectx(long userKey, long objectInstanceKey, String context)
			throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException;

	@SuppressWarnings("rawtypes")
	public abstract void revokeObjectsx(long userKey, long[] objectInstanceKeys, String context)
			throws tcAPIException, tcObjectNotFoundException, tcRevocationNotAllowedException, tcUserNotFoundException, tcBulkException;

	/**
	 * Both provisionObjectx overloads return a long, while provisionResourcex with the same
	 * parameters returns a ResourceData; the allowMultiple overloads add only that flag.
	 */
	@SuppressWarnings("rawtypes")
	public abstract long provisionObjectx(long userKey, long objectKey, String context)
			throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

	@SuppressWarnings("rawtypes")
	public abstract long provisionObjectx(long userKey, long objectKey, boolean allowMultiple, String context)
			throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

	@SuppressWarnings("rawtypes")
	public abstract ResourceData provisionResourcex(long userKey, long objectKey, String context)
			throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

	@SuppressWarnings("rawtypes")
	public abstract ResourceData provisionResourcex(long userKey, long objectKey, boolean allowMultiple, String context)
			throws tcAPIException, tcObjectNotFoundException, tcProvisioningNotAllowedException, tcUserNotFoundException;

	public abstract void lockSelfx(String reason, String context) throws tcAPIException, tcUserNotFoundException;

	/**
	 * The only method here that takes Date values, and it returns a long.
	 */
	public abstract long setProxyForUserx(long userKey, long proxyKey, Date startDate, Date endDate, String context)
			throws tcAPIException, tcUserNotFoundException, tcRecursiveProxyException;

	/**
	 * Declares only tcAPIException, as do changeToServiceAccountx, changeFromServiceAccountx and
	 * moveServiceAccountx, which also take an objectInstanceKey.
	 */
	@SuppressWarnings("rawtypes")
	public abstract void relinkAccountx(long objectInstanceKey, long targetUserKey, boolean serviceAccount, String context) throws tcAPIException;

	public abstract boolean isChallengeQuestionsSetForSelfx(String context) throws tcAPIException;

	/**
	 * Counterpart of compareChallengeValuesForSelfx that adds tcInvalidQuestionException; its Map
	 * is raw like the other challenge maps.
	 */
	public abstract void setChallengeValuesForSelfx(Map questionsAndAnswers, String context)
			throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException;

	public abstract void changeToServiceAccountx(long objectInstanceKey, String context) throws tcAPIException;

	public abstract void changeFromServiceAccountx(long objectInstanceKey, String context) throws tcAPIException;

	public abstract boolean canResourceBeProvisionedx(long userKey, long objectKey, String context) throws tcAPIException, tcUserNotFoundException, tcObjectNotFoundException;

	public abstract void moveServiceAccountx(long objectInstanceKey, long targetUserKey, String context) throws tcAPIException;

	/**
	 * The single forms take objectInstanceKey then userKey, while enableAppsForUserx and
	 * disableAppsForUserx take userKey first; both are long, so swapping them still compiles.
	 */
	public abstract void enableAppForUserx(long objectInstanceKey, long userKey, String context) throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract void enableAppsForUserx(long userKey, long[] objectInstanceKeys, String context) throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

	public abstract void disableAppForUserx(long objectInstanceKey, long userKey, String context) throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract void disableAppsForUserx(long userKey, long[] objectInstanceKeys, String context) throws tcObjectNotFoundException, tcUserNotFoundException, tcAPIException, tcBulkException;

	/**
	 * Same long[] parameter and exceptions as getAvailableObjectsx; neither declares
	 * tcBulkException.
	 */
	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getAvailableObjectsForUserx(long[] userKeys, String context) throws tcUserNotFoundException, tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getAvailableObjectsForSelfx(Map criteria, String context) throws tcAPIException;

	public abstract tcResultSet getAvailableObjectsForSelfx(String context) throws tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getAvailableObjectsx(long[] userKeys, String context) throws tcUserNotFoundException, tcAPIException;

	@SuppressWarnings("rawtypes")
	public abstract tcResultSet getAvailableObjectsx(long[] userKeys, Map criteria, String context) throws tcUserNotFoundException, tcAPIException;

	public abstract tcResultSet getActiveUsersx(Map criteria, String context) throws tcAPIException;

	/**
	 * One getGroupsx overload takes a criteria Map and the other a userKey; both declare
	 * tcUserNotFoundException.
	 */
	public abstract tcResultSet getGroupsx(Map criteria, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getSelfProfilex(String context) throws tcAPIException;

	public abstract tcResultSet getSelfProfileFilteredx(String[] fields, String context) throws tcAPIException;

	public abstract tcResultSet getObjectsx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	/**
	 * Narrows getObjectsx by an objectType string, and getObjectsByTypeStatusx narrows further by
	 * a status string.
	 */
	public abstract tcResultSet getObjectsByTypex(long userKey, String objectType, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getObjectsByTypeStatusx(long userKey, String objectType, String status, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getObjectAuthorizationPermissionsx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getMenuListForSelfx(String context) throws tcAPIException;

	public abstract tcResultSet getMenuListx(long userKey, String context) throws tcUserNotFoundException, tcAPIException;

	public abstract tcResultSet getGroupsx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getUnAssignedGroupsx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getProxyListx(Map criteria, String[] fields, String context) throws tcUserNotFoundException, tcAPIException;

	public abstract tcResultSet getProxyDetailsx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getProxiedUserx(long userKey, String context) throws tcAPIException, tcUserNotFoundException;

	public abstract tcResultSet getEncodedValuex(String lookupCode, String decodedValue, String context) throws tcAPIException;

	/**
	 * Takes userKey as a String, unlike the long keys elsewhere, and returns a String[] instead of
	 * a tcResultSet.
	 */
	public abstract String[] getUserFromObjectInfox(String userKey, String userLogin, String status, String context) throws tcAPIException;

	public abstract void closex(String context);

	public abstract String getNamex(String context) throws tcAPIException;
}
