/*
 * Names the event tcUSRTriggerUserProcesses and overrides implementation and initOrcTosMap from
 * tcTriggerUserProcesses with empty bodies.
 */
package com.selmedor.xl.client.events;

public class tcUSRTriggerUserProcesses extends tcTriggerUserProcesses {
  public tcUSRTriggerUserProcesses() {
    super();
    setEventName("tcUSRTriggerUserProcesses");
  }

  protected void implementation() throws Exception {
  }
  
  protected void initOrcTosMap(boolean pbCheckCancel) {
  }
}
