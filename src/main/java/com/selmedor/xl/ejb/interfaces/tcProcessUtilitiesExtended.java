/*
 * Remote form of the process operations: each carries one key or name string, with the serialized
 * caller context always as the last argument.
 */
package com.selmedor.xl.ejb.interfaces;

public interface tcProcessUtilitiesExtended {
  public boolean cancelProcessx(String uniqueIdentifier, String serializedContext);
  public boolean disableProcessx(String processName, String serializedContext);
  public boolean enableProcessx(String processName, String serializedContext);
  public boolean reactivateProcessx(String uniqueIdentifier, String serializedContext);
  public boolean suspendProcessx(String uniqueIdentifier, String serializedContext);
}
