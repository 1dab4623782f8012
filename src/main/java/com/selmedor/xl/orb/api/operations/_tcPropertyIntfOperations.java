/*
 * Declares one read that returns a property's value as a String by keyword, with the not-found and
 * duplicate cases declared as distinct exceptions.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicatePropertyException;
import Thor.API.Exceptions.tcPropertyNotFoundException;

public interface _tcPropertyIntfOperations extends _tcUtilityIntfOperations {
  String getPropertyValue(String propertyKeyword) throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException;
}
