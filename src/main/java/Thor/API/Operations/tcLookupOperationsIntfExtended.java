/*
 * Declares the session-id form of the lookup service. Each method declared in
 * tcLookupOperationsIntf appears with an x suffix and sessionId appended last, keeping the other
 * arguments in order. tcLookupOperationsIntfRemote exposes it remotely. It has no @Service or
 * @ServiceMethod annotations. It also declares locale setters, closex and getNamex, which
 * tcLookupOperationsIntf does not declare directly.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicateLookupCodeException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidColumnException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNoLookupException;
import Thor.API.tcResultSet;

import com.selmedor.xl.vo.ProvisioningData;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract interface tcLookupOperationsIntfExtended
{
    /**
     * Column-based lookups keep columnName first and sessionId last, with the same exceptions as
     * the base methods.
     */
    public abstract String getLookupCodeForColumnx(String columnName,
            String sessionId) throws tcAPIException, tcInvalidColumnException,
            tcNoLookupException;

    public abstract tcResultSet getLookupValuesForColumnx(
            String columnName, String sessionId) throws tcAPIException,
            tcInvalidColumnException, tcNoLookupException;

    public abstract tcResultSet getContextAgnosticLookupValuesForColumnx(
            String columnName, String sessionId) throws tcAPIException,
            tcInvalidColumnException, tcNoLookupException;

    public abstract tcResultSet getLookupValuesForEncodedx(
            String lookupCode, String encodedValue, String sessionId)
            throws tcAPIException, tcInvalidLookupException;

    /**
     * With sessionId appended, the argument count and the third argument pick the overload. Three
     * arguments select the data-only form. With four, a long third argument selects the objectKey
     * form and a ProvisioningData the provisioning form, so (col, data, null, s) resolves to
     * ProvisioningData. Five arguments select the form that takes both.
     */
    public abstract tcResultSet getLookupValuesForColumnx(
            String columnName, Map data, String sessionId)
            throws tcAPIException, tcInvalidColumnException,
            tcNoLookupException;

    public abstract tcResultSet getLookupValuesForColumnx(
            String columnName, Map data,
            ProvisioningData provisioningData, String sessionId)
            throws tcAPIException, tcInvalidColumnException,
            tcNoLookupException;

    public abstract tcResultSet getLookupValuesForColumnx(
            String columnName, Map data, long objectKey,
            String sessionId) throws tcAPIException,
            tcInvalidColumnException, tcNoLookupException;

    public abstract tcResultSet getLookupValuesForColumnx(
            String columnName, Map data, long objectKey,
            ProvisioningData provisioningData, String sessionId)
            throws tcAPIException, tcInvalidColumnException,
            tcNoLookupException;

    /**
     * The five getLookupValuesx overloads differ in what sits between lookupCode and sessionId:
     * nothing; startRow and pageSize; a filter Map; a filter and Locale; or a filter, paging and
     * Locale.
     */
    public abstract tcResultSet getLookupValuesx(String lookupCode,
            String sessionId) throws tcAPIException,
            tcInvalidLookupException;

    public abstract tcResultSet getLookupValuesx(String lookupCode,
            int startRow, int pageSize, String sessionId)
            throws tcAPIException, tcInvalidLookupException;

    public abstract tcResultSet getLookupValuesx(String lookupCode,
            Map filter, String sessionId) throws tcAPIException,
            tcInvalidLookupException;

    /**
     * All six parameters are Strings, so swapping any two still compiles; argument order is the
     * only guard.
     */
    public abstract void addLookupValuex(String lookupCode,
            String codeKey, String decodeValue, String language,
            String country, String sessionId) throws tcAPIException,
            tcInvalidLookupException, tcInvalidValueException;

    public abstract void removeLookupValuex(String lookupCode,
            String codeKey, String sessionId) throws tcAPIException,
            tcInvalidLookupException, tcInvalidValueException;

    /**
     * Seven String parameters in a row: oldCodeKey, newCodeKey, newDecodeValue, language, country,
     * then sessionId.
     */
    public abstract void updateLookupValuex(String lookupCode,
            String oldCodeKey, String newCodeKey, String newDecodeValue,
            String language, String country, String sessionId)
            throws tcAPIException, tcInvalidLookupException,
            tcInvalidValueException;

    public abstract void addLookupCodex(String lookupCode,
            String sessionId) throws tcAPIException,
            tcDuplicateLookupCodeException;

    public abstract void removeLookupCodex(String lookupCode,
            String sessionId) throws tcInvalidLookupException,
            tcAPIException;

    public abstract void updateLookupCodex(String lookupCode,
            Map attributes, String sessionId) throws tcInvalidLookupException,
            tcInvalidAttributeException, tcAPIException;

    /**
     * Differs from the seven-string overload by taking a Map as its third argument, and also
     * declares tcInvalidAttributeException.
     */
    public abstract void updateLookupValuex(String lookupCode,
            String codeKey, Map attributes, String sessionId)
            throws tcAPIException, tcInvalidLookupException,
            tcInvalidAttributeException, tcInvalidValueException;

    public abstract String getDecodedValueForColumnEncodedValuex(
            String columnName, String encodedValue, String sessionId)
            throws tcAPIException;

    public abstract String getDecodedValueForEncodedValuex(
            String lookupCode, String encodedValue, String sessionId)
            throws tcAPIException;

    /**
     * Each locale part is set separately with the session id, and none of these setters declares a
     * checked exception.
     */
    public abstract void setLanguagex(String language, String sessionId);

    public abstract void setVariantx(String variant, String sessionId);

    public abstract void setCountryx(String country, String sessionId);

    public abstract void closex(String sessionId);

    public abstract String getNamex(String sessionId) throws tcAPIException;

    /**
     * The filter lookups declare tcInvalidAttributeException in addition to tcAPIException.
     */
    public abstract tcResultSet findAvailableLookupsx(Map filter, String sessionId)
            throws tcInvalidAttributeException, tcAPIException;

    public abstract tcResultSet findLookupsDetailsx(Map filter, String sessionId)
            throws tcInvalidAttributeException, tcAPIException;

    public abstract tcResultSet getLookupValuesx(String lookupCode,
            Map filter, Locale locale, String sessionId)
            throws tcAPIException, tcInvalidLookupException;

    /**
     * codeKeys is a raw Set and values a raw Map here, while tcLookupOperationsIntf declares
     * Set<String> and Map<String, String>, so the compiler does not check element types on this
     * side.
     */
    public abstract void removeBulkLookupValuesx(String lookupCode,
            Set codeKeys, String sessionId) throws tcAPIException,
            tcInvalidLookupException;

    public abstract void addBulkLookupValuesx(String lookupCode,
            Map values, String language, String country,
            String sessionId) throws tcAPIException,
            tcInvalidLookupException;

    /**
     * The paged, localised form takes a raw filter Map, though the base declares Map<String,
     * String>.
     */
    public abstract tcResultSet getLookupValuesx(String lookupCode,
            Map filter, int startRow, int pageSize, Locale locale,
            String sessionId) throws tcAPIException, tcInvalidLookupException;
}
