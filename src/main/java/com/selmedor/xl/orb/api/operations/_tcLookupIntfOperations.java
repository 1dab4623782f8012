/*
 * Declares reads and edits of lookup codes and their values, all addressed by String rather than
 * long keys. Values can be read through either a lookup code or a column name, each in an
 * unfiltered and a tcMapping-filtered form. The column route declares tcInvalidColumnException and
 * tcNoLookupException, where the code route declares tcInvalidLookupException.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicateLookupCodeException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidColumnException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNoLookupException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcLookupIntfOperations extends _tcUtilityIntfOperations {
  /**
   * Returns a String, the same type the code-keyed methods below take as lookupCode.
   */
  String getLookupCodeForColumn(String columnName) throws tcAPIException, tcInvalidColumnException, tcNoLookupException;
  tcDataSetData getLookupValuesForColumnData(String columnName) throws tcAPIException, tcInvalidColumnException, tcNoLookupException;
  tcDataSetData getLookupValuesForColumnFilteredData(String columnName, tcMapping[] filter) throws tcAPIException, tcInvalidColumnException, tcNoLookupException;
  tcDataSetData getLookupValuesData(String lookupCode) throws tcAPIException, tcInvalidLookupException;
  tcDataSetData getLookupValuesFilteredData(String lookupCode, tcMapping[] filter) throws tcAPIException, tcInvalidLookupException;
  void addLookupValue(String lookupCode, String codeKey, String decode, String language, String country) throws tcAPIException, tcInvalidLookupException, tcInvalidValueException;
  void removeLookupValue(String lookupCode, String codeKey) throws tcAPIException, tcInvalidLookupException, tcInvalidValueException;
  /**
   * Both oldCodeKey and newCodeKey are passed, alongside the full decode, language and country set
   * that addLookupValue takes.
   */
  void updateLookupValue(String lookupCode, String oldCodeKey, String newCodeKey, String decode, String language, String country) throws tcAPIException, tcInvalidLookupException, tcInvalidValueException;
  /**
   * Unlike updateLookupValue, takes the new values as a tcMapping array and also declares
   * tcInvalidAttributeException.
   */
  void updateLookupValueData(String lookupCode, String codeKey, tcMapping[] attributes) throws tcAPIException, tcInvalidLookupException, tcInvalidAttributeException, tcInvalidValueException;
  void addLookupCode(String lookupCode) throws tcDuplicateLookupCodeException, tcAPIException;
  void removeLookupCode(String lookupCode) throws tcInvalidLookupException, tcAPIException;
  void updateLookupCodeData(String lookupCode, tcMapping[] attributes) throws tcInvalidLookupException, tcInvalidAttributeException, tcAPIException;
}
