/*
 * Applies error code "dialog3" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog3 extends tcBaseEvent {
  public tcEVENTdialog3() {
    setEventName("tcEVENTdialog3");
  }

  protected void implementation() throws Exception {
    handleError("dialog3");
  }
}
