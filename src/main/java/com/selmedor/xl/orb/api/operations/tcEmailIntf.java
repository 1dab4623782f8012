/*
 * Declares email definition search and calls that return, as Strings, an email's subject, body and
 * sender, and a user's or group's address, each keyed by long keys.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidEmailTypeException;
import Thor.API.Exceptions.tcNoEmailAddressException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public abstract interface tcEmailIntf extends tcUtilityIntf
{
  public abstract tcDataSetData findEmailDefinition(tcMapping[] searchAttributes)
    throws tcAPIException;

  /**
   * The body and sender calls come in request and provisioning pairs that take the definition key
   * plus either a request key or a process key. Only the body calls declare
   * tcInvalidEmailTypeException.
   */
  public abstract String getRequestEmailBody(long emailDefinitionKey, long requestKey)
    throws tcAPIException, tcInvalidEmailTypeException;

  public abstract String getProvisioningEmailBody(long emailDefinitionKey, long processKey)
    throws tcAPIException, tcInvalidEmailTypeException;

  public abstract String getEmailSubject(long emailDefinitionKey)
    throws tcAPIException;

  public abstract String getRequestEmailFrom(long emailDefinitionKey, long requestKey)
    throws tcAPIException;

  public abstract String getProvisioningEmailFrom(long emailDefinitionKey, long processKey)
    throws tcAPIException;

  /**
   * The user and group address calls both declare tcNoEmailAddressException beside tcAPIException.
   */
  public abstract String getEmailAddressForUser(long userKey)
    throws tcAPIException, tcNoEmailAddressException;

  public abstract String getEmailAddressForGroup(long groupKey)
    throws tcAPIException, tcNoEmailAddressException;

  public abstract Object _deref();
}
