/*
 * Declares IT resource definition operations as a service whose implementation is the bean named
 * in the annotation, with audit and cmt enabled. Lookups return tcResultSet results. Definitions
 * are addressed by a long key, and the key-based methods declare
 * tcITResourceDefinitionNotFoundException for keys that match nothing.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcITResourceDefinitionOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(implementation=tcITResourceDefinitionOperationsBean.class, audit=true, cmt=true)
public abstract interface tcITResourceDefinitionOperationsIntf extends tcUtilityOperationsIntf
{
  public abstract tcResultSet getITResourceDefinition(Map attributes)
    throws tcAPIException;

  public abstract tcResultSet getITResourceDefinitionParameters(long definitionKey)
    throws tcITResourceDefinitionNotFoundException, tcAPIException;

  public abstract void updateITResourceDefinitionName(long definitionKey, Map attributes)
    throws tcITResourceDefinitionNotFoundException, tcAPIException, tcInvalidAttributeException;
}
