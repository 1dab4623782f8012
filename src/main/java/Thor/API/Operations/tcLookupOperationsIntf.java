/*
 * Declares the lookup service. It finds which lookup code backs a column and reads lookup values
 * by column, code or encoded value. It decodes single encoded values and adds, updates or removes
 * lookup codes and their values, singly or in bulk. @Service binds it to tcLookupOperationsBean
 * with cmt and audit both true. Reads return tcResultSet, except getLookupCodeForColumn and the
 * two decode methods, which return a String.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicateLookupCodeException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidColumnException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNoLookupException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcLookupOperationsBean;
import com.selmedor.xl.vo.ProvisioningData;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.Role;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.annotations.ServiceMethod;

@Service(implementation = tcLookupOperationsBean.class, cmt = true, audit = true)
public interface tcLookupOperationsIntf extends tcUtilityOperationsIntf
{
    /**
     * Column-based methods declare both tcInvalidColumnException and tcNoLookupException besides
     * tcAPIException. Code-based reads declare tcInvalidLookupException instead.
     */
    public abstract String getLookupCodeForColumn(String columnName)
            throws tcAPIException, tcInvalidColumnException,
            tcNoLookupException;

    public abstract tcResultSet getLookupValuesForColumn(
            String columnName) throws tcAPIException,
            tcInvalidColumnException, tcNoLookupException;

    /**
     * Same parameters and exceptions as the one-argument getLookupValuesForColumn; only the name
     * differs.
     */
    public abstract tcResultSet getContextAgnosticLookupValuesForColumn(
            String columnName) throws tcAPIException,
            tcInvalidColumnException, tcNoLookupException;

    public abstract tcResultSet getLookupValuesForEncoded(
            String lookupCode, String encodedValue) throws tcAPIException,
            tcInvalidLookupException;

    /**
     * getLookupValuesForColumn has five overloads: the column name alone, or with a data Map,
     * optionally followed by an objectKey, a ProvisioningData, or both in that order. For example,
     * ("col", data, 5L) selects the objectKey form, and ("col", data, null) selects the
     * ProvisioningData form, since null cannot bind to long.
     */
    public abstract tcResultSet getLookupValuesForColumn(
            String columnName, Map data) throws tcAPIException,
            tcInvalidColumnException, tcNoLookupException;

    public abstract tcResultSet getLookupValuesForColumn(
            String columnName, Map data,
            long objectKey, ProvisioningData provisioningData)
            throws tcAPIException, tcInvalidColumnException,
            tcNoLookupException;

    public abstract tcResultSet getLookupValuesForColumn(
            String columnName, Map data,
            long objectKey) throws tcAPIException,
            tcInvalidColumnException, tcNoLookupException;

    public abstract tcResultSet getLookupValuesForColumn(
            String columnName, Map data,
            ProvisioningData provisioningData)
            throws tcAPIException, tcInvalidColumnException,
            tcNoLookupException;

    /**
     * Three getLookupValues overloads carry allowedoimrole = Role.challengenotset: this
     * one-argument form, the paged form and the filtered paged form with Locale. The Map-filter
     * forms without paging do not carry it.
     */
    @ServiceMethod(allowedoimrole = Role.challengenotset)
    public abstract tcResultSet getLookupValues(String lookupCode)
            throws tcAPIException, tcInvalidLookupException;

    /**
     * startRow and pageSize are plain ints; the signature does not say whether rows count from
     * zero or one.
     */
    @ServiceMethod(allowedoimrole = Role.challengenotset)
    public abstract tcResultSet getLookupValues(String lookupCode,
            int startRow, int pageSize) throws tcAPIException,
            tcInvalidLookupException;

    public abstract tcResultSet getLookupValues(String lookupCode,
            Map filter) throws tcAPIException, tcInvalidLookupException;

    /**
     * Language and country are passed as separate strings, whereas the filtered getLookupValues
     * overloads take a Locale.
     */
    public abstract void addLookupValue(String lookupCode,
            String codeKey, String decodeValue, String language,
            String country) throws tcAPIException,
            tcInvalidLookupException, tcInvalidValueException;

    public abstract void removeLookupValue(String lookupCode,
            String codeKey) throws tcAPIException,
            tcInvalidLookupException, tcInvalidValueException;

    /**
     * There are two updateLookupValue overloads. This one takes old and new code keys with a
     * decode value, language and country. The other takes one code key and a Map of attributes,
     * and also declares tcInvalidAttributeException.
     */
    public abstract void updateLookupValue(String lookupCode,
            String oldCodeKey, String newCodeKey, String newDecodeValue,
            String language, String country) throws tcAPIException,
            tcInvalidLookupException, tcInvalidValueException;

    /**
     * addLookupCode declares tcDuplicateLookupCodeException and not tcInvalidLookupException,
     * while removeLookupCode and updateLookupCode declare the reverse.
     */
    public abstract void addLookupCode(String lookupCode)
            throws tcAPIException, tcDuplicateLookupCodeException;

    public abstract void removeLookupCode(String lookupCode)
            throws tcInvalidLookupException, tcAPIException;

    public abstract void updateLookupCode(String lookupCode, Map attributes)
            throws tcInvalidLookupException, tcInvalidAttributeException,
            tcAPIException;

    public abstract void updateLookupValue(String lookupCode,
            String codeKey, Map attributes) throws tcAPIException,
            tcInvalidLookupException, tcInvalidAttributeException,
            tcInvalidValueException;

    /**
     * Both decode methods return a single String and declare only tcAPIException.
     */
    public abstract String getDecodedValueForColumnEncodedValue(
            String columnName, String encodedValue) throws tcAPIException;

    public abstract String getDecodedValueForEncodedValue(String lookupCode,
            String encodedValue) throws tcAPIException;

    /**
     * findAvailableLookups and findLookupsDetails take the same kind of filter Map and both
     * declare tcInvalidAttributeException.
     */
    public abstract tcResultSet findAvailableLookups(Map filter)
            throws tcInvalidAttributeException, tcAPIException;

    public abstract tcResultSet findLookupsDetails(Map filter)
            throws tcInvalidAttributeException, tcAPIException;

    public abstract tcResultSet getLookupValues(String lookupCode,
            Map filter, Locale locale) throws tcAPIException,
            tcInvalidLookupException;

    /**
     * The bulk methods are typed: codeKeys is a Set<String> and values a Map<String, String>. No
     * code key can appear twice in either, since Set elements and Map keys are unique.
     */
    public abstract void removeBulkLookupValues(String lookupCode,
            Set<String> codeKeys) throws tcAPIException,
            tcInvalidLookupException;

    public abstract void addBulkLookupValues(String lookupCode,
            Map<String, String> values, String language, String country)
            throws tcAPIException, tcInvalidLookupException;

    /**
     * This overload alone types its filter as Map<String, String>; the other filtered overloads
     * take a raw Map.
     */
    @ServiceMethod(allowedoimrole = Role.challengenotset)
    public abstract tcResultSet getLookupValues(String lookupCode,
            Map<String, String> filter, int startRow, int pageSize,
            Locale locale) throws tcAPIException,
            tcInvalidLookupException;
}
