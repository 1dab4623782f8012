/*
 * Declares four read-only finders for IT resource instances, each returning tcDataSetData. One
 * takes tcMapping criteria, and the other three take a single long key of an instance, a
 * definition or a remote manager.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcRemoteManagerNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcITResourceInstanceIntfOperations extends _tcUtilityIntfOperations {
  tcDataSetData findITResourceInstances(tcMapping[] searchCriteria) throws tcAPIException;
  tcDataSetData getITResourceInstanceParametersData(long instanceKey) throws tcITResourceNotFoundException, tcAPIException;
  /**
   * The kind of key decides which not-found exception is declared; the criteria search declares
   * only tcAPIException.
   */
  tcDataSetData findITResourceInstancesByDefinitionData(long definitionKey) throws tcITResourceDefinitionNotFoundException, tcAPIException;
  tcDataSetData findITResourceInstancesByRemoteManagerData(long remoteManagerKey) throws tcRemoteManagerNotFoundException, tcAPIException;
}
