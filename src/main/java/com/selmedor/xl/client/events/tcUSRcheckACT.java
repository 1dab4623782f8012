/*
 * Registers an event named tcUSRcheckACT with an empty implementation.
 */
package com.selmedor.xl.client.events;

public class tcUSRcheckACT extends tcBaseEvent {
  public tcUSRcheckACT() {
    super();
    setEventName("tcUSRcheckACT");
  }

  protected void implementation() throws Exception {
  }
}
