/*
 * Applies error code "dialog6" through handleError; that code's action letter sets the resulting
 * status.
 */
package com.selmedor.xl.client.events;

public class tcEVENTdialog6 extends tcBaseEvent {
  public tcEVENTdialog6() {
    setEventName("tcEVENTdialog6");
  }

  protected void implementation() throws Exception {
    handleError("dialog6");
  }
}
