/*
 * Registers an event named tcUSRevaluatePolicies with an empty implementation.
 */
package com.selmedor.xl.client.events;

public class tcUSRevaluatePolicies extends tcBaseEvent {
  public tcUSRevaluatePolicies() {
    super();
    setEventName("tcUSRevaluatePolicies");
  }

  protected void implementation() throws Exception {
  }
}
