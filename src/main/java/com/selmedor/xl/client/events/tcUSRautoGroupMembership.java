/*
 * Registers an event named tcUSRautoGroupMembership whose implementation does nothing.
 */
package com.selmedor.xl.client.events;

public class tcUSRautoGroupMembership extends tcBaseEvent {
  public tcUSRautoGroupMembership() {
    super();
    setEventName("tcUSRautoGroupMembership");
  }

  protected void implementation() throws Exception {
  }

}
