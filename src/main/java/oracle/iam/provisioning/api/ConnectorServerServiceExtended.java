/*
 * Remote contract called by the delegate. Each connector-server operation takes a trailing String
 * carrying the caller's wrapped context, which the delegate fills from ContextManager.wrapContext
 * and which can be null if wrapping failed.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.AuthorizationFailedException;
import oracle.iam.provisioning.exception.ConnectorServerNotFoundException;
import oracle.iam.provisioning.exception.DuplicateConnectorServerException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.vo.ConnectorServer;

/**
 * Each method is the public operation's name with an x suffix, and its results and declared
 * exceptions match the delegate method that calls it.
 */
public abstract interface ConnectorServerServiceExtended
{
  public abstract ConnectorServer createx(ConnectorServer server, String context)
    throws GenericAppConfigException, DuplicateConnectorServerException, AuthorizationFailedException;

  public abstract void deletex(ConnectorServer server, String context)
    throws GenericAppConfigException, ConnectorServerNotFoundException, AuthorizationFailedException;

  public abstract List getAllConnectorServersx(String context)
    throws GenericAppConfigException, AuthorizationFailedException;

  public abstract List getApplicationsConfiguredx(ConnectorServer server, String context)
    throws GenericAppConfigException, AuthorizationFailedException;

  public abstract List getConnectorsDeployedx(ConnectorServer server, String context)
    throws GenericAppConfigException, AuthorizationFailedException;

  /**
   * Receives the HashMap from the delegate's search unchanged; no key or value types are fixed
   * here.
   */
  public abstract List searchx(SearchCriteria criteria, HashMap map, String context)
    throws GenericAppConfigException, AuthorizationFailedException;

  public abstract ConnectorServer searchByIDx(String id, String context)
    throws GenericAppConfigException, AuthorizationFailedException;

  public abstract List searchByNamex(String name, String context)
    throws GenericAppConfigException, AuthorizationFailedException;

  /**
   * Declares only GenericAppConfigException, while every other method also declares
   * AuthorizationFailedException.
   */
  public abstract void testConnectionx(ConnectorServer server, String context)
    throws GenericAppConfigException;

  public abstract ConnectorServer updatex(ConnectorServer server, String context)
    throws GenericAppConfigException, ConnectorServerNotFoundException, AuthorizationFailedException;
}
