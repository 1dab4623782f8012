/*
 * Registers an event named tcUSRCheckUsrOrgChange whose implementation does nothing.
 */
package com.selmedor.xl.client.events;

public class tcUSRCheckUsrOrgChange extends tcBaseEvent {
  public tcUSRCheckUsrOrgChange() {
    super();
    setEventName("tcUSRCheckUsrOrgChange");
  }

  protected void implementation() throws Exception {
  }
}
