/*
 * Declares two IT resource definition reads, both returning tcDataSetData: a search driven by
 * tcMapping criteria, and a parameter read by definition key, which alone declares a not-found
 * exception.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcITResourceDefinitionIntfOperations extends _tcUtilityIntfOperations {
  tcDataSetData getITResourceDefinition(tcMapping[] searchCriteria) throws tcAPIException;
  tcDataSetData getITResourceDefinitionParametersData(long definitionKey) throws tcITResourceDefinitionNotFoundException, tcAPIException;
}
